/*
 * Ties a quest task to the single placed copy of an asset whose actor is a SinkActor. While the
 * quest task is unfinished, it passes the row's sink state, cost, rewards and reward state to that
 * actor. The actor is found once and cached. Finishing, visiting a neighbour or returning home
 * clears the cache, so the next activateWithQuestData looks it up again. Completion tells the
 * actor to reset its sink parameters. The action is the activity of the asset state named by
 * rewardState.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.actors.SinkActor;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.UserAsset;

import java.util.List;

@DatabaseTable(tableName = "sink_activity_tasks")
public class SinkActivityTask extends BaseDaoEnabled<SinkActivityTask, Integer> implements IActivityTask<Asset, Activity> {

    @DatabaseField(columnName = "sink_activity_task_id", id = true) private int id;
    @DatabaseField(columnName = "asset_id", foreign = true) private Asset asset;

    @DatabaseField(columnName = "reward_state") private String rewardState;
    @DatabaseField(columnName = "sink_state") private String sinkState;
    @DatabaseField private String cost;
    @DatabaseField private String rewards;

    private Activity activity = null;
    private SinkActor backedActor = null;

    @Override
    public Asset getTarget() {
        return AssetHelper.getAsset(asset.id);
    }

    @Override
    public Activity getAction() {
        if (activity == null) {
            // Resolved from the asset state named by rewardState on first use and then cached, so
            // later changes to that column are not seen.
            activity = AssetHelper.getAssetStateFromState(getTarget(), rewardState).getActivity();
        }
        return activity;
    }

    @Override
    public QuestTask.TaskMap<Asset, Activity> getNewTaskMap() {
        return new QuestTask.TaskMap<Asset, Activity>();
    }

    /**
     * Returns false when the user owns no copy of the asset, or more than one. Otherwise it
     * returns true, even when the quest task is already completed and nothing is pushed to the
     * actor.
     */
    public boolean activateWithQuestData(ActivityTaskType type, int quantity, QuestTask questTask) {
        if (backedActor == null) {
            List<UserAsset> userAssets = UserAsset.getUserAssetsbyAssetId(asset.id);
            if (userAssets.size() == 0) return false;
            if (userAssets.size()>1) {
                try {
                    // The exception is created only so that its stack trace is printed; the method
                    // then returns false without caching an actor.
                    throw new IllegalStateException("Maximum number of "+asset.id+"s allowed is 1");
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
            backedActor = (SinkActor) userAssets.get(0).associatedActor;
        }
        if(backedActor!=null&&!questTask.isCompleted()){
            backedActor.populateSinkParams(sinkState, cost, rewards, rewardState, questTask);
        }
        return true;
    }

    @Override
    public boolean activate(ActivityTaskType type, int quantity, QuestTask questTask) {
        return activate(type, quantity);
    }

    @Override
    public void onFinish(int score) {
        // Dropping the actor forces a fresh lookup on the next activation.
        backedActor = null;
    }

    @Override
    public void onComplete(ActivityTaskType type) {
        if(backedActor!=null){
            backedActor.initializeSinkParams();
        }
    }

    @Override
    public boolean activate(ActivityTaskType type, int quantity) {
        return true;
    }

    @Override
    public int getInitialQuantity(ActivityTaskType type) {
        return 0;
    }

    @Override
    public boolean activateOnRestore(ActivityTaskType type, int quantity, QuestTask task) {
        return false;
    }

    @Override
    public String getTargetId() {
        return getTarget().id;
    }

    public String getCost(){
        return cost;
    }

    @Override
    public void onVisitingNeighbor() {
        backedActor = null;
    }

    @Override
    public void onReturningHome() {
        backedActor = null;
    }


}
