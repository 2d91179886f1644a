package com.draviria.core.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.draviria.core.ui.listeners.ActionCompleteListener;

/**
 * An action that, when it runs, tells its listener it has completed and ends at once; put at the
 * end of a sequence it reports the end of the actions before it. Pooled through
 * Actions.action(ActionWithCompleteListener.class).
 */
public class ActionWithCompleteListener extends Action {

	private ActionCompleteListener listener;

	public ActionWithCompleteListener initialize(ActionCompleteListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	public boolean act(float delta) {
		if (listener != null) {
			listener.onActionCompleted(this);
		}
		return true;
	}

	@Override
	public void reset() {
		super.reset();
		listener = null;
	}
}
