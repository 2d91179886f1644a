/*
 * Base for announcer animations. init resets the counters, loads the sprite and shows it through
 * the handler. The default act moves to the wait animation once accumulated delta exceeds 30.
 */
package com.draviria.animaltown.minigame;

import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.SpriteAsset;

public class BaseAnnouncerAnimation {
	TextureAssetImage announcer ;
	AnnouncerAnimationHandler handler;
	float time ;
	int count ;
	
	public void act(float delta) {
		time += delta ;
		if(time>30)
			handler.playWaitAnimation();
	}

	void init(SpriteAsset createSpriteAsset,AnnouncerAnimationHandler handler) {
		this.time =0 ;
		count = 0 ;
		this.handler = handler;
		createSpriteAsset.load();
		announcer = new TextureAssetImage(createSpriteAsset);
		handler.add(announcer);

	}
	
}
