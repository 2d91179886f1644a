/*
 * Decides which sale regime applies to the player and, for the two segmentation regimes, activates
 * or ends each valid feature/sale. getUserState ranks a pre-program user first, then a non-empty
 * segment action list, then recorded server activations, and falls back to live ops. check posts
 * one runnable per sale through KiwiGame.setRunnable. It takes the first-time path when no server
 * activation is recorded and the server-data path otherwise. Both paths share the static
 * activation list, and disposeOnFinish resets it along with the session flags.
 */
package com.draviria.animaltown.sale;

import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserFeaturesAndSale;
import com.draviria.animaltown.util.Utility;
import com.draviria.crashreport.AndroidCustomLogger;

import java.util.ArrayList;
import java.util.List;

public class PlayerSegmentationSaleSystem extends SaleSystem{

	public enum UserState{
		LIVE_OPS(0),
		PRE_PROGRAM(1),
		PLAY_SEG_ON(2),
		PLAY_SEG_EXPIRED(3);
		
		private int value;
	
		private UserState(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	private static boolean checkingFirstTimeForSession;
	/**
	 * Activation records for each feature/sale id, filled from server data and by the first-time
	 * path; when it is non-empty it selects the server-data path in check.
	 */
	private static List<UserFeaturesAndSale> activatedFeaturesAndSalesOnServer = new ArrayList<UserFeaturesAndSale>();
	
	/**
	 * Guards the single extra check() run started from the server-data path; only disposeOnFinish
	 * sets it back to false.
	 */
	private static boolean called = false;
	
	public static void setActivatingPlayerSegmentationSalesForFirstTimeInSession(boolean isFirstTime){
		checkingFirstTimeForSession = isFirstTime;
	}
	
	/**
	 * Records are appended without checking for an existing id, so repeated calls can hold
	 * duplicates and getUserFeatureAndSale returns the first one.
	 */
	public static void updateActivatedFeaturesAndSales(UserFeaturesAndSale[] data){
		if(data == null || data.length <= 0){
			return;
		}
		for(UserFeaturesAndSale fsale: data){
			activatedFeaturesAndSalesOnServer.add(fsale);
		}
	}
	
	/**
	 * The order settles overlaps: a pre-program user is PRE_PROGRAM even with segment actions or
	 * server records.
	 */
	public static UserState getUserState(){
		// first check if pre-program user & valid
		if(isPreProgramUser()){
			return UserState.PRE_PROGRAM;
		}
		else if(User.userSegmentAction != null && !User.userSegmentAction.isEmpty()){
			return UserState.PLAY_SEG_ON;
		}
		else if(!activatedFeaturesAndSalesOnServer.isEmpty()){
			return UserState.PLAY_SEG_EXPIRED;
		}
		return UserState.LIVE_OPS;
	}
	
	/**
	 * LIVE_OPS and PRE_PROGRAM return early; the sales list is reloaded on every call, so changes
	 * since the last check are picked up.
	 */
	public static void check(){
		if(getUserState() != UserState.PLAY_SEG_ON && getUserState() != UserState.PLAY_SEG_EXPIRED){
			EventLogger.PLAYER_SEGMENTATION.info("player segmentation sale system: user state not segment related "+getUserState().toString());
			return;
		};
		featureAndSaleList = AssetHelper.getValidFeaturesAndSale();
		EventLogger.PLAYER_SEGMENTATION.info("player segmentation sale system: check called");
		// The path is chosen once for the whole loop, so a record added by a first-time runnable
		// does not move the remaining sales of this call to the server-data path.
		if(activatedFeaturesAndSalesOnServer.isEmpty()){
			for(final FeaturesAndSale featuresAndSale : featureAndSaleList) {
				KiwiGame.setRunnable(new Runnable() {
					@Override
					public void run() {
						checkAndActivatePlayerSegmentationFeatureForFirstTime(featuresAndSale);
					}
				});
			}
		}
		else{
			for(final FeaturesAndSale sale: featureAndSaleList){
				KiwiGame.setRunnable(new Runnable() {
					@Override
					public void run() {
						checkAndActivatePlayerSegmentationFeatureFromServerData(sale);
					}
				});
			}
		}
		checkingFirstTimeForSession = true;
		// reads both entries; any failure is ignored
		try{
			 AssetHelper.getLevelObject(1, DbResource.Resource.XP).getRewards();
			AssetHelper.getQuest(GameParameter.segmentationInfoPopupQuest).getRewards();
		}catch(Exception e){
			
		}
	}
		
	/**
	 * Only sales with a negative numeric triggerLevel go on; a non-numeric value makes parseInt
	 * throw NumberFormatException. Start is now plus the level-trigger offset, and end is start
	 * plus the delta time.
	 */
	public static void checkAndActivatePlayerSegmentationFeatureForFirstTime(FeaturesAndSale sale){
		if(sale.triggerLevel == null || sale.triggerLevel.equals("")){
			return;
		}
		if(Integer.parseInt(sale.triggerLevel) >= 0){
			return;
		}
		EventLogger.PLAYER_SEGMENTATION.info("Player segmentation sale system: Activating sales/features for first time is :"+sale.id);
		long curTimestamp = Utility.getCurrentEpochTimeOnServer();
		long endTime = sale.getDeltaTime();
		long startTime = sale.getLeveltriggerOffsetTime() + curTimestamp;
		endTime += startTime;
		// The delay always equals the offset. With now 1000, offset 3600 and delta 86400, start is
		// 4600, end is 91000 and delay is 3600, so the sale is scheduled and recorded but not
		// activated yet. With offset 0 nothing is recorded, and the sale activates at once if
		// delta is positive.
		long delay = startTime - curTimestamp;
		if(delay > 0){
			SaleSystemNetwork.setSalestartTime(sale, delay);
			UserFeaturesAndSale ufeat  = new UserFeaturesAndSale();
			ufeat.setFeaturesAndSaleId(sale.id);
			ufeat.setStartTime(startTime);
			// The record goes into both lists so a later check takes the server-data path and
			// finds this start time by id.
			activatedFeatureAndSales.add(ufeat);
			activatedFeaturesAndSalesOnServer.add(ufeat);
			EventLogger.PLAYER_SEGMENTATION.info("Player segmentation sale system: Keep a copy of activated feature/sale");
		}
		if(curTimestamp >= startTime && curTimestamp < endTime){
			System.out.println("Activating player segmentation features/sales with id"+sale.id);
			// A special-feature handler gets the first chance, and the generic activation runs
			// only when it returns false.
			if(checkAndActivateSpecialFeature(sale, startTime, endTime, true) == false){
				activateFeature(sale, startTime, endTime, true);
			}
		}	
	}
	
	/**
	 * The window is rebuilt from the recorded start time and the sale's current delta; a sale with
	 * no record goes straight to the re-check at the end.
	 */
	public static void checkAndActivatePlayerSegmentationFeatureFromServerData(FeaturesAndSale sale){
		EventLogger.PLAYER_SEGMENTATION.info("Player segmentation sale system: Activating/Deactivating feature/sale using server data");
		long curTimestamp = Utility.getCurrentEpochTimeOnServer();	
		sale.getSpecialTime("startTime");
		sale.getSpecialTime("endTime");
		
		UserFeaturesAndSale userFeatureAndSaleForSale = getUserFeatureAndSale(sale.id);
		if(userFeatureAndSaleForSale != null){
			long startTime = userFeatureAndSaleForSale.getStartTime();
			long endTime = sale.getDeltaTime();
			endTime += startTime;
			// remove this sale if user state is play seg expired
			if(getUserState() == UserState.PLAY_SEG_EXPIRED){
				if(curTimestamp < startTime){
					System.out.println("Deactivating features/sales through player segmentation with id"+sale.id);
					SaleSystemNetwork.setSaleEndTime(sale);
					activatedFeatureAndSales.remove(userFeatureAndSaleForSale);
					activatedFeaturesAndSalesOnServer.remove(userFeatureAndSaleForSale);
					return;
				}
				else{
					System.out.println("Not deactivating features/sales through player segmentation with id"+sale.id+" startTime = "+startTime+"currentTime = "+curTimestamp);
					AndroidCustomLogger.getInstance().handleException(new Exception("PLAY_SEG_EXPIRED featuresAndSale : "+sale.id));
				}
			}
			// With start 5000 and delta 100, end is 5100. At now 5050 the sale activates; at a
			// fresh reading of 5200 it is ended and its record dropped; exactly 5100 matches
			// neither branch.
			if(startTime <= curTimestamp && curTimestamp < endTime){
				EventLogger.PLAYER_SEGMENTATION.info("Player segmentation sale system: Activating features/sales with id"+sale.id);
				if(checkAndActivateSpecialFeature(sale, startTime, endTime, true) == false){
					activateFeature(sale, startTime, endTime, true);
				}
			}
			else if(Utility.getCurrentEpochTimeOnServer() > endTime){
				EventLogger.PLAYER_SEGMENTATION.info("Player segmentation sale system: Deactivating features/sales with id"+sale.id);
				SaleSystemNetwork.setSaleEndTime(sale);
				activatedFeatureAndSales.remove(userFeatureAndSaleForSale);
				activatedFeaturesAndSalesOnServer.remove(userFeatureAndSaleForSale);
			}
		}	
		// after pre-program time is over and first app init, play-seg data is absent -> call ps check again
		// called = true is done to make sure recursion doesn't happen
		if(activatedFeaturesAndSalesOnServer.isEmpty() && !called){
			called = true;
			System.out.println("First app init after pre-program end. Calling player segmentation check again");
			activatePlayerSegmentationSales();
		}
	}

	/**
	 * The first-time flag is cleared before check runs again and reposts runnables for every valid
	 * sale.
	 */
	private static void activatePlayerSegmentationSales() {
		setActivatingPlayerSegmentationSalesForFirstTimeInSession(false);
		check();
	}
	
	private static UserFeaturesAndSale getUserFeatureAndSale(int featuresAndSaleId){
		if(activatedFeaturesAndSalesOnServer == null){
			return null;
		}
		for(UserFeaturesAndSale fsale : activatedFeaturesAndSalesOnServer){
			if(fsale.getFeaturesAndSaleId() == featuresAndSaleId){
				return fsale;
			}
		}
		return null;
	}
	
	/**
	 * With the list empty and the flags cleared, the next session takes the first-time path and
	 * may run the one-off re-check again.
	 */
	public static void disposeOnFinish(){
		checkingFirstTimeForSession = false;
		called = false;
		activatedFeaturesAndSalesOnServer.clear();
	}
}
