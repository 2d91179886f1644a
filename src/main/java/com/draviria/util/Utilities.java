/*
 * Holds process-wide setup and device helpers as static methods. Setup calls write their arguments
 * into static fields of Config and Constants and into a few fields here, which the rest of the
 * library then reads. The mode must be chosen first with setAndroidMode or setDesktopMode, because
 * initializeKiwiLibrary branches on Config.MODE to decide whether to read device details and open
 * file logging. The initializeKiwiLibrary overloads each add their own settings and then delegate
 * to the ten-argument form, whose one-time part is guarded by Config.INIT_COMPLETE. The other
 * helpers query Android services for network, device and referrer data and make strings URL-safe
 * with encodeForURL or oldEncodeForURL.
 */
package com.draviria.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.draviria.Log.LOG_LEVEL;
import com.draviria.Log.Log;
import com.draviria.android.AndroidUserPreference;
import com.draviria.backend.NetworkMonitor;
import com.draviria.backend.Utility;
import com.draviria.events.EventManager;
import com.draviria.events.LogSender;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.services.IDownloadListener;
import com.draviria.social.data.IUserInfo;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class Utilities 
{
	/**
	 * Preference store read by getAppMetricSampleSize and the private-key methods. It is set by
	 * setUserPreferences or by the first initializeKiwiLibrary call that completes.
	 */
	private static UserPreference userPreferences = null;
	private static IUserInfo userInfo = null;
	private static IGameInfo gameInfo = null;
	/**
	 * Within this class it is set only by the seven-argument setAndroidMode.
	 */
	public static GameNotificationManager notificationManager = null;
	public static java.lang.reflect.Type userDataWrapperType = null;
	
	
	/**
	 * TAG for logging
	 */
	private static String TAG = Utilities.class.getName();
	
	public static UserPreference getUserPreferences() 
	{
		return userPreferences;
	}

	public static void setUserPreferences(UserPreference _prefs) 
	{
		Utilities.userPreferences = _prefs;
	}

	//common
	public static void setDesktopMode() 
	{
		Config.MODE = Config.RunningMode.DESKTOP;
	}	

	public static void setAndroidMode() 
	{
		Config.MODE = Config.RunningMode.ANDROID;		
	}

	/**
	 * Stores the monitor in Utility and the retry and batching settings in Config. It only
	 * assigns, so calling it again replaces all five values.
	 */
	public static void initNetworkConfig( NetworkMonitor networkMonitor , int retryInterval , int maxSyncRetries , boolean batchingEnabled , String batchRequestUrl )
	{
		Utility.networkMonitor = networkMonitor;
		Config.MAX_SYNC_RETRIES = maxSyncRetries;
		Config.RETRY_INTERVAL = retryInterval;
		Config.BATCHING_ENABLED = batchingEnabled;
		Config.BATCH_REQUEST_URL = batchRequestUrl;
	}
	
	public static void initDownloadManagerConfig( int DOWNLOAD_RETRY_INTERVAL , int MAX_DOWNLOAD_RETRIES)
	{
		Config.MAX_DOWNLOAD_RETRIES = MAX_DOWNLOAD_RETRIES;
		Config.DOWNLOAD_RETRY_INTERVAL = DOWNLOAD_RETRY_INTERVAL;
	}
	
	/**
	 * Does the same as the two-argument form and also stores the listener. The two-argument form
	 * leaves any listener set earlier in place.
	 */
	public static void initDownloadManagerConfig( int DOWNLOAD_RETRY_INTERVAL , int MAX_DOWNLOAD_RETRIES , IDownloadListener listener)
	{
		Config.MAX_DOWNLOAD_RETRIES = MAX_DOWNLOAD_RETRIES;
		Config.DOWNLOAD_RETRY_INTERVAL = DOWNLOAD_RETRY_INTERVAL;
		Config.downloadListener = listener;
	}

	//android	
	public static void setAndroidMode( Context context, String _gameActivityClass, String _gameAlarmReceiverClass, UserPreference prefs, boolean isFirstPlay) 
	{
		Config.MODE = Config.RunningMode.ANDROID;
				
		Constants.GAME_ACTIVITY_CLASS_NAME = _gameActivityClass;
		try
		{
			Constants.GAME_ACTIVITY_CLASS = Class.forName( _gameActivityClass );
			Constants.GAME_ALARM_RECEIVER_CLASS = Class.forName( _gameAlarmReceiverClass );			
			prefs.put( "game_activity_class_name", _gameActivityClass );
			prefs.put( "game_receiver_class_name", _gameAlarmReceiverClass );
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		setReferrerDetails(context, prefs, isFirstPlay);

		EventManager.reset();
	}
	
	public static void setUserDataWrapperType(Type classType)
	{
	    userDataWrapperType = classType;
    }

	
	/**
	 * Runs the five-argument setup first. It then stores the size in Config.MIN_SIZE_FOR_DOWNLOADS
	 * and keeps the notification manager.
	 */
	public static void setAndroidMode( Context context, String _gameActivityClass, String _gameAlarmReceiverClass, UserPreference prefs, boolean isFirstPlay, int _minSizeForLocalNotification , GameNotificationManager _notificationManager) 
	{
	    setAndroidMode(context, _gameActivityClass, _gameAlarmReceiverClass, prefs, isFirstPlay);
	    Config.MIN_SIZE_FOR_DOWNLOADS = _minSizeForLocalNotification;		
		notificationManager = _notificationManager;
	}
	
	public static void setDownloadParams( Context context, String externalStorageAppData , String externalStoragePath , Map<String,String> assetDirectories)
	{
	    Config.EXTERNAL_STORAGE_APP_DATA = externalStorageAppData;
		Config.EXTERNAL_STORAGE_PATH = externalStoragePath;
		Config.ASSET_DIRECTORIES = assetDirectories;
	}
	
	/**
	 * Makes the same two assignments as setDownloadParams, without the asset map.
	 */
	public static void setupStoragePath( String externalStorageAppData , String externalStoragePath )
	{
		Config.EXTERNAL_STORAGE_APP_DATA = externalStorageAppData;
		Config.EXTERNAL_STORAGE_PATH = externalStoragePath;
	}
	
	/**
	 * Stores the CDN request count and the listener, then continues with the ten-argument form.
	 * The listener is written even when it is null, which replaces any listener set earlier.
	 */
	public static void initializeKiwiLibrary( String _eventsServerURL, String _userID, String _appVersion, String _packageName, boolean _logToFile, LOG_LEVEL _loglevel, String isPayer , boolean enableEvent, UserPreference _userPreference , IDownloadListener downloadListener , int requestCountToSendCDNBiEvent, Object object)
	{
	    Config.requestCountToSendCDNBiEvent = requestCountToSendCDNBiEvent;
		Config.downloadListener = downloadListener;
		initializeKiwiLibrary( _eventsServerURL, _userID, _appVersion, _packageName, _logToFile,  _loglevel,  isPayer ,  enableEvent,  _userPreference , object);
	}
	
	public static void initializeKiwiLibrary( String _eventsServerURL, String _userID, String _appVersion, String _packageName, boolean _logToFile, LOG_LEVEL _loglevel, String isPayer , boolean enableEvent, UserPreference _userPreference )
	{
		initializeKiwiLibrary( _eventsServerURL, _userID, _appVersion, _packageName, _logToFile,  _loglevel,  isPayer ,  enableEvent,  _userPreference , null);
	}
	

	/**
	 * Adds Config.HD_FLAG to the chain, which passes through the twelve-argument form and ends in
	 * the ten-argument form.
	 */
	public static void initializeKiwiLibrary( String _eventsServerURL, String _userID, String _appVersion, String _packageName, boolean _logToFile, LOG_LEVEL _loglevel, String isPayer , boolean enableEvent, UserPreference _userPreference, IDownloadListener downloadListener , int requestCountToSendCDNBiEvent, Object anObject, String HD_FLAG)
	{
		Config.HD_FLAG = HD_FLAG;

	    initializeKiwiLibrary( _eventsServerURL, _userID, _appVersion, _packageName, _logToFile,  _loglevel,  isPayer ,  enableEvent,  _userPreference, downloadListener , requestCountToSendCDNBiEvent, anObject );
	}	
	
	/**
	 * The URL, user, version, package and payer fields are written on every call, as are the
	 * device details and the shard and device id read from the preference. The part after the
	 * Config.INIT_COMPLETE check runs only while that flag is false, and it sets the flag at its
	 * end. For example, a second call with a new user id updates Config.USER_ID but does not run
	 * EventManager.init again.
	 */
	public static void initializeKiwiLibrary( String _eventsServerURL, String _userID, String _appVersion, String _packageName, boolean _logToFile, LOG_LEVEL _loglevel, String isPayer , boolean enableEvent, UserPreference _userPreference , Object anObject )
	{
		Config.EVENTS_SERVER_URL = _eventsServerURL;
		Config.USER_ID = _userID;
		Config.APP_VERSION = _appVersion;
		Config.PACKAGE_NAME = _packageName;
		Config.IS_PAYER = isPayer;
		
		if (Config.MODE == Config.RunningMode.ANDROID) 
		{
			// Device details take the form manufacturer_model_sdk. For example, manufacturer
			// "Maker", model "X 1" and SDK 30 give "Maker_X_1_30", because oldEncodeForURL turns
			// the space in the model into an underscore.
			Config.DEVICE_DETAILS = getDeviceManufacturerDetails() + "_" + getDeviceModel() + "_" + getSdkVersion();
			try
			{
				if( _userPreference != null )
				{
					// Shards are read with the one-argument getString, while initializeBatchParams
					// passes an explicit null default.
					Config.USER_SHARD = _userPreference.getString( "kiwi_user_shard_007" ); 
					Config.USER_SOCIAL_SHARD = _userPreference.getString( "kiwi_social_user_shard_007" );
					Config.DEVICE_ID = _userPreference.getDeviceId();
					_userPreference.put( "user_id", _userID );
					_userPreference.put( "events_server_url", _eventsServerURL );
				}
				
				// The log path is the external storage directory, then LOG_DIR, then the package
				// name, and mkdirs runs only when the directory is missing. Any exception in this
				// try, including one from the preference reads above, goes to the shared catch and
				// skips the rest of the block.
				if( _logToFile == true )
				{
					String logPathDir = Environment.getExternalStorageDirectory().toString() + "/LOG_DIR";
					File logDir = new File(logPathDir);
					if (!logDir.exists()) 
					{
						logDir.mkdirs();
					}
					String logPathFile = logPathDir + "/" + Config.PACKAGE_NAME;
					com.draviria.Log.Log.enableFileLogging( logPathFile );			
					Config.LOG_FILE_PATH = logPathFile;
				}
			}
			catch(Exception e)
			{
				com.draviria.Log.Log.e("EVENT-MANAGER", "Unable to open file for writing logs" );
				e.printStackTrace();		
			}
		}
		else
		{
			// Outside Android mode the preference is dereferenced without a check, so a non-null
			// preference is required here.
			Config.DEVICE_ID = _userPreference.getDeviceId();
		    Config.DEVICE_DETAILS = "desktop";
		}
		
        if( Config.INIT_COMPLETE == true )
        {
            return;
        }
        // This is reached only by the call that completes the first initialization. Later calls
        // return above, leaving the log level and the stored preference unchanged.
        recordIfUserIsRoot(_userPreference, anObject);
		com.draviria.Log.Log.setLogLevel( _loglevel );
		if( enableEvent == true )
		{
        	EventManager.init();
        }
        userPreferences = _userPreference;
        Config.INIT_COMPLETE = true;
	}
	
	/**
	 * Refreshes the user id, shards and device id without touching the rest of the setup. With a
	 * null preference, even the user id is left unchanged.
	 */
	public static void initializeBatchParams( UserPreference _userPreference , String _userID)
	{
		if( _userPreference != null )
		{
			Config.USER_ID = _userID;
			Config.USER_SHARD = _userPreference.getString( "kiwi_user_shard_007", null );
			Config.USER_SOCIAL_SHARD = _userPreference.getString( "kiwi_social_user_shard_007", null );
			Config.DEVICE_ID = _userPreference.getDeviceId();
		}
	}
	
	/**
	 * Acts only under the V2 scheme: the device id becomes the URL key and is saved under
	 * "url_device_id". Otherwise nothing changes.
	 */
	public static void resetSecurityKey( UserPreference userPreference )
	{
	    if( Config.NEW_SECURITY_V2 == true )
	    {
	        Config.URL_SECURITY_KEY = userPreference.getDeviceId();
	        userPreference.put( "url_device_id", Config.URL_SECURITY_KEY );
	    }
	}
	
	/**
	 * Stores the scheme flag and keeps the key only for V2. Turning V2 off clears any key set
	 * earlier.
	 */
	public static void initializeSecurityKey( String securityKey , boolean newSecurityV2)
	{
	    Config.NEW_SECURITY_V2 = newSecurityV2;
	    if( Config.NEW_SECURITY_V2 == true )
	    {
	        Config.URL_SECURITY_KEY = securityKey;
	    }
	    else
	    {
	    	Config.URL_SECURITY_KEY = null;
	    }
	}
	
	/**
	 * Runs a fresh check only when more than Config.ROOT_USER_CHECK_INTERVAL milliseconds have
	 * passed since the stored time. With no stored time, the "0" default makes the elapsed time
	 * the full epoch time, so a first call checks whenever the interval is below that. Between
	 * checks the stored flag is reused. The whole method is skipped for a null preference or in
	 * desktop mode.
	 */
	public static void recordIfUserIsRoot( UserPreference userPreference, Object anObject )
	{
		if( userPreference != null && Config.MODE != Config.RunningMode.DESKTOP )
		{
			// Both stored values are parsed as numbers, so a non-numeric stored string throws
			// NumberFormatException out of this method.
			long lastCheckTime = Long.parseLong( userPreference.getString( Config.ROOT_USER_LAST_CHECK_TIME, "0" ) );
			int potentialHacker = Integer.parseInt( userPreference.getString( Config.POTENTIAL_HACKER, "0" ) );
			long diff = System.currentTimeMillis() - lastCheckTime;
			if( diff > Config.ROOT_USER_CHECK_INTERVAL )
			{
				// A purchase-token flag is set by billing, not by this check, so it is kept.
				if( potentialHacker != PotentialHacker.PURCHASE_TOKEN.ordinal() )
					potentialHacker = 0;
				Root rootUser = new Root();
				if( rootUser.isDeviceRooted() )
				{
					// Later checks override earlier ones: a root result replaces a kept
					// purchase-token flag, and a Freedom package found below replaces a root flag.
					potentialHacker = PotentialHacker.ROOT_USER.ordinal();
				}

				//-- FREEDOM CHECK --START//
				if( anObject != null )
				{
					// anObject must be a Context here, because any other non-null type throws
					// ClassCastException. Package names are compared ignoring case, and the loop
					// stops at the first match.
					Context context = (Context)anObject;
					List<PackageInfo> pList = context.getPackageManager().getInstalledPackages( 0 );
					for ( PackageInfo pInfo : pList ) 
					{
						if( pInfo.packageName.equalsIgnoreCase( Config.FREEDOM_APP ) == true )
						{				
							potentialHacker = PotentialHacker.FREEDOM_USER.ordinal();
							break;
						}
					}
				}
				//-- FREEDOM CHECK --END//
				System.out.println("diff Potential Hacker value "+potentialHacker);
				// The time and flag are saved only when a check actually ran. A check that finds
				// nothing clears an earlier root or Freedom flag.
				userPreference.put( Config.ROOT_USER_LAST_CHECK_TIME, "" + System.currentTimeMillis() );
				userPreference.put( Config.POTENTIAL_HACKER, "" + potentialHacker );
			}
			
			// The flag is logged whether or not a check ran. For example, a stored ROOT_USER
			// ordinal with no check due is still logged with Config.USER_ID on every call.
			if( potentialHacker != 0)
			{
				EventManager.logMarkHackerEvent( Config.USER_ID, potentialHacker );
			}
		}
	}
			
	/**
	 * The manufacturer is URL-encoded with ISO-8859-1. The model below instead has each non-word
	 * character replaced by an underscore.
	 */
	public static String getDeviceManufacturerDetails() {
		return encodeForURL( android.os.Build.MANUFACTURER );
	}

	public static String getDeviceModel() {
		return oldEncodeForURL( android.os.Build.MODEL );
	}

	public static int getSdkVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}
	
	public static String getReleaseVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	
	/**
	 * Copies the five utm values, URL-encoded, from the app's "<package>.app_data" shared
	 * preferences into prefs. It returns early when no utm_source is stored and this is not the
	 * first play. On a first play it copies anyway, so an absent utm_source is saved as "organic"
	 * through the getString default.
	 */
	private static void setReferrerDetails( Context context, UserPreference prefs, boolean isFirstPlay )
	{
		String sharedPrefsTag = context.getPackageName() + ".app_data"; 
		SharedPreferences settings = context.getSharedPreferences(sharedPrefsTag, Context.MODE_PRIVATE);
		String traffic = settings.getString("utm_source", "");
		if( ( traffic == null || traffic.equals( "" ) == true ) && isFirstPlay == false )
		{
			return;
		}

		if( traffic == null || traffic.equals( "" ) == true )
			traffic = "organic";
		
		prefs.put( "utm_source", encodeForURL( settings.getString("utm_source", "organic" ) ) );
		prefs.put( "utm_campaign", encodeForURL( settings.getString("utm_campaign", "" ) ) );
		prefs.put( "utm_medium", encodeForURL( settings.getString("utm_medium", "" ) ) );
		prefs.put( "utm_content", encodeForURL( settings.getString("utm_content", "" ) ) );
		prefs.put( "utm_other", encodeForURL( settings.getString("utm_other", "" ) ) );
	}
	
	/**
	 * Returns the active network's type name, joined to its subtype name by an underscore when the
	 * subtype is not empty, then URL-encoded. For example, type "MOBILE" with subtype "LTE" gives
	 * "MOBILE_LTE". It returns "none" without an active network and "unknown" if the lookup
	 * throws.
	 */
	public static String getConnectionDetails(Context context) {
		String connectionDetails = "unknown";

		try {
			ConnectivityManager connManger = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWifi = connManger.getActiveNetworkInfo();
			if (mWifi == null)
				return "none";

			if (mWifi.getSubtypeName().equals("") == true)
				connectionDetails = mWifi.getTypeName();
			else
				connectionDetails = mWifi.getTypeName() + "_"
						+ mWifi.getSubtypeName();
			connectionDetails = encodeForURL(connectionDetails);
		} catch (Exception e) {
		}

		return connectionDetails;
	}
	
	/*
	 * Reads the referrer details stored in the app's shared preferences.
	 * Without a context, every detail is set to "desktop".
	 */
	public static Map<String, String> getReferrerDetailsFromCommonPrefs( Object anObject ) 
	{
		Map<String, String> referrerDetails = new HashMap<String, String>();
		if( anObject != null )
		{
			Context context = (Context)anObject;

			String sharedPrefsTag = context.getPackageName() + ".app_data"; 
			
			SharedPreferences settings = context.getSharedPreferences(sharedPrefsTag, Context.MODE_PRIVATE);
	
			// Unlike setReferrerDetails, these values are read whether or not utm_source is
			// stored, and an absent source reads as "organic".
			referrerDetails.put( "utm_source", encodeForURL( settings.getString("utm_source", "organic" ) ) );
			referrerDetails.put( "utm_campaign", encodeForURL( settings.getString("utm_campaign", "" ) ) );
			referrerDetails.put( "utm_medium", encodeForURL( settings.getString("utm_medium", "" ) ) );
			referrerDetails.put( "utm_content", encodeForURL( settings.getString("utm_content", "" ) ) );
			referrerDetails.put( "utm_other", encodeForURL( settings.getString("utm_other", "" ) ) );
		}
		else
		{
			referrerDetails.put( "utm_source", "desktop" );
			referrerDetails.put( "utm_campaign", "desktop" );
			referrerDetails.put( "utm_medium", "desktop" );
			referrerDetails.put( "utm_content", "desktop" );
			referrerDetails.put( "utm_other", "desktop" );
		}
		
		return referrerDetails;		
	}
	
	
	
	/**
	 * Uses the same lookup as getConnectionDetails but returns only the type name, without URL
	 * encoding.
	 */
	public static String getConnectionType(Context context) {
		String connectionType = "unknown";

		try {
			ConnectivityManager connManger = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWifi = connManger.getActiveNetworkInfo();
			if (mWifi == null)
				return "none";

			connectionType = mWifi.getTypeName();
		} catch (Exception e) {
		}

		return connectionType;
	}

	/**
	 * Returns only the subtype name, URL-encoded. An empty subtype gives an empty string through
	 * encodeForURL.
	 */
	public static String getConnectionSubtype(Context context) {
		String connectionType = "unknown";

		try {
			ConnectivityManager connManger = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWifi = connManger.getActiveNetworkInfo();
			if (mWifi == null)
				return "none";

			connectionType = mWifi.getSubtypeName();
			connectionType = encodeForURL(connectionType);
		} catch (Exception e) {
		}

		return connectionType;
	}

	/**
	 * Returns the versionName from the package info, or an empty string when the lookup throws.
	 */
	public static String getAppVersion(Context context) {
		String version = "";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	public static boolean isTablet(Context context) 
	{
		// Masks out the screen-size bits and compares them with the LARGE constant. Since the size
		// values rise from small to xlarge, both large and xlarge layouts count as tablets.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Returns "unknown" for a null context or when PrimaryEmailAccount returns no address.
	 */
	public static String getMailId( Context context )
	{
		if( context == null )
		{
			return "unknown";
		}

		String email = PrimaryEmailAccount.getPrimaryEmailAccount(context);

		if (email != null) 
		{
			return email;
		}
		return "unknown";
	}

	public static String getAndroidID( Context context)
	{
		// A null Android ID gives "unknown". Otherwise each non-word character becomes an
		// underscore.
		String androidid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); 
		
        if( androidid == null )
        	return "unknown";
        
        return oldEncodeForURL( androidid);
	}
	
	public static String getCountryCode(Context context)
	{
		// Upper-cases the network country ISO code with the default locale, unlike the toUpperCase
		// helper below. An empty or null code falls back to "US".
		String countrycode = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
 		if(countrycode != null && !countrycode.equals(""))
 		{
 			countrycode = countrycode.toUpperCase();
 		}
 		else
 			countrycode = "US";
 		
		return countrycode; 
	}
	
	/**
	 * Reads the MAC address from the current Wi-Fi connection info and prints it to standard
	 * output before returning it.
	 */
	public static String getMacAddr(Context context) 
	{
		String mac;
		WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInf = wifiMan.getConnectionInfo();
		mac = wifiInf.getMacAddress();
		System.out.println("MAC ADDR::" + mac);
		return mac;		
	}
	
	/**
	 * getAndroidID has already replaced every non-word character, so this second oldEncodeForURL
	 * leaves the value unchanged. "unknown" also passes through as is.
	 */
	public static String getDeviceId(Context context) 
	{
		String dev = getAndroidID(context);
		return oldEncodeForURL( dev);
	}

	/**
	 * Captures the printStackTrace output in a string. Any exception while doing so returns the
	 * fixed text "Bad stackToString".
	 */
	public static String stackToString(Throwable e) {
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			return sw.toString();
		} catch (Exception err)
		{
			return "Bad stackToString";
		}
	}
	
	/**
	 * Returns "unknown" for a null context. An empty operator name gives an empty string through
	 * encodeForURL.
	 */
	public static String getCarrierDetails(Context context)
	{
		if( context == null )
		{
			return "unknown";
		}

		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String op = manager.getNetworkOperatorName();
		return encodeForURL(op);
	}
	
	/*
	 * Marks the user as a payer and stores the payer flag in preferences.
	 */
	public static void setIsPayer(UserPreference prefs)
	{
		// Config.IS_PAYER is set even when prefs is null. In that case the payer state holds for
		// this process but is not saved.
		Config.IS_PAYER = "1";
		if(prefs!=null)
		{
			prefs.put("payer_flag", "1");
		}
		
	}
	
	/*
	 * Stores the user level in preferences.
	 */
	public static void setLevel(int level, UserPreference prefs)
	{
		if(prefs!=null)
		{
			prefs.put("level", ""+level);
		}
	}
	
	public static void setGameStartTime(UserPreference prefs, int sessionStartTime)
	{
		if(prefs != null)
		{
			prefs.put("appStartTime", ""+sessionStartTime);
			Log.d(TAG,"Setting session start time : "+sessionStartTime);
		}
	}

	/***
	 * Same as Utilities.logEvent, but runs on a background thread
	 * and adds the user shard details to the parameters.
	 */
	public static void logEventInThread( final List<Utility.StringPair> nvp, final String EVENTS_SERVER_URL )
	{
		// The list passed in is changed in place: shard pairs are appended and null values
		// replaced before posting, so the caller's list grows on each call. Shards come from
		// Config when set and otherwise from the preference instance.
		new Thread(){
			public void run()
			{
				UserPreference pref = AndroidUserPreference.getInstance(false ,null );
				if(Config.USER_SHARD != null)
				{
					nvp.add( new Utility.StringPair( "user_shard" , Config.USER_SHARD ) );
					nvp.add( new Utility.StringPair( "user_social_shard" , Config.USER_SOCIAL_SHARD ) );
				}
				else
					if( pref != null )
					{
						nvp.add( new Utility.StringPair( "user_shard" ,pref.getString( "kiwi_user_shard_007" ) ) );
						nvp.add( new Utility.StringPair( "user_social_shard" ,pref.getString( "kiwi_social_user_shard_007" ) ) );	
					}
				
				Map<String,String> params = new HashMap<String, String>();
				for (Utility.StringPair pair : nvp) {
					// Null values are overwritten with empty strings on the pair itself, so the
					// posted list carries no null values.
					if (pair.second == null) {
						pair.second = "";
					}
					params.put(pair.first, pair.second);
				}
		   		// Up to five attempts, 30 s apart, until the server takes the event.
		   		for( int i = 0; i< 5; i++)
		   		{
		   			if (LogSender.post(EVENTS_SERVER_URL, nvp))
		   				break;
		   			try {
						// The sleep follows each failed post, including the fifth, so five
						// failures hold this thread for about 150 seconds. An interruption is
						// printed and the loop continues.
						Thread.sleep(30000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
		   		}
			}
		}.start(); 		
	}
	

	/**
	 * Posts once on the caller's thread, with no retry. Any exception is printed and not rethrown.
	 */
	public static void logEvent(List<Utility.StringPair> nvp, String EVENTS_SERVER_URL)
	{
		try
		{
			Map<String,String> params = new HashMap<String, String>();
			for (Utility.StringPair pair : nvp) {
				params.put(pair.first, pair.second);
			}
			LogSender.post(EVENTS_SERVER_URL, nvp);
		}
		catch(Exception e ) 
		{
			e.printStackTrace();
		}	
	}

	public static void setMaxSyncRetries(int retry)
	{
		Config.MAX_SYNC_RETRIES = retry;
	}
	
	public static void setRetryInterval(int retryinterval)
	{
		Config.RETRY_INTERVAL = retryinterval;
	}
	
	/**
	 * Null and empty input both give an empty string. For example, "Wi Fi/5" becomes "Wi+Fi%2F5":
	 * spaces turn into "+" and reserved characters into %XX. oldEncodeForURL is used only if the
	 * charset is unsupported.
	 */
	public static String encodeForURL(String input) 
	{
		if(input == null || input.equals("") == true)
			return "";
		
		try 
		{
			return URLEncoder.encode(input, "ISO-8859-1");
		} 
		catch (UnsupportedEncodingException e) 
		{			
			return oldEncodeForURL( input );
		}
	}

	/**
	 * Replaces each character other than a letter, digit or underscore with "_". For example,
	 * "SM-G 9" becomes "SM_G_9". A null input throws, because the matcher needs text.
	 */
	public static String oldEncodeForURL(String input) 
	{
		java.util.regex.Pattern p = Pattern.compile("\\W");
		StringBuffer sb = new StringBuffer();
		java.util.regex.Matcher m = p.matcher(input);
	    while (m.find()) 
	    {
	        m.appendReplacement(sb, "_");
	    }
	    m.appendTail(sb);		
	    return sb.toString();				
	}
	
	/**
	 * Locale.ENGLISH keeps the case mapping independent of the device locale, so "i" always maps
	 * to "I". A null input passes through as null.
	 */
	public static String toUpperCase(String str)
	{
		if(str == null)
		{
			return null;
		}
		return str.toUpperCase(Locale.ENGLISH);
	}
	
	public static String toLowerCase(String str)
	{
		if(str == null)
		{
			return null;
		}
		return str.toLowerCase(Locale.ENGLISH);
	}

	/**
	 * Returns the first package that handles the HOME intent and is not this app. It returns null
	 * when the context is null or no other home handler exists.
	 */
	public static String getHomeScreenPkg(Context context)
	{
		if(context != null)
		{
			Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
			
			List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
			for(ResolveInfo info : resolveInfos)
			{
				if(!context.getPackageName().equals(info.activityInfo.packageName))
				{
					return info.activityInfo.packageName;
				}
			}
		}
		return null;
	}
	
	/**
	 * Falls back to 10 without a preference and raises any value below 10 to 10. For example, 4
	 * gives 10 and 25 stays 25.
	 */
	public static int getAppMetricSampleSize()
	{
		int appMetricSampleSize = userPreferences == null ? 10 : userPreferences.appMetricSampleSize();
		appMetricSampleSize = (appMetricSampleSize < 10) ? 10 : appMetricSampleSize;
		
		return appMetricSampleSize;
	}

	public static void initializeFriendVisitParams(String _fUserID, String _fBatchProcessUrl)
	{
		Config.FRIEND_USER_ID = _fUserID;
		Config.FRIEND_BATCH_PROCESS_URL = _fBatchProcessUrl;
	}

	public static void initializeSecurityUrl(String securityUrl) 
	{
		Config.SECURITY_KEY_VERIFIER_URL = securityUrl;
	}
	
	public static void setUserInfo(IUserInfo _userInfo)
	{
		userInfo = _userInfo;		
	}
	
	public static IUserInfo getUserInfo()
	{
		return userInfo;
	}
	
	public static IGameInfo getGameInfo()
	{
		return gameInfo;
	}

	public static void setGameInfo(IGameInfo _gameInfo)
	{
		gameInfo = _gameInfo;
	}

	public static String getGoogleAdId(Context _ctx) {
		return AndroidUtilities.getGoogleAdId(_ctx);
	}

	public static String getGooglePlayServicesVersion() {
		return AndroidUtilities.getGooglePlayServicesVersion();
	}

	public static boolean getIsLimitedTrackingEnabled(Context _ctx) {
		return AndroidUtilities.getIsLimitedTrackingEnabled(_ctx);
	}

	/**
	 * Reads through the static preference, so setUserPreferences or a completed
	 * initializeKiwiLibrary must come first. A missing key gives an empty string.
	 */
	public static String getUserPrivateKey() 
	{
		return getUserPreferences().getString(Config.SECURITY_V3_USER_PRIVATE_KEY_NAME, "");
	}

	public static void saveUserPrivateKey(String pk) 
	{
		getUserPreferences().put(Config.SECURITY_V3_USER_PRIVATE_KEY_NAME, pk);
	}

	/**
	 * A missing class is logged and printed, and the previous Constants value stays in place.
	 */
	public static void setNotificationDissmedClass(String className ) 
	{
		try
        {
			Constants.GAME_NOTIFICATION_DISSMED_CLASS_NAME = Class.forName( className );
		} catch (ClassNotFoundException e) 
		{
			Log.d(TAG, "Could not found the class with name :"+className);
			e.printStackTrace();
		}
    }

	public static void setGameName(String name ) 
	{
		Constants.GAME_NAME = name;
    }
	
}
