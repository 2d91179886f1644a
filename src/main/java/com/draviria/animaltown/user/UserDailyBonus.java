/*
 * Holds a player's daily-bonus state: the reward list, the last play and last bonus-shown times,
 * and the mini-game odds. The reward list starts empty and is filled from AssetHelper only when
 * initializeDailyBonusItems runs. The static lastAppPlayedTimeOnServer is shared by every
 * instance.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.db.DailyBonusItem;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.ArrayList;
import java.util.List;

public class UserDailyBonus {

	/**
	 * The lookup replaces this list rather than adding to it.
	 */
	public List<DailyBonusItem> rewards = new ArrayList<DailyBonusItem>();
	private long lastAppPlayedTime;
	private long lastBonusShowedTime;
	private int miniGameOdds = 0;
	
	public static long lastAppPlayedTimeOnServer;

	public UserDailyBonus() {

	}

	public UserDailyBonus(long lastTime, long lastBonus, int miniGameOdds) {
		this.lastAppPlayedTime = lastTime;
		this.lastBonusShowedTime = lastBonus;
		this.miniGameOdds = miniGameOdds;
	}

	public void initializeDailyBonusItems(){
		rewards = AssetHelper.getDailyBonusItems();
	}

	public void setLastAppPlayedTime(long time) {
		lastAppPlayedTime = time;
	}

	public long getLastAppPlayedTime() {
		return lastAppPlayedTime;
	}

	/**
	 * Returns the value just stored, so the call can be used inside an expression.
	 */
	public long setLastBonusShowedTime(long time) {
		return lastBonusShowedTime = time;
	}

	public long getLastBonusShowedTime() {
		return lastBonusShowedTime;
	}

	public void setMiniGameOdds(int odds) {
		miniGameOdds = odds;
	}

	/**
	 * Adds to the current odds: with odds at 5, calling this with 3 leaves 8.
	 */
	public void incrementMiniGameOdds(int odds) {
		miniGameOdds += odds;
	}

	public int getMiniGameOdd() {
		return miniGameOdds;
	}

	/**
	 * Pairs a resource with a quantity; as a non-static inner class it needs an enclosing
	 * UserDailyBonus to be created.
	 */
	private class BonusRewards {
		DbResource.Resource resource;
		int quantity;

		public BonusRewards(DbResource.Resource resource, int quani) {
			this.resource = resource;
			quantity = quani;
		}

	}
}
