package com.draviria.core.groups;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.core.actions.ActionWithCompleteListener;
import com.draviria.core.ui.listeners.ActionCompleteListener;

/**
 * A Group whose actions can tell a listener when they have completed.
 */
public class ActionGroup extends Group {

	/**
	 * Adds the action; when completeListener is not null it is told, once the action has
	 * completed, through an ActionWithCompleteListener run right after it.
	 */
	public void addAction(Action action, ActionCompleteListener completeListener) {
		if (completeListener == null) {
			super.addAction(action);
		} else {
			super.addAction(Actions.sequence(action, Actions.action(ActionWithCompleteListener.class).initialize(completeListener)));
		}
	}
}
