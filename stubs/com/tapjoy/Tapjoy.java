// Stand-in for the Tapjoy SDK's com.tapjoy.Tapjoy. This build never connects to Tapjoy; the user
// id and the completed actions are logged.
package com.tapjoy;

import android.util.Log;

public class Tapjoy {
	private static final String TAG = "Tapjoy";

	public static boolean isConnected() {
		return false;
	}

	public static void setUserID(String userId) {
		Log.i(TAG, "user id " + userId);
	}

	public static void actionComplete(String actionId) {
		Log.i(TAG, "action complete " + actionId);
	}
}
