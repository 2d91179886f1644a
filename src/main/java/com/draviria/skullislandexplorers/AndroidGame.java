package com.draviria.skullislandexplorers;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.CustomAndroidInput;
import com.draviria.Log.Log;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.android.AndroidUserPreference;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.billing.ApplicationBillingManager;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbManager;
import com.draviria.animaltown.db.GameDbHelper;
import com.draviria.animaltown.db.ServiceDbHelper;
import com.draviria.animaltown.db.StaticBackGroundDataUpdater;
import com.draviria.animaltown.db.StaticDataUpdater;
import com.draviria.animaltown.db.UserDataTablesDbHelper;
import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.downloads.ATStorageManager;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.mobileapptrack.AppTracker;
import com.draviria.animaltown.notifications.ATAlarmReceiver;
import com.draviria.animaltown.tapjoy.AndroidTapjoyTasks;
import com.draviria.animaltown.user.IDeviceApplication;
import com.draviria.backend.AndroidServerSyncManager;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.billing.InAppPurchaseClientFactory;
import com.draviria.animaltown.tapjoy.TapjoyEventManager;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.AssetStorage;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.db.IGame;
import com.draviria.games.common.AndroidIntentSender;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;
import com.draviria.services.DownloadTask;
import com.draviria.gms.AndroidGoogleServiceManager;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.shipwrecked.IronSourceHelper;
import com.draviria.social.INativeSocialHandler;
import com.draviria.social.ISocialNetwork;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.facebook.FacebookConfig;
import com.draviria.util.BuildEnvHelper;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import java.io.File;
import java.util.Locale;

/**
 * The start activity: hosts KiwiGame in libGDX's AndroidApplication and answers the game's platform
 * calls (IDeviceApplication) with the Android pieces of the game: preferences, databases, billing,
 * social networks, notifications, intents, ads and tracking.
 */
public class AndroidGame extends AndroidApplication implements IDeviceApplication, IGame {

	private static final String TAG = "AndroidGame";
	private static final String BUILD_PROPERTIES = "data/buildenv.properties";
	private static final String FIRST_TIME_PREF = "kiwi_first_time_007";
	private static final String LANGUAGE_PREFS = "kiwi_language_prefs";
	private static final String LANGUAGE_SWITCH_PREFS = "kiwi_language_switch";
	private static final String VIDEO_AD_PRIORITY_PREFIX = "video_ad_priority_";
	/** Below this many free bytes in the data folder the game's databases cannot be written. */
	private static final long MIN_FREE_STORAGE_BYTES = 50L * 1024 * 1024;

	/** Whether the game's window has the focus; the alarm receiver shows no notification while it has. */
	public static boolean isWindowFocused = false;
	/** Icon of the game's notifications. */
	public static int notificationIcon = android.R.drawable.sym_def_app_icon;

	private KiwiGame game;
	private AndroidUserPreference preference;
	private BuildEnvHelper buildEnv;
	private Handler handler;
	private GameNotificationManager notificationManager;
	private AndroidGoogleServiceManager googleServiceManager;
	private AndroidTapjoyTasks tapjoyTasks;
	private IronSourceHelper ironSourceHelper;
	private boolean noSpaceErrorSuppressed = false;
	private boolean connectionHeld = false;
	private boolean otherActivityStarted = false;
	private boolean firstTimePlay;
	private boolean newUserOrClearData;
	private String localeCode;
	private final long startTime = SystemClock.elapsedRealtime();

