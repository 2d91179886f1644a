// Stand-in for Google Play services' com.google.android.gms.games.Games (Play Games
// achievements). Nobody is ever signed in to Play Games in this build: achievement calls are
// logged and dropped, and the achievements screen is an intent nothing answers.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {
	private static final String TAG = "Games";

	public static final Achievements Achievements = new Achievements();

	public static final class Achievements {
		public Intent getAchievementsIntent(GoogleApiClient apiClient) {
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
		}

		public void increment(GoogleApiClient apiClient, String id, int numSteps) {
			Log.i(TAG, "achievement increment not sent (not signed in): " + id + " +" + numSteps);
		}

		public void unlock(GoogleApiClient apiClient, String id) {
			Log.i(TAG, "achievement unlock not sent (not signed in): " + id);
		}
	}
}
