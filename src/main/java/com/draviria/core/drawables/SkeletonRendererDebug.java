package com.draviria.core.drawables;

/**
 * Debug drawing of a skeletal drawable's skeleton, made on desktop builds only.
 */
public class SkeletonRendererDebug {

    private final SkeletalDrawable drawable;

    public SkeletonRendererDebug(SkeletalDrawable drawable) {
        this.drawable = drawable;
    }
}
