/*
 * Quest task asking for assets of one category to reach a named state, stored in
 * "category_state_tasks". The action is a state name rather than an AssetState because each asset
 * in the category has its own states, so getInitialQuantity resolves the name per asset through
 * AssetHelper. The boolean count_all chooses between counting assets already past that state and
 * starting from zero.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.UserAsset;

@DatabaseTable(tableName = "category_state_tasks")
public class CategoryStateTask extends BaseDaoEnabled<CategoryStateTask, Integer>  implements IActivityTask<AssetCategory, String> {

	@DatabaseField(columnName = "category_state_task_id", id = true)
	private int id;
	
	@DatabaseField(columnName = "asset_category_id", foreign = true)
	private AssetCategory assetCategory;
	
	@DatabaseField(columnName = "category_state_name")
	private String categoryStateName;

	/**
	 * True by default; true maps to COUNT_ALL and false to COUNT_NEW.
	 */
	@DatabaseField(columnName = "count_all")
	private boolean countAll = true;
	
	public CategoryStateTask() {}
	
	private enum CategoryStateTaskType {
		COUNT_NEW,
		COUNT_ALL;
	}
	
	public CategoryStateTask(int id, AssetCategory assetCategory, String categoryStateName, boolean countAll) {
		this.id = id;
		this.assetCategory = assetCategory;
		this.categoryStateName = categoryStateName;
		this.countAll = countAll;
	}

	private CategoryStateTaskType getType() {
		return countAll ? CategoryStateTaskType.COUNT_ALL : CategoryStateTaskType.COUNT_NEW;
	}
	
	private AssetCategory getAssetCategory() {
		// Refetches by id on every call and overwrites the field, so the foreign reference only
		// needs its id set.
		assetCategory = AssetHelper.getAssetCategory(assetCategory.id);
		return assetCategory;
	}
	
	@Override
	public AssetCategory getTarget() {
		return getAssetCategory();
	}

	@Override
	public String getAction() {
		return categoryStateName;
	}

	@Override
	public int getInitialQuantity(ActivityTaskType taskType) {
		int initialQty = 0;
		if (getType() == CategoryStateTaskType.COUNT_ALL) {
			// Example: with three category assets, where one has no state, one is in a state after
			// the named state and one is in a state before it, the stateless one is skipped and
			// the result is 1.
			for (UserAsset userAsset : UserAsset.getUserAssetForCategory(getAssetCategory())) {
				AssetState userAssetState = userAsset.getState();
				if (userAssetState == null)
					continue;
				if (userAssetState.isAfter(AssetHelper.getStateFromStateName(userAsset.getAsset(), categoryStateName), true)) {
					initialQty += 1;
				}
			}
		}
		return initialQty;
	}
	
	@Override
	public boolean activate(ActivityTaskType taskType, int questPriority) {
		return true;
	}
	
	@Override
	public QuestTask.TaskMap<AssetCategory, String> getNewTaskMap() {
		return new QuestTask.TaskMap<AssetCategory, String>();
	}

	@Override
	public boolean activate(ActivityTaskType taskType, int questPriority, QuestTask questTask) {
		return activate(taskType, questPriority);
	}

	@Override
	public boolean activateOnRestore(ActivityTaskType taskType, int questPriority, QuestTask questTask) {
		// Restore reports false, while a direct activate reports true.
		return false;
	}

	@Override
	public void onVisitingNeighbor() {}

	@Override
	public void onReturningHome() {}

	@Override
	public void onComplete(ActivityTaskType taskType) {}
	
	@Override
	public void onFinish(int questPriority) {}

	@Override
	public String getTargetId() {
		return getTarget().id;
	}
	
}
