/*
 * Links a quest to an asset state: the target is that state's asset and the action is the state
 * itself. Initial progress comes from UserAsset's exploration count, or from pushing the user's
 * assets already in that state through their transition. The three-argument activate must run
 * before getInitialQuantity so the required quantity can cap that loop. getExpansionCount draws a
 * weighted random expansion count once per asset state and keeps it in user preferences.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.DistributedProbabilityModel;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "exploration_tasks")
public class ExplorationTask extends BaseDaoEnabled<ExplorationTask, Integer> implements IActivityTask<Asset, AssetState> {
    @DatabaseField(columnName = "exploration_task_id", id = true)
    private int id;

    @DatabaseField(columnName = "target_asset_id", foreign = true)
    private Asset targetAsset;

    @DatabaseField(columnName = "asset_state_id", foreign = true)
    private AssetState assetState;

    @DatabaseField(columnName = "count_all")
    private int countAll = 0;

    //store to initialize quest task in activate function
    private int requiredQuantity = 0;

    /**
     * Reloads the asset state by id on each call and stores the result back in the field, so
     * callers get the AssetHelper copy rather than the foreign field as loaded.
     */
    private AssetState getAssetState() {
        this.assetState = AssetHelper.getAssetState(this.assetState.id);
        return this.assetState;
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
    public int getInitialQuantity(ActivityTaskType activityType) {
        // Exploration tasks count through UserAsset alone, with no transitions triggered.
        if (activityType == ActivityTaskType.EXPLORATION_TASK) {
            return UserAsset.getAllExplorationAsset(getAssetState());
        }
        int completedTaskCount = 0;
        List<UserAsset> userAssetList = UserAsset.getUserAssetsbyAssetId(getTargetId());
        if (userAssetList != null && userAssetList.size() > 0) {
            // complete the transition of assets already in the task state, stopping once the count reaches the required quantity
            for (UserAsset userAsset : userAssetList) {
                // Each matching asset is moved through its state transition at once, so it counts
                // as progress already made.
                if (userAsset.getState().equals(getAssetState())) {
                    userAsset.associatedActor.initializeStateTransitions();
                    userAsset.associatedActor.startStateTransition(null);
                    userAsset.associatedActor.completeStateTransition();
                    completedTaskCount++;
                }
                // Checked after every asset, so the loop stops once requiredQuantity assets are
                // done; with 2 required and 3 matching assets, only the first 2 transition.
                if (completedTaskCount == this.requiredQuantity) {
                    break;
                }
            }
        }
        return completedTaskCount;
    }

    @Override
    public QuestTask.TaskMap<Asset, AssetState> getNewTaskMap() {
        return new QuestTask.TaskMap<Asset, AssetState>();
    }

    @Override
    public boolean activate(ActivityTaskType activityType, int quantity, QuestTask questTask) {
        // Keeps the quest task's required quantity for the cap in getInitialQuantity.
        this.requiredQuantity = questTask.requiredQuantity;
        return true;
    }

    @Override
    public boolean activate(ActivityTaskType activityType, int quantity) {
        return true;
    }

    @Override
    public boolean activateOnRestore(ActivityTaskType activityType, int quantity, QuestTask questTask) {
        // Restoring goes through the two-argument activate, so requiredQuantity is not taken from
        // questTask here.
        return activate(activityType, quantity);
    }

    @Override
    public void onComplete(ActivityTaskType activityType) {

    }

    @Override
    public void onVisitingNeighbor() {

    }

    @Override
    public void onReturningHome() {

    }

    @Override
    public String getTargetId() {
        return getTarget().id;
    }

    @Override
    public void onFinish(int amountComplete) {
    }

    /**
     * Prefix for both the preference key, built with the asset state id, and the featured reward
     * key, built with the target asset id.
     */
    private String KEY = "exploration";

    public int getExpansionCount() {
        String expansionCount = User.getPreference(KEY + "_" + getAssetState().id);
        // With no stored value, one featured reward is picked with chance weighted by its
        // probability. Its quantity is saved as text and returned, so later calls give the same
        // number.
        if (expansionCount == null) {
            List<FeatureReward> featuredRewardList = AssetHelper.getFeaturedRewards(KEY +"_" + targetAsset.id);
            List<Float> probabilities = new ArrayList<Float>();
            for (FeatureReward featureReward : featuredRewardList) {
                Float probability = featureReward.probability;
                probabilities.add(probability);
            }

            DistributedProbabilityModel distributedProbabilityModel = new DistributedProbabilityModel(probabilities, false);
            FeatureReward featuredReward = featuredRewardList.get(distributedProbabilityModel.getNextIndex());
            expansionCount = featuredReward.quantity + "";
            User.setPreference(KEY + "_" + getAssetState().id, expansionCount);
            return featuredReward.quantity;
        }
        return Integer.parseInt(expansionCount);
    }
}
