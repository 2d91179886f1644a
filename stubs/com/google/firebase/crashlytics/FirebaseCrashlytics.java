// Stand-in for Firebase Crashlytics' com.google.firebase.crashlytics.FirebaseCrashlytics. Nothing
// is sent anywhere: keys and the user id are logged.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
	private static final String TAG = "Crashlytics";
	private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

	public static FirebaseCrashlytics getInstance() {
		return instance;
	}

	public void setCustomKey(String key, int value) {
		Log.i(TAG, "key " + key + " = " + value);
	}

	public void setUserId(String userId) {
		Log.i(TAG, "user id " + userId);
	}
}
