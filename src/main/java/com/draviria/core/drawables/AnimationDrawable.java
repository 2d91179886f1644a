/*
 * Base for animated drawables: it reports itself as an animation, keeps a looping flag that starts
 * true, and forwards completion to the associated actor.
 */
package com.draviria.core.drawables;

import com.draviria.core.assets.TextureAsset;

public abstract class AnimationDrawable extends BaseAssetDrawable {

    protected boolean loop = true;

    public AnimationDrawable(TextureAsset textureAsset) {
        super(textureAsset);
    }

    /**
     * Needs the actor bound through reset first, otherwise associatedActor is null.
     */
    public void animationComplete() {
        associatedActor.animationCompleted();
    }

    public void setLooping(boolean loop) {
        this.loop = loop;
    }

    public boolean isLooping() {
        return this.loop;
    }

    @Override
    public boolean isAnimation() {
        return true;
    }

    @Override
    public void onLoadAsset() {
        super.onLoadAsset();
        associatedActor.setWidth(textureAsset.getWidth());
        associatedActor.setHeight(textureAsset.getHeight());
    }
}
