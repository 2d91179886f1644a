/*
 * Declares the platform-side services the game core calls through one interface: locale, boot and
 * initialization steps, ad and analytics hooks, network checks, database paths and connection
 * helpers, preferences, web views, device metrics, asset downloads and lifecycle events such as
 * home, power, restart and exit. The two documented boot steps are meant to run in order:
 * preBootInitialize before the game initializes, then bootInitializeGame just before the boot
 * screen. Acquire and release calls are declared side by side for temporary database helpers and
 * for the connection source. Implementations own all device state; the interface itself holds
 * none.
 */
package com.draviria.animaltown.user;

import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.social.INativeSocialHandler;
import com.draviria.social.ISocialNetwork;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.util.UserPreference;

public interface IDeviceApplication {

	public String getUserLocaleCode();
	
	public void setLocaleCode();

	/**
	 * Checks and sets the configuration flags depending on the game_mode.
	 * To be called before Game end initializes
	 */
	public void preBootInitialize();

	public void initializeAdProviders();
	
	/**
	 * The helper is keyed by both the database kind and a class object, and releaseTempHelper
	 * takes the same two values.
	 */
	public void getTempHelper(GenericDbHelper.DbType dbType, Class classObject);

	public void releaseTempHelper(GenericDbHelper.DbType dbType, Class classObject);
	
	/**
	 * boot initialization of the game, this will call just before the bootScreen to managers etc to initialize
	 */
	public boolean bootInitializeGame(boolean first_time);

	public boolean isNetworkConnected();	
	
	public void initializeTapjoy();
	
	public void initializeAssetsFolder();

	public void checkAndStartStaticLocation(String locationId);
	
	public void afterFirstRender();

	public void startTest();

	public void forceGarbageCollector();
	
	public boolean clearApplicationDataBase();
	
	public void startMethodTracing();

	public void stopMethodTracing();	
	
	public void logMemoryStats();

	public void dispose();

	public void disposeOnFinish(boolean finished);

	public void forceRestart();

	public void showHiddenView();

	public void getConnectionSource();

	/**
	 * Returns a bare Object, so callers must cast it to the platform handler type they expect.
	 */
	public Object getHandlerObject();

	public void releaseConnectionSource();

	public void initDb();

	public void afterInitialize();
	
	public String getGameDatabasePath();

	public String getUserDatabasePath();

	public String getApkGameDatabaseName();

	public String getApkUserDatabaseName();

	public void logFBPurchaseEvent(double convertedAmount);

	public int getNotificationIcon();

	public void setNotificationIcon(int resId);

	/**
	 * Given a social network, returns the platform handler that performs its native calls.
	 */
	public INativeSocialHandler getSocialHandler(ISocialNetwork socialNetwork);

	public void switchLocation(GameLocation gameLocation);

	public void checkWebView(String svenToken, boolean isForLocalLoading);

	public void exit();

	public void showthankYouPopup(String message, boolean needPaymentPopUp);

	public void fireStaticDiffLoaderTask();	
	
	public boolean handleMarketVersionError();

	public boolean copyDatabases();	
	
	public void setKeyValue(String key, String value);
	
	public boolean retryNetworkConnection();
	
	/**
	 * Like getHandlerObject, the platform context comes back as Object and must be cast by the
	 * caller.
	 */
	public Object getContextObject();

	/**
	 * Preferences are plain string key and value pairs; getPreferences takes the fallback to use
	 * as its second argument.
	 */
	public void setPreferences(String key, String value);
	
	public boolean isFirstTimePlay();
	
	public String getPreferences(String key, String defaultValue);

	/**
	 * Gives the preference holder itself, as opposed to reading single keys through
	 * getPreferences.
	 */
	public UserPreference getPreference();
	
	public int getPopUpVisibility();
	
	public void setAcraEnabled(boolean value);
	
	public boolean isNewUserOrClearDataCase();
	
	public int getDpi();
	
	public void setLanguagePreferences(String key, String value);
	
	public String getLangSwitch();
	
	public boolean showTapjoyAds();
	
	public int getFullScreenHeight();
	
	public boolean isHDSupportedDevice();
	
	public void stashWebView();
	
	public boolean getOtherActivityStartedFlag();
	
	public boolean getCanInitDbConnection();
	
	public void sendTapjoyEvents(String pushId, String string);
	
	public void updateTapjoySetInAppPayer(boolean isInAppPayer);
	
	public long getElapsedTime();

	public void processPlusOne();
	
	public int getKeyBoardHeight();
	
	public void visitNeighbour(SocialNeighbor socialNeighbor);
	
	public void onDbSecurityError();
		
	public boolean isSuperHDDevice();

	public void onUserIdSet(String userId,  boolean isFirstTime);
	
	public void fetchAd(AdPlacement placementId);

	public void onLevelUp(String eventName, int levelNo);
	
	public void onHomePressed();
	
	public void gplusone();
	
	public void onPowerButtonPressed();

	/**
	 * Receives the exception that revealed the corruption, so the implementation can log or react
	 * to the cause.
	 */
	public void onDbCorruption(Exception e);

	public boolean isGoogleBuild();

	public void leaveBreadCrumbs(String userAction);
	
	public String getAppName();
	
	public void hideWebView();

	public void returnHome();

	public void registerToGCM();

	public void copyGameDbToServiceDb();
	
	public String getAppStoreName();

	public Config.GameMode getGameMode();

	public boolean initializeGame(boolean first_time);

	public void startDiffDownloadService();

	/**
	 * Queues one asset download: its id, sub folder, final file name, URL tail on the asset server,
	 * priority, and whether it is wanted now (on demand).
	 */
	public void downloadAssets(int downloadId,  String subFolderName, String finalFileName, String urlTail, final int priority, boolean onDemand);

	public void showNoSpaceErrorDialog();
	
	public void suppressNoSpaceErrorDialog();

	public boolean isStorageAvailable();
	
	/**
	 * Priority is looked up by provider name and can be changed at runtime through
	 * setVideoAdProviderPrioriy.
	 */
	public int getVideoAdProviderPrioriy(String providerName);

	public void setVideoAdProviderPrioriy(String providerName, int value);
	
	public String getAppVersionName();
	
	public String getRealEnv();
	
}
