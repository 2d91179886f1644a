// Stand-in for the Facebook Android SDK's com.facebook.AccessToken. This build has no Facebook
// sign-in: there is never a current token, so the user is never logged in to Facebook.
package com.facebook;

public final class AccessToken {
	private AccessToken() {
	}

	public static AccessToken getCurrentAccessToken() {
		return null;
	}
}
