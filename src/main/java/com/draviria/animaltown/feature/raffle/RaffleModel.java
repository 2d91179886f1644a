/*
 * Keeps the raffle mini game state: ticket plans, current and next round prices per asset, the
 * user's free tickets, and settlement of a past round. Rounds are windows of raffleDuration
 * minutes from the feature start, and round numbers wrap over the metadata entries of the raffle
 * id. The price map, user percentages, timer task and flags are static, so every instance and the
 * settlement path share them, and settlement overwrites the price map a model filled. Settlement
 * rolls each bet asset against its percentage, adds winners to inventory, reports to the server,
 * deducts placed tickets and refreshes an open raffle popup.
 */
package com.draviria.animaltown.feature.raffle;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.FeatureMetaData;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.notifications.NotificationEventType;
import com.draviria.animaltown.sale.SaleSystem.FeatureClass;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserFeatureMetaData;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimerTask;

public class RaffleModel{
	
	/**
	 * Seeded from the clock at class load; here it is used only for the settlement roll.
	 */
	protected static Random random = new Random(System.currentTimeMillis());
	/**
	 * Tickets the user owns as a collectable, cached at load and raised on purchase.
	 */
	private int colletableTicketCount = 0;
	/**
	 * Tickets assigned to assets in the popup, subtracted by getTicketCount and reset to zero when
	 * asset data reloads.
	 */
	private int assetTicketCount = 0;
	Resource resource;
	private List<Plan> rafflePlans;
	private static Map<String, Float> raffleAssetTicketMap;
	/**
	 * Rebuilt only when the current round is not the last; otherwise it keeps its previous
	 * content, or stays null on a first load.
	 */
	private Map<String, Float> raffleNextAssetTicketMap;
	private static boolean isNotificationScheduled = false;
	/**
	 * Past-round percentage per asset name, loaded from user feature metadata and edited through
	 * updateUserRaffleAssetPercetageMap.
	 */
	private static Map<String,Float> userRaffleAssetPercetageMap = new HashMap<String, Float>(5);
	/**
	 * Set after the first settlement check so later calls return at once; disposeOnFinish clears
	 * it.
	 */
	private static boolean oldRaffleRewarded = false;
	static boolean showOldRaffleReward = false;
	private static List<String> rewardedAssets;
	/**
	 * Single pending settlement timer; while it is set, scheduleRaffleRewardTime ignores new
	 * requests.
	 */
	private static TimerTask task = null;
	List<FeatureMetaData> featureMetaData;
	int raffleID;
	int raffleSubID;
	int raffleDuration;
	
	
	public RaffleModel() {
		initializeModel();
	}
	
