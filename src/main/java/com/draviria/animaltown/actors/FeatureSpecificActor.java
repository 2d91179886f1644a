/*
 * Base for actors whose tap opens their own UI through triggerUI in normal play. In edit mode or a
 * neighbor village, the tap falls back to the inherited handling instead.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TextureAsset;

public abstract class FeatureSpecificActor extends AnimationActor{
	
	public FeatureSpecificActor(String name, TextureAsset drawable, TextureAsset decorationP, UserAsset userAsset, TileActor basePrimaryTile,boolean createOnly) {
        super(name, drawable, decorationP, userAsset, basePrimaryTile, createOnly);
    }
    
    public abstract void triggerUI();

	
	@Override
	public void tap(float x, float y, int count) {
		if (KiwiGame.gameStage.editMode || KiwiGame.isNeighborVillage) {
			super.tap(x, y, count);
		} else {
			triggerUI();
		}
	}

}
