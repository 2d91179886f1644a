/*
 * Android implementation of UserPreference. String and boolean values live in one private
 * SharedPreferences file, while device details are read once through Utilities when the object is
 * built and held in fields. One instance is shared through getInstance, which also hands it to
 * User. The advertising id, limit-tracking flag and Play services version are fetched on a
 * background thread whose progress is tracked by two static volatile flags, and getADID waits on
 * those flags. Set-valued preferences, purchase-transaction records, country code and cross-promo
 * entries are not stored here: those methods do nothing or return null or false.
 */
package com.draviria.animaltown.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.user.User;
import com.draviria.social.facebook.FacebookUtility;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.util.HashMap;
import java.util.Random;
import java.util.Set;

public class AndroidUserPreference implements UserPreference{
	public static String SHARED_PREFS_NAME = "generalPreferences";
	private Context context;
	private String packageName;
	private int sdkVersion;	
	private String deviceManufacturer;
	private String deviceModel;
	private String carrierName;
	private String releaseVersion;
	private static AndroidUserPreference userPreference = null;
	private String email;
	private String deviceId;
	private String appVersion;
	private String connectionDetails;
	private String androidId;
	public static String APP_CRASHED = "appcrashed";
	private static String adid;
	private static String googlePlaysServicesVersion;
	private static boolean isLimitTrackEnabled;
	/**
	 * Written by the lookup thread and read by getADID's wait loop on another thread, which is why
	 * it is volatile.
	 */
	private	static volatile boolean isAdIdInitialised;
	private static volatile boolean isAdIdInitialisationStarted;	
	private final static Random rand = new Random();	
	
	public AndroidUserPreference(Context context) {
		this.context = context;
		initializeUserPreferences(context);
		// Starts the advertising id lookup at construction, so later getADID calls find it either
		// running or finished.
		initialiseAdidData(context);
	}
	
	/**
	 * Created instance which store preferences of player.
	 */
	public static synchronized AndroidUserPreference getInstance(boolean clearAllData , Context context) {
		// clearAllData forces a fresh instance that re-reads device details and is registered with
		// User again. The static advertising-id data is kept, because a lookup only starts when no
		// valid id is held and none is already running.
		if (userPreference == null || clearAllData) {
			userPreference = new AndroidUserPreference(context);
			User.setUserPreferences(userPreference);
		}
		return userPreference;
	}
	
	public void put(String key, String value) {
		SharedPreferences.Editor edit = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
		edit.putString(key, value);
		// commit writes synchronously, so the value is on disk when put returns, at the cost of
		// blocking the caller.
		edit.commit();
		EventLogger.PREFERENCES.debug("Added String Pref Value for " + key + " : " + (value==null ? "NULL": value));
	}
	
	public void put(String key, boolean value) {
		SharedPreferences.Editor edit = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
		edit.putBoolean(key, value);
		edit.commit();
		EventLogger.PREFERENCES.debug("Added Boolean Pref Value for " + key + " : " + value);
	}
	
	/**
	 * Does nothing: Set values are never saved, and both getStringSet overloads return null for
	 * any key or default.
	 */
	public void put(String key, Set<String> value) {
	}