	/**
	 * Both extra-info strings are read as key:value and the token after the first colon is parsed,
	 * so a string without a colon throws ArrayIndexOutOfBoundsException and a non-number throws
	 * NumberFormatException. The size of the metadata list for the raffle id sets how many rounds
	 * cycle before repeating.
	 */
	private void initializeModel(){
		/** plans initialized for raffle_ticket*/
		rafflePlans = AssetHelper.getPlansWithName("raffle_ticket");
		/** Loads Raffle duration */
		raffleDuration = Integer.parseInt(FeatureClass.raffle_mini_game.getExtraInfo().split(":")[1]);
		/** Loads Raffle Meta-Data */
		String raffleIdInfo = FeatureClass.raffle_mini_game.getExtraInfo2();
		String raffleId = raffleIdInfo.split(":")[1]; // raffle_id:1 - ["raffle_id","1"]
		raffleID = Integer.parseInt(raffleId);
		
		featureMetaData = AssetHelper.getFeatureMetaData("raffle_mini_game", raffleID);
		addOrUpdateRaffleAssetsData();
	}
	
	
	/**
	 * Each matching metadata value is a comma list of name:price pairs, for example fox:2,owl:3.5
	 * gives {fox=2.0, owl=3.5}, and a repeated name keeps its last price. Resetting the assigned
	 * count at the end makes getTicketCount equal the owned tickets.
	 */
	public void addOrUpdateRaffleAssetsData(){
		colletableTicketCount = User.getCollectableCount("raffleticketcollectable");
		
		if(raffleAssetTicketMap == null) raffleAssetTicketMap = new HashMap<String, Float>(4);
		else raffleAssetTicketMap.clear();
		
		// In the last round there is no next round, so the next map is neither cleared nor
		// refilled.
		boolean isLastRaffleActive = isLastRaffleActive();
		if(!isLastRaffleActive){
			if(raffleNextAssetTicketMap == null) raffleNextAssetTicketMap = new HashMap<String, Float>(4);
			else raffleNextAssetTicketMap.clear();
		}

		// With 3 metadata entries and round 5, the current suffix is (5-1)%3+1 = 2 and the next is
		// 2%3+1 = 3.
		String featureSubTypeCurrent = "raffle_mini_game_" + getCurrentRaffleModuloID();
		String featureSubTypeNext = "raffle_mini_game_" + getNextRaffleModuloID();

		for(FeatureMetaData data : featureMetaData){
			/* Loads Current Raffle items on Popup*/
			if(data.getFeatureSubType().equals(featureSubTypeCurrent)){
				String[] assetInfos = data.getValue().split(",");
				for (String assetInfo : assetInfos) {
					String[] arr = assetInfo.split(":");
					String assetName = arr[0];
					float assetPrice = Float.parseFloat(arr[1]);
					raffleAssetTicketMap.put(assetName,assetPrice);
				}
			}

			/* Loads Next Raffle items on Popup*/
			if(!isLastRaffleActive && data.getFeatureSubType().equals(featureSubTypeNext)){
				String[] assetInfos = data.getValue().split(",");
				for (String assetInfo : assetInfos) {
					String[] arr = assetInfo.split(":");
					String assetName = arr[0];
					float assetPrice = Float.parseFloat(arr[1]);
					raffleNextAssetTicketMap.put(assetName,assetPrice);
				}
			}
		}
		assetTicketCount = 0;
	}
	
	/**
	 * The static flag allows one notification per feature run until disposeOnFinish resets it. The
	 * delay is the seconds left until the current round ends, cast to int.
	 */
	public void scheduleNotification(){

		if(!isNotificationScheduled){
			int currentUnixTime = (int)Utility.getCurrentEpochTimeOnServer();
			int notifyDuration = (int)(getCurrentRaffleSubTypeEndTime() - Utility.getCurrentEpochTimeOnServer()) ;
			KiwiGame.atNotificationManager.scheduleGamePlayNotification(GameParameter.raffleNotification, NotificationEventType.ASSET_ACTIVITY,"raffle_mini_game_" + getCurrentRaffleId(), notifyDuration, currentUnixTime);
			isNotificationScheduled = true;
		}
	}
	
	/**
	 * Round n ends n*raffleDuration minutes after the feature start, capped at the feature end;
	 * for example start 1000, duration 10 and round 3 give 1000+1800 = 2800.
	 */
	public long getCurrentRaffleSubTypeEndTime(){
		long endTime = FeatureClass.raffle_mini_game.getStartTime() + raffleDuration * 60 * getCurrentRaffleSubTypeId(raffleDuration);
		return endTime > FeatureClass.raffle_mini_game.getEndTime() ? FeatureClass.raffle_mini_game.getEndTime() : endTime;
	}
	
	/**
	 * Tickets still free to assign; for example 10 owned and 4 assigned give 6.
	 */
	public int getTicketCount()
	{
		return colletableTicketCount - assetTicketCount;
	}
	
	public void updateAssetTicketCount(int addedTicketCount)
	{
		assetTicketCount += addedTicketCount;
	}
	
	public Map<String,Float> getRaffleAssetsData(){
		return raffleAssetTicketMap;
	}
	
	public Map<String,Float> getNextRaffleAssetsData(){
		return raffleNextAssetTicketMap;
	}
	
