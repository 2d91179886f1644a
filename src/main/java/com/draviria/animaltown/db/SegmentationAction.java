package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A change of game data for a segment of players: in table stableName, the column of the row with
 * id row ("0" or "all" for every row) is set to value, or, when value is 0, multiplied by
 * multiplicationFactor.
 */
@DatabaseTable(tableName = "segmentation_actions")
public class SegmentationAction extends BaseDaoEnabled<SegmentationAction, Integer> {
	@DatabaseField(columnName = "segmentation_action_id", id = true)
	public int id;

	@DatabaseField(columnName = "stable_name")
	public String stableName;

	@DatabaseField
	public String row;

	@DatabaseField
	public String column;

	@DatabaseField
	public String value;

	@DatabaseField(columnName = "multiplication_factor")
	public float multiplicationFactor;

	public SegmentationAction() {
		// needed by ormlite
	}
}
