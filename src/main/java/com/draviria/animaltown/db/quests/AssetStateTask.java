/*
 * Quest task tied to one asset state, stored in "asset_state_tasks"; its count_all column chooses
 * how starting progress is counted and whether activation asks ExpansionHandler to prioritize the
 * state. The foreign state loads lazily on first use, and activate sets an in-memory flag that
 * onFinish reads to undo the prioritization.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.ExpansionHandler;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.UserAsset;

@DatabaseTable(tableName = "asset_state_tasks")
public class AssetStateTask extends BaseDaoEnabled<AssetStateTask, Integer>  implements IActivityTask<Asset, AssetState> {

	@DatabaseField(columnName = "asset_state_task_id", id = true)
	private int id;
	
	@DatabaseField(columnName = "asset_state_id", foreign = true)
	private AssetState assetState;

	@DatabaseField(columnName = "count_all")
	private int countAll = 0;
	
	private boolean isExpansion = false;
	
	public AssetStateTask() {}
	
	private enum AssetStateTaskType {
		COUNT_NEW,
		COUNT_ALL,
		EXPANSION;
	}
	
	/**
	 * count_all 0 gives COUNT_ALL, -1 gives COUNT_NEW and any other value gives EXPANSION;
	 * expansion activation can move a task into EXPANSION by raising countAll.
	 */
	private AssetStateTaskType getType() {
		switch (countAll) {
			case 0:
				return AssetStateTaskType.COUNT_ALL;
			case -1:
				return AssetStateTaskType.COUNT_NEW;
			default:
				return AssetStateTaskType.EXPANSION;
		}
	}
	
	private AssetState getAssetState() {
		// ORMLite fills a foreign field with only its id, so a null name means the state is not
		// loaded yet, and the full copy from AssetHelper replaces it.
		if(assetState.name == null)
			assetState = AssetHelper.getAssetState(assetState.id);
		return assetState;
	}
	
	@Override
	public Asset getTarget() {
		return getAssetState().getAsset();
	}

	@Override
	public AssetState getAction() {
		return getAssetState();
	}

	@Override
	public int getInitialQuantity(ActivityTaskType taskType) {
		int initialQty = 0;
		// Sums the user's counts over every state after this one; a COUNT_NEW task starts at 0.
		if(getType() == AssetStateTaskType.COUNT_ALL || getType() == AssetStateTaskType.EXPANSION) {
			for(AssetState state : AssetState.getAfterStates(getAssetState())) {
				initialQty += UserAsset.getAssetStateCount(state);
			}
		}
		return initialQty;
	}

	@Override
	public QuestTask.TaskMap<Asset, AssetState> getNewTaskMap() {
		return new QuestTask.TaskMap<Asset, AssetState>();
	}
	
	@Override
	public boolean activate(ActivityTaskType taskType, int questPriority) {
		// The flag is not stored in the table, so a task read from the database deprioritizes
		// nothing in onFinish until activate has run.
		isExpansion = taskType == ActivityTaskType.EXPANSION;
		if(isExpansion) {
			// Example: a countAll of 0 or -1 becomes 1, so getType then reports EXPANSION and
			// getInitialQuantity sums the after-states, even for a former COUNT_NEW task.
			if(countAll <= 0)
				countAll = 1;
			ExpansionHandler.prioritize(getAction(), questPriority, countAll);
		}
		return true;
	}
	
	@Override
	public boolean activate(ActivityTaskType taskType, int questPriority, QuestTask questTask) {
		isExpansion = taskType == ActivityTaskType.EXPANSION;
		if(isExpansion) {
			QuestStatus questStatus = questTask.getQuest().getStatus();
			// Expired quests skip prioritization, yet isExpansion is still set, so onFinish still
			// calls deprioritize for them.
			switch (questStatus) {
				case USER_EXPIRED:
				case READY_FOR_ACTUAL_EXPIRY:
					break;
				default:
					if(countAll <= 0)
						countAll = 1;
					ExpansionHandler.prioritize(getAction(), questPriority, countAll);
					break;
			}
		}
		return true;
	}

	@Override
	public boolean activateOnRestore(ActivityTaskType taskType, int questPriority, QuestTask questTask) {
		return activate(taskType, questPriority);
	}

	@Override
	public void onVisitingNeighbor() {}

	@Override
	public void onReturningHome() {}
	
	@Override
	public void onFinish(int questPriority) {
		if(isExpansion)
			ExpansionHandler.deprioritize(getAction(), questPriority);
	}
	
	@Override
	public void onComplete(ActivityTaskType taskType) {}

	@Override
	public String getTargetId() {
		return getTarget().id;
	}
	
	public int getCountAll() {
		return countAll;
	}
	
}
