package com.draviria.core.ui.listeners;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

/**
 * Receives the raw touches of an actor; onTouchDown returning false refuses the press.
 */
public interface ITouchListener {

	boolean onTouchDown(InputEvent event, float x, float y, int pointer, int button);

	void onTouchUp(InputEvent event, float x, float y, int pointer, int button);

	void onTouchDragged(InputEvent event, float x, float y, int pointer);

	void onTap(InputEvent event, float x, float y, int count);
}
