/*
 * Decides when in-game events are passed to the device's Tapjoy layer, using game parameters for
 * the on/off switch, minimum level, payer rule, event list and limits, with built-in defaults when
 * a parameter is missing. The constructor reads the switch and then validates the user. The first
 * successful validation loads the event list and limits and restores today's ad count from
 * preferences. sendEventToTapjoy runs a fixed chain of checks before dispatching. onAdsShown
 * raises the session and daily counters and saves the daily count locally and on the server, while
 * the log methods report BI events under one tag.
 */
package com.draviria.animaltown.tapjoy;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.events.EventManager;
import com.draviria.util.UserPreference;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class TapjoyEventManager {
	/**
	 * Replaced whenever getInstance(true) is called, so all counters and flags restart with the
	 * new object.
	 */
	private static TapjoyEventManager instance = null;
	/**
	 * Preference key whose value has the form "<MM-dd-yyyy>|<count>", for example a date followed
	 * by "|3".
	 */
	public static final String DAILY_EVENT_LIMIT_KEY = "game_ads_daily_limit";
	/**
	 * Set only when the TAPJOY_DIRECT_PLAY_ENABLE parameter equals "true", ignoring case; while
	 * false, validateUser and sendEventToTapjoy do nothing.
	 */
	private boolean showTapjoyDirectPlayAds = false;
	/**
	 * While true, sendEventToTapjoy sends nothing but still restarts the delay timer, and
	 * showTapjoyAds only delegates while it is true.
	 */
	private boolean isAdsAvailable = false;
	private boolean isHudIconPresent = false;
	private boolean isValidUser = false;
	
	private boolean enablePreLoad = false;
	private boolean enableAutoPresent = false;
	private int adsPerSessionLimit = 2;
	private int dailyAdsLimit = 10;
	/**
	 * Counts ads seen in this session; it is checked against adsPerSessionLimit before any event
	 * is sent.
	 */
	private int numberOfAdsInSession = 0;
	/**
	 * Cleared by logContentNotAvailableEvent and set again by logAdsShownBIEvent; while false,
	 * only user-initiated events get past the first check.
	 */
	private boolean isContentAvailable = true;
	
	private int timeAfterAppLaunch = 30;
	private int minTimeAfterLaunchEventStart = 0;
	private boolean appLaunchEventFired = false;
	
	private int showAdsAfterHelperBusyFor = 30;
	private boolean helperBusyEventFired = false;
	
	/**
	 * Milliseconds; the parameter gives seconds, so 30 becomes 30000.
	 */
	private long minDelayBetweenConsecutiveAds = 30000;
	/**
	 * Server epoch milliseconds; 0 lets the first event pass the delay check.
	 */
	private long lastAdshownAt = 0;
	
	/**
	 * Set just before an event is dispatched; blocks every later send until
	 * setPendingEventResponse(false) is called.
	 */
	private boolean pendingEventResponse = false;
	private Set<String> eventsSet = new HashSet<String>();
	
	private boolean staticParameterIntialized = false;
	
	private TapjoyEventManager(){
		//Initialize All Tapjoy Parameters
		intializeTapjoyParameters();
		//validate user
		validateUser();
	}
	
	public static final String BI_EVENT_TAG = "video_ads";
	
	/**
	 * Passing true rebuilds the manager, rereading parameters and revalidating the user; callers
	 * still holding the old reference keep its state.
	 */
	public static TapjoyEventManager getInstance(boolean createNew){
		if(instance == null || createNew){
			instance = new TapjoyEventManager();
		}
		return instance;
	}
	
	public static TapjoyEventManager getInstance(){
		return getInstance(false);
	}
	
	public void intializeStaticParameter(){
		// Cleared first so that a repeated call replaces the event list instead of merging into
		// it.
		eventsSet.clear();
		numberOfAdsInSession = 0;
		
		//Get Events To be Sent
		GameParameter eventsToBeSentGP = AssetHelper.getGameParameter(GameParameter.GameParam.TAPJOY_DIRECT_PLAY_EVENTS_LIST.getKey());
		if (eventsToBeSentGP == null) {
			eventsToBeSentGP = new GameParameter("id", "shop_close,shop_close_qa,app_launch,helper_busy,return_home,visit_neighbor,inapp_failed,quest_completed,level_up,cz_axe,cz_silver,cz_gold,cz_cheer,cjp_axe,cjp_gold,cjp_silver,cjp_cheer");
		}
		if(eventsToBeSentGP!=null){
			// Duplicate names collapse in the set, and only names matching an entry exactly are
			// sent.
			String [] evtToSend = eventsToBeSentGP.value.split(",");
			
			for(int i=0;i<evtToSend.length;i++){
				eventsSet.add(evtToSend[i]);
			}
		}
		
		//Get Parameters To be Used
		GameParameter parameters = AssetHelper.getGameParameter(GameParameter.GameParam.TAPJOY_DIRECT_PLAY_PARAMS.getKey());
		if(parameters ==null){
			// Fields in order: preload, auto-present, session limit, daily limit, delay in
			// seconds, time after launch, helper-busy delay, minimum time since launch. Fewer than
			// eight fields or a non-integer in fields 2 to 7 throws, and nothing here catches it.
			parameters = new GameParameter("id","true,false,2,10,30,30,30,0");
		}
		if(parameters!=null){
			String [] params = parameters.value.split(",");
			// These flags are only ever switched on here, never back off.
			if(params[0].equalsIgnoreCase("true")){
				enablePreLoad = true;
			}
			if(params[1].equalsIgnoreCase("true")){
				enableAutoPresent = true;
			}
			adsPerSessionLimit = Integer.parseInt(params[2]);
			dailyAdsLimit = Integer.parseInt(params[3]);
			minDelayBetweenConsecutiveAds = Integer.parseInt(params[4]) * 1000;
			timeAfterAppLaunch = Integer.parseInt(params[5]);
			showAdsAfterHelperBusyFor = Integer.parseInt(params[6]);
			minTimeAfterLaunchEventStart = Integer.parseInt(params[7]);
		}
	}
	
	public void intializeTapjoyParameters(){
		// Any exception leaves the switch as it was, which is false for a fresh instance.
		try{
			GameParameter gp = AssetHelper.getGameParameter(GameParameter.GameParam.TAPJOY_DIRECT_PLAY_ENABLE.getKey());
			if(gp ==null){
				gp = new GameParameter("id","false");
			}
			if(gp!=null && gp.value.equalsIgnoreCase("true")){
				showTapjoyDirectPlayAds = true;
			}
		}catch(Exception e){
			if (Config.DEBUG) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Runs only when the feature switch is on, applying the level test, then the payer rule, then
	 * one-time setup; if the switch is off, isValidUser keeps its previous value.
	 */
	public void validateUser() {
		if (Config.DEBUG) {
			EventLogger.TAPJOY_EVENT.debug("validating User");
		}
		if (showTapjoyDirectPlayAds) {
			isValidUser = false;
			// Validate for User Level
			GameParameter gp = AssetHelper.getGameParameter(GameParameter.GameParam.TAPJOY_DIRECT_PLAY_ENABLE_AT_LEVEL.getKey());
			if (gp ==null) {
				// Default minimum level 2: a level 1 player fails, and a level 2 player passes.
				gp = new GameParameter("id", "2");
			}
			if (gp != null) {
				int enableForLevel = Integer.parseInt(gp.value);
				if (User.getLevel(DbResource.Resource.XP) >= enableForLevel) {
					isValidUser = true;
				}
			}
			if (isValidUser) {
				if (Config.DEBUG) {
					EventLogger.TAPJOY_EVENT.debug("Validated for Level");
				}
				// Reset so the outcome below depends only on the payer rule.
				isValidUser = false;
				// Check for iNApp Payer
				gp = AssetHelper.getGameParameter(GameParameter.GameParam.TAPJOY_DIRECT_PLAY_ENABLE_FOR_INAPPPAYER.getKey());
				if (gp ==null) {
					gp = new GameParameter("id", "true");
				}
				if (gp != null) {
					// Any value other than "true", ignoring case, parses as false, which excludes
					// paying users.
					boolean enableForInAppPayer = Boolean.parseBoolean(gp.value);
					if (enableForInAppPayer) {
						isValidUser = true;
					} else {
						if (!User.isInAppPayer()) {
							isValidUser = true;
						} else {
							isValidUser = false;
						}
					}
					
				}
				if (isValidUser) {
					if (Config.DEBUG) {
						EventLogger.TAPJOY_EVENT.debug("Validated for Inapp payer");
					}
					// The guard makes the event list and limits load once per instance, even if
					// validateUser is called again.
					if(isValidUser && !staticParameterIntialized){
						intializeStaticParameter();
						staticParameterIntialized = true;
						// Called for its side effect of loading currentDateSaved and
						// numberOfAdsSeenToday; the return value is unused.
						getNumberOfAdsShownInLastOneDay();
					}
					//Update Tapjoy Current Payer Status
					if(User.isInAppPayer()){
						KiwiGame.deviceApp.updateTapjoySetInAppPayer(true);
					}else{
						KiwiGame.deviceApp.updateTapjoySetInAppPayer(false);
					}
				}
			}
		}
	}
	
	public void setPendingEventResponse(boolean pendingEventResponse){
		this.pendingEventResponse = pendingEventResponse;
	}
	
	public void sendEventToTapjoy(String event, String triggerLocation){
		sendEventToTapjoy(event, triggerLocation, false);
	}
	
	/**
	 * Checks run in order: content available or user-initiated, no pending response, eligibility,
	 * session limit, daily limit, delay since the last attempt, time since launch, then event
	 * list. The last attempt time is updated after the launch-time check even when the event is
	 * not listed or ads are already available, so such calls restart the delay. Example: delay
	 * 30000, last 100000, now 125000 gives 25000, which is not above 30000, so nothing happens.
	 */
	public void sendEventToTapjoy(String event, String triggerLocation, boolean isUserIntiated){
		if (Config.DEBUG) {
			EventLogger.TAPJOY_EVENT.debug("Content Available:" +isContentAvailable+",IsUserInitiated"+isUserIntiated);
		}
		if(isUserIntiated || isContentAvailable){
			if (Config.DEBUG) {
				EventLogger.TAPJOY_EVENT.debug("Pending Event Response:" +pendingEventResponse);
			}
				if(!pendingEventResponse){
					if (Config.DEBUG) {
						EventLogger.TAPJOY_EVENT.debug("Trying sending event to tapjoy Event:" + event+" value:"+triggerLocation+" Show Ads"+showTapjoyDirectPlayAds+" Valid User:"+isValidUser);
					}
					//Check if User Can See the Ads and Send to TapJoy Server
					if(showTapjoyDirectPlayAds && isValidUser){
						if (Config.DEBUG) {
							EventLogger.TAPJOY_EVENT.debug("Checking session limit Per Session Limit:" + adsPerSessionLimit+" Number of Ads seen in Current Session:"+numberOfAdsInSession);
						}
						if(this.numberOfAdsInSession < adsPerSessionLimit){
							// Resets the daily count first if the date changed, so yesterday's
							// count cannot block today.
							this.checkAndResetDailyLimit();
							if (Config.DEBUG) {
								EventLogger.TAPJOY_EVENT.debug("Checking Daily Limit Daily Limit:" + dailyAdsLimit+" Current Daily Count"+numberOfAdsSeenToday);
							}
							if(this.numberOfAdsSeenToday < dailyAdsLimit){
								
								if (Config.DEBUG) {
									EventLogger.TAPJOY_EVENT.debug("Checking min delay between consecutive events LastShownAt:" + lastAdshownAt+" Current Time:"+Utility.getCurrentEpochTimeMillisOnServer()+" Diff:"+(Utility.getCurrentEpochTimeMillisOnServer() - lastAdshownAt));
								}
								if(Utility.getCurrentEpochTimeMillisOnServer() - lastAdshownAt > minDelayBetweenConsecutiveAds){
									if (Config.DEBUG) {
										EventLogger.TAPJOY_EVENT.debug("Min Time after launch Time Since launch:" + KiwiGame.gameStage.timeSinceAppStart+" Min Time:"+minTimeAfterLaunchEventStart);
									}
									if(KiwiGame.gameStage.timeSinceAppStart >= minTimeAfterLaunchEventStart){
										if(eventsSet.contains(event) && !isAdsAvailable){
											if (Config.DEBUG) {
												EventLogger.TAPJOY_EVENT.debug("Sending event to tapjoy");
											}
											pendingEventResponse = true;
											KiwiGame.deviceApp.sendTapjoyEvents(event,triggerLocation);
										}
										setLastAdshownAt(Utility.getCurrentEpochTimeMillisOnServer());
									}
								}
							}
						}
					}
				}
		}
			
	}
	
	/**
	 * The date check comes before the increment, so the first ad of a new day is stored as 1, not
	 * as the old count plus one.
	 */
	public void onAdsShown() {
		numberOfAdsInSession++;
		checkAndResetDailyLimit();
		this.numberOfAdsSeenToday++;
		saveAdsSeenPerDayInPref();
		if (Config.DEBUG) {
			EventLogger.TAPJOY_EVENT.debug("Number of ads shown incremented Current value:" + numberOfAdsInSession);
		}
	}
	
	
	public boolean isEnablePreLoad() {
		return enablePreLoad;
	}
	
	public boolean isEnableAutoPresent() {
		return enableAutoPresent;
	}
	
	public int getTimeAfterAppLaunch() {
		return timeAfterAppLaunch;
	}
	
	public int getShowAdsAfterHelperBusyFor() {
		return showAdsAfterHelperBusyFor;
	}
	
	/**
	 * Each of these fire methods sends at most once per instance.
	 */
	public void fireAppLaunchEvent(){
		if(!appLaunchEventFired){
			appLaunchEventFired = true;
			sendEventToTapjoy("app_launch", null);
		}
	}
	
	public void fireHelperBusyEvent(){
		if(!helperBusyEventFired){
			helperBusyEventFired = true;
			sendEventToTapjoy("helper_busy",null);
		}
	}
	
	public void setLastAdshownAt(long lastAdshownAt) {
		this.lastAdshownAt = lastAdshownAt;
	}
	
	/**
	 * Set after each ads-shown log, using Utility.getCurrentEpochTime, a different clock call from
	 * the one behind lastAdshownAt.
	 */
	long lastAdsShownEventLog = 0;
	
	/**
	 * Makes non-user-initiated events possible again and reports the counts. The time since the
	 * previous shown ad is reported only when the session count is above 1, otherwise 0, and the
	 * timestamp is updated after logging.
	 */
	public void logAdsShownBIEvent(String event, String actionTaken){
		isContentAvailable = true;
		UserPreference userPreferences = KiwiGame.deviceApp.getPreference();
		HashMap<String, String> extraParams = new HashMap<String, String>();
		extraParams.put("user_id", User.getUserId());
		extraParams.put("game_id", Config.GAME_ID);
		extraParams.put("triggerlocation", event);
		extraParams.put("session_impression_count", "" + this.numberOfAdsInSession);
		extraParams.put("daily_impression_count", "" + this.numberOfAdsSeenToday);
		extraParams.put("actiontaken", actionTaken);
		extraParams.put("level", "" + User.getLevel(DbResource.Resource.XP));
		extraParams.put("content_avail", "Y");
		// -1 marks that the game stage does not exist yet.
		if (KiwiGame.gameStage == null) {
			extraParams.put("time_since_launch", "" + -1);
		} else {
			extraParams.put("time_since_launch", "" + KiwiGame.gameStage.timeSinceAppStart);
		}
		if(numberOfAdsInSession > 1){
			extraParams.put("time_after_lastads", "" + (Utility.getCurrentEpochTime() - lastAdsShownEventLog));
		}else{
			extraParams.put("time_after_lastads", "" + 0);
		}
		EventManager.logEvent(ServerConfig.EVENTS_SERVER_URL, userPreferences, BI_EVENT_TAG, extraParams);	
		lastAdsShownEventLog = Utility.getCurrentEpochTime();
	}
	
	/**
	 * Same fields as logAdsShownBIEvent with action "start", but it changes neither the timestamp
	 * nor content availability.
	 */
	public void adsStart(String event){
		UserPreference userPreferences = KiwiGame.deviceApp.getPreference();
		HashMap<String, String> extraParams = new HashMap<String, String>();
		extraParams.put("user_id", User.getUserId());
		extraParams.put("game_id", Config.GAME_ID);
		extraParams.put("triggerlocation", event);
		extraParams.put("session_impression_count", "" + this.numberOfAdsInSession);
		extraParams.put("daily_impression_count", "" + this.numberOfAdsSeenToday);
		extraParams.put("actiontaken", "start");
		extraParams.put("level", "" + User.getLevel(DbResource.Resource.XP));
		extraParams.put("content_avail", "Y");
		
		if (KiwiGame.gameStage == null) {
			extraParams.put("time_since_launch", "" + -1);
		} else {
			extraParams.put("time_since_launch", "" + KiwiGame.gameStage.timeSinceAppStart);
		}
		if(numberOfAdsInSession > 1){
			extraParams.put("time_after_lastads", "" + (Utility.getCurrentEpochTime() - lastAdsShownEventLog));
		}else{
			extraParams.put("time_after_lastads", "" + 0);
		}
		EventManager.logEvent(ServerConfig.EVENTS_SERVER_URL, userPreferences, BI_EVENT_TAG, extraParams);
	}
	
	public void logBIEventHudIconClick( String source) {
		UserPreference userPreferences = KiwiGame.deviceApp.getPreference();
		HashMap<String, String> extraParams = new HashMap<String, String>();
		extraParams.put("user_id", User.getUserId());
		extraParams.put("game_id", Config.GAME_ID);
		extraParams.put("actiontaken", source);
		extraParams.put("level", "" + User.getLevel(DbResource.Resource.XP));
		EventManager.logEvent(ServerConfig.EVENTS_SERVER_URL, userPreferences, BI_EVENT_TAG, extraParams);
	}
	
	/**
	 * Blocks all non-user-initiated sends until logAdsShownBIEvent runs.
	 */
	public void logContentNotAvailableEvent(String event){
		this.isContentAvailable = false;
		UserPreference userPreferences = KiwiGame.deviceApp.getPreference();
		HashMap<String, String> extraParams = new HashMap<String, String>();
		extraParams.put("user_id", User.getUserId());
		extraParams.put("game_id", Config.GAME_ID);
		extraParams.put("triggerlocation", event);
		extraParams.put("session_impression_count", "" + this.numberOfAdsInSession);
		extraParams.put("daily_impression_count", "" + this.numberOfAdsSeenToday);
		extraParams.put("payer_flag", userPreferences.getString("kiwi_payer_flag_007"));
		extraParams.put("level", "" + User.getLevel(DbResource.Resource.XP));
		extraParams.put("content_avail", "N");
		EventManager.logEvent(ServerConfig.EVENTS_SERVER_URL, userPreferences, BI_EVENT_TAG, extraParams);
	}
	
	/**
	 * Starts empty, so the first date check always resets the count and stores today's date.
	 */
	private String currentDateSaved = "";
	private int numberOfAdsSeenToday = 0;
	
	/**
	 * A missing preference keeps the in-memory values, and a stored count from an earlier day is
	 * reset to 0 by the date check. A value without "|" or with a non-integer count throws.
	 */
	public int getNumberOfAdsShownInLastOneDay(){
		String adsSeenPerDay = KiwiGame.deviceApp.getPreference().getString(DAILY_EVENT_LIMIT_KEY);
		if(adsSeenPerDay!=null){
			String [] dailyLimitArray = adsSeenPerDay.split("\\|");
			currentDateSaved = dailyLimitArray[0];
			numberOfAdsSeenToday = Integer.parseInt(dailyLimitArray[1]);
			checkAndResetDailyLimit();
		}
		return numberOfAdsSeenToday;
	}
	
	/**
	 * The same "date|count" string is written to local preferences and to the server.
	 */
	public void saveAdsSeenPerDayInPref(){
		String adsSeenPerDay = currentDateSaved+"|"+this.numberOfAdsSeenToday;
		KiwiGame.deviceApp.getPreference().put(DAILY_EVENT_LIMIT_KEY, adsSeenPerDay);
		//Save to server
		ServerApi.addUserPreferencesOnServer(DAILY_EVENT_LIMIT_KEY, adsSeenPerDay, true);
	}
	
	private void checkAndResetDailyLimit(){
		// Server time is formatted with the device's default time zone, so the day changes at
		// local midnight.
		Date newDate = new Date(Utility.getCurrentEpochTimeMillisOnServer());
		SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");
		String dateString = format.format(newDate);
		
		if(!dateString.equals(currentDateSaved)){
			if (Config.DEBUG) {
				EventLogger.TAPJOY_EVENT.debug("Resetting daily Limit currentdate:" + dateString+" Previous Date:"+currentDateSaved);
			}
			currentDateSaved = dateString;
			numberOfAdsSeenToday = 0;
		}
	}
	
	public boolean isVideoAdsAvailable(){
		return isAdsAvailable;
	}
	
	public void setAdsAvailable(boolean isAdsAvailable) {
		this.isAdsAvailable = isAdsAvailable;
	}
	
	public void setHudIconPresent(boolean isHudIconPresent){
		this.isHudIconPresent = isHudIconPresent;
	}
	
	public boolean isHudIconPresent() {
		return this.isHudIconPresent;
	}
	
	/**
	 * Returns false without asking the device when no ads are marked as available.
	 */
	public boolean showTapjoyAds(){
		if (isAdsAvailable) {
			return KiwiGame.deviceApp.showTapjoyAds();
		}
		return false;
	}
	
	public boolean isEligibleForTapjoyAds() {
		return (isValidUser && showTapjoyDirectPlayAds);
	}
	
}
