/*
 * Common view of a reward that a slot reel can display and grant, built by SlotPayout as either a
 * resource or an asset reward.
 */
package com.draviria.animaltown.db.minigame;

import com.draviria.animaltown.db.DbResource;
import com.draviria.core.assets.TextureAsset;

import java.util.Map;

public interface SlotReward {
	public String getName();

	public TextureAsset getImage();

	public int getQuanity();
	
	public float getX();
	
	public void update(int value, Map<DbResource.Resource,Integer> incrementMap, SlotMachine slotMachine);
	
	public TextureAsset getImage2();

}
