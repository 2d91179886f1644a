package com.draviria.core.ui.listeners;

/**
 * Receives fling gestures; returns true when the fling was handled.
 */
public interface IFlingListener {

	boolean fling(float velocityX, float velocityY);
}
