/*
 * Keeps an Android context and a fixed payload prefix for Tapjoy events; showTapjoyAds always
 * answers false, and setIAPFlag builds a segment table holding the IAP flag and a connect-flag
 * table holding the debug logging switch.
 */
package com.draviria.animaltown.tapjoy;

import android.content.Context;

import com.draviria.animaltown.Config;

import java.util.Hashtable;

public class AndroidTapjoyEvents {
	public static boolean isContentAvailable = false;
	
	Context ctx = null;
	String devPayLoad = "tapjoy_direct_play|||";
	
	public AndroidTapjoyEvents(Context ctx) {
		this.ctx = ctx;
	}
	
	public void sendEvent(String name, String value) {
	
	}

	public void setIAPFlag(boolean isIAPped) {
		Hashtable<String,Object> connectFlags = new Hashtable<String,Object>();
		Hashtable<String,Object> segments = new Hashtable<String,Object>();
		segments.put("iap", isIAPped);
		connectFlags.put("TJC_OPTION_ENABLE_LOGGING", Config.DEBUG);
	}
	
	public boolean showTapjoyAds() {
		return false;
	}

}
