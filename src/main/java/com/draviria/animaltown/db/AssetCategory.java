/*
 * Maps rows of the "asset_categories" table. Each category is interpreted against the current game
 * location in Config.CURRENT_LOCATION. Several lookups are computed once and memoized per
 * instance: the owning location, the location-specific category and the market and team-challenge
 * textures. A category's id selects its placeable actor class, its walkability and its market
 * grouping. Its foreign resource columns decide which currency it uses, with SILVER and CHEER as
 * defaults. Static helpers turn Config.AssetCategoryName values into lower-cased ids for
 * AssetHelper queries.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UniqueKey;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.BoundHelperActor;
import com.draviria.animaltown.actors.FinalBorderActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.RuinAnimationActor;
import com.draviria.animaltown.actors.SpecialDebrisActor;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;

import java.util.List;

@DatabaseTable(tableName = "asset_categories")
public class AssetCategory extends BaseDaoEnabled<AssetCategory, String> implements UniqueKey {

	/**
	 * Ids are matched to these names after upper-casing in findByID; any unmatched id becomes
	 * DEFAULT.
	 */
	private enum Category {
		DEBRIS,
		SPECIAL_DEBRIS,
		EPICDEBRIS,
		BGS,
		BOUNDHELPERS,
		STATIC_BGS,
		RUINS,
		DEFAULT
	}

	/**
	 * Enum values are copied once and reused by every isWalkable call.
	 */
	private static Config.WalkableAssetCategories[] walkableAssetCategories = Config.WalkableAssetCategories.values();

	@DatabaseField(id = true, columnName = "asset_category_id")
	public String id;

	@DatabaseField
	public String name;

	@DatabaseField
	public String description;

	@DatabaseField(columnName = "display_order")
	public int displayOrder;

	private GameLocation location;
	/**
	 * Resolved against whatever location is current on first call and kept afterwards, even if the
	 * current location changes.
	 */
	private AssetCategory locationCategory;
	
	@DatabaseField(foreign = true)
	public DbResource resource;
	
	@DatabaseField(columnName = "sped_resource_id", foreign = true)
	public DbResource spedResource;

	public AssetCategory() {
		super();
	}

	AssetCategory(String id, String name, String description, int displayOrder) {
		super();
		this.id = id;
		this.name = name;
		this.description = description;
		this.displayOrder = displayOrder;
	}


	/**
	 * Picks the first location in enum order whose isSupported accepts this category, else
	 * DEFAULT; the result is cached.
	 */
	public GameLocation getLocation() {
		if (location == null) {
			for (GameLocation loc : GameLocation.values()) {
				if (loc.isSupported(this)) {
					location = loc;
					return location;
				}
			}
			location = GameLocation.DEFAULT;
		}
		return location;
	}
	
	public AssetCategory getLocationCategory() {
		if(locationCategory==null){
			locationCategory= Config.CURRENT_LOCATION.getAssetCategory(this);
		}
		return locationCategory;
	}

	public static String getAssetCategoryByLocation(String assetCategory) {
		// Plain concatenation of the location's toString and the given id, with no separator.
		return Config.CURRENT_LOCATION + assetCategory;
	}

	public boolean isHiddenInMarket() {
		// A display order of -1 keeps the category out of the market.
		return (displayOrder == -1);
	}

	public static Category findByID(String id) {
		try {
			// Upper-cases the id, so "special_debris" maps to SPECIAL_DEBRIS; unknown ids yield
			// DEFAULT instead of throwing.
			return Category.valueOf(Utility.toUpperCase(id));
		} catch (IllegalArgumentException e) {
			return Category.DEFAULT;
		}

	}

	public static List<Asset> getAssets(Config.AssetCategoryName assetCategoryName) {
		return AssetHelper.getAssetsForCategory(Utility.toLowerCase(assetCategoryName.name()));
	}

	public static List<Asset> getAllAssets(Config.AssetCategoryName assetCategoryName) {
		return AssetHelper.getAllAssetsForCategory(Utility.toLowerCase(assetCategoryName.name()));
	}

	public static AssetCategory getCategory(Config.AssetCategoryName assetCategoryName) {
		return AssetHelper.getAssetCategory(Utility.toLowerCase(assetCategoryName.name()));
	}

	@Deprecated
	public boolean equals(Config.AssetCategoryName assetCategoryName) {
		// Same as calling the two-argument form with checkLocation true.
		return Config.CURRENT_LOCATION.equals(this, assetCategoryName);
	}

	public boolean equals(Config.AssetCategoryName assetCategoryName, boolean checkLocation) {
		if (!checkLocation) {
			// Without location checking, only the raw id is compared with the enum name, ignoring
			// case.
			return id.equalsIgnoreCase(assetCategoryName.name());
		}
		return Config.CURRENT_LOCATION.equals(this, assetCategoryName);
	}

	public boolean isWalkable() {
		for (int i = 0; i < walkableAssetCategories.length; i++) {
			if (walkableAssetCategories[i].name().equalsIgnoreCase(id)) {
				return true;
			}
		}
		return false;
	}

	public Class<? extends PlaceableActor> getActorClass() {
		// Strips the location prefix first, so prefixed and unprefixed ids of the same category
		// get the same actor class.
		return getActorClass(findByID(Config.CURRENT_LOCATION.removeLocationPrefix(id)));
	}
	
	public static Class<? extends PlaceableActor> getActorClass(Category category){
		switch (category) {
		case SPECIAL_DEBRIS:
			return SpecialDebrisActor.class;
		case BGS:
			return BorderActor.class;
		case BOUNDHELPERS:
			return BoundHelperActor.class;
		case STATIC_BGS:
			return FinalBorderActor.class;
		case RUINS:
			return RuinAnimationActor.class;
		// DEBRIS, EPICDEBRIS and DEFAULT return null, so callers must handle categories without a
		// dedicated actor class.
		default:
			return null;
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return id;
	}

	@Override
	public String getUniqueKey() {
		return id;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AssetCategory other = (AssetCategory) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}
	private TextureAsset marketCategoryAsset = null;
	private TextureAsset marketCategoryAsset_h = null;
	private TextureAsset teamChallengeCategoryAsset = null;
	
	public TextureAsset getMarketCategoryAsset() {
		// On failure the stack trace is printed and null returned while the field stays null, so
		// the next call tries loading again.
		if (marketCategoryAsset == null) {
			try {
				String assetId = "shop-"+id;
				String atlasPath = "market_main_new";
				String folder = "shop-featureds";
				marketCategoryAsset = PackedAsset.get(atlasPath, assetId, folder);
			}catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return marketCategoryAsset;
	}
	
	public TextureAsset getCategoryAssetForTeamChallenge() {
		// Same lazy load and retry-on-failure pattern as the market icon, from the team challenge
		// atlas.
		if (teamChallengeCategoryAsset == null) {
			try {
				String assetId = id+"_teamchallenge";
				String atlasPath = "team_challenges";
				String folder = "featureds_teamchallenge";
				teamChallengeCategoryAsset = PackedAsset.get(atlasPath, assetId, folder);
			}catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return teamChallengeCategoryAsset;
	}
	
	public DbResource.Resource getMainResource(){
		// No resource column means SILVER; otherwise the resource is fetched through AssetHelper
		// by id, since a foreign field is loaded holding only its id.
		if(resource==null){
			return DbResource.Resource.SILVER;
		}
		return (AssetHelper.getDbResource(resource.id)).getResource();
	}
	
	public DbResource.Resource getSpedResource(){
		// No sped resource means CHEER; unlike getMainResource, the foreign object is used as is
		// without a lookup.
		if(spedResource==null){
			return DbResource.Resource.CHEER;
		}
		return spedResource.getResource();
	}
	
	public boolean isSingleAssetCategory(){
		for (Config.AssetCategoryName assetCategoryName : Config.SINGLE_ASSET_CATEGORY) {
			// Case-sensitive match against the configured names, unlike the case-insensitive
			// isFeaturedAssetCategory.
			if(id.equals(assetCategoryName.getName())){
				return true;
			}
		}
		return false;
	}
	
	public boolean isSpecialCategory(){
		for (Config.AssetCategoryName assetCategoryName : Config.SPECIAL_CATEGORIES) {
			if(id.equals(assetCategoryName.getName())){
				return true;
			}
		}
		return false;
	}
	
	public boolean isFeaturedAssetCategory(){
		if(id.equalsIgnoreCase(Config.AssetCategoryName.FEATUREDS.getName()))
			return true;
		return false;
		
	}
	/**
	 * Only single-asset categories trigger refreshes: the featured tab, then either this
	 * category's own tab if the shop has one, or else the specials tab for special categories.
	 */
	public void checkAndRepopulateShopCategory(){
		if(this.isSingleAssetCategory()){
			KiwiGame.uiStage.market.rePopulateCategory(Config.AssetCategoryName.FEATUREDS.getName());
			if(Shop.categoryAssetsMap.containsKey(id))
				KiwiGame.uiStage.market.rePopulateCategory(id);
			else if(isSpecialCategory())
				KiwiGame.uiStage.market.rePopulateCategory(Config.AssetCategoryName.SPECIALS.getName());
		}
	}
}