	/**
	 * Lazily caches the cost resource of the first plan; with no plans it stays null and later
	 * calls try again.
	 */
	public Resource getCostResource() {
		if (resource == null) {
			if (rafflePlans != null) {
				if(rafflePlans.size()>0) resource = rafflePlans.get(0).getCostResource();
			}
		}
		return resource;
	}
	
	public List<Plan> getPlans() {
		return rafflePlans;
	}
	
	/**
	 * Only the first plan item's quantity is granted. The server action is sent first, then the
	 * local collectable map, resource counts and cached ticket count are updated to match; when
	 * the user lacks the cost, nothing changes.
	 */
	public boolean checkAndPurchase(Plan plan, Long sessionId, String minigameSource, String minigameId){
		Map<Resource, Integer> deltaResourceTypeToCountMap = User.getNewResourceDifferenceMap();
		int cost = plan.getCost();
		PlanItem planItem = plan.getPlanItems().get(0);
		int quantity = planItem.getQuantity();
		// This call also fills the resource field that the JamPopup branch reads.
		int userResourceCount = User.getResourceCount(getCostResource());
		if (userResourceCount >= cost) {
			deltaResourceTypeToCountMap.put(getCostResource(), -cost);
			// Absolute count after the purchase, sent next to the delta; for example 7 owned plus
			// a plan of 5 gives 12.
			int resultingCollectables = quantity + User.getCollectableCount("raffleticketcollectable");

			Map<String,String> extraParamMap = Utility.getExtraParamMap();
			extraParamMap.put("session_id", "" + sessionId);
			extraParamMap.put("minigame_source", minigameSource);
			extraParamMap.put("minigame_id",minigameId);
			extraParamMap.put("category", "minigame");
			extraParamMap.put("mode", "purchased");
			extraParamMap.put("activity_type", "invest");
			extraParamMap.put("item_type_1", ""+quantity);
			extraParamMap.put("item_type_5", ""+getCurrentRaffleSubTypeId(raffleDuration));
			extraParamMap.put("position", ""+getCurrentRaffleId());

			ServerApi.takeAction(ServerAction.MINIGAME_COLLECTABLE_UPDATE, "raffleticketcollectable",
					quantity,resultingCollectables, deltaResourceTypeToCountMap, true,
					extraParamMap);
			
			User.getCollectables().put("raffleticketcollectable", resultingCollectables);
			User.updateResourceCount(deltaResourceTypeToCountMap);
			colletableTicketCount += quantity;
			return true;
		} else {
			JamPopup.show(null, resource, cost, JamPopup.JamPopupSource.MG_RAFFLE,"","");
			return false;
		}
	}

	/**
	 * Maps the growing round number onto 1..n, where n is the number of metadata entries; for
	 * example n=4 and round 6 give 2. An empty metadata list makes the modulo throw
	 * ArithmeticException.
	 */
	public int getCurrentRaffleModuloID(){
		int totalRaffles = featureMetaData.size();
		int moduloId = (getCurrentRaffleSubTypeId(raffleDuration) - 1) % totalRaffles + 1;
		return moduloId;
	}
	
	/**
	 * Wraps after the last entry: with n=4, current 4 gives 4%4+1 = 1.
	 */
	private int getNextRaffleModuloID(){
		int totalRaffles = featureMetaData.size();
		int nextModId = getCurrentRaffleModuloID();
		nextModId = nextModId % totalRaffles+1;
		return nextModId;
	}
	
	/**
	 * Remaining seconds are truncated to whole minutes first, so with duration 30 and 29.9 minutes
	 * left the value 29 marks the last round.
	 */
	public boolean isLastRaffleActive()
	{
		long serverEpochTime = Utility.getCurrentEpochTimeOnServer();
		long remainingTime = FeatureClass.raffle_mini_game.getEndTime() - serverEpochTime;
		remainingTime = convertSecondsIntoMinutes(remainingTime);
		if(remainingTime < raffleDuration)
			return true;
		return false;
	}
	
