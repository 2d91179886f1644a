package com.draviria.animaltown.feature.punch;

import com.draviria.core.actions.ActionWithCompleteListener;
import com.draviria.core.ui.listeners.ActionCompleteListener;

/**
 * 
 * An action that notifies its listener that it has completed as soon as it is run.
 * 
 */
public class CustomActionCompleteListener extends ActionWithCompleteListener{
	/**
	 * Null until initialize is called and again after reset; act dereferences it without a check.
	 */
	private ActionCompleteListener actionCompleteListener;
	
	public CustomActionCompleteListener() {
		super();
	}
	
	public CustomActionCompleteListener initialize(ActionCompleteListener actionCompleteListener) {
		this.actionCompleteListener = actionCompleteListener;
		return this;
	}

	@Override
	public boolean act(float delta) {
		actionCompleteListener.onActionCompleted(this);
		// Returning true marks the action finished on its first frame.
		return true;
	}
	
	@Override
    public void reset(){
        super.reset();
        // Dropping the listener lets a pooled instance be reused without notifying a stale
        // listener.
        actionCompleteListener = null;
         
    }

}
