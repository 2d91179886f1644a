/*
 * Runs a hot-balloon building as a resource sink whose last state hands out one weighted-random
 * reward, and plays one-shot animations around its "explore" activity. The first
 * initializeStateTransitions for an asset builds a probability model and a reward list, and stores
 * them in static maps shared by every balloon of that asset until disposeOnFinish clears them.
 * Starting an explore transition swaps the continuous animations for a pre-explore clip. A timed
 * callback queues a post-explore clip near the end, and the continuous animations come back when
 * the explore state is left or the transition is cancelled.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.core.actors.IAnimationListener;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.drawables.SkeletalDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class HotBalloonActor extends SinkActor implements IAnimationListener{
    
    /**
     * Activity id that the transition hooks compare against to decide whether the explore
     * animations apply.
     */
    public static String EXPLORE = "explore";
    private AnimationTextureAssetImage preExploreAnimation = null;
    private AnimationTextureAssetImage postExploreAnimation = null;
    public static final String HOT_BALLOON_FEATURE_GAME_EVENT = "hot_balloon_active";
    /**
     * Keyed by Asset, so every actor of one asset draws from the same model; entries stay until
     * disposeOnFinish.
     */
    public static Map <Asset, DistributedProbabilityModel> probabilityModels = new HashMap<Asset, DistributedProbabilityModel>();
    /**
     * Keyed by the asset's last state; the list order matches the probability order given to the
     * model for that asset, so a model index picks the matching entry.
     */
    public static Map<AssetState, List<Reward>> rewardsMap = new HashMap<AssetState, List<Reward>>();
    private static Random random = new Random();
    int randVal ;
    /**
     * One possible reward: either a resource or a collectable, plus the amount granted when it is
     * drawn.
     */
    private class Reward {
        IGameItem item;
        Integer quantity;
        public Reward(IGameItem item, int quantity){
            this.item = item;
            this.quantity = quantity;
        }
    }

    public HotBalloonActor(String name, TextureAsset textureAsset, TextureAsset profileTileImageAsset, UserAsset userAsset, TileActor inTile, boolean updateLastActionTime) {
        super(name, textureAsset, profileTileImageAsset, userAsset, inTile, updateLastActionTime);
        showAlways = true;
    }
    
    @Override
    protected Map<DbResource.Resource, Integer> getResourceCostMap(int multiplier) {
        // Every resource key in this actor's cost map is charged the flat costCnt scaled by the
        // multiplier, whatever the map's own value; e.g. costCnt 4 and multiplier 3 give 12 per
        // resource.
        Map<DbResource.Resource, Integer> resourceCostMap = User.getNewResourceDifferenceMap();
        for (DbResource.Resource r : this.resourceCostMap.keySet()) {
            resourceCostMap.put(r, costCnt*multiplier);
        }
        return resourceCostMap;
    }

    @Override
    public boolean checkAndShowJamPopUp() {
        // Each resource must cover costCnt on its own. The first one short opens the jam popup for
        // that resource and stops the check, so later shortages are not reported.
        for (DbResource.Resource resource : resourceCostMap.keySet()) {
            int reqVal = costCnt;
            int userVal = User.getResourceCount(resource);
            if(userVal < reqVal){
                JamPopup.show(userAsset.getAsset(), resource, costCnt, JamPopup.JamPopupSource.RESOURCE_SINK,"","");
                return false;
            }
        }
        return true;
    }

    @Override
    boolean shouldThrowRewards() {
        // Rewards are thrown only if every cost value is at most the sink expansion index. An
        // empty cost map passes and returns true.
        for (DbResource.Resource resource : resourceCostMap.keySet()) {
            int cnt = resourceCostMap.get(resource);
            if(cnt > getSinkExpansionIndex())
                return false;
        }
        return true;
    }
    
    @Override
    public void tap(float x, float y, int count) {
        // Edit mode keeps the inherited tap handling, such as moving the building. Outside it, a
        // tap only toggles the status callout.
        if (KiwiGame.gameStage.editMode) {
            super.tap(x, y, count);
        } 
        else if (activityStatus != null) {
            activityStatus.setVisible(!activityStatus.isVisible());
        }
    }
    
    public void removeActivityStatus() {
        if(activityStatus != null)
            activityStatus.setVisible(false);
    }
    
    @Override
    public void placeActivityStatus() {
        if( activityStatus != null ) {
                activityStatus.activate();
                activityStatus.attach(this);
                // The status is shown only while a transition is running; otherwise it is attached
                // but hidden until a tap toggles it.
                if(isTransitioning)
                    activityStatus.setVisible(true);
                else
                    activityStatus.setVisible(false);
        }
    }
    
    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }
    
    @Override
    public void helperReached(HelperActor helper, Map<DbResource.Resource, Integer> resourceCountMap) {
        super.helperReached(helper, resourceCountMap);
    }

    @Override
    protected void afterStateTransition(AssetState previousState, AssetState newState, Map<DbResource.Resource, Integer> resourceCountMap, int rewardIndex) {
        super.afterStateTransition(previousState,newState,resourceCountMap,rewardIndex);
        // Explore swapped out the continuous animations in startStateTransition, so they are
        // restored once that state has been left.
        if(previousState.getActivity().id.equals(EXPLORE))
            addContinuousAnimationsToActive();
        
    }
    
    @Override
    public void cancelStateTransition(Map<DbResource.Resource, Integer> resourceCountMap) {
        super.cancelStateTransition(resourceCountMap);
        // A cancelled explore leaves the asset in its explore state, so the continuous animations
        // removed at the start are put back here too.
        if(userAsset.getState().getActivity().id.equals(EXPLORE))
            addContinuousAnimationsToActive();
    }
    
    @Override
    public void act(float delta) {
        super.act(delta);
    }
    
    /**
     * Runs once per Asset, so the rewards of the level of the first actor to get here serve every
     * actor of that asset. Resource rewards are added first and collectables after, in the same
     * order as their probabilities.
     */
    private void initializeProbabilityModel() {
        if(probabilityModels.containsKey(userAsset.getAsset())) {
            return;
        }
        AssetState endState = userAsset.getAsset().getLastState();
        List<AssetStateReward> rewardList = endState.getAllRewards(userAsset.getLevel());
        List<AssetStateRewardCollectable> collectableList = endState.getRewardCollectables(userAsset.getLevel());
        List<Float> rewardProbability = new ArrayList<Float>();
        List<Reward> rewards = new ArrayList<Reward>();
        for (AssetStateReward reward : rewardList) {
            rewardProbability.add(reward.probability);
            rewards.add(new Reward(reward.getDbResource(), reward.quantity));
        }
        for (AssetStateRewardCollectable assetCollectable : collectableList) {
            rewardProbability.add(assetCollectable.getProbability());
            rewards.add(new Reward((Collectable) assetCollectable.getReward(), assetCollectable.quantity));
        }
        // The model receives only the probability list; getNextReward relies on its indexes lining
        // up with the rewards list stored next.
        probabilityModels.put(userAsset.getAsset(), new DistributedProbabilityModel(rewardProbability, true));
        rewardsMap.put(endState, rewards);
    }
    
    @Override
    public Map<IGameItem, Integer> getAllStateRewards(AssetState assetState, int level) {
        // Only the last state draws a random reward; every other state keeps the inherited fixed
        // rewards.
        if (assetState.isLastState()) {
            Map<IGameItem, Integer> reward = new HashMap<IGameItem, Integer>();
            Reward r = getNextReward(assetState);
            // r is null when no reward list was built for this state, for example before
            // initializeStateTransitions has run, and then an empty map is returned.
            if(r != null && hasClaimableReward(assetState)) {
                // Keeps drawing until the reward is not a collectable already held at its max
                // count; if every reward is such a collectable no reward is given.
                while ((r.item).getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE) && User.getCollectableCount(r.item.getId()) >= ((Collectable)r.item).maxCount) {
                    r = getNextReward(assetState); // skip collectables the user already holds at max count
                }
                reward.put(r.item, r.quantity);
            }
            return reward;
        }
        return super.getAllStateRewards(assetState, level);
    }
    private Reward getNextReward(AssetState state) {
        // A negative index from the model falls back to a uniform pick, so each entry then has a 1
        // in rewards.size() chance.
        DistributedProbabilityModel probModel = probabilityModels.get(userAsset.getAsset());
        List<Reward> rewards = rewardsMap.get(state);
        Reward nextReward = null;
        if(rewards != null && rewards.size() > 0) {
            int index = probModel.getNextIndex();
            if(index < 0) {
                index = random.nextInt(rewards.size());
            }
            nextReward = rewards.get(index);
        }
        return nextReward;
    }
    /**
     * True as soon as one reward is either not a collectable or is a collectable below its max
     * count; this keeps the redraw loop in getAllStateRewards from spinning forever.
     */
    private boolean hasClaimableReward(AssetState state) {
        for (Reward r : rewardsMap.get(state)) {
            if (!(r.item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE) && User.getCollectableCount(r.item.getId()) >= ((Collectable)r.item).maxCount))
                return true;
        }
        return false;
    }
    /**
     * Clears the shared caches for all balloons; the next initializeStateTransitions on any actor
     * rebuilds its asset's entry.
     */
    public static void disposeOnFinish() {
        probabilityModels.clear();
        rewardsMap.clear();
    }
    
    
    @Override
    public void initializeStateTransitions() {
        super.initializeStateTransitions();
        // Calling this after the base setup means the reward caches exist before any state reward
        // is requested.
        initializeProbabilityModel();
    }
    
    @Override
    public void startStateTransition(Map<DbResource.Resource, Integer> resourceCountMap) {
        super.startStateTransition(resourceCountMap);
        if(userAsset.getState().getActivity().id.equals(EXPLORE)) {
            resetActiveAnimations();
            // The pre-explore clip is built lazily the first time and set to play once. Later runs
            // rewind its skeletal animation instead, and that branch assumes the drawable is a
            // SkeletalDrawable.
            if(preExploreAnimation == null)
            {
                SpriteAnimation spriteAnimation = userAsset.getState().getActivityEventAnimation(getLevel(),"pre_");
                if(spriteAnimation != null) {
                    TextureAsset ta = spriteAnimation.getAsset(true);
                    preExploreAnimation = new AnimationTextureAssetImage(ta, getName() + " : "+ spriteAnimation.getActivity(),this);
                    preExploreAnimation.setLooping(false);
                    preExploreAnimation.setAnimationListener(this);
                }
            }
            else if( preExploreAnimation.getDrawable() != null) {
                    ((SkeletalDrawable)preExploreAnimation.getDrawable()).setAnimation(((SkeletalDrawable)preExploreAnimation.getDrawable()).getCurrentAnimation(), false);
            }
            // Built once like the pre clip, but it is only queued later by
            // preActivityCompleteEventCallBack.
            if(postExploreAnimation == null)
            {
                SpriteAnimation spriteAnimation = userAsset.getState().getActivityEventAnimation(getLevel(),"post_");
                if(spriteAnimation != null) {
                    TextureAsset ta = spriteAnimation.getAsset(true);
                    postExploreAnimation = new AnimationTextureAssetImage(ta, getName() + " : "+ spriteAnimation.getActivity(),this);
                    postExploreAnimation.setLooping(false);
                    postExploreAnimation.setAnimationListener(this);
                }
            }
            int activityVisibleDuration = getActivityDuration();
            int postAnimationPlayDuration = 2;
            // Schedules the post clip a fixed 2 before the activity ends, scaled by 1000; e.g. a
            // duration of 10 gives (10 - 2) * 1000 = 8000.
            setPreActivityCompleteEventTime((activityVisibleDuration - postAnimationPlayDuration)*1000);
            if(preExploreAnimation != null)
                addToActiveAnimations(preExploreAnimation);
        }
    }
    
    @Override
    protected void preActivityCompleteEventCallBack() {
        // Rewinds the post clip so it plays once from the start each explore, then adds it next to
        // whatever is still active.
        if(postExploreAnimation != null) {
            if(postExploreAnimation.getDrawable() != null) {
                ((SkeletalDrawable)postExploreAnimation.getDrawable()).setAnimation(((SkeletalDrawable)postExploreAnimation.getDrawable()).getCurrentAnimation(), false);
            }
            addToActiveAnimations(postExploreAnimation);
        }
    }
    
    @Override
    public void onAnimationComplete() {
        // Either clip finishing removes both, so the post clip also clears a pre clip that is
        // still playing.
        removeFromActiveAnimations(preExploreAnimation);
        removeFromActiveAnimations(postExploreAnimation);
    }

    @Override
    public void onAnimationFrameComplete(long time) {
    }
}
