// Stand-in for Google Play Billing Library's com.android.billingclient.api.BillingResult: a response code and its debug message.
package com.android.billingclient.api;

public final class BillingResult {
	private int responseCode;
	private String debugMessage = "";

	public int getResponseCode() {
		return responseCode;
	}

	public String getDebugMessage() {
		return debugMessage;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {
		private final BillingResult result = new BillingResult();

		public Builder setResponseCode(int responseCode) {
			result.responseCode = responseCode;
			return this;
		}

		public Builder setDebugMessage(String debugMessage) {
			result.debugMessage = debugMessage;
			return this;
		}

		public BillingResult build() {
			// Unlike the library, returns one shared instance that later setters still change.
			return result;
		}
	}
}
