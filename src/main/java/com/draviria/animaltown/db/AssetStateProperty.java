/*
 * Maps a named, per-level value attached to an asset state, and looks such values up by state id,
 * level and name. The lookup reuses column-name constants from AssetState and AssetProperty.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "asset_state_properties")
public class AssetStateProperty extends VerifiableDaoEnabled<AssetStateProperty, Integer> {
	@DatabaseField(columnName = "asset_state_property_id", id = true)
	public int id;

	@DatabaseField
	private int level;

	@DatabaseField
	public String value;

	@DatabaseField
	public String name;

	@DatabaseField(columnName = "asset_state_id", foreign = true)
	private AssetState assetState;

	/**
	 * All three filters are exact and joined by AND. The method returns the matching rows, or
	 * prints the trace and returns null if the query throws SQLException.
	 */
	public static List<AssetStateProperty> getValue(int assetState, int level, String name) {
		QueryBuilder<AssetStateProperty, Integer> queryBuilder = AssetHelper.getAssetStatePropertyDao().queryBuilder();
		Where<AssetStateProperty, Integer> where = queryBuilder.where();
		try {
			where.eq(AssetState.ID_COLUMN_NAME, assetState);
			where.and();
			where.eq("level", level);
			where.and();
			where.eq(AssetProperty.KEY_COLUMN_NAME, name);

			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getMD5HashString() {
		// The String value makes the expression text from that point on, not an int sum;
		// assetState.id is read, so the state must be set.
		return id + value + name + assetState.id + level;
	}
}
