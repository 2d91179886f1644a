/*
 * Starts the game, loads it and keeps it running, as the libGDX Game and input processor whose
 * render() call advances a state machine by one step per frame: pre-boot, wait for the db
 * connection, background init on the worker pool, wait for the diff data, build the stages over
 * several frames, fill the sprite cache, finish blocking asset loads, then draw the stages.
 * Lifecycle callbacks, neighbour visits, returning home and location switches work by setting
 * gState and clearing stages or caches, so the next frames rebuild what is needed. Most state is
 * static and shared with other classes. The worker thread writes gState and the render thread
 * reads it, so it is volatile. Load timing and session events are sent to analytics along the way.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.draviria.Log.Log;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.adnetwork.IAnalyticsTracker;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.GameTiledAsset;
import com.draviria.animaltown.assets.MissingAssetHandler;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.NetworkMonitorImpl;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestDialog;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.support.IVerifiable;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.gms.IGoogleServiceListener;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.notifications.AnimalTownNotificationManager;
import com.draviria.animaltown.social.ATKiwirefreshNotifications;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.sound.SoundList;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.AssetsDownloadingPopup;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UICreatorHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.DBSecurityBreachPopup;
import com.draviria.animaltown.ui.popups.PopUpCallOuts;
import com.draviria.animaltown.ui.popups.QAConsole;
import com.draviria.animaltown.user.IDeviceApplication;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.animaltown.util.BIParamBuilder;
import com.draviria.animaltown.util.EnergySystem;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.IntentSender;
import com.draviria.animaltown.util.UpdateManager;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.backend.NetworkMonitor;
import com.draviria.backend.ServerAction;
import com.draviria.backend.ServerSyncManager;
import com.draviria.billing.BaseAppBillingManager;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.GameAssetManager;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.sound.SoundAsset;
import com.draviria.core.assets.sound.SoundManager;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.shaders.ShaderEffectsLoader;
import com.draviria.core.shaders.ShaderProgramFactory;
import com.draviria.core.stages.CustomSpriteBatch;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.SpriteCacheManager;
import com.draviria.core.ui.basic.TransformableTable;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.transformations.ShrinkExpandClickEffect;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.DiffDataSender;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.events.EventManager;
import com.draviria.intl.IntlUtils;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.util.Constants;
import com.draviria.util.GameActions;
import com.draviria.util.ServerResponseData;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;
import com.draviria.workers.CustomRunnable;
import com.draviria.workers.WorkerPool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.Timer;

public class KiwiGame extends Game implements InputProcessor, IClickListener
{


	/**
	 * Set by the constructor and again at the end of create(), and cleared in dispose(), so
	 * getInstance() returns null between a dispose and the next construction or create.
	 */
	private static KiwiGame gameInstance;

	public static boolean playerSegmentationNotifierCalled = false;

	private static final Random rand = new Random();


	public static FluidStage gameStage;
	public static FixedStage uiStage;
	public static Queue<String> gameStateHistory;


	public static IAnalyticsTracker analyticsTracker;

	public static BaseAppBillingManager appBillingManager;


	private static SpriteBatch spriteBatch; 

	/**
	 * Current loading/render state of the game, advanced frame by frame in render().
	 */
	public volatile static GState gState = GState.NONE;

	/**
	 * Set to ALL_LOADED by pause() only if the game was fully loaded, so resume() can send a
	 * paused, loaded game through the RESUMED states instead of the full load. The THIRD_RENDER
	 * step clears it back to NONE.
	 */
	private static volatile GState previousState = GState.NONE;

	/**
	 * Steps through the first three frames of renderStages() after loading. pause() and
	 * resetAllFlags() set it back to SNONE, which makes the next renderStages() run the
	 * first-render work again.
	 */
	private static SState sState = SState.SNONE;

	/**
	 * Written by initdb() and the location and visit methods, and read on the render thread by the
	 * GAME_INIT_COMPLETE states to decide when the diff data is ready.
	 */
	public static volatile boolean dataLoaded = false;
	public static volatile boolean daoInitialized = false;
	/**
	 * loadTime is the start of the current load step and previousTime the start of the one before
	 * it. The BI events report their difference as delta_time_from_last_step. loadingSince marks
	 * the start of the whole load. resume() moves all three forward by the pause length.
	 */
	public static long loadTime;
	public static long loadingSince;
	public static long pauseTime;
	public static long previousTime;
	public static ConnectionErrorType connectionErrorType = ConnectionErrorType.NO_ERROR;

	public static String connectionErrorTypeForBI = ConnectionErrorType.NO_ERROR.toString();

	public static boolean isPaused = false;
	public static boolean adPause = false;

	public static volatile boolean fyberCall = false;
	public static boolean wasDBDownloadedFromCDN = false;

	public static boolean wasCopiedFromServiceDB = false;

	public static IGoogleServiceListener googleServiceListener = null;
	private long traceEndTime;

	private boolean sessionStartFired = false;
	private boolean appLoadCompleteFired = false;

	/**
	 * Refreshed at the start of every render() call. doPeriodicMaintanence() compares it against
	 * the time of the last maintenance pass.
	 */
	public static long renderStartTimeInMillis = System.currentTimeMillis();
	public static IDeviceApplication deviceApp = null;

	public static NetworkMonitor networkMonitor = null;

	public static AnimalTownNotificationManager atNotificationManager = null;

	public static ServerSyncManager serverSyncManager = null;


	/**
	 * Length of the last pause, kept only when the pause was not part of a location switch.
	 * dispose() resets it unless a location switch is under way.
	 */
	public static long pauseDuration = 0L;

	public static IntentSender intentSender = null;

	/**
	 * sessionStartTime and sessionPauseTime hold server epoch times. logAppStartEvents() compares
	 * their gap against GameParameter.sessionResumeThreshold to decide whether a new session
	 * starts.
	 */
	public static long sessionStartTime 	= 0L; 
	public static long sessionPauseTime 	= 0L;
	public static long sessionLengthCumulative = 0L;

	public static LoadingScreen loadingScreen = null;
	private static CustomSkin skin;

	public static boolean newSession = false;
	public static boolean isGameDBReplaced = false;


	public static boolean isFueActive() {
		return isFueActive;
	}

	/**
	 * Sets only the flag. The overload below also hands a quest id to the game stage's handler.
	 */
	public static void setFueActive(boolean isFueActive) {
		KiwiGame.isFueActive = isFueActive;

	}
	/**
	 * When activating, passes the quest id to the game stage's handler, so gameStage must already
	 * exist. Deactivating only clears the flag and leaves the handler's quest id as it was.
	 */
	public static void setFueActive(boolean isFueActive,String questId) {
		KiwiGame.isFueActive = isFueActive;
		if(isFueActive){
			gameStage.getFUEEventHandler().setFUEQuestID(questId);
		}

	}

	public static int getProgress(){
		return getProgress(gState);
	}

	/**
	 * Maps a loading state to a rough percentage for the loading screen. The three
	 * GAME_INIT_COMPLETE variants share 20 and the neighbour and location DIFF_LOADED variants
	 * share 40. States not listed, including ALL_LOADED and the resume and return-home states,
	 * report 100.
	 */
	public static int getProgress(GState state){
		switch(state){
		case FIRST_RENDER: 
			return 0;
		case PRE_BOOT_INIT:
			return 3;
		case CHECK_AND_DOWNLOAD_DB:
			return 4;
		case GAME_INIT_START:
			return 5;
		case GAME_INIT_START_DONE:
			return 10;
		case GAME_BOOT_INIT_COMPLETE:
			return 15;
		case GAME_INIT_COMPLETE:

		case GAME_INIT_COMPLETE_VISITING_NEIGHBOR:

		case GAME_INIT_COMPLETE_VISITING_LOCATION:
			return 20;
		case DIFF_LOADED:
			return 35;
		case DIFF_LOADED_VISTING_NEIGHBOR:

		case DIFF_LOADED_VISTING_LOCATION:
			return 40;
		case UPDATE_AVAILABLE:
			return 40;
		case STAGES_INIT:
			// During STAGES_INIT, progress follows initializationIndex in steps of 5, from 40 at
			// index 0 to 65 at index 5. An index above 5 matches no inner case and falls through
			// to the SPRITE_CACHE_INIT case, giving 70.
			switch(initializationIndex){
			case 0: return 40;
			case 1: return 45;
			case 2: return 50;
			case 3: return 55;
			case 4: return 60;
			case 5: return 65;
			}
		case SPRITE_CACHE_INIT:
			return 70;
		case LOAD_ALL_BLOCKING_STUFF:
			return 75;
		}
		return 100;
	}

	/**
	 * Returns "neighbor" when there is no visited neighbour or it has no network name. Names of up
	 * to 10 characters are returned as they are. Longer names are cut to 9 characters plus "..",
	 * so "abcdefghijk" (11 characters) becomes "abcdefghi..".
	 */
	public static String getVisitingNeighborUserName() {
		String name = "neighbor";
		if(visitingNeighbor != null){
			String originalName = visitingNeighbor.getNetworkUserName();
			if(originalName == null){
				name = "neighbor";
			}
			else{
				if(originalName.length() > 10)
				{
					name = originalName.substring(0, 9)+ "..";
				}
				else{ 
					name = originalName;
				}
			}

		}
		return name;
	}


	/*
	 * Stores the managers handed over by the platform layer.
	 */
	public void initialize(BaseAppBillingManager appBillingManager, ServerSyncManager serverSyncManager,
			IntentSender intentSender,IAnalyticsTracker analyticsTracker,IGoogleServiceListener googleServiceListener)
	{
		// A new shared Timer is created on each initialize() call. getTimerObject() hands it to
		// other code.
		gameGenericTimer = new Timer();
		KiwiGame.appBillingManager = appBillingManager;
		KiwiGame.intentSender		= intentSender;
		KiwiGame.analyticsTracker	=  analyticsTracker;
		KiwiGame.googleServiceListener = googleServiceListener;
		initDownloadManagerConfig();
	}

	/**
	 * Needs deviceApp to be set already, because GameActions.initialize reads its context object.
	 * The network configuration is set up last, after the sync manager is known.
	 */
	public void setServerSyncManager(ServerSyncManager serverSyncManager){
		KiwiGame.serverSyncManager = serverSyncManager;	
		ServerApi.setSyncManager(serverSyncManager);


		// Only the two production server settings read the asset URL from the game parameters.
		if(ServerConfig.usedServer == ServerConfig.IntegratedServer.PROD || 
				ServerConfig.usedServer == ServerConfig.IntegratedServer.PROD_NO_BI ){
			ServerConfig.readAssetURLFromGameparamsForProd();
		}

		// The last argument is the fully qualified class name that GameActions is given for the
		// cross-promotion popup.
		GameActions.initialize(deviceApp.getContextObject(), com.draviria.core.assets.AssetConfig.assetStorage.getAssetsRootPath(),
				ServerConfig.isProduction(),com.draviria.core.assets.AssetConfig.isHighResolution, "com.draviria.animaltown.ui.xpromo.LaunchXpromoPopUp");
		initNetworkConfig();
	}

	public void setPreferencesNotificationManager(UserPreference userPrefs, GameNotificationManager notificationManager, int animalTownIcon){
		User.setUserPreferences(userPrefs);
		atNotificationManager = new AnimalTownNotificationManager(notificationManager, animalTownIcon);
	}

	/**
	 * Creates the network monitor only once across calls, then passes it to Utilities with fixed
	 * limits of 250 threads and 2 URL requests.
	 */
	private void initNetworkConfig(){
		if(networkMonitor == null){
			networkMonitor = new NetworkMonitorImpl();
		}

		final int MAX_NUM_THREADS = 250;
		final int MAX_NUM_URL_REQUESTS = 2;
		Utilities.initNetworkConfig(networkMonitor, MAX_NUM_THREADS, MAX_NUM_URL_REQUESTS, ServerConfig.BATCHING_ENABLED, ServerConfig.BATCH_REQUESTS_URL);
	}

	private void initDownloadManagerConfig(){
		final int MAX_NUM_THREADS = 250;
		final int MAX_NUM_URL_REQUESTS = 2;
		Utilities.initDownloadManagerConfig(MAX_NUM_THREADS, MAX_NUM_URL_REQUESTS);		
	}
	private FUEEventHandler mFUEEventHandler;

	/**
	 * Reads or builds the session key and restores the load start time.
	 */
	public KiwiGame(IDeviceApplication deviceApp){
		// The constructor sets the static deviceApp field through this, so the platform object is
		// shared by every static method of the class.
		this.deviceApp = deviceApp;
		gameInstance = this;
		// A session key that checkAndRestartForClearData() saved before a forced restart is read
		// back here, so the restarted process reports the same session.
		sessionKey = IUserPrefs.SESSION_KEY.getPrefsValue("","");
		// With no saved key, the base is the stored user id or, failing that, the device id joined
		// with the Android id. The current epoch time is then appended so each new session gets a
		// different key.
		if(sessionKey == null || sessionKey.equals("")){		
			String userId = this.deviceApp.getPreference().getString("kiwi_user_id_007");
			if(userId != null){
				sessionKey = userId;
			}else{
				sessionKey = this.deviceApp.getPreference().getDeviceId()+this.deviceApp.getPreference().getAndroidId();	
			}
			sessionKey = sessionKey+Long.toString(Utility.getCurrentEpochTime());
		}
		// The saved key is cleared right after it is read, so only the one restart that follows a
		// save reuses it.
		IUserPrefs.SESSION_KEY.setPrefsValue("","");
		// A non-zero LOAD_TIME also comes from a forced restart. Keeping it lets the load timers
		// cover time spent before the restart. create() clears the stored value afterwards.
		long load_Time = Long.parseLong(IUserPrefs.LOAD_TIME.getPrefsValue("","0"));
		if(load_Time != 0){
			loadTime = load_Time;
			loadingSince = load_Time;
		}else{
			loadTime = Utility.getCurrentEpochTime();
			previousTime = loadTime;
		}
		// Every construction starts outside a static location. checkAndStartStaticLocation() sets
		// it to true before asking the device layer to switch.
		isStaticLocation = false;
	}

	public static String sessionKey = null;
	FPSLogger fpsLog;

	public static final int TILEACTOR_SPRITE_CACHE_BUFFER_SIZE = 2223;
	public static final int BASETILE_SPRITE_CACHE_BUFFER_SIZE = 500;

	/**
	 * Counts the frames spent in initializeStages(). Frame 0 creates the game stage and later
	 * frames run one afterInitialize step each. getProgress() reads it for the progress bar.
	 */
	private static int initializationIndex = 0;
	/**
	 * Starts equal to the class-load render time, so the first maintenance pass waits one full
	 * PERIODIC_MAINTANANCE_TIME.
	 */
	private static long lastMaintanenceTime = renderStartTimeInMillis;
	/**
	 * Touch pointers with an index of 20 or more are ignored by the touch handlers.
	 */
	public static final int MAX_NUM_TOUCHES = 20;
	private static Timer gameGenericTimer;

	boolean controlKeyIsPressed = false;
	public boolean isLocationSwitch = false;
	private GameLocation newLocation = GameLocation.DEFAULT;
	public boolean wasLocationSwitched = false;
	private boolean checkRestartCondition = false;


	static public enum PanLocation
	{
		GAME_BOARD, 
		INVENTORY, 
		MARKET;
	}

	/**
	 * Startup steps of renderStages() after loading. SNONE and FIRST_RENDER do the same work, and
	 * AFTER_THIRD_RENDER is the steady state.
	 */
	static public enum SState
	{
		SNONE,
		FIRST_RENDER,
		SECOND_RENDER,
		THIRD_RENDER,
		AFTER_THIRD_RENDER;
	}


	/**
	 * Loading and lifecycle states read by render(), getProgress(), the touch handlers and
	 * getCacheMode(). Some states are only waiting points that no render() case handles, such as
	 * GAME_INIT_START_DONE while the worker pool runs initializeGame's task.
	 */
	static public enum GState
	{
		NONE,

		FIRST_RENDER,

		NO_SPACE_ERROR_CHECK,

		PRE_BOOT_INIT,

		CHECK_AND_DOWNLOAD_DB,

		GAME_INIT_START,

		/**
		 * initializeGame() sets this state on the render thread before its background task starts.
		 * render() has no case for it, so nothing runs until the task moves gState on.
		 */
		GAME_INIT_START_DONE,	
		
		GAME_BOOT_INIT_COMPLETE,
		
		GAME_INIT_COMPLETE,

		GAME_INIT_COMPLETE_VISITING_NEIGHBOR,

		GAME_INIT_COMPLETE_VISITING_LOCATION,

		DIFF_LOADED,

		DIFF_LOADED_VISTING_NEIGHBOR,

		DIFF_LOADED_VISTING_LOCATION,

		UPDATE_AVAILABLE,

		STAGES_INIT,
		
		RETURNING_HOME,

		BEFORE_RETURNING_HOME_LOCATION,
		
		RETURNING_HOME_LOCATION,

		RETURN_HOME_PROCESSING,

		SPRITE_CACHE_INIT,

		LOAD_ALL_BLOCKING_STUFF,

		ALL_LOADED,

		RESUMED,

		RESUMED_1,

		RESUMED_2,
		
		RESUMED_VISITING_NEIGHBOR_BEFORE_DIFF_LOAD,

		SHOW_LOADING_PROGRESSION;

	}


	private int MAX_TRACE_TIME = 10000;

	boolean tapjoyManagerIntialized = false;

	/**
	 * create() also runs again inside switchLocation() and refresh(). Which parts run again
	 * depends on isLocationSwitch and isVisitingNeighbor.
	 */
	@Override
	public void create()
	{
		EventLogger.LOADING.debug("ON CREATE KiwiGame Start at:"+System.currentTimeMillis());
		EventLogger.K_LIFECYCLE.debug("Create at time "+System.currentTimeMillis());
		isFueActive = false;
		// Clears what a previous run left behind before any new object is built.
		DisposeHandler.disposeBeforeCreate();
		Config.initialize();
		
		InsetSize.init();
		updateGameState(Config.StateAction.CREATE);
		// Sets gState back to FIRST_RENDER and clears every load flag, including isPaused. A
		// create() called during a location switch therefore lets rendering go on in the same
		// frame.
		resetAllFlags();


		// A stored LOAD_TIME was already applied in the constructor, so it is only cleared here.
		// Without one, both load timers start now.
		long load_Time = Long.parseLong(IUserPrefs.LOAD_TIME.getPrefsValue("","0"));
		if(load_Time != 0){
			IUserPrefs.LOAD_TIME.setPrefsValue("","0");
		}else{
			loadTime = Utility.getCurrentEpochTime();
			loadingSince = loadTime;
		}

		previousTime = loadTime;


		MainGame mainGame = new MainGame();
		com.draviria.core.utility.Utility.setMainGame(mainGame, RelativePosition.BOTTOM);


		AssetConfig.isCIMEnabled = true;
		// The missing-asset handler is installed before any texture loads. The first-play flag
		// comes from the device layer.
		TextureAsset.initialize(new MissingAssetHandler(),
				deviceApp.isFirstTimePlay());
		UiAsset.bootInitialize();

		mFUEEventHandler = new FUEEventHandler();	
		// The UI stage is built at once because the loading screen draws with its sprite batch.
		// The game stage is built later, in initializeStages().
		createFixedStage();


		// add loading screen
		loadingScreen = new LoadingScreen(uiStage.getSpriteBatch());
		setScreen(loadingScreen);
		// The db loader and sound manager are created only on a real first start. A location
		// switch or neighbour visit keeps the existing ones.
		if(!isLocationSwitch && !isVisitingNeighbor) {
			isCreatedFirstTime = true;
			DatabaseLoader.getLoader().initialize();

			AssetConfig.soundManager =  new SoundManager();
		} 

		TransformableTable.setGlobalTransformProvider(new ShrinkExpandClickEffect());
		// From here on, every key and touch event reaches this class first, then the two stages.
		Gdx.input.setInputProcessor(this);
		Gdx.app.debug("TIMESTAMP (CREATE END) : ", "" +System.currentTimeMillis()); 	
		EventLogger.LOADING.debug("ON CREATE KiwiGame End at:"+System.currentTimeMillis());
		backgroundColor.set(Config.CURRENT_LOCATION.backgroundColor);


		gameInstance = this;
	}
	public void setLogLevel(){
		Gdx.app.setLogLevel(Config.LOG_LEVEL_2);
	}
	public static boolean isCreatedFirstTime = false;

	private static boolean isFueActive = false;
	public static boolean isNetworkErrorFreeLoad = true;
	public static boolean isNeighborVillage = false;

	public static boolean isVisitingNeighbor = false;

	public static boolean isRandomVisit = false;

	public static SocialNeighbor visitingNeighbor = null;

	/**
	 * The main render loop
	 * All Initialization is done here to give the device adequate time to render the screen
	 */
	@Override
	public void render()
	{
		CoreConfig.deltaTime = Gdx.graphics.getDeltaTime();
		// Each frame runs the queued render-thread tasks first, then stops early while paused, and
		// only then advances the loading state machine.
		renderStartTimeInMillis = System.currentTimeMillis();
		// Runs the tasks queued with CustomRunnable.setRunnable, such as the security-error popup
		// and the db-upgrade loading text, on the render thread.
		CustomRunnable.runQ();
		if(checkPause())
			return;

		// Draws the current screen, usually the loading screen, before this frame's state step.
		super.render();
		switch (gState)
		{
		// NONE falls through to FIRST_RENDER, so both move straight to PRE_BOOT_INIT, one frame
		// after the first drawn frame.
		case NONE:

		case FIRST_RENDER:
			gState = GState.PRE_BOOT_INIT;

			break;
		// Stays in this state until other code moves gState on.
		case NO_SPACE_ERROR_CHECK:
			break;

		case PRE_BOOT_INIT:
			preBootInitialize();
			gState = GState.CHECK_AND_DOWNLOAD_DB;
			break;
		case CHECK_AND_DOWNLOAD_DB:

			// Polled every frame until the device layer allows a db connection.
			if (deviceApp.getCanInitDbConnection())
			{
				gState = GState.GAME_INIT_START;
			}

			break;
		case GAME_INIT_START:

			// Called once from this state. initializeGame() moves gState to GAME_INIT_START_DONE
			// at once, so later frames do not call it again.
			initializeGame();

			break;
		// Set by the worker task once boot init is done. From here the UI stage and loaders
		// advance every frame while the rest of the task still runs.
		case GAME_BOOT_INIT_COMPLETE:
			continueGameInitialization();

			break;
			
		case GAME_INIT_COMPLETE:
			// The three GAME_INIT_COMPLETE variants keep calling continueGameInitialization every frame until
			// dataLoaded is set. Then they move to the matching DIFF_LOADED state.
			if (dataLoaded)
			{
				gState = GState.DIFF_LOADED;
				break;
			}
			continueGameInitialization();
			break;
		case GAME_INIT_COMPLETE_VISITING_NEIGHBOR:
			if (dataLoaded)
			{
				gState = GState.DIFF_LOADED_VISTING_NEIGHBOR;
				break;
			}
			continueGameInitialization();
			break;

		case GAME_INIT_COMPLETE_VISITING_LOCATION:
			if (dataLoaded)
			{
				gState = GState.DIFF_LOADED_VISTING_LOCATION;
				break;
			}
			continueGameInitialization();
			break;
			
		case DIFF_LOADED:

			// With the loading screen still active, the UI creator helper is registered before the
			// update check may show its popup.
			if (loadingScreen.currentState != LoadingScreen.ScreenState.INACTIVE)
				UICreatorContainer.setUiCreatorHelper(UICreatorHelper.getInstance());

			// DIFF_LOADED itself never changes gState here. It keeps running the update check
			// every frame until other code moves the state on.
			UpdateManager.getInstance().checkAndShowUpdatePopUp();

			break;
		// Switches both stages into visit mode. The extra visit setup of the UI stage is skipped
		// for random visits.
		case DIFF_LOADED_VISTING_NEIGHBOR:
			uiStage.onVisitingNeighbor();
			gameStage.onVisitingNeighbor();

			if(!isRandomVisit)
			{
				uiStage.onVisitingNeighborGUE();
			}

			// From here on the game counts as inside a neighbour's village. returnHome() and
			// visitNeighbour() check this flag to know where the player came from.
			isVisitingNeighbor = false;
			isNeighborVillage = true;
			gState = GState.SPRITE_CACHE_INIT;
			break;
		case DIFF_LOADED_VISTING_LOCATION:
			gameStage.onVisitingLocation();
			uiStage.onVisitingLocation();
			gState = GState.SPRITE_CACHE_INIT;
			break;
		case UPDATE_AVAILABLE:

			break;
			//Initialize uiStage if not yet initialized then process the loaders
		case STAGES_INIT: 
			
			// Stage building waits while the loading screen still shows its logo.
			if (loadingScreen.currentState == LoadingScreen.ScreenState.LOGO)
				return;
			
			initializeStages();
		
			break;
		
		case SPRITE_CACHE_INIT:
			
			// A static location skips the sprite cache step and goes straight to blocking loads
			// after setting up its camera.
			if (isStaticLocation)
			{
				gState = GState.LOAD_ALL_BLOCKING_STUFF;
				testStartStaticLocation();
				return;
			}
			// updateCache() is called once per frame until it reports the cache as built.
			// Meanwhile the asset loaders keep advancing.
			if(gameStage.updateCache())
			{
				gState = GState.LOAD_ALL_BLOCKING_STUFF;
				SpriteCacheManager.onGameLoadingComplete();
			
			}
			else
			{
				updateLoaders();
			}
			
			break;
		case LOAD_ALL_BLOCKING_STUFF:

			// Moves on only when both asset loaders have finished and the worker pool has no work
			// left.
			if (updateLoaders() && WorkerPool.getInstance().isDone())
			{
				gState = GState.ALL_LOADED;

					//Resume sound on Neigbour Visit.
					
					
					if(isNeighborVillage){
						AssetConfig.soundManager.resumeAll();
					}
					

			}

			break;

		case ALL_LOADED:
			clearScreen();
			if(loadingScreen.currentState != LoadingScreen.ScreenState.INACTIVE) {
				// While the loading screen's progress bar has not reached its end, the frame draws
				// only the screen and skips the stages. Only then is the screen hidden and stage
				// drawing begins.
				if((loadingScreen.currentState == LoadingScreen.ScreenState.LOADING || loadingScreen.currentState == LoadingScreen.ScreenState.SWITCHING || loadingScreen.currentState==LoadingScreen.ScreenState.VISITING) && !loadingScreen.isProgressComplete()) { 
					super.render();
					return;
				}
				else {

					loadingScreen.hide();

				}
			}
			// Initial Render happens here
			renderStages();

			break;


		// One frame goes by before resumeProcessing() runs. Stages and loaders then need another
		// frame or more before drawing starts again.
		case RESUMED:
			gState = GState.RESUMED_1;
			break;
		case RESUMED_1:
			resumeProcessing();  
			gState = GState.RESUMED_2;
			break;
		case RESUMED_2:
			// Returns to ALL_LOADED only when both the texture and sound loaders are done.
			if(updateLoaders()){
				gState = GState.ALL_LOADED;

			}
			break;
		// A pause during a neighbour visit's data wait sends the game back to that wait after
		// resume.
		case RESUMED_VISITING_NEIGHBOR_BEFORE_DIFF_LOAD:
			gState = GState.GAME_INIT_COMPLETE_VISITING_NEIGHBOR;
			break;

		case RETURNING_HOME:
			gState = GState.RETURN_HOME_PROCESSING; 
			break;

		case RETURN_HOME_PROCESSING:
			// Clearing isNeighborVillage first means the stages' return-home hooks run once, even
			// though this state repeats until textures finish loading.
			if(isNeighborVillage)
			{
				isNeighborVillage = false;
				gameStage.onReturningHome();
				uiStage.onReturningHome();
			}

			// The sprite cache is rebuilt only after the texture manager has loaded everything
			// queued for the home village.
			if(TextureAsset.getAssetManager().update()){
				gState = GState.SPRITE_CACHE_INIT;
			}
			break;

		case RETURNING_HOME_LOCATION:
			if(TextureAsset.getAssetManager().update()){
				gState = GState.SPRITE_CACHE_INIT;
			}
			break;

		// Lets both stages restore the default location, then waits in RETURNING_HOME_LOCATION for
		// textures. Clears wasLocationSwitched so later loads count as normal starts.
		case BEFORE_RETURNING_HOME_LOCATION:
			uiStage.onReturningToDefaultLocation();
			gameStage.onReturningToDefaultLocation();
			gState = GState.RETURNING_HOME_LOCATION;
			wasLocationSwitched = false;
			break;

		}

	}

	/**
	 * Puts "teamchallengepoints" into the map. The value is -1 when there is no challenge, when
	 * the server time lies outside the user's start and end times, or when no team data exists for
	 * it. Otherwise it is the user's score, looked up with the user id parsed as an int.
	 */
	private void addTeamChallengePoints(Map<String, String> paramMap){
		long teamChallengePoints = -1;
		Quest currentTeamChallenge = Quest.getFirstChallengeQuest();
		if(currentTeamChallenge != null){
			long curTime = Utility.getCurrentEpochTimeOnServer ();
			if(currentTeamChallenge.getSpecialTime("userStartTime") <= curTime 
					&& currentTeamChallenge.getSpecialTime("userEndTime") >=  curTime
					&& TeamChallenge.teamChallenges != null
					&& (TeamChallenge.teamChallenges.get(currentTeamChallenge.id)!=null)){
				teamChallengePoints = TeamChallenge.teamChallenges.get(currentTeamChallenge.id).getUserScore(Integer.parseInt(User.getUserId()));
			}
		}
		paramMap.put("teamchallengepoints", teamChallengePoints+"");
	}


	/**
	 * Called when the Game is Paused by the Device
	 */
	@Override
	public void pause()
	{
		EventLogger.K_LIFECYCLE.debug("Pause at time "+System.currentTimeMillis());

		updateGameState(Config.StateAction.PAUSE);
		// The closing balance sheet is logged only for a fully loaded game, because it reads the
		// user's resource counts.
		if(gState == GState.ALL_LOADED) {
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put(DbResource.Resource.ENERGY.getName(), User.getResourceCount(DbResource.Resource.ENERGY)+"");
			addTeamChallengePoints(paramMap);
			EventManager.logClosingBalanceSheetEvent(
					User.getLevel(DbResource.Resource.XP), 
					User.getResourceCount(DbResource.Resource.GOLD), 
					User.getResourceCount(DbResource.Resource.SILVER), 
					User.getResourceCount(DbResource.Resource.AXE), 
					User.getResourceCount(DbResource.Resource.CHEER),
					User.getResourceCount(DbResource.Resource.XP), 
					User.getResourceCount(DbResource.Resource.HAPPINESS),
					"", 
					paramMap);
		}

		sState = SState.SNONE;
		// Recording ALL_LOADED here is what lets resume() take the short RESUMED path.
		if(gState == GState.ALL_LOADED)
			previousState = gState;
		mFUEEventHandler.onGamePause();
		
		pauseTime = Utility.getCurrentEpochTime();
		sessionPauseTime = com.draviria.core.utility.Utility.getMainGame().getCurrentEpochTimeOnServer();
		logAppLoadPauseEvent();
		sessionStartFired = false;
		// Stages are paused only after their multi-frame init has finished. Before that, they may
		// not be fully built.
		if (isGameStageInitialized)
		{
			if (gameStage != null)
				gameStage.pause();
			if (uiStage != null)
				uiStage.pause();
		}
		AssetConfig.soundManager.pauseAll();
		
		// Reminder alarms and energy notifications are scheduled only for a real pause with loaded
		// data, not for the pause() inside a location switch.
		if(!isLocationSwitch && atNotificationManager != null && dataLoaded) {
			atNotificationManager.scheduleGameReminderAlarm(-1, User.getUserPreferences());
			atNotificationManager.scheduleGamePreProgNotification(-1, User.getUserPreferences());
			EnergySystem.getInstance().scheduleNotification();
		}

		isPaused = true;
		// Resources are sent only when the game is fully loaded, the network reports no error and
		// no location switch is under way. The sync manager is then forced to sync in every case
		// where it exists.
		if (!isLocationSwitch && networkMonitor != null && !networkMonitor.isConnectionError() && gState == GState.ALL_LOADED){
			// sending resources on pause
			ServerApi.takeAction(ServerAction.SEND_RESOURCES_TO_SERVER, true);
		}
		if(serverSyncManager != null){
			serverSyncManager.forceSync();			
		}
		if (User.getUserPreferences() != null){
			User.getUserPreferences().put("session_end_time", ""+System.currentTimeMillis());
		}
		// Flag a social data refresh and store the refresh time
		if (User.getUserPreferences() != null && !isLocationSwitch && !deviceApp.getOtherActivityStartedFlag()){
			User.getUserPreferences().put("refresh_user_social_data", "true");
			User.getUserPreferences().put("socialrefreshtime", ""+(System.currentTimeMillis()/1000L));
		}
		// Cancels every refresh timer so none of them fires while the game is in the background.
		for(Timer timer: ATKiwirefreshNotifications.timers){
			timer.cancel();
		}
		super.pause();
		Log.d("OTHERACTIVITYSTART",""+deviceApp.getOtherActivityStartedFlag());
		// Clearing this flag on every pause means it only affects the session in which it was set.
		copyGameDbWithServiceDbOnNextSession = false;
	}

	private void logAppLoadPauseEvent() {
		// Load-pause events are logged only on a first-time start. They are skipped when a CDN db
		// download is being forced, because that load takes longer than normal.
		if(isCreatedFirstTime){
			boolean ignoreLoadingTimeLimit = IUserPrefs.FORCE_CDN_DB_DOWNLOAD.getPrefsValue("",false);
			if(ignoreLoadingTimeLimit){
				return;
			}
			
		// deltaTime measures from the start of the current load step and loadTimeSoFar from the
		// start of the whole load. Both shrink back after resume() adds the pause length to the
		// start times.
		long deltaTime = Utility.getCurrentEpochTime()-loadTime;
		long loadTimeSoFar = Utility.getCurrentEpochTime()-loadingSince;

		BIParamBuilder paramBuilderForAppLoadsCall  = new BIParamBuilder(User.getUserPreferences());
		paramBuilderForAppLoadsCall.set(BIParamBuilder.BIParam.DEVICE_ID, BIParamBuilder.BIParam.EMAIL, BIParamBuilder.BIParam.APP_VERSION, BIParamBuilder.BIParam.ANDROID_ID).
		set(BIParamBuilder.BIParam.USER_ID, BIParamBuilder.BIParam.CREATION_TIME, BIParamBuilder.BIParam.SESSION_KEY,BIParamBuilder.BIParam.LEVEL).
		setExtraParam("load_time_so_far",Long.toString(loadTimeSoFar)).
		setExtraParam("delta_time_from_last_step",Long.toString(deltaTime)).
		setExtraParam("load_interruption_flag",connectionErrorTypeForBI);
		EventManager.logLoadingEvents(User.getUserPreferences(),"app_load_pause",paramBuilderForAppLoadsCall.getExtraParams());
	}
	}

	/**
	 * Switches only when both the marker file and the map for the location are present. Otherwise
	 * isStaticLocationFilesPresent() has already queued a download popup and nothing else changes.
	 */
	public void checkAndStartStaticLocation(String location){
		if(!isStaticLocationFilesPresent(location))
		{
			return;
		}
		isStaticLocation = true;
		Config.CURRENT_STATIC_LOCATION = location; 
		deviceApp.switchLocation(GameLocation.STATIC);
	}

	public boolean isStaticLocationFilesPresent(String location){

		// For a location "x", it checks "scenes/x/" plus the marker file name, and
		// "scenes/x/x.tmx".
		String path = "scenes/"+location+"/";
		String markerFilePath = path + com.draviria.animaltown.Config.MARKER_FILE_NAME;
		String mapFilePath = path + location + ".tmx";
		boolean presentMarker = (GameAssetManager.assetResolver.resolve(markerFilePath, false) != null);
		boolean presentMap = GameAssetManager.assetResolver.resolve(mapFilePath, false) != null;

		// If either file is missing, the popup is queued here as a side effect of the check and
		// false is returned.
		if(!presentMarker || !presentMap)
		{
			PopupGroup.getInstance().addPopUp(new AssetsDownloadingPopup(location));
			return false;

		}
		else
		{
			return true;	
		}


	}



	/**
	 * Called from the SPRITE_CACHE_INIT step for static locations. It turns snow off, zooms out to
	 * 1.5, draws a land base tile and resets the camera before centring.
	 */
	public void testStartStaticLocation(){

		GameParameter.showSnowOnIsoSpace = false;
		OrthographicCamera camera = (OrthographicCamera)gameStage.getCamera();
		camera.zoom = 1.5f;
		gameStage.baseTileGroup.setDefaultTileType(TileActor.TileType.LAND);
		camera.setToOrtho(false);
		gameStage.updateCamera();
		gameStage.centerGameScreen();

		AssetCategory category =  AssetHelper.getAssetCategory(Config.AssetCategoryName.BOUNDHELPERS.name().toLowerCase());
		// Pans to the first user asset in the bound-helper category when it has an actor. With no
		// category, an empty list or no actor, the screen stays centred.
		List < ? extends UserAsset> list  = (category!=null)?UserAsset.getUserAssetForCategory(category):null;  
		if(list != null && list.size() > 0 && list.get(0).associatedActor != null){
			gameStage.panToActor(list.get(0).associatedActor,0);
		}else
		gameStage.centerGameScreen();
	}


	public static boolean isFocused = true;

	/**
	 * Called when the Game is focussed/defocussed by the Devices
	 */
	public void onWindowFocusChanged(boolean focussed){
		EventLogger.K_LIFECYCLE.debug("Window Focus changed to "+focussed+" at time "+System.currentTimeMillis());
		if(focussed){
			updateGameState(Config.StateAction.ON_WINDOWS_FOCUS_ON);
		}else{
			updateGameState(Config.StateAction.ON_WINDOWS_FOCUS_OFF);
		}
		KiwiGame.isFocused = focussed;
		if(AssetConfig.soundManager != null){
			// Sound resumes only when focus returns to a fully loaded game. Losing focus, or
			// gaining it during loading, pauses all sound.
			if(focussed && gState == GState.ALL_LOADED){
				AssetConfig.soundManager.resumeAll();
			}else{
				AssetConfig.soundManager.pauseAll();
			}
		}
	}


	/**
	 * Called when the Game is Resumed from the Application tray or the lock screen.
	 */
	@Override
	public void resume()
	{
		EventLogger.K_LIFECYCLE.debug("Resume at time "+System.currentTimeMillis());
		updateGameState(Config.StateAction.RESUME);
		// A game that was fully loaded restarts through the short RESUMED states. A pause during a
		// neighbour visit's data wait returns to that wait. In any other state, gState stays where
		// it was.
		if(previousState == GState.ALL_LOADED){
			gState = GState.RESUMED;
		}
		else if(gState == GState.GAME_INIT_COMPLETE_VISITING_NEIGHBOR){
			gState = GState.RESUMED_VISITING_NEIGHBOR_BEFORE_DIFF_LOAD;
		}
		// An app-resume ad is requested only after a real pause, and not when the pause came from
		// showing an ad.
		if (isPaused && !adPause){
			deviceApp.fetchAd(AdPlacement.APP_RESUME);
		}


		isPaused = false;
		if(pauseTime > 0){
			if(isCreatedFirstTime){
				// The pause length is added to every load timer, so paused time does not count as
				// loading. For example, loadTime 1000, paused at 1010 and resumed at 1040 gives
				// loadTime 1030.
				loadTime  = loadTime+(Utility.getCurrentEpochTime()-pauseTime);
				loadingSince = loadingSince+(Utility.getCurrentEpochTime()-pauseTime);
				previousTime  = previousTime +(Utility.getCurrentEpochTime()-pauseTime);
			}else{
				loadTime = Utility.getCurrentEpochTime();
			}
			// pauseDuration is kept for real pauses and left unchanged by the pause inside a
			// location switch.
			if(!isLocationSwitch)
				pauseDuration = Utility.getCurrentEpochTime() - pauseTime;

		}
		pauseTime = 0L;
		super.resume();
		// After a connection error, the error popup is hidden and server sync restarts. This uses
		// networkMonitor and serverSyncManager, so both must already be set.
		if(!(ConnectionErrorType.NO_ERROR.equals(connectionErrorType))){
			networkMonitor.hideConnectionErrorPopup();
			serverSyncManager.resume(true);
		}
		if(User.getUserPreferences() != null){
			User.getUserPreferences().put("socialrefreshtime",  "" +System.currentTimeMillis()/1000L);
			User.getUserPreferences().put("maxpushnotificationdaily", "0");
		}
		ContentBundle.updateLiveBundles();		

	}


	/**
	 * Runs on the render thread from the RESUMED_1 state, one frame after resume(). Stages resume
	 * only after they are built and the data is loaded.
	 */
	private void resumeProcessing(){
		Gdx.app.debug("Resume Processing", "Time " +System.currentTimeMillis());
		if(atNotificationManager != null){
			atNotificationManager.cancelAllNotifications();

		}		

		if(isGameStageInitialized && dataLoaded){
			if (gameStage != null)
				gameStage.resume();
			if (uiStage != null)
				uiStage.resume();
		}
		isPaused = false;
		// If the gap since the session pause is larger than the resume threshold, the cumulative
		// session length and the event manager are reset.
		if(((System.currentTimeMillis()/1000L)-sessionPauseTime) > GameParameter.sessionResumeThreshold){
			sessionLengthCumulative = 0L;
			EventManager.reset();
		}

		// An exit popup that was open when the game paused is put away on resume.
		PopUp gameExitPopUp = (PopUp)PopupGroup.getInstance().findPopUp(WidgetId.GAME_EXIT_POPUP); 
		if(gameExitPopUp!=null)gameExitPopUp.stash(false);  
		Gdx.app.debug("Resume Processing", "END Time " +System.currentTimeMillis());
	}

	private void createFixedStage(){
		EventLogger.KIWI_GAME.debug("Initializing the Fixed Stage");
		// The UI stage and the game stage share the same sprite batch from getSpriteBatch(), and
		// the same event handler for the quest flag.
		uiStage = new FixedStage(Config.UI_VIEWPORT_WIDTH, Config.UI_VIEWPORT_HEIGHT, true,getSpriteBatch());
		uiStage.setFUEEventHandler(mFUEEventHandler);
	}

	private void createFluidStage(){
		gameStage = new FluidStage(Config.viewportWidth, Config.viewportHeight, true,getSpriteBatch());
		gameStage.setFUEEventHandler(mFUEEventHandler);
	}
	public Color backgroundColor = new Color();

	public static KiwiGame getInstance(){
		return gameInstance;
	}

	/**
	 * Both loaders advance on every call. Returns true only when the texture manager and the sound
	 * manager report done in the same call. While textures are still loading, sound is still
	 * updated, but the result is false.
	 */
	private boolean updateLoaders(){
		if(!TextureAsset.getAssetManager().update()){
			SoundAsset.getSoundAssetManager().update();
			return false;
		}	
		if(SoundAsset.getSoundAssetManager().update())
		{
			return true;
		}
		return false;
	}


	private static boolean isGameStageInitialized = false;
	private static boolean isUiStageInitialized = false;

	/**
	 * Spread over frames: the first call creates the game stage, and each later call runs one
	 * afterInitialize step with the current index until the stage reports it is built. Then it
	 * moves to SPRITE_CACHE_INIT.
	 */
	public void initializeStages(){
		if(initializationIndex == 0 && !isGameStageInitialized) {
			EventLogger.LOADING.debug("Stages init Start at:"+System.currentTimeMillis());
			createFluidStage();
			initializationIndex++;
			return;
		}
		// Loaders are advanced on every stage-init frame so asset loading overlaps with stage
		// building.
		updateLoaders();
		afterInitializeGameStage();
		initializationIndex++;  

		// The user data wrapper is dropped once the stage is built.
		if(isGameStageInitialized){
			User.userDataWrapper = null;
			EventLogger.LOADING.debug("Stages init END at:"+System.currentTimeMillis());
			gState = GState.SPRITE_CACHE_INIT;
			logClientAssetRendererEvent();		
		}


	}
	private void logClientAssetRendererEvent() {
		// Logs only on a first-time start. The step delta runs from the previous loadTime to now,
		// and loadTime then becomes the start of the next step.
		if(!isCreatedFirstTime) return;

		previousTime  = loadTime;
		loadTime = Utility.getCurrentEpochTime();
		long deltaTime = loadTime-previousTime;
		BIParamBuilder paramBuilderForAppLoadsCall  = new BIParamBuilder(User.getUserPreferences());
		paramBuilderForAppLoadsCall.set(BIParamBuilder.BIParam.DEVICE_ID, BIParamBuilder.BIParam.EMAIL, BIParamBuilder.BIParam.APP_VERSION, BIParamBuilder.BIParam.ANDROID_ID).
		set(BIParamBuilder.BIParam.USER_ID, BIParamBuilder.BIParam.CREATION_TIME, BIParamBuilder.BIParam.SESSION_KEY,BIParamBuilder.BIParam.LEVEL).
		setExtraParam("delta_time_from_last_step",Long.toString(deltaTime)).
		setExtraParam("load_interruption_flag",connectionErrorTypeForBI).
		setExtraParam("asset_count", Integer.toString(Asset.assetCount));
		// While paused, the event is stored by name to be sent later. Otherwise anything already
		// stored is sent first, so events keep their order.
		if(isPaused){
			bufferPendingLoadEvent("client_asset_render", paramBuilderForAppLoadsCall.getExtraParams());
		}else{
			flushPendingLoadEvents();
			EventManager.logLoadingEvents(User.getUserPreferences(),"client_asset_render",paramBuilderForAppLoadsCall.getExtraParams());
		}
	}

	private void afterInitializeGameStage() {
		if (!isGameStageInitialized )
		{
			// Game stage setup is spread over several frames, one step per initializationIndex
			isGameStageInitialized = gameStage.afterInitialize(initializationIndex);
		}
	}

	private void doPeriodicMaintanence()
	{
		// Runs at most once per PERIODIC_MAINTANANCE_TIME, measured from the render start of the
		// frame that last ran it.
		if (renderStartTimeInMillis - lastMaintanenceTime < com.draviria.animaltown.Config.PERIODIC_MAINTANANCE_TIME)
		{
			return;
		}
		lastMaintanenceTime = renderStartTimeInMillis;

		TextureAsset.disposeUnusedTextures();
	}

	public void renderStages()
	{
		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		// SNONE falls through to FIRST_RENDER. Each of the first three frames does one setup step
		// before the same per-frame drawing below.
		switch (sState)
		{
		case SNONE:

		case FIRST_RENDER:
			EventLogger.LOADING.debug("Before First Render Starts at:"+System.currentTimeMillis());
			gameStage.firstRender();
			uiStage.firstRender();
			long currentTime = Utility.getCurrentEpochTime();
			// The load time is the whole time since loadTime, cast to int, and is logged with the
			// location start event.
			int loadTimeInSecs = (int)(currentTime-loadTime);
			if(!wasLocationSwitched){
				logAppStartEvents();
			}
			// Location start and metrics events are logged only for a load that changed location
			// and did not come from a short resume.
			if(previousState != GState.ALL_LOADED && com.draviria.animaltown.Config.CURRENT_LOCATION != com.draviria.animaltown.Config.PREVIOUS_LOCATION)
			{
				EventManager.logLocationStartEvent(
						User.getUserPreferences(), 
						loadTimeInSecs, 
						User.getLevel(DbResource.Resource.XP), 
						(int)sessionStartTime,
						com.draviria.animaltown.Config.CURRENT_LOCATION.getName(),
						com.draviria.animaltown.Config.PREVIOUS_LOCATION.getName());
				EventManager.logMetricsEvent(-1, new ServerResponseData(), 0,-1 , -1, loadTimeInSecs, -1);

			}
			// The tapjoy flag below is set once per instance and is not read anywhere else in the
			// class.
			this.sState = SState.SECOND_RENDER;

			if(!tapjoyManagerIntialized){
				tapjoyManagerIntialized = true;
			}
			EventLogger.LOADING.debug("Before First Render Ends at:"+System.currentTimeMillis());

			break;

		case SECOND_RENDER:
			EventLogger.LOADING.debug("Before Second Render Starts at:"+System.currentTimeMillis());
			if (Config.USE_USER_EXPANSION && Config.DEBUG_USER_EXPANSION)
			{
				UserExpansion.debugThings();
			}
			deviceApp.afterFirstRender();
			gameStage.secondRender();
			uiStage.secondRender();
			if (ServerConfig.SAVE_DIFF_DATA_LOCAL)
			{
				DiffDataSender.saveDiffDataLocal(User.getUserId(), User.diffData);
			}

			
			// Sound resumes on the second frame, after the stages have done their second-render
			// setup.
			AssetConfig.soundManager.resumeAll();

			this.sState = SState.THIRD_RENDER;			
			EventLogger.LOADING.debug("Before Second Render Ends at:"+System.currentTimeMillis());
			break;

		// Clearing previousState here means a later resume() that finds nothing new in it does not
		// take the short path until pause() records ALL_LOADED again.
		case THIRD_RENDER:
			previousState = GState.NONE;
			this.sState = SState.AFTER_THIRD_RENDER;
			User.beforeGameStart();
			break;
		// Per-frame game actions run only in the default location.
		case AFTER_THIRD_RENDER:
			if(newLocation == GameLocation.DEFAULT)
				GameActions.render();
			break;

		default:
			break;
		}
		// Sound updates and texture maintenance run only after startup, so they are skipped during
		// the three setup frames.
		if (sState.equals(SState.AFTER_THIRD_RENDER))
		{

			AssetConfig.soundManager.updateAll();

		}

		if(sState == SState.AFTER_THIRD_RENDER){
			doPeriodicMaintanence();
		}

		// Batch mode is forced on before the game stage acts, so server calls made during act are
		// batched. Once the common library is ready, it is turned off again after about one frame
		// in ten, when nextInt(10) returns 9.
		serverSyncManager.setForcedBatchMode(true);

		gameStage.act(Gdx.graphics.getDeltaTime());
		// The sprite cache is drawn before the game stage, and not in static locations.
		if (gameStage.objectsGroup.isVisible() && !isStaticLocation)
			SpriteCacheManager.draw();

		if(commonLibInitialized && rand.nextInt(10)>8){
			serverSyncManager.setForcedBatchMode(false);
		}

		gameStage.draw();

		uiStage.act(Gdx.graphics.getDeltaTime());
		uiStage.draw();

		if(Config.DEBUG)
		{
			Table.drawDebug(uiStage);
			Table.drawDebug(gameStage);
		}



		if(Config.SHOW_STATS)
		{
			uiStage.drawStats();

			uiStage.displayText();
		}

	}

	private void preBootInitialize(){
		deviceApp.preBootInitialize();
	}

	/**
	 * Does a full teardown and rebuild inside one render() call, started from checkPause(). It
	 * pauses, disposes, collects garbage and creates again, then moves the location config to the
	 * new location.
	 */
	private void switchLocation() {
		updateGameState(Config.StateAction.SWITCH_LOCATION);
		AndroidCustomLogger.getInstance().logKeyValuePair("LOCATION_SWITCHING", isLocationSwitch? "true" : "false");
		String eventString = "Location Switching : "+String.valueOf(isLocationSwitch)+" to : " + newLocation;
		AndroidCustomLogger.getInstance().log(eventString);
		// loadTime is in seconds here, so later BI deltas measure the switch from this point.
		loadTime = System.currentTimeMillis()/1000L;
		if(Config.ENABLE_LOCAL_STORE_USER_DATA)
		{
			User.userData.onLocationSwitch();
		}
		// pause() and dispose() run with isLocationSwitch still true, so they skip the exit
		// notification, the reminder scheduling and the resource upload, and dispose keeps the
		// skin and location config.
		this.pause();
		this.dispose();

		long startTimeGC = Utility.getCurrentEpochTimeMillis(); 
		deviceApp.forceGarbageCollector();
		long endTimeGC = Utility.getCurrentEpochTimeMillis();

		EventLogger.GARBAGE_COLLECTOR.debug("Time Take by GC : "+(endTimeGC - startTimeGC));

		// create() resets gState to FIRST_RENDER and clears isPaused. The next frames run the full
		// load with the new location.
		this.create();
		// The location config changes only after create(), so the new stages pick up the new
		// location during initialization.
		com.draviria.animaltown.Config.PREVIOUS_LOCATION = com.draviria.animaltown.Config.CURRENT_LOCATION;
		com.draviria.animaltown.Config.CURRENT_LOCATION = newLocation;
		loadingScreen.currentState = LoadingScreen.ScreenState.SWITCHING;
		com.draviria.animaltown.Config.setUpZoomLevels();



		// A switch into or out of the static location uses its own loading-screen mode.
		if (com.draviria.animaltown.Config.CURRENT_LOCATION.equals(GameLocation.STATIC) || com.draviria.animaltown.Config.PREVIOUS_LOCATION.equals(GameLocation.STATIC))
		{
			loadingScreen.currentState = LoadingScreen.ScreenState.SWITCHING_STATIC_LOCATION;
		}

		TextureAsset.onLocationSwitch();
		//In the next render call,stages will be initialized to load frame by frame and then load data
		wasLocationSwitched = true;

	}

	private void switchLocationStatic(){

		updateGameState(Config.StateAction.SWITCH_LOCATION);
		AndroidCustomLogger.getInstance().logKeyValuePair("LOCATION_SWITCHING", isLocationSwitch? "true" : "false");
		String eventString = "Location Switching : "+String.valueOf(isLocationSwitch)+" to : " + newLocation;
		AndroidCustomLogger.getInstance().log(eventString);
		loadTime = System.currentTimeMillis()/1000L;
		if(Config.ENABLE_LOCAL_STORE_USER_DATA)
		{
			User.userData.onLocationSwitch();
		}
		// Close visible and scheduled popups before switching
		if(PopupGroup.getInstance().hasVisiblePopup()){
			PopupGroup.getInstance().stashVisiblePopups();
		}
		PopupGroup.getInstance().clearScheduledPopUpQueue();
		this.dataLoaded = false;
		SpriteCacheManager.disposeCache();
		com.draviria.animaltown.Config.PREVIOUS_LOCATION = com.draviria.animaltown.Config.CURRENT_LOCATION;
		com.draviria.animaltown.Config.CURRENT_LOCATION = newLocation;
		loadingScreen.currentState = LoadingScreen.ScreenState.SWITCHING;
		TextureAsset.onLocationSwitch();
		wasLocationSwitched = true;
		gameStage.switchLocation();
		isPaused = false;
		if (isGameStageInitialized)
		{
			gameStage.pause();
			uiStage.pause();
		}
		DisposeHandler.disposeOnSocialVisiting();

		this.dataLoaded = false;
		SpriteCacheManager.disposeCache();
		if(com.draviria.animaltown.Config.CURRENT_LOCATION.equals(GameLocation.DEFAULT))
		{
			gState = GState.BEFORE_RETURNING_HOME_LOCATION;
		}else{
			gState = GState.GAME_INIT_COMPLETE_VISITING_LOCATION;
		}
	}



	/**
	 * Tears down the visited village and moves gState to RETURNING_HOME. The next frames restore
	 * the home stages in RETURN_HOME_PROCESSING and rebuild the sprite cache.
	 */
	public void returnHome() 
	{
		updateGameState(Config.StateAction.RETURNING_HOME_AFTER_VISIT);
		if(visitingNeighbor != null){
			EventLogger.K_LIFECYCLE.debug("Returning home after visit at time "+System.currentTimeMillis()+" Returning home from Neighbor: "+visitingNeighbor.networkUserId);
			AndroidCustomLogger.getInstance().logKeyValuePair("Returning home from Neighbor", ""+visitingNeighbor.networkUserId);
			AndroidCustomLogger.getInstance().log("Returning home from Neighbor"+visitingNeighbor.networkUserId);
		}else{
			EventLogger.K_LIFECYCLE.debug("Returning home after visit at time "+System.currentTimeMillis()+" Returning home from Neighbor: "+"Null");
			AndroidCustomLogger.getInstance().logKeyValuePair("Returning home from Neighbor ", "Null");
			AndroidCustomLogger.getInstance().log("Returning home from Neighbor Null");
		}

		// Clearing the list means the next visit from home starts again with the full neighbour
		// list.
		ActiveModeHud.remainingNeighborsToVisit = null;

		if (isGameStageInitialized)
		{
			gameStage.pause();
			uiStage.pause();
		}

		DisposeHandler.disposeOnSocialVisiting();
		// Puts back the border asset id counter that visitNeighbour() stored when the player left
		// home.
		UserExpansion.restoreBorderUserAssetIdCounter();
		SpriteCacheManager.disposeCache();


		loadingScreen.currentState = LoadingScreen.ScreenState.VISITING;

		gState = GState.RETURNING_HOME;
	}

	/**
	 * Can run from home or from another neighbour's village. The user data hook and the border
	 * counter store run only when leaving home, so hopping between neighbours keeps the home
	 * values.
	 */
	public void visitNeighbour(SocialNeighbor neighbor)
	{
		com.draviria.animaltown.Config.CURRENT_LOCATION = GameLocation.DEFAULT; 
		
		if(!isNeighborVillage)
		{	
			User.userData.onVisitingNeighbor();
		}
		
		if(!isNeighborVillage)
		{	
			updateGameState(Config.StateAction.VISITING_NEIGHBOR_FROM_HOME);
			UserExpansion.storeBorderUserAssetIdCounter();
			EventLogger.K_LIFECYCLE.debug("Visiting at time "+System.currentTimeMillis()+ " Visiting Neighbor: "+neighbor.networkUserId);
			AndroidCustomLogger.getInstance().logKeyValuePair("Visiting Neighbor", ""+neighbor.networkUserId);
			AndroidCustomLogger.getInstance().log("Visiting Neighbor "+neighbor.networkUserId);
		}
		else
		{
			updateGameState(Config.StateAction.VISITING_NEIGHBOR_FROM_NEIGHBOR_HOME);
			EventLogger.K_LIFECYCLE.debug("Visiting at time "+System.currentTimeMillis()+ " Visiting Neighbor: "+neighbor.networkUserId+" From Neighbor: "+visitingNeighbor.networkUserId);
			AndroidCustomLogger.getInstance().logKeyValuePair("Visiting Neighbor", ""+neighbor.networkUserId+" From Neighbor: "+visitingNeighbor.networkUserId);
			AndroidCustomLogger.getInstance().log("Visiting Neighbor "+neighbor.networkUserId+" From Neighbor: "+visitingNeighbor.networkUserId);
		}

		// The list of neighbours still to visit is built once per trip and loses one entry per
		// visit. returnHome() drops it.
		if(ActiveModeHud.remainingNeighborsToVisit == null)
		{	
			ActiveModeHud.remainingNeighborsToVisit = new ArrayList<SocialNeighbor>(SocialNeighbor.getAllNeighbors());
		}
		ActiveModeHud.remainingNeighborsToVisit.remove(neighbor);

		visitingNeighbor = neighbor;
		isVisitingNeighbor = true;


		if (isGameStageInitialized)
		{
			gameStage.pause();
			uiStage.pause();

		}


		DisposeHandler.disposeOnSocialVisiting();
		dataLoaded = false;
		loadingScreen.currentState = LoadingScreen.ScreenState.VISITING;
		SpriteCacheManager.disposeCache();
		// Points the friend-visit requests at the neighbour's user id and at the batch URL for
		// that neighbour's game id.
		Utilities.initializeFriendVisitParams(""+visitingNeighbor.userId, ServerConfig.getBatchProcessUrlByGameId(visitingNeighbor.gameId));
		AssetConfig.soundManager.pauseAll();
		// Clearing dataLoaded and entering this state makes render() wait for the neighbour's data
		// before setting up the visit.
		gState = GState.GAME_INIT_COMPLETE_VISITING_NEIGHBOR;
	}

	/**
	 * Only prepares the switch. Setting isPaused makes the next render() call stop early, and
	 * checkPause() then does the actual teardown and rebuild.
	 */
	public void switchLocation(GameLocation newLocation)
	{
		this.newLocation = newLocation;
		isLocationSwitch = true;
		isPaused = true;
		BaseTile.baseTiles.clear();
		DisposeHandler.disposeOnVisitingLocation();
		// Going back to the default location leaves static mode and empties the stage's cache
		// manager.
		if(this.newLocation.toString().equals(GameLocation.DEFAULT.toString()))
		{
			isStaticLocation = false;
			gameStage.cacheManager.clear();
		}
		// A switch into the static location updates its prefixes and tells the cache manager.
		if(isStaticLocation)
		{
			newLocation.updateCategoryPrefix();
			newLocation.updatePrefix();
			gameStage.cacheManager.onSwitchLocation();
		}
	}

	
	
	public static boolean areStagesInitialized()
	{
		return isGameStageInitialized;
	}


	/**
	 * Always returns false, so key events are never reported as handled. The Ctrl-modified keys
	 * work only while left Ctrl is held, as tracked by keyDown and keyUp.
	 */
	@Override
	public boolean keyDown(int keycode){

		switch (keycode)
		{
		case com.badlogic.gdx.Input.Keys.HOME:
			deviceApp.onHomePressed();
			break;
		case com.badlogic.gdx.Input.Keys.BACK:
		// backspace is handled like the back key
		case com.badlogic.gdx.Input.Keys.DEL:
			if(isGameStageInitialized){
				// When a popup is visible, back only puts away the web view. Otherwise the popup
				// group gets the key first, and backspace has its own handler there.
				if(deviceApp.getPopUpVisibility() > 0){
					deviceApp.stashWebView();
				}else{
					deviceApp.stashWebView();
					boolean popUpAvailable = (keycode == com.badlogic.gdx.Input.Keys.BACK)
							? PopupGroup.getInstance().onBackPressed()
							: PopupGroup.getInstance().onBackSpacePressed();
					// If no popup took the key, the first active mode ends in this order: purchase
					// mode, then inventory mode, then edit mode. The exit popup is shown only when
					// none of them was active.
					if (!popUpAvailable){
						if(gameStage != null){
							if (gameStage.purchaseMode)
							{
								if (gameStage.contextSelectedActor != null)
								{
									gameStage.removeActor(gameStage.contextSelectedActor);
								}
								gameStage.stopPurchaseMode();
								return false;
							}
							if(gameStage.inventoryMode){
								gameStage.stopInventoryMode();
								return false;
							}
							if(gameStage.editMode){
								gameStage.stopEditMode();
								return false;
							}
						}
						uiStage.showExitPopUp(this);
					}
				}
			}
			break;
		case com.badlogic.gdx.Input.Keys.F:
			if(controlKeyIsPressed)
				QAConsole.setQuests("off");
			break;
		case com.badlogic.gdx.Input.Keys.CONTROL_LEFT:
			controlKeyIsPressed = true;
			break;
		case com.badlogic.gdx.Input.Keys.R:
			if(controlKeyIsPressed)
				refresh();
			break;
		case com.badlogic.gdx.Input.Keys.S:
			if(controlKeyIsPressed)
				deviceApp.onPowerButtonPressed();
			break;
		case com.badlogic.gdx.Input.Keys.DPAD_UP:
			if(controlKeyIsPressed)
				gameStage.deltaZoomIn();
			break;
		case com.badlogic.gdx.Input.Keys.DPAD_DOWN:
			if(controlKeyIsPressed)
				gameStage.deltaZoomOut();
			break;
		case com.badlogic.gdx.Input.Keys.F1:
			if(controlKeyIsPressed)
				switchLocation(GameLocation.SNOW);
			break;
		case com.badlogic.gdx.Input.Keys.F2:
			if(controlKeyIsPressed)
				switchLocation(GameLocation.DEFAULT);
			break;
		case com.badlogic.gdx.Input.Keys.F3:
			if(controlKeyIsPressed)
				switchLocation(GameLocation.ATLANTIS);
			break;

		}

		return false;
	}

	/**
	 * Returns isPaused as it is after a pending location switch has run. Because that switch ends
	 * in create(), which clears isPaused, the frame that does the switch continues into the state
	 * machine.
	 */
	private boolean checkPause(){
		if(isPaused){
			// Clear the screen before drawing
			clearScreen();
			if(isLocationSwitch){
				switchLocation();
				isLocationSwitch=false;
			}
		}
		return isPaused;
	}

	@Override
	public boolean keyUp(int keycode){
		switch (keycode)
		{
		// The menu key toggles the settings popup, but only once the game stage has been built.
		case com.badlogic.gdx.Input.Keys.MENU:
			if(isGameStageInitialized){
				if (!PopUpCallOuts.isSettingsActive())
					PopUpCallOuts.showSettings();
				else 
					PopUpCallOuts.stashSettings();
			}
			break;
		case com.badlogic.gdx.Input.Keys.CONTROL_LEFT:
			controlKeyIsPressed = false;
			break;
		}
		return false;
	}

	@Override
	public boolean keyTyped(char character){
		// Typed characters are ignored until the game is fully loaded. The UI stage gets them
		// first, then the game stage.
		if(gState != GState.ALL_LOADED){
			return false;}
		boolean consumed = uiStage.keyTyped(character);
		if(!consumed)
			consumed = gameStage.keyTyped(character);

		return consumed;
	}

	public boolean touchMoved(int screenX, int screenY){
		return false;
	}


	@Override
	public boolean scrolled(int amount){
		return false;
	}

	/**
	 * Clears to the current location's background colour, used while paused and before drawing the
	 * stages.
	 */
	private void clearScreen() {
		Gdx.gl.glClearColor(com.draviria.animaltown.Config.CURRENT_LOCATION.backgroundColor.r, com.draviria.animaltown.Config.CURRENT_LOCATION.backgroundColor.g, com.draviria.animaltown.Config.CURRENT_LOCATION.backgroundColor.b, com.draviria.animaltown.Config.CURRENT_LOCATION.backgroundColor.a);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}

	/**
	 * Full teardown for a process exit. dispose() does a partial teardown on a location switch.
	 */
	public static void disposeOnDestroy()
	{
		disposeOnFinish(false);
	}

	/**
	 * Runs both for a real exit and inside switchLocation()/refresh(). isLocationSwitch decides
	 * whether the session pause times are kept and whether the static teardown runs here.
	 */
	@Override
	public void dispose()
	{

		KiwiGame.deviceApp.dispose();
		EventLogger.K_LIFECYCLE.debug("Dispose at time "+System.currentTimeMillis());


		updateGameState(Config.StateAction.DISPOSE);
		mFUEEventHandler = null;
		// Closing the game is reported only when the dispose is not part of a location switch.
		if(!isLocationSwitch && atNotificationManager != null){
			atNotificationManager.registerGameClosed(Constants.GAME_CLOSE_MODE.EXIT); 
		}
		if(Config.STORE_TRANSPARENCY_DATA)
		{
			try
			{
				GameAssetManager.writeTransparencyDataToFile("transparencydata.ser");
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		BaseTile.baseTiles.clear();

		AndroidCustomLogger.getInstance().log("Dispose called at time: "+System.currentTimeMillis());
		super.dispose();
		if(!isLocationSwitch){
			pauseTime = 0L;
			sessionPauseTime = 0L;
			pauseDuration = 0L;
		}

		if (isLocationSwitch)
		{

			disposeOnFinish(isLocationSwitch);
		}

		gameInstance = null;
	}

	/**
	 * With isLocationSwitch true, the skin, the base-tile flag, the location config and
	 * daoInitialized are kept. Only the worker pools, shaders, caches and the sprite batch are
	 * released.
	 */
	private static void disposeOnFinish(boolean isLocationSwitch)
	{

		// Both exit flags are set before the pools are disposed.
		WorkerPool.isGameExited = true;
		CustomRunnable.isGameExited = true;

		WorkerPool.disposeOnFinish();
		CustomRunnable.disposeOnFinish();
		ShaderEffectsLoader.onExit();
		ShaderProgramFactory.onExit();
		wasDBDownloadedFromCDN = false;
		wasCopiedFromServiceDB = false;
		connectionErrorTypeForBI = ConnectionErrorType.NO_ERROR.toString();
		// Dropping the buffered load events means none of them are sent after this teardown.
		if(pendingBIEvents != null){
			pendingBIEvents.clear();
			pendingBIEvents = null;
		}

		if (!isLocationSwitch)
		{
			baseTilesInitialized = false;

			CustomSkin.disposeOnFinish();
			if (skin != null)
			{
				skin.dispose();
				skin = null;
			}
		}

		SpriteCacheManager.disposeCache();

		DisposeHandler.disposeOnFinish(isLocationSwitch);


		if (!isLocationSwitch)
		{
			com.draviria.animaltown.Config.CURRENT_LOCATION = GameLocation.DEFAULT;
			com.draviria.animaltown.Config.PREVIOUS_LOCATION = GameLocation.DEFAULT;
			daoInitialized = false;
		}

		isFueActive = false;

		// The shared batch is disposed and set to null here. getSpriteBatch() builds a new one for
		// the next stages.
		if(spriteBatch!=null)
			spriteBatch.dispose();
		spriteBatch = null;
		// Clearing this flag makes continueGameInitialization() run its one-time setup again on
		// the next load.
		fireTaskafterDiffCall = false;

	}

	/**
	 * Brings the loading state machine back to its start: FIRST_RENDER, no stages built, no data
	 * loaded and no visit in progress.
	 */
	private static void resetAllFlags()
	{

		dataLoaded = false;
		isPaused = false;
		isGameStageInitialized = false;
		isUiStageInitialized = false;
		initializationIndex = 0;
		isNeighborVillage = false;
		isVisitingNeighbor = false;

		isNetworkErrorFreeLoad = true; 

		gState = GState.FIRST_RENDER;
		previousState = GState.NONE;
		sState = SState.SNONE;

		// Resetting the count lets initializeGame() run once again after the next create().
		initializeGameCount = 0;

		isGameDBReplaced = false;
		commonLibInitialized = false;
	}

	public static boolean isDataLoaded()
	{
		return dataLoaded;
	}

	public static boolean isDiffCallBackGroundTaskCompleted()
	{
		return fireTaskafterDiffCall;
	}


	private static boolean fireTaskafterDiffCall = false;


	/**
	 * Bound to Ctrl+R. It tears down the stages and everything else, then calls create() to reload
	 * from the start within the same process.
	 */
	private void refresh() {
		uiStage.clear();
		gameStage.clear();
		pause();
		this.dispose();
		disposeOnDestroy();

		// These resets repeat what resetAllFlags() in create() also does.
		isGameStageInitialized = false;
		isUiStageInitialized = false;
		initializationIndex = 0;
		create();

	}
	private static int initializeGameCount = 0;


	public static volatile boolean copyGameDbWithServiceDbOnNextSession = false;
	public static boolean commonLibInitialized = false;

	/**
	 * Guarded so that only the first call per create() runs. Any later call logs an exception and
	 * returns. The work goes to the worker pool, and gState records how far it got.
	 */
	private void initializeGame()
	{
		initializeGameCount++;
		if(initializeGameCount>1){ 
			if(deviceApp != null){
				AndroidCustomLogger.getInstance().handleException(new Exception("Initialize Game is called mutiple times : " + initializeGameCount));	}
			return;
		}

		// Builds the skin on the render thread before the background task starts.
		getSkin(); // initialize skin

		// Set before the task is queued, so the GAME_INIT_START case stops calling this method on
		// later frames.
		gState = GState.GAME_INIT_START_DONE;

		UiAsset.initialize();
		GameTiledAsset.initialize();
		// The task runs off the render thread. Each gState change it makes is picked up by
		// render() on a later frame, because gState is volatile.
		WorkerPool.getInstance().setRunnable(new CustomRunnable()
		{  		

			@Override
			public void run()
			{
				EventLogger.LOADING.debug("INIT GAME Start at:"+System.currentTimeMillis());

				readTransparencyData();



				if(Config.DEBUG)EventLogger.LOADING.debug("Transparency data loaded start:"+System.currentTimeMillis());
				
				User.checkAndGetUserId();
				// If boot init fails, the task stops and gState stays at GAME_INIT_START_DONE,
				// which render() does not advance.
				if(!deviceApp.bootInitializeGame(wasLocationSwitched)){
					return;
				}

               QuestDialog.DiffWidth.populateLookup();//Set all the sizes.

				
				EventLogger.LOADING.debug("UiAsset Init Start at:"+System.currentTimeMillis());
				// Entering GAME_BOOT_INIT_COMPLETE here lets the render thread start building the
				// UI stage while the task goes on with the full init below.
				gState = GState.GAME_BOOT_INIT_COMPLETE;
				EventLogger.LOADING.debug("GAME BOOT INIT GAME Complete at:"+System.currentTimeMillis());
				Thread.yield();
				
				// If the full init fails, the task ends before GAME_INIT_COMPLETE is set.
				if(!deviceApp.initializeGame(wasLocationSwitched)){
					return;
				}

				SoundManager.disableSoundPoolForUnsupportedDevices(User.getUserPreferences().getDeviceModel(), User.getUserPreferences().getReleaseVersion());

				//dealing with notifications
				if (atNotificationManager != null){
					atNotificationManager.cancelAllNotifications();
				}


				deviceApp.initDb();
				
				UserGameSettings.initialize();
				//below init for sound
				AssetConfig.soundManager.initialize(SoundList.getAllSoundNames());
				

				

				// Entering GAME_INIT_COMPLETE is done last, after db, user settings and sound are
				// set up, and makes render() start waiting for dataLoaded.
				gState = GState.GAME_INIT_COMPLETE;


				EventLogger.LOADING.debug("INIT GAME Done at:"+System.currentTimeMillis());
			}

		});

		// Runs on the render thread at once, while the worker task is still running.
		TextureAsset.initBlockingAssetsLoading();

	}

	/**
	 * Called every frame from GAME_BOOT_INIT_COMPLETE and from the GAME_INIT_COMPLETE states. It
	 * builds the UI stage step by step, advances the loaders and hands the diff work to the db
	 * loader. The block guarded by fireTaskafterDiffCall runs once per load, after initdb()
	 * succeeds.
	 */
	private void continueGameInitialization(){
		
		// The UI stage is built with step 0 until it reports it is done. After that, the flag
		// skips the call.
		if(!isUiStageInitialized){
			isUiStageInitialized = uiStage.afterInitialize(0);
		}
		updateLoaders();
		if(!initdb()){ return; }

		// One-time setup that needs the diff data loaded from the db
		if (fireTaskafterDiffCall == false)
		{
			
			if (Config.DEBUG)
				EventLogger.LOADING.debug("Task fire after Diff Start:"+System.currentTimeMillis()); 
			
			// The DAO set up here is the one the parameter and asset-state caches read right
			// after.
			GenericDbHelper.initDao(GenericDbHelper.DbType.GAME_DB);
			GameParameter.setGameParamsDBObjectInCache();
			AssetState.setAssetStateOBjectInDBCache(Config.CURRENT_LOCATION);

			FluidStage.initializeKiwiLibrary(User.getUserPreferences());
			UiAsset.initializeAssetOnDiffCall();
			if (Config.DEBUG)
				EventLogger.LOADING.debug("Task fire after Diff End:"+System.currentTimeMillis()); 

			fireTaskafterDiffCall = true;
		}

	}
	private boolean initdb(){
		// The user id must be known before the diff can be fetched. Until then this returns false
		// and continueGameInitialization retries on the next frame.
		if(User.getClientSideUserId().equalsIgnoreCase(User.DEFAULT_USER_ID_STRING)){
			return false;
		}

		// During a location switch with local storage on, the stored user data is reused and
		// dataLoaded is set at once, without waiting for a diff. The market update is turned on
		// only for a normal load.
		if(Config.ENABLE_LOCAL_STORE_USER_DATA)
		{
			if(loadingScreen.isSwitchingLocation())
			{
				ServerConfig.UPDATE_MARKET = false;
				User.userDataWrapper = User.userData;
				this.dataLoaded = true;

			}
			else
			{
				ServerConfig.UPDATE_MARKET = true;
			}
		}

		// Server sync restarts only when no connection error is recorded.
		if(connectionErrorType == ConnectionErrorType.NO_ERROR){
			serverSyncManager.resume(true);
		}

		// The diff operation depends on why the load runs: a location switch first, then a
		// neighbour visit, otherwise a normal game start.
		if(wasLocationSwitched){
			DatabaseLoader.getLoader().checkAndFireDiffTask(DatabaseLoader.DiffOperation.LOCATION_SWITCH);
		}else if(isVisitingNeighbor){
			DatabaseLoader.getLoader().checkAndFireDiffTask(DatabaseLoader.DiffOperation.NEIGHBOR_VISIT);
		}else{
			DatabaseLoader.getLoader().checkAndFireDiffTask(DatabaseLoader.DiffOperation.GAME_START);
		} 
		return true; 
	}

	/**
	 * Forces a restart with a CDN db download for new users or after cleared data,
	 * once the market version is older than the configured threshold (in days).
	 */
	boolean checkAndRestartForClearData(){
		// Once a check has found no restart is needed, later calls return false at once.
		if(checkRestartCondition){
			return false;
		}
		// Compares the market version time, in epoch seconds, with the current time in seconds.
		long marketVersion = MarketVersion.getMarketVersion();
		long timeSinceMarketVersion = System.currentTimeMillis()/1000L - marketVersion;
		long restartAfter = GameParameter.clearDataDbDownloadStartAfter;
		GameParameter restartAfterParam = AssetHelper.getGameParameter(GameParameter.GameParam.CLEAR_DATA_DB_DOWNLOAD_START_AFTER.getKey());
		if(restartAfterParam != null){
			// The game parameter gives days, converted to seconds. For example "1.5" gives 1.5 ×
			// 86400 = 129600. Without the parameter, the default in GameParameter is used.
			restartAfter = (long)(Float.parseFloat(restartAfterParam.value) * 24.0f * 60.0f * 60.0f);
		}
		if(timeSinceMarketVersion < restartAfter){
			return false;
		}
		// Restarts only for a new-user or cleared-data case in which the first-time preference is
		// not set. The saved load time and session key are read back by the next constructor.
		if(deviceApp.isNewUserOrClearDataCase() && !User.getBooleanPreference("kiwi_first_time_007", false)){
			IUserPrefs.FORCE_CDN_DB_DOWNLOAD.setPrefsValue("", true);
			IUserPrefs.LOAD_TIME.setPrefsValue("", Long.toString(loadTime));
			IUserPrefs.SESSION_KEY.setPrefsValue("", sessionKey);
			deviceApp.forceRestart();
			return true;
		}
		// The "no restart" result is cached only when the market version was old enough. A
		// too-recent market version leaves the check open for a later call.
		checkRestartCondition = true;
		return false;
	}

	public static void handleUnprocessedTransactions(){
		Log.d("IAP_V3 - KiwiGame", "\n handleUnprocessedTransactions called");
		// Nothing happens before the first create() has run. Otherwise the purchase table is
		// created if it is missing and the transaction class is given its DAO.
		if(!isCreatedFirstTime){
			return;
		}
		GenericDbHelper.createTableIfNotExists(PlanPurchaseTransaction.class);
		PlanPurchaseTransaction.initializeWithDao(AssetHelper.getPlanPurchaseTransacionDao());
	}

	private static void updateGameState(Config.StateAction state){
		if(gameStateHistory == null){
			gameStateHistory = new LinkedList<String>();
		}

		// Keeps a rolling history of at most 11 entries. At size 11 the oldest is removed before
		// the new one is added, so the size stays at 11.
		if(gameStateHistory.size()>10){
			gameStateHistory.remove();
		}
		gameStateHistory.add(System.currentTimeMillis()+": "+state.toString()); 
		AndroidCustomLogger.getInstance().log("Game State History : "+System.currentTimeMillis()+": "+state.toString());
		return;
	}

	@Override
	public boolean touchDown(int x,int y,int pointer, int button) 
	{
		// Input processing is only allowed while fully loaded, except as noted below. Pointer
		// index 20 and above is ignored.
		if(pointer>=MAX_NUM_TOUCHES){
			return false;
		}

		// During a connection error or while an update is offered, only the UI stage receives
		// touches, so the error or update popup can be used.
		if((networkMonitor != null && networkMonitor.isConnectionError()) || gState == GState.UPDATE_AVAILABLE){
			if(uiStage != null){
				return uiStage.touchDown(x, y, pointer, button);
			}
		}
		if(!gState.equals(GState.ALL_LOADED))
			return false;
		// The UI stage gets first chance, and the game stage gets the touch only when the UI stage
		// did not handle it.
		boolean consumed = uiStage.touchDown(x, y, pointer, button);
		if(!consumed)
			return gameStage.touchDown(x, y, pointer, button);

		return consumed;		

	}

	@Override
	public boolean touchUp(int x,int y,int pointer,int button) 
	{
		if(pointer>=MAX_NUM_TOUCHES){
			return false;
		}
		if((networkMonitor != null && networkMonitor.isConnectionError()) || gState == GState.UPDATE_AVAILABLE){
			if(uiStage != null){ 
				return uiStage.touchUp(x, y, pointer, button);
			}
		}
		if(!gState.equals(GState.ALL_LOADED))
			return false; 
		boolean consumed = uiStage.touchUp(x, y, pointer, button);
		if(!consumed)
			return gameStage.touchUp(x, y, pointer, button);

		return consumed;
	}

	/**
	 * Drags are not passed on during connection errors or update prompts, only when fully loaded.
	 */
	@Override
	public boolean touchDragged(int x,int y,int pointer) 
	{
		if(pointer>=MAX_NUM_TOUCHES){
			return false;
		}
		if(!gState.equals(GState.ALL_LOADED))
			return false;
		boolean consumed = uiStage.touchDragged(x, y, pointer);
		if(!consumed)
			return gameStage.touchDragged(x, y, pointer);

		return consumed;
	}

	@Override
	public void focus() {}

	@Override
	public boolean mouseMoved(int x,int y) {return false;}

	@Override
	public void resize(int x,int y) {}

	/**
	 * Handles the exit popup buttons and the HUD button that asks the device layer to switch back
	 * to the default location.
	 */
	@Override
	public void click(IWidgetId id) 
	{
		switch ((WidgetId) id)
		{
		case YES_BUTTON:
			uiStage.hideExitPopUp();
			startExitThread();
			break;


		case CLOSE_BUTTON:
			uiStage.hideExitPopUp();
			break;


		case HUD_SWITCH_LOCATION_BUTTON:
			deviceApp.switchLocation(GameLocation.DEFAULT);
			break;
		}
	}

	/**
	 * Waits 100 ms on its own thread, then asks the device layer to exit, so the render thread is
	 * not blocked during the wait. If interrupted, it prints the trace and exits anyway.
	 */
	private static class ExitThread extends Thread
	{
		public void run() 
		{
			try
			{
				Thread.sleep(100);
			}
			catch(InterruptedException exception)
			{
				exception.printStackTrace();
			}
			deviceApp.exit();
		}
	}

	@Override
	public void unfocus() {}

	@Override
	public void doubleClick(IWidgetId id) {}

	public static void startExitThread()
	{
		ExitThread exitThread = new ExitThread();
		exitThread.start();
	}

	/**
	 * Passes the id as the first argument of the device layer's download call, ahead of folder,
	 * file name, URL tail, priority and overwrite flag.
	 */
	public static void downloadGameAssets(String subFolderName,String finalFileName,String urlTail,int priority,int id,boolean overwrite){
		deviceApp.downloadAssets(id, subFolderName,finalFileName, urlTail,priority, overwrite);
	}

	/**
	 * Queues the task to run on the render thread at the start of the next render() call.
	 */
	public static void setRunnable(final Runnable run){
		CustomRunnable.setRunnable(run);
	}

	/**
	 * Schedules the given action.
	 * Cases:
	 * <li>shouldExecuteImmediate= true, queues it on CustomRunnable, run from the render loop</li>
	 * <li>shouldExecuteImmediate= false, runs it on the WorkerPool</li>
	 * @param run
	 * @param shouldExecuteImmediate
	 */
	public static void setRunnable(final Runnable run, boolean shouldExecuteImmediate){
		if(shouldExecuteImmediate){
			CustomRunnable.setRunnable(run);
		}else{
			CustomRunnable runnable = new CustomRunnable() {

				@Override
				public void run() {
					run.run();
				}
			};
			WorkerPool.getInstance().setRunnable(runnable);			

		}
	}

	public void restartNotificationManager(GameNotificationManager notificationManager, int animalTownIcon){
		atNotificationManager = new AnimalTownNotificationManager(notificationManager, animalTownIcon);
	}

	/**
	 * Built lazily from the skin files that IntlUtils selects after it updates its variables.
	 * processLanguageSwitch() clears it so the next call builds a skin for the new language.
	 */
	public static CustomSkin getSkin()
	{
		if (skin == null)
		{

			IntlUtils.updateSkinVariables();

			skin = new CustomSkin(Gdx.files.internal(IntlUtils.SKIN_FILE), Gdx.files.internal(IntlUtils.SKIN_IMAGE_FILE));

		}
		return skin;
	}

	/**
	 * Called on the first stage render of a load that is not a location switch, and does nothing
	 * when action sending is off. It decides whether a new session has started, logs the start and
	 * balance events, and logs the load-complete time for first-time starts.
	 */
	public void logAppStartEvents()
	{
		if(!ServerConfig.SEND_ACTION_TO_SERVER){
			return;
		}
		long currentServerTime = Utility.getCurrentEpochTimeOnServer();
		sessionStartTime = currentServerTime;
		// A gap longer than the resume threshold since the last pause resets the cumulative
		// session length.
		if(currentServerTime - sessionPauseTime > GameParameter.sessionResumeThreshold){
			sessionLengthCumulative = 0L;
		}
		// A session start is logged on the first start (no recorded pause) or after a gap longer
		// than the threshold. newSession below is set only when a pause was recorded.
		if(sessionPauseTime == 0L || currentServerTime - sessionPauseTime > GameParameter.sessionResumeThreshold){
			logSessionStartEvents();
		}
		if(sessionPauseTime != 0L && currentServerTime - sessionPauseTime >= GameParameter.sessionResumeThreshold){
			newSession = true;
		}else{
			newSession = false;
		}
		// The pause time is used up here, so a later call counts as a first start until pause()
		// records a new one.
		sessionPauseTime = 0L;
		EventManager.logAppStartEvent(User.getUserPreferences(), -1, User.getLevel(DbResource.Resource.XP), (int)sessionStartTime);
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put(DbResource.Resource.ENERGY.getName(), User.getResourceCount(DbResource.Resource.ENERGY)+"");
		EventManager.logBalanceSheetEvent(
				User.getLevel(DbResource.Resource.XP), 
				User.getResourceCount(DbResource.Resource.GOLD), 
				User.getResourceCount(DbResource.Resource.SILVER), 
				User.getResourceCount(DbResource.Resource.AXE), 
				User.getResourceCount(DbResource.Resource.CHEER),
				User.getResourceCount(DbResource.Resource.XP), 
				User.getResourceCount(DbResource.Resource.HAPPINESS),
				"", 
				paramMap);
		if(Config.fromNotification){
			EventManager.logNotificationEvent(Config.notificationType, Config.notificationSubType,
					Config.notificationTitle, "clicked", Config.notificationId, User.getUserPreferences());
			Config.fromNotification = false;
		}
		if(isCreatedFirstTime){
			long gameLoadTime = Utility.getCurrentEpochTime() - loadingSince;
			if(Config.DEBUG)
				EventLogger.GAME_START.debug("Game Load Time: "+gameLoadTime+" secs");
			// A load time over MAXIMUM_ACCEPTABLE_LOADING_TIME is reported with the
			// IGNORE_LOADING_TIME_LIMIT value instead of the measured time.
			if(gameLoadTime <= Config.MAXIMUM_ACCEPTABLE_LOADING_TIME){
				logAppLoadCompleteEvent(User.getUserPreferences(), (int)gameLoadTime, User.getLevel(DbResource.Resource.XP), (int)sessionStartTime, null);
			}else{
				logAppLoadCompleteEvent(User.getUserPreferences(), Config.IGNORE_LOADING_TIME_LIMIT, User.getLevel(DbResource.Resource.XP), (int)sessionStartTime, null);
			}
		}
		EventManager.reset();
	}

	/**
	 * Runs at most once per instance, guarded by appLoadCompleteFired. Buffered load events are
	 * sent first. The metrics event gets a network_error tag when the load was not free of network
	 * errors.
	 */
	private void logAppLoadCompleteEvent(UserPreference userPrefs, int loadTimeInSecs, int level, int sessionStart, Map<String, String> params)
	{
		if(!ServerConfig.SEND_ACTION_TO_SERVER){
			return;
		}
		if(appLoadCompleteFired){
			return;
		}
		// The step delta runs from the previous load step to now, and loadTime becomes the time of
		// this event.
		previousTime = loadTime;
		loadTime = Utility.getCurrentEpochTime();
		long deltaTime = loadTime - previousTime;
		Map<String, String> eventParams;
		if(params == null){
			eventParams = new HashMap<String, String>();
		}else{
			eventParams = params;
		}
		eventParams.put("session_key", sessionKey);
		eventParams.put("delta_time_from_last_step", Long.toString(deltaTime));
		flushPendingLoadEvents();
		EventManager.logAppLoadCompleteEvent(User.getUserPreferences(), loadTimeInSecs, level, sessionStart, eventParams);
		if(isNetworkErrorFreeLoad){
			EventManager.logMetricsEvent(-1, new ServerResponseData(), -1, loadTimeInSecs, -1, -1, -1);
		}else{
			Map<String, String> errorParams = new HashMap<String, String>();
			errorParams.put(Config.LOAD_TIME_ERROR_TYPE_TAG, "network_error");
			EventManager.logMetricsEvent(-1, new ServerResponseData(), -1, loadTimeInSecs, -1, -1, -1, errorParams);
		}
		appLoadCompleteFired = true;
	}

	/**
	 * Sends the session start at most once until pause() clears sessionStartFired.
	 */
	private void logSessionStartEvents()
	{
		if(sessionStartFired){
			return;
		}
		EventManager.logSessionStartEvent(User.getUserPreferences(), null);
		sessionStartFired = true;
	}

	/**
	 * Turns off action sending at once on the calling thread. The diagnostic log and the breach
	 * popup go through the render-thread queue, so the popup is created on the render thread.
	 */
	public static void onSecurityError(final IVerifiable iverifiable)
	{
		// Disable Action Sender completely

		ServerConfig.SEND_ACTION_TO_SERVER = false;

		// The diagnostic string holds the object's hash string, the md5 of that string, the class
		// and toString(). The cast means only VerifiableDaoEnabled objects can be passed here.
		class Runnable1 implements Runnable
		{

			@Override
			public void run()
			{
				VerifiableDaoEnabled verifiable = (VerifiableDaoEnabled) iverifiable;
				String errorString =  "Verification failed "+verifiable.getMD5HashString() + "\n -----"
						+ VerifiableDaoEnabled.md5(verifiable.getMD5HashString()) + "\n-----" + iverifiable.getClass() + iverifiable.toString();
				EventLogger.DATABASE.debug("Got security error with errorString as "+ errorString);


				AndroidCustomLogger.getInstance().handleException(new DBSecurityException("Verification failed:"+ iverifiable.getClass()));
				DBSecurityBreachPopup popUp = new DBSecurityBreachPopup();
				PopupGroup.getInstance().addPopUp(popUp);
			}

		};

		Runnable run = new Runnable1();
		setRunnable(run);
	}

	public static class DBSecurityException extends Exception
	{
		private static final long serialVersionUID = 1L;

		public DBSecurityException(String msg)
		{
			super(msg);
		}

	}

	/**
	 * Queues the text change so the loading screen is updated on the render thread.
	 */
	public void onDbUpgrade() {
		CustomRunnable.setRunnable(new Runnable() {

			@Override
			public void run() {
				loadingScreen.showLoadingDesc();
			}
		});
	}



	public static void processLanguageSwitch()
	{
		skin = null;
	}

	/**
	 * Checks the current thread's name for the names the platform uses for its rendering thread.
	 */
	public static boolean isGLThread(){
		Thread currentThread = Thread.currentThread();
		return currentThread.getName().contains("GLThread") || currentThread.getName().contains("LWJGL");
	}


	public static Timer getTimerObject(){
		return gameGenericTimer; 
	}

	public BaseAppBillingManager getAppBillingManager(){
		return appBillingManager;
	}
	/**
	 * Keyed by event name, so buffering the same event twice keeps only the later parameters.
	 * Cleared by each flush and dropped by disposeOnFinish().
	 */
	private static Map<String,Map<String,String>> pendingBIEvents = null;



	public static void bufferPendingLoadEvent(String event,Map<String, String> params){
		if(pendingBIEvents == null){
			pendingBIEvents = new HashMap<String,Map<String,String>>();
		}
		pendingBIEvents.put(event, params);
	}



	/**
	 * Before sending, stores the default events server URL in preferences if none is set. Each
	 * buffered event is then logged and the buffer emptied. The map itself stays in place until
	 * disposeOnFinish().
	 */
	public static void flushPendingLoadEvents(){
		if(pendingBIEvents != null){
			UserPreference userPrefs = User.getUserPreferences();
			String eventServerURL = userPrefs.getString("events_server_url", null);
			if(eventServerURL == null){
				userPrefs.put("events_server_url", com.draviria.util.Config.EVENTS_SERVER_URL);
			}
			for (Map.Entry<String,Map<String,String>> entry : pendingBIEvents.entrySet())  {
				EventManager.logLoadingEvents(userPrefs, entry.getKey(),entry.getValue());
			}
			pendingBIEvents.clear();
		}
	}

	/**
	 * 
	 * @return true play sound in game
	 */
	public static boolean shouldPlaySound()
	{
		if (!isFocused)
			return false;

		return true;
	}

	/**
	 * Only a fully loaded game uses the gameplay cache mode. Any loading, resume or visit state
	 * uses the launch mode.
	 */
	public static SpriteCacheManager.CacheMode getCacheMode()
	{
		if (gState == GState.ALL_LOADED)
			return SpriteCacheManager.CacheMode.GAME_PLAY;
		else
			return SpriteCacheManager.CacheMode.GAME_LAUNCH;
	}

	/**
	 * Created lazily and shared by both stages and the loading screen. disposeOnFinish() disposes
	 * it and sets it to null.
	 */
	private SpriteBatch getSpriteBatch()
	{
		if(spriteBatch==null)
			spriteBatch = new CustomSpriteBatch();//Important to share the same spritebatch
		return spriteBatch;
	}


	/**
	 * Reads the stored transparency data only when STORE_TRANSPARENCY_DATA is on. An IOException
	 * is printed and loading goes on. startTime is measured but not used.
	 */
	public void readTransparencyData(){	


		long startTime = System.currentTimeMillis();
		if(Config.STORE_TRANSPARENCY_DATA)
		{				

			try
			{

				GameAssetManager.readTransparencyDataToFile("transparencydata.ser");
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

	}

	/**
	 * True when the device DPI is at or below the static-location DPI threshold from the game
	 * parameters.
	 */
	static boolean isShittyDevice()
	{
		float dpi = deviceApp.getDpi();
		return dpi <= GameParameter.dpiTrhesoldStaticLocation;
	}

	public static void onLevelUp (int level)
	{
		uiStage.onLevelUp(level);
	}

	/**
	 * Zooms to the actor, then pans to it. Both use the shared game stage.
	 */
	public static void zoomToPlaceableActor(PlaceableActor actor)
	{
		gameStage.zoomTo(actor, 0,1);
		gameStage.panToActor(actor, 0);
	}

	/**
	 * Finds the first border asset and walks its user assets. Each one with an actor is cast to
	 * BorderActor, and the first expandable one is chosen. The actor is tapped and zoomed to, and
	 * GAME_BOARD is returned, or null when no border asset or actor exists.
	 */
	public static PanLocation zoomToBorderActor()
	{
		Asset asset = AssetHelper.getAssetForFirstBorder();
		if (asset != null)
		{
			List<UserAsset> list = UserAsset.getUserAssetsbyAssetId(asset.id);
			PlaceableActor actor = null;
			for (UserAsset ua : list)
			{
				if (ua.getAssociatedActor() == null)
					continue;
				actor = ua.getAssociatedActor();
				// Every non-null associated actor of this asset is cast to BorderActor. If none is
				// expandable, the last such actor in the list is used.
				if (((BorderActor) actor).isExpandable())
				{
					break;
				}
			}
			if (actor != null)
			{
				BorderActor.disableLastSelectedExpansion();
				// Taps at (0, 0) with a count of 1 after clearing the last selected expansion.
				actor.tap(0, 0, 1);
				zoomToPlaceableActor(actor);
				return PanLocation.GAME_BOARD;
			}
		}
		return null;
	}

	/**
	 * Returns GAME_BOARD after zooming when the user asset has an actor, otherwise null.
	 */
	public static PanLocation zoomToUserAsset(UserAsset ua)
	{
		if (ua != null)
		{
			PlaceableActor actor = ua.getAssociatedActor();
			if (actor != null)
			{
				zoomToPlaceableActor(actor);
				return PanLocation.GAME_BOARD;
			}
		}
		return null;
	}

	/**
	 * An asset placed on the board is zoomed to. An asset that is only in the inventory opens the
	 * combined inventory scrolled to its asset. Any other case, or a null asset, returns null.
	 */
	public static PanLocation openInventoryOrZoomToGameBoard(UserAsset ua)
	{
		if (ua != null)
		{
			if (ua.associatedActor != null)
			{
				return zoomToUserAsset(ua);
			}
			else if(ua != null && ua.isInventoryItem()){
				uiStage.initializeInventoryCombined(false).scrollToAsset(ua.getAsset());
				return PanLocation.INVENTORY;
			}
		}
		return null;
	}

	/**
	 * Reset to false by disposeOnFinish() on a full exit, and kept during a location switch.
	 */
	public static boolean baseTilesInitialized = false;
	public static boolean isStaticLocation = false;


}
