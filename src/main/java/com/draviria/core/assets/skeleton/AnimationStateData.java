package com.draviria.core.assets.skeleton;

/**
 * The skeleton data an AnimationState plays animations of.
 */
public class AnimationStateData {

    final SkeletonData skeletonData;

    public AnimationStateData(SkeletonData skeletonData) {
        this.skeletonData = skeletonData;
    }
}
