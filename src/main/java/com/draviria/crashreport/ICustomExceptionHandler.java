package com.draviria.crashreport;

/**
 * The game's own handler, handed to the crash logger alongside the default one.
 */
public interface ICustomExceptionHandler {
}
