/*
 * Gives a table press feedback. Touch-down animates its scale toward a shared shrink factor around
 * its centre, and touch-up animates it back to 1. When the expand finishes, transform is turned
 * off again. Each start call first removes both pending actions, so the shrink and the expand
 * never run together.
 */
package com.draviria.core.ui.transformations;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.core.ui.basic.IClickEffect;
import com.draviria.core.ui.basic.TransformableTable;

/**
 * This effect will scale down the actor on touch-down and, on touch-up, will restore it to its original scale.
 */
public class ShrinkExpandClickEffect implements IClickEffect
{
    /**
     * These values are static and non-final, so the setters below change them for every instance.
     * Only actions built after a change use the new values.
     */
    private static float DOWN_ANIMATION_DURATION = 0.1f;
    private static float UP_ANIMATION_DURATION = 0.05f;
    private static float SCALE_DOWN_TO = 0.9f;

    private Action shrinkAction, expandAction;

    @Override
    public void startDownAction(TransformableTable actor)
    {
        actor.removeAction(expandAction);
        actor.removeAction(shrinkAction);

        actor.setTransform(true);
        // Setting the origin to the centre keeps the shrink centred; with scene2d's default origin
        // of (0, 0) it would pivot on the lower-left corner.
        actor.setOrigin(actor.getWidth() / 2, actor.getHeight() / 2);
        shrinkAction = Actions.scaleTo(SCALE_DOWN_TO, SCALE_DOWN_TO, DOWN_ANIMATION_DURATION);
        actor.addAction(shrinkAction, null);
    }

    @Override
    public void startUpAction(TransformableTable actor)
    {
        actor.removeAction(shrinkAction);
        actor.removeAction(expandAction);

        actor.setTransform(true);
        expandAction = Actions.scaleTo(1, 1, UP_ANIMATION_DURATION);
        // Passing this, where the down path passes null, ties the expand to onActionCompleted,
        // which turns transform back off.
        actor.addAction(expandAction, this);
    }

    @Override
    public void resetActions(TransformableTable actor)
    {
        actor.removeAction(expandAction);
        actor.removeAction(shrinkAction);

        // Snaps straight to full scale with no animation and leaves the transform flag as it was.
        actor.setScale(1, 1);
    }

    @Override
    public void onActionCompleted(Action action)
    {
        // Once the expand action has completed, disable transform again.
        if (action.getActor() instanceof TransformableTable)
        {
            ((TransformableTable) action.getActor()).setTransform(false);
        }
    }

    public static void setDownAnimationDuration(float duration)
    {
        DOWN_ANIMATION_DURATION = duration;
    }

    public static void setUpAnimationDuration(float duration)
    {
        UP_ANIMATION_DURATION = duration;
    }

    public static void setScaleDownTo(float scale)
    {
        SCALE_DOWN_TO = scale;
    }
}
