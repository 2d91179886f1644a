package com.draviria.util;

import com.draviria.db.IGame;
import com.draviria.services.IDownloadListener;

import java.util.Map;

/**
 * Holds all global properties and constants
 */
public class Config {
	/** Hold all assets  directories*/
	public static Map<String, String> ASSET_DIRECTORIES;

	/**
	 * Mode in which the game is running {@link RunningMode}
	 */
	public static RunningMode MODE;

	/**
	 * Default store when nothing sets it; getValue also falls back to this value.
	 */
	public static EAPPSTORE_BUILD APPSTORE_BUILDTYPE = EAPPSTORE_BUILD.GOOGLE;
	
	public static String EVENTS_SERVER_URL;
	
	public static Class STORAGE_CLASS;
	public static String IS_PAYER = "0";
	public static String GCM_ID = "gcm_registration_id";
	
	public static String ROOT_USER_LAST_CHECK_TIME = "root_user";
	/**
	 * Milliseconds: 1000 * 60 * 60 * 24 = 86,400,000. Int arithmetic still fits before widening to
	 * long.
	 */
	public static long ROOT_USER_CHECK_INTERVAL = 1000 * 60 * 60 * 24; //24 hours
	public static String POTENTIAL_HACKER = "potential_hacker";
	public static String FREEDOM_APP = "cc.cz.madkite.freedom";

	public static String DEVICE_ID;
	public static String USER_ID;
	public static String USER_SHARD;
	public static String USER_SOCIAL_SHARD;
	//Country check constants
	public static final String COUNTRY_NAME_KEY = "kiwi_country_name_007";
	public static final String SHOW_AD_VALID_KEY = "show_ad_valid";
	
	public static final String MOBILE_APP_INSTALL = "MOBILE_APP_INSTALL";
	
	public static String icuLocale = "en_US";

	public static boolean INIT_COMPLETE =  false;
	
	public static String LOG_FILE_PATH = "";
	
	public static String SERVER_BASE_URL;

	public static final boolean SERVER_REQUEST_LOGGING = false;
	
	public static String DEVICE_DETAILS;
	
	/**Game's app version**/
	public static String APP_VERSION;
	
        /**A flag which represents if the device supports HD mode or not**/
        public static String HD_FLAG = "-1";

	/**Kiwi server token**/
	public static String URL_SECURITY_KEY;
	
	/** Maximum number of retries that are made to download files from asset server **/
	public static int MAX_DOWNLOAD_RETRIES = 2;

	/** Time interval in milliseconds between 2 download retries**/
	public static int DOWNLOAD_RETRY_INTERVAL = 200;
	
	public static boolean DEBUG = false;
	
	public static String PACKAGE_NAME;

	public static int MAX_SYNC_RETRIES = 5;
	public static int MAX_SYNC_RETRIES_ON_RETRY = 2;
	public static int RETRY_INTERVAL = 300;

	/**
	 * Seconds, not milliseconds: 30 * 24 * 60 * 60 = 2,592,000.
	 */
	public final static int DEFAULT_SENDING_INSTALLED_APPS_INTERVAL = 2592000; //30 days

	/**Minimum space in case of downloads on external storage**/
	public static int MIN_SIZE_FOR_DOWNLOADS;

	public static boolean BATCHING_ENABLED = false;
	public static String BATCH_REQUEST_URL = null;
	public static long WAIT_TIME_TO_SEND_FIRST_BATCH_REQUEST = 1000; // milliseconds
	
	/* download log tags */
	public static String DOWNLOAD_TAG = "GENERAL|DOWNLOADS"; 
	
	public static int requestCountToSendCDNBiEvent = 10;

	public static Integer maxConsecutiveFailuresOnPrimaryServer = 10;
	/**
	 * Milliseconds: 600,000 ms = 10 minutes.
	 */
	public static Long maxTimeOnSecondaryServer = 600000L;//10mins = 600000L
	
	public static IGame listener = null;
	
	/**External storage app data(download directory) path***/
	public static String EXTERNAL_STORAGE_APP_DATA;
	
	/**External storage(sdcard) path **/
	public static String EXTERNAL_STORAGE_PATH;
	
