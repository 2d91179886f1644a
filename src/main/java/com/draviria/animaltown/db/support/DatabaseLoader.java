/*
 * Builds the server "diff" request that brings user and market data into the local game database,
 * sends it, and applies the reply. A single shared instance comes from getLoader and acts as the
 * GameServerNotifier. checkAndFireDiffTask claims an operation in currentDiffOperation.
 * prepareForDiffCall and updateMarket then build the URL with getDiffUrl and pass it to
 * ServerApi.diffCall. onGameServerResponse stores the returned UserDataWrapper, writes it through
 * loadUserWrapperData and frees the operation slot. Results are shared through static fields of
 * KiwiGame and User, and a few static helpers read bundled text files such as the profane word
 * list and a local JSON dump.
 */
package com.draviria.animaltown.db.support;

import static com.draviria.animaltown.util.BIParamBuilder.BIParam.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.misc.TransactionManager;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.social.SocialConfig;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserDownloads;
import com.draviria.animaltown.user.UserRequestLog;
import com.draviria.animaltown.util.BIParamBuilder;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.backend.GameBatchResponse;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.core.assets.AssetConfig;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.events.EventManager;
import com.draviria.json.JsonWrapper;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;
import com.draviria.workers.CustomRunnable;
import com.draviria.workers.WorkerPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseLoader implements GameServerNotifier {

	/**
	 * Created lazily by getLoader. disposeOnFinish nulls it, so the next getLoader call builds a
	 * fresh instance with an empty fired map, and onGameServerResponse ignores any reply delivered
	 * to the old instance.
	 */
	private static DatabaseLoader dbLoader;
	
	
	private static String TAG = "AnimalTown:DatabaseLoader";
	/**
	 * Set false by prepareForDiffCall and true only after ServerApi.diffCall has been issued, so
	 * it stays false when getDiffUrl returns null for a missing user id.
	 */
	public static boolean diffTaskFired = false;
	/**
	 * The operation whose request is in flight, or null when idle. It changes only through
	 * setCurrentDiffOperation, and the response handler reads it to decide how much of the reply
	 * to apply.
	 */
	private DiffOperation currentDiffOperation; 
	
	/**
	 * Read by isDiffServiceDisabled: when it is true for a returning player, the full-data path is
	 * used instead of the diff service.
	 */
	public volatile boolean updateDiffAtStart = false;
	
	public volatile boolean isFirstTimePlay = false;
	
	/**
	 * Only GAME_START is ever recorded here, which lets launch fire it once until initialize
	 * clears the map.
	 */
	private Map<DiffOperation, Boolean> diffTaskFiredMap = new HashMap<DiffOperation, Boolean>();
	
	private int databasesPacked = 0;

	/**
	 * Synchronized so that concurrent first callers end up sharing one instance.
	 */
	public static synchronized DatabaseLoader getLoader() {
		if(dbLoader == null)
		{
			dbLoader = new DatabaseLoader();	
		}
		return dbLoader;	
	}
	
	/**
	 * Returns true when claiming an idle slot or when clearing it with null. The same operation
	 * already in flight returns false, so the duplicate call is dropped. A different operation is
	 * logged as inconsistent data; outside PROD it throws, and on PROD it returns false. For
	 * example, LOCATION_SWITCH requested while GAME_START is pending is ignored on PROD.
	 */
	private boolean setCurrentDiffOperation(DiffOperation currentOperation)
	{
		if((currentOperation != null&&currentDiffOperation == null) || currentOperation == null)
		{
			currentDiffOperation = currentOperation;
			return true;
		}
		if(currentOperation.equals(currentDiffOperation))
		{
			return false;
		}
		
		Exception e = new Exception("New Diff Call " + currentOperation.name() + " made while Old Diff Call " + currentDiffOperation.name() + " is in Progress");
		AndroidCustomLogger.getInstance().handleException(e, LogEventType.INCONSISTENT_DATA_ERROR);
		if(!ServerConfig.usedServer.equals(ServerConfig.IntegratedServer.PROD))
			throw new RuntimeException("New Diff Call " + currentOperation.name() + " made while Old Diff Call " + currentDiffOperation.name() + " is in Progress");
		else
			return false;
	}
	
	public DiffOperation getCurrentDiffOperation()
	{
		return currentDiffOperation;
	}
	
	/**
	 * Synchronized on the loader, as is onGameServerResponse, so claiming an operation and
	 * finishing one cannot interleave. STATIC_ONLY is refused outright, and nothing fires once
	 * KiwiGame reports the data as loaded.
	 */
	public synchronized void checkAndFireDiffTask(DiffOperation operation) {	
		if(operation.equals(DiffOperation.STATIC_ONLY))
		{
			throw new RuntimeException("Static Diff Call can only be made through StaticDataUpdater");
		}
		if (KiwiGame.isDataLoaded() == true)
			return;
		if(operation.equals(DiffOperation.GAME_START)){

			// The order of checks matters: an already-fired GAME_START is rejected before
			// setCurrentDiffOperation runs, so it never claims the slot a second time.
			if(!KiwiGame.isCreatedFirstTime || (getLoader().isDiffTaskFired(operation)) || !getLoader().setCurrentDiffOperation(operation)){
				return; //return if not created first time
			}
			EventLogger.LOADING.debug("Diff Call Start at:" + System.currentTimeMillis());
			prepareForDiffCall();
			// Marked only after prepareForDiffCall returns, so a repeat GAME_START in the same
			// session is skipped until initialize resets the map.
			getLoader().diffTaskFiredMap.put(operation, true);
		}
		else
		{
			// Every other operation only needs the slot to be free or to hold nothing else.
			if(getLoader().setCurrentDiffOperation(operation) == false)
			{
				return;
			}
			EventLogger.LOADING.debug("Diff Call Start at:" + System.currentTimeMillis());
			prepareForDiffCall();
		}
	}
	
	/**
	 * Inserts false for unseen operations so the Boolean returned is never null when it is
	 * unboxed.
	 */
	private boolean isDiffTaskFired(DiffOperation operation)
	{
		if(!diffTaskFiredMap.containsKey(operation))
		{
			diffTaskFiredMap.put(operation, false);
		}
		return diffTaskFiredMap.get(operation);
	}
	
	/**
	 * Resets the per-session flags. currentDiffOperation is left untouched.
	 */
	public void initialize()
	{
		diffTaskFiredMap.clear();
		isFirstTimePlay = false;
		updateDiffAtStart = false;
	}

	/**
	 * The request is sent only while ServerConfig.UPDATE_MARKET is true.
	 */
	public void prepareForDiffCall() {
		if (ServerConfig.UPDATE_MARKET) {
			diffTaskFired = false;
			getLoader().updateMarket();
		}
	}

	/**
	 * Loads the user asset id map first, then builds the URL for the claimed operation. A null
	 * URL, which means there is no user id, stops the method before any event is logged or any
	 * request is sent.
	 */
	public void updateMarket() {
		preDiffProcessing();
		String diffUrl = getDiffUrl(currentDiffOperation);
		if(diffUrl == null)
		{
			return;
		}
		logAppLaunchClientEvent();
		ServerApi.diffCall(diffUrl,this);
		EventLogger.DIFF_REQUESTS.info(currentDiffOperation.name() + " Diff Task fired");
		diffTaskFired = true;
	}

	/**
	 * The first of three load events that share a timing chain: launch, then load init, then
	 * client DB update. Each one moves KiwiGame.loadTime forward and reports the gap from the
	 * previous step. For example, a previous loadTime of 1000 and a current epoch time of 1004
	 * give delta_time_from_last_step "4". Nothing is logged unless the game was created first
	 * time.
	 */
	private void logAppLaunchClientEvent(){
		if(KiwiGame.isCreatedFirstTime == false)
			return;
		KiwiGame.previousTime = KiwiGame.loadTime ;
		KiwiGame.loadTime = Utility.getCurrentEpochTime() ;

		long deltaTime = KiwiGame.loadTime - KiwiGame.previousTime;
		
		BIParamBuilder builder = new BIParamBuilder(User.getUserPreferences());
		builder.set(DEVICE_ID, EMAIL, APP_VERSION, ANDROID_ID)
		.set(USER_ID, CREATION_TIME, SESSION_KEY, LEVEL)
		
		.setExtraParam("delta_time_from_last_step",""+deltaTime)	
		.setExtraParam("load_interruption_flag", KiwiGame.connectionErrorTypeForBI)	
		.setExtraParam("dbSource", (KiwiGame.wasDBDownloadedFromCDN ? "cdn" : (KiwiGame.wasCopiedFromServiceDB ? "servicedb" : "gamedb")))
		.setExtraParam("currentmarketversion", ""+MarketVersion.getMarketVersion())
		.setExtraParam("previousmarketversion", IUserPrefs.LAST_USER_MARKET_VERSION.getPrefsValue("", "-1"));
		
			
		// While paused the event is buffered. Otherwise earlier buffered events are flushed first
		// so they reach the log before this one.
		if(KiwiGame.isPaused){
			KiwiGame.bufferPendingLoadEvent("app_launch_client", builder.getExtraParams());
		}else{
			KiwiGame.flushPendingLoadEvents();
			EventManager.logLoadingEvents(User.getUserPreferences(), "app_launch_client", builder.getExtraParams());
		}
	}
	
	
	/**
	 * The serialized user asset id map is reloaded for every state except RETURNING_HOME.
	 */
	private void preDiffProcessing()
	{
		if(!KiwiGame.gState.equals(KiwiGame.GState.RETURNING_HOME))UserAssetRenderer.userAssetIdMap = UserAssetRenderer.deSerialize();
	}
	
	/**
	 * Steps run in this order: log the load-init event, store the wrapper, apply it, save the
	 * static URL on non-desktop modes, set dataLoaded, free the slot, then log the DB update. A
	 * null wrapper blocks on a connection error and returns early, so the slot stays claimed and
	 * dataLoaded stays unchanged.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public synchronized void onGameServerResponse(GameResponse gameResponse) {

		EventLogger.LOADING.debug("Diff Call END at:" + System.currentTimeMillis());
		// Ignores replies delivered to a loader that is no longer the shared instance.
		if(getLoader()==null || this != getLoader()) {
			return;
		}
		logAppLoadInitEvent();
		EventLogger.DIFF_REQUESTS.info(currentDiffOperation.name() + " Diff Task response received");
		User.userDataWrapper = (UserDataWrapper) gameResponse.jsonObject;
		if (User.userDataWrapper == null)
		{
			KiwiGame.networkMonitor.blockOnConnectionError(ConnectionErrorType.SERVER_IMPROPER_RESPONSE);
			return;
		}
		if(currentDiffOperation.equals(DiffOperation.GAME_START))
			UserRequestLog.afterDiffRequest();
		EventLogger.LOADING.debug("Diff Call UPDATE Start at:" + System.currentTimeMillis());
		loadUserWrapperData();
		EventLogger.LOADING.debug("Diff Call UPDATE END at:" + System.currentTimeMillis());
		if(!KiwiGame.deviceApp.getGameMode().equals(Config.GameMode.DESKTOP))
		{
			saveStaticDiffUrl();
		}
		KiwiGame.dataLoaded = true;
		setCurrentDiffOperation(null);
		logClientDBUpdateEvent();
	}

	/**
	 * Also called from onGameServerRequestFailure, so the init step is timed whether or not the
	 * reply arrives. It sends the wider attribution and device set of fields.
	 */
	private void logAppLoadInitEvent(){
		if(KiwiGame.isCreatedFirstTime == false)
			return;
		KiwiGame.previousTime = KiwiGame.loadTime ;
		KiwiGame.loadTime = Utility.getCurrentEpochTime() ;

		long deltaTime = KiwiGame.loadTime - KiwiGame.previousTime;
		
		BIParamBuilder builder = new BIParamBuilder(User.getUserPreferences());
		builder.set(DEVICE_ID, EMAIL, APP_VERSION, ANDROID_ID)
		.set(CREATION_TIME, UTM_SOURCE, UTM_CAMPAIGN, UTM_MEDIUM)
		.set(UTM_CONTENT, CONNECTION_ID, MANUFACTURER, MODEL)
		.set(CARRIER, COUNTRY, ANDROID_ID, UTM_OTHER)
		.set(USER_ID, PLAYER_FLAG, SESSION_KEY, OS_ID, LEVEL)	
		
		
		.setExtraParam("delta_time_from_last_step",""+deltaTime)	
		.setExtraParam("load_interruption_flag", KiwiGame.connectionErrorTypeForBI);	
		
		if(KiwiGame.isPaused){
			KiwiGame.bufferPendingLoadEvent("app_load_init", builder.getExtraParams());
		}else{
			KiwiGame.flushPendingLoadEvents();
			EventManager.logLoadingEvents(User.getUserPreferences(), "app_load_init", builder.getExtraParams());
		}
	}

	/**
	 * Reads userAssetVersionCS from User.userDataWrapper, which the response handler has already
	 * checked is not null.
	 */
	private void logClientDBUpdateEvent(){
		if(KiwiGame.isCreatedFirstTime == false)
			return;
		KiwiGame.previousTime = KiwiGame.loadTime ;
		KiwiGame.loadTime = Utility.getCurrentEpochTime() ;
		
		long deltaTime = KiwiGame.loadTime - KiwiGame.previousTime;
		
		BIParamBuilder builder = new BIParamBuilder(User.getUserPreferences());
		builder.set(DEVICE_ID, EMAIL, APP_VERSION, ANDROID_ID)
		.set(USER_ID,CREATION_TIME, SESSION_KEY, LEVEL)
		
		.setExtraParam("delta_time_from_last_step",""+deltaTime)
		.setExtraParam("load_interruption_flag", KiwiGame.connectionErrorTypeForBI)
		.setExtraParam("asset_count", ""+User.userDataWrapper.userAssetVersionCS) ;
		
		if(KiwiGame.isPaused){
			KiwiGame.bufferPendingLoadEvent("client_db_update", builder.getExtraParams());
		}else{
			KiwiGame.flushPendingLoadEvents();
			EventManager.logLoadingEvents(User.getUserPreferences(), "client_db_update", builder.getExtraParams());
		}
	}

	/**
	 * The sleep loop below holds this loader's lock while it polls.
	 */
	private synchronized void loadUserWrapperData()	{

		// Polls every 10 ms until the background diff task finishes. An interrupt is printed and
		// polling continues.
		while(KiwiGame.isDiffCallBackGroundTaskCompleted()==false) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		if(User.userDataWrapper == null)
		{
			Exception e = new Exception("UserDataWrapper is Null");
			AndroidCustomLogger.getInstance().handleException(e, LogEventType.INCONSISTENT_DATA_ERROR);
			return;
		}
		// Operations other than GAME_START only mark the data as loaded. The database writes below
		// run only at game start.
		if(!currentDiffOperation.equals(DiffOperation.GAME_START))
		{
			KiwiGame.dataLoaded = true;
			return;
		}
		
		if (getLoader().updateUserWrapperData() == false) 
		{
			return;
		}

		// Copying to the SD card is allowed only against a QA server. Otherwise it throws before
		// anything is copied.
		if (ServerConfig.COPY_DATABASE_TO_SDCARD) 
		{
			if(ServerConfig.isQA() == false){
				throw new RuntimeException("Copying database from non QA server");
			}
			Utility.copyGameDBToSDCard();
			UserDownloads.populatePendingDownloadsDB();
			databasesPacked++;
			Utility.copyUserTablesDBToSDCard();
		}

		if ((User.userDataWrapper != null) && (User.userDataWrapper.userRequestLog != null)) 
		{
			// The server reply can itself ask for the database to be copied.
			if (User.userDataWrapper.userRequestLog.copyDatabaseToSdcard()) 
			{
				Utility.copyDataBaseDBToSDCard(true);
			}
		}
		
		// With local user data storage on, a location switch turns market updates back on.
		if(Config.ENABLE_LOCAL_STORE_USER_DATA && KiwiGame.loadingScreen.isSwitchingLocation()){
			ServerConfig.UPDATE_MARKET = true;
		}
	}

	/**
	 * Returns false only when there is no wrapper. The temporary GAME_DB helper taken here is
	 * released by the worker runnable, after the sanity check and the dynamic config load.
	 */
	private boolean updateUserWrapperData() {
		if (User.userDataWrapper != null) {
			KiwiGame.deviceApp.getTempHelper(DbType.GAME_DB, DatabaseLoader.class);
			if(getLoader().isDiffServiceDisabled())
			{
				try {
					// With the diff service disabled, the whole wrapper is written in one ORMLite
					// transaction, so a failed write leaves the game DB unchanged. The
					// SQLException is then rethrown unchecked.
					TransactionManager.callInTransaction(AssetHelper.getConnectionSource(DbType.GAME_DB), new GameDBTransactionCallable(User.userDataWrapper));
					// Saved as LAST_USER_MARKET_VERSION, which the next getDiffUrl sends as
					// user_version.
					IUserPrefs.LAST_USER_MARKET_VERSION.setPrefsValue("", ""+User.userDataWrapper.version);
					EventLogger.DIFF_REQUESTS.info("GAME DB updated with Version : " + User.userDataWrapper.version);
				} catch (SQLException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}
				User.setPreference("user_market_timestamp", String.valueOf(User.userDataWrapper.serverEpochTimeAtSessionStart));
				KiwiGame.deviceApp.copyGameDbToServiceDb();
			}
			else
			{
				// The diff path writes straight through the wrapper. Both branches then copy the
				// game DB into the service DB.
				User.userDataWrapper.update(DbType.GAME_DB);
				KiwiGame.deviceApp.copyGameDbToServiceDb();
			}
			
			KiwiGame.dataLoaded = true;
			if(Config.ENABLE_LOCAL_STORE_USER_DATA)
			{
				User.userData.onInitialization(User.userDataWrapper);
			}
			
			// Security, shards, install source and segment data are set up before the country code
			// is read from preferences.
			User.initializeSecurity(User.userDataWrapper.userCreationtime);
			User.setUserShards(User.userDataWrapper.userShard, User.userDataWrapper.userSocialShard);
			User.setInstallSourceInfo(User.userDataWrapper.userDetail);
			User.updateUserSegmentData();
			if(Config.DEBUG)
				EventLogger.EXCHANGE_PRICE_CONVERSION.debug("setting country code as "+User.getPreference("country"));
			User.getUserPreferences().setCountryCode(User.getPreference("country"));
			
			// Runs on the worker pool, so this method returns true before the sanity check and the
			// dynamic config load have finished.
			WorkerPool.getInstance().setRunnable(new CustomRunnable(CustomRunnable.OpType.GENERAL,null) {
				
				@Override
				public void run() {
					DatabaseLoader.performDbSanity();
					EventLogger.LOADING.debug("Dynamic Game Config Starts at:" + System.currentTimeMillis());
					User.initDynamicGameConfig();
					EventLogger.LOADING.debug("Dynamic Game Config Ends at:" + System.currentTimeMillis());
					long version = MarketVersion.getMarketVersion();
					KiwiGame.deviceApp.releaseTempHelper(DbType.GAME_DB, DatabaseLoader.class);
					AndroidCustomLogger.getInstance().logKeyValuePair("Updated_Market_Version", version+"");
				}
			});
			return true;
		}
		return false;
	}
	
	/**
	 * Stores the STATIC_ONLY URL built at this moment, using the static DB's market version, in
	 * preferences.
	 */
	void saveStaticDiffUrl()
	{
		String diffUrl = getDiffUrl(DiffOperation.STATIC_ONLY);
		IUserPrefs.STATIC_DIFF_URL.setPrefsValue("", diffUrl);
	}
	
	/**
	 * A missing level-1 HAPPINESS entry is treated as database corruption. An
	 * IllegalStateException is rethrown wrapped instead of being reported as corruption, and any
	 * other exception is reported as corruption.
	 */
	public static void performDbSanity() {
		try {
			if(AssetHelper.getLevelObjectSanity(1, DbResource.Resource.HAPPINESS) == null){
				KiwiGame.deviceApp.onDbCorruption(new RuntimeException("Level Object is Null"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof IllegalStateException) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
			KiwiGame.deviceApp.onDbCorruption(e);
		}
	}
	
	/**
	 * The response type, the referrer details and the batch parameters are reset before the user
	 * id check, so these side effects happen even when null is returned for a null or empty user
	 * id.
	 */
	public static String getDiffUrl(DiffOperation operation) {

		java.lang.reflect.Type listType = new TypeToken<GameBatchResponse<UserDataWrapper>>() {
		}.getType();
		Utilities.setUserDataWrapperType(listType);
		
		String userId = User.getUserId();
		ServerApi.resetReferrerDetails();
		ServerApi.initializeReferrerDetails();
		Utilities.initializeBatchParams(User.getUserPreferences(), userId);
		
		if (userId == null || userId.equals(""))
			return null;
		
		String creationTime = "";
		String referrer = "";
		String utm_campaign = "";
		String utm_medium = "";
		String utm_content = "";
		String appVersion = "";
		String deviceId = "";
		int sdkVersion = 0;
		String connDetails = "";
		String manufacturer = "";
		String model = "";
		String carrier = "";
		String payerFlag = "";
		String country = "";
		String android_id = "";
		String hacker = "";
		String adid = "";
		String isDBReplaced = "";
		String play_services_version = "";
		boolean is_limit_track_enabled = false;
		String prev_user_location = Utility.toLowerCase(Config.PREVIOUS_LOCATION.name());
		String abTestIdsValue = "";
		UserPreference userPreference = User.getUserPreferences();

		creationTime = userPreference.getString("kiwi_creation_time_007");
		referrer = userPreference.getReferrerDetails("utm_source");
		utm_campaign = userPreference.getReferrerDetails("utm_campaign");
		utm_medium = userPreference.getReferrerDetails("utm_medium");
		utm_content = userPreference.getReferrerDetails("utm_content");
		appVersion = userPreference.getAppVersion();
		deviceId = userPreference.getDeviceId();
		sdkVersion = userPreference.getSdkVersion();
		connDetails = userPreference.getConnectionDetails();
		manufacturer = userPreference.getDeviceManufacturer();
		model = userPreference.getDeviceModel();
		carrier = userPreference.getCarrierName();
		payerFlag = userPreference.getString("kiwi_payer_flag_007");
		
		country = userPreference.getUserLocation();
		
		android_id = userPreference.getAndroidId();
		hacker = userPreference.getString(com.draviria.util.Config.POTENTIAL_HACKER);
		adid = userPreference.getADID();
		play_services_version = userPreference.getGooglePlayServicesVersion();
		is_limit_track_enabled = userPreference.getIsLimitTrackingEnabled();
		
		if (KiwiGame.isGameDBReplaced) {
			isDBReplaced = "1";
		}
		else{
			isDBReplaced = "0";
		}
		abTestIdsValue = userPreference.getString("ab_test_ids");

		AndroidCustomLogger.getInstance().initCustomData(userId, User.getLevel(Resource.XP) + "", payerFlag);
		AndroidCustomLogger.getInstance().log(userId + " is at level " + User.getLevel(Resource.XP) + " and payerflag : " + payerFlag);

		long marketVersion = MarketVersion.getMarketVersion();
		// A game database copied from the service database holds the static diff's download rows,
		// newer than the version last processed: Download.pushIntoPendingDownloads queues them.
		if (!KiwiGame.wasCopiedFromServiceDB)
			IUserPrefs.PENDING_DOWNLOAD_VERSION.setPrefsValue("", marketVersion+"");
		// When no version was saved the preference reads "-1" and the current market version is
		// used. For example, "-1" with a market version of 57 gives user_version=57, while a saved
		// "52" gives 52.
		int lastSessionUserVersion = Integer.parseInt(IUserPrefs.LAST_USER_MARKET_VERSION.getPrefsValue("", "-1"));
		long userVersion;
		if(lastSessionUserVersion != -1){
			userVersion = lastSessionUserVersion;
			EventLogger.DIFF_REQUESTS.info("LAST_USER_MARKET_VERSION read from preferences as  " + userVersion);
		}
		else{
			userVersion = marketVersion;
		}

		// A market version of 0 is reported as corruption off desktop, but the URL is still built
		// and returned.
		if(marketVersion==0 && !KiwiGame.deviceApp.getGameMode().equals(Config.GameMode.DESKTOP))
		{
			KiwiGame.deviceApp.onDbCorruption(new Exception("MarketVersion 0")) ;
		}
		String location = Utility.toLowerCase(Config.CURRENT_LOCATION.name());

		String key = KiwiGame.sessionKey;
		String locationName = Config.CURRENT_LOCATION.name();

		// STATIC sends the configured static location name; every other location sends its
		// lower-cased enum name.
		if (locationName.equalsIgnoreCase(GameLocation.STATIC.name())) {
			locationName = Config.CURRENT_STATIC_LOCATION;
		} else {
			locationName = location;
		}
		String diffUrl;
		// In a neighbor visit the visited neighbor is user_id and the player is friend_id. The
		// user asset version is always sent as -1.
		if (operation.equals(DiffOperation.NEIGHBOR_VISIT)) {
			String season = "";
			Season currentSeason = Season.currentSeason();
			if (currentSeason == null) {// fall back to the last ended season, which may also be null
				currentSeason = Season.lastEndedSeason();
			}

			if (currentSeason != null) {
				season = currentSeason.id;
			}
			diffUrl = ServerConfig.getNeighborDiffUrlByGameId(KiwiGame.visitingNeighbor.gameId) + "user_id="
					+ KiwiGame.visitingNeighbor.userId + "&friend_id=" + userId + "&network_source="
					+ KiwiGame.visitingNeighbor.networkSource + "&app_version=" + appVersion
					+ "&xplatform_support_neighbor_diff_flag=1" + "&friend_game_id=" + Config.GAME_ID 
					+ "&level_xp=" + User.getLevel(Resource.XP)
					+ "&season=" + season;
			diffUrl += "&uasset_version=-1";
		} else {
			
			// STATIC_ONLY sends the static DB's market version instead of the game DB's, using a
			// temporary helper held only for that read.
			if(operation.equals(DiffOperation.STATIC_ONLY))
			{
				KiwiGame.deviceApp.getTempHelper(DbType.STATIC_DB, DatabaseLoader.class);
				marketVersion = MarketVersion.getMarketVersion(DbType.STATIC_DB);
				KiwiGame.deviceApp.releaseTempHelper(DbType.STATIC_DB, DatabaseLoader.class);
			}
			// This variant also sends page_size, device_id, session_key, an empty season and
			// user_market_timestamp, which defaults to "0".
			if (ServerConfig.SEND_ACTION_TO_SERVER) {
				diffUrl = "user_id=" + userId + "&version=" + marketVersion + "&user_version=" + userVersion + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() +
						"&page_size=20&season=" + "&creation_time=" + creationTime + "&utm_source=" + referrer + "&utm_campaign=" + utm_campaign
						+ "&utm_medium=" + utm_medium + "&utm_content=" + utm_content + "&app_version=" + appVersion + "&device_id=" + deviceId
						+ "&os_id=" + sdkVersion + "&conn_details=" + connDetails + "&manufacturer=" + manufacturer + "&device_model=" + model
						+ "&carrier_name=" + carrier + "&payer_flag=" + payerFlag + "&level_xp=" + User.getLevel(Resource.XP) + "&country="
						+ country + "&session_key=" + key + "&android_id=" + android_id + "&location=" + locationName + "&prevlocation="
						+ prev_user_location + "&potential_hacker=" + hacker + AssetConfig.getHDFlagExt() + Config.getLocaleExt() + "&isDBReplaced=" + isDBReplaced + "&user_shard="+ userPreference.getString("kiwi_user_shard_007")
						+ "&user_social_shard="+ userPreference.getString("kiwi_social_user_shard_007") + "&flag=" + SocialConfig.NeighBorCompressionFlag + "&adid=" + adid+ "&is_limit_track_enabled="
						+ is_limit_track_enabled + "&play_services_version=" + play_services_version
						+ "&user_market_timestamp="+ userPreference.getString("user_market_timestamp", "0");
			} else {
				diffUrl = "user_id=" + userId + "&version=" + marketVersion + "&user_version=" + userVersion + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() +
						"&creation_time=" + creationTime + "&utm_source=" + referrer + "&utm_campaign=" + utm_campaign
						+ "&utm_medium=" + utm_medium + "&utm_content=" + utm_content + "&app_version=" + appVersion
						+ "&os_id=" + sdkVersion + "&conn_details=" + connDetails + "&manufacturer=" + manufacturer + "&device_model=" + model
						+ "&carrier_name=" + carrier + "&payer_flag=" + payerFlag + "&level_xp=" + User.getLevel(Resource.XP) + "&country="
						+ country + "&android_id=" + android_id + "&location=" + locationName + "&prevlocation=" + prev_user_location + "&potential_hacker=" + hacker + AssetConfig.getHDFlagExt() + Config.getLocaleExt()
						+ "&isDBReplaced=" + isDBReplaced + "&user_shard="+ userPreference.getString("kiwi_user_shard_007")
						+ "&user_social_shard="+ userPreference.getString("kiwi_social_user_shard_007") + "&flag=" + SocialConfig.NeighBorCompressionFlag + "&adid=" + adid + "&is_limit_track_enabled=" + is_limit_track_enabled 
						+ "&play_services_version=" + play_services_version;
			}

			// Chooses the base URL. With the diff service disabled, GAME_START and LOCATION_SWITCH
			// go to the total-data URL and the rest to the static URL. With it enabled,
			// STATIC_ONLY goes to the static URL, GAME_START and LOCATION_SWITCH go to the user
			// diff URL, and any other operation throws.
			if (getLoader().isDiffServiceDisabled()) {
				if (operation.equals(DiffOperation.GAME_START)
					|| operation.equals(DiffOperation.LOCATION_SWITCH)) {
					AndroidCustomLogger.getInstance().logKeyValuePair("Current_Market_Version", "" + marketVersion);
					AndroidCustomLogger.getInstance().log("Current_Market_Version : " + marketVersion);
					diffUrl = ServerConfig.TOTAL_DIFF_DATA_URL + diffUrl;
				} else {
					diffUrl = ServerConfig.STATIC_DIFF_DATA_URL + diffUrl;
				}
			} else {
				if (operation.equals(DiffOperation.GAME_START) || operation.equals(DiffOperation.LOCATION_SWITCH)) {
					diffUrl = ServerConfig.USER_DIFF_DATA_URL + diffUrl;
				} else if (operation.equals(DiffOperation.STATIC_ONLY)){
					diffUrl = ServerConfig.STATIC_DIFF_DATA_URL + diffUrl;
					EventLogger.DIFF_REQUESTS.debug("STATIC URL Request :- "+diffUrl);
				}
				else {
					throw new RuntimeException("DatabaseLoader : Cannot Request Unknown Diff Operation : " + operation.name());
				}
			}
			String uasset_version = UserAssetRenderer.getUserAssetVersionPreference() ;
			diffUrl += "&uasset_version=" + uasset_version;
		}
		// The compression flags go on every operation except STATIC_ONLY, including neighbor
		// visits. The A/B test ids are appended to every URL.
		if(!operation.equals(DiffOperation.STATIC_ONLY) )
		{
			if(Config.FIRST_BORDER_DATA_COMPRESSED)
				diffUrl += "&first_border_data_compressed=1";
			
			if(Config.STATE_ACTIVITY_START_DATA_COMPRESSED)
				diffUrl += "&state_activity_start_data_compressed=1";
		}
		diffUrl += "&test_ids=" + abTestIdsValue;
		EventLogger.DIFF_REQUESTS.debug("Diff Operation:" + operation +  " Diff URL :- " + diffUrl);
		return diffUrl;
	}

	/**
	 * Reads in 1024-byte chunks until read returns -1, then decodes the bytes with the platform
	 * default charset. On an IOException it returns whatever was read before the failure.
	 */
	public static String readTextFile(InputStream inputStream) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte buf[] = new byte[1024];
		int len;
		try {
			while ((len = inputStream.read(buf)) != -1) {
				outputStream.write(buf, 0, len);
			}
			outputStream.close();
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return outputStream.toString();
	}

	/**
	 * Loads a bundled JSON reply instead of calling the server. It parses the reply with Gson into
	 * a GameResponse, sets the market version from the wrapper, writes the wrapper into the game
	 * DB, then displays it.
	 */
	@SuppressWarnings("unchecked")
	public static void loadDBFromLocalFile(UserPreference uPref) {
		String jsonString = null;
		try {
			FileHandle fh = Gdx.files.internal(ServerConfig.LOCAL_JSON_FILE);
			InputStream inputstream = fh.read();
			jsonString = readTextFile(inputstream);
			// parsed only to validate the file contents
			new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		java.lang.reflect.Type listType = new TypeToken<GameResponse<UserDataWrapper>>() {
		}.getType();
		GameResponse<UserDataWrapper> gameResponse = (GameResponse<UserDataWrapper>) JsonWrapper.getInstance().fromJson(jsonString, listType);
		UserDataWrapper userDataWrapper = gameResponse.jsonObject;
		User.userDataWrapper = userDataWrapper;
		MarketVersion.updateMarketVersion(User.userDataWrapper.version);
		userDataWrapper.update(DbType.GAME_DB);

		userDataWrapper.display();
	}
	
	/**
	 * Checked in order of precedence. It is disabled when the service flag is off, when copying
	 * the DB to the SD card, or on desktop. Otherwise it is disabled on the amazon store.
	 * Otherwise first-time play enables it. Otherwise the STATIC_DIFF_SERVICE_DISABLED parameter
	 * set to "true" disables it. Failing all of these, updateDiffAtStart decides. For example, a
	 * returning player on another store with the parameter "false" and updateDiffAtStart true gets
	 * true.
	 */
	public boolean isDiffServiceDisabled()
	{
		return	(Config.DIFF_SERVICE_ENABLED == false || ServerConfig.COPY_DATABASE_TO_SDCARD ||
				(KiwiGame.deviceApp != null && KiwiGame.deviceApp.getGameMode().equals(Config.GameMode.DESKTOP)))?true:
					(KiwiGame.deviceApp.getAppStoreName().equalsIgnoreCase("amazon")?true:
						(isFirstTimePlay?false:
							(GameParameter.GameParam.STATIC_DIFF_SERVICE_DISABLED.getValue("false").equalsIgnoreCase("true")?true:
								(updateDiffAtStart && !isFirstTimePlay))));
	}
	
	/**
	 * Returns 0 until a wrapper has been received.
	 */
	public static int getProgress() {
		if (User.userDataWrapper == null)
			return 0;
		return User.userDataWrapper.getProgress();
	}
	
	/**
	 * Only the load-init event is recorded on failure, so the load timing chain still advances.
	 */
	@Override
	public void onGameServerRequestFailure() {
		logAppLoadInitEvent();
	}

	/**
	 * The next getLoader call creates a new instance.
	 */
	public static void disposeOnFinish() {
		dbLoader = null;
	}

	/**
	 * Loads only when the map is empty, so later calls keep the existing entries. Each line is
	 * trimmed, which also strips a trailing carriage return, and blank lines are skipped; every
	 * word is stored as both key and value. A missing file yields "", which splits into one empty
	 * entry, so the map stays empty.
	 */
	public static void populateProfaneWordsList(){
		if(User.profaneWordsMap.isEmpty()){
			String profaneWords =  loadInternalFile("data/profaneWords");
			String[] profaneWordsArray = profaneWords.split("\n");
			for(String currWord : profaneWordsArray){
				currWord = currWord.trim();
				if(currWord.length()==0){
					continue;
				}
				User.profaneWordsMap.put(currWord, currWord);
			}
		}
	}

	/**
	 * Any exception, including a missing file, yields an empty string.
	 */
	public static String loadInternalFile(String fileURL){
		String data;
		try {
			FileHandle fh = Gdx.files.internal(fileURL);
			InputStream inputStream = fh.read();
			data = DatabaseLoader.readTextFile(inputStream);
		} catch (Exception e1) {
			e1.printStackTrace();
			data="";
		}

		return data;
	}
	
	/**
	 * STATIC_ONLY is refused by checkAndFireDiffTask and is used here only to build the URL stored
	 * by saveStaticDiffUrl.
	 */
	public static enum DiffOperation
	{
		GAME_START,STATIC_ONLY,LOCATION_SWITCH,NEIGHBOR_VISIT
	}

	/**
	 * The URL is returned unchanged.
	 */
	@Override
	public String updateUserAssetIdInUrl(String url) {
		return url;
	}
	
}
