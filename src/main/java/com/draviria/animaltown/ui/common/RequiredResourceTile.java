/*
 * A tile showing one resource needed by an asset-state cost, with the required amount set against
 * the user's current count. When the user is short, it also prices the gap in gold. Buying tops
 * the resource up to the requirement in exchange for that gold, applies the change locally and
 * sends it to the server. addResourceCost instead adds the full requirement as a deduction to a
 * shared difference map.
 */
package com.draviria.animaltown.ui.common;

import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;

import java.util.Map;

public class RequiredResourceTile extends RequiredItemTile {
	
	public AssetStateCost assetStateCost;
	
	public RequiredResourceTile(AssetStateCost costDb, PopUp popUp,
			PlaceableActor asset, JamPopup.JamPopupSource source) {
		
		super(popUp, asset, JamPopup.JamPopupSource.UPGRADE_ASSET, costDb.resource);
		
		DbResource.Resource resource = costDb.getResource();
		this.requiredQuantity = costDb.quantity;
		this.textureAsset = resource.getInventoryTextureAsset();
		this.currentQuantity = User.getResourceCount(resource);
		if(requiredQuantity > currentQuantity) {
			// The gold price of the shortfall is rounded up: needing 10 with 4 held at a rate of
			// 0.3 gives ceil(1.8) = 2. With no shortfall, the inherited skipCost is left as it
			// was.
			this.skipCost = (int) Math.ceil((requiredQuantity - currentQuantity) * resource.getGoldExchangeRate());
		}
		this.backDescription = resource.getName();
		this.frontDescription = resource.getCamelName();
		this.assetStateCost = costDb;
		
		initializeViews();
		this.iconImage.setX(AssetConfig.scale(10));
		this.iconImage.setY(AssetConfig.scale(35));
		
	}
	
	@Override
	public void updateResourcesOnPurchase() {
		
		Map<DbResource.Resource, Integer> resourceDiffMap = User.getNewResourceDifferenceMap();
		
		// Gold goes down by skipCost. The resource gain is added only while a shortfall remains,
		// and currentQuantity then equals the requirement, so a repeat call adds no more resource.
		resourceDiffMap.put(DbResource.Resource.GOLD, - skipCost);
		
		if(requiredQuantity > currentQuantity) {
			resourceDiffMap.put(assetStateCost.getResource(), requiredQuantity - currentQuantity);
			currentQuantity = requiredQuantity;
		}
		
		User.updateResourceCount(resourceDiffMap);
		ServerApi.takeAction(ServerAction.SEND_EXCHANGE_RESOURCES, resourceDiffMap, true);
		
	}
	
	@Override
	public void addResourceCost(Map<DbResource.Resource, Integer> resourceDiffMap) {
		DbResource.Resource resource = assetStateCost.getResource();
		if(resourceDiffMap.containsKey(resource)) {
			// Merges with an existing entry: an earlier -3 and a requirement of 5 become -8.
			resourceDiffMap.put(resource, resourceDiffMap.get(resource) + -1 * getRequiredQuantity());
		}
		else {
			resourceDiffMap.put(resource, -1 * getRequiredQuantity());
		}
	}	
}
