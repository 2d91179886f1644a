/*
 * Plays sprite-sheet animations by picking atlas regions from a SpriteAsset by accumulated time
 * and pushing each frame's offsets onto the associated actor. updateDeltaTime feeds elapsed time
 * into setAnimationRegion, which asks the asset for the frame at stateTime and passes it through
 * setRegion only when the frame or the flip state has changed. setRegion stores the frame as
 * lastFrame so that getRegion keeps returning it. Flipping reapplies the current region so the
 * offsets are recomputed for the new orientation.
 */
package com.draviria.core.drawables;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.config.CoreConfig;

/**
 * A drawable used to display sprite assets, this drawable is a container
 * for TextureAtlas.AtlasRegion objects.
 *
 */
public class SpriteDrawable extends AnimationDrawable {

    public SpriteDrawable(SpriteAsset textureAsset) {
        super(textureAsset);
    }
    // Declarations //

    protected float stateTime = 0F;
    /**
     * Flip state captured on the last setRegion call; together with lastFrame it lets
     * setAnimationRegion skip a frame that would look the same.
     */
    protected boolean lastFrameFlippedStatus = false;
    /**
     * Latest atlas region passed to setRegion; non-atlas regions leave it untouched, and once it
     * is set it takes priority in getRegion.
     */
    protected TextureAtlas.AtlasRegion lastFrame = null;
    /**
     * When true, updateDeltaTime returns false without advancing stateTime, so the current frame
     * is held.
     */
    protected boolean stopAnimation = false;

    ////////////////////////////////////////////////////////////////////////////
    //                            Overridden Methods                          //
    ////////////////////////////////////////////////////////////////////////////

    @Override
    public void onFlip() {
        super.onFlip();
        // Reapplying the current region makes the asset recompute the offsets using the actor's
        // new flip state.
        setRegion(getRegion());
    }

    @Override
    public void setRegion(TextureRegion region) {
        // Only atlas regions carry the per-frame data the asset needs for offsets; plain regions
        // pass through without changing the offsets or lastFrame.
        if (region instanceof TextureAtlas.AtlasRegion) {
            TextureAtlas.AtlasRegion atlasRegion = (TextureAtlas.AtlasRegion) region;
            boolean isFlipped = associatedActor.isFlipped();
            SpriteAsset spriteAsset = ((SpriteAsset) textureAsset);
            associatedActor.setOffsetX(spriteAsset.getOffsetX(atlasRegion, isFlipped));
            associatedActor.setOffsetY(spriteAsset.getOffsetY(atlasRegion, isFlipped));
            lastFrame = atlasRegion;
        }
        // Recorded for every region, atlas or not.
        lastFrameFlippedStatus = associatedActor.isFlipped();
        super.setRegion(region);
    }

    @Override
    public TextureRegion getRegion() {
        if (lastFrame != null) {
            return lastFrame;
        }
        return super.getRegion();
    }


    protected boolean setAnimationRegion(float deltaTime) {
        TextureAtlas.AtlasRegion region = null;
        // Frames advance only while the actor is animating.
        if (associatedActor.isAnimating()) {
            stateTime += deltaTime;
            SpriteAsset spriteAsset = ((SpriteAsset) textureAsset);
            region = (TextureAtlas.AtlasRegion) spriteAsset.getNextFrame(stateTime);
            // Returning false tells the caller nothing visible changed, for example when stateTime
            // is still inside the same key frame and the flip state is unchanged.
            if (region == null || (region == lastFrame &&
                    associatedActor.isFlipped() == lastFrameFlippedStatus)) {
                return false;
            }
            setRegion(region);
            // The key frame index is reported after setRegion, so listeners run while the actor
            // already shows the new frame.
            associatedActor.animationFrameCompleted(spriteAsset.getKeyFrameIndex());
            // associated actor may be changed by a listener set on the
            // animation completion
            if (associatedActor.isAnimating() && getRegion() != region) {
                setRegion(region);
            }
        } else {
            return false;
        }
        return true;
    }

    protected boolean setAnimationRegion() {
        // Uses the global per-frame delta from CoreConfig.
        return setAnimationRegion(CoreConfig.deltaTime);
    }

    @Override
    public boolean isAnimationOver() {
        // Completion is judged by the asset from stateTime, so setStateTime can move the animation
        // back before its end.
        return (((SpriteAsset) textureAsset).isAnimationOver(stateTime));
    }

    public void setStateTime(float stateTime) {
        this.stateTime = stateTime;
    }

    public float getStateTime() {
        return stateTime;
    }

    public void setStopAnimation(boolean stopAnimation) {
        this.stopAnimation = stopAnimation;
    }

    @Override
    public boolean updateDeltaTime(float deltaTime) {
        if (stopAnimation) { // animation on hold;
            return false;
        }
        return setAnimationRegion(deltaTime);
    }

    public TextureAtlas.AtlasRegion getLastFrame() {
        return lastFrame;
    }

    public void setLastFrame(TextureAtlas.AtlasRegion region) {
        this.lastFrame = region;
    }

}
