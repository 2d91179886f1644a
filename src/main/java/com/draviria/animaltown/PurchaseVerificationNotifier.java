/*
 * Handles replies to purchase verification requests as a lazily created singleton. A reply's JSON
 * sets the hacker flag, applies resource and collectable rewards and passes each rewarded plan to
 * the mystery box controller, then either schedules another poll or stashes the verification wait
 * popup. A request failure also schedules another poll, and each poll is a timer task that stops
 * making requests after a call counter kept in Config reaches 7. disposeOnFinish(false) clears the
 * singleton so later replies are ignored.
 */
package com.draviria.animaltown;

import com.draviria.Log.Log;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.mysterybox.MysteryBoxController;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.ServerAction;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONObject;

public class PurchaseVerificationNotifier implements GameServerNotifier {

	/**
	 * Cleared by disposeOnFinish(false); onGameServerResponse then returns early, while
	 * getInstance would build a new one.
	 */
	private static PurchaseVerificationNotifier pvNotifier = null;

	private PurchaseVerificationNotifier(){

	}

	public static synchronized PurchaseVerificationNotifier getInstance(){
		if(pvNotifier == null){
			pvNotifier = new PurchaseVerificationNotifier();
		}
		return pvNotifier;
	}

	@Override
	public void onGameServerRequestFailure() {
		if(Config.DEBUG) EventLogger.PURCHASE_VERIFICATION.debug("onGameServerRequestFailure");
		PurchaseVerificationNotifier.makeVerificationCall();

	}

	public List<Plan> getPlansFromResponse(String rewardedPlansStr){
		List<Plan> rewardedPlansList = new ArrayList<Plan>();
		// Example: "12,x,15" gives the plans for 12 and 15; "x" fails to parse and is logged and
		// skipped. Null or empty input gives an empty list.
		if(rewardedPlansStr != null && rewardedPlansStr.length() != 0){
			String[] rewardedPlansIdArr = rewardedPlansStr.split(",");
			for(String planIdStr : rewardedPlansIdArr){
				try{
					Plan plan = AssetHelper.getPlan(Integer.parseInt(planIdStr));
					rewardedPlansList.add(plan);
				}catch(Exception e){
					Log.e("PurchaseVerification.java:", "Getting plan" , e);
				}
			}
		}
		return rewardedPlansList;
	}

	@Override
	public void onGameServerResponse(GameResponse response) {

		String urlResponseString = response.itemId;
		if(Config.DEBUG) EventLogger.PURCHASE_VERIFICATION.debug(urlResponseString);
		if(pvNotifier == null){ // meaning already disposed
			return;
		}
		// An empty reply means there is nothing left to verify, so the wait popup goes away with
		// no further poll.
		if(urlResponseString.equals("")){
			PurchaseVerificationNotifier.removeVericationPopUp();
			return;
		}
		try {
			JSONObject responseJsonObj = new JSONObject(urlResponseString);

			Boolean continuePooling = responseJsonObj.getBoolean("continue_pooling"); 
			// These values are read only so that a missing key throws JSONException into the catch
			// below; all keys are read before any user state changes.
			responseJsonObj.getBoolean("unrewarded_hacked_transaction");
			int hackerFlag = responseJsonObj.getInt("hacker_flag");
			responseJsonObj.getString("reverted_plans");
			String rewardedPlansStr = responseJsonObj.getString("rewarded_plans");
			String resourceRewardsStr = responseJsonObj.getString("resource_rewards");
			String collectableRewardStr = responseJsonObj.getString("collectable_rewards");

			User.hackerFlag = hackerFlag;
			Map<DbResource.Resource, Integer> differenceMap = User.getNewResourceDifferenceMap();
			// Format "xp=10,coins=5": each name is upper-cased into a Resource constant and all
			// entries are applied in one update after the loop, so an unknown name means none of
			// them is applied.
			if(resourceRewardsStr.length() > 0){
				String[] resourceRewardArr = resourceRewardsStr.split(",");
				for(String resourceRewardStr : resourceRewardArr){
					String[] reourceRewardEntry = resourceRewardStr.split("=");
					differenceMap.put(DbResource.Resource.valueOf(Utility.toUpperCase(reourceRewardEntry[0])), Integer.parseInt(reourceRewardEntry[1]));
				}
				User.updateResourceCount(differenceMap);
			}

			if(collectableRewardStr.length() > 0){
				String[] collectableRewardArr = collectableRewardStr.split(",");
				for(String collectableStr : collectableRewardArr){
					// Each collectable is applied as soon as it is parsed, so entries before a bad
					// one stay applied.
					String[] colletableRewardEntry = collectableStr.split("=");
					User.updateCollectableCount(colletableRewardEntry[0], Integer.parseInt(colletableRewardEntry[1]));
				}
			}


			List<Plan> rewardedPlans = getPlansFromResponse(rewardedPlansStr);
			for(Plan p : rewardedPlans){
				MysteryBoxController.checkOnPlanPurchaseSuccess(p);
			}

			// Any exception above skips this step, so neither a new poll nor the popup removal
			// happens.
			if(continuePooling)
				PurchaseVerificationNotifier.makeVerificationCall();
			else
				PurchaseVerificationNotifier.removeVericationPopUp();

			if(Config.DEBUG) EventLogger.PURCHASE_VERIFICATION.debug("verification notifier completed");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void removeVericationPopUp(){
		// The popup lookup and stash are handed to KiwiGame.setRunnable instead of running in this
		// callback.
		KiwiGame.setRunnable(new Runnable() {
			@Override
			public void run() {
				PopUp popUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.VERIFICATION_WAIT_POPUP);
					if(popUp != null)
						popUp.stash();
			}
		});

	}

	private static void makeVerificationCall(){

		TimerTask  timerTask= new TimerTask() {

			@Override
			public void run() {
				try{
					if(Config.DEBUG) EventLogger.PURCHASE_VERIFICATION.debug("Continue pooling...verying purchase again");
					// Nothing in this class resets the counter; after 7 calls the timer still
					// fires but sends no request, so no reply comes to continue the chain.
					if(Config.CURRENT_INAPP_VERIFICATION_CALLS_COUNT < 7){
						Config.CURRENT_INAPP_VERIFICATION_CALLS_COUNT += 1;
						ServerApi.takeActionForPurchaseVerification(ServerAction.PURCHASE_PLAN, null, true);
					}
					// Removes cancelled tasks from the shared timer's queue.
					KiwiGame.getTimerObject().purge();

				}catch(Exception e){
					e.printStackTrace();
				}
			}
		};
		// The interval parameter is in seconds; e.g. 5 becomes a 5000 ms delay.
		KiwiGame.getTimerObject().schedule(timerTask, GameParameter.inappValidationPoolingInverval*1000);
	}

	@Override
	public String updateUserAssetIdInUrl(String url) {
		return url;
	}

	private void updateUserResourceforPlan(Map<DbResource.Resource,Integer> resourceMap, int plan_id, boolean isActiveTransaction){
		List<PlanItem> revertedPlan = AssetHelper.getPlanItemFC(AssetHelper.getPlan(plan_id));
		for(PlanItem planItem : revertedPlan){
			if(isActiveTransaction)
				resourceMap.put(DbResource.Resource.valueOf(planItem.itemId), planItem.getQuantity());	
			else
				resourceMap.put(DbResource.Resource.valueOf(planItem.itemId), -planItem.getQuantity());
		}
		User.updateResourceCount(resourceMap);
	}
	public static void disposeOnFinish(Boolean finished) {

		// Only false clears the singleton; true leaves it active.
		if(!finished){
			pvNotifier = null;
		}
	}
}
