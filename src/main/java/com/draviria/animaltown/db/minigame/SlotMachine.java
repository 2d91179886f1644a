/*
 * ORMLite row of slot_machines describing one machine: its wager resource, wager limits and
 * percentages, type, display order and an optional active window. getAllSlotMachines loads every
 * row once into a static list, which disposeOnFinish clears. findById reloads a single row from
 * the database. isActive compares the window, converted to epoch times by StringToEpochMap, with
 * server time. getMaximumReward scales the best matching payout by the wager range.
 */
package com.draviria.animaltown.db.minigame;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.StringToEpochMap;
import com.draviria.animaltown.util.Utility;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "slot_machines")
public class SlotMachine extends BaseDaoEnabled<SlotMachine, Integer> {

	/**
	 * Static cache shared by all callers; it stays null after a failed query, so the next call
	 * queries again.
	 */
	private static List<SlotMachine> slotMachines;

	public static void disposeOnFinish() {
		slotMachines = null;
	}

	@DatabaseField(columnName = "slot_machine_id", id = true)
	public int id;
	@DatabaseField
	public String name;
	@DatabaseField
	private String resource;
	@DatabaseField(columnName = "percentage_wager1")
	public float percentageWager1;
	@DatabaseField(columnName = "percentage_wager2")
	public float percentageWager2;
	@DatabaseField(columnName = "minimum_wager")
	public float minimumWager;
	@DatabaseField(columnName = "maximum_wager")
	public float maximumWager;
	@DatabaseField(columnName = "other_wager")
	public float otherWager;
	@DatabaseField(columnName = "slot_type")
	public int slotType;
	@DatabaseField(columnName = "display_order")
	public int displayOrder;

	@DatabaseField(columnName = "start_time")
	public String startTime = null;

	@DatabaseField(columnName = "end_time")
	public String endTime = null;

	/**
	 * The strings must match the field names startTime and endTime, which the map reads through
	 * this instance.
	 */
	public StringToEpochMap timesMap = new StringToEpochMap(this, "startTime",
			"endTime");

	/**
	 * Equality and hash use only id, so two separately loaded instances of the same row are equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + id;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SlotMachine other = (SlotMachine) obj;
		if (id != other.id)
			return false;
		return true;
	}

	public static List<SlotMachine> getAllSlotMachines() {
		if (slotMachines == null) {
			try {
				slotMachines = AssetHelper.getSlotMachineDao().queryForAll();
			} catch (SQLException e) {
				// On failure the stack trace is printed, and null is returned if nothing was
				// cached.
				e.printStackTrace();
			}
		}
		return slotMachines;
	}

	public static SlotMachine findById(int slotId) {
		SlotMachine sm = AssetHelper.getSlotMachine(slotId);
		try {
			// refresh reloads the row's columns from the database, so values changed since caching
			// are seen.
			sm.refresh();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return sm;
	}

	/**
	 * Takes the largest quantity among this machine's payouts whose reward equals its resource,
	 * then multiplies it by maximumWager / minimumWager. For example, a best payout of 100 with
	 * wagers from 10 to 50 gives 500. The int cast truncates. A zero minimumWager yields infinity
	 * or NaN, which cast to Integer.MAX_VALUE or 0.
	 */
	public int getMaximumReward() {
		int maximumReward = 0;

		List<SlotPayout> slotPayouts = AssetHelper.getSlotPayoutsForMachine(id);
		for (SlotPayout slotPayout : slotPayouts) {
			if (slotPayout.reward.equals(resource) && slotPayout.quantity > maximumReward) {
				maximumReward = slotPayout.quantity;
			}
		}
		maximumReward = (int) (maximumReward * (maximumWager / minimumWager));
		return maximumReward;
	}

	public String getResourceName() {
		return resource;
	}

	public DbResource.Resource getResource() {
		return DbResource.findByResourceId(resource);
	}

	/**
	 * Returns the fields joined into one string, not a digest.
	 */
	public String getMD5HashString() {
		return this.id + this.name + this.resource
				+ this.percentageWager1 + this.percentageWager2
				+ this.minimumWager + this.maximumWager + this.otherWager;
	}

	public long getSpecialTime(String value) {
		return timesMap.getValue(value);
	}

	/**
	 * If either bound is missing, the machine is always active. Otherwise the start is inclusive
	 * and the end exclusive, both compared with server time.
	 */
	public boolean isActive() {
		if (startTime == null || endTime == null)
			return true;

		long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
		long startEpochTime = getSpecialTime("startTime");
		long endEpochTime = getSpecialTime("endTime");

		if (startEpochTime <= currentEpochTime
				&& endEpochTime > currentEpochTime)
			return true;
		else
			return false;
	}
}
