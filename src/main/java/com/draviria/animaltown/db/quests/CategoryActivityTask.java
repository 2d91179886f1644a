/*
 * Quest task pairing an asset category with an activity, stored in "category_activity_tasks". It
 * keeps only ids from the foreign columns and resolves full objects through AssetHelper on each
 * call. It has no side effects on activation, finish or completion, starts at zero progress and
 * declines reactivation on restore.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.support.AssetHelper;

@DatabaseTable(tableName = "category_activity_tasks")
public class CategoryActivityTask extends BaseDaoEnabled<CategoryActivityTask, Integer>  implements IActivityTask<AssetCategory, Activity> {

	@DatabaseField(columnName = "category_activity_task_id", id = true)
	private int id;
	
	@DatabaseField(columnName = "asset_category_id", foreign = true)
	private AssetCategory assetCategory;
	
	@DatabaseField(columnName = "activity_id", foreign = true)
	private Activity activity;
	
	public CategoryActivityTask() {}
	
	public CategoryActivityTask(int id, AssetCategory assetCategory, Activity activity) {
		this.id = id;
		this.assetCategory = assetCategory;
		this.activity = activity;
	}
	
	@Override
	public AssetCategory getTarget() {
		// Each call looks the category up again by id, so the result comes from AssetHelper rather
		// than the id-only foreign field.
		return AssetHelper.getAssetCategory(assetCategory.id);
	}

	@Override
	public Activity getAction() {
		return AssetHelper.getActivity(activity.id);
	}

	@Override
	public int getInitialQuantity(ActivityTaskType taskType) {
		return 0;
	}
	
	@Override
	public boolean activate(ActivityTaskType taskType, int questPriority) {
		return true;
	}
	
	@Override
	public QuestTask.TaskMap<AssetCategory, Activity> getNewTaskMap() {
		return new QuestTask.TaskMap<AssetCategory, Activity>();
	}

	@Override
	public boolean activate(ActivityTaskType taskType, int questPriority, QuestTask questTask) {
		return activate(taskType, questPriority);
	}
	
	@Override
	public boolean activateOnRestore(ActivityTaskType taskType, int questPriority, QuestTask questTask) {
		// Restore reports false, while both activate overloads report true, so restore is the one
		// path where this task is not reactivated.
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
		// getTarget runs the lookup up to twice; when no category is found, an empty id is
		// returned instead of dereferencing null.
		if (this.getTarget() != null) {
			return this.getTarget().id;
		}

		else {
			return "";
		}
	}
	
}
