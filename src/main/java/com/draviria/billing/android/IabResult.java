package com.draviria.billing.android;

/**
 * Outcome of an in-app billing operation: a response code (a Google Play billing code, 0 for
 * success, or one of IabHelper's own codes at or below -1000) and a message.
 */
public class IabResult {
	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public int getResponse() {
		return mResponse;
	}

	public String getMessage() {
		return mMessage;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage + " (response: " + IabHelper.getResponseDesc(mResponse) + ")";
	}
}
