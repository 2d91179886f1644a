package com.draviria.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A user preference kept in the user database, so it lives as long as the user's data.
 */
@DatabaseTable(tableName = "persistent_user_preferences")
public class PersistentUserPreference extends BaseDaoEnabled<PersistentUserPreference, String> {

	@DatabaseField(id = true, columnName = "preference_key")
	public String key;

	@DatabaseField
	public String value;
}
