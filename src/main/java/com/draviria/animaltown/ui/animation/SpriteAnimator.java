/*
 * Draws a sprite animation as a scene actor, advancing its own clock by the frame delta on each
 * draw. When a non-looping animation runs past its last frame, the actor removes itself from its
 * parent. Setting an asset resets the clock and records an optional start time and duration.
 * isFinished compares those with the clock.
 */
package com.draviria.animaltown.ui.animation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Logger;

public class SpriteAnimator extends Actor {
	public static Logger logger = new Logger(SpriteAnimator.class.getName());
	public UiAnimationAsset animationAsset;
	
	public TextureRegion currentAnimationFrame;
	
	float stateTime;
	boolean looping;

	private int startTime;

	int timeDuration;

	public SpriteAnimator (String name, UiAnimationAsset animationAsset) {
		this(name, animationAsset, true);
	}
	
	public SpriteAnimator (String name, UiAnimationAsset animationAsset, boolean loop) {
		setName(name);
		setAnimationAsset(animationAsset);
		looping = loop;
	}

	/**
	 * Returning null means the actor never takes touch input.
	 */
	@Override
	public Actor hit (float x, float y, boolean touchable) {
		return null;
	}
	
	/**
	 * These values are read only by isFinished, not by draw.
	 */
	public void setDuration(int timeDuration, int startTime){
		this.startTime = startTime;
		this.timeDuration = timeDuration;
	}
	
	@Override
	public void draw (SpriteBatch batch, float parentAlpha) {
		// Until the asset is loaded nothing is drawn and stateTime does not advance.
		if (animationAsset == null || animationAsset.isLoaded() == false) {
			return;
		}

		// Animation time moves only while draw is called, so a hidden actor does not advance.
		stateTime += Gdx.graphics.getDeltaTime();
		if(animationAsset.animation.hasFinished(stateTime, looping)){
			if(getParent() != null)
				remove();
			return;
		}
		
		currentAnimationFrame = animationAsset.animation.getKeyFrame(stateTime, looping, false);
		batch.draw(currentAnimationFrame, getX(), getY() , animationAsset.frameWidth, animationAsset.frameHeight);
	}
	
	public boolean isFinished(){
		if(animationAsset == null){
			return true;
		}
		// With no start time, a zero duration means never finished and a non-zero one means
		// already finished.
		if(startTime == 0){
			if(timeDuration == 0){
				return false;
			}else{
				return true;
			}
		}
		
		// Example: startTime 2 and timeDuration 3 finish once stateTime passes 5 seconds.
		return stateTime - startTime > timeDuration ;
	}
	
	/**
	 * A null asset is ignored and the current asset and clock are kept. Otherwise the animation
	 * restarts from time zero.
	 */
	public void setAnimationAsset(UiAnimationAsset animationAsset, int timeDuration, int startTime){
		if (animationAsset == null)
			return;
		
		this.animationAsset = animationAsset;
		setDuration(timeDuration, startTime);
		stateTime = 0;
		
		if (this.animationAsset.isLoaded())
			setCurrentAnimationFrame();
			
	}
	
	public void setCurrentAnimationFrame(){
		currentAnimationFrame = animationAsset.animation.getKeyFrame(stateTime, looping, false);
	}
	
	public void setAnimationAsset(UiAnimationAsset animationAsset){
		setAnimationAsset(animationAsset, 0, 0);
	}
	
	/**
	 * Restarts the current asset with start time and duration cleared.
	 */
	public void setAnimationAsset(){
		setAnimationAsset(animationAsset, 0, 0);
	}
	
	@Override
	public String toString () {
		return getName();
	}
}
