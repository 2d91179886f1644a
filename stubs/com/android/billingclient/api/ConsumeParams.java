// Stand-in for Google Play Billing Library's com.android.billingclient.api.ConsumeParams: the purchase token to consume.
package com.android.billingclient.api;

public class ConsumeParams {
	private String purchaseToken;

	public String getPurchaseToken() {
		return purchaseToken;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		private final ConsumeParams params = new ConsumeParams();

		public Builder setPurchaseToken(String purchaseToken) {
			params.purchaseToken = purchaseToken;
			return this;
		}

		public ConsumeParams build() {
			return params;
		}
	}
}
