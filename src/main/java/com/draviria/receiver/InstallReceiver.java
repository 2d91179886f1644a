/*
 * Handles an install broadcast by loading build-environment settings, then storing the intent's
 * extras and its UTM referrer parameters. They go both into the app's private "<package>.app_data"
 * preferences and into instance fields. Every extra is recorded raw as utm_other. A referrer
 * starting with "utm_" is split into key/value pairs, and a Facebook ad group id is promoted to
 * the campaign. Parse failures are written as utm_source "unknown" plus an intent_exception text,
 * and sendAppInstallEvent reports the held values to the event server.
 */
package com.draviria.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.draviria.Log.Log;
import com.draviria.events.EventManager;
import com.draviria.intl.IntlUtils;
import com.draviria.util.BuildEnvHelper;
import com.draviria.util.Config;
import com.draviria.util.Constants;
import com.draviria.util.Utilities;

import java.util.HashMap;
import java.util.Map;

public class InstallReceiver extends BroadcastReceiver {

	String utmSource = "organic";
	String utmCampaign = "";
	String utmMedium = "";
	String utmContent = "";
	String utmOther = "";

	String baseServerUrl = "https://qa.server.example/at/";
	String eventServerUrl = "https://qa.server.example/at//clientevents";
	String customRClassname = "com.draviria.promotion.CustomR";

	boolean googleAppStore = false;
	boolean sendAppsData = false;
	boolean sendActiveAppsData = false;
	boolean showAds = false;
	boolean isProdEnvironment = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Order matters: initEnvConfig sets Constants.REFERRER_KEY, which processAndModifyIntent
		// then uses to read the referrer extra.
		Log.d("Intent Receiver", "Received Intent");

