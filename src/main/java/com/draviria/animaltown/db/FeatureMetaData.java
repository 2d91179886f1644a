package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Settings of one part (sub type) of a feature, such as one raffle or one mystery box ticket: the
 * value is text that the feature reads in its own format.
 */
@DatabaseTable(tableName = "feature_meta_data")
public class FeatureMetaData extends BaseDaoEnabled<FeatureMetaData, Integer> {
	@DatabaseField(columnName = "feature_meta_data_id", id = true)
	public int id;

	@DatabaseField(columnName = "feature_type")
	public String featureType;

	@DatabaseField(columnName = "feature_identifier")
	public int featureIdentifier;

	@DatabaseField(columnName = "feature_sub_type")
	public String featureSubType;

	@DatabaseField
	public String value;

	public FeatureMetaData() {
		// needed by ormlite
	}

	public String getFeatureSubType() {
		return featureSubType;
	}

	public String getValue() {
		return value;
	}
}
