package com.draviria.animaltown.db.minigame;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.util.StringToEpochMap;
import com.draviria.animaltown.util.Utility;

/**
 * A kind of slot machine offered in the lobby from a building level on, shown in display order
 * (rows with a negative order are hidden) while its time window is open.
 */
@DatabaseTable(tableName = "slot_types")
public class SlotType extends BaseDaoEnabled<SlotType, Integer> {

	@DatabaseField(columnName = "slot_type_id", id = true)
	public int id;
	@DatabaseField
	public String name;
	@DatabaseField
	public String icon;
	@DatabaseField
	public int level;
	@DatabaseField(columnName = "display_order")
	public int displayOrder;

	@DatabaseField(columnName = "start_time")
	public String startTime = null;

	@DatabaseField(columnName = "end_time")
	public String endTime = null;

	public StringToEpochMap timesMap = new StringToEpochMap(this, "startTime", "endTime");

	public SlotType() {
		// needed by ormlite
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public long getSpecialTime(String value) {
		return timesMap.getValue(value);
	}

	/**
	 * A type with either time missing is always active; otherwise the window includes the start
	 * time and excludes the end time, measured against the server clock.
	 */
	public boolean isActive() {
		if (startTime == null || endTime == null)
			return true;
		long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
		return getSpecialTime("startTime") <= currentEpochTime && getSpecialTime("endTime") > currentEpochTime;
	}
}
