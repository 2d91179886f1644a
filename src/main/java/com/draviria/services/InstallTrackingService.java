/*
 * Handles an install intent in three fixed steps. It loads the server URL and flags from the build
 * properties, then parses the install referrer out of the intent extras into utm fields and saves
 * them to the package's ".app_data" SharedPreferences. Finally it sends two install events through
 * EventManager with those fields. The order matters: initEnvConfig sets Constants.REFERRER_KEY,
 * which processAndModifyIntent uses for its lookup, and both senders read the fields that parsing
 * filled. The fb fields are passed on with the values they already hold.
 */
package com.draviria.services;

import android.app.IntentService;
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class InstallTrackingService extends IntentService {
	
	private Context context;
	private static final String TAG = InstallTrackingService.class.getName();
	/**
	 * The "unknown" default also triggers the ad-network suffix lookup in processAndModifyIntent
	 * when no source could be parsed.
	 */
	String utmSource = "unknown";
	String utmCampaign = "";
	String utmMedium = "";
	String utmContent = "";
	String utmOther = "";
	
	/**
	 * Both URLs are overwritten by initEnvConfig before either event is sent.
	 */
	String baseServerUrl = "http://qa.server.example/at/";
	String eventServerUrl = "http://qa.server.example/at//clientevents";	
	boolean googleAppStore = false;
	boolean sendAppsData = false;
	String fbAttributionId = "";
	
	String fbAPIUrl = "";
	String fbResponse;
	String fbAccessToken = "";
	String fbAppKey = "";
	
	String fbEvent = "MOBILE_APP_INSTALL";
	boolean isFBInstall = false;
	String fbCampaign;
	String fbMedium;
	int fbResponseCode;
	String fbResponseStr = "";
	boolean isFbApiCallMade = false;
		
	
	public InstallTrackingService() {
		super("InstallTrackingService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		context = getApplicationContext();
		
		initEnvConfig(context);

		processAndModifyIntent(context, intent);
	
		sendAppInstallEvent(context);
	
		sendFBAppInstallDetailsEvent(context);
	}
	
	private void initEnvConfig(Context context){
	
		BuildEnvHelper buildEnvHelper = new BuildEnvHelper("data/buildenv.properties", context);
					
		baseServerUrl = buildEnvHelper.getServerBaseUrl();
		if(Config.NEW_SECURITY_V3)
			baseServerUrl = baseServerUrl.replaceFirst("http://", "https://");
		
		// The locale extension becomes the query string of the events endpoint.
		eventServerUrl = baseServerUrl + "/clientevents?" + IntlUtils.getLocaleExt();
				
		// Overwrites the global referrer key on every intent; the referrer string is then read
		// from the extras under this key.
		Constants.REFERRER_KEY = buildEnvHelper.getProperty("referrer_key"); 
		googleAppStore = buildEnvHelper.isGoogleBuild();
		sendAppsData = buildEnvHelper.sendAppsDataEnabled();

	}
	
	public Intent processAndModifyIntent(Context context, Intent intent){
		final SharedPreferences preferences = context.getSharedPreferences(context.getPackageName() + ".app_data", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preferences.edit();	
		String referrerString = "";
		try {		
			Bundle extras = intent.getExtras();
			// The raw extras are committed before any parsing, so they stay saved even if a later
			// step throws.
			recordRawIntentExtras(extras, editor);
			editor.commit();
			// A null Bundle makes this call throw, which lands in the outer catch and records
			// "unknown" as the source.
			referrerString = extras.getString(Constants.REFERRER_KEY);
			if (referrerString != null) {
				try {
					recordReferrerIntent(context, intent, intent, editor, referrerString);
				} catch (Exception e) {
					// A referrer without utm_source makes recordReferrerIntent throw. This catch
					// then stores "unknown" together with a dump of every extra and the stack
					// trace under intent_exception.
					utmSource = "unknown";
					String exception_string = "INTENT RECEIVED: ";
					if (extras != null) {
						for (String key : extras.keySet()) {
							exception_string += key + ":" + extras.getString(key) + "__";
						}
						exception_string += "\n Exception stacktrace: \n" + Utilities.stackToString(e);
					}
					editor.putString("utm_source", utmSource);
					editor.putString("intent_exception", exception_string);
					editor.commit();
				}
			}
		} catch (Exception e) {
			utmSource = "unknown";			
			String exception_string = "Received intent but could not parse :" + Constants.REFERRER_KEY;
			exception_string += "\nException stacktrace : \n" + Utilities.stackToString(e);
			editor.putString("utm_source", utmSource);
			editor.putString("intent_exception", exception_string);
			editor.commit();
		}
		if(utmSource == null){
			utmSource = "unknown";
		}
		
		// Appends the first matching ad network, so a referrer that contains the network name n
		// produces "unknown_n"; with no match the value stays "unknown".
		if("unknown".equalsIgnoreCase(utmSource) && referrerString != null) {
			utmSource = "unknown" + getKnownSourceFromReferrer(referrerString);
			editor.putString("utm_source", utmSource);
			editor.commit();
		}

		return intent;
	}
	
	/**
	 * Matching ignores case, and the first entry in the array order wins; any exception yields an
	 * empty suffix.
	 */
	private String getKnownSourceFromReferrer(String referrerString) {
		try {
			referrerString = referrerString.toLowerCase();
			String[] adnetworkArr = Constants.adnetworkArr;
			for(String s : adnetworkArr) {
				String adnetwork = s.toLowerCase();
				if(referrerString.contains(adnetwork)) {
					return "_" + adnetwork;
				}
			}
		} catch(Exception e) {
		}
		return "";
	}
	
	/**
	 * Builds one "key:value__" segment per non-null key; for example, referrer="a=b" gives
	 * "referrer:a=b__". Bundle.getString returns null for a non-String value, which appears as
	 * "key:null". The local name hides the field, which is set from it at the end.
	 */
	private void recordRawIntentExtras(Bundle extras, SharedPreferences.Editor editor) {
		String utmOther = "";
		if (extras != null) {
			Set<String> keySet = extras.keySet();
			for (String key : keySet) {
				if(key == null) continue;
				String value = extras.getString(key);
				utmOther += key + ":" + value + "__";
			}
		}
		editor.putString("utm_other", utmOther);
		this.utmOther = utmOther;
	}
	
	/**
	 * Splits the referrer on "&" and each pair on "=", keeping only the first value after the
	 * name. For example, "utm_source=Foo&utm_medium=cpc&junk&x=" stores source "foo" and medium
	 * "cpc", and records "junk:x:" as unknown, because "x=" splits to a single element.
	 */
	public void recordReferrerIntent(Context context, Intent origIntent, Intent intent, SharedPreferences.Editor editor, String referrerString){
		Map<String, String> utm = new HashMap<String, String>();
		String unknownParams = "";
		boolean unknownParamsFlag = false;
		
		// A malformed pair is noted in unknownParams and skipped
		try  {
			String[] nameValuePairs = referrerString.split("&");
			for (String nameValuePair : nameValuePairs) {
				String[] nameValue = nameValuePair.split("=");
				if (nameValue == null || nameValue.length <= 1) {
					unknownParamsFlag = true;
					unknownParams += nameValue[0] + ":";
					continue;
				}
				utm.put(nameValue[0], nameValue[1]);
			}
		} catch(Exception e) {
			Log.d("Intent Receiver", "Error in parsing referrel string" );
		}
		
		utm.get("utm_source").equals("tapjoy");
		
		// A missing utm_source throws here and reaches the caller's catch. Only the source is
		// lowercased. A null value for the other keys removes that preference, since putString
		// with null acts as remove.
		editor.putString("utm_source", utm.get("utm_source").toLowerCase());
		editor.putString("utm_medium", utm.get("utm_medium"));
		editor.putString("utm_content", utm.get("utm_content"));
		editor.putString("utm_campaign", utm.get("utm_campaign"));		

		utmSource = utm.get("utm_source").toLowerCase();
		utmCampaign = utm.get("utm_campaign");
		utmContent = utm.get("utm_content");
		utmMedium = utm.get("utm_medium");
		Log.d("Intent Receiver", "Received referrer intent");
	
		
		if (unknownParamsFlag) {
			String exception_string = "Unknown parameters while parsing admob/adwords intent : \n" + unknownParams;
			editor.putString("intent_exception", exception_string);
		}
		// commit writes synchronously on this worker thread, so the preferences are on disk before
		// the events are sent.
		editor.commit();
		
	}
	
	public void sendAppInstallEvent(Context context){

		try {
			EventManager.init();
			EventManager.logAppInstallEvent(context, eventServerUrl, utmSource, utmCampaign, utmMedium, utmContent, utmOther, fbAttributionId, fbAPIUrl, fbAccessToken, fbAppKey, fbEvent, isFBInstall, fbCampaign, fbMedium, isFbApiCallMade, fbResponseCode);
		} catch (Exception e) {
			Log.e("KiwiIntentReceiver", "Error while sending app_install event to the server", e);
		}
	}

	public void sendFBAppInstallDetailsEvent(Context context){
		
		try {
			EventManager.init();
			// Sends the same fields as the install event plus fbResponse; a failure is logged and
			// does not stop the service.
			EventManager.logFBAppInstallDetailsEvent(context, eventServerUrl, utmSource, utmCampaign, utmMedium, utmContent, utmOther, fbAttributionId, fbAPIUrl, fbAccessToken, fbAppKey, fbEvent, isFBInstall, fbCampaign, fbMedium, isFbApiCallMade, fbResponseCode, fbResponse);
		} catch (Exception e) {
			Log.e("KiwiIntentReceiver", "Error while sending app_install event to the server", e);
		}
	}
	
	/**
	 * Appends "\n" after every line read, so the result ends with a newline even if the stream did
	 * not. The stream is closed in finally, and on a read error the text read so far is returned.
	 */
	private static String convertStreamToString(InputStream inputStream) {
	    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
	    StringBuilder stringBuilder = new StringBuilder();
	    String line = null;
	    try {
	        while ((line = reader.readLine()) != null) {
	            stringBuilder.append(line + "\n");
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally {
	        try {
	        	inputStream.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	    return stringBuilder.toString();
	}

}
