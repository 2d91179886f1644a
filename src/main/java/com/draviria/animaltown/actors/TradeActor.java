/*
 * Runs a trading building whose contracts send a ship citizen away and bring it home again. When
 * the asset leaves its first state it produces a ShipActor, and it moves that ship along with the
 * contract and post-contract activities. Contract costs are picked pseudo-randomly but with fixed
 * seeds, then kept per level both in memory and in user preferences with a save time. Rewards and
 * durations get a variance seeded from the same per-level finish counts, which are also kept in
 * preferences. All instances share a static set of ships and a static Random that is reseeded
 * before each draw.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetProperty;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.CompleteAssetPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.TradePopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

public class TradeActor extends ContractActor {

    public static final String COMMA_DELIMITER = ",";
    /**
     * Static, so it holds the ships of every trade building at once; entries are added in
     * produceCitizen and removed in delete or disposeOnFinish.
     */
    private static Set<ShipActor> allShips = new HashSet<ShipActor>();
    /**
     * Level to finished-contract count, kept in ascending level order; -1 marks a level still
     * locked by game level. Filled lazily and rebuilt only after it is cleared.
     */
    private Map<Integer, Integer> availableContractCountMap = new TreeMap<Integer, Integer>();
    private static final String VARIANCE_FOR_GEM_REWARDS_KEY = "variance_for_gem_rewards";
    /**
     * Default modulus for the reward variance; afterPlace replaces it with the asset's property
     * value.
     */
    private int VARIANCE_FOR_GEM_REWARDS = 3;
    /**
     * Shared by every instance and reseeded before each use, so the outcome depends on the seed
     * alone.
     */
    private static Random rand = new Random(System.currentTimeMillis());
    /**
     * Loaded lazily from the CONTRACT_INPUT_KEY property; keys ending in the collectable suffix
     * carry a grade and map to a percentage of the reward time cost.
     */
    private Map<String, String> contractInput = new HashMap<String, String>();
    public static final String CONTRACT_INPUT_KEY = "contract_input_type_contribution";

    /**
     * Per-level caches; the entry for a level is removed in postProcessContractCompletion so the
     * next contract at that level is worked out again with the new finish count.
     */
    private Map<Integer, Map<IGameItem, Integer>> contractCost = new HashMap<Integer, Map<IGameItem, Integer>>();
    private Map<Integer, Map<IGameItem, Integer>> contractRewards = new HashMap<Integer, Map<IGameItem, Integer>>();

    public TradeActor(String name, TextureAsset asset, TextureAsset placeholderAsset, UserAsset userAsset, TileActor baseTile, boolean placed) {
        super(name, asset, placeholderAsset, userAsset, baseTile, placed);
    }

    @Override
    public void afterPlace(UserAsset userAsset) {
        super.afterPlace(userAsset);
        // Takes the first value of the property and parses it, replacing the default of 3.
        List<AssetProperty> properties = AssetProperty.getValue(this.userAsset.getAsset().id, 1, VARIANCE_FOR_GEM_REWARDS_KEY);
        VARIANCE_FOR_GEM_REWARDS = Integer.parseInt(properties.get(0).value);
    }

    @Override
    public void initializeStateTransitions() {
        super.initializeStateTransitions();
        checkAndProduceShip();
    }

    /**
     * A ship exists only once the asset has left its first state. The ship is then put where the
     * next activity expects it: at the destination when the contract is next, and sent home when
     * the post-contract step is next.
     */
    public void checkAndProduceShip() {
        AssetState firstState = AssetHelper.getFirstState(this.userAsset.getAsset());
        if (!this.userAsset.getState().equals(firstState)) {
            produceCitizen(ShipActor.class);
        }
        if (AssetHelper.getActivity(Config.ActivityName.ZCONTRACT.getName()).equals(this.userAsset.getNextActivity()) && this.producedCitizenActor != null) {
            ((ShipActor) this.producedCitizenActor).placeAtDestination();
        }
        if (AssetHelper.getActivity(Config.ActivityName.POSTCONTRACT.getName()).equals(this.userAsset.getNextActivity()) && this.producedCitizenActor != null) {
            ((ShipActor) this.producedCitizenActor).moveToHome();
        }
    }

    /**
     * Only a successful production adds the ship to the shared set; either way the produced ship
     * is then placed on its parent's base tile.
     */
    @Override
    public boolean produceCitizen(Class citizenClass) {
        boolean result = super.produceCitizen(citizenClass);
        if (result) {
            allShips.add((ShipActor) this.producedCitizenActor);
        }
        this.producedCitizenActor.placeOn(this.producedCitizenActor.getParentAssociatedBaseTile());
        return result;
    }

    @Override
    public boolean checkPreConditionsAndStartStateTransition(boolean showJamPopup) {
        // Refuses to start the next transition while the asset sits in the post-contract state and
        // its ship has not yet reached home.
        AssetState postContract = AssetHelper.getAssetState(this.userAsset.getAsset().id, Config.ActivityName.POSTCONTRACT.getName());
        if (this.userAsset.getState().equals(postContract) &&
                !ShipActor.InternalState.AT_HOME.getName().equals(this.producedCitizenActor.getInternalState())) {
            return false;
        }
        return super.checkPreConditionsAndStartStateTransition(showJamPopup);
    }

    @Override
    public void startStateTransition(Map<DbResource.Resource, Integer> costMap) {
        super.startStateTransition(costMap);
        // Starting a transition whose next activity is the contract sends the ship away from home.
        if (AssetHelper.getActivity(Config.ActivityName.ZCONTRACT.getName()).equals(this.userAsset.getNextActivity()) && this.producedCitizenActor != null) {
            ((ShipActor) this.producedCitizenActor).moveAwayFromHome();
        }
    }

    @Override
    protected void updateDependentBaseTiles() {
        super.updateDependentBaseTiles();
        if (this.producedCitizenActor != null && getBasePrimaryTile() != null) {
            ((ShipActor) this.producedCitizenActor).updateBaseTile();
        }
    }

    @Override
    protected void afterStateTransition(AssetState previousState, AssetState currentState, Map<DbResource.Resource, Integer> transitionCost, int timeElapsed) {
        // Leaving the contract activity sends the ship home, before the parent class handles the
        // transition.
        if (previousState.getActivity().isContract()) {
            ((ShipActor) this.producedCitizenActor).moveToHome();
        }
        // The contract level has to be read before the transition resets it
        int contractLevel = userAsset.getContractLevel();
        super.afterStateTransition(previousState, currentState, transitionCost, timeElapsed);
        // Leaving the post-contract step records the finished contract, using the level read
        // before the parent call.
        if (previousState.getActivity().isPostContract()) {
            postProcessContractCompletion(contractLevel);
        }
    }

    @Override
    protected void showNextActivityCallout() {
        // When post-contract is next, the callout appears only once the ship is home; otherwise
        // the status is deactivated and set to null, so later calls do nothing until a new status
        // exists.
        if (this.activityStatus != null) {
            AssetState postContractState = userAsset.getAsset().getStateFromActivity(Config.ActivityName.POSTCONTRACT);
            if (AssetHelper.getActivity(Config.ActivityName.POSTCONTRACT.getName()).equals(this.userAsset.getNextActivity())) {
                if (this.producedCitizenActor != null && ShipActor.InternalState.AT_HOME.getName().equals(this.producedCitizenActor.getInternalState())) {
                    super.showNextActivityCallout();
                    this.activityStatus.activate();
                } else {
                    this.activityStatus.deactivate();
                    this.activityStatus = null;
                }
            } else {
                super.showNextActivityCallout();
            }
        }

    }

    /**
     * Raises the finish count of the completed level by one and writes the whole map back to
     * preferences. It also drops the cached cost, the cached rewards and the saved cost for that
     * level, and lets the ship do its own completion step.
     */
    private void postProcessContractCompletion(int contractLevel) {
        Map<Integer, Integer> contractFinishCountMap = getAvailableContractCountMap();
        String info = "";
        for (Integer level : contractFinishCountMap.keySet()) {
            if (level.equals(contractLevel)) {
                int count = contractFinishCountMap.get(level);
                contractFinishCountMap.put(level, count + 1);
            }
            // Builds a list of pairs. For example, levels 1 and 2 with counts 3 and -1 give level
            // 1, count 3, then level 2, count -1, each pair joined by C_SEPERATOR and followed by
            // P_SEPERATOR.
            info += level + Config.C_SEPERATOR + contractFinishCountMap.get(level) + Config.P_SEPERATOR;
        }

        // Cuts off the trailing pair separator.
        info = info.substring(0, info.lastIndexOf(Config.P_SEPERATOR));
        IUserPrefs.CONTRACT_FINISH_COUNT_MAP.setPrefsValue(this.userAsset.id + "", info);

        this.contractRewards.remove(contractLevel);
        this.contractCost.remove(contractLevel);
        ((ShipActor) this.producedCitizenActor).postProcessContractCompletion(contractLevel);
        IUserPrefs.TRADE_CONTRACT_COST.remove(this.userAsset.id + "_" + contractLevel);
    }

    @Override
    public void checkAndAddContractPopUp(ContractActor tradeActor) {
        if (canContract() && !KiwiGame.gameStage.editMode && !KiwiGame.isNeighborVillage) {
            showContractPopUp();
        }
    }

    @Override
    public void showContractPopUp() {
        // Reuses an open trading popup if one is found; otherwise a new one is created for this
        // building.
        PopUp popUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.TRADING_POPUP);
        if (popUp == null) {
            popUp = new TradePopUp(this);
        }
        PopupGroup.getInstance().addPopUp(popUp);
    }

    @Override
    protected Activity getCitizenTriggerActivity() {
        // Returns no activity; in this class the ship is produced through checkAndProduceShip.
        return null;
    }


    /**
     * On first use, or after a clear, builds the count map from the saved counts and the
     * min_game_level property of each level.
     */
    public Map<Integer, Integer> getAvailableContractCountMap() {
        if (availableContractCountMap.size() == 0) {
            Map<String, String> countMap = Utility.decodeString(IUserPrefs.CONTRACT_FINISH_COUNT_MAP.getPrefsValue(this.userAsset.id + "", ""));
            List<AssetProperty> levelMinProperties = AssetProperty.getValues(this.userAsset.getAsset().id, "min_game_level");
            for (AssetProperty levelProperty : levelMinProperties) {
                int levelOfLock = Integer.parseInt(levelProperty.value);
                int currentLevel = User.getLevel(DbResource.Resource.XP);
                // For an unlocked level, a missing count or -1 becomes 0. A locked level keeps its
                // saved count, or -1 when none is saved.
                if (levelOfLock <= currentLevel) {
                    String countStr = countMap.get(levelProperty.level + "");
                    if (countStr == null || countStr.equals("-1")) {
                        countStr = "0";
                    }
                    availableContractCountMap.put(levelProperty.level, Integer.parseInt(countStr));
                } else {
                    String countStr = countMap.get(levelProperty.level + "") == null ? "-1" : countMap.get(levelProperty.level + "");
                    availableContractCountMap.put(levelProperty.level, Integer.parseInt(countStr));
                }
            }
        }
        return availableContractCountMap;
    }

    @Override
    public Map<IGameItem, Integer> getStateCost(AssetState state, int level) {
        AssetState contractState = userAsset.getAsset().getStateFromActivity(Config.ActivityName.ZCONTRACT);
        // The contract state's cost comes from getContractCost; every other state uses the
        // parent's cost.
        if (state.equals(contractState)) {
            return getContractCost(level);
        }
        return super.getStateCost(state, level);
    }

    @Override
    public Map<IGameItem, Integer> getContractCost(int level) {
        // Builds the cost for a level once and serves it from the cache afterwards. Collectables
        // come from a saved, unexpired preference entry when one exists; otherwise they are
        // generated from the input percentages and saved. The parent's contract cost, scaled by
        // the deviation, is then merged in.
        if (!this.contractCost.containsKey(level)) {
            this.contractCost.put(level, new HashMap<IGameItem, Integer>());
            Map<IGameItem, Integer> costMap = this.contractCost.get(level);
            Map<String, String> preferencesCost = getCostFromPreferences(level);
            if (preferencesCost.size() > 0) {
                for (String key : preferencesCost.keySet()) {
                    costMap.put(Collectable.findById(key), Integer.parseInt(preferencesCost.get(key)));
                }
                this.contractCost.put(level, costMap);
            } else {
                if (this.contractInput.size() == 0) {
                    List<AssetProperty> properties = AssetProperty.getValue(userAsset.getAsset().id, 1, CONTRACT_INPUT_KEY);
                    this.contractInput = Utility.decodeString(properties.get(0).value);
                }
                // Time value of the rewards for this level with the reward variance included; each
                // grade's percentage is a share of this.
                int timeCost = getTimeCost(level, true);
                for (String key : contractInput.keySet()) {
                    if (key.endsWith(Config.COLLECTABLE_SUFFIX)) {
                        String[] collectableKey = key.split(Config.U_SEPERATOR);
                        // The second part of the key, with "grade" removed, is the grade number;
                        // for example "grade2" gives 2.
                        int grade = Integer.parseInt(collectableKey[1].replaceAll("grade", ""));
                        int percentage = Integer.parseInt(contractInput.get(key));
                        List<Collectable> collectables = AssetHelper.getAllCollectablesByGrade(grade, User.getLevel(DbResource.Resource.XP));
                        Collectable.computeNormalizedProbabilities(collectables);
                        for (int i = 0; i < collectables.size(); i++) {
                            // Deterministic seed so the same contract always asks for the same collectable
                            Collectable collectable = getNextMostProbableCollectable(collectables, (this.userAsset.id + (grade + 31) * (i + 17) * (level + 11) * (getAvailableContractCountMap().get(level) + 19)));
                            int collectableTime = collectable.getAdjustedTimeCost();
                            // Only a collectable not yet in the map is taken. If the pick is
                            // already there, the next index is tried with a new seed.
                            if (!costMap.containsKey(collectable)) {
                                // Required count = percentage times reward time, divided by the
                                // collectable's time times 100. For example, 40, 1500 and 100 give
                                // 60000 / 10000 = 6. The result is capped at maxCount and raised
                                // to 1 when it rounds to 0.
                                int contractRequirementCount = Math.round((float) (percentage * timeCost) / (collectableTime * 100));
                                if (contractRequirementCount > 0) {
                                    if (contractRequirementCount <= collectable.maxCount) {
                                        costMap.put(collectable, contractRequirementCount);
                                    } else {
                                        costMap.put(collectable, collectable.maxCount);
                                    }
                                    break;
                                } else {
                                    costMap.put(collectable, 1);
                                }
                                break;
                            }
                        }
                    }
                }
                saveCostToPreferences(level, costMap);
            }
            // Items from the parent's contract cost are scaled by the deviation; for example, 100
            // at a deviation of 1.08 becomes 108.
            Map<IGameItem, Integer> additionalCost = super.getContractCost(level);
            for (IGameItem item : additionalCost.keySet()) {
                additionalCost.put(item, (int) (getDeviationForContractWithVariance(level) * additionalCost.get(item)));
            }
            Map<IGameItem, Integer> finalCost = Utility.combineIGameItemMaps(costMap, additionalCost);
            this.contractCost.put(level, finalCost);
        }
        return this.contractCost.get(level);
    }

    /**
     * Saved entries look like "time,id:count|id:count". An entry older than the allowed interval
     * is deleted and keyVal stays empty. An entry without a comma is read whole as the key-value
     * data.
     */
    private Map<String, String> getCostFromPreferences(int level) {
        String trackStr = IUserPrefs.TRADE_CONTRACT_COST.getPrefsValue(this.userAsset.id + "_" + level, "");
        String[] keyValTime = trackStr.split(COMMA_DELIMITER);
        String keyVal = "";
        if (keyValTime.length > 1) {
            long lastShowTime = Integer.parseInt(keyValTime[0]);
            if (Utility.getCurrentEpochTime() - lastShowTime > Config.TRADE_INTRO_POPUP_INTERVAL) {
                IUserPrefs.TRADE_CONTRACT_COST.remove(this.userAsset.id + "_" + level);
            } else {
                keyVal = keyValTime[1];
            }
        } else {
            keyVal = keyValTime[0];
        }
        Map<String, String> costMap = Utility.decodeString(keyVal);
        return costMap;
    }

    private void saveCostToPreferences(int level, Map<IGameItem, Integer> costMap) {
        // Prefixes the current epoch time so getCostFromPreferences can expire the entry. The
        // trailing '|' is trimmed, and each newly generated cost also sends a trade-contract-start
        // server action.
        String prefData = Utility.getCurrentEpochTime() + COMMA_DELIMITER;
        for (IGameItem item : costMap.keySet()) {
            prefData += item.getId() + ":" + costMap.get(item) + "|";
        }
        prefData = Utility.trimLastChar(prefData);
        IUserPrefs.TRADE_CONTRACT_COST.setPrefsValue(this.userAsset.id + "_" + level, prefData);
        logTradeContractStartBiEvent(level);
    }

    /**
     * With useCache true, this class's rewards are used, which include the collectable variance,
     * and they are cached per level. With false, the parent's rewards are returned uncached and
     * without variance.
     */
    public Map<IGameItem, Integer> getRewards(int level, boolean useCache) {
        AssetState postContractState = userAsset.getAsset().getStateFromActivity(Config.ActivityName.POSTCONTRACT);
        if (useCache) {
            if (!this.contractRewards.containsKey(level)) {
                this.contractRewards.put(level, getAllStateRewards(postContractState, level));
            }
            return this.contractRewards.get(level);
        } else {
            return super.getAllStateRewards(postContractState, level);
        }
    }

    @Override
    public Map<IGameItem, Integer> getAllStateRewards(AssetState state, int level) {
        // Only in the post-contract state is each collectable reward raised by the variance
        // factor; the count map is built first so the factor can read it.
        Map<IGameItem, Integer> allRewards = super.getAllStateRewards(state, level);
        AssetState postContractState = userAsset.getAsset().getStateFromActivity(Config.ActivityName.POSTCONTRACT);
        if (state.equals(postContractState)) {
            getAvailableContractCountMap();
            for (IGameItem item : allRewards.keySet()) {
                if (item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)) {
                    allRewards.put(item, allRewards.get(item) + getVarianceFactorForContractReward(level));
                }
            }
        }
        return allRewards;
    }

    /**
     * Sums adjusted time cost times quantity over the rewards. The flag picks cached rewards with
     * variance (true) or the parent's plain rewards (false).
     */
    private int getTimeCost(int level, boolean allRewards) {
        Map<IGameItem, Integer> rewards = getRewards(level, allRewards);
        int timeCost = 0;
        for (IGameItem item : rewards.keySet()) {
            timeCost += item.getAdjustedTimeCost() * rewards.get(item);
        }
        return timeCost;
    }

    public int getContractDuration(int level) {
        return getActivityDuration(userAsset.getAsset().getStateFromActivity(Config.ActivityName.ZCONTRACT), level);
    }

    @Override
    public int getActivityDuration(AssetState state, int level) {
        // A contract's duration is the parent's duration times the deviation, rounded down to
        // whole 600-second blocks; for example, 1.08 times 3000 gives 3240, which becomes 3000.
        // The post-contract step takes no time.
        if (state.getActivity() != null && state.getActivity().isContract()) {
            // Rounded down to whole blocks of 600 seconds
            return (int) (getDeviationForContractWithVariance(level)
                    * super.getActivityDuration(state, level)) / 600 * 600;

        } else if (state.getActivity() != null && state.getActivity().isPostContract()) {
            return 0;
        } else {
            return super.getActivityDuration(state, level);
        }

    }

    /**
     * The deviation is the reward time with variance divided by the plain reward time, moved 10%
     * down or up by a coin flip. For example, 1200 / 1000 = 1.2 becomes 1.08 or 1.32.
     */
    public double getDeviationForContractWithVariance(int level) {
        int contractCost = getTimeCost(level, true);
        int avgContractCost = getTimeCost(level, false);
        double deviation = (double) contractCost / avgContractCost;
        // The seed depends only on the level and its finish count; level 1 with count 0 gives 18 *
        // 19 = 342. The same pair therefore always gives the same direction.
        long seed = ((level + 17) * (getAvailableContractCountMap().get(level) + 19));
        rand.setSeed(seed);
        if (rand.nextInt() % 2 == 0) {
            return deviation - (deviation / 10);
        } else {
            return deviation + (deviation / 10);
        }
    }

    public int getVarianceFactorForContractReward(int level) {
        // Finish count cubed, modulo the configured variance; for example, a count of 2 with
        // variance 3 gives 8 % 3 = 2.
        return (int) (Math.pow(getAvailableContractCountMap().get(level), 3) % VARIANCE_FOR_GEM_REWARDS);
    }


    @Override
    public void delete() {
        // Removes the saved cost for every known level and the saved finish counts, and takes this
        // building's ship out of the shared set before the parent deletes the building.
        Map<Integer, Integer> contractFinishCountMap = getAvailableContractCountMap();
        for (Integer level : contractFinishCountMap.keySet()) {
            IUserPrefs.TRADE_CONTRACT_COST.remove(this.userAsset.id + "_" + level);
        }
        IUserPrefs.CONTRACT_FINISH_COUNT_MAP.remove(this.userAsset.id + "");
        allShips.remove(this.producedCitizenActor);
        super.delete();
    }

    public static Set<ShipActor> getAllShips() {
        return allShips;
    }

    /**
     * Returns false at once while a transition is running. With buyDiamond, each resource cost
     * above zero goes to JamPopup, and a true result from it stops with false. Without it, any
     * collectable cost above zero opens CompleteAssetPopup and returns false.
     */
    public boolean allPreConditionsCompleted(int level, boolean buyDiamond) {
        if (!isTransitioning) {
            Map<IGameItem, Integer> costMap = getContractCost(level);
            if (buyDiamond) {
                for (IGameItem item : costMap.keySet()) {
                    if (item.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)) {
                        if (costMap.get(item) > 0) {
                            if (JamPopup.show(this.userAsset.getAsset(), ((DbResource) item).getResource(), costMap.get(item), JamPopup.JamPopupSource.CONTRACT_PURCHASE, "", "", false)) {
                                return false;
                            }
                        }
                    }
                }
            } else {
                for (IGameItem item : costMap.keySet()) {
                    if (item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)) {
                        if (costMap.get(item) > 0) {
                            CompleteAssetPopup enoughItemsPopup = new CompleteAssetPopup(this, KiwiGame.getSkin(), level);
                            PopupGroup.getInstance().addPopUp(enoughItemsPopup);
                            return false;
                        }
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }


    public boolean isContractOn() {
        return (this.userAsset.getContractLevel() > 0);
    }

    /**
     * Empties the ship set shared by all trade buildings.
     */
    public static void disposeOnFinish() {
        allShips.clear();
    }

    /**
     * Clears the count map of every trader generator, so the next read rebuilds it against the
     * player's current level. The associated actor of each trader asset is cast to TradeActor.
     */
    public static void clearLevelUpDependentMaps() {
        List<UserAsset> generatorList = UserAsset.getUserAssetForCategory(AssetCategory.getCategory(Config.AssetCategoryName.GENERATORS));
        if (generatorList != null) {
            for (UserAsset userAsset : generatorList) {
                if (userAsset.getAsset().isTraderAsset()) {
                    if ((((TradeActor) userAsset.associatedActor).availableContractCountMap) != null) {
                        ((TradeActor) userAsset.associatedActor).availableContractCountMap.clear();
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityStatusProgressBarClick() {
        // While a contract level is set, tapping the progress bar opens the trade popup instead of
        // the parent's handling.
        if (this.userAsset.getContractLevel() > 0) {
            showContractPopUp();
        } else {
            super.onActivityStatusProgressBarClick();
        }
    }

    @Override
    public void showSpeedUpPopup() {
        // During a contract the trade popup is shown in place of the speed-up popup;
        // showActualSpeedUpPopup reaches the parent's popup directly.
        if (this.userAsset.getContractLevel() > 0) {
            showContractPopUp();
        } else {
            super.showSpeedUpPopup();
        }
    }

    public void showActualSpeedUpPopup() {
        super.showSpeedUpPopup();
    }

    public String getDestination(int level) {
        return ((ShipActor) this.producedCitizenActor).getDestination(level);
    }

    // Picks a collectable by its normalized probability, falling back to the last one
    private static Collectable getNextMostProbableCollectable(List<Collectable> collectableList, long tag) {
        // Reseeding the shared Random makes the same tag always give the same pick. The draw is in
        // 0..99 and is compared against running sums of normalized probability. For example, with
        // 50, 30 and 20, a draw of 65 passes 50 and stops at 80, picking the second.
        rand.setSeed(tag);
        int randomNo = Math.abs(rand.nextInt() % 100);
        int sum = 0;
        Collectable normalizedCollectable = null;
        for (Collectable collectable : collectableList) {
            sum += collectable.normalizedProbability;
            if (randomNo < sum) {
                normalizedCollectable = collectable;
                break;
            }
        }
        // When the running sums never exceed the draw, the last collectable in the list is used.
        if (normalizedCollectable == null) {
            normalizedCollectable = collectableList.get(collectableList.size() - 1);
        }
        return normalizedCollectable;
    }

    private void logTradeContractStartBiEvent(int currentContractLevel) {
        ServerApi.takeAction(ServerAction.TRADE_CONTRACT_START, this, currentContractLevel);
    }

    /**
     * Builds a query fragment for the focused level: the finish count, then non-resource costs as
     * id:required:owned, then rewards with variance as id:count. The trailing comma of each list
     * is trimmed.
     */
    public String buildBiInfoUrl(int level) {
        String biUrl = "&contract_in_focus=" + level;
        biUrl += "&finished_count=" + getAvailableContractCountMap().get(level);
        biUrl += "&trade_contract_input=";
        Map<IGameItem, Integer> costMap = getContractCost(level);
        for (IGameItem item : costMap.keySet()) {
            if (IGameItem.GameItemType.RESOURCE.equals(item.getGameItemType())) {
                continue;
            }
            biUrl += item.getId() + ":" + costMap.get(item) + ":" + item.getUserCurrentQuantity() + ",";
        }
        biUrl = Utility.trimLastChar(biUrl);
        biUrl += "&trade_contract_output=";
        Map<IGameItem, Integer> rewardsMap = getRewards(level, true);
        for (IGameItem item : rewardsMap.keySet()) {
            biUrl += item.getId() + ":" + rewardsMap.get(item) + ",";
        }
        biUrl = Utility.trimLastChar(biUrl);
        return biUrl;
    }

    @Override
    protected void hideContractPopup() {
        // Stashes the open trading popup, tagging its close with the "trade" payload.
        PopUp tradePopup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.TRADING_POPUP);
        if (tradePopup != null) {
            tradePopup.setEventPayloadOnClose("trade");
            tradePopup.stash(true);
        }
    }
}