	public String getString(String key, String defValue) {
		try {
			SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
			// Read failures are printed and turn into defValue; a value that is found, including
			// null, is logged.
			String value = sharedPreferences.getString(key, defValue);
			EventLogger.PREFERENCES.debug("Pref Value for " + key + " : " + (value==null ? "NULL": value));
			return value;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defValue;
	}
	
	public String getString(String key) {
		return getString(key, null);
	}

	@Override
	public Set<String> getStringSet(String key, Set<String> defValues) {
		return null;
	}

	@Override
	public Set<String> getStringSet(String key) {
		return null;
	}

	public boolean getBoolean(String key, boolean defValue) {
		try {
			SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
			return sharedPreferences.getBoolean(key, defValue);	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defValue;
	}
	
	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	@Override
	public String getPrimaryEmail() {		
		// An address counts as missing when it is null, empty or the "unknown" placeholder.
		if(isValidEmail(email)){
			return email;
		}else{
			// Fall back to the Google account e-mail stored in preferences.
			email = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).getString("googlemail", "unknown");
		}
		// If the preference is absent the result is "unknown", which isValidEmail rejects, so the
		// next call reads the preference again.
		return email;
	}
	
	
	/**
	 * @param email The email to set.
	 */
	public void setEmail(String email) {
		this.email = email;
	}
	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * @param deviceId The deviceId to set.
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getAppVersion() {
		return appVersion;
	}

	/**
	 * @param appVersion The appVersion to set.
	 */
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getConnectionDetails() {
		// Spaces become underscores, so "Mobile Data" becomes "Mobile_Data"; the field must be
		// non-null for replace to run.
		return connectionDetails.replace(" ", "_");
	}

	/**
	 * @param connectionDetails The connectionDetails to set.
	 */
	public void setConnectionDetails(String connectionDetails) {
		this.connectionDetails = connectionDetails;
	}

	/**
	 * @return Returns the packageName.
	 */
	public String getPackageName() {
		return packageName;
	}

	/**
	 * @param packageName The packageName to set.
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * @return Returns the sdkVersion.
	 */
	public int getSdkVersion() {
		return sdkVersion;
	}

	/**
	 * @param sdkVersion The sdkVersion to set.
	 */
	public void setSdkVersion(int sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	/**
	 * @return Returns the deviceManufacturer.
	 */
	public String getDeviceManufacturer() {
		// Uses the same space-to-underscore rewrite, applied on each read, so the stored field
		// keeps its spaces.
		return deviceManufacturer.replace(" ", "_");
	}

	/**
	 * @param deviceManufacturer The deviceManufacturer to set.
	 */
	public void setDeviceManufacturer(String deviceManufacturer) {
		this.deviceManufacturer = deviceManufacturer;
	}

	/**
	 * @return Returns the deviceModel.
	 */
	public String getDeviceModel() {
		return deviceModel.replace(" ", "_");
	}

	/**
	 * @param deviceModel The deviceModel to set.
	 */
	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}
	
	/**
	 * @return Returns the carrierName.
	 */
	public String getCarrierName() {
		return carrierName.replace(" ", "_");
	}

	/**
	 * @param carrierName The carrierName to set.
	 */
	public void setCarrierName(String carrierName) {
		this.carrierName = carrierName;
	}
	
	public String getReferrerDetails(String key) {
		// A missing referrer reads as "organic", and spaces are then turned into underscores.
		return getString(key,"organic").replace(" ", "_");
	}

	public String setReleaseVersion(String releaseVersion) {
		this.releaseVersion = releaseVersion;
		// Stores the argument but returns the platform's release string; initializeUserPreferences
		// ignores that return value.
		return Build.VERSION.RELEASE;
	}

	public String getReleaseVersion() {
		return releaseVersion;
	} 
	
	private void setCountry(String countryCode) {
		put("kiwi_country_name_007", countryCode);
	}
	
	public String getUserLocation() {
		// Reads the key written by setCountry; an unset key gives an empty string.
		return getString("kiwi_country_name_007","").replace(" ","_");
	}
	
	public String getAndroidId() {
		return androidId;
	}

	private void setAndroidId(String androidId) {
		this.androidId = androidId;
	}

	/**
	 * Fills the device fields from Utilities and the context. The constructor calls it, so the
	 * getters reflect the device as it was when this instance was built.
	 */
	public void initializeUserPreferences(Context ctx) {
		setEmail(Utilities.getMailId(ctx));
		setDeviceId(Utilities.getDeviceId(ctx));
		setAppVersion(Utilities.getAppVersion(ctx));
		setConnectionDetails(Utilities.getConnectionDetails(ctx));
		setPackageName(ctx.getApplicationContext().getPackageName());
		setSdkVersion(Utilities.getSdkVersion());
		setReleaseVersion(Utilities.getReleaseVersion());
		setDeviceManufacturer(Utilities.getDeviceManufacturerDetails());
		setDeviceModel(Utilities.getDeviceModel());
		setCarrierName(Utilities.getCarrierDetails(ctx));
		setAndroidId(Utilities.getAndroidID(ctx));	
	}

	public void remove(String key) {
		try {
			SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
			// The contains check skips the editor commit and the log line when the key is absent.
			if(sharedPreferences.contains(key)) {
				SharedPreferences.Editor edit = sharedPreferences.edit();
				edit.remove(key);
				edit.commit();
				EventLogger.PREFERENCES.debug("Removed Pref Value for " + key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getFBAttributionId() {
		try {
			// Any failure here is printed and reported as null.
			return FacebookUtility.getAttributionId(context.getContentResolver());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public boolean clear() {
		try {
			SharedPreferences.Editor edit = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
			// Removes every key in the shared file in one commit; the method returns false either
			// way.
			edit.clear();
			edit.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	public static boolean isValidEmail(String accountEmail)
	{
		return !(accountEmail==null || accountEmail.equals("unknown") || (accountEmail.isEmpty()));
	}
	@Override
	public String getADID() {
		initialiseAdidData(context);
		// Spins on the volatile flag until the lookup thread's finally block sets it, so the call
		// blocks for the whole lookup and returns whatever id was stored, possibly null.
		while(!isAdIdInitialised){
			//busy wait, it will wait until initialisation is complete, once started
		}
		return adid;
	}
	@Override
	public boolean getIsLimitTrackingEnabled() {
		return isLimitTrackEnabled;
	}
	@Override
	public String getGooglePlayServicesVersion() {
		return googlePlaysServicesVersion;
	}
	/**
	 * @param adid the adid to set
	 */
	private static void setADID(String adid) {
		AndroidUserPreference.adid = adid;
	}
	/**
	 * @param isLimitTrackEnabled the isLimitTrackEnabled to set
	 */
	private static void setIsLimitTrackingEnabled(boolean isLimitTrackEnabled) {
		AndroidUserPreference.isLimitTrackEnabled = isLimitTrackEnabled;
	}
	private static void setGooglePlayServicesVersion(
			String googlePlaysServicesVersion) {
		AndroidUserPreference.googlePlaysServicesVersion = googlePlaysServicesVersion;
	}
	@Override
	public int appMetricSampleSize() {
		int sampleSize = 10;
		return sampleSize;
	}
	/**
	 * Synchronized so that two callers cannot both see no lookup running and start two threads.
	 */
	private synchronized static void initialiseAdidData(final Context context) {
		// A lookup already in progress is left alone; callers wait on isAdIdInitialised instead.
		if(isAdIdInitialisationStarted) {				
			return;				
		}
		// A lookup runs only when no id is held or the held id starts with "NOTFOUND_", so such
		// results are retried on a later call.
		if (adid == null || adid.startsWith("NOTFOUND_")) {
			isAdIdInitialisationStarted = true;
			// Reset to false before the thread starts, so getADID waits for this new lookup rather
			// than a previous result.
			isAdIdInitialised = false;		
			Thread googleIdThread = new Thread(new Runnable() {
				@Override
				public void run() {					
					try {
						setADID(Utilities.getGoogleAdId(context));
						setIsLimitTrackingEnabled(Utilities.getIsLimitedTrackingEnabled(context));
						setGooglePlayServicesVersion(Utilities.getGooglePlayServicesVersion());
					} finally {
						// Set in finally so that an exception during the lookup still ends the
						// wait in getADID and lets a later call retry.
						isAdIdInitialised = true;		                    
						isAdIdInitialisationStarted = false;		
					}
				}
			});
			googleIdThread.start();
		}
	}
	@Override
	public void addUnprocessedTransaction(String orderId, String lProductId,
			String lDeveloperPayload, boolean isProcessed, boolean isConsumed,
			String packageName, String purchaseToken, String notificationId,
			long purchaseTime, long nonce) {
		
		
	}
	@Override
	public boolean isPlanPurchaseTransactionEntryExists(String orderId) {
		// Purchase bookkeeping is not stored here: this check answers false and the other
		// transaction methods do nothing.
		return false;
	}
	@Override
	public void removeProcessedTransaction(String orderId) {
		
	}
	
	@Override
	public void updateProcessedTransactionIsConsumed(String orderId,
			boolean isConsumed) {
		
	}
	@Override
	public void updateProcessedTransactionIsProcessed(String orderId,
			boolean isProcessed) {
		
	}

	@Override
	public void showAllPreferences() {
		
	}

	@Override
	public void savePendingUserPreferences() {
	}

	@Override
	public void removeAll() {
		
	}

	@Override
	public String getCountryCode() {
		return null;
	}

	@Override
	public void setCountryCode(String countryCode) {
		
	}

	@Override
	public HashMap<String, String> getAllCrossPromoPreferences() {
		return null;
	}
}
