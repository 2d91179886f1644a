package com.draviria.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.draviria.backend.Utility;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Device details that come from Google Play services. A value that can't be had is reported as
 * "NOTFOUND_" and the reason, which makes AndroidUserPreference look it up again later.
 */
public class AndroidUtilities {

	private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";

	/** Blocks while Play services is asked, so it is called off the UI thread. */
	public static String getGoogleAdId(Context ctx) {
		try {
			AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(ctx);
			if (info == null || info.getId() == null) {
				return "NOTFOUND_NO_ID";
			}
			return info.getId();
		} catch (Exception e) {
			return "NOTFOUND_" + e.getClass().getSimpleName();
		}
	}

	public static boolean getIsLimitedTrackingEnabled(Context ctx) {
		try {
			AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(ctx);
			return info != null && info.isLimitAdTrackingEnabled();
		} catch (Exception e) {
			return false;
		}
	}

	/** The version of the installed Play services app, read with the context given to Utility. */
	public static String getGooglePlayServicesVersion() {
		Context ctx = Utility.androidContext;
		if (ctx == null) {
			return "NOTFOUND_NO_CONTEXT";
		}
		try {
			return ctx.getPackageManager().getPackageInfo(PLAY_SERVICES_PACKAGE, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "NOTFOUND_NOT_INSTALLED";
		}
	}
}
