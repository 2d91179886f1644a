// Stand-in for the Facebook Android SDK's com.facebook.ProfileTracker. The current profile never
// changes in this build (no Facebook sign-in), so onCurrentProfileChanged is never called.
package com.facebook;

public abstract class ProfileTracker {
	protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

	// Nothing is tracked here, so there is nothing to stop.
	public void stopTracking() {
	}
}
