/*
 * Tints a pressed table and every nested descendant with one overlay color, then restores white on
 * release or reset. Release also queues an action that finishes on its first act call, with this
 * effect as listener, so onActionCompleted runs one frame later.
 */
package com.draviria.core.ui.transformations;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.draviria.core.ui.basic.IClickEffect;
import com.draviria.core.ui.basic.TransformableTable;

public class ColorOverlayClickEffect implements IClickEffect {
    /**
     * Static, so setOverlayColor changes the tint for every instance on later presses.
     */
    static private Color overlayColor = Color.LIGHT_GRAY;

    @Override
    public void onActionCompleted(Action action) {
        if (action.getActor() instanceof TransformableTable) {
            TransformableTable tempActor = (TransformableTable) action.getActor();

        }
    }

    @Override
    public void startDownAction(TransformableTable actor) {
        setChildren(actor, overlayColor);
    }

    private void setChildren(Table actor, Color overlay) {
        actor.setColor(overlay);
        for (Actor child : actor.getChildren()) {
            // Nested tables recurse, so leaves deep in the tree get the color too.
            if (child instanceof Table)
                setChildren((Table) child, overlay);
            else
                child.setColor(overlay);
        }
    }

    @Override
    public void startUpAction(TransformableTable actor) {
        setChildren(actor, Color.WHITE);

        actor.addAction(new Action() {

            @Override
            public boolean act(float delta) {
                // Returning true ends the action on its first frame.
                return true;
            }

        }, this);
    }

    @Override
    public void resetActions(TransformableTable actor) {
        setChildren(actor, Color.WHITE);
    }

    public static void setOverlayColor(Color overlayColor) {
        ColorOverlayClickEffect.overlayColor = overlayColor;
    }
}
