package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * How an asset that grows by itself on the map (special debris) is generated: its weight among the
 * candidates, the seconds between generations and the share of free space it needs (as the
 * inverse of a fraction).
 */
@DatabaseTable(tableName = "auto_generation_probabilities")
public class AutoGenerationProbability extends BaseDaoEnabled<AutoGenerationProbability, Integer> {
	@DatabaseField(columnName = "auto_generation_probability_id", id = true)
	public int id;

	@DatabaseField(columnName = "asset_id")
	public String assetId;

	@DatabaseField
	private float probability;

	@DatabaseField(columnName = "auto_generation_time_interval", defaultValue = "0")
	private int autoGenerationTimeInterval;

	@DatabaseField(columnName = "available_space_fraction_inverse", defaultValue = "0")
	private int availableSpaceFractionInverse;

	public AutoGenerationProbability() {
		// needed by ormlite
	}

	public float getProbability() {
		return probability;
	}

	public int getAutoGenerationTimeInterval() {
		return autoGenerationTimeInterval;
	}

	public int getAvailableSpaceFractionInverse() {
		return availableSpaceFractionInverse;
	}
}
