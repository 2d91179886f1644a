package com.draviria.animaltown.crafting;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;

/**
 * An item a crafting building can make, from the building level assetLevel on.
 */
@DatabaseTable(tableName = "asset_craftitems")
public class AssetCraftitem extends BaseDaoEnabled<AssetCraftitem, Integer> {
	@DatabaseField(columnName = "asset_craftitem_id", id = true)
	public int id;
	@DatabaseField(columnName = "asset_id", foreign = true)
	private Asset asset;
	@DatabaseField(columnName = "craftitem_id", foreign = true)
	private Craftitem craftitem;
	@DatabaseField(columnName = "asset_level")
	private int assetLevel;

	public AssetCraftitem() {
		// needed by ormlite
	}

	/** The full craft item row (the foreign field holds only its id). */
	public Craftitem getCraftitem() {
		return AssetHelper.getCraftitem(craftitem.id);
	}

	public int getAssetLevel() {
		return assetLevel;
	}

	public Asset getAsset(GenericDbHelper.DbType dbType) {
		return AssetHelper.getAsset(dbType, asset.id);
	}
}
