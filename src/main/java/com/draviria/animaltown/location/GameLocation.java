/*
 * Ties game content to themed locations by id prefixes. Each constant except DEFAULT builds
 * loc_<name>_ as its prefix for categories, quests, assets, images and helpers, and loc<name> for
 * resources, while DEFAULT keeps empty prefixes. The isSupported overloads test whether an id
 * belongs to a location, getSupportedGameLocation scans the constants in declaration order for the
 * first match, and the resource and category methods convert between base and location ids.
 * STATIC's asset and category prefixes are rewritten from Config.CURRENT_STATIC_LOCATION, so
 * updatePrefix and updateCategoryPrefix must run after that value changes.
 */
package com.draviria.animaltown.location;

import com.badlogic.gdx.graphics.Color;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;

public enum GameLocation {
	DEFAULT(new Color(1,1,1,1)),
	SNOW(new Color(221/255f, 228/255f, 231/255f, 1)),
	HAUNTED(new Color(22/255f, 36/255f, -9/255f, 1)),
	ATLANTIS(new Color(47/255f, 94/255f, 150/255f, 1)),
	ISLAND(new Color(22/255f, 36/255f, -9/255f, 1)),
	STATIC(new Color(1,1,1,1));
	
	public static final String LOCATION_COMMON_PREFIX = "loc_";
	public static final String LOCATION_COMMON_PREFIX_WITHOUT_UNDERSCORE = "loc";

	private String assetCategoryPrefix = "";
	private String questPrefix = "";
	private String assetPrefix = "";
	private String helperPrefix = "";
	private String imageAssetPrefix = "";
	
	private String resourcePrefix = "";
	
	public Color backgroundColor;
	
	public int secondBorderFogTiles;

	
	GameLocation(Color backgroundColor){
		this.backgroundColor = backgroundColor;
		if(!name().equalsIgnoreCase("DEFAULT")) {
			String prefix = LOCATION_COMMON_PREFIX + Utility.toLowerCase(name()) + "_";
			assetCategoryPrefix =  prefix;
			questPrefix = prefix;
			assetPrefix = prefix;
			imageAssetPrefix = prefix;
			helperPrefix = prefix;
			resourcePrefix = LOCATION_COMMON_PREFIX_WITHOUT_UNDERSCORE + Utility.toLowerCase(name());
		}
	}
	
	public void updatePrefix(){
		if(this == GameLocation.STATIC){
			// Replaces the trailing _letters_ segment, so loc_static_ with a configured name north
			// becomes loc_north_; as long as the name is letters only, the new segment matches
			// again and later calls follow the current value.
			assetPrefix = assetPrefix.replaceFirst("_[A-Za-z]*_$", "_" + Config.CURRENT_STATIC_LOCATION +"_");
		}
	}
	
	public void updateCategoryPrefix(){
		if(this == GameLocation.STATIC){
			assetCategoryPrefix = assetCategoryPrefix.replaceFirst("_[A-Za-z]*_$", "_" + Config.CURRENT_STATIC_LOCATION +"_");
			helperPrefix = assetCategoryPrefix;
		}
	}
	
	public static int thirdBorderCount(){
		// Config.CURRENT_LOCATION must be non-null here, or equals throws.
		if(Config.CURRENT_LOCATION.equals(ATLANTIS)){
			return 3;
		}
		return Config.THIRD_BORDER_IMAGE_COUNT;
	}
	
	public String getPackFileName() {
		return LOCATION_COMMON_PREFIX + Utility.toLowerCase(this.name());
	}
	
	public static GameLocation getPortalLocation(Asset asset) {
		// For sw_portal_snow the split gives sw_ and snow, so SNOW is returned; an id without
		// portal_, or naming no constant, throws.
		return GameLocation.valueOf(Utility.toUpperCase(asset.id.split("portal_")[1]));
	}
	public static GameLocation getLocationbyName(String locationName) {
		return GameLocation.valueOf(Utility.toUpperCase(locationName));
	}
	
	public Asset getPortalAsset() {
		String id = "sw_portal_"+Utility.toLowerCase(this.name());
		return AssetHelper.getAsset(id);
	}
	
	public String getImageAssetPath(String name) {
		if(this == DEFAULT) {
			return name;
		}
		// Already-prefixed names are kept, so for SNOW both tree and loc_snow_tree give
		// loc_snow_tree.
		return name.startsWith(imageAssetPrefix) ? name : imageAssetPrefix + name;
	}
	
	public String getPrefix() {
		return assetCategoryPrefix == null ? "" : assetCategoryPrefix;
	}
	
	public String removeLocationPrefix(String str){
		return getPrefix().equals("")? str : str.replace(getPrefix(), "");
	}
	
	public String getPrefixWithoutUnderScore(){
		if(getPrefix() == null) {
			return "";
		}
		// loc_snow_ becomes locsnow, the same form as the resource prefix.
		return getPrefix().replace("_", "");
	}
	
