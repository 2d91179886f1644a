// Stand-in for Google Play Billing Library's com.android.billingclient.api.BillingClient. There is no Google Play Store in this build: the client connects to a
// store that offers no products and holds no purchases, so every purchase is answered unpaid
// (no product details, ITEM_UNAVAILABLE on a purchase flow, ITEM_NOT_OWNED on a consume). A paid
// purchase can only come from a test handing one to the PurchasesUpdatedListener itself.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

public class BillingClient {

	public interface BillingResponseCode {
		int SERVICE_DISCONNECTED = -1;
		int OK = 0;
		int USER_CANCELED = 1;
		int SERVICE_UNAVAILABLE = 2;
		int BILLING_UNAVAILABLE = 3;
		int ITEM_UNAVAILABLE = 4;
		int DEVELOPER_ERROR = 5;
		int ERROR = 6;
		int ITEM_ALREADY_OWNED = 7;
		int ITEM_NOT_OWNED = 8;
	}

	private final PurchasesUpdatedListener listener;
	private boolean ready;

	private BillingClient(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	private static BillingResult result(int code, String message) {
		return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
	}

	public void startConnection(BillingClientStateListener stateListener) {
		ready = true;
		stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
	}

	public boolean isReady() {
		return ready;
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
		responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK, "No products offered: " + params.getSkusList()), new ArrayList<SkuDetails>());
	}

	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		BillingResult unavailable = result(BillingResponseCode.ITEM_UNAVAILABLE, "Product not offered: " + params.getSkuDetails().getSku());
		if (listener != null) {
			listener.onPurchasesUpdated(unavailable, null);
		}
		return unavailable;
	}

	public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
		responseListener.onConsumeResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase holds this token"), params.getPurchaseToken());
	}

	public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
		responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), new ArrayList<Purchase>());
	}

	public static final class Builder {
		private PurchasesUpdatedListener listener;

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder enablePendingPurchases() {
			return this;
		}

		public BillingClient build() {
			return new BillingClient(listener);
		}
	}
}
