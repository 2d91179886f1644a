// Stand-in for the MobileAppTracker (TUNE) SDK's com.mobileapptracker.MobileAppTracker. Nothing is
// sent to any tracking server: the settings are kept and each measured session/action is logged.
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class MobileAppTracker {
	private static final String TAG = "MobileAppTracker";
	private static MobileAppTracker instance;

	private final String advertiserId;
	private String userId;
	private int eventLevel;
	private boolean existingUser;

	private MobileAppTracker(String advertiserId) {
		this.advertiserId = advertiserId;
	}

	/**
	 * The conversion key is ignored; the SDK needs it, with the advertiser id, to send
	 * measurements.
	 */
	public static synchronized MobileAppTracker init(Context context, String advertiserId, String conversionKey) {
		instance = new MobileAppTracker(advertiserId);
		Log.i(TAG, "init for advertiser " + advertiserId);
		return instance;
	}

	public static synchronized MobileAppTracker getInstance() {
		return instance;
	}

	public void setReferralSources(Activity activity) {
		Log.i(TAG, "referral source " + activity.getCallingPackage());
	}

	public void setUserEmail(String userEmail) {
		Log.i(TAG, "user email (hashed) " + userEmail);
	}

	public void setDebugMode(boolean debug) {
		Log.i(TAG, "debug mode " + debug);
	}

	/**
	 * Only logged, while in the SDK it lets repeated measurements be recorded.
	 */
	public void setAllowDuplicates(boolean allow) {
		Log.i(TAG, "allow duplicates " + allow);
	}

	public void setGoogleAdvertisingId(String adId, boolean isLATEnabled) {
		Log.i(TAG, "advertising id " + adId + " limit tracking " + isLATEnabled);
	}

	public void setAndroidId(String androidId) {
		Log.i(TAG, "android id " + androidId);
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setExistingUser(boolean existing) {
		this.existingUser = existing;
	}

	public void setEventLevel(int level) {
		this.eventLevel = level;
	}

	public void measureSession() {
		Log.i(TAG, "session: advertiser " + advertiserId + " user " + userId + (existingUser ? " (existing user)" : ""));
	}

	public void measureAction(String eventName) {
		Log.i(TAG, "action " + eventName + ": user " + userId + " level " + eventLevel);
	}
}
