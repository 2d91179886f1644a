/*
 * Places and runs lost-cargo pieces on free coast tiles, which the player breaks open with
 * resources for one weighted-random harvest reward. generate places new cargo up to a configured
 * count and records the count in a user preference. check reads that preference to decide whether
 * more may spawn, and each harvest reward counts it down. preCheck removes the cargo of one asset
 * when the tracked list exceeds the limit. Reward models are cached per asset in static maps
 * cleared by disposeOnFinish, and one static field remembers which cargo the player last tapped.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.LostCargoRewardPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class LostCargoActor extends AnimationActorwithoutStatus {
    /**
     * One drawable reward: a resource or a collectable, plus the amount granted.
     */
    private class Reward {
        IGameItem item;
        Integer quantity;

        public Reward(IGameItem item, int quantity) {
            this.item = item;
            this.quantity = quantity;
        }
    }

    public static LostCargoActor lastSelectedActor;
    /**
     * Shared by every cargo of one asset and built lazily on the first reward draw.
     */
    public static Map<Asset, DistributedProbabilityModel> probabilityModels = new HashMap<Asset, DistributedProbabilityModel>();
    /**
     * Keyed by the asset's harvest state; the list order matches the probabilities held in that
     * asset's model.
     */
    public static Map<AssetState, List<Reward>> rewardsMap = new HashMap<AssetState, List<Reward>>();
    private static Random random = new Random();
    public static int LostCargoSize = 5;
    public static int presentCargos = 0;
    /**
     * The preference key includes the current location's name, so each location keeps its own
     * cargo count.
     */
    public static String LOST_CARGO_COUNT_PREFERENCE_KEY = "user_" + (Config.CURRENT_LOCATION.getName()) + "_lost_cargo";
    private List<AssetStateCost> assetStateCost = null;
    /**
     * Axe cost shown on the callout; it stays 3 until getstateCostAxe finds an AXE cost in the
     * break state.
     */
    public int callOutAxeCost = 3;

    public LostCargoActor(String name, TextureAsset textureAsset, TextureAsset profileTileImageAsset, UserAsset userAsset,
            TileActor inTile, boolean updateLastActionTime) {
        super(name, textureAsset, profileTileImageAsset, userAsset, inTile, updateLastActionTime);
    }

    @Override
    public void initializeStateTransitions() {
        super.initializeStateTransitions();
    }

    @Override
    protected boolean allPreConditionsCompleted() {
        // Break transitions that could start now are handled here; any other case, including one
        // already running, goes to the inherited check.
        if (!canTransition || isTransitioning || !userAsset.getNextActivity().isBreak()) {
            return super.allPreConditionsCompleted();
        }
        else {
            assetStateCost = AssetHelper.getAssetStateCostFC(userAsset.getState(), 0);
            Map<IGameItem, Integer> requiredItems = getStateCost(userAsset.getState(), 0);
            boolean insufficientResourcesFound = false;
            DbResource dbResource = null;
            int quantity = 0;
            // Only the first short resource is recorded, and its quantity is what the jam popup
            // shows.
            for (AssetStateCost assetStateCost : assetStateCost) {
                quantity = assetStateCost.quantity;
                dbResource = assetStateCost.getDbResourceType();
                if (User.getResourceCount(dbResource.getResource()) < quantity) {
                    insufficientResourcesFound = true;
                    dbResource.getResource();
                    break;
                }
            }

            if (insufficientResourcesFound) {
                JamPopup.show(userAsset.getAsset(), dbResource.getResource(), quantity, JamPopup.JamPopupSource.LOST_CARGO,"","");
                return false;

            }
            else {
                Set<IGameItem> set = requiredItems.keySet();
                for (IGameItem gameItem : set) {
                    if (gameItem.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)) {
                        // The transition's start takes the resources. This method still returns
                        // false, so the caller never starts a second transition.
                        checkPreConditionsAndStartStateTransition(false);
                    }
                }
            }
            return false;
        }

    }

    /**
     * Runs once per Asset, taking rewards from its harvest state at the level of the first actor
     * to get here. Resource rewards come first and collectables after, in the same order as their
     * probabilities.
     */
    private void initializeProbabilityModel() {
        if (probabilityModels.containsKey(userAsset.getAsset())) {
            return;
        }
        AssetState endState = userAsset.getAsset().getStateFromActivity(Config.ActivityName.HARVEST);
        List<AssetStateReward> rewardList = endState.getAllRewards(userAsset.getLevel());
        List<AssetStateRewardCollectable> collectableList = endState.getRewardCollectables(userAsset.getLevel());
        List<Float> rewardProbability = new ArrayList<Float>();
        List<Reward> rewards = new ArrayList<LostCargoActor.Reward>();
        for (AssetStateReward reward : rewardList) {
            rewardProbability.add(reward.probability);
            rewards.add(new Reward(reward.getDbResource(), reward.quantity));
        }
        for (AssetStateRewardCollectable assetCollectable : collectableList) {
            rewardProbability.add(assetCollectable.getProbability());
            rewards.add(new Reward((Collectable) assetCollectable.getReward(), assetCollectable.quantity));
        }
        probabilityModels.put(userAsset.getAsset(), new DistributedProbabilityModel(rewardProbability, true));
        rewardsMap.put(endState, rewards);

    }

    @Override
    public Map<IGameItem, Integer> getAllStateRewards(AssetState assetState, int level) {
        // Harvesting draws one reward, drops this cargo from the renderer's list, shows the reward
        // popup and lowers the stored cargo count.
        if (assetState.getActivity().isHarvest()) {
            Map<IGameItem, Integer> reward = new HashMap<IGameItem, Integer>();
            Reward r = getNextReward(assetState);
            // Unlike the balloon, there is no null check here, so a harvest state with no rewards
            // fails at this point. If every reward is a collectable already at max count, the drawn
            // reward is kept.
            while ((r.item).getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)
                    && User.getCollectableCount(r.item.getId()) >= ((Collectable) r.item).maxCount
                    && hasUnmaxedReward(assetState)) {
                r = getNextReward(assetState); // skip collectables the user already holds at max count
            }
            reward.put(r.item, r.quantity);      
     
            if (UserAssetRenderer.lostCargoAssetList.size()>0)
                UserAssetRenderer.lostCargoAssetList.remove(this.userAsset);
            PopupGroup.getInstance().addPopUp(
                    new LostCargoRewardPopUp(r.item, r.quantity, WidgetId.GOLDEN_SEED_REWARD_POPUP, userAsset.x, userAsset.y));
            
            // The stored count drops by one per harvest; e.g. "3" becomes "2". With no stored
            // value it is written as "0".
            String presentCount = User.getUserPreferences().getString(LOST_CARGO_COUNT_PREFERENCE_KEY);
            int presentVal = 0;
            if(presentCount!=null)
             presentVal = Integer.parseInt(presentCount)-1;
            User.getUserPreferences().put(LOST_CARGO_COUNT_PREFERENCE_KEY, Integer.toString(presentVal));            
           
            return reward;
        }
        // States other than harvest keep the inherited fixed rewards.
        return super.getAllStateRewards(assetState, level);
    }

    private Reward getNextReward(AssetState state) {
        // The cache is built on first use here, so a draw works even if initializeStateTransitions
        // did not build it.
        initializeProbabilityModel();
        DistributedProbabilityModel probModel = probabilityModels.get(userAsset.getAsset());
        List<Reward> rewards = rewardsMap.get(state);
        Reward nextReward = null;
        int index = probModel.getNextIndex();
        System.out.println(rewards.size());
        // A negative model index falls back to a uniform pick over the list, giving each entry a 1
        // in rewards.size() chance.
        if (index < 0) {
            index = random.nextInt(rewards.size());
        }
        nextReward = rewards.get(index);
        return nextReward;
    }

    /**
     * Lets the redraw loop stop once no reward is left that could be granted, instead of drawing
     * forever.
     */
    private boolean hasUnmaxedReward(AssetState state) {
        for (Reward reward : rewardsMap.get(state)) {
            if (!reward.item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)
                    || User.getCollectableCount(reward.item.getId()) < ((Collectable) reward.item).maxCount)
                return true;
        }
        return false;
    }

    public static void disposeOnFinish() {
        probabilityModels.clear();
        rewardsMap.clear();
        // Also drops the tapped selection, since that actor does not outlive the finished session.
        lastSelectedActor = null;
    }

    @Override
    public Map<IGameItem, Integer> getStateCost(AssetState state, int level) {
        // The costs come from the actor's current state at index 0, but they are returned only
        // when the passed state is a break. Items that appear in more than one cost entry are
        // overwritten by the later one.
        Map<IGameItem, Integer> costMap = new HashMap<IGameItem, Integer>();
        List<AssetStateCost> stateCosts = AssetHelper.getAssetStateCostFC(userAsset.getState(), 0);
        if (state.getActivity().id.equals(Config.ActivityName.BREAK.getName())) {
            for (AssetStateCost assetStateCost : stateCosts) {
                costMap.putAll(assetStateCost.getRequiredGameItems());
            }
        }
        return costMap;

    }
    public int getstateCostAxe() {
        AssetHelper.getActivity(Config.DEFAULT_CARGO_ACTIVITY);
        // Reads the break state's costs for this asset. If several AXE entries exist, the last one
        // wins; if none exist, the previous callOutAxeCost is kept.
        List<AssetStateCost> stateCosts = AssetHelper.getAssetStateCostFC(AssetHelper.getAssetState(userAsset.getAsset().id, Config.ActivityName.BREAK.getName()), 0);
        for (AssetStateCost assetStateCost : stateCosts) {
            int quantity = assetStateCost.quantity;
            if(assetStateCost.getDbResourceType().getResource().equals(DbResource.Resource.AXE)){
               
                callOutAxeCost = quantity;
                
            }
        }
        return callOutAxeCost;
    }
    public static boolean check(int actorSize) { 
        // A stored count of 1 or more blocks spawning. Otherwise, including when nothing is
        // stored, spawning is allowed only if actorSize is positive; e.g. "0" with actorSize 2
        // returns true.
        String presentCount = User.getUserPreferences().getString(LOST_CARGO_COUNT_PREFERENCE_KEY);
        if (presentCount != null) {
        	int count = Integer.parseInt(presentCount);
            if (count >= 1)
            	return false;
        	else
        		return actorSize > 0;
        }
        
        return actorSize > 0;
    }

    public static boolean generate() {

        ArrayList<Asset> lostCargoAssets = new ArrayList<Asset>(AssetHelper.getAllActiveLostCargoAssets());
        List<Asset> validAssets = new ArrayList<Asset>();
        List<Asset> newAssets = new ArrayList<Asset>();
        for (Asset as : lostCargoAssets) {
            if (Config.CURRENT_LOCATION.isSupported(as))
                validAssets.add(as);
        }
        newAssets = unusedLostCargoAssets(validAssets);
        if (!validAssets.isEmpty()) {
            // Only the missing cargo are placed: e.g. a limit of 5 with 2 already listed gives 3.
            LostCargoSize = GameParameter.LostCargoSize - UserAssetRenderer.lostCargoAssetList.size();
            LinkedList<CoreTileActor> coastTiles;
            // getRandomFreeTileList must return a LinkedList for this cast to hold. Tiles are
            // taken from the front and not returned, so the list shrinks by one per tile used.
            coastTiles = (LinkedList) TileActor.getRandomFreeTileList(TileActor.TileType.COAST);

            // count only advances when a cargo is actually placed
            int count = 0;
            while (count < LostCargoSize) {
                for (Asset asset : newAssets) {
                    // Running out of coast tiles ends placement early with false, keeping whatever
                    // was placed so far.
                    if (coastTiles.size() == 0)
                        return false;
                    TileActor tileActor = (TileActor) coastTiles.remove(0);
                    if (tileActor == null)
                        continue;
                    // Placement also stops once the count reaches 35% of the remaining tiles; e.g.
                    // with 10 tiles left it stops when count reaches 4, since 4 >= 3.5.
                    if (count >= coastTiles.size() * 0.35 || (count >= LostCargoSize))
                        return false;
                    LostCargoActor lca = asset.place(tileActor, LostCargoActor.class);
                    lca.callOutAxeCost = lca.getstateCostAxe();
                    // The user asset takes the iso coordinates of its primary tile, so the saved
                    // position matches where it was placed.
                    if (lca.userAsset != null && lca.getBasePrimaryTile() != null) {
                        lca.userAsset.x = lca.getBasePrimaryTile().isoX;
                        lca.userAsset.y = lca.getBasePrimaryTile().isoY;
                    }
                    UserAssetRenderer.lostCargoAssetList.add(lca.userAsset);
                    lca.initializeStateTransitions();                
                    count++;
                    ServerApi.takeAction(ServerAction.ADD, lca, null, true);
                    // The preference holds the number placed in this run, overwritten after each
                    // placement, which check and each harvest read later.
                    User.getUserPreferences().put(LOST_CARGO_COUNT_PREFERENCE_KEY, Integer.toString(count));
                    
                }
            }
        }
        return true;
    }

    public static void preCheck() {
        // Applies only when the tracked list holds more than the limit. It then deletes every
        // actor of the first listed cargo's asset and clears the whole list.
        if (UserAssetRenderer.lostCargoAssetList.size() > GameParameter.LostCargoSize) {
            List<PlaceableActor> presentCargoActors = UserAsset.getActors(UserAssetRenderer.lostCargoAssetList.get(0).getAsset(),
                    false);
            // Goes backwards so that remove(i) never shifts entries the loop has yet to visit.
            for (int i = presentCargoActors.size() - 1; i >= 0; i--) {
                ServerApi.takeAction(ServerAction.DELETE, presentCargoActors.get(i).userAsset, null, true);
                KiwiGame.gameStage.removeActor(presentCargoActors.remove(i));
            }
            UserAssetRenderer.lostCargoAssetList.clear();    
        }
    }
    @Override
    protected void showNextActivityCallout() {
        // The item count on the callout is shown only while the cargo sits in its break state.
        if(userAsset.getState().getActivity().isBreak()){
            activityStatus.setCountVisibility(true);
        }
        else
            activityStatus.setCountVisibility(false);
        super.showNextActivityCallout();
    }
    public static List<Asset> unusedLostCargoAssets(List<Asset> validAssets) {
        List<UserAsset> presentCargoActors = new ArrayList<UserAsset>();
        List<Asset> newAssets = new ArrayList<Asset>(); 
        List<Asset> presentAssets = new ArrayList<Asset>();
        // presentAssets is built from the actors of presentCargoActors, and every valid asset not
        // found there is returned as new.
        for (UserAsset ua : presentCargoActors) {
            presentAssets.add(ua.getAsset());    
        }
        for (Asset as : validAssets) {
            if(!(presentAssets.contains(as))){
                newAssets.add(as);
            }
        }
       return newAssets; 
    }
    @Override
    public void tap(float x, float y, int count) {
        if (KiwiGame.gameStage.editMode) {
            return;
        }
        // Only one cargo is selected at a time: tapping another hides the previous one's status
        // and clears its active flag.
        if ((lastSelectedActor != null) && (this != lastSelectedActor)) {
            lastSelectedActor.deactivateActivityStatus();
            lastSelectedActor.isUserActive = false;
        }
        lastSelectedActor = this;
        isUserActive = true;

        // A cargo past its first state with no status yet only gets a status created on this tap;
        // otherwise the inherited tap runs.
        if (activityStatus == null && !(userAsset.getAsset().getFirstState() == userAsset.getState())) {
            activateActivityStatus();
        }
        else
            super.tap(x, y, count);
    }
    /**
     * Set by tap and cleared when another cargo is tapped; it decides whether the status may show.
     */
    public boolean isUserActive = false;
    @Override
    protected boolean toShowActivityStatus(){
        // The status is hidden unless the cargo is selected, transitioning, or in its last state;
        // only then does the inherited rule decide.
        if(!isUserActive && !isTransitioning && !userAsset.getState().isLastState())
         return false;
        return super.toShowActivityStatus();
    }
}
