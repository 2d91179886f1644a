// Stand-in for the ironSource SDK's com.ironsource.mediationsdk.IronSource. This build has no ad
// network: there is no advertiser id, initialising is logged, and no interstitial is ever loaded
// or shown, so the listener is only kept.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class IronSource {
	private static final String TAG = "IronSource";

	public enum AD_UNIT {
		REWARDED_VIDEO, INTERSTITIAL, OFFERWALL, BANNER
	}

	private static InterstitialListener interstitialListener;
	private static String userId;

	public static String getAdvertiserId(Context context) {
		return null;
	}

	public static void setInterstitialListener(InterstitialListener listener) {
		interstitialListener = listener;
	}

	public static void setUserId(String id) {
		userId = id;
	}

	public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
		Log.i(TAG, "init for user " + userId + ": no ad network in this build, no ad will load");
	}
}
