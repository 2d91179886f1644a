/*
 * Game logic behind the crystal ball popup: ticket counts, ticket purchases, fortune texts and
 * reward picks. The constructor reads the game mode, loads the ticket plans, builds a weighted
 * random model from the feature rewards' probabilities, fixes the payment resource from the first
 * plan, and records server time as the session id. First-ticket and first-reward flags live in
 * user preferences. They are cleared locally and on the server the first time they are read, and
 * depending on the game mode that first read grants a free ticket or a fixed reward. Ticket
 * changes are reported to the server with metadata naming the minigame, category and source.
 */
package com.draviria.animaltown.minigame.CrystalBall;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.punch.PunchOutConfig;
import com.draviria.animaltown.ui.popups.FeatureRewardsTestHelper;
import com.draviria.animaltown.ui.popups.FeatureRewardsTestHelper.IReward;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.JamPopup.JamPopupSource;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.User.NegativeCountException;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.backend.ServerAction;
import com.draviria.core.utility.Utility;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrystalBallModel implements IReward{
	
	/**
	 * For both keys, an empty, null or "true" preference value means the first ticket or reward is
	 * still pending.
	 */
	private static String USER_FIRST_TICKET_KEY = "crystal_ball_user_first_ticket";
	private static String USER_FIRST_TIME_REWARD_KEY = "crystal_ball_user_first_time_reward";
	DistributedProbabilityModel dpm; 
	List<FeatureReward> featuredRewards;
	CrystalBallGameMode gameMode;
	private List<Plan> plans = null;
	private int ticketCount = 0;
	/**
	 * Index into FortuneText.fortuneTexts of the last fortune shown; it is reloaded from prefs on
	 * each getFortuneText call.
	 */
	int previousShownFortuneId = -1;
	Resource resource = null;
	CrystalBallPopup parentPopup;
	long sessionId;
	
	
	public CrystalBallModel(CrystalBallPopup parentPopup) {
		this.parentPopup = parentPopup;
		initializeGameMode();
		initializePlans();
		initializeDPM();
		// Called only to cache the resource, which depends on plans, so it must run after
		// initializePlans.
		getResource();
		sessionId = Utility.getMainGame().getCurrentEpochTimeOnServer();
	}

	private void initializeGameMode() {
		this.gameMode = CrystalBallGameMode.fromInteger(GameParameter.crystalBallGameMode);
	}
	
	public long getSessionId () {
		return sessionId;
	}
	
	/**
	 * Removes one ticket locally, then sends -1 and the new count to the server. If the reduction
	 * throws NegativeCountException, the trace is printed and no server action is sent.
	 */
	public void consumeTicket () {
		try {
			Map<String, String> metaData = new HashMap<String, String>();
			metaData.put("session_id", sessionId+ "");
			metaData.put("minigame_source", parentPopup.getMinigameSource());
			metaData.put("minigame_id", CrystalBallConfig.minigame_id);
			metaData.put("category", CrystalBallConfig.category);
			metaData.put("mode", "used");
			
			User.reduceCollectableCount(AssetHelper.getCollectableById(Config.CRYSTALBALL_COLLECTABLE_ID), 1, null, false, null);
			ServerApi.takeAction(ServerAction.MINIGAME_COLLECTABLE_UPDATE, Config.CRYSTALBALL_COLLECTABLE_ID, -1, User.getCollectableCount(Config.CRYSTALBALL_COLLECTABLE_ID), null, true, metaData);
			
		} catch (NegativeCountException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The first-ticket flag is set to false on the server and locally before the count is read. In
	 * the two free-first-play modes, the free ticket granted on that first call is therefore
	 * already included in the returned count.
	 */
	public int getTicketCount() {
		if (isFirstTicket()) {
			ServerApi.addUserPreferencesOnServer(USER_FIRST_TICKET_KEY,"false", true);
			User.setPreference(USER_FIRST_TICKET_KEY, "false");
			if (this.gameMode == CrystalBallGameMode.FIRST_PLAY_FREE_FIXED_REWARD ||
					this.gameMode == CrystalBallGameMode.FIRST_PLAY_FREE_PROBABILITY_REWARD) {
				awardFreeFortuneTicket();
			}
		}
		ticketCount = User.getCollectableCount(Config.CRYSTALBALL_COLLECTABLE_ID);
		return ticketCount;
	}
	
	public String testCrystalBall() {
		HashMap<String,String> payload = new HashMap<String,String>();
		payload.put("quantity_required", "50");
		payload.put("resourceType", "gold");
		payload.put("no_of_tickets", "10");
		return FeatureRewardsTestHelper.testFeatureRewardPopUps(this, dpm, null, "", payload);
	}
	
	/**
	 * Cached after the first success. If the first plan costs any gold, gold is the payment
	 * resource; otherwise it is axes. With no plans the result stays null and is worked out again
	 * on the next call.
	 */
	public Resource getResource() {
		if (resource !=null) {
			return resource;
		}
		if (this.plans == null || this.plans.size() <=0){
			return resource;
		}
		int goldCost = this.plans.get(0).getCostGold();
		
		if (goldCost > 0) {
			resource = Resource.GOLD;
		}
		else {
			resource = Resource.AXE;
		}
		
		return resource;
	}
	
	public List<Plan> getPlans() {
		return plans;
	}

	private void initializePlans() {
		this.plans = AssetHelper.getPlansWithName("crystalball_ticket");
		// Missing plans are logged as an exception but not thrown, so plans stay null or empty.
		if (plans==null || plans.size() ==0) {
        	AndroidCustomLogger.getInstance().handleException(new Exception("Unreachable Code: plans for crystal ball are not" +
        			"addded in : " + Config.LOCALE_CODE), LogEventType.SCRATCH_OFF);
		}
	}
	
	/**
	 * Reduces the local count by its full current value; no server action is sent from here.
	 */
	public static void clearAllCrystalBallTickets() {
		try {
			User.reduceCollectableCount(AssetHelper.getCollectableById(Config.CRYSTALBALL_COLLECTABLE_ID), User.getCollectableCount(Config.CRYSTALBALL_COLLECTABLE_ID), null, true, null);
		} catch (NegativeCountException e) {
			e.printStackTrace();
		}
	}
		
	/**
	 * Reads the current game parameter on each call, unlike the gameMode field, which is fixed at
	 * construction.
	 */
	public static CrystalBallGameMode getGameMode(){
		return CrystalBallGameMode.fromInteger(GameParameter.crystalBallGameMode);
	}
	
	public int getCost(Plan plan, Resource resource) {
		if (resource == Resource.GOLD) {
			return plan.getCostGold();
		}
		return plan.getCostAxe();
	}
	
	public String getFortuneText(){
		// Example: with 5 fortunes and a stored id of 4, the next id is 5, which wraps to 0. With
		// no stored pref the default -1 becomes 0, so the first fortune shown is index 0.
		previousShownFortuneId = Integer.parseInt(IUserPrefs.SHOWN_FORTUNE_ID.getPrefsValue("", "-1"));
		previousShownFortuneId = (previousShownFortuneId + 1);
		if (previousShownFortuneId == FortuneText.fortuneTexts.size()) { //Loop through the fortunes again if they end
			previousShownFortuneId = 0;
		}
		IUserPrefs.SHOWN_FORTUNE_ID.setPrefsValue("", previousShownFortuneId + "");
		return FortuneText.getFortune(previousShownFortuneId);
	}
	
	@Override
	public List<FeatureReward> getRewards() {
		return AssetHelper.getFeaturedRewards("crystal_ball");
	}
	
	
	/**
	 * Probabilities are added in the same order as featuredRewards, so an index drawn from dpm
	 * selects the matching reward.
	 */
	private void initializeDPM () {
		this.featuredRewards = this.getRewards();
		List<Float> rewardsProbList = new ArrayList<>();
		for (FeatureReward reward: this.featuredRewards) {
			rewardsProbList.add(reward.probability);
		}
		dpm = new DistributedProbabilityModel(rewardsProbList, true);
	}
	
	public static boolean isFirstReward () {
		String isFirstTimeRewardKey = User.getPreference(USER_FIRST_TIME_REWARD_KEY, "");
		if ((isFirstTimeRewardKey == null)
				|| "".equals(isFirstTimeRewardKey) || "true".equals(isFirstTimeRewardKey)) {
			return true;
		}
		return false;
	}
	
	public static boolean isFirstTicket (){
		String isFirstTicketKey = User.getPreference(USER_FIRST_TICKET_KEY, "");
		if (isFirstTicketKey == null
				|| "".equals(isFirstTicketKey) || "true".equals(isFirstTicketKey) ) {
			return  true;
		}
		return false;
	}

	@Override
	public FeatureReward getFeatureReward() {
		// The first request clears the flag. In the two fixed-reward modes it returns the
		// configured fixed reward; in any other mode it falls through to a weighted random pick.
		if (isFirstReward()){
			ServerApi.addUserPreferencesOnServer(USER_FIRST_TIME_REWARD_KEY,"false", true);
			User.setPreference(USER_FIRST_TIME_REWARD_KEY, "false");
			if (this.gameMode == CrystalBallGameMode.FIRST_PLAY_FREE_FIXED_REWARD || 
					this.gameMode == CrystalBallGameMode.FIRST_PLAY_PAID_FIXED_REWARD ) {
				return freeFixedReward();
			}
		}
		return featuredRewards.get(dpm.getNextIndex());
	}
	
	private FeatureReward freeFixedReward() {
		String fixedFtrRward = null;
		if (this.gameMode == CrystalBallGameMode.FIRST_PLAY_FREE_FIXED_REWARD) {
			fixedFtrRward = GameParameter.crystalBallFirstFreeplayFixedReward;
		}
		else {
			fixedFtrRward = GameParameter.crystalBallFirstPaidplayFixedReward;
		}
		// The parameter has the form type:reward:quantity, so "a:b:5" gives rewardType a, reward b
		// and quantity 5.
		String fixedFtrRwardApi [] = fixedFtrRward.split(":");
		String rewardType = fixedFtrRwardApi[0];
		String reward = fixedFtrRwardApi[1];
		String quantity = fixedFtrRwardApi[2];
		FeatureReward userFeatureReward = new FeatureReward();
		userFeatureReward.reward = reward;
		userFeatureReward.rewardType = rewardType;
		userFeatureReward.quantity = Integer.parseInt(quantity);
		userFeatureReward.featureType = "crystal_ball";
		return userFeatureReward;
	}

	/**
	 * Returns the new ticket count, or -1 after showing JamPopup when the player lacks the
	 * resource. Example: a plan costing 20 gold for 3 tickets, with 2 tickets held, records -20
	 * gold and sends and stores a count of 5.
	 */
	public int checkAndPurchase(Plan plan) {
		Map<DbResource.Resource, Integer> differenceMap = User.getNewResourceDifferenceMap();
		int nextResourceCount = 0;
		
		Resource costResorce = getResource();
		int cost = getCost(plan, costResorce);
		int quantity = ((PlanItem) plan.getPlanItems().get(0)).getQuantity();

		if (User.getResourceCount(costResorce) >= cost) {//purchase allowed
			// A negative difference means spending; the map goes to the server with the action
			// before the local resource update uses it.
			differenceMap.put(costResorce, 0 - cost);
			nextResourceCount = User.getCollectableCount(Config.CRYSTALBALL_COLLECTABLE_ID) + quantity;
			Map<String, String> metaData = new HashMap<String, String>();
			metaData.put("session_id", Utility.getCurrentEpochTime()+ "");
			metaData.put("minigame_source", parentPopup.getMinigameSource());
			metaData.put("minigame_id", CrystalBallConfig.minigame_id);
			metaData.put("category", CrystalBallConfig.category);
			metaData.put("mode", "purchased");
			metaData.put("activity_type", "invest");
			metaData.put("item_type_1", quantity + "");
			ServerApi.takeAction(ServerAction.MINIGAME_COLLECTABLE_UPDATE, Config.CRYSTALBALL_COLLECTABLE_ID, quantity, nextResourceCount, differenceMap, true, metaData);
			User.getCollectables().put(Config.CRYSTALBALL_COLLECTABLE_ID, nextResourceCount);
			User.updateResourceCount(differenceMap);
	
			return nextResourceCount;
		}
		
		JamPopup.show(null, resource, cost, JamPopupSource.CRYSTAL_BALL, "", "");
		return -1;
	}
	
	private void awardFreeFortuneTicket() {
		int freeTickets = 1;
		int nextTicketCount = User.getCollectableCount(Config.CRYSTALBALL_COLLECTABLE_ID) + freeTickets;
		// The local count is written before the server call, and the session id comes from current
		// device time rather than the model's sessionId.
		User.getCollectables().put(Config.CRYSTALBALL_COLLECTABLE_ID, nextTicketCount);
		Map<String, String> metaData = new HashMap<String, String>();
		metaData.put("session_id", Utility.getCurrentEpochTime()+ "");
		metaData.put("minigame_source", PunchOutConfig.minigame_source);
		metaData.put("minigame_id", CrystalBallConfig.minigame_id);
		metaData.put("category", CrystalBallConfig.category);
		metaData.put("mode", "freeticket");
		ServerApi.takeAction(ServerAction.MINIGAME_COLLECTABLE_UPDATE, Config.CRYSTALBALL_COLLECTABLE_ID, freeTickets, nextTicketCount, null, true, metaData);
	}

	@Override
	public FeatureReward getFeatureReward(String levelString) {
		return getFeatureReward();
	}

	@Override
	public List<FeatureReward> getRewards(String level) {
		return this.featuredRewards;
	}
}
