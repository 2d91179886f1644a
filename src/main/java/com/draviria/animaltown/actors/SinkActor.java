/*
 * Runs a sink asset: the player pays its resource cost to move it through its states, optionally
 * for quest tasks that bring their own cost, reward and state strings. sinkParamsExtraMap holds
 * one map per parameter kind, keyed by quest task. The null key holds defaults built from the
 * asset's costs after placement. The head of questTaskList is the current quest, and
 * populateCostMaps rebuilds resourceCostMap from that quest's cost string. Costs are charged when
 * a helper arrives and refunded on cancel; at a quest's reward state its rewards are thrown and
 * the quest is dropped.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Doober;
import com.draviria.animaltown.ui.popups.EveryonebusyPopup;
import com.draviria.animaltown.ui.popups.ExploreSinkerPopUp;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SinkActor extends AnimationActor {
  /**
   * Outer key is the parameter kind and inner key the quest task; HashMap allows the null task
   * key, which carries the default, non-quest parameters.
   */
  protected Map<SinkParamsWithQuestTask, Map<QuestTask,String>> sinkParamsExtraMap = new HashMap<SinkParamsWithQuestTask, Map<QuestTask,String>>();
    /**
     * Holds only the current quest's costs, all positive; getResourceCostMap turns it into
     * deduction or refund maps.
     */
    protected Map<DbResource.Resource, Integer> resourceCostMap = new HashMap<DbResource.Resource, Integer>();
    protected Map<String, Integer> collectableCostMap = new HashMap<String, Integer>();
    /**
     * Quests using this sink in the order they were added; index 0 is the one whose parameters are
     * active.
     */
    protected List<QuestTask> questTaskList = null;

    public SinkActor(String name, TextureAsset texture, TextureAsset buildAssetTextureSet, UserAsset userAsset, TileActor tileActor, boolean isGroundTileSizeBasedScalingRequired) {
        super(name, texture, buildAssetTextureSet, userAsset, tileActor, isGroundTileSizeBasedScalingRequired);
    }

    protected  enum SinkParamsWithQuestTask {
        SINK_STATE,
        REWARD_STATE,
        SINK_COST,
        SINK_REWARDS,
    }

    private static final String SINK_EXPANSION_INDEX = "sinkExpansionCount";

    /**
     * Set from the part after '@' in a cost value, so "1@1" gives 1; left unchanged when no value
     * has an '@'.
     */
    int costCnt = 0;

    /**
     * A missing preference is stored as 0 before returning 0; otherwise the stored string must
     * parse as an integer. The key is fixed, so every sink shares this index.
     */
    protected static int getSinkExpansionIndex() {
        String index = User.getPreference(SINK_EXPANSION_INDEX);
        if(index == null) {
            setSinkExpansionIndex(0);
            return 0;
        }
        return Integer.parseInt(index);
    }

    protected static void setSinkExpansionIndex(int index) {
        User.setPreference(SINK_EXPANSION_INDEX, index);
    }


    @Override
    public void afterPlace(UserAsset userAsset)
    {
        super.afterPlace(userAsset);
        initializeSinkParams();
    }

  /**
   * Builds the default cost string by prepending each cost's absolute name and quantity as
   * "name:quantity|". Costs wood 2 then stone 3 give "stone:3|wood:2|". With no costs it falls
   * back to "axe:1", and a HotBalloonActor always uses "axe:1@1". The result is stored under the
   * null quest key with empty rewards.
   */
  public void initializeSinkParams() {
        clearPvt();
         Activity activity = AssetHelper.getActivity(Config.DEFAULT_SINK_ACTIVITY);
         String activityState = AssetHelper.getAssetState(userAsset.getAsset().id, activity.id).state;
         List<AssetCost> costs = userAsset.getAsset().getCosts();
         String resourceString = "";
         if (costs != null) {
             for (AssetCost assetCost : costs) {
                 resourceString = assetCost.getResource().getAbsoluteName() + ":" + assetCost.quantity + "|" + resourceString;
             }
         }
            if(resourceString.equals("")) {
              resourceString = "axe:1";
         }
       if(this instanceof HotBalloonActor) {
         resourceString = "axe:1@1";
       }
      populateSinkParams(activityState, resourceString, "", "", null);
  }

    /**
     * A later call for the same task replaces its four entries, and a null task updates the
     * defaults but is never queued. Costs are rebuilt from the list head, so adding a second quest
     * leaves the first quest's costs active.
     */
    public void populateSinkParams(String sinkState, String sinkCost, String sinkReward, String rewardState, QuestTask questTask) {
        clearOtherThanSinkParam();

        Map<QuestTask,String> sinkCostMap = sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_COST);
        Map<QuestTask,String> sinkRewardMap = sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_REWARDS);
        Map<QuestTask,String> sinkRewardStateMap = sinkParamsExtraMap.get(SinkParamsWithQuestTask.REWARD_STATE);
        Map<QuestTask,String> sinkStateMap = sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_STATE);

        if(sinkCostMap == null) {
            sinkCostMap = new HashMap<QuestTask, String>();
            sinkParamsExtraMap.put(SinkParamsWithQuestTask.SINK_COST, sinkCostMap);
        }
        if(sinkRewardMap == null) {
            sinkRewardMap = new HashMap<QuestTask, String>();
            sinkParamsExtraMap.put(SinkParamsWithQuestTask.SINK_REWARDS, sinkRewardMap);
        }
        if(sinkRewardStateMap == null) {
            sinkRewardStateMap = new HashMap<QuestTask, String>();
            sinkParamsExtraMap.put(SinkParamsWithQuestTask.REWARD_STATE, sinkRewardStateMap);
        }
        if(sinkStateMap == null) {
            sinkStateMap = new HashMap<QuestTask, String>();
            sinkParamsExtraMap.put(SinkParamsWithQuestTask.SINK_STATE, sinkStateMap);
        }

        // populate maps
        sinkCostMap.put(questTask, sinkCost);
        sinkRewardMap.put(questTask, sinkReward);
        sinkRewardStateMap.put(questTask, rewardState);
        sinkStateMap.put(questTask, sinkState);

        if(questTaskList == null) {
            questTaskList =  new ArrayList<QuestTask>();
        }
        if(questTask != null) {
            questTaskList.add(questTask);
        }

        populateCostMaps();
    }

    /**
     * Needs the SINK_COST map to exist, so populateSinkParams must have run first.
     */
    protected void populateCostMaps() {
        Map<QuestTask,String> sinkCostMap = sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_COST);

        // With no quests queued, the null-keyed default cost string is decoded.
        QuestTask currentQuest = questTaskList != null && questTaskList.size() > 0 ? questTaskList.get(0):null;
        String rawCostMap = sinkCostMap.get(currentQuest);
        Map<String, String> costMap = Utility.decodeString(rawCostMap);
        String currResName, valueString;  // eg AXE:1 or AXE:1@1
        for(String rKey : costMap.keySet()) {
            // Collectable keys are skipped, so only resource costs reach resourceCostMap.
            if (!rKey.contains(Config.COLLECTABLE_SUFFIX)) {  // for non-collectable :
                currResName = costMap.get(rKey);
                valueString = costMap.get(rKey);  int index;
                // Only an '@' after the first character splits the value into quantity and count.
                if((index= currResName.indexOf("@")) > 0) {   // value after '@' is the cost count
                    valueString = currResName.substring(0,index);
                    currResName = currResName.substring(index+1,currResName.length());
                    costCnt = Integer.parseInt(currResName);
                }

                // Zero or negative quantities are left out, so they are neither charged nor
                // checked.
                if (Integer.parseInt(valueString) > 0)
                    resourceCostMap.put(DbResource.findByResourceId(rKey), Integer.parseInt(valueString));
            }
        }
    }

    @Override
    public boolean checkPreConditionsOnly(boolean fromMenu) {
        if (!super.checkPreConditionsOnly(fromMenu)) {
            return false;
        }
        // A free helper near the base tile is required; otherwise the busy popup is queued and the
        // action stops.
        if (Helper.getNearestFreeHelper(this.getBasePrimaryTile()) == null) {
            PopupGroup.getInstance().addPopUp(new EveryonebusyPopup());
            return false;
        }
        return true;
    }

    @Override
    public boolean checkPreConditionsAndStartStateTransition(boolean fromMenu) {
        if (!checkPreConditionsOnly(fromMenu)) {
            return false;
        }
        QuestTask currentQuest = questTaskList != null && questTaskList.size() > 0 ? questTaskList.get(0):null;
        Map<QuestTask,String> sinkStateMap = sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_STATE);

        // Payment starts only on a menu tap with no helper assigned and the sink in the current
        // quest's sink state. Both branches return false, so the parent never starts a transition
        // from here.
        if(Helper.getAssignedHelper(this) == null && fromMenu && this.userAsset.getState().state.equals(sinkStateMap.get(currentQuest)))
        {
            // The balloon checks that the user can afford the cost, then deducts it and shows the
            // activity status; other sinks open the sinker popup with the cost map.
            if(this instanceof HotBalloonActor) {
                if(checkAndShowJamPopUp()) {
                    deductCostsAndStartStateTransition();
                    activityStatus.setVisible(true);
                }
            }else {
                   // don't start state transition here; the popup handles it.
                ExploreSinkerPopUp.get(this, resourceCostMap);
            }
            return false;

        }
        else if (userAsset.getState().name.equals(AssetState.LAST_STATE_NAME)) {

            // The last state starts its transition with no resource map.
            startStateTransition(null);
            return true;
        }
        return super.checkPreConditionsAndStartStateTransition(fromMenu);
    }

    public void deductCostsAndStartStateTransition() {
        for (String collectable : collectableCostMap.keySet()) {
        }
        // Because fromMenu is false, the paying branch above is skipped and the call falls through
        // to the last-state or parent path; the costs are then deducted through a negated map.
        checkPreConditionsAndStartStateTransition(false);
        User.updateResourceCount(getResourceCostMap(-1));
    }

    @Override
    public void helperReached(HelperActor helper, Map<DbResource.Resource, Integer> resourceCosts) {

      QuestTask currentQuest = questTaskList != null && questTaskList.size() > 0 ? questTaskList.get(0):null;
      Map<QuestTask,String> sinkStateMap = sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_STATE);

        // Costs are charged as negative amounts only in the current quest's sink state; any other
        // state hands the parent null.
        super.helperReached(helper, this.userAsset.getState().state.equals(sinkStateMap.get(currentQuest)) ? getResourceCostMap(-1) : null);
    }

    @Override
    protected void afterStateTransition(AssetState oldState, AssetState newState, Map<DbResource.Resource, Integer> map, int count) {
        // The default reward map is empty; only the current quest's reward state replaces it with
        // the thrown rewards.
        Map<DbResource.Resource,Integer> rewardResourceMap = User.getNewResourceDifferenceMap();

        QuestTask currentQuest = questTaskList != null && questTaskList.size() > 0 ? questTaskList.get(0):null;
        Map<QuestTask,String> sinkRewardStateMap = sinkParamsExtraMap.get(SinkParamsWithQuestTask.REWARD_STATE);

        // Reaching the last state advances the shared expansion index by one.
        if(userAsset.getState().isLastState()) {
            setSinkExpansionIndex(getSinkExpansionIndex()+1);
        }

       // shouldThrowRewards returns true here and is the hook a subclass can override to skip
       // rewards.
       if(shouldThrowRewards() && this.userAsset.getState().state.equals(sinkRewardStateMap.get(currentQuest))) {
           rewardResourceMap = throwQuestDrivenItems();
            currentQuest = questTaskList != null && questTaskList.size() > 0 ? questTaskList.get(0):null;
            // The null-keyed defaults are never removed, so with no quest the sink keeps its
            // default parameters. After the head is removed, costs are rebuilt from the next
            // quest, or from the defaults when none remain, and the expansion index resets to 0.
            if(currentQuest != null) {
                QuestTask.notifyAction(ActivityTaskType.SINK_ACTIVITY, userAsset.getAsset(), userAsset.getState().getActivity(), currentQuest);
                // clear current quest from the param maps
                sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_COST).remove(currentQuest);
                sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_REWARDS).remove(currentQuest);
                sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_STATE).remove(currentQuest);
                sinkParamsExtraMap.get(SinkParamsWithQuestTask.REWARD_STATE).remove(currentQuest);
                   questTaskList.remove(0);
                   clearOtherThanSinkParam();
                   populateCostMaps();
                setSinkExpansionIndex(0);
            }
        }
        super.afterStateTransition(oldState, newState, rewardResourceMap, count);
    }

    /**
     * Decodes the current quest's reward string, which is empty for the defaults. Each resource
     * reward goes into the returned map, and happiness is also added to this asset's count. Items
     * for which getDoober returns non-null are popped out together.
     */
    protected Map<DbResource.Resource, Integer> throwQuestDrivenItems() {
        Map<DbResource.Resource,Integer> rewardResourceMap = User.getNewResourceDifferenceMap();
        Map<QuestTask,String> sinkRewardMap = sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_REWARDS);

        QuestTask cardQuest = questTaskList != null && questTaskList.size() > 0 ? questTaskList.get(0):null;
        Map<String, String> rewardsMap = Utility.decodeString(sinkRewardMap.get(cardQuest));
        Set<Doober> doobers = new HashSet<Doober>();
        for (String reward : rewardsMap.keySet()) {
            IGameItem gameItem = AssetHelper.getIGameItem(reward);
            int quantity =  Integer.parseInt(rewardsMap.get(reward));
            if (gameItem.getGameItemType().equals(IGameItem.GameItemType.RESOURCE) ) {
                DbResource res = (DbResource) gameItem;
                if (res.getResource().equals(DbResource.Resource.HAPPINESS)) {
                    this.userAsset.addHappinessCount(quantity);
                }
                rewardResourceMap.put(res.getResource(), quantity);
            }
            Doober doober = Doober.getDoober(gameItem,quantity);
            if (doober != null) {
                doobers.add(doober);
            }
        }
        popOutDoobers(doobers);
        return rewardResourceMap;
    }

    @Override
    public void cancelStateTransition(Map<DbResource.Resource, Integer> map) {
        QuestTask currentQuest = questTaskList != null && questTaskList.size() > 0 ? questTaskList.get(0):null;
        Map<QuestTask,String> sinkStateMap = sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_STATE);

        // Refunds costs as positive amounts only in the current quest's sink state, mirroring
        // helperReached; the animations are then reset to the current state.
        super.cancelStateTransition(this.userAsset.getState().state.equals(sinkStateMap.get(currentQuest)) ? getResourceCostMap(1) : null);
        resetStateAnimations(this.userAsset.getState());
    }

    /**
     * Example: a cost of axe 1 with modifier -1 gives axe -1 for a deduction, and with +1 gives
     * axe 1 for a refund.
     */
    protected Map<DbResource.Resource, Integer> getResourceCostMap(int modifier) { // each resource cost multiplied by modifier
        Map<DbResource.Resource, Integer> resCostMap = User.getNewResourceDifferenceMap();
        for (DbResource.Resource res : resourceCostMap.keySet()) {
            resCostMap.put(res, resourceCostMap.get(res) * modifier);
        }
        return resCostMap;
    }

    /**
     * Empties only the two cost maps; sinkParamsExtraMap and questTaskList are kept.
     */
    private void clearPvt() {
        resourceCostMap.clear();
        collectableCostMap.clear();
    }

    private void clearOtherThanSinkParam() {
        resourceCostMap.clear();
        collectableCostMap.clear();
    }

    /**
     * Stops at the first resource the user holds fewer of than its cost, shows a jam popup for it
     * and returns false; true means every listed cost can be paid.
     */
    public boolean checkAndShowJamPopUp() {
        for (DbResource.Resource resname: resourceCostMap.keySet())
        {
            if (User.getResourceCount(resname) < resourceCostMap.get(resname)) {
                JamPopup.show(userAsset.getAsset(), resname, resourceCostMap.get(resname), JamPopup.JamPopupSource.RESOURCE_SINK, "", "");
                return false;
            }
        }
        return true;
    }

    boolean shouldThrowRewards() {
        return true;
    }
}
