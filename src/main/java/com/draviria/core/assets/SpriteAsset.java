/*
 * Loads a packed texture atlas as a frame animation and picks the frame to draw from a state time
 * the caller supplies. setTextureRegions collects the atlas regions matching the asset name, or
 * every region when none match, builds a CustomAnimation at 1/fps seconds per frame, and sizes the
 * asset from the first frame. The frame methods then write the shared region and keyframeIndex
 * fields, which the offset getters read. Static get methods reuse an instance through
 * getExistingAsset under a key built from pack, name and resize values. getCached keeps a second
 * map keyed by SpriteAssetType, which onExit empties.
 */
package com.draviria.core.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.draviria.core.assets.TextureAsset.BaseAssetDrawableType;
import com.draviria.core.assets.utils.RelativePosition;

import java.util.HashMap;
import java.util.Map;

public class SpriteAsset extends PackedAsset {

    /**
     * One instance per SpriteAssetType, filled lazily by getCached and emptied by onExit.
     */
    private static Map<SpriteAssetType, SpriteAsset> assetMap = new HashMap<SpriteAssetType, SpriteAsset>();

    /**
     * Stays null until setTextureRegions finds at least one region, so the frame methods return
     * null before loading.
     */
    private CustomAnimation animation;
    /**
     * A value of zero or less is replaced by the frame count in setTextureRegions, so the whole
     * strip plays in one second; for example, 8 frames gives 0.125 s per frame.
     */
    private int fps = 0;
    private Array<AtlasRegion> regions;
    private boolean looping = true;
    /**
     * While true, getNextFrame replays keyframeIndex instead of reading the clock, and the flag
     * clears itself once the last frame is shown.
     */
    private boolean isTweening = false;
    /**
     * Scaled right edge of the first frame inside its untrimmed box, that is offsetX plus
     * packedWidth.
     */
    private int rightOffset = 0;
    private int totalFrameCount = 0;
    private int keyframeIndex = 0;
    /**
     * Set by restart and consumed by the next getNextFrame call.
     */
    private boolean isRestart = false;
    /**
     * Added to every later state time so frames count from the moment of restart; for example, a
     * restart at 3.2 followed by a call at 3.5 reads frame time 0.3.
     */
    private float stateTimeBuffer = 0;
    /**
     * freezeFrame switches this to the single-frame type.
     */
    BaseAssetDrawableType drawableType = BaseAssetDrawableType.SPRITE_ASSET_DRAWABLE;

    /**
     * Written only by freezeFrame.
     */
    private int frameIndex;

    public int getFrameIndex() {
        return frameIndex;
    }

    /**
     * isLooping decides whether getNextFrame wraps back to frame 0 or stops at the last frame once
     * the duration has passed.
     */
    protected SpriteAsset(String fileName, String spriteFolderName, int xResize, int yResize, int fps,
            boolean performTransparentAlphaCheck, boolean isLooping) {
        super(fileName, spriteFolderName, xResize, yResize, performTransparentAlphaCheck);
        this.fps = fps;
        this.looping = isLooping;
    }

    public SpriteAsset(String fileName, int fps, boolean performTransparentAlphaCheck) {
        this(fileName, null, 0, 0, fps, performTransparentAlphaCheck);
    }

    public SpriteAsset(String fileName, String spriteFolderName, int xResize, int yResize, int fps,
            boolean performTransparentAlphaCheck) {
        this(fileName, spriteFolderName, xResize, yResize, fps, performTransparentAlphaCheck, true);
    }

    /**
     * Used by the pack-based get: no resize, no alpha check, and looping enabled.
     */
    protected SpriteAsset(String fileName, String spriteFolderName, int fps) {
        this(fileName, spriteFolderName, 0, 0, fps, false);
    }

    /**
     * to be used for positioning the assets specifically
     */
    @Override
    public int getRightOffset() {
        return rightOffset;
    }

    /**
     * This is to be used specifically for positioning the assets
     */
    public float getOffsetY(AtlasRegion region, boolean isFlipped) {
        if (region == null) {
            return 0;
        }
        if (RelativePosition.BOTTOM.equals(AssetConfig.packedAssetYOffSetPosition)) {
            return AssetConfig.scale(region.offsetY, isLowResAsset());
        } else {
            return AssetConfig.scale((region.originalHeight - region.packedHeight - region.offsetY), isLowResAsset());
        }
    }

