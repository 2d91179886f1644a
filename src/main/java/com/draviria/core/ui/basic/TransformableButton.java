/*
 * Wraps a scene2d Button in a TransformableTable so that press effects play on it, using the
 * button's disabled and pressed states as the lock and press signals. disable and enable switch
 * the button, tint the other child actors, and toggle touch input on the wrapper.
 */
package com.draviria.core.ui.basic;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.SnapshotArray;
import com.draviria.core.ui.view.button.ButtonDisablingComponent;
import com.draviria.core.ui.view.button.CustomDisablingImageButton;
import com.draviria.core.ui.view.button.CustomDisablingTextButton;
import com.draviria.core.utility.Size;

public class TransformableButton extends TransformableTable<Button>
{
    public TransformableButton(Button button)
    {
        super(button);
    }

    public TransformableButton(Button button, IClickEffect transformProvider)
    {
        super(button, transformProvider);
    }

    public TransformableButton(Button button, Size size)
    {
        super(button, size);
    }

    public TransformableButton(Button button, Size size, IClickEffect transformProvider)
    {
        super(button, size, transformProvider);
    }

    public Button getButton()
    {
        return innerTable;
    }

    /**
     * A disabled button suppresses the down and reset effects in TransformableTable, but
     * startUpAction still runs.
     */
    @Override
    protected boolean isLocked()
    {
        return innerTable.isDisabled();
    }

    @Override
    protected boolean isPressed()
    {
        return innerTable.isPressed();
    }

    public void disable()
    {
    	// Custom disabling buttons handle their own look through setDisabled; any other button
    	// also gets the default disable color set here.
    	if(this.getButton() instanceof CustomDisablingTextButton) {
    		((CustomDisablingTextButton)this.getButton()).setDisabled(true);
    	} else if (this.getButton() instanceof CustomDisablingImageButton) {
    		((CustomDisablingImageButton) this.getButton()).setDisabled(true);
    	} else {
            this.getButton().setDisabled(true);
            this.getButton().setColor(ButtonDisablingComponent.DEFAULT_DISABLE_COLOR);
    	}
    	
		// The begin and end calls on the SnapshotArray give the loop a stable array even if
		// children change meanwhile, and n is read once.
		SnapshotArray<Actor> children = this.getChildren();
		Actor[] childrenArray = children.begin();
		for (int i = 0, n = children.size; i < n; i++) {
			Actor child = childrenArray[i];
			// The inner button is skipped because its look was already set above.
			if (child != this.innerTable) {
				child.setColor(ButtonDisablingComponent.DEFAULT_DISABLE_COLOR);
			}
		}
		children.end();
        // Disabling touch on the wrapper stops input from reaching the button and its listeners.
        this.setTouchable(Touchable.disabled);
    }
    
    public void enable()
    {
    	if(this.getButton() instanceof CustomDisablingTextButton) {
    		((CustomDisablingTextButton)this.getButton()).setDisabled(false);
    	} else if (this.getButton() instanceof CustomDisablingImageButton) {
    		((CustomDisablingImageButton) this.getButton()).setDisabled(false);
    	} else {
    		this.getButton().setDisabled(false);
            // Enabling resets the color to white, which overwrites any tint the button had before
            // it was disabled.
            this.getButton().setColor(Color.WHITE);
    	}
		SnapshotArray<Actor> children = this.getChildren();
		Actor[] childrenArray = children.begin();
		for (int i = 0, n = children.size; i < n; i++) {
			Actor child = childrenArray[i];
			if (child != this.innerTable) {
				child.setColor(Color.WHITE);
			}
		}
		children.end();
        this.setTouchable(Touchable.enabled);
    }
}
