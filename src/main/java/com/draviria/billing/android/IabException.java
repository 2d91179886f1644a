/*
 * Turns a failed billing operation's response code and message into a checked exception that
 * callers unwrap with getResult.
 */
package com.draviria.billing.android;

/**
 * An in-app billing operation that failed, carrying its IabResult.
 */
public class IabException extends Exception {
	private static final long serialVersionUID = 1L;

	private final IabResult mResult;

	public IabException(int response, String message) {
		this(response, message, null);
	}

	public IabException(int response, String message, Exception cause) {
		super(message, cause);
		// The same message becomes both the exception text and the result's message.
		mResult = new IabResult(response, message);
	}

	public IabResult getResult() {
		return mResult;
	}
}
