// Stand-in for the Facebook Android SDK 3's com.facebook.FacebookRequestError.
package com.facebook;

/**
 * Holds only a message, without the SDK's error codes.
 */
public final class FacebookRequestError {
	private final FacebookException exception;

	public FacebookRequestError(String message) {
		this.exception = new FacebookException(message);
	}

	public FacebookException getException() {
		return exception;
	}

	@Override
	public String toString() {
		return "FacebookRequestError: " + exception.getMessage();
	}
}
