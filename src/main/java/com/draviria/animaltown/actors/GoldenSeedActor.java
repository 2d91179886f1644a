/*
 * Gives golden seed assets one weighted random reward on harvest. When transitions are set up, it
 * builds a probability model for each asset and a matching reward list from the harvest state's
 * resource and collectable rewards. Both are kept in static maps shared by all instances until
 * disposeOnFinish clears them. For harvest states, getAllStateRewards draws one reward, redrawing
 * past capped collectables, and queues a popup showing it. Other states are handled by the parent
 * class.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GoldenSeedRewardPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GoldenSeedActor extends AnimationActor {
    /**
     * Keyed by asset. Index i of each model matches entry i of the rewardsMap list for that
     * asset's harvest state.
     */
    public static Map<Asset, DistributedProbabilityModel> probabilityModels = new HashMap<>();
    public static Map<AssetState, List<Reward>> rewardsMap = new HashMap<>();
    private static Random random = new Random();

    public static String GOLDEN_SEED_ASSET_PREFIX = "sw_golden_seed";
    public static String GAMEPARAM_GOLDEN_SEED_ASSETS_PREFIX = "golden_seed_sale_assets_bundle";

    public GoldenSeedActor(String name, TextureAsset atlasAsset, TextureAsset placeholderAsset, UserAsset userAsset, TileActor baseTile, boolean valid) {
        super(name, atlasAsset, placeholderAsset, userAsset, baseTile, valid);
    }

    @Override
    public void initializeStateTransitions() {
        super.initializeStateTransitions();

        initializeProbabilityModel();
    }

    private void initializeProbabilityModel() {

        // Built only once per asset, so the level of the first instance seen decides the rewards
        // for every later instance of that asset until disposeOnFinish.
        if (probabilityModels.containsKey(userAsset.getAsset()))
            return;

        AssetState harvestState = userAsset.getAsset().getStateFromActivity(Config.ActivityName.HARVEST);
        List<AssetStateReward> stateRewards = harvestState.getAllRewards(userAsset.getLevel());
        List<AssetStateRewardCollectable> stateRewardCollectables = harvestState.getRewardCollectables(userAsset.getLevel());
        List<Float> probabilities = new ArrayList<>();
        List<Reward> rewardsList = new ArrayList<>();
        // Resources are added first and collectables after, with probabilities in the same order
        // so the indexes line up. For example, two resource rewards and one collectable give
        // resources at 0 and 1 and the collectable at 2.
        for (AssetStateReward reward : stateRewards) {
            probabilities.add(reward.probability);
            rewardsList.add(new Reward(reward.getDbResource(), reward.quantity));
        }
        for (AssetStateRewardCollectable rewardCollectable : stateRewardCollectables) {
            probabilities.add(rewardCollectable.getProbability());
            rewardsList.add(new Reward((Collectable) rewardCollectable.getReward(), rewardCollectable.quantity));
        }

        probabilityModels.put(userAsset.getAsset(), new DistributedProbabilityModel(probabilities, true));
        rewardsMap.put(harvestState, rewardsList);
    }

    @Override
    public Map<IGameItem, Integer> getAllStateRewards(AssetState assetState, int assetLevel) {
        if(assetState.getActivity().isHarvest()) {
            Map<IGameItem, Integer> rewards = new HashMap<>();
            Reward reward = getNextReward(assetState);
            // Redraws until the pick is not a collectable the user already holds at its max count;
            // if every reward is such a capped collectable, the first pick is kept.
            boolean canRedraw = hasUncappedReward(assetState);
            while (canRedraw && reward.item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE) && User.getCollectableCount(reward.item.getId()) >= ((Collectable) (reward.item)).maxCount) {
                reward = getNextReward(assetState);
            }
            // The map always holds exactly one reward, and a popup for it is queued on every
            // harvest call.
            rewards.put(reward.item, reward.quantity);
            PopupGroup.getInstance().addPopUp(new GoldenSeedRewardPopup(reward.item, reward.quantity, WidgetId.GOLDEN_SEED_REWARD_POPUP));
            return rewards;
        }

        return super.getAllStateRewards(assetState, assetLevel);
    }

    private Reward getNextReward(AssetState state) {
        DistributedProbabilityModel probabilityModel = probabilityModels.get(userAsset.getAsset());
        List<Reward> rewardList = rewardsMap.get(state);
        // A negative index from the model falls back to a uniform pick, so -1 with three rewards
        // yields a random index from 0 to 2.
        int selectedIndex = probabilityModel.getNextIndex();
        return rewardList.get(selectedIndex < 0 ? random.nextInt(rewardList.size()) : selectedIndex);
    }

    private boolean hasUncappedReward(AssetState state) {
        for (Reward r : rewardsMap.get(state)) {
            // A reward counts as uncapped if it is not a collectable, or if the user holds fewer
            // of it than its maxCount.
            if (!(r.item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE) && User.getCollectableCount(r.item.getId()) >= ((Collectable) (r.item)).maxCount))
                return true;
        }
        return false;
    }

    /**
     * Pairs a game item with the quantity granted when that reward is drawn.
     */
    private class Reward {
        IGameItem item;
        Integer quantity;

        public Reward(IGameItem item, int quantity) {
            this.item = item;
            this.quantity = quantity;
        }
    }

    /**
     * Empties both caches, so the next initializeStateTransitions rebuilds models and lists from
     * current data.
     */
    public static void disposeOnFinish() {
        probabilityModels.clear();
        rewardsMap.clear();
    }
}
