// Stand-in for the Facebook Android SDK's com.facebook.Profile: a signed-in user's public profile.
// Without Facebook sign-in no profile is ever made by this build.
package com.facebook;

import android.net.Uri;

public final class Profile {
	private final String id;
	private final String name;

	public Profile(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Uri getProfilePictureUri(int width, int height) {
		return Uri.parse("https://graph.facebook.com/" + id + "/picture?width=" + width + "&height=" + height);
	}
}