	/*** A download completed status listener ***/
	public static IDownloadListener downloadListener;

    public static final String FACEBOOK_API_BASE_URL = "https://graph.facebook.com/";
    public static String FACEBOOK_IMAGE_URL_FORMAT = FACEBOOK_API_BASE_URL+"%s/picture";


	//Security key verifier url for secureFilesUP
	public static String SECURITY_KEY_VERIFIER_URL = null;

	/**
	 * Suffixes are matched as given; "layout" and "pack" carry no leading dot.
	 */
	public static String[] validFileFormats = new String[]{".png", ".jpg", ".jpeg", ".cim", ".txt", ".json", "layout", "pack", ".etc1",".map",".skel",".atlas"};

	public static boolean NEW_SECURITY_V2 = false;

	public static boolean NEW_SECURITY_V3 = false;

	public static String SECURITY_V3_USER_PRIVATE_KEY_NAME= "privatekey";

	public static final String BUILD_ENV_CONFIG_FILE = "data/buildenv.properties";
	public static final String PUBLIC_KEY_FILE = "data/public.der";


	/**
	 * Chosen once per class load in the range 0 to 999,999, so it differs between process runs.
	 */
	public static final int OBFS_NUMBER = (int) (Math.random() * 1000000.0);
	
	public enum EAPPSTORE_BUILD {
		GOOGLE, AMAZON, NAVER, TSTORE,KAKAO;

		public static EAPPSTORE_BUILD getValue(String platform) {
			EAPPSTORE_BUILD value;

			try {
				// Case-insensitive: the input is upper-cased before matching the constant names.
				value = EAPPSTORE_BUILD.valueOf(Utilities.toUpperCase(platform));
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				// Unknown names fall back to GOOGLE and do not throw, though the trace is still
				// printed.
				value = GOOGLE;
			}
			return value;
		}
	}

	public enum RunningMode {
		/**Mode when the game is in desktop or when used with xvfb**/
		DESKTOP,
		/**Mode applicable if the game is running on android**/
		ANDROID
	}
	/*Ad promotion tags*/
	/**
	 * The time at which a launch ad was last shown
	 */
	public static final String XPROMO_LAST_AD_LAUNCH_TIME_KEY = "xpromo_last_ad_launch_time";
	/**
	 * The time period after which launch ad will appear 
	 */
	public static final String XPROMO_AD_LAUNCH_TIME_PERIOD_KEY = "xpromo_ad_launch_time_period";
	/**
	 * The game ids (array) for series of consecutive games for testing a specific build
	 */	
	public static final String XPROMO_TARGET_GAMES_KEY = "target_games";
	
	/**
	 * The game ids (array) for some fixed games to be launched according to the time period being set
	 */
	public static final String XPROMO_FIXED_TARGET_GAMES_KEY = "xpromo_fixed_target_games";

	/**
	 * The time period after which gameid will be reset 
	 */
	public static final String XPROMO_TARGET_GAMES_REFRESH_PERIOD_KEY = "target_games_refresh_time_period";
	/**
	 * Whether or not to turn on ads for this app build or not 
	 */
	public static final String TURN_ON_ADS_KEY = "turn_on_xpromo_ads";
	/**
	 * Send ad hide event from client
	 */
	public static final String SEND_AD_HIDE_EVENT = "xpromo_send_ad_hide_event";
	
	/**
	 * Default time period after which launch ad will appear 
	 */
	public static final String XPROMO_DEFAULT_AD_LAUNCH_TIME_PERIOD = "600";
	/**
	 * Like the keys below, this is a lookup key, not a value.
	 */
	public static final String XPROMO_FORCECOPY_DATA = "xpromo_forcecopy_data";
	public static final String XPROMO_LAUNCHER_PKG_NAME_KEY = "com.android.launcher";
	
	/*
	 * facebook data tag
	 */
	public static final String IS_FB = "is_fb";

	public static final String HASHED_DEVICE_ID_KEY = "hashed_device_id";
	public static String FRIEND_USER_ID;
	public static String FRIEND_BATCH_PROCESS_URL;
	/*
	 * google display tag
	 */
	public static final String ADGROUP_ID = "adgroup_id";

    public static final String CAMPAIGN_ID = "campaign_id";
}
