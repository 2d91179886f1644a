package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The plan a player of a segment category is offered in place of a parent plan.
 */
@DatabaseTable(tableName = "segment_plans")
public class SegmentPlan extends BaseDaoEnabled<SegmentPlan, Integer> {
	@DatabaseField(columnName = "segment_plan_id", id = true)
	public int id;

	@DatabaseField(columnName = "parent_plan")
	public String parentPlan;

	@DatabaseField
	public String category;

	@DatabaseField(columnName = "child_plan")
	public String childPlan;

	public SegmentPlan() {
		// needed by ormlite
	}
}
