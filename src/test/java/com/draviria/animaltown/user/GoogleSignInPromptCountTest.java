/*
 * Stores the sign-in prompt count through AndroidUserPreference on the Robolectric application,
 * then calls UserGameSettings.initialize again to reload it as a restart would. tearDown clears
 * the static user preferences so later tests start without them.
 */
package com.draviria.animaltown.user;

import static org.junit.Assert.assertEquals;

import com.draviria.android.AndroidUserPreference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Google sign-in prompt is shown at most three times across sessions: its count outlives a restart. */
@RunWith(RobolectricTestRunner.class)
public class GoogleSignInPromptCountTest {

	@After
	public void tearDown() {
		User.setUserPreferences(null);
	}

	@Test
	public void theTimesShownAreReadBackAtTheNextStart() {
		User.setUserPreferences(new AndroidUserPreference(RuntimeEnvironment.getApplication()));
		UserGameSettings.initialize();
		assertEquals(0, UserGameSettings.getGoogleSignInPopupShownCount());
		UserGameSettings.setGoogleSignInPopupShownCount(3);

		// A second initialize rereads the preferences, so 3 here shows that the count was
		// persisted and not only held in memory.
		UserGameSettings.initialize();
		assertEquals(3, UserGameSettings.getGoogleSignInPopupShownCount());
	}
}