    @Override
    public float getOffsetY(boolean isFlipped) {
        return getOffsetY((AtlasRegion) region, isFlipped);
    }

    /**
     * This is to be used specifically for getting the x offset of the packed
     * asset
     */
    public float getOffsetX(AtlasRegion region, boolean isFlipped) {
        if (region == null) {
            return 0;
        }
        if (isFlipped) {
            return AssetConfig.scale((region.originalWidth - region.offsetX - region.packedWidth), isLowResAsset());
        } else {
            return AssetConfig.scale(region.offsetX, isLowResAsset());
        }
    }

    @Override
    public float getOffsetX(boolean isFlipped) {
        return getOffsetX((AtlasRegion) region, isFlipped);
    }

    /**
     * Zero and negative values are ignored, and the animation's frame duration is updated along
     * with the field.
     */
    public void setFps(int fps) {
        if (fps > 0) {
            this.fps = fps;
            animation.setFps(fps);
        }
    }

    /**
     * @return the fps of this sprite.
     */
    public int getFps() {
        return this.fps;
    }

    /**
     * Does nothing until regions are loaded and non-empty; the chosen frame becomes the current
     * region right away.
     */
    public void setRegionByFrame(int keyFrameIndex) {
        if (regions == null) {
            return;
        }
        if (regions.size == 0) {
            return;
        }
        // Indexes at or above the size are clamped to the last frame; a negative one is passed
        // through unchanged.
        if (keyFrameIndex >= regions.size) {
            keyFrameIndex = regions.size - 1;
        }
        keyframeIndex = keyFrameIndex;
        region = animation.getKeyFrame(keyFrameIndex);
    }

    @Override
    protected void setTextureRegions() {
        TextureAtlas spriteRegions = getTextureAtlas();
        regions = spriteRegions.findRegions(assetName);
        if (regions.size == 0) {
            regions = spriteRegions.getRegions();
        }

        if (regions.size != 0) {
            totalFrameCount = regions.size;

            AtlasRegion region = regions.get(0);
            this.region = region;
            // Derived here, after the frame count is known and before the animation is built.
            if (fps <= 0) {
                fps = totalFrameCount;
            }
            animation = new CustomAnimation(1 / (float) fps, regions);
            width = (int) (AssetConfig.scale(region.packedWidth, isLowResAsset()));
            height = (int) (AssetConfig.scale(region.packedHeight, isLowResAsset()));
            rightOffset = (int) (AssetConfig.scale((region.offsetX + region.packedWidth), isLowResAsset()));
        } else {
            Gdx.app.error(getClass().getName(), "Sprite regions are empty for " + this.fileName);
        }
    }

    /**
     * This will set the flag which will return first frame of the animation
     * when next frame is queried
     */
    public void restart() {
        isRestart = true;
    }

    /**
     * Returns the frame for the given state time, taking restart and looping
     * into account, and stores its index as the current key frame.
     * 
     * @param stateTime
     *            : Time based on parent entity's update method.
     * @return : Next frame as textureRegion
     */
    public TextureRegion getNextFrame(float stateTime) {
        if (animation != null) {
            // In tweening mode the clock is ignored; keyframeIndex is expected to be advanced
            // elsewhere, and reaching the last index hands control back to the time-based branch.
            if (isTweening) {
                region = animation.getKeyFrame(keyframeIndex);
                if (keyframeIndex == totalFrameCount - 1) {
                    isTweening = false;
                }
            } else {
                if (isRestart) {
                    isRestart = false;
                    // Negating the current time makes the next call's stateTime + stateTimeBuffer
                    // start from zero.
                    stateTimeBuffer = -stateTime;
                    keyframeIndex = animation.getKeyFrameIndex(0, looping);
                    region = animation.getKeyFrame(keyframeIndex);
                } else {
                    // Before any restart the buffer is 0, so this is just the state time; abs
                    // keeps the sum non-negative.
                    float sTime = Math.abs(stateTime + stateTimeBuffer);
                    keyframeIndex = animation.getKeyFrameIndex(sTime, looping);
                    region = animation.getKeyFrame(keyframeIndex);
                }
            }
            return region;
        }
        return null;
    }

    /**
     * Passes frameNumber to the animation without clamping, unlike setKeyframeIndex, and also
     * records it as the current index.
     */
    public TextureRegion getFrameFromFrameNumber(int frameNumber) {
        if (animation != null) {
            keyframeIndex = frameNumber;
            region = animation.getKeyFrame(frameNumber);
            return region;
        }
        return null;
    }

