/*
 * Join row linking an asset to a citizen, with getters that return the full objects from
 * AssetHelper by id instead of the id-only foreign references.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;

@DatabaseTable(tableName = "asset_citizens")
public class AssetCitizen extends BaseDaoEnabled<AssetCitizen, Integer> {
	@DatabaseField(generatedId = true)
	int id;

	@DatabaseField(foreign = true, columnName = "asset_id")
	private Asset asset;

	@DatabaseField(foreign = true, columnName = "citizen_id")
	private Citizen citizen;

	/**
	 * Column names exposed for queries on this table; they match the foreign columns declared
	 * above.
	 */
	public static String CITIZEN_COLUMN_NAME = "citizen_id";
	public static String ASSET_COLUMN_NAME = "asset_id";

	public Citizen getCitizen() {
		return AssetHelper.getCitizen(citizen.id);
	}
	
	public Asset getAsset() {
		return AssetHelper.getAsset(asset.id);
	}
}