	/**
	 * A null id counts as supported by every constant. Ids without a loc_ or loc- start belong
	 * only to DEFAULT, and DEFAULT rejects any id that has one. STATIC swaps its static segment
	 * for the one read from the id, so loc_north_tree passes loc_static_ as loc_north_; the others
	 * accept their prefix with underscores or with hyphens.
	 */
	private boolean isSupported(String id, String prefix) {
		if (id == null) {
			return true;
		} else if(!id.startsWith(LOCATION_COMMON_PREFIX) && !id.startsWith(LOCATION_COMMON_PREFIX.replace("_", "-"))) {
			return this == DEFAULT;
		} else if(this == GameLocation.STATIC) {
			String staticPrefix = prefix.replace(GameLocation.STATIC.name().toLowerCase(), getStaticLocationName(id));
			return id.startsWith(staticPrefix) || id.startsWith(staticPrefix.replace("_", "-"));
		} if (this != DEFAULT) {
			return id.startsWith(prefix) || id.startsWith(prefix.replace("_", "-"));
		}
		return false;
	}
	
	public String getStaticLocationName(String id){
		// loc_north_tree gives north; an id without loc_, or with fewer than three
		// underscore-separated parts such as loc_north, gives default.
		if(!id.startsWith(LOCATION_COMMON_PREFIX)){
			return GameLocation.DEFAULT.name().toLowerCase();
		}else{
			String []split = id.split("_");
			if(split != null && split.length > 2){
				return split[1];
			}else{
				return GameLocation.DEFAULT.name().toLowerCase();
			}
		}
	}
	
	
	public boolean isSupported(AssetCategory assetCategory) {
		return isSupported(assetCategory.id, assetCategoryPrefix);
	}
	
	public boolean isSupported(Asset asset) {
		boolean supported = isSupported(asset.id, assetPrefix);
		// An asset whose own id lacks the prefix still counts when its category belongs to this
		// location.
		if(!supported && this != DEFAULT){
			supported = this.isSupported(asset.getAssetCategory());
		}
		return supported;
	}
	
	public boolean isSupported(Quest quest) {
		return isSupported(quest.id, questPrefix);
	}
	
	public static GameLocation getSupportedGameLocation(Quest quest) {
		// DEFAULT is checked first and takes null and every id without a loc_ or loc- start;
		// STATIC comes last, so a loc_snow_ quest resolves to SNOW before STATIC can claim it.
		for (GameLocation location : GameLocation.values()) 
			if(location.isSupported(quest)) 
				return location;
		return GameLocation.DEFAULT;
	}
	
	public boolean isSupported(String id) {
		// Ids starting with some location's resource prefix, such as locsnowwood, match only that
		// location; loc_snow_tree does not start with locsnow and goes on to the prefix tests.
		if (id != null && isLocationResourceId(id)) {
			return this != DEFAULT && id.startsWith(resourcePrefix);
		}
		// An empty resourcePrefix matches any other id, so DEFAULT accepts everything else through
		// this second test.
		return isSupported(id, assetCategoryPrefix) || isSupported(id, this.resourcePrefix);
	}
	
	private static boolean isLocationResourceId(String id) {
		for (GameLocation location : GameLocation.values())
			if (location != DEFAULT && id.startsWith(location.resourcePrefix))
				return true;
		return false;
	}
	
	public boolean isSupported(String id,ActivityTaskType activityType) {
		return isSupported(id);
	}
	
	public static GameLocation getSupportedGameLocation(String id,ActivityTaskType activityType) {
		for (GameLocation location : GameLocation.values()) 
			if(location.isSupported(id)) 
				return location;
		return GameLocation.DEFAULT;
	}
	
	public boolean isSupported(Helper helper) {
		return isSupported(helper.id, helperPrefix);
	}
	
	public boolean equals(AssetCategory assetCategory, Config.AssetCategoryName categoryName) {
		// SNOW with a category name TREES compares against loc_snow_TREES, ignoring case.
		String testCatetoryName = assetCategoryPrefix + categoryName.name();
		return assetCategory.id.equalsIgnoreCase(testCatetoryName);
	}
	
	public DbResource.Resource getBaseResource(DbResource.Resource resource) {
		DbResource.Resource returnResource = resource;
		if (this != DEFAULT) {
			String absName = resource.getAbsoluteName();
			if (absName.startsWith(resourcePrefix)) {
				try {
					// For SNOW, locsnowwood is looked up as wood; if the lookup throws
					// IllegalArgumentException the given resource is returned unchanged.
					returnResource = DbResource.findByResourceId(absName.replace(resourcePrefix, ""));
				} catch (IllegalArgumentException e) {}
			}
		}
		return returnResource;
	}
	
	public DbResource.Resource getLocationResource(DbResource.Resource resource) {
		DbResource.Resource returnResource = resource;
		if(this != DEFAULT) {
			String absName = resource.getAbsoluteName();
			if (!absName.startsWith(resourcePrefix)) {
				try {
					// The reverse direction: for SNOW, wood is looked up as locsnowwood, keeping
					// the given resource on IllegalArgumentException.
					returnResource = DbResource.findByResourceId(resourcePrefix + absName);
				} catch (IllegalArgumentException ex) {}
			}
		}
		return returnResource;
	}
	
	public AssetCategory getAssetCategory(AssetCategory assetCategory) {
		if (this != DEFAULT) {
			// DEFAULT categories and ids that already carry the prefix are returned as given;
			// others are looked up with the prefix added.
			if (!assetCategory.id.startsWith(assetCategoryPrefix)) {
				return AssetHelper.getAssetCategory(assetCategoryPrefix + assetCategory.id);
			}
		}
		return assetCategory;
	}
	
	public String getName(){
		return Utility.toLowerCase(name());
	}
	
	public String getLoadingScreenPackFileName(){
		return "misc/loc_switch_anim_loader.txt";
	}
}
