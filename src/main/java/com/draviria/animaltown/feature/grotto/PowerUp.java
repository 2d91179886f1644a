/*
 * Lists the grotto power-ups and derives every store and inventory lookup from one collectable id
 * per constant. Cost, paying resource, owned count and description all go through
 * getCollectableId, and getResourceAsset picks an icon from the paying resource.
 */
package com.draviria.animaltown.feature.grotto;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.ItemCost;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.UiToolConfig;

public enum PowerUp {

	REVEAL_ONE("revealTwo.png"),REVEAL_THREE("revealThree.png"),CLEAR_ROW("rowClear.png"),TWO_MOVES("plusTwo.png"),REVEAL_TWO("revealTwoPearls.png");



	private String imageName;
	

	PowerUp(String imageName) {
		this.imageName=imageName;
	}
	
	public String getImageName(){
		// Prefixes the stored file name with the tower type assets directory path.
		return UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue()+imageName;
	}
	
	public String getDescription() {
		return AssetHelper.getCollectableById(this.getCollectableId()).getDescription();
	}

	public int getCost(){
		return ItemCost.getCostFromId(getCollectableId());
	}



	public DbResource.Resource getResource(){
		return ItemCost.getCostResourceFromCollectableId(this.getCollectableId());
	}


	public int getCount(){
		return User.getCollectableCount(this.getCollectableId());
	}

	public String getCollectableId() {
		// Built from the constant name, e.g. CLEAR_ROW gives "clear_row_collectable", so renaming
		// a constant changes its id.
		return name().toLowerCase()+"_collectable";
	}


	public UiAsset getResourceAsset() {
		UiAsset uiAsset;
		switch (getResource()){
		case AXE:
			uiAsset = UiAsset.AXE_REWARD_ICON;
			break;
		case GOLD:
			uiAsset = UiAsset.GOLD_REWARD_ICON;
			break;
		case SILVER:
			uiAsset = UiAsset.SILVER_REWARD_ICON;
			break;
		case ENERGY:
			uiAsset = UiAsset.ENERGY_REWARD_ICON;
			break;
		// Any resource other than the four listed shows the cheer icon.
		default:
			uiAsset = UiAsset.CHEER_REWARD_ICON;
			break;
		}
		return uiAsset;
	}

	/**
	 * Checks if given powerup is contained in {@link PowerUp#values()}
	 * @param powerUpId {@link PowerUp#getCollectableId()}
	 * @return Returns true if contained, else false.
	 */
	public static boolean contains(String powerUpId) {
		  // Case-insensitive match against each constant's collectable id.
		  for (PowerUp p : PowerUp.values()) {
		    if (p.getCollectableId().equalsIgnoreCase(powerUpId)) {
		      return true;
		    }
		  }
		  return false;
	}


	/**
	 * Returns power up containing given powerUpId {@link PowerUp#getCollectableId()}
	 * @param powerUpId {@link PowerUp#getCollectableId()}
	 * @return powerUp which contains given powerUpId
	 */
	public static PowerUp getPowerUpByCollectableId(String powerUpId) {
		// Linear scan; returns null when no constant matches, so callers must check the result.
		for (PowerUp powerUp : PowerUp.values()) {
			if (powerUp.getCollectableId().equalsIgnoreCase(powerUpId)){
				return powerUp;
			}
		}
		return null;
	}

}
