// Stand-in for the Facebook Android SDK's com.facebook.FacebookException (no SDK in this build).
package com.facebook;

public class FacebookException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public FacebookException() {
	}

	public FacebookException(String message) {
		super(message);
	}
}
