/*
 * Passes an actor's fling gestures on to a replaceable IFlingListener as x and y velocities. The
 * event and button are dropped, and the other gestures are left to the base class.
 */
package com.draviria.core.ui.basic;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.draviria.core.ui.listeners.IFlingListener;

/**
 * Hands the fling gestures of an actor on to an IFlingListener.
 */
public class BaseGestureListener extends ActorGestureListener {

	private IFlingListener flingListener;

	public BaseGestureListener(IFlingListener flingListener) {
		this.flingListener = flingListener;
	}

	public IFlingListener getFlingListener() {
		return flingListener;
	}

	public void setFlingListener(IFlingListener flingListener) {
		this.flingListener = flingListener;
	}

	@Override
	public void fling(InputEvent event, float velocityX, float velocityY, int button) {
		// While no listener is set, flings are ignored.
		if (flingListener != null) {
			flingListener.fling(velocityX, velocityY);
		}
	}
}
