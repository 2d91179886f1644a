package com.draviria.core.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.core.ui.basic.Container;

/**
 * Deactivates the widget it is run on, at once: a Container through its own deactivate, any other
 * actor is hidden and stops taking touches.
 */
public class DeactivateWidgetAction extends Action {

	@Override
	public boolean act(float delta) {
		Actor actor = getActor();
		if (actor instanceof Container) {
			((Container) actor).deactivate();
		} else if (actor != null) {
			actor.setVisible(false);
			actor.setTouchable(Touchable.disabled);
		}
		return true;
	}
}
