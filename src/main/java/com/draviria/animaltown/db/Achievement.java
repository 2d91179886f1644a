/*
 * Holds achievement rows from the "achievements" table and forwards game events about them to the
 * Google service listener. intializeAchivements must run before any notify call can match
 * anything. It puts every incremental achievement (incrementalSteps > 0) into a static tasktype →
 * target → action index and every other one into a rank list.
 * notifyGooglePlayAchievementsIncrements walks that index with the event's keys and calls
 * notifyIncrement on each match. notifyIncrement scales the event count into steps before
 * notifying. notifyGooglePlayAchivementsTCRank unlocks achievements from the rank list.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UniqueKey;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@DatabaseTable(tableName = "achievements")
public class Achievement extends VerifiableDaoEnabled<Achievement, Integer> {

	@DatabaseField(id = true, columnName = "achievement_id")
	public int id;

	@DatabaseField
	public String productid;

	@DatabaseField
	public String tasktype;

	@DatabaseField
	public String target;

	@DatabaseField
	public String action;

	@DatabaseField
	public int incrementalSteps;

	@DatabaseField
	public int totalQuantity;

	public transient static final String ACHIEVEMENTS_TEAM_CHALLENGE_UNIQUE_KEY = "team_challenge";
	public transient static final String ACHIEVEMENTS_TEAM_CHALLENGE_COMPLETE_UNIQUE_KEY = "complete";
	public transient static final String ACHIEVEMENTS_LOCATION_VISIT_UNIQUE_KEY = "location_visit";
	public transient static final String ACHIEVEMENTS_QUEST_COMPLETE_UNIQUE_KEY = "quest_complete_key";

	/**
	 * Index of incremental achievements only, keyed tasktype, then target string, then action
	 * string; several achievements can share one leaf list.
	 */
	private static Map<String, Map<String, Map<String, List<Achievement>>>> achievementsMap;
	/**
	 * Achievements with no incremental steps; their totalQuantity is read as a rank threshold by
	 * notifyGooglePlayAchivementsTCRank.
	 */
	private static List<Achievement> tcRankAchivement;

	@Override
	public String getMD5HashString() {
		// Only id and productid feed the verification hash, so changes to other columns do not
		// alter it.
		String result = "";
		result += id;
		result += productid;
		return result;
	}
	
	public boolean isIncremental() {
		return incrementalSteps > 0;
	}
	
	/**
	 * Does nothing when no listener is registered, so events raised before the listener exists are
	 * dropped.
	 */
	public void notify(Object action, int value) {
		if (KiwiGame.googleServiceListener != null){
			KiwiGame.googleServiceListener.notify(Config.GoogleServiceTarget.ACHIEVEMENTS,action,productid,value);
		}
	}

	public void notifyUnlock() {
		notify(Config.GoogleServiceAction.UNLOCK, 0);
	}

	public void notifyIncrement(int count) {
			if (Config.DEBUG) {
				EventLogger.GENERAL.debug("Notifying Google achievement:" + this);
			}
		if (this.isIncremental()) {
			/**
			 *  When total quantity is 1, the achievement is simply unlocked.
			 */
			if (totalQuantity == 1 && count > 0) {
				notifyUnlock();
			} else {
			// Converts event count into service steps, rounding up; e.g. count 3, incrementalSteps
			// 10, totalQuantity 4 gives ceil(30 / 4.0) = 8. The product is formed in int
			// arithmetic before the cast to double.
			int quantity = (int) Math.ceil((double) (count * incrementalSteps) / totalQuantity);
			// A zero count gives quantity 0, so nothing is sent.
			if (quantity > 0) {
					notify(Config.GoogleServiceAction.INCREMENT, quantity);
			}
		}
		}
	}

	@Override
	public String toString() {
		String s = id + ":" + productid + ":" + tasktype + ":" + target + ":" + action;
		return s;
	}

	public static void intializeAchivements() {
		// Makes repeat calls no-ops once the index has entries; if no incremental rows exist the
		// map stays empty and a later call rebuilds both collections.
		if (achievementsMap != null && achievementsMap.size() > 0)
			return;

		achievementsMap = new HashMap<String, Map<String, Map<String, List<Achievement>>>>();
		tcRankAchivement = new ArrayList<Achievement>();

		List<Achievement> achievements = AssetHelper.getAllAchievements();
		for (Achievement ach : achievements) {
			Map<String, Map<String, List<Achievement>>> targetMap;
			Map<String, List<Achievement>> actionMap;
			List<Achievement> achievementList;
			// Non-incremental rows never enter the index, so increment events cannot reach them.
			if (!ach.isIncremental()){
				tcRankAchivement.add(ach);
				continue;
			}
			// Creates whichever levels of the nested map are still missing for this row's keys,
			// then appends the row to its leaf list.
			if (achievementsMap.get(ach.tasktype) == null) {
				achievementList = new ArrayList<Achievement>(1);
				achievementList.add(ach);
				actionMap = new HashMap<String, List<Achievement>>(1);
				actionMap.put(ach.action, achievementList);
				targetMap = new HashMap<String, Map<String, List<Achievement>>>(1);
				targetMap.put(ach.target, actionMap);
				achievementsMap.put(ach.tasktype, targetMap);
			} else if (achievementsMap.get(ach.tasktype).get(ach.target) == null) {
				achievementList = new ArrayList<Achievement>(1);
				achievementList.add(ach);
				actionMap = new HashMap<String, List<Achievement>>(1);
				actionMap.put(ach.action, achievementList);
				achievementsMap.get(ach.tasktype).put(ach.target, actionMap);
			} else if (achievementsMap.get(ach.tasktype).get(ach.target).get(ach.action) == null) {
				achievementList = new ArrayList<Achievement>(1);
				achievementList.add(ach);
				achievementsMap.get(ach.tasktype).get(ach.target).put(ach.action, achievementList);
			} else {
				achievementsMap.get(ach.tasktype).get(ach.target).get(ach.action).add(ach);
			}
		}
	}

	public static void notifyGooglePlayAchievementsUnLock(String achievementId) {
	}

	public static void notifyGooglePlayAchievementsIncrements(String tasktype, Object target, Object action, int count) {
		if (!Config.ACHIEVEMENT_ENABLED)
			return;

		if (achievementsMap == null)
			return;

		Map<String, Map<String, List<Achievement>>> targetMap = achievementsMap.get(tasktype);
		if (targetMap == null)
			return;

		// Keys are built the way the index stores them: a UniqueKey's key, "NULL" for null,
		// otherwise toString.
		String targetStr = target == null ? "NULL" : target instanceof UniqueKey ? ((UniqueKey) target).getUniqueKey() : target.toString();
		Map<String, List<Achievement>> actionMap = targetMap.get(targetStr);
		if (actionMap == null)
			return;

		String actionStr = action == null ? "NULL" : action instanceof UniqueKey ? ((UniqueKey) action).getUniqueKey() : action.toString();
		List<Achievement> achList = actionMap.get(actionStr);

		if (achList != null && achList.size() > 0) {
			for (Achievement ach : achList) {
				ach.notifyIncrement(count);
			}
		}
	}

	public static void notifyGooglePlayAchivementsTCRank(int rank) {
		if (tcRankAchivement == null)
			return;
		for (Achievement ach : tcRankAchivement) {
			// Unlocks every rank achievement whose threshold is at least the rank; e.g. a
			// threshold of 10 unlocks for ranks 1 to 10. Repeated calls notify again.
			if (ach.totalQuantity >= rank)
				ach.notifyUnlock();
		}
	}
}
