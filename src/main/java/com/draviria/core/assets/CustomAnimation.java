package com.draviria.core.assets;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.utils.Array;

/**
 * The frames of a sprite with a frame rate that can change after creation (libGDX's Animation
 * keeps its durations final).
 */
public class CustomAnimation {

    private final AtlasRegion[] keyFrames;
    public float frameDuration;
    public float animationDuration;

    public CustomAnimation(float frameDuration, Array<AtlasRegion> keyFrames) {
        this.keyFrames = new AtlasRegion[keyFrames.size];
        for (int i = 0; i < keyFrames.size; i++) {
            this.keyFrames[i] = keyFrames.get(i);
        }
        setFrameDuration(frameDuration);
    }

    public void setFps(int fps) {
        setFrameDuration(1 / (float) fps);
    }

    private void setFrameDuration(float frameDuration) {
        this.frameDuration = frameDuration;
        this.animationDuration = keyFrames.length * frameDuration;
    }

    public AtlasRegion getKeyFrame(int keyFrameIndex) {
        return keyFrames[keyFrameIndex];
    }

    /**
     * The frame shown at the given time: looping wraps around, otherwise the last frame stays.
     */
    public int getKeyFrameIndex(float stateTime, boolean looping) {
        if (keyFrames.length == 1) {
            return 0;
        }
        int frameNumber = (int) (stateTime / frameDuration);
        if (looping) {
            return frameNumber % keyFrames.length;
        }
        return Math.min(keyFrames.length - 1, frameNumber);
    }
}