	/** True once the user's data is loaded, so a purchase can be credited to it. */
	public static boolean isUserDataInitialized() {
		return KiwiGame.isDataLoaded();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler(Looper.getMainLooper());
		buildEnv = new BuildEnvHelper(BUILD_PROPERTIES, this);
		preference = AndroidUserPreference.getInstance(true, this);
		// The game's server: the build's environment, or the one set from the QA console.
		ServerConfig.initializeServerBaseUrls(buildEnv, preference.getString(ServerConfig.CHANGED_ENVIRONMENT_KEY, null));
		ServerConfig.updateServerUrls();
		ServerConfig.SEND_ACTION_TO_SERVER = true;
		firstTimePlay = !preference.getBoolean(FIRST_TIME_PREF, false);
		newUserOrClearData = firstTimePlay && !getDatabasePath(GameDbHelper.NEW_GAME_DATABASE_NAME).exists();
		if (getApplicationInfo().icon != 0) {
			notificationIcon = getApplicationInfo().icon;
		}
		setLocaleCode();
		initializeAssetStorage();

		notificationManager = new GameNotificationManager(this, preference);
		Utilities.setAndroidMode(this, AndroidGame.class.getName(), ATAlarmReceiver.class.getName(), preference, firstTimePlay, com.draviria.util.Config.MIN_SIZE_FOR_DOWNLOADS, notificationManager);

		ApplicationBillingManager billingManager = ApplicationBillingManager.getInstance();
		BaseInAppPurchaseClient.setPreferences(preference);
		BaseInAppPurchaseClient.appBillingManager = billingManager;
		// No market key is built into this build, so no purchase signature can verify.
		billingManager.setInAppPurchaseClient(InAppPurchaseClientFactory.getInstance().createIAPClient(getAppStoreName(), this, handler, BaseInAppPurchaseClient.getMarketPublicKey()));

		FacebookConfig.APP_KEY = buildEnv.getProperty(BuildEnvHelper.BUILD_ENV_FACEBOOK_APP_KEY);
		googleServiceManager = new AndroidGoogleServiceManager(this);

		game = new KiwiGame(this);
		AndroidServerSyncManager serverSyncManager = new AndroidServerSyncManager(this, this);
		game.initialize(billingManager, serverSyncManager, new AndroidIntentSender(this), null, googleServiceManager);
		game.setPreferencesNotificationManager(preference, notificationManager, notificationIcon);
		game.setServerSyncManager(serverSyncManager);

		// GL ES 2.0: the game needs it (the sea's shader in location.CacheManager).
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useGL20 = true;
		config.useAccelerometer = false;
		config.useCompass = false;
		initialize(game, config);
		// The game's own input: libGDX's, plus the on-screen keyboard the game's text fields use.
		input = new CustomAndroidInput(this, this, ((android.view.ViewGroup) findViewById(android.R.id.content)).getChildAt(0), config);
		Gdx.input = input;
		// BACK goes to the game (KiwiGame.keyDown's exit popup) instead of finishing the Activity.
		input.setCatchBackKey(true);
	}

