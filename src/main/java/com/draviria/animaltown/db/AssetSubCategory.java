/*
 * Maps a market sub-category row with a string id, a name, a parent category and a display order.
 * Static helpers reach its assets, and sub-categories by id, through AssetHelper. Equality and
 * hashing use only the id, so separately loaded copies of one row compare equal and work as one
 * map key. The market icon texture is loaded on first request and kept.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.StringUtils;

import java.util.List;

@DatabaseTable(tableName = "asset_sub_categories")
public class AssetSubCategory extends BaseDaoEnabled<AssetSubCategory, String>
{
	@DatabaseField(columnName = "asset_sub_category_id", id = true)
	public String id;

	@DatabaseField
	public String name;
	
	@DatabaseField(columnName = "asset_category_id", foreign = true)
	private AssetCategory assetCategory;
	
	@DatabaseField(columnName = "display_order")
	public int displayOrder;

	private GameLocation location;

	private TextureAsset marketCategoryAsset = null;
	private TextureAsset marketCategoryAsset_h = null;

	public AssetSubCategory() {
		// needed by ormlite
	}

	AssetSubCategory(String id, String name, String location, int displayOrder){
		this.id = id;
		this.name = name;
		this.displayOrder = displayOrder;
	}

	/**
	 * A display order of -1 marks a sub-category that the market does not show.
	 */
	public boolean isHiddenInMarket() {
		return (displayOrder == -1);
	}

	/**
	 * Lowercases the category enum's name and passes it with this sub-category's id.
	 */
	public static List<Asset> getAssets(Config.AssetCategoryName category, AssetSubCategory subCategory) {
		return AssetHelper.getAssetsForCategory(StringUtils.toLowerCase(category.name()), subCategory.id);
	}

	public static List<Asset> getAllAssets(Config.AssetCategoryName category, AssetSubCategory subCategory) {
		return AssetHelper.getAllAssetsForCategory(StringUtils.toLowerCase(category.name()), subCategory.id);
	}
	
	public static  AssetSubCategory getSubCategory(String id){
		return AssetHelper.getAssetSubCategory(id);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AssetSubCategory other = (AssetSubCategory) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}
	
	public TextureAsset getMarketCategoryAsset() {
		// Loads from the packed asset with this id as the key. On failure it returns null without
		// caching, so the next call tries again.
		if (marketCategoryAsset == null) {
			try {
				marketCategoryAsset = PackedAsset.get("decor_category", id, "plants");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return marketCategoryAsset;
	}
	
	public AssetCategory getAssetCategory() {
		// The foreign field holds only the id; the full category comes from AssetHelper.
		return AssetHelper.getAssetCategory(assetCategory.id);
	}
}
