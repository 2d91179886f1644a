/*
 * A tappable balloon bird that flies back and forth across the current camera view for a limited
 * time and opens the sale wheel popup once it is tapped. moveToNextDestination chains itself
 * through moveCompleteListener and asks getNextDestination for each leg. Legs alternate between
 * points below-left and above-right of the camera centre until currTimeOnStage passes
 * maxTimeOnStage; after that the bird flies far off the map and is removed on the following leg.
 * tap swaps in the blast animation and sets isTapped, and act then counts frames before removing
 * the actor and showing the popup.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.saleballoon.SaleBalloonBIEventManager;
import com.draviria.animaltown.feature.saleballoon.SaleBalloonWheelPopup;
import com.draviria.core.actors.ActionActorComponent;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.el.SharedConfig;

public class SaleBalloonBirdActor extends BirdActor {
    /**
     * Static, so the left/right alternation is shared by every balloon instance rather than kept
     * per bird.
     */
    static boolean isMovingLeft   = true;
    float maxTimeOnStage          = 10f;
    float currTimeOnStage         = 0;
    boolean markedToRemove        = false;
    boolean isTapped              = false;
    /**
     * Frames counted since the tap; act compares this against blastAnim.fps to time the popup.
     */
    int ticks                     = 0;
    SpriteAnimation blastAnim = null;

    public SaleBalloonBirdActor(Citizen bird, TextureAsset hoverPeakTexture, TextureAsset flyingTexture, boolean takeOff, float maxTimeOnStage, boolean forceTakeOff) {
        super(bird, hoverPeakTexture, flyingTexture, takeOff, forceTakeOff);
        // The blast animation is the citizen's WAVING sprite animation; tap shows it and act uses
        // its fps for timing.
        blastAnim = SpriteAnimation.getAnimation(this.citizen, ActionActorComponent.ActionType.valueOf(ActionActorComponent.ActionActorState.WAVING));
        this.maxTimeOnStage = maxTimeOnStage;
    }

    @Override
    public void act(float delta) {
        currTimeOnStage += delta;
        if( isTapped ) {
            // Counts act calls, not seconds. With fps 12 the check first passes when ticks reaches
            // 25, on the 26th frame after the tap, so the real delay depends on the frame rate.
            if( ticks > blastAnim.fps*2 ) {
                removeFromStage();
                PopupGroup.getInstance().addPopUp(new SaleBalloonWheelPopup());
            }
            ticks++;
        } 
        super.act(delta);
    }

    @Override
    public void initPosition() {
        // Starts the bird on the default land centre tile, converted from iso to map coordinates.
        int coordinates[] = Config.getDefaultGameCenterCoords(TileActor.TileType.LAND, 1);
        Vector2 pos = TileActor.getMapCoordinatesFromIsoCoordinates(coordinates[0], coordinates[1], SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, new Vector2());
        setX(pos.x);
        setY(pos.y);
    }
    protected void moveToNextDestination() {
        if (moveCompleteListener == null) {
            // Created once and reused; running it at the end of each leg starts the next one, so
            // the bird keeps flying until it is removed.
            moveCompleteListener = new Action() {
                @Override
                public boolean act(float delta) {
                    moveToNextDestination();
                    return true;
                }
            };
        }
        final Vector2 nextDestination = getNextDestination();
        // atan2 yields -180..180 degrees; adding 360 to negative values gives 0..360, so -90
        // becomes 270 before the direction lookup receives it.
        moveAngle = (float) Math.atan2(nextDestination.y - getY(), nextDestination.x - getX()) * MathUtils.radiansToDegrees;;
        if (moveAngle < 0) {
            moveAngle += 360;
        }
        
        currentWalkDirection = getDirectionFromAngle(moveAngle);
        setWalkDirectionAsset(moveAngle);
        setCurrectedRotation();
        float speed = getSpeed();
        // Bobbing speed is 40% of the flight speed, so each rise or fall of one tile height takes
        // 2.5 times as long as flying that distance.
        float updownspeed = getSpeed() * 0.4f;
        final float totalTimeRequired = nextDestination.dst(getX(), getY()) / speed;
        float duration = Config.BASETILE_IMAGE_HEIGHT / updownspeed; // change in y axis to simulate bird top and down movement

        // Bobbing runs in parallel with the straight move, and each cycle rises and falls one tile
        // height over 2*duration. The cycle count is truncated: totalTimeRequired 10s with
        // duration 1.5s gives 3 cycles (9s), so the last second of travel is level.
        addAction(Actions.sequence(Actions.parallel(Actions.repeat((int) (totalTimeRequired/(2*duration)), 
                Actions.sequence(Actions.moveBy(0,  Config.BASETILE_IMAGE_HEIGHT, duration), 
                        Actions.moveBy(0, -Config.BASETILE_IMAGE_HEIGHT, duration))), 
                Actions.moveBy(nextDestination.x - getX(), nextDestination.y - getY(), totalTimeRequired)), moveCompleteListener));
    }

    @Override
    void setCurrectedRotation() {
        // Keeps the balloon upright whatever the flight angle.
        setRotation(0);
    }

    @Override
    protected Vector2 getNextDestination() {
        // After the time limit, the first call returns a point two boundary widths and heights
        // past the top-right corner, which flies the bird off the map; the call at the end of that
        // leg removes it.
        if( currTimeOnStage > maxTimeOnStage ) {
            if(!markedToRemove) {
                markedToRemove = true;
                return new Vector2(boundaryTopRight.x + (boundaryTopRight.x - boundaryBottomLeft.x)*2,boundaryTopRight.y + (boundaryTopRight.y - boundaryBottomLeft.y)*2);
            } else {
                removeFromStage();
            }
        }
        // Flipping before use makes successive legs alternate between points a third of the zoomed
        // screen size below-left and above-right of the camera centre, so the flight follows the
        // camera as it moves.
        isMovingLeft = !isMovingLeft;
        Vector3 cameraPosition = KiwiGame.gameStage.getCamera().position;
        float cameraZoom = KiwiGame.gameStage.getCameraZoom();
        if (isMovingLeft)
            return new Vector2(cameraPosition.x - Gdx.graphics.getWidth() * cameraZoom / 3f, 
                    cameraPosition.y - cameraZoom * Gdx.graphics.getHeight() / 3f);
        else
            return new Vector2(cameraPosition.x + Gdx.graphics.getWidth() * cameraZoom / 3f, 
                    cameraPosition.y + cameraZoom * Gdx.graphics.getHeight() / 3f);
    }
    /**
     * Returns null when no helper animation exists for the action; otherwise it points the
     * animation's sprite path at HELPER_FOLDER/<helper id>/<activity>.txt.
     */
    public static SpriteAnimation getBlast(Helper helper, ActionActorComponent.ActionType actionType) {
        SpriteAnimation spriteAnimation = AssetHelper.getSpriteAnimation(SpriteAnimation.SpriteAnimationType.HELPER,helper.id, actionType.getName());
        if(spriteAnimation!=null)
            spriteAnimation.spritePath = Config.HELPER_FOLDER+"/"+helper.id+"/"+spriteAnimation.getActivity()+".txt";
        return spriteAnimation;
    }
    
    @Override
    public void tap(float currentTouchX, float currentTouchY, int pointer) {
        // Logged on every tap, including repeats after the first.
        SaleBalloonBIEventManager.logBalloonclicked((long)getIsoPosition().x, (long)getIsoPosition().y);
        // Only the first tap switches to the blast asset and starts the frame count in act.
        if( !isTapped ) {
            setAsset(blastAnim.getAsset(false));
            isTapped = true;
        }
    }
}
