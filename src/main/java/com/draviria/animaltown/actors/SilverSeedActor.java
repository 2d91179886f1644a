/*
 * Picks one harvest reward for a silver seed asset by weighted random draw, then applies rules
 * that cap axe payouts and guarantee an axe after a run of misses. initializeStateTransitions
 * builds a probability model and a matching reward list once per asset and stores them in static
 * maps. getAllStateRewards draws from them through getNextReward, redraws capped collectables,
 * then runs the axe checks. Two user preferences carry the axe state across harvests: the total
 * axes paid and the draws since the last axe. Each is written both locally and to the server. When
 * the sale feature preference is false, axe draws are rejected and redrawn.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.SilverSeedRewardPopup;
import com.draviria.animaltown.ui.popups.SilverSeedSalePopup;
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

public class SilverSeedActor extends AnimationActor {
    /**
     * Pairs a reward item with its quantity; entry i of a reward list matches probability i handed
     * to the model.
     */
    private class Reward {
        IGameItem item;
        Integer quantity;

        public Reward(IGameItem item, int quantity) {
            this.item = item;
            this.quantity = quantity;
        }
    }

    public static String CURRENT_MAX_AXE_PAYOUT_COUNT = "current_max_axe_payout_count";
    public static String CURRENT_MISSED_AXE_REWARD_COUNT = "current_missed_axe_reward_count";
    public static String GAMEPARAM_SILVER_SEED_ASSETS_PREFIX = "silver_seed_sale_assets_bundle";
    public static String SILVER_SEED_ASSET_PREFIX = "wt_silver_seed";
    /**
     * Shared by all instances and keyed by asset, so each asset's model comes from the level of
     * the first actor that initializes it, until disposeOnFinish clears the map.
     */
    static public Map<Asset, DistributedProbabilityModel> probabilityModels = new HashMap<Asset, DistributedProbabilityModel>();
    /**
     * Keyed by the harvest state; getNextReward indexes these lists with the model's index, so
     * both maps must be filled together.
     */
    static public Map<AssetState, List<Reward>> rewardsMap = new HashMap<AssetState, List<Reward>>();
    private static Random random = new Random();

    public SilverSeedActor(String name, TextureAsset texture, TextureAsset actAsset, UserAsset userAsset, TileActor tileActor, boolean isNew) {
        super(name, texture, actAsset, userAsset, tileActor, isNew);
    }

    @Override
    public void initializeStateTransitions() {
        super.initializeStateTransitions();
        initializeProbabilityModel();
    }

    /**
     * The early return keeps a cached model. Otherwise resource rewards are appended first and
     * collectable rewards after, with probabilities in the same order, so with two resource
     * rewards a model index of 2 selects the first collectable.
     */
    private void initializeProbabilityModel() {
        if (probabilityModels.containsKey(userAsset.getAsset()))
            return;

        AssetState assetState = null;
        assetState = userAsset.getAsset().getStateFromActivity(Config.ActivityName.HARVEST);
        List<AssetStateReward> assetStateRewards = assetState.getAllRewards(userAsset.getLevel());
        List<AssetStateRewardCollectable> assetStateRewardCollectables = assetState.getRewardCollectables(userAsset.getLevel());
        List<Float> probablilies = new ArrayList<Float>();
        List<Reward> rewards = new ArrayList<Reward>();

        for (AssetStateReward assetStateReward : assetStateRewards) {
            probablilies.add(assetStateReward.probability);
            rewards.add(new Reward(assetStateReward.getDbResource(), assetStateReward.quantity));
        }
        for (AssetStateRewardCollectable assetStateRewardCollectable : assetStateRewardCollectables) {
            probablilies.add(assetStateRewardCollectable.getProbability());
            rewards.add(new Reward((Collectable) assetStateRewardCollectable.getReward(), assetStateRewardCollectable.quantity));
        }
        probabilityModels.put(userAsset.getAsset(), new DistributedProbabilityModel(probablilies, true));
        rewardsMap.put(assetState, rewards);
    }

    @Override
    public Map<IGameItem, Integer> getAllStateRewards(AssetState assetState, int upgradeHelperLevel) {

        // Only the harvest activity is handled here; every other state uses the parent's rewards.
        if (assetState.getActivity().isHarvest()) {
            Map<IGameItem, Integer> rewards = new HashMap<IGameItem, Integer>();
            Reward nextReward = getNextReward(assetState);
            // Zero means the drawn quantity is paid; 1 marks a guaranteed axe, paid as one axe
            // whatever its configured quantity.
            int maxAxeCount = 0;
            // skip collectables the user already holds at their max count; if every reward is
            // such a capped collectable, the first pick is kept
            boolean canRedraw = hasUncappedReward(assetState);
            while (canRedraw && nextReward.item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)
                    && (User.getCollectableCount(nextReward.item.getId()) >= ((Collectable) nextReward.item).maxCount)) {
                nextReward = getNextReward(assetState);
            }
            // The feature flag is a string preference parsed as a boolean; a missing value counts
            // as false.
            if (Boolean.parseBoolean(User.getPreference(SilverSeedSalePopup.SILVER_SEED_FEATURE_ACTIVE_STATUS, "false"))) {
                // This call also updates both counters, so it runs once per draw. When the limit
                // is hit the method recurses and draws afresh, with the missed counter already
                // written back as 0 by the axe draw.
                boolean isMaxLimitReached = checkMaxAxePayoutReached(nextReward);
                if (isMaxLimitReached) {
                    return getAllStateRewards(assetState, upgradeHelperLevel);
                } else if (!isMaxLimitReached) {
                    // Only a non-axe draw can trigger the guarantee, which swaps in the first
                    // reward whose id equals AXE ignoring case.
                    if (checkIfGuaranteedAxeRewardAvailable(nextReward)) {
                        List<Reward> rewardList = rewardsMap.get(assetState);
                        if (rewardList != null) {
                            for (Reward reward : rewardList) {
                                if (reward.item.getId().equalsIgnoreCase("AXE")) {
                                    nextReward = reward;
                                    maxAxeCount = 1;
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                // With the feature off, an axe draw is discarded by recursion, so only non-axe
                // rewards are returned.
                if (nextReward != null && nextReward.item.getId().equalsIgnoreCase("AXE")) {
                    return getAllStateRewards(assetState, upgradeHelperLevel);
                }
            }

            // The result holds exactly one item, and the same item and quantity are queued as a
            // reward popup.
            rewards.put(nextReward.item, maxAxeCount == 0 ? nextReward.quantity : maxAxeCount);
            PopupGroup.getInstance().addPopUp(new SilverSeedRewardPopup(nextReward.item, maxAxeCount == 0 ? nextReward.quantity : maxAxeCount, WidgetId.SILVER_SEED_REWARD_POPUP));
            return rewards;
        }
        return super.getAllStateRewards(assetState, upgradeHelperLevel);
    }

    /**
     * For an axe draw, the running total is checked against the per-asset limit. Example: with
     * limit 3 and total 2, quantity 2 gives 4 > 3, so the limit is reached and the total is left
     * unchanged; quantity 1 gives 3, which is stored. A non-axe draw raises the missed counter by
     * one. An axe draw writes it back as 0, whether or not it was accepted.
     */
    private boolean checkMaxAxePayoutReached(Reward nextReward) {
        int missedReward = 0;
        boolean isMaxLimitReached = false;
        if (nextReward != null && nextReward.item.getId().equalsIgnoreCase("AXE")) {

            int maxAxePayoutMaxCropCount = GameParameter.getSilverSeedMaxAxePayout(userAsset.getAsset().id);
            int currentMaxLimitPayout = Integer.parseInt(User.getPreference(CURRENT_MAX_AXE_PAYOUT_COUNT, "0"));
            if (currentMaxLimitPayout >= maxAxePayoutMaxCropCount || currentMaxLimitPayout + nextReward.quantity > maxAxePayoutMaxCropCount) {
                isMaxLimitReached = true;
            } else if (currentMaxLimitPayout < maxAxePayoutMaxCropCount) {
                int currentAxeQuantity = currentMaxLimitPayout + nextReward.quantity;
                ServerApi.addUserPreferencesOnServer(CURRENT_MAX_AXE_PAYOUT_COUNT, "" + currentAxeQuantity, true);
                User.setPreference(CURRENT_MAX_AXE_PAYOUT_COUNT, currentAxeQuantity);
            }
        } else {
            missedReward = Integer.parseInt(User.getPreference(CURRENT_MISSED_AXE_REWARD_COUNT, "0")) + 1;
        }
        ServerApi.addUserPreferencesOnServer(CURRENT_MISSED_AXE_REWARD_COUNT, "" + missedReward, true);
        User.setPreference(CURRENT_MISSED_AXE_REWARD_COUNT, missedReward);
        return isMaxLimitReached;

    }

    /**
     * Returns true only for a non-axe draw when the missed counter is strictly above the per-asset
     * crop threshold and the axe total is still below its limit. For example, a threshold of 5
     * needs a count of 6. The total then rises by one. Past the threshold the missed counter
     * resets to 0, even if the total is already at its limit.
     */
    private boolean checkIfGuaranteedAxeRewardAvailable(Reward nextReward) {
        boolean isGuaranteeAxeRewardActivated = false;
        if (nextReward == null || nextReward.item.getId().equalsIgnoreCase("AXE"))
            return isGuaranteeAxeRewardActivated;
        int maxCropsHarvested = GameParameter.getSilverSeedMaxCropsHarvested(userAsset.getAsset().id);
        int maxAxePayoutMaxCropCount = GameParameter.getSilverSeedMaxAxePayout(userAsset.getAsset().id);
        if (Integer.parseInt(User.getPreference(CURRENT_MISSED_AXE_REWARD_COUNT, "0")) > maxCropsHarvested) {
            int currentMaxLimitPayout = Integer.parseInt(User.getPreference(CURRENT_MAX_AXE_PAYOUT_COUNT, "0"));
            if (currentMaxLimitPayout < maxAxePayoutMaxCropCount) {
                isGuaranteeAxeRewardActivated = true;
                currentMaxLimitPayout += 1;
                ServerApi.addUserPreferencesOnServer(CURRENT_MAX_AXE_PAYOUT_COUNT, "" + currentMaxLimitPayout, true);
                User.setPreference(CURRENT_MAX_AXE_PAYOUT_COUNT, currentMaxLimitPayout);
            }
            ServerApi.addUserPreferencesOnServer(CURRENT_MISSED_AXE_REWARD_COUNT, "" + 0, true);
            User.setPreference(CURRENT_MISSED_AXE_REWARD_COUNT, 0);
        }
        return isGuaranteeAxeRewardActivated;
    }

    /**
     * Classifies by substring: any id containing "collectable" is a collectable, anything else a
     * resource.
     */
    public IGameItem.GameItemType getGameItemType(String resourceId) {
        if (resourceId.contains("collectable"))
            return IGameItem.GameItemType.COLLECTABLE;
        else return IGameItem.GameItemType.RESOURCE;
    }

    /**
     * Needs initializeProbabilityModel to have run for this asset and state. A negative index from
     * the model falls back to a uniform pick over the rewards.
     */
    private Reward getNextReward(AssetState assetState) {
        DistributedProbabilityModel probabilityModel = probabilityModels.get(userAsset.getAsset());
        List<Reward> rewards = rewardsMap.get(assetState);
        int randomIndex = probabilityModel.getNextIndex();
        if (randomIndex < 0) {
            randomIndex = random.nextInt(rewards.size());
        }
        return rewards.get(randomIndex);
    }

    /**
     * Guards the redraw loop in getAllStateRewards, which without an uncapped entry could never
     * end.
     */
    private boolean hasUncappedReward(AssetState assetState) {
        for (Reward reward : rewardsMap.get(assetState)) {
            if (!(reward.item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE) && User.getCollectableCount(reward.item.getId()) >= ((Collectable) reward.item).maxCount))
                return true;
        }
        return false;
    }

    /**
     * Clears the shared caches so the next initializeStateTransitions rebuilds them from current
     * data.
     */
    public static void disposeOnFinish() {
        probabilityModels.clear();
        rewardsMap.clear();
    }

}
