/*
 * Ties a placed building to the Helper record looked up by the asset id at construction. When a
 * state transition finishes with a null target state, the helper is initialized on the building's
 * base tile. If that produces a HelperActor, a HELPER_ADD server action is sent for it.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.TextureAsset;

import java.util.Map;

public class BoundHelperActor extends PlaceableActor {
	
	private Helper associatedHelper;
	
	public BoundHelperActor(String name, TextureAsset processingAsset,
			TextureAsset completedAsset, UserAsset userAsset,
			TileActor baseTile, boolean shouldLoadUserAsset) {
		super(name, processingAsset, completedAsset, userAsset, baseTile,
				shouldLoadUserAsset);
		
		associatedHelper = AssetHelper.getHelper(userAsset.getAsset().id);
	}
			
	private void createHelper(TileActor tile) {
		if(associatedHelper != null)
		{
			// A null result means no helper actor was made, and no server action is sent.
			HelperActor helperActor = associatedHelper.initialize(tile, false);
			
			if(helperActor != null) {
		       ServerApi.takeAction(ServerAction.HELPER_ADD, helperActor,(PlaceableActor)null, null, true);
			}
		}
	}
	
	@Override
	public void afterStateTransition(AssetState fromState, AssetState toState,
			Map<DbResource.Resource, Integer> resourcesConsumedMap, int assetChangeType) {
		// The base tile is read before the superclass handles the transition, and that value is
		// the one used to place the helper.
		TileActor tile = getBasePrimaryTile();
		super.afterStateTransition(fromState, toState, resourcesConsumedMap, assetChangeType);
		
		// A non-null target state counts as an upgrade and adds no helper; only a null target
		// state does.
		boolean isUpgradeOperation = toState != null;
		
		if(!isUpgradeOperation)
			createHelper(tile);
	}
}
