/*
 * Changes its parent in two ways: the next-activity callout is skipped when there is no activity
 * status or the asset is still in its first state, and taps are ignored in edit mode.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TextureAsset;

public class AnimationActorwithoutStatus extends AnimationActor {

	public AnimationActorwithoutStatus(String name, TextureAsset backgroundAsset,
			TextureAsset backedAsset, UserAsset userAsset, 
			TileActor primaryTile, boolean isFlipped) {
		super(name, backgroundAsset, backedAsset, userAsset, primaryTile,
				isFlipped);
	}
	
	@Override
	protected void showNextActivityCallout() {
		if(activityStatus==null) return;

		if(userAsset.getState()==userAsset.getAsset().getFirstState()) return;
		
		super.showNextActivityCallout();
	}
	
	@Override
	public void tap(float actorX, float actorY, int count) {
		if(KiwiGame.gameStage.editMode) return;
		
		super.tap(actorX, actorY, count);
	}

}
