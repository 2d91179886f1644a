/*
 * A pooled skeletal-animation actor that plays once by default; reset, which a libGDX Pool calls
 * on free, clears its listener, re-enables touch and restarts the backed asset's animation with
 * the current looping flag.
 */
package com.draviria.core.actors;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.core.assets.SkeletalAsset;
import com.draviria.core.drawables.SkeletalDrawable;

public class PooledSkeletonAnimation extends TextureAssetImage implements Pool.Poolable{

	

    public PooledSkeletonAnimation(SkeletalAsset actualAsset, SkeletalAsset fallbackAsset) {
		super(actualAsset, fallbackAsset, false, Scaling.none, actualAsset.getFileName());
		setLooping(false);
	   
    }

    @Override
    public void reset() {
        setAnimationListener(null);
        setTouchable(Touchable.enabled);
        // Without a drawable there is no animation to restart.
        if(this.getDrawable()==null){
        	return;
        }
        ((SkeletalDrawable)this.getDrawable()).setAnimation(((SkeletalAsset)getBackedAsset()).getAnimationName(), getLooping());
    }
}
