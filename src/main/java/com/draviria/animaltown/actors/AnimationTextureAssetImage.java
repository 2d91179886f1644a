/*
 * Image for one sprite animation that positions itself relative to the owning AnimationActor each
 * time that actor calls explicitDraw. Its own draw is empty, so adding it to a stage group does
 * not render it twice. Taps on it are passed to the owner through hit. Low-resolution assets are
 * scaled to fit; others are not scaled.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;

public class AnimationTextureAssetImage extends TextureAssetImage {

	private AnimationActor animationActor;
	private int xpos;
	private int ypos;
	
	public AnimationTextureAssetImage(TextureAsset asset, String name, AnimationActor animationActor) {
		super(asset, null, true, (asset.isLowResAsset())?Scaling.fit:Scaling.none, animationActor.getAnimationAlignment(), name);
		this.animationActor = animationActor;
		// Zero positions make explicitDraw use offset-based placement.
		this.xpos=0;
		this.ypos=0;
	}

	public AnimationTextureAssetImage(TextureAsset asset, String name, AnimationActor animationActor, int xpos, int ypos) {
		super(asset, null, true, (asset.isLowResAsset())?Scaling.fit:Scaling.none, animationActor.getAnimationAlignment(), name);
		this.animationActor = animationActor;
		this.xpos=xpos;
		this.ypos=ypos;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		
	}
	
	public void explicitDraw(SpriteBatch batch, float parentAlpha) {
		this.setColor(animationActor.getColor());
		
		// Fixed placement is used only when both xpos and ypos are nonzero; a zero on one axis
		// falls back to offsets.
		if(xpos!=0 && ypos!=0){
			TextureAsset backedAsset = animationActor.getBackedAsset();
			if (backedAsset == null) {
				backedAsset = animationActor.getAsset();
			}
			if(animationActor.isFlipped()){
				// Mirrors the position when flipped, e.g. actor width 200, scaled xpos 30 and
				// image width 50 give actor x + 120.
				this.setX(animationActor.getX() + (animationActor.getWidth() - AssetConfig.scale(xpos) -this.getWidth()));
			} else {
				this.setX(animationActor.getX() + AssetConfig.scale(xpos));
			}
			this.setY(animationActor.getY() + AssetConfig.scale(ypos));

		} else if((animationActor.getAlign() & 1) != 0){
			TextureAsset backedAsset = animationActor.getBackedAsset();
			if (backedAsset == null) {
				backedAsset = animationActor.getAsset();
			}
			
			// When flipped, the reference edge becomes the right offset measured from the original
			// width. The difference is scaled by the actor's scale.
			float offsetX = backedAsset.getLeftOffset();
			if(animationActor.isFlipped()){
				offsetX =  backedAsset.getOriginalWidth() - backedAsset.getRightOffset();
			}
			float lx = (this.getOffsetX() - offsetX+ animationActor.moveX) * animationActor.getScaleX();
			float ly = (this.getOffsetY() - animationActor.getVerticalDisplacement()+ animationActor.moveY) * animationActor.getScaleY();
			this.setX(animationActor.getX() + lx);
			this.setY(animationActor.getY() + ly);
		} else {
			this.setX(animationActor.getX() + this.getOffsetX() - animationActor.getOffsetX()+ animationActor.moveX);
			this.setY(animationActor.getY() + this.getOffsetY() - animationActor.getOffsetY()+ animationActor.moveY);
		}
		super.draw(batch, parentAlpha);
	}
	
	@Override
	public Actor hit (float x, float y, boolean touchable) {
		Actor hit =  super.hit(x, y, touchable);
		// Returns the owning actor when this image is hit, so taps and drags go to it.
		return (hit == this ? animationActor : hit);
	}
}