	private static int convertSecondsIntoMinutes(long l)
	{
		return (int)(l/60);
	}

	public int getCurrentRaffleId(){
		return raffleID;
	}

	/**
	 * Rounds are 1-based: whole minutes since start divided by the duration, plus 1; for example
	 * 65 minutes with duration 30 give 65/30+1 = 3.
	 */
	public static int getCurrentRaffleSubTypeId(int raffleDuration){
		long serverTime = Utility.getCurrentEpochTimeOnServer();
		long raffleStartTime = FeatureClass.raffle_mini_game.getStartTime();

		long diffMinutes = convertSecondsIntoMinutes(serverTime-raffleStartTime);
		int turn = ((int)diffMinutes / raffleDuration) + 1;
		return turn;
	}

	/**
	 * Runs the past-round settlement at most once per feature run and returns false on every path.
	 * The raffle_id and raffle_sub_type entries name the past round and every other raffle subtype
	 * is an asset percentage. Settlement happens when the feature is off, the raffle id changed,
	 * or the saved round differs from the current one.
	 */
	public static boolean isOldRaffleActive(){
		if(oldRaffleRewarded){
			return false;
		}
		userRaffleAssetPercetageMap.clear();
		if(User.userFeatureMetaDatas == null) return false;
		int oldRaffleId = 0;
		int oldRaffleSubId = 0;
		for(UserFeatureMetaData data: User.userFeatureMetaDatas){
			if(data.getFeatureType().equals("raffle_mini_game")){
				String featureSubType = data.getFeatureSubType();
				if(featureSubType.equals("raffle_id")){
					oldRaffleId = Integer.parseInt(data.getValue());
				}else if(featureSubType.equals("raffle_sub_type")){
					oldRaffleSubId = Integer.parseInt(data.getValue());
				}else{
					userRaffleAssetPercetageMap.put(featureSubType, Float.parseFloat(data.getValue()));
					// The flag is cleared again at the end unless the asset check below returns
					// first.
					showOldRaffleReward = true;
				}
			}
		}
		// Returning here skips setting oldRaffleRewarded, so a later call repeats the whole check.
		if(!RaffleAssetsDownloader.assetsDownloaded())return false;

		if(oldRaffleId>0){
			int rafflesInRaffleId = AssetHelper.getFeatureMetaData("raffle_mini_game", oldRaffleId).size();
			// Wraps the saved round like getCurrentRaffleModuloID; for example 5 entries and round
			// 7 give 2.
			int turnId = ((oldRaffleSubId - 1 )% rafflesInRaffleId )+ 1;
			// Replaces the shared price map with the past round's prices, which the reward reports
			// and ticket deduction read.
			fillRaffleAssetTicketMap(oldRaffleId, turnId);
			if(!FeatureClass.raffle_mini_game.isFeatureOn()){
				calculateAndGiveRewardForRaffle(oldRaffleId, oldRaffleSubId);
			}else {
				String raffleIdInfo = FeatureClass.raffle_mini_game.getExtraInfo2();
				int currentRaffleId = Integer.parseInt(raffleIdInfo.split(":")[1]);
				if(oldRaffleId != currentRaffleId) {
					calculateAndGiveRewardForRaffle(oldRaffleId, oldRaffleSubId);
				} else if(oldRaffleSubId>0){
					int currentRaffleDuration = Integer.parseInt(FeatureClass.raffle_mini_game.getExtraInfo().split(":")[1]) ;
					int currentRaffleSubId = getCurrentRaffleSubTypeId(currentRaffleDuration);
					if(oldRaffleSubId != currentRaffleSubId){
						calculateAndGiveRewardForRaffle(oldRaffleId, oldRaffleSubId);
					}
				}
			}
		}
		
		showOldRaffleReward = false;
		oldRaffleRewarded = true;
		return false;
	}
	
