/*
 * Holds the state and rules behind the raid fishing popup. The constructor loads, in this order:
 * the user's score from the team challenge, the milestone rewards, the fishing, net and cage cost
 * plans, the weighted featured-reward model, the clam ranges and the layout offsets. The popup
 * then calls this model to check and deduct costs, to draw random rewards and clam amounts, and to
 * add points, which can pay out milestone rewards. Kraken lifecycle callbacks update status
 * through RaidNetworkManager and set a refresh flag. act() clears that flag on the next frame by
 * rebuilding the kraken HUD and any open kraken popup. Static helpers turn kraken reward strings
 * into RaidReward values.
 */
package com.draviria.animaltown.feature.Raid;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.ItemReward;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.piebaker.EnergyRefillPopUp;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.animaltown.util.EnergySystem;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.PropertyFileAsset;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class RaidPopupModel {
    /**
     * Milestone rewards for the "raid" key; each itemQuantity is the point total at which that
     * reward is paid.
     */
    List<ItemReward> pointsMileStone;
	RaidFishingPopup raidPopup; 
	/**
	 * Local copy of the user's challenge score. It starts from the team challenge and afterwards
	 * changes only through the methods below.
	 */
	long userPoints = 0;
    /**
     * Preference key that stores the last kraken id handed out by generateKrakenId.
     */
    public static String USER_KARKKEN_MAX_ID = "user_karkken_max_id";
    List<FeatureReward> featuredRewards;
    /**
     * Weighted index picker built from featuredRewards, in the same order, so a drawn index
     * addresses that list directly.
     */
    DistributedProbabilityModel dpm;
    int cageClamsMin = 0;
    int cageClamsMax = 0;
    int netClamsMin = 0;
    int netClamsMax = 0;
    public static final String META_FILE_NAME = "metadata.txt";
    /**
     * Three happiness thresholds, parsed from a ";"-separated game parameter.
     */
    private int[] mileStones = new int[3];
    /**
     * Set by the kraken callbacks and by refreshKrakenHUD; act() clears it once the UI has been
     * rebuilt.
     */
    private boolean refreshUi = false;
    int fishingCost = 0;
    IGameItem fishingCostType = null;
    UiAsset fishingCostAsset = null;
    int netCost = 0;
    IGameItem netCostType = null;
    UiAsset netCostAsset = null;
    int cageCost = 0;
    IGameItem cageCostType = null;
    UiAsset cageCostAsset = null;
    /**
     * Its id is written as minigame_source into every analytics parameter map, so it has to be
     * non-null before any deduction or reward is logged.
     */
    public Quest challengeQuest;
    
    public int krakenExpressionXOffset = 0;
    public int krakenExpressionYOffset = 0;

    public int krakenCongratsExpressionXOffset = 0;
    public int krakenCongratsExpressionYOffset = 0;

    public int krakenCongratsContainerExpressionXOffset = 0;
    public int krakenCongratsContainerExpressionYOffset = 0;

    public int krakenHudExpressionXOffset = 0;
    public int krakenHudExpressionYOffset = 0;
    
    public int chatBoxYOffset = 0;
    public int chatBoxXOffset = 0;

    public RaidPopupModel(RaidFishingPopup raidPopup)
    {
        this.raidPopup = raidPopup;
        // Needs an active challenge quest that has a TeamChallenge entry;
        // getUserPointsFromChallenge dereferences both without a null check.
        userPoints = getUserPointsFromChallenge();
        initializeTCPointsMileStones();
        initializePlans();
        initializeDPM();
        initializeClamRange();
        initializeKrakenExpressionMS();
    }

    public Quest getRaidQuest()
    {
        return Quest.getFirstChallengeQuest();
    }
    
    /**
     * Any item that is not a Collectable is cast to DbResource. For energy, the name is the
     * camel-cased resource name followed by the localized refill text.
     */
    public String getRewardItemName(IGameItem item)
    {
        String name = "";
        if(item instanceof Collectable)
        {
            name = item.getName();
        }
        else
        {
            if(((DbResource)item).getResource() == DbResource.Resource.ENERGY)
                name = DbResource.Resource.ENERGY.getCamelName() + " " + UiText.ENERGY_REFILL.getText();
            else
                name = item.getName();
        }
        
        return name;
    }

    /**
     * The game parameter must hold at least three integers, such as "10;20;30". Each metadata key
     * must hold an "x,y" pair, so "12,-4" gives an X offset of 12 and a Y offset of -4.
     */
    public void initializeKrakenExpressionMS()
    {
        String[] mileStones = GameParameter.krakenHappinessMileStones.split(";");
        this.mileStones[0]  = Integer.parseInt(mileStones[0]);
        this.mileStones[1]  = Integer.parseInt(mileStones[1]);
        this.mileStones[2]  = Integer.parseInt(mileStones[2]);
        
        this.krakenExpressionXOffset = Integer.parseInt(getMetadata("kraken_expression_offsets").split(",")[0]);
        this.krakenExpressionYOffset = Integer.parseInt(getMetadata("kraken_expression_offsets").split(",")[1]);
        
        this.krakenHudExpressionXOffset = Integer.parseInt(getMetadata("kraken_hud_expression_offsets").split(",")[0]);
        this.krakenHudExpressionYOffset = Integer.parseInt(getMetadata("kraken_hud_expression_offsets").split(",")[1]);
        
        this.krakenCongratsExpressionXOffset = Integer.parseInt(getMetadata("kraken_congrats_expression_offsets").split(",")[0]);
        this.krakenCongratsExpressionYOffset = Integer.parseInt(getMetadata("kraken_congrats_expression_offsets").split(",")[1]);
        
        this.krakenCongratsContainerExpressionXOffset = Integer.parseInt(getMetadata("kraken_congrats_container_expression_offsets").split(",")[0]);
        this.krakenCongratsContainerExpressionYOffset = Integer.parseInt(getMetadata("kraken_congrats_container_expression_offsets").split(",")[1]);
        
        this.chatBoxXOffset = Integer.parseInt(getMetadata("chatbox_offsets").split(",")[0]);
        this.chatBoxYOffset = Integer.parseInt(getMetadata("chatbox_offsets").split(",")[1]);
    }
    
    public int[] getKrakenExpressionMS()
    {
        return mileStones;
    }

    private void initializeTCPointsMileStones() {
        pointsMileStone = AssetHelper.getItemRewards("raid");
    }

    /**
     * Gives "current/max" for the energy collectable, for example "3/10".
     */
    public String getProgressBarText() {
        return User.getCollectableCount("energy_collectable") + "/" + AssetHelper.getCollectableById("energy_collectable").maxCount;
    }

    public String getEnergyTimerText()
    {
        String timeText = EnergySystem.getInstance().getTimerText();
        // An empty timer text gives an empty result, so no "More in:" prefix is shown while no
        // refill is pending.
        if(timeText.equals(""))
        	return "";
        return "More in: "+timeText;
    }


    /**
     * Runs every frame. It rebuilds the UI when a local change was flagged or the network manager
     * has fresh data, then acknowledges both so the rebuild happens once per change.
     */
    public void act(float delta) {
        if (refreshUi || RaidNetworkManager.getInstance().dataRefreshed()) {
            raidPopup.initializeKrakenHud(true);
            updateRaidKrakenPopupIfVisible();
            RaidNetworkManager.getInstance().dataUsed();
            refreshUi = false;
        }

    }

    private void updateRaidKrakenPopupIfVisible() {
        RaidKrakenPopup krakenPopup = (RaidKrakenPopup) PopupGroup.getInstance().findPopUp(WidgetId.RAID_KRAKEN_POPUP);
        // The lookup comes back null when the kraken popup is not open, and then there is nothing
        // to refresh.
        if (krakenPopup != null)
            krakenPopup.refresh();
    }

    public void refreshKrakenHUD() {
        this.refreshUi = true;
    }
    
    /**
     * Reads the raid metadata property file on each call. Any failure while loading or reading it
     * is rethrown as a RuntimeException naming the key.
     */
    public String getMetadata(String key)
    {
        try{
            PropertyFileAsset meta = PropertyFileAsset.get(RaidConfig.raidBasePath  + META_FILE_NAME);
            return meta.getProperty(key);
        }catch (Exception e) {
            throw new RuntimeException("key:" + key + " not found in metadata file");
        }
    }
    
    /**
     * Each range is written as "min-max". For example "5-10" gives min 5 and max 10.
     */
    private void initializeClamRange() {
        cageClamsMin = Integer.parseInt(GameParameter.raidCagePointsRange.split("-")[0]);
        cageClamsMax = Integer.parseInt(GameParameter.raidCagePointsRange.split("-")[1]);
        netClamsMin = Integer.parseInt(GameParameter.raidNetPointsRange.split("-")[0]);
        netClamsMax = Integer.parseInt(GameParameter.raidNetPointsRange.split("-")[1]);
    
    }
    
    public HashMap<Long, UserKraken> getUserKrakens(){
        return RaidNetworkManager.getInstance().getUserKrakenMap();
    }
    
    /**
     * Only changes the local total. Unlike addPoints, it sends no quest notification and checks no
     * milestones.
     */
    public void incrementPoints(int points)
    {
        userPoints += points;
    }
    
    public void resetUserPoints()
    {
        userPoints = 0;
    }
    
    /**
     * Draws a weighted index. Non-kraken rewards are accepted at once, while kraken rewards are
     * drawn again until one resolves to a known Kraken that qualifies. So it keeps drawing until a
     * non-kraken reward or a qualifying kraken turns up.
     */
    public FeatureReward selectReward()
    {
        int nextIndex = dpm.getNextIndex();
        FeatureReward reward = featuredRewards.get(nextIndex);
        while(isRewardKraken(reward))
        {
            Kraken kraken = AssetHelper.getKrakenById(reward.imagename);
            if (kraken != null && krakenQualifiedToBeAwarded(kraken))
                break;

            nextIndex = dpm.getNextIndex();
            reward = featuredRewards.get(nextIndex);
        }
        
        return reward;
    }

    private boolean krakenQualifiedToBeAwarded(Kraken kraken) {
        // The current server time plus age times 60 has to fall before the quest's userEndTime
        // minus the generation margin. For example, now 1000 and age 10 give 1600; with an end of
        // 5000 and a margin of 600 the limit is 4400, so the kraken qualifies if the network
        // manager also allows more krakens.
        return (Utility.getCurrentEpochTimeOnServer() + kraken.age * 60) < (Quest.getFirstChallengeQuest().getSpecialTime("userEndTime") -GameParameter.krakenGenerationMinTimeMargin)  && RaidNetworkManager.getInstance().moreKrakenAllowed();
    }
    
    public boolean isRewardKraken(FeatureReward reward)
    {
        // A reward counts as a kraken when its image name contains "kraken". Null or empty names
        // count as non-kraken.
        return (reward != null && reward.imagename != null && !"".equals(reward.imagename) && reward.imagename.contains("kraken"));
    }
    
    public void addPoints(int points)
    {
        Quest currentQuest = Quest.getFirstChallengeQuest();
        // With no challenge quest, points are dropped and nothing is notified.
        if(currentQuest != null)
        {
            // Assumes the first quest task is a ChallengeTask; its lowercased type names the game
            // event target.
            ChallengeTask challengeTask = (ChallengeTask) currentQuest.getQuestTasks().get(0);
            QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, StringUtils.toLowerCase(challengeTask.getType().toString()), points);
            long oldPoints = userPoints;
            userPoints += points;
            // Old and new totals are passed so that only the milestones crossed by this addition
            // are paid.
            checkAndRewardMileStone(oldPoints, userPoints);
        }
    }

    public long getUserPoints()
    {
        return userPoints;
    }
    
    /**
     * Collectable rewards are credited through the minigame collectable path. Any other reward is
     * treated as a DbResource, and its resource count is updated and logged as a minigame award.
     * The milestones popup is shown once, after every crossed milestone has been paid.
     */
    private void checkAndRewardMileStone(long oldPoints, long newPoints) {
      List<ItemReward> rewarded = checkMileStones(oldPoints, newPoints);
      if(rewarded.size() > 0)
      {
    	  for(ItemReward item : rewarded)
          {
              IGameItem rewardedItem = AssetHelper.getIGameItem(item.itemRewardName);
              if(rewardedItem instanceof Collectable)
              {
                  User.addCollectableCountFromMinigame((Collectable)rewardedItem, item.getRewardAdditionFactor(), null, getCollectableAwardedParamMap("milestone"));
              }
              else
              {
                  Map<DbResource.Resource, Integer> resourcesMap = new HashMap<DbResource.Resource, Integer>();
                  resourcesMap.put(((DbResource)rewardedItem).getResource(), item.getRewardAdditionFactor());
                  User.updateResourceCount(resourcesMap);
                  User.addResourceCountFromMinigame(resourcesMap, getResourceAwardedParamMap("milestone"));
              }
          }
    	  showMileStonesPopup();
      }
    }

	public void showMileStonesPopup() {
		MileStonesPopup popup = new MileStonesPopup(pointsMileStone, RaidPopupModel.this);  
		PopupGroup.getInstance().addPopUp(popup);
	}

    public long getUserPointsFromChallenge() {
        // Looks up the team challenge by the current challenge quest id and returns this user's
        // score, parsing the user id as a long.
        return TeamChallenge.teamChallenges.get( Quest.getFirstChallengeQuest().id).getUserScore(Long.parseLong(User.getUserId()));
    }

    /**
     * A milestone is returned when its quantity lies in the range (old, new]. With milestones 100
     * and 250, going from 90 to 260 returns both, while going from 100 to 120 returns neither,
     * because 100 was already reached.
     */
    public List<ItemReward> checkMileStones(long oldPoints, long newPoints) {
        List<ItemReward> rewards = new ArrayList<ItemReward>();
        for (ItemReward item : pointsMileStone) {
            if ((item.itemQuantity > oldPoints && item.itemQuantity <= newPoints)) {
            	rewards.add(item);
            }
    	}
        return rewards;
    }
    
    public  int getSomeClams()
    {
        // Gives a result in the range min to max, inclusive at both ends. With 5-10, nextInt(6)
        // gives 0..5, and adding 5 gives 5..10. Random.nextInt throws if max is below min.
        return new Random().nextInt(netClamsMax-netClamsMin+1) + netClamsMin;
    }
    
    public  int getLotOfClams()
    {
        return new Random().nextInt(cageClamsMax-cageClamsMin+1) + cageClamsMin;
    }
    
    public TextureAssetImage getRewardImage(String itemName)
    {
        return getRewardImage(AssetHelper.getIGameItem(itemName));
    }

    /**
     * Collectables use their doober texture. Anything else is cast to DbResource and drawn from
     * the packed resource atlas under "0-" plus the lowercased id, for example "0-gold".
     */
    public TextureAssetImage getRewardImage(IGameItem reward)
    {
        if(reward instanceof Collectable)
        {
            return new TextureAssetImage(((Collectable)reward).getDooberTextureAsset());
        }
        else
        {
            return new TextureAssetImage(PackedAsset.get(Config.RESOURCE_NAME, "0-" + ((DbResource)reward).getId().toLowerCase(), "0-axe", (int)AssetConfig.scale(40), (int)AssetConfig.scale(60)));
        }
    }
    
   /**
    * Weights are taken from each FeatureReward's probability in list order, which keeps the
    * model's indices aligned with featuredRewards.
    */
   private void initializeDPM()
   {
       featuredRewards = AssetHelper.getFeaturedRewards("raid_feature");
        List<Float> distributionFactor = new ArrayList<Float>();
        for(FeatureReward fr : featuredRewards)
        {
            distributionFactor.add(fr.probability);
        }
        dpm = new DistributedProbabilityModel(distributionFactor, true);
   }

   public int getFishingCost()
   {
       return fishingCost;
   }

    public UiAsset getFishingAsset() {
        return fishingCostAsset;
    }
    
    public DbResource.Resource getResource() {
        return DbResource.Resource.GOLD;
    }

    public int getCageCost() {
        return cageCost;
    }
    
    /**
     * The first id for a user comes from userId times 1000000 and is then incremented. User 42
     * with no stored preference gets 42000001, and the next call gets 42000002. The new maximum is
     * saved locally and on the server before it is returned.
     */
    public long generateKrakenId()
    {
        String userKrakenId = User.getPreference(USER_KARKKEN_MAX_ID);
        long krakenId = userKrakenId == null ? Long.parseLong(User.getUserId())*1000000  : Long.parseLong(userKrakenId);
        krakenId++;
        User.setPreference(USER_KARKKEN_MAX_ID, krakenId+"");
        ServerApi.addUserPreferencesOnServer(USER_KARKKEN_MAX_ID, krakenId+"", true);
        return krakenId;
    }
    
    public UiAsset getCageAsset() {
        return cageCostAsset;
    }

    public int getNetCost() {
        return netCost;
    }

    public UiAsset getNetAsset() {
        return netCostAsset;
    }

    public IGameItem getFishingIGameItem() {
        return fishingCostType;
    }
    
    /**
     * Each cost string has the form "itemId:amount". An id containing the collectable suffix is a
     * collectable and uses the energy buy button. Otherwise it is a DbResource, and its button is
     * named from the upper-cased absolute resource name plus "_BUY_BUTTON". On any exception the
     * error is logged, plans parsed before the failure keep their values, and the rest stay 0 or
     * null.
     */
    private void initializePlans() {
        try {
            String[] costs = GameParameter.fishingCostString.split(":");
            if(costs[0].contains(Config.COLLECTABLE_SUFFIX))
            {
                fishingCostType = AssetHelper.getCollectableById(costs[0]);
                fishingCostAsset = UiAsset.getAssetByName("ENERGY_BUY_BUTTON") ;
            }
            else
            {
                fishingCostType = AssetHelper.getDbResource(costs[0]);
                fishingCostAsset = UiAsset.getAssetByName(StringUtils.toUpperCase(StringUtils.toLowerCase((AssetHelper.getDbResource(costs[0]).getResource().getAbsoluteName()))) + "_BUY_BUTTON") ;
            }
            fishingCost = Integer.parseInt(costs[1]);
            
            costs = GameParameter.netCostString.split(":");
            if(costs[0].contains(Config.COLLECTABLE_SUFFIX))
            {
                netCostType = AssetHelper.getCollectableById(costs[0]);
                netCostAsset = UiAsset.getAssetByName("ENERGY_BUY_BUTTON") ;
            }
            else
            {
                netCostType = AssetHelper.getDbResource(costs[0]);
                netCostAsset = UiAsset.getAssetByName(StringUtils.toUpperCase(StringUtils.toLowerCase((AssetHelper.getDbResource(costs[0]).getResource().getAbsoluteName()))) + "_BUY_BUTTON") ;
            }
            netCost = Integer.parseInt(costs[1]);
            
            costs = GameParameter.cageCostString.split(":");
            if(costs[0].contains(Config.COLLECTABLE_SUFFIX))
            {
                cageCostType = AssetHelper.getCollectableById(costs[0]);
                cageCostAsset = UiAsset.getAssetByName("ENERGY_BUY_BUTTON") ;
            }
            else
            {
                cageCostType = AssetHelper.getDbResource(costs[0]);
                cageCostAsset = UiAsset.getAssetByName(StringUtils.toUpperCase(StringUtils.toLowerCase((AssetHelper.getDbResource(costs[0]).getResource().getAbsoluteName()))) + "_BUY_BUTTON") ;
            }
            cageCost = Integer.parseInt(costs[1]);
        }catch (Exception e) {
            EventLogger.RAID.error("incorrect fishing/feeding plans", e);
        }
    }

    /**
     * Collectables are reduced by a positive count. Resources pass a count of 0 and a map holding
     * the negative amount, so a cost of 50 becomes {resource: -50}.
     */
    public void deductIGameItemOnFishing()
    {
        if(fishingCostType instanceof Collectable)
        {
            User.reduceIGameItemCount((Collectable)fishingCostType, fishingCost, null, getCollectableDeductedParamMap("fishing"));
        }
        else
        {
            Map<DbResource.Resource, Integer> resourcesMap = new HashMap<DbResource.Resource, Integer>();
            resourcesMap.put(((DbResource)fishingCostType).getResource(), -1*fishingCost);
            User.reduceIGameItemCount((DbResource)fishingCostType, 0, resourcesMap,getResourceDeductedParamMap("fishing"));
        }
    }
    
    /**
     * session_id is the current epoch time at the moment of the call. The four map builders differ
     * only in whether they set category and in where the category argument is stored.
     */
    public Map<String, String> getResourceDeductedParamMap(String category)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("session_id", com.draviria.core.utility.Utility.getCurrentEpochTime()+"");
        params.put("minigame_source", challengeQuest.id);
        params.put("minigame_id", "team_challenge");
        params.put("category", "minigame");
        params.put("subcategory", category);
        return params;
    }
    
    public Map<String, String> getCollectableDeductedParamMap(String category)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("session_id", com.draviria.core.utility.Utility.getCurrentEpochTime()+"");
        params.put("minigame_source", challengeQuest.id);
        params.put("minigame_id", "team_challenge");
        params.put("subcategory", category);
        return params;
    }
    
    public Map<String, String> getCollectableAwardedParamMap(String category)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("session_id", com.draviria.core.utility.Utility.getCurrentEpochTime()+"");
        params.put("minigame_source", challengeQuest.id);
        params.put("minigame_id", "team_challenge");
        // For awarded collectables, the category argument goes into field_4 instead of
        // subcategory.
        params.put("field_4",category);
        return params;
    }
    
    public Map<String, String> getResourceAwardedParamMap(String category)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("session_id", com.draviria.core.utility.Utility.getCurrentEpochTime()+"");
        params.put("minigame_source", challengeQuest.id);
        params.put("minigame_id", "team_challenge");
        params.put("category", "minigame");
        params.put("subcategory",category);
        return params;
    }

    /**
     * Follows the same collectable or resource split as the fishing deduction, logged under the
     * "kraken" subcategory.
     */
    public void deductIGameItemOnCastingNet()
    {
        if(netCostType instanceof Collectable)
        {
            User.reduceIGameItemCount((Collectable)netCostType, netCost, null, getCollectableDeductedParamMap("kraken"));
        }
        else
        {
            Map<DbResource.Resource, Integer> resourcesMap = new HashMap<DbResource.Resource, Integer>();
            resourcesMap.put(((DbResource)netCostType).getResource(), -1*netCost);
            User.reduceIGameItemCount((DbResource)netCostType, 0, resourcesMap, getResourceDeductedParamMap("kraken"));
        }
    }

    public void deductIGameItemOnCastingCage()
    {
        if(cageCostType instanceof Collectable)
        {
            User.reduceIGameItemCount((Collectable)cageCostType, cageCost, null, getCollectableDeductedParamMap("kraken"));
        }
        else
        {
            Map<DbResource.Resource, Integer> resourcesMap = new HashMap<DbResource.Resource, Integer>();
            resourcesMap.put(((DbResource)cageCostType).getResource(), -1*cageCost);
            User.reduceIGameItemCount((DbResource)cageCostType, 0, resourcesMap, getResourceDeductedParamMap("kraken"));
        }
    }
    
    public void logResourceUsedEvent()
    {
    }

    public void logCollectableUsedEvent()
    {
    }

    /**
     * The check uses >=, so a balance exactly equal to the cost is enough.
     */
    public boolean userCanFish() {
        return User.getIGameItemCount(fishingCostType) >= fishingCost;
    }

    /**
     * A collectable cost opens the energy refill shop. A resource cost opens the JamPopup with the
     * required amount.
     */
    public void onUserCantFish()
    {
        if(fishingCostType instanceof Collectable)
        {
            PopupGroup.getInstance().addPopUp(new EnergyRefillPopUp("raid_feature",EnergyRefillPopUp.EnergyRefillShopSource.ENERGY_ITEM.name(), raidPopup, ""));
        }
        else
        {
            JamPopup.show(null, ((DbResource)fishingCostType).getResource(), fishingCost, JamPopup.JamPopupSource.RAID_FEATURE,  "", "");
        }
    }
    
    public boolean userCanCastNet() {
        return User.getIGameItemCount(netCostType) >= netCost;
    }

    public boolean userCanCastCage() {
        return User.getIGameItemCount(cageCostType) >= cageCost;
    }

    public void onUserCantCastCage()
    {
        if(cageCostType instanceof Collectable)
        {
            PopupGroup.getInstance().addPopUp(new EnergyRefillPopUp("raid_feature",EnergyRefillPopUp.EnergyRefillShopSource.ENERGY_ITEM.name(), raidPopup, ""));
        }
        else
        {
            JamPopup.show(null, ((DbResource)cageCostType).getResource(), cageCost, JamPopup.JamPopupSource.RAID_FEATURE,  "", "");
        }
    }

    public void onUserCantCastNet() {
        if(netCostType instanceof Collectable)
        {
            PopupGroup.getInstance().addPopUp(new EnergyRefillPopUp("raid_feature",EnergyRefillPopUp.EnergyRefillShopSource.ENERGY_ITEM.name(), raidPopup, ""));
        }
        else
        {
            JamPopup.show(null, ((DbResource)netCostType).getResource(), netCost, JamPopup.JamPopupSource.RAID_FEATURE,  "", "");
        }
    }
    
    public void onKrakenFound(Kraken kraken)
    {
    }
    
    public void onKrakenSubmerged()
    {
        refreshUi = true;
    }
    
    /**
     * Marks the kraken satisfied through the network manager and flags the HUD for a rebuild.
     */
    public void onKrakenSatisfied(UserKraken userKraken)
    {
        RaidNetworkManager.getInstance().updateStatus(userKraken, UserKrakenStatus.SATISFIED, true);
        refreshUi = true;
    }
    
    public  void onKrakenUnSatisfied(UserKraken userKraken)
    {
        //not sending rewards for partial claim. just making kraken expired.
        RaidNetworkManager.getInstance().updateStatus(userKraken, UserKrakenStatus.UNSATISFIED, true);
        ServerApi.expireKraken(userKraken.getUser_kraken_id());
        refreshUi = true;
    }

    public void onKrakenJustExpired(UserKraken kraken)
    {
        Kraken raw_kraken = AssetHelper.getKrakenById(kraken.getKrakenId());
        // A kraken fed at least its appetite counts as satisfied, even when it expires.
        if(raw_kraken.appetite <=kraken.getCurrentFeed())
        {
            onKrakenSatisfied(kraken);
        }else
        {
            long endTime = kraken.getEndTime();
            // Otherwise it waits a grace interval after its end time. With an end of 1000, a
            // current time of 1200 and an interval of 300, 200 is not over 300, so the status
            // becomes WAITING. At 1400 it would be unsatisfied.
            if(com.draviria.core.utility.Utility.getMainGame().getCurrentEpochTimeOnServer() - endTime > GameParameter.raidDiffWaitInterval)
                onKrakenUnSatisfied(kraken);
            else
                kraken.setStatus(UserKrakenStatus.WAITING);
        }
        refreshUi = true;
    }

    //if user can use resource
    public boolean useResource(Plan plan) {
        return false;
    }
    
    //gift rewards for user per kraken.
    public static RaidReward[] getUserRewardForKraken(String krakenId, int quality)
    {
        RaidReward[] rewards = null;
        Kraken kraken = AssetHelper.getKrakenById(krakenId);
        if(quality == RaidConfig.userMaxContributorStatus)
            rewards = new RaidReward[]{getRaidRewardFromString(kraken.rewardTop), getRaidRewardFromString(kraken.rewardAll)};
        else if(quality == RaidConfig.userContributorStatus)
            rewards = new RaidReward[]{getRaidRewardFromString(kraken.rewardAll)};
        
        return rewards;
    }
    
    ///rewardtop and rewardall come in this form of string.
    public static RaidReward getRaidRewardFromString(String rewardString)
    {
        String[] s = rewardString.split(":");
        if(s[0].contains(Config.COLLECTABLE_SUFFIX))
        {
            Collectable reward = AssetHelper.getCollectableById(s[0]);
            return new RaidReward(reward, Integer.parseInt(s[1]));
        }
        else
        {
            DbResource reward = AssetHelper.getDbResource(s[0]);
            return new RaidReward(reward, Integer.parseInt(s[1]));
        }
    }
}
