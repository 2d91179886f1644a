/*
 * Maps a collectable to an upgrade item category by substrings of its id, and builds the matching
 * tile subclass for the pie baker or pirate smash popup. It also derives the user's level in a
 * collectable from owned counts. UpgradeItem calls getItemType and findItemLevel for its
 * dependency checks and state updates.
 */
package com.draviria.animaltown.feature.piebaker;

import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.ItemCost;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;

public class UpgradeItemFactory {
	public static UpgradeItem getUpgradeItem(Collectable collectable, PieBakerActor.TYPE type){
		
		PieBakerActor.PieUpgradeItem itemType = getItemType(collectable.id);
		// Other popup types, or a category not handled by a case, fall through to return null.
		if (type == PieBakerActor.TYPE.PIE_BAKER) {
			switch (itemType) {
			case BEN:
			case TAD:
			case ABERNATHY:
				return new PieBakerHelperItem(UiAsset.PIE_BAKER_SLOT1.getWidth(), UiAsset.PIE_BAKER_SLOT1.getHeight(), collectable);
			case DOUBLE_CHERRY:
				return new PieBakerSpecialItem(UiAsset.PIE_BAKER_SLOT1.getWidth(), UiAsset.PIE_BAKER_SLOT1.getHeight(), collectable);
			case ITEMS:
				return new PieBakerEnergyItem(UiAsset.PIE_BAKER_SLOT1.getWidth(), UiAsset.PIE_BAKER_SLOT1.getHeight(), collectable);
			default:
				break;
			}
		}		
		else if (type == PieBakerActor.TYPE.PIRATE_SMASH) {
			// Pirate smash assets are initialized before any of its tiles are built. Its tiles use
			// a fixed scaled 100 square rather than the slot asset size.
			PirateSmashPopup.initializeAsset();
			switch (itemType) {
			case BEN:
			case TAD:
			case ABERNATHY:
				return new PirateSmashHelperItem(AssetConfig.scale(100), AssetConfig.scale(100), collectable);
			case DOUBLE_CHERRY:
				return new PirateSmashSpecialItem(AssetConfig.scale(100), AssetConfig.scale(100), collectable);
			case ITEMS:
				return new PirateSmashEnergyItem(AssetConfig.scale(100), AssetConfig.scale(100), collectable);
			default:
				break;
			}
		
		}
	
		return null;
	}	
	
	public static PieBakerActor.PieUpgradeItem getItemType(String id){
		// Checks run in order, so an id containing both "ben" and "tad" is BEN. An id matching
		// none of them is ITEMS.
		if(id.contains("ben")){
			return PieBakerActor.PieUpgradeItem.BEN;
		}
		else if(id.contains("tad")){
			return PieBakerActor.PieUpgradeItem.TAD;
		}
		else if(id.contains("abernathy")){
			return PieBakerActor.PieUpgradeItem.ABERNATHY;
		}
		else if(id.contains("double_")){
			return PieBakerActor.PieUpgradeItem.DOUBLE_CHERRY;
		}
		else {
			return PieBakerActor.PieUpgradeItem.ITEMS;
		}
	}
	
	public static int findItemLevel(String id) {
		Collectable c = AssetHelper.getCollectableById(id);
		switch (UpgradeItemFactory.getItemType(c.id)) {
		case BEN:
		case TAD:
		case ABERNATHY:
		case DOUBLE_CHERRY:
			// Helper and special items have only levels 0 and 1, where 1 means at least one is
			// owned.
			if(User.getCollectableCount(id) > 0){
				return 1;
			}
			else return 0;
			
		case ITEMS:
			int level = 0;
			int quantity = User.getCollectableCount(id);
			int costQuantity = ItemCost.getCostFromId(id);
			// Each level costs double the previous one
			if(quantity >= 1 && costQuantity >= 1) {
				while(quantity >= 0) {
					quantity =  (int) (quantity - costQuantity * Math.pow(2.0, level));
					level++;
				}
				level--; 
			}
			return level;

		default:
			return 0;
		}
	}
}
