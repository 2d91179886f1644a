package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An asset shown in the featured tab of the shop; rows with a display order above 0 are shown,
 * lowest first.
 */
@DatabaseTable(tableName = "featured_assets")
public class FeaturedAsset extends BaseDaoEnabled<FeaturedAsset, Integer> {
	public static final String DISPLAY_ORDER = "display_order";

	@DatabaseField(columnName = "featured_asset_id", id = true)
	public int id;

	@DatabaseField(columnName = "asset_id", foreign = true)
	public Asset asset;

	@DatabaseField(columnName = DISPLAY_ORDER)
	public int displayOrder;

	public FeaturedAsset() {
		// needed by ormlite
	}
}
