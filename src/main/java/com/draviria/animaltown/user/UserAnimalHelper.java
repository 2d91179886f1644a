/*
 * Places a helper on the map by x and y and tracks its outfits and the user asset it is working
 * on. assign links it to an asset's id, and free sets the id to -1, which is the only value isFree
 * accepts.
 */
package com.draviria.animaltown.user;

public class UserAnimalHelper {
	/**
	 * i.e., unassigned to any animal
	 */
	private static final int FREE_HELPER_USER_ASSET_ID = -1;

	public long id;

	public String helperId;

	public int xpos;

	public int ypos;

	/**
	 * -1 implies free helper. See {@link #FREE_HELPER_USER_ASSET_ID}
	 */
	public long userAssetId;
	
	public int activeOutfitId = 1;
	
	/**
	 * The default purchased list holds the same outfit id as activeOutfitId, so a new helper owns
	 * the outfit it wears.
	 */
	public String purchasedOutfits = "1";


	/**
	 * userAssetId stays 0 here, not -1, so isFree returns false until free is called.
	 */
	public UserAnimalHelper()
	{
	}
	public UserAnimalHelper(long id) {
		this.id = id;
	}

	public UserAnimalHelper(long id, String name, int xpos, int ypos, int activeOutfitId, String purchasedOutfit, long userAssetId) {
		this.id = id;
		this.helperId = name;
		this.xpos = xpos;
		this.ypos = ypos;
		this.userAssetId = userAssetId;
		this.activeOutfitId = activeOutfitId;
		this.purchasedOutfits = purchasedOutfit;
	}
	public void assign(UserAsset evolvingUserAsset) {
		this.userAssetId = evolvingUserAsset.id;
	}

	public boolean isFree() {
		return userAssetId == FREE_HELPER_USER_ASSET_ID;
	}

	public void free() {
		this.userAssetId = FREE_HELPER_USER_ASSET_ID;
	}
	
	public int getActiveOutfit(){
		return activeOutfitId;
	}
	
	public String getPurchasedOutfits(){
		return purchasedOutfits;
	}
}