	private void initializeAssetStorage() {
		File dataDir = new File(getApplicationInfo().dataDir);
		File parent = dataDir.getParentFile();
		AssetConfig.assetStorage = new AssetStorage(getPackageName(), parent.getParent(), parent.getName(), false);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		isWindowFocused = hasFocus;
		if (game != null) {
			game.onWindowFocusChanged(hasFocus);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		ApplicationBillingManager.getInstance().onActivityStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		otherActivityStarted = false;
		ApplicationBillingManager.getInstance().onActivityResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		ApplicationBillingManager.getInstance().onActivityStop();
	}

	@Override
	protected void onDestroy() {
		ApplicationBillingManager.getInstance().onActivityDestroy();
		super.onDestroy();
		// the process outlives the Activity: the game's statics go, so the next Activity's game builds them anew
		KiwiGame.disposeOnDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		otherActivityStarted = false;
		if (ApplicationBillingManager.getInstance().handleActivityResult(requestCode, resultCode, data)) {
			return;
		}
		googleServiceManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		otherActivityStarted = true;
		super.startActivityForResult(intent, requestCode);
	}

	// ---- IGame: database helpers lent to the common services ----

	@Override
	public OrmLiteSqliteOpenHelper getHelper(String dbType, Class<?> caller) {
		return DbManager.get(GenericDbHelper.DbType.valueOf(dbType)).getHelper(this, caller);
	}

	@Override
	public void releaseHelper(String dbType, Class<?> caller) {
		DbManager.get(GenericDbHelper.DbType.valueOf(dbType)).releaseHelper(caller);
	}

	// ---- members the game's Android classes call ----

	/** Full path of a database file of this app. */
	public String getActualDatabasePath(String databaseName) {
		return getDatabasePath(databaseName).getAbsolutePath();
	}

	/** Shows a plain message dialog on the UI thread. */
	public void createDialog(final String title, final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(AndroidGame.this).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
			}
		});
	}

	/**
	 * Tells the user that Google Play services are missing (install) or out of date (update), and
	 * offers the store page.
	 */
	public void showGoogleServicesUpdateDialogPopup(final boolean missing) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String message = missing ? "Google Play services are required. Install them from Google Play?" : "Google Play services need an update. Update them from Google Play?";
				new AlertDialog.Builder(AndroidGame.this).setTitle("Google Play services").setMessage(message)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms"));
								if (intent.resolveActivity(getPackageManager()) != null) {
									startActivity(intent);
								}
							}
						}).setNegativeButton(android.R.string.cancel, null).show();
			}
		});
	}

	// ---- IDeviceApplication ----

	@Override
	public String getUserLocaleCode() {
		return localeCode;
	}

	/**
	 * The game's language: the one the user chose in the language settings, else the device's, when
	 * the game has it; otherwise the game keeps its default.
	 */
	@Override
	public void setLocaleCode() {
		String chosen = preference.getString(LANGUAGE_PREFS, "");
		String locale = chosen.length() > 0 ? chosen : Locale.getDefault().getLanguage();
		if (IntlFontGenerator.IntlLanguages.getIntlMap().containsKey(locale)) {
			IntlUtils.LOCALE = locale;
		}
		localeCode = IntlUtils.LOCALE;
	}

	@Override
	public void preBootInitialize() {
		AssetConfig.isHighResolution = isHDSupportedDevice();
	}

	@Override
	public void initializeAdProviders() {
		if (ironSourceHelper == null) {
			ironSourceHelper = new IronSourceHelper();
			ironSourceHelper.startIronSourceInitTask(this);
		}
	}

	@Override
	public void getTempHelper(GenericDbHelper.DbType dbType, Class classObject) {
		DbManager.get(dbType).getHelper(this, classObject);
	}

	@Override
	public void releaseTempHelper(GenericDbHelper.DbType dbType, Class classObject) {
		DbManager.get(dbType).releaseHelper(classObject);
	}

	@Override
	public boolean bootInitializeGame(boolean first_time) {
		if (!isStorageAvailable()) {
			showNoSpaceErrorDialog();
			return false;
		}
		DbManager.get(GenericDbHelper.DbType.GAME_DB).beforeDbHelperInit(this);
		DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).beforeDbHelperInit(this);
		return GameDbHelper.init(this) && UserDataTablesDbHelper.init(this);
	}

	@Override
	public boolean initializeGame(boolean first_time) {
		AppTracker.onCreate(this);
		initializeTapjoy();
		return true;
	}

	@Override
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}

	@Override
	public void initializeTapjoy() {
		if (tapjoyTasks == null) {
			tapjoyTasks = new AndroidTapjoyTasks(this);
			tapjoyTasks.initializeValues();
		}
	}

	@Override
	public void initializeAssetsFolder() {
		File assets = new File(AssetConfig.assetStorage.getAssetsRootPath());
		if (!assets.exists() && !assets.mkdirs()) {
			Log.e(TAG, "Could not create the assets folder " + assets);
		}
	}

	@Override
	public void checkAndStartStaticLocation(String locationId) {
		game.checkAndStartStaticLocation(locationId);
	}

	@Override
	public void afterFirstRender() {
		preference.put(FIRST_TIME_PREF, true);
	}

	@Override
	public void startTest() {
	}

	@Override
	public void forceGarbageCollector() {
		System.gc();
	}

	@Override
	public boolean clearApplicationDataBase() {
		boolean deleted = true;
		for (String name : databaseList()) {
			deleted &= deleteDatabase(name);
		}
		return deleted;
	}

	@Override
	public void startMethodTracing() {
		Debug.startMethodTracing(getPackageName());
	}

	@Override
	public void stopMethodTracing() {
		Debug.stopMethodTracing();
	}

	@Override
	public void logMemoryStats() {
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
		Log.i(TAG, "memory: available " + memoryInfo.availMem + ", low " + memoryInfo.lowMemory + ", heap " + Runtime.getRuntime().totalMemory() + "/" + Runtime.getRuntime().maxMemory());
	}

	@Override
	public void dispose() {
		releaseConnectionSource();
	}

	@Override
	public void disposeOnFinish(boolean finished) {
		if (finished) {
			DbManager.dispose();
		}
	}

	@Override
	public void forceRestart() {
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public void showHiddenView() {
	}

	/**
	 * Opens the game's and the user's databases for the game session; their connection sources go
	 * to AssetHelper.
	 */
	@Override
	public void getConnectionSource() {
		if (!connectionHeld) {
			DbManager.get(GenericDbHelper.DbType.GAME_DB).getHelper(this, AndroidGame.class);
			DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).getHelper(this, AndroidGame.class);
			connectionHeld = true;
		}
	}

	@Override
	public Object getHandlerObject() {
		return handler;
	}

	@Override
	public void releaseConnectionSource() {
		if (connectionHeld) {
			DbManager.get(GenericDbHelper.DbType.GAME_DB).releaseHelper(AndroidGame.class);
			DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).releaseHelper(AndroidGame.class);
			connectionHeld = false;
		}
	}

	@Override
	public void initDb() {
		getConnectionSource();
	}

	@Override
	public void afterInitialize() {
		registerToGCM();
	}

	@Override
	public String getGameDatabasePath() {
		return getActualDatabasePath(GameDbHelper.NEW_GAME_DATABASE_NAME);
	}

	@Override
	public String getUserDatabasePath() {
		return getActualDatabasePath(UserDataTablesDbHelper.NEW_GAME_DATABASE_NAME);
	}

	@Override
	public String getApkGameDatabaseName() {
		return DbManager.get(GenericDbHelper.DbType.GAME_DB).APK_DATABASE_NAME;
	}

	@Override
	public String getApkUserDatabaseName() {
		return DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).APK_DATABASE_NAME;
	}

	@Override
	public void logFBPurchaseEvent(double convertedAmount) {
		Log.i(TAG, "purchase event for Facebook: " + convertedAmount + " (no Facebook SDK in this build)");
	}

	@Override
	public int getNotificationIcon() {
		return notificationIcon;
	}

	/**
	 * The game parameters pick a notification icon by its index in the game's icon set; this build
	 * ships one icon, the application's, which stays in use.
	 */
	@Override
	public void setNotificationIcon(int resId) {
		Log.i(TAG, "notification icon " + resId + " asked for; the application icon is the only one");
	}

	@Override
	public INativeSocialHandler getSocialHandler(ISocialNetwork socialNetwork) {
		return socialNetwork.getNativeSocialHandler(this);
	}

	@Override
	public void switchLocation(GameLocation gameLocation) {
		game.switchLocation(gameLocation);
	}

	/**
	 * The game asks whether a promotion page belongs to this moment (svenToken names it, e.g.
	 * "app_init" or "level5"); this build has no promotion pages, so none is shown.
	 */
	@Override
	public void checkWebView(String svenToken, boolean isForLocalLoading) {
		Log.d(TAG, "no promotion page for " + svenToken);
	}

	@Override
	public void exit() {
		finish();
	}

	@Override
	public void showthankYouPopup(final String message, boolean needPaymentPopUp) {
		createDialog("Thank you", message);
	}

	@Override
	public void fireStaticDiffLoaderTask() {
		startService(new Intent(this, StaticDataUpdater.class).putExtra(StaticDataUpdater.DIFF_OP_KEY, DatabaseLoader.DiffOperation.STATIC_ONLY.name()));
	}

	/** A market version that cannot be read or written is always reported. */
	@Override
	public boolean handleMarketVersionError() {
		return true;
	}

	@Override
	public boolean copyDatabases() {
		try {
			return DbManager.get(GenericDbHelper.DbType.GAME_DB).copyDataBase(this);
		} catch (java.io.IOException e) {
			Log.e(TAG, "Game database copy failed", e);
			return false;
		}
	}

	@Override
	public void setKeyValue(String key, String value) {
		preference.put(key, value);
	}

	@Override
	public boolean retryNetworkConnection() {
		return isNetworkConnected();
	}

	@Override
	public Object getContextObject() {
		return this;
	}

	@Override
	public void setPreferences(String key, String value) {
		preference.put(key, value);
	}

	@Override
	public boolean isFirstTimePlay() {
		return firstTimePlay;
	}

	@Override
	public String getPreferences(String key, String defaultValue) {
		return preference.getString(key, defaultValue);
	}

	@Override
	public UserPreference getPreference() {
		return preference;
	}

	/**
	 * Above zero while a web-view popup is on screen; checkWebView opens none in this build.
	 */
	@Override
	public int getPopUpVisibility() {
		return 0;
	}

	@Override
	public void setAcraEnabled(boolean value) {
		AndroidCustomLogger.setAcraEnabled(value);
	}

	@Override
	public boolean isNewUserOrClearDataCase() {
		return newUserOrClearData;
	}

	@Override
	public int getDpi() {
		return getResources().getDisplayMetrics().densityDpi;
	}

	/**
	 * Keeps the language the user chose (its locale code) and whether a switch to it is pending
	 * ("true" until the game has restarted in it).
	 */
	@Override
	public void setLanguagePreferences(String key, String value) {
		preference.put(LANGUAGE_PREFS, key);
		preference.put(LANGUAGE_SWITCH_PREFS, value);
		setLocaleCode();
	}

	@Override
	public String getLangSwitch() {
		return preference.getString(LANGUAGE_SWITCH_PREFS, "false");
	}

	@Override
	public boolean showTapjoyAds() {
		return buildEnv.showAdsEnabled();
	}

	@Override
	public int getFullScreenHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}

	@Override
	public boolean isHDSupportedDevice() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		return buildEnv.isHDBuild() && Math.max(metrics.widthPixels, metrics.heightPixels) >= 1280;
	}

	@Override
	public void stashWebView() {
	}

	@Override
	public boolean getOtherActivityStartedFlag() {
		return otherActivityStarted;
	}

	@Override
	public boolean getCanInitDbConnection() {
		return isStorageAvailable() || noSpaceErrorSuppressed;
	}

	/**
	 * Tapjoy is never connected in this build, so the event gets no content: the event manager is
	 * told at once that no answer is pending.
	 */
	@Override
	public void sendTapjoyEvents(String pushId, String string) {
		Log.i(TAG, "Tapjoy event " + pushId + " at " + string + ": Tapjoy not connected");
		TapjoyEventManager.getInstance().setPendingEventResponse(false);
	}

	@Override
	public void updateTapjoySetInAppPayer(boolean isInAppPayer) {
		Log.i(TAG, "Tapjoy payer status " + isInAppPayer + ": Tapjoy not connected");
	}

	/** Seconds since the game started, the unit of all the game's times. */
	@Override
	public long getElapsedTime() {
		return (SystemClock.elapsedRealtime() - startTime) / 1000;
	}

	/** The Google+ dialog, on the UI thread (the level-up's timer calls this from the game's thread). */
	@Override
	public void processPlusOne() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GooglePlusDialog.checkAndActivate(AndroidGame.this);
			}
		});
	}

	@Override
	public int getKeyBoardHeight() {
		return 0;
	}

	@Override
	public void visitNeighbour(SocialNeighbor socialNeighbor) {
		game.visitNeighbour(socialNeighbor);
	}

	@Override
	public void onDbSecurityError() {
		clearApplicationDataBase();
		forceRestart();
	}

	@Override
	public boolean isSuperHDDevice() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		return isHDSupportedDevice() && metrics.densityDpi >= DisplayMetrics.DENSITY_XXHIGH;
	}

	@Override
	public void onUserIdSet(String userId, boolean isFirstTime) {
		AppTracker.onUserIdSet(userId, isFirstTime);
	}

	@Override
	public void fetchAd(AdPlacement placementId) {
		Log.i(TAG, "ad requested for " + placementId + ": no ad network in this build");
	}

	@Override
	public void onLevelUp(String eventName, int levelNo) {
		if (tapjoyTasks != null) {
			tapjoyTasks.notifyOnLevelChange(levelNo);
		}
		AppTracker.onLevelUp(eventName, levelNo);
	}

	@Override
	public void onHomePressed() {
		moveTaskToBack(true);
	}

	@Override
	public void gplusone() {
		processPlusOne();
	}

	@Override
	public void onPowerButtonPressed() {
		isWindowFocused = false;
	}

	@Override
	public void onDbCorruption(Exception e) {
		Log.e(TAG, "Database corrupt; clearing it and restarting", e);
		clearApplicationDataBase();
		forceRestart();
	}

	@Override
	public boolean isGoogleBuild() {
		return buildEnv.isGoogleBuild();
	}

	@Override
	public void leaveBreadCrumbs(String userAction) {
		AndroidCustomLogger.getInstance().log(userAction);
	}

	@Override
	public String getAppName() {
		return getApplicationInfo().loadLabel(getPackageManager()).toString();
	}

	@Override
	public void hideWebView() {
	}

	@Override
	public void returnHome() {
		game.returnHome();
	}

	@Override
	public void registerToGCM() {
		Log.i(TAG, "push registration not available in this build");
	}

	@Override
	public void copyGameDbToServiceDb() {
		com.draviria.animaltown.util.Utility.copyDataBaseAbsoluteToAbsolute(getGameDatabasePath(), getActualDatabasePath(ServiceDbHelper.NEW_GAME_DATABASE_NAME));
	}

	@Override
	public String getAppStoreName() {
		String appStore = buildEnv.getAppstoreName();
		return appStore != null ? appStore : "google";
	}

	@Override
	public Config.GameMode getGameMode() {
		return Config.GameMode.ANDROID;
	}

	@Override
	public void startDiffDownloadService() {
		startService(new Intent(this, StaticBackGroundDataUpdater.class));
	}

	@Override
	/**
	 * Queues one asset download with the DownloadManager service. KiwiGame.downloadGameAssets
	 * passes, in this order: the download id, the asset's sub folder, its final file name, the URL
	 * tail on the asset server, the priority, and whether it is wanted now (on demand). A zip has no
	 * final file name: it goes by the name in its URL tail, and unpacks into the sub folder, whose
	 * path ends with a separator as the unzip expects.
	 */
	public void downloadAssets(int downloadId, String subFolderName, String finalFileName, String urlTail, final int priority, boolean onDemand) {
		String unzipLocation = AssetConfig.assetStorage.getAssetsRootPath() + subFolderName + "/";
		String fileName = finalFileName.length() > 0 ? finalFileName : urlTail.substring(urlTail.lastIndexOf('/') + 1);
		String tempFile = new File(getCacheDir(), fileName + ".download").getAbsolutePath();
		String backupUrl = ServerConfig.ASSET_BACKUP_SERVER_URL != null ? ServerConfig.ASSET_BACKUP_SERVER_URL + urlTail : null;
		startService(new DownloadTask(this, downloadId, ServerConfig.ASSET_SERVER_URL + urlTail, backupUrl, tempFile, unzipLocation, fileName,
				subFolderName, urlTail, priority, ATStorageManager.class, DownloadTask.DownloadTaskType.DOWNLOAD_REQUEST, onDemand));
	}

	@Override
	public void showNoSpaceErrorDialog() {
		if (noSpaceErrorSuppressed) {
			return;
		}
		createDialog("Not enough space", "There is not enough free space on the device for the game's data. Free some space and start the game again.");
	}

	@Override
	public void suppressNoSpaceErrorDialog() {
		noSpaceErrorSuppressed = true;
	}

	@Override
	public boolean isStorageAvailable() {
		StatFs stat = new StatFs(getApplicationInfo().dataDir);
		return stat.getAvailableBytes() >= MIN_FREE_STORAGE_BYTES;
	}

	@Override
	public int getVideoAdProviderPrioriy(String providerName) {
		return Integer.parseInt(preference.getString(VIDEO_AD_PRIORITY_PREFIX + providerName, "0"));
	}

	@Override
	public void setVideoAdProviderPrioriy(String providerName, int value) {
		preference.put(VIDEO_AD_PRIORITY_PREFIX + providerName, Integer.toString(value));
	}

	@Override
	public String getAppVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	@Override
	public String getRealEnv() {
		return buildEnv.getBuildEnvType();
	}
}
