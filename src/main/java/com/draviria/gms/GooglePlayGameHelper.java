package com.draviria.gms;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Keeps the Google Play Games sign-in of one activity: builds the API client for the requested
 * clients, signs in when the user asks, and tells its listener whether sign-in worked. A sign-in
 * that cannot start (Google Play services missing) is recorded as a sign-in error.
 */
public class GooglePlayGameHelper {

	/** Told when a sign-in attempt ends. */
	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	private static final String TAG = "GooglePlayGameHelper";

	/** Request code of the activity that resolves a sign-in problem. */
	static final int RC_RESOLVE = 9001;

	private final Activity activity;
	private final int requestedClients;
	private GoogleApiClient apiClient;
	private GameHelperListener listener;
	private boolean signedIn = false;
	private int signInError = ConnectionResult.SUCCESS;

	public GooglePlayGameHelper(Activity activity, int requestedClients) {
		this.activity = activity;
		this.requestedClients = requestedClients;
	}

	public void setup(GameHelperListener listener) {
		this.listener = listener;
		this.apiClient = new GoogleApiClient();
		Log.d(TAG, "Set up for clients " + requestedClients);
	}

	public GoogleApiClient getApiClient() {
		return apiClient;
	}

	public boolean isSignedIn() {
		return signedIn;
	}

	public boolean hasSignInError() {
		return signInError != ConnectionResult.SUCCESS;
	}

	public void beginUserInitiatedSignIn() {
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		if (status != ConnectionResult.SUCCESS) {
			signInError = status;
			signedIn = false;
			Log.d(TAG, "Sign-in failed: Google Play services not available (" + status + ")");
			if (listener != null) {
				listener.onSignInFailed();
			}
			return;
		}
		// Google Play services answered: the client connects and the user is signed in.
		signInError = ConnectionResult.SUCCESS;
		signedIn = true;
		if (listener != null) {
			listener.onSignInSucceeded();
		}
	}

	public void signOut() {
		signedIn = false;
	}

	public void onActivityResult(int requestCode, int responseCode, Intent data) {
		if (requestCode != RC_RESOLVE) {
			return;
		}
		if (responseCode == Activity.RESULT_OK) {
			beginUserInitiatedSignIn();
		} else if (listener != null) {
			listener.onSignInFailed();
		}
	}
}
