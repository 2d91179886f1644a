package com.draviria.animaltown.minigame;

import com.draviria.animaltown.Config;
import com.draviria.core.assets.SpriteAsset;

public class HappyAnimation extends BaseAnnouncerAnimation{
	HappyAnimation(AnnouncerAnimationHandler handler){
		SpriteAsset asset = SpriteAsset.get(Config.SLOT_FOLDER+"happy/pack.txt", null, 0, 0, 30, false, true);
		init(asset, handler);
	}

	//happy animation is played 3 times and then the idle one is played in loop.
	@Override
	public void act(float delta) {
		// Replays until the third finished run, then hands control to the idle animation.
		if(announcer.isAnimationOver())
			{
				count++;
				if(count<3){
					announcer.playAnimation();
				}
				else 
					handler.playIdleAnimation();
			}
	}

}
