package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A row of the daily news table (only the rows as a whole are read).
 */
@DatabaseTable(tableName = "daily_news_items")
public class DailyNewsItem extends BaseDaoEnabled<DailyNewsItem, String> {
	@DatabaseField(columnName = "daily_news_item_id", id = true)
	public String id;

	public DailyNewsItem() {
		// needed by ormlite
	}
}