	/**
	 * Same name:price parsing as addOrUpdateRaffleAssetsData, for one given raffle id and round
	 * suffix.
	 */
	private static void fillRaffleAssetTicketMap(int raffleId, int raffleSubId){
		if(raffleAssetTicketMap == null) raffleAssetTicketMap = new HashMap<String, Float>(5);
		else raffleAssetTicketMap.clear();
		FeatureMetaData metaData = AssetHelper.getFeatureMetaDataWithFeatureSubtype("raffle_mini_game", raffleId, "raffle_mini_game_" +raffleSubId);

		String[] assetInfos = metaData.getValue().split(",");

		for (String assetInfo : assetInfos) {
			String[] arr = assetInfo.split(":");
			String assetName = arr[0];
			float assetPrice = Float.parseFloat(arr[1]);
			raffleAssetTicketMap.put(assetName,assetPrice);
		}
	}
	
	/**
	 * An asset at 100 percent or more always wins; otherwise a roll in [1, 100) wins when it is at
	 * most the percentage, so 40 percent wins with chance 39/99 and anything below 1 never wins.
	 */
	private static void calculateAndGiveRewardForRaffle(int oldRaffleId, int oldRaffleSubId){
		if(rewardedAssets == null) rewardedAssets = new ArrayList<String>();
		else rewardedAssets.clear();
		for(String assetName: userRaffleAssetPercetageMap.keySet()){
			float assetPercentage = userRaffleAssetPercetageMap.get(assetName);

			if(assetPercentage >= 100){
				rewardedAssets.add(assetName);
			}else {

				float rewardValue = ((random.nextFloat() * 99) + 1);
				if (rewardValue > 0 && rewardValue <= assetPercentage) {
					rewardedAssets.add(assetName);
				}
			}
		}

		// With no saved percentages nothing is rewarded or reported; only the refresh runs.
		if(userRaffleAssetPercetageMap.size() == 0){
			refreshRaffleData();
		}else {
			showRewardAndAddinInventory(oldRaffleId, oldRaffleSubId);
		}
	}
	
	public static float getRaffleAssetPercentage(String assetName){
		Float percentage = userRaffleAssetPercetageMap.get(assetName);
		if(percentage == null) return 0;
		return percentage;
	}


	/**
	 * Each winner becomes a user asset in its last state and is reported as an inventory add. One
	 * extra slot is granted when no slot is free and the inventory holds no copy of that asset.
	 * The reward popup is queued through KiwiGame.setRunnable before the server reset, ticket
	 * deduction and refresh.
	 */
	private static void showRewardAndAddinInventory(int oldRaffleId, int oldRaffleSubId){
		Map<String,String> extraParamMapTemp = Utility.getExtraParamMap();

		for(String assetName: rewardedAssets){
			UserAsset uas = new UserAsset(User.getNextUserAssetOrHelperId(), AssetHelper.getAssetStateFromName(assetName,"last"), 0, 0, false);
			extraParamMapTemp.put("asset_id", assetName);
			// A name missing from the price map is reported as the text null.
			extraParamMapTemp.put("ticket_count", ""+String.valueOf(raffleAssetTicketMap.get(assetName)));
			extraParamMapTemp.put("feature_id", ""+oldRaffleId);
			extraParamMapTemp.put("feature_sub_id", ""+oldRaffleSubId);
			extraParamMapTemp.put("user_asset_id",""+uas.id);
			extraParamMapTemp.put("add_inventory_slot", "no");
			ServerApi.raffleAddToInventory(ServerAction.ADD, null,extraParamMapTemp,null, true);
			extraParamMapTemp.clear();
			// Free slots are owned slot collectables minus the slots InventoryCombinedPopup counts
			// as occupied.
			int inventorySlot = User.getCollectableCount("inventorycollectable")-InventoryCombinedPopup.occupiedSlotCount;
			boolean inventoryAlreadyHavingThisAsset = UserAsset.getInventoryUserAssetList(uas.getAsset())==null ? false : true;
			if(inventorySlot<=0 && !inventoryAlreadyHavingThisAsset){
				int count = User.getCollectableCount("inventorycollectable") + 1;
				User.getCollectables().put("inventorycollectable", count);
				ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, "inventorycollectable", 1, count, null, true, null);
			}
			uas.setInventoryItem(true);
			uas.addUserAssetToInventory();
		}

