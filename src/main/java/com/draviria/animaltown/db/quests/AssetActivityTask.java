/*
 * Maps a row of asset_activity_tasks, which pairs an asset with an activity as the target and
 * action of a quest task; ActivityTaskType loads it for ASSET_ACTIVITY, SPEED_UP and ASSET_MOVE.
 * The foreign fields are not auto-refreshed, so ORMLite fills only their ids, and getTarget and
 * getAction resolve full objects through AssetHelper. Activation always succeeds, restore never
 * activates, and the lifecycle callbacks do nothing.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.support.AssetHelper;

@DatabaseTable(tableName = "asset_activity_tasks")
public class AssetActivityTask extends BaseDaoEnabled<AssetActivityTask, Integer>
		implements IActivityTask<Asset, Activity> {

    // POJO attributes
    @DatabaseField(columnName = "asset_activity_task_id", id = true)
    private int id;

    @DatabaseField(columnName = "asset_id", foreign = true)
    private Asset asset;

    @DatabaseField(columnName = "activity_id", foreign = true)
    private Activity activity;

    /**
     * Needed by ormlite
     */
    public AssetActivityTask() {
    }

    public AssetActivityTask(int id, Asset asset, Activity activity) {
        super();
        this.id = id;
        this.asset = asset;
        this.activity = activity;
    }

    // IActivityTask implementation.

    @Override
	public Asset getTarget() {
	    return AssetHelper.getAsset(asset.id);
	}
    
    @Override
	public Activity getAction() {
	    return AssetHelper.getActivity(activity.id);
	}
    
    @Override
	public int getInitialQuantity(ActivityTaskType activityTaskType) {
        // Starting progress is the asset's current helper actor count, or 0 when the asset has no
        // Helper.
        Helper helper = AssetHelper.getHelper(asset.id);
        if (helper != null)
            return helper.countHelperActors();
        else
            return 0;
	}
    
    @Override
	public QuestTask.TaskMap<Asset, Activity> getNewTaskMap() {
	    return new QuestTask.TaskMap<Asset, Activity>();
	}
    
    @Override
    public boolean activate(ActivityTaskType type, int quantity, QuestTask questTask) {
        // The quest task is ignored; this delegates to the two-argument form, which always returns
        // true.
        return activate(type, quantity);
    }

	@Override
	public void onFinish(int quantity) {
	}
	
	@Override
	public String getTargetId() {
	    // Resolves through getTarget, so the id comes from the AssetHelper copy rather than the
	    // bare foreign reference.
	    return getTarget().id;
	}

	@Override
	public boolean activate(ActivityTaskType type, int quantity) {
		return true;
	}
	
	@Override
	public void onComplete(ActivityTaskType type) {
	}
	@Override
	public void onReturningHome() {
	}

	@Override
	public void onVisitingNeighbor() {
	}
	
	@Override
	public boolean activateOnRestore(ActivityTaskType type, int quantity, QuestTask questTask) {
		// Returning false means the task is never activated when restored.
		return false;
	}
    
}
