/*
 * Specialises the required-item tile for a collectable demanded by an asset state. It fills the
 * shared tile fields (required and owned counts, textures, gold skip cost, front and back texts)
 * before building the views. A gold purchase deducts the skip cost, credits the missing
 * collectables and updates user resources. addCollectableCost merges this tile's requirement into
 * a map of collectable totals.
 */
package com.draviria.animaltown.ui.common;

import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;

import java.util.HashMap;
import java.util.Map;

public class RequiredCollectableTile extends RequiredItemTile {
    public AssetStateCollectable assetStateCollectable;

    public RequiredCollectableTile(AssetStateCollectable assetStateCollectable, PopUp parentPopUp, PlaceableActor actor, JamPopup.JamPopupSource jamPopupSource) {
        super(parentPopUp, actor, JamPopup.JamPopupSource.UPGRADE_ASSET, assetStateCollectable.getCollectable());
        // Every field the base views read must be set before initializeViews runs at the end of
        // this constructor.
        this.requiredQuantity = assetStateCollectable.quantity;
        textureAsset = assetStateCollectable.getCollectable().getInventoryTextureAsset();
        defaultTextureAsset = assetStateCollectable.getCollectable().getDefaultInventoryTextureAsset();
        currentQuantity = User.getCollectableCount(assetStateCollectable.getCollectableId());
        if (requiredQuantity > currentQuantity) {
            // The gold price scales with the shortfall. With 5 required, 2 owned and an exchange
            // count of 10, the cost is 30 gold. When the user already has enough, it stays 0.
            skipCost = (requiredQuantity - currentQuantity) * assetStateCollectable.getCollectable().getExchangeCount();
        }
        backDescription = assetStateCollectable.getCollectable().getDescription();
        frontDescription = assetStateCollectable.getCollectable().getName();
        this.assetStateCollectable = assetStateCollectable;
        initializeViews();
    }

    @Override
    public void updateResourcesOnPurchase() {
        Map<DbResource.Resource, Integer> deltaResourceMap = User.getNewResourceDifferenceMap();
        // Reads the skip cost before currentQuantity is raised below. After that getSkipCost would
        // return 0 and no gold would be charged.
        deltaResourceMap.put(DbResource.Resource.GOLD, -getSkipCost());
        if (getRequiredQuantity() > getCurrentQuantity()) {
            Map<String, String> contextMap = new HashMap<String, String>();
            // Context sent along with the credit: the popup source name and the id of the asset
            // being upgraded.
            contextMap.put("collectable_sink_category", jamPopupSource.getName());
            contextMap.put("asset_id", actor.userAsset.getAsset().id);
            User.addCollectableCount(assetStateCollectable.getCollectable(), getRequiredQuantity() - getCurrentQuantity(), deltaResourceMap, contextMap);
            // Bringing the count up to the requirement makes isCountSufficient true, so the
            // following updateValue places the complete stamp.
            currentQuantity = requiredQuantity;
        }
        // Applies the gold deduction and any changes that addCollectableCount recorded in the
        // shared delta map in one update.
        User.updateResourceCount(deltaResourceMap);
    }

    @Override
    public void addCollectableCost(Map<Collectable, Integer> collectableCostCountMap) {
        Collectable collectable = assetStateCollectable.getCollectable();
        // Sums requirements when several tiles need the same collectable. Tiles needing 3 and 4 of
        // one item leave 7 in the map.
        if(collectableCostCountMap.containsKey(collectable)) {
            collectableCostCountMap.put(collectable, collectableCostCountMap.get(collectable) + getRequiredQuantity());
        } else {
            collectableCostCountMap.put(collectable, getRequiredQuantity());
        }
    }

}
