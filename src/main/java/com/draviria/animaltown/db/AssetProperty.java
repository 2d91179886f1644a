/*
 * Maps rows of the asset_properties table, each a named value tied to an asset and a level, and
 * offers static queries over them through the DAO from AssetHelper. Every query builds its filter
 * with ORMLite's QueryBuilder and returns the matching rows as a list. If the database throws an
 * SQLException, the query prints its stack trace and returns null, so callers must handle both an
 * empty list and null.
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

@DatabaseTable(tableName = "asset_properties")
public class AssetProperty extends VerifiableDaoEnabled<AssetProperty, Integer> {
	@DatabaseField(columnName = "asset_property_id", id = true)
	public int id;

	@DatabaseField
	public int level;

	@DatabaseField
	public String value;

	@DatabaseField
	private String name;

	@DatabaseField(columnName = "asset_id", foreign = true)
	public Asset asset;

	/**
	 * Column name that the name filters use, both here and in AssetStateProperty.
	 */
	public static String KEY_COLUMN_NAME = "name";

	public String getName() {
		return name;
	}

	/**
	 * Matches asset, level and property name exactly, with all three joined by AND; several rows
	 * can match, so a list comes back, empty when none do.
	 */
	public static List<AssetProperty> getValue(String assetName, int level, String name) {
		QueryBuilder<AssetProperty, Integer> queryBuilder = AssetHelper.getAssetPropertyDao().queryBuilder();
		Where<AssetProperty, Integer> where = queryBuilder.where();
		try {
			where.eq(AssetState.ASSET_COLUMN_NAME, assetName);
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

	// gets all asset property for all the levels and sets them in ascending
	// order of level
	public static List<AssetProperty> getValues(String assetName, String name) {
		// The name filter uses LIKE, so a pattern with SQL wildcards such as "speed%" matches
		// every name starting with that text, and a plain name still matches exactly.
		QueryBuilder<AssetProperty, Integer> queryBuilder = AssetHelper.getAssetPropertyDao().queryBuilder();
		Where<AssetProperty, Integer> where = queryBuilder.where();
		try {
			where.eq(AssetState.ASSET_COLUMN_NAME, assetName);
			where.and();
			where.like(AssetProperty.KEY_COLUMN_NAME, name);
			queryBuilder.orderBy("level", true);
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns every property of one asset with no name filter, highest level first.
	 */
	public static List<AssetProperty> getValues(String assetName) {
		QueryBuilder<AssetProperty, Integer> queryBuilder = AssetHelper.getAssetPropertyDao().queryBuilder();
		Where<AssetProperty, Integer> where = queryBuilder.where();
		try {
			where.eq(AssetState.ASSET_COLUMN_NAME, assetName);
			queryBuilder.orderBy("level", false);
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Filters with LIKE on AssetState's name column rather than on the asset column, and orders
	 * the rows from highest to lowest level.
	 */
	public static List<AssetProperty> getValuesForPropertyName(String assetName) {
		QueryBuilder<AssetProperty, Integer> queryBuilder = AssetHelper.getAssetPropertyDao().queryBuilder();
		Where<AssetProperty, Integer> where = queryBuilder.where();
		try {
			where.like(AssetState.NAME_COLUMN_NAME, assetName);
			queryBuilder.orderBy("level", false);
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getMD5HashString() {
		return id + value + name + asset.id;
	}

	public Asset getAsset() {
		return asset;
	}
}
