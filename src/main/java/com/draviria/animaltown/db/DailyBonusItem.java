package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

/**
 * The daily bonus of one day in a row of daily logins: quantity of the resource with id resource.
 */
@DatabaseTable(tableName = "daily_bonus_items")
public class DailyBonusItem extends VerifiableDaoEnabled<DailyBonusItem, Integer> {
	@DatabaseField(columnName = "daily_bonus_item_id", id = true)
	public int id;

	@DatabaseField
	public int day;

	@DatabaseField
	public String resource;

	@DatabaseField
	public int quantity;

	public DailyBonusItem() {
		// needed by ormlite
	}

	@Override
	public String getMD5HashString() {
		return "" + id + day + resource + quantity;
	}
}