    public int getKeyFrameIndex() {
        return keyframeIndex;
    }

    /**
     * Clamps to 0..totalFrameCount-1 but only stores the index; region changes only on the next
     * frame call. With no frames loaded the result is -1.
     */
    public void setKeyframeIndex(int keyframeIndex) {
        if (keyframeIndex < 0) {
            keyframeIndex = 0;
        } else if (keyframeIndex >= totalFrameCount) {
            keyframeIndex = totalFrameCount - 1;
        }
        this.keyframeIndex = keyframeIndex;
    }

    public int getTotalFrameCount() {
        return totalFrameCount;
    }

    /**
     * Loads assetFolderMisc/sprite_<name>.txt with no folder, no resize and fps 0, so the
     * animation runs one cycle per second.
     */
    public static SpriteAsset getCached(SpriteAssetType assetType) {
        if (!assetMap.containsKey(assetType)) {
            String tempFile = AssetConfig.assetFolderMisc + "/sprite_" + assetType.name + ".txt";
            assetMap.put(assetType, get(tempFile, null, 0, 0, 0, assetType.checkTransparent));
        }
        return assetMap.get(assetType);
    }

    public static SpriteAsset get(String pack, String fileName, int xResize, int yResize, int fps,
            boolean performTransparentAlphaCheck) {
        return get(pack, fileName, xResize, yResize, fps, performTransparentAlphaCheck, true);
    }

    public static SpriteAsset get(String pack, String fileName, int xResize, int yResize, int fps,
            boolean performTransparentAlphaCheck, boolean doesLoop) {
        String imageKey = pack + fileName + xResize + yResize;
        SpriteAsset cachedSpriteAsset = getExistingAsset(pack, imageKey, SpriteAsset.class);
        // On a cache miss a new instance is built and tagged with the key it was looked up under.
        if (cachedSpriteAsset == null) {
            cachedSpriteAsset = new SpriteAsset(pack, fileName, xResize, yResize, fps, performTransparentAlphaCheck,
                    doesLoop);
            cachedSpriteAsset.imageKey = imageKey;
        }
        return cachedSpriteAsset;
    }

    public static SpriteAsset get(String packName, String assetName, int fps) {
        // Packs live at packs/<packName>/pack.txt; the key appends the asset name so several
        // animations can share one pack file.
        String packFileAbsolutePath = "packs/" + packName + "/pack.txt";
        String imageKey = packFileAbsolutePath + assetName;
        SpriteAsset cachedSpriteAsset = getExistingAsset(packFileAbsolutePath, imageKey, SpriteAsset.class);
        if (cachedSpriteAsset == null) {
            cachedSpriteAsset = new SpriteAsset(packFileAbsolutePath, assetName, fps);
            cachedSpriteAsset.imageKey = imageKey;
        }
        return cachedSpriteAsset;
    }

    public static void onExit() {
        assetMap.clear();
    }

    /**
     * this method checks if the animation is over for the sprite, This is
     * useful for looping animations.
     */
    public boolean isAnimationOver(float stateTime) {
        if (animation == null) {
            return true;
        }
        return (stateTime >= animation.animationDuration);
    }

    public float getDuration() {
        return animation.animationDuration;
    }

    /**
     * This will return the next frame but won't increment the current state
     * time or the frame index.
     */
    public TextureRegion peekNextFrame(float stateTime) {
        TextureRegion tr = null;
        if (animation != null) {
            int kfIndex = animation.getKeyFrameIndex(Math.abs(stateTime + stateTimeBuffer), true);
            tr = animation.getKeyFrame(kfIndex);
        }
        return tr;
    }

    public int getFramesCount() {
        return totalFrameCount;
    }

    @Override
    public BaseAssetDrawableType getDrawableType() {
        return drawableType;
    }

    public void setDrawableType(BaseAssetDrawableType drawableType) {
        this.drawableType = drawableType;
    }

    /**
     * Switches drawing to a single frame and records which frame to hold.
     */
    public void freezeFrame(int frameBackToLife) {
        setDrawableType(BaseAssetDrawableType.SPRITE_SINGLE_FRAME_DRAWABLE);
        frameIndex = frameBackToLife;
    }

}