		// Init of environment info
		initEnvConfig(context);
		// Process the intent received
		processAndModifyIntent(context, intent);
	}


	private void initEnvConfig(Context context) {
		BuildEnvHelper buildEnvHelper = new BuildEnvHelper("data/buildenv.properties", context);
		baseServerUrl = buildEnvHelper.getServerBaseUrl();
		if (Config.NEW_SECURITY_V3)
			baseServerUrl = baseServerUrl.replaceFirst("http://","https://");
		eventServerUrl = baseServerUrl + "/clientevents?" + IntlUtils.getLocaleExt();
		Constants.REFERRER_KEY = buildEnvHelper.getProperty("referrer_key");
		customRClassname = buildEnvHelper.getProperty("custom_r_classname");

		googleAppStore = buildEnvHelper.isGoogleBuild();
		showAds = buildEnvHelper.showAdsEnabled();
		sendAppsData = buildEnvHelper.sendAppsDataEnabled();
		sendActiveAppsData = buildEnvHelper.sendActiveAppsDataEnabled();
		isProdEnvironment = buildEnvHelper.isEnvProduction();
	}

	public void sendAppInstallEvent(Context context) {
		try {
			// Sends the current utm fields and eventServerUrl, so it reports whatever earlier
			// config and referrer processing set; any failure, including in EventManager.init, is
			// logged and not thrown.
			EventManager.init();
			EventManager.logAppInstallEvent(context, eventServerUrl, utmSource, utmCampaign, utmMedium, utmContent, utmOther);
		} catch (Exception e) {
			Log.e("KiwiIntentReceiver", "Error while sending app_install event to the server", e);
		}
	}

	public Intent processAndModifyIntent(Context context, Intent intent) {
		// Store the intent information in the app preferences
		SharedPreferences appData = context.getSharedPreferences(context.getPackageName() + ".app_data", Context.MODE_PRIVATE);
		// One editor is committed after the raw extras, after the referrer and again in each
		// failure path, so earlier writes survive a later exception.
		SharedPreferences.Editor editor = appData.edit();

		try {
			Bundle extras = intent.getExtras();
			recordRawIntentExtras(extras, editor);
			editor.commit();

			// A null extras bundle throws here and lands in the outer catch, which records
			// utm_source "unknown"; referrers not starting with "utm_" are kept only in utm_other.
			String referrerString = extras.getString(Constants.REFERRER_KEY);
			if (referrerString != null && referrerString.startsWith("utm_")) {
				try {
					recordReferrerIntent(context, intent, intent, editor, referrerString);
				} catch (Exception e) {
					// Any failure in referrer parsing, such as a referrer without utm_source, is
					// recorded with a dump of every extra and the stack trace.
					String exceptionString = "INTENT RECEIVED: ";
					if (extras != null) {
						for (String key : extras.keySet()) {
							exceptionString += key + ":" + extras.getString(key) + "__";
						}
						exceptionString += "\n Exception stacktrace: \n" + Utilities.stackToString(e);
					}
					editor.putString("utm_source", "unknown");
					editor.putString("intent_exception", exceptionString);
					editor.commit();
				}
			}

		} catch (Exception e) {
			String exceptionString = "Received intent but could not parse :" + Constants.REFERRER_KEY;
			exceptionString += "\nException stacktrace : \n" + Utilities.stackToString(e);
			editor.putString("utm_source", "unknown");
			editor.putString("intent_exception", exceptionString);
			editor.commit();
		}

		// The intent is returned as received; only preferences and fields change.
		return intent;
	}

	/**
	 * Builds key:value__ for each non-null key, so referrer="utm_source=x" gives
	 * "referrer:utm_source=x__"; a null bundle gives "", and the caller commits the editor.
	 */
	private void recordRawIntentExtras(Bundle extras, SharedPreferences.Editor editor) {
		String exceptionString = "";
		if (extras != null) {
			for (String key : extras.keySet()) {
				if (key != null) {
					exceptionString += key + ":" + extras.getString(key) + "__";
				}
			}
		}
		editor.putString("utm_other", exceptionString);
		utmOther = exceptionString;
	}

	public void recordReferrerIntent(Context context, Intent rawIntent, Intent intent, SharedPreferences.Editor editor, String referrerString) {
		boolean error = false;
		Map<String, String> referrerMap = new HashMap<String, String>();
		String intentString = "";
		try {
			// For "utm_source=apps.facebook.com&adgroup_id=42&foo", both pairs are mapped, error
			// is set, intentString becomes "foo:" and 42 later goes into utm_campaign; text after
			// a second "=" in a pair is dropped.
			String[] referrerArray = referrerString.split("&");
			for (String paramKeyValue : referrerArray) {
				String[] paramKeyValueArray = paramKeyValue.split("=");
				if (paramKeyValueArray != null && paramKeyValueArray.length > 1) {
					referrerMap.put(paramKeyValueArray[0], paramKeyValueArray[1]);
				} else {
					error = true;
					intentString += paramKeyValueArray[0] + ":";
				}
			}
		} catch (Exception e) {
			Log.d("Intent Receiver", "Error in parsing referrel string");
			error = true;
		}

		// A map without utm_source throws here and the caller's catch records utm_source
		// "unknown"; a tapjoy source skips the Facebook campaign rewrite.
		if (!referrerMap.get("utm_source").equals("tapjoy")) {

			if (referrerMap.get("utm_source").equals("apps.facebook.com")) {
				String adgroupId = referrerMap.get("adgroup_id");
				if (adgroupId != null && adgroupId.length() > 0) {
					referrerMap.put("utm_campaign", adgroupId);
				}
			}

		}

		// A key absent from the referrer stores null in both the preference and the field.
		editor.putString("utm_source", referrerMap.get("utm_source"));
		editor.putString("utm_medium", referrerMap.get("utm_medium"));
		editor.putString("utm_content", referrerMap.get("utm_content"));
		editor.putString("utm_campaign", referrerMap.get("utm_campaign"));

		utmSource = referrerMap.get("utm_source");
		utmCampaign = referrerMap.get("utm_campaign");
		utmContent = referrerMap.get("utm_content");
		utmMedium = referrerMap.get("utm_medium");

		Log.d("Intent Receiver", "Received referrer intent");
		if (error) {
			editor.putString("intent_exception", "Unknown parameters while parsing admob/adwords intent : \n" + intentString);
		}
		editor.commit();
	}


}
