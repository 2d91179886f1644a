package com.draviria.el;

/**
 * The device the engine runs on, as set in {@link SharedConfig#device} by the platform.
 */
public abstract class BaseDevice {
}
