package com.draviria.core.ui.basic;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Identifies a widget of the game's UI. A button or container is named after its id, and a click
 * on it is reported to the IClickListener with the id it was registered under.
 */
public interface IWidgetId {

	/** The name given to the actor registered under this id. */
	String getName();

	/** The part of the name after the separator, telling apart widgets of one kind; may be null. */
	String getSuffix();

	/** Remembers the actor last registered under this id. */
	void setActor(Actor actor);

	Actor getActor();

	/** Plays the sound that goes with a tap on this widget. */
	void playSound();

	boolean isCloseButton();
}