		KiwiGame.setRunnable(new Runnable() {
			@Override
			public void run() {
				PopupGroup.getInstance().addPopUp(new RaffleRewardPopup(rewardedAssets));
			}
		},true);

		ServerApi.raffleReset(ServerAction.MINIGAME_COMPLETE, null, null,null, true);
		// Must run before refreshRaffleData, which clears the percentages this deduction divides.
		deductPlacedTickets(oldRaffleId, oldRaffleSubId);
		refreshRaffleData();
	}

	/**
	 * Placed tickets are recovered as ceil(percentage / price); for example 25 percent at 10 per
	 * ticket gives ceil(2.5) = 3. Assets without a saved percentage give 0 and are skipped, and a
	 * NegativeCountException is printed before the loop continues.
	 */
	private static void deductPlacedTickets(int oldRaffleId, int oldRaffleSubId){
		if(raffleAssetTicketMap!=null) {
			for (String asset : raffleAssetTicketMap.keySet()){
				float ticketPlaced = (float) Math.ceil(getRaffleAssetPercentage(asset) / raffleAssetTicketMap.get(asset));
				int t = (int)ticketPlaced;
				if(t>0) {
					Map<String,String> extraParamMap = Utility.getExtraParamMap();
					extraParamMap.put("minigame_id", "raffle");
					extraParamMap.put("item_type_1", asset);
					extraParamMap.put("item_type_5",""+oldRaffleSubId);
					extraParamMap.put("position",""+oldRaffleId);
					try {
						User.reduceCollectableCountFromMinigame(AssetHelper.getCollectableById("raffleticketcollectable"), t, null, true, extraParamMap);
					}
					catch (User.NegativeCountException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Schedules settlement once after millis; refreshRaffleData and disposeOnFinish cancel and
	 * clear the pending task, and exceptions inside it are printed.
	 */
	public static void scheduleRaffleRewardTime(long millis, final int oldRaffleID, final int oldRaffleSubID){
		if(task == null) {
			task = new TimerTask() {
				@Override
				public void run() {
					try {
						calculateAndGiveRewardForRaffle(oldRaffleID, oldRaffleSubID);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			KiwiGame.getTimerObject().schedule(task, millis);
		}
	}
	/**
	 * Resets the once-per-run guards so a later feature run can settle and notify again; the maps
	 * keep their contents.
	 */
	public static void disposeOnFinish(){
		if(task != null){
			task.cancel();
			task = null;
		}
		oldRaffleRewarded = false;
		showOldRaffleReward = false;
		isNotificationScheduled = false;
	}


	/**
	 * A zero removes an existing entry, while a zero for an absent asset is stored as 0.
	 */
	public static void updateUserRaffleAssetPercetageMap(String assetName , Float assetPercentage){
		if(assetPercentage == 0 && userRaffleAssetPercetageMap.containsKey(assetName)){
			userRaffleAssetPercetageMap.remove(assetName);
		}else {
			userRaffleAssetPercetageMap.put(assetName, assetPercentage);
		}
	}

	/**
	 * Cancels any pending settlement timer and drops the saved percentages, then queues a reload
	 * of an open raffle popup through KiwiGame.setRunnable.
	 */
	private static void refreshRaffleData(){
		if(task != null){
			task.cancel();
			task = null;
		}
		userRaffleAssetPercetageMap.clear();
		KiwiGame.setRunnable(new Runnable() {
			@Override
			public void run() {
				PopUp rafflePopup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.MG_RAFFLE_MAIN_POPUP);
				if(rafflePopup != null && rafflePopup instanceof RafflePopup) {
					((RafflePopup) rafflePopup).refreshRaffleAssets();
				}
			}
		}, true);
	}
}
