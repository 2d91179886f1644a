/*
 * Lists the kinds of quest activity task and maps each kind to the DAO table that holds its task
 * rows. getActivityTask loads a task by id from that table. Several kinds share a table:
 * ASSET_ACTIVITY, SPEED_UP and ASSET_MOVE use asset activity tasks; ASSET_STATE and EXPANSION use
 * asset state tasks; UNLOCK_ASSET_TASK and EXPLORATION_TASK use exploration tasks.
 */
package com.draviria.animaltown.db.quests;

import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;

import java.sql.SQLException;

public enum ActivityTaskType {
	ASSET_ACTIVITY,
	ASSET_STATE,
	EXPANSION,
	EXPLORATION_TASK,
	RESOURCE_ACTIVITY,
	COLLECTABLE_ACTIVITY,
	GAME_EVENT,
	LEVEL_UP,
	SPEED_UP,
	WIDGET_ACTIVITY,
	CATEGORY_ACTIVITY,
	CATEGORY_STATE,
	GUIDED,
	UNLOCK_ASSET_TASK,
	ASSET_INSPECT,
	SINK_ACTIVITY,
	SOCIAL_ACTIVITY,
	QUEST_STATUS,
	MINI_GAME_ACTIVITY,
	POPUP_DESC,
	ASSET_MOVE;

	public String getName() {
		return Utility.toLowerCase(name());
	}

	/**
	 * Every current constant has a case; a constant added without one falls through and gets null.
	 * ORMLite's queryForId also gives null when no row has that id.
	 */
	public IActivityTask getActivityTask(int activityTaskId) {
		try {
			switch (this) {
			case ASSET_ACTIVITY:
			case SPEED_UP:
			case ASSET_MOVE:
				return AssetHelper.getAssetActivityTaskDao().queryForId(activityTaskId);
			case ASSET_STATE:
			case EXPANSION:
				return AssetHelper.getAssetStateTaskDao().queryForId(activityTaskId);
			case RESOURCE_ACTIVITY:
				return AssetHelper.getResourceActivityTaskDao().queryForId(activityTaskId);
			case UNLOCK_ASSET_TASK:
			case EXPLORATION_TASK:
				return AssetHelper.getExplorationTaskDao().queryForId(activityTaskId);
			case GAME_EVENT:
				return AssetHelper.getGameEventTaskDao().queryForId(activityTaskId);
			case LEVEL_UP:
				return AssetHelper.getLevelUpTaskDao().queryForId(activityTaskId);
			case WIDGET_ACTIVITY:
				return AssetHelper.getWidgetActivityTaskDao().queryForId(activityTaskId);
			case GUIDED:
				return AssetHelper.getGuidedTaskDao().queryForId(activityTaskId);
			case CATEGORY_ACTIVITY:
				return AssetHelper.getCategoryActivityTaskDao().queryForId(activityTaskId);
			case CATEGORY_STATE:
				return AssetHelper.getCategoryStateTaskDao().queryForId(activityTaskId);
			case COLLECTABLE_ACTIVITY:
				return AssetHelper.getCollectableActivityTaskDao().queryForId(activityTaskId);
				case ASSET_INSPECT:
					return AssetHelper.getAssetInspectTaskDao().queryForId(activityTaskId);
				case SINK_ACTIVITY:
					return AssetHelper.getSinkActivityTaskDao().queryForId(activityTaskId);
				case SOCIAL_ACTIVITY:
					return AssetHelper.getSocialActivityTaskDao().queryForId(activityTaskId);
				case QUEST_STATUS:
					return AssetHelper.getQuestStatusTaskDao().queryForId(activityTaskId);
				case MINI_GAME_ACTIVITY:
					return AssetHelper.getMiniGameActivityTaskDao().queryForId(activityTaskId);
				case POPUP_DESC:
					return AssetHelper.getPopupDescTaskDao().queryForId(activityTaskId);
			}
		} catch (SQLException e) {
			// The failure is logged and swallowed, so callers must handle a null task.
			EventLogger.QUESTS.error("Failed to get activity task", e);
		}
		return null;
	}
}
