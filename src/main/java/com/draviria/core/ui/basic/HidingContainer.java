/*
 * Slides a container off one screen edge and back to its aligned spot using scene2d move actions.
 * align records the home position that show returns to, so align should run before the first show.
 * hide picks an off-screen target from direction and passes this container as the completion
 * listener, whose callback deactivates the moved actor once the slide ends. show activates the
 * container first and moves it back with no listener.
 */
package com.draviria.core.ui.basic;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.utility.Utility;
import com.draviria.core.utility.enums.Direction;

public class HidingContainer extends Container implements ActionCompleteListener {
    /**
     * Home position captured by align; it stays at 0,0 until align runs.
     */
    protected float locationX, locationY;
    private Action deactivateAction;
    private float duration = .25f;
    protected Direction direction;

    public HidingContainer() {
        super();
    }

    public HidingContainer(float duration) {
        super();
        this.duration = duration;
    }

    @Override
    public void align(RelativePosition align) {
        super.align(align);

        locationX = getX();
        locationY = getY();
    }

    public void hide(float duration) {
        // Cancels any running slide so a hide and a show don't fight over the position.
        clearActions();
        switch (direction) {
            case DOWN:
                // Targets y = -prefHeight, which leaves the top edge at the bottom of the screen.
                this.addAction(Actions.sequence(Actions
                        .moveTo(getX(), -getPrefHeight(), duration)), this);
                break;
            case UP:
                this.addAction(
                        Actions.sequence(Actions.moveTo(getX(), Utility.getMainGame().getUIViewPortHeight(), duration)), this);
                break;
            case LEFT:
                this.addAction(
                        Actions.sequence(Actions.moveTo(-getPrefWidth(), getY(), duration)), this);
                break;
            case RIGHT:
                this.addAction(
                        Actions.sequence(Actions.moveTo(Utility.getMainGame().getUIViewPortWidth(), getY(), duration)), this);
                break;
            // A direction without a case adds no move, but the container is still marked hidden
            // below.
            default:
                break;

        }
        hidden = true;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public void hide() {
        hide(duration);
    }

    public void show(float duration) {
        activate();
        clearActions();
        // A null listener means nothing deactivates the container after it arrives.
        this.addAction(Actions.moveTo(locationX, locationY, duration), null);
        hidden = false;
    }

    public void show() {
        show(duration);
    }

    @Override
    public boolean isActivated() {
        // Counts as activated only while visible and not fully untouchable.
        return isVisible() && getTouchable() != Touchable.disabled;
    }

    @Override
    public void onActionCompleted(Action action) {
        if (action != null) {
            ((HidingContainer) action.getActor()).deactivate();
        }
    }
}
