/*
 * Draws an animated arrow that points at an actor from one side. The constructor fixes that side
 * once, rotating the arrow image and building an endless bounce action for it. attach starts the
 * bounce when the target changes and makes a placeable target's activity status visible. It then
 * places the container with Container.attach and shifts it by the side's offsets. The arrow never
 * takes touches and is hidden while its placeable target is still loading.
 */
package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.basic.Container;

public class GuidedTaskDirectedPointer extends Container {

    /**
     * Each of the four timed phases lasts 0.25 s and the moveTo is instant, so one bounce cycle
     * takes 1 s.
     */
    private static final float ARROW_ANIMATION_TIME = 0.25f;
    private TextureAssetImage pointerImage;
    private RelativePosition position = null;
    private Action animationAction;
    /**
     * These are added to the position after attach; they stay 0 unless the side is left or top or
     * bottom.
     */
    private float xOffset = 0f;
    private float yOffset = 0f;
    private Actor currentActor;

    public GuidedTaskDirectedPointer(RelativePosition position) {
        super(WidgetId.GUIDED_TASK_DIRECTED_POINTER, UiAsset.GUIDED_TASK_DIRECTED_POINTER.getWidth(), UiAsset.GUIDED_TASK_DIRECTED_POINTER.getHeight());
        initialize(position);
    }

    public GuidedTaskDirectedPointer(RelativePosition position, WidgetId widgetId) {
        super(widgetId, UiAsset.GUIDED_TASK_DIRECTED_POINTER.getWidth(), UiAsset.GUIDED_TASK_DIRECTED_POINTER.getHeight());
        initialize(position);
    }

    public void initialize(RelativePosition position) {
        addListener(getListener());
        pointerImage = new TextureAssetImage(UiAsset.GUIDED_TASK_DIRECTED_POINTER.getAsset());
        pointerImage.setTouchable(Touchable.disabled);
        add(pointerImage);
        setPosition(position);
    }

    /**
     * x and y are read once here, so every loop of the bounce first snaps the image back to the
     * coordinates the container had when the side was set.
     */
    private void setPosition(RelativePosition position) {
        float x = this.getX(), y = this.getY();
        this.position = position;
        switch (this.position) {
            case LEFTCENTER:
            case LEFT:
                // The arrow is turned 180 degrees to face the other way, and the container is
                // later shifted by its full width and height.
                pointerImage.setRotation(180);
                yOffset = getHeight();
                xOffset = getWidth();
                // The bounce squashes the arrow horizontally to 0.6, restores it, then moves it 50
                // px toward the target side and back.
                animationAction = Actions.forever(Actions.sequence(
                        Actions.moveTo(x, y),
                        Actions.scaleTo(0.6f, 1f, ARROW_ANIMATION_TIME),
                        Actions.scaleTo(1f, 1f, ARROW_ANIMATION_TIME),
                        Actions.moveBy(-50, 0, ARROW_ANIMATION_TIME),
                        Actions.moveBy(50, 0, ARROW_ANIMATION_TIME)));
                break;
            case RIGHTCENTER:
            case RIGHT:
                // Right uses the image unrotated and with no offset.
                animationAction = Actions.forever(Actions.sequence(
                        Actions.moveTo(x, y),
                        Actions.scaleTo(0.6f, 1f, ARROW_ANIMATION_TIME),
                        Actions.scaleTo(1f, 1f, ARROW_ANIMATION_TIME),
                        Actions.moveBy(50, 0, ARROW_ANIMATION_TIME),
                        Actions.moveBy(-50, 0, ARROW_ANIMATION_TIME)));
                break;
            case TOP:
            case TOPCENTER:
                // Top and bottom rotate the arrow by 90 or 270 degrees and bounce it 50 px
                // vertically, with only an x offset of one width.
                pointerImage.setRotation(90);
                xOffset = getWidth();
                animationAction = Actions.forever(Actions.sequence(
                        Actions.moveTo(x, y),
                        Actions.scaleTo(0.6f, 1f, ARROW_ANIMATION_TIME),
                        Actions.scaleTo(1f, 1f, ARROW_ANIMATION_TIME),
                        Actions.moveBy(0, 50, ARROW_ANIMATION_TIME),
                        Actions.moveBy(0, -50, ARROW_ANIMATION_TIME)));
                break;
            case BOTTOM:
            case BOTTOMCENTER:
                pointerImage.setRotation(270);
                xOffset = getWidth();
                animationAction = Actions.forever(Actions.sequence(
                        Actions.moveTo(x, y),
                        Actions.scaleTo(0.6f, 1f, ARROW_ANIMATION_TIME),
                        Actions.scaleTo(1f, 1f, ARROW_ANIMATION_TIME),
                        Actions.moveBy(0, -50, ARROW_ANIMATION_TIME),
                        Actions.moveBy(0, 50, ARROW_ANIMATION_TIME)));
                break;
        }
    }

    /**
     * The action is added only when the target changes, so attaching to the same actor again does
     * not stack another copy.
     */
    public void attach(Actor actor) {

        if (currentActor != actor) {
            pointerImage.addAction(animationAction, null);
            currentActor = actor;
        }

        if (actor instanceof PlaceableActor) {
            PlaceableActor placeAbleActor = (PlaceableActor) actor;
            if (placeAbleActor.activityStatus != null) {
                placeAbleActor.activityStatus.setVisible(true);
            }
            // While editing in the game stage with the FUE active, a draggable target has the edit
            // confirm button of the purchase-mode menu configured with false.
            if (KiwiGame.gameStage.editMode && actor instanceof DraggableActor && KiwiGame.isFueActive()) {
                Container editContextMenu = KiwiGame.uiStage.purchaseModeContextMenu;
                if (editContextMenu != null) {
                    editContextMenu.configureButton(WidgetId.EDIT_CONFIRM_BUTTON, false);
                }
            }
        }

        // The offsets must be added after Container.attach, because that call sets the position
        // they adjust.
        attach(actor, position);
        this.setX(this.getX() + xOffset);
        this.setY(this.getY() + yOffset);
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // Returning null lets every touch pass through to the widget underneath.
        return null;
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        // A placeable target that is not yet loaded suppresses drawing of the whole pointer.
        if (currentActor instanceof PlaceableActor) {
            if (!((PlaceableActor) currentActor).isLoaded())
                return;
        }
        super.draw(batch, parentAlpha);
    }
}
