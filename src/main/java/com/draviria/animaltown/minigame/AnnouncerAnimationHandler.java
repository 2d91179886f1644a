/*
 * Switches the slot announcer between animations. Each event method replaces currentAnim with a
 * new animation, whose setup calls add to swap the displayed image. act forwards frame time to
 * whichever animation is current. init must run before the first act, because currentAnim starts
 * null.
 */
package com.draviria.animaltown.minigame;

import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;

public class AnnouncerAnimationHandler {
	BaseAnnouncerAnimation currentAnim ;
	TextureAssetImage lastAnimation ;
	Container container ;
	public AnnouncerAnimationHandler(Container cont) {
		container = cont;
	}

	public void init() {
		currentAnim = new IdleAnimation(this);		
	}

	public void onSpinStart() {
		currentAnim = new SpinInAnimation(this);
	}

	public void onSpinStop() {
		currentAnim = new SpinOutAnimation(this);
	}

	public void act(float delta) {
		currentAnim.act(delta);
	}

	public void playSpinningAnimation() {
		currentAnim = new SpinIdleAnimation(this);
	}

	public void playIdleAnimation() {
		currentAnim = new IdleAnimation(this);
	}

	/**
	 * Places the image at a scaled offset of -85, -120 and removes the previous image, so the
	 * container holds one announcer image at a time.
	 */
	void add(TextureAssetImage textureAssetImage) {
		textureAssetImage.setX(AssetConfig.scale(-85));
		textureAssetImage.setY(AssetConfig.scale(-120));
		if(lastAnimation != null)
			container.removeActor(lastAnimation);
		container.addActor(textureAssetImage);
		lastAnimation = textureAssetImage;
	}

	/**
	 * Reads the static flag left by the last machine-based SlotProbabilityModel.getReward call.
	 */
	public void playAfterSpinAnimation() {
		if(SlotProbabilityModel.isGreatReward)
			currentAnim = new SuperHappyAnimation(this);
		else
			currentAnim = new HappyAnimation(this);
	}

	public void playWaitAnimation() {
		currentAnim = new WaitAnimation(this);
	}
}
