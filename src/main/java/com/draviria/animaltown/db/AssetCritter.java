/*
 * Join row linking an asset to a critter; most getters resolve the full objects through
 * AssetHelper by id, while the tile counts are read from the stored critter reference.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.List;

@DatabaseTable(tableName = "asset_critters")
public class AssetCritter extends BaseDaoEnabled<AssetCritter, Integer> {
	@DatabaseField(generatedId = true)
	int id;

	@DatabaseField(foreign = true, columnName = "asset_id")
	private Asset asset;

	@DatabaseField(foreign = true, columnName = "critter_id")
	private Critter critter;

	public static String CRITTER_COLUMN_NAME = "critter_id";
	public static String ASSET_COLUMN_NAME = "asset_id";

	public Critter getCritter() {
		return AssetHelper.getCritter(critter.id);
	}
	
	public String getCritterId() {
		return critter.id;
	}
	/**
	 * Reads the stored critter reference directly, not the AssetHelper copy that getCritter
	 * returns.
	 */
	public int getCritterTileX() {
		return critter.numTilesX;
	}
	public int getCritterTileY() {
		return critter.numTilesY;
	}
		
	public Asset getAsset() {
		return AssetHelper.getAsset(asset.id);
	}

	public static List<AssetCritter> getCritters(Asset asset) {
		return AssetHelper.getAssetCritter(asset);
	}

	/**
	 * Looks up an Asset whose id equals this critter's id.
	 */
	public Asset getCritterAsset() {
		return AssetHelper.getAsset(getCritterId());
	}
}
