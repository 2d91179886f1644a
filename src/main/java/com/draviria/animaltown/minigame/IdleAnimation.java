/*
 * Idle announcer animation: loads the idle sprite pack and keeps the base act, including its
 * switch to the wait animation.
 */
package com.draviria.animaltown.minigame;

import com.draviria.animaltown.Config;
import com.draviria.core.assets.SpriteAsset;

public class IdleAnimation extends BaseAnnouncerAnimation{
	IdleAnimation(AnnouncerAnimationHandler handler) {
		SpriteAsset asset = SpriteAsset.get(Config.SLOT_FOLDER+"idle/pack.txt", null, 0, 0, 30, false, true);
		init(asset, handler);
	}
}
