/*
 * Abstract callback base: a subclass is registered with ResponseHandler, which forwards the
 * service's answers to it. The activity and handler it is built with stay in protected final
 * fields for subclasses.
 */
package com.draviria.billing.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

/**
 * Receives the old (v2) market billing service's answers, through ResponseHandler, for the
 * activity that asked.
 */
public abstract class PurchaseObserver {
	protected final Activity mActivity;
	protected final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler) {
		mActivity = activity;
		mHandler = handler;
	}

	/**
	 * Called with whether BillingService managed to bind to the market billing service.
	 */
	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(Context context, BillingConfig.PurchaseState purchaseState, String itemId, String orderId, int quantity, long purchaseTime,
			String developerPayload, String packageName, String transactionData, String transactionSignature, long serverNotificationTriggerId);

	/**
	 * Even a request that did bind arrives here with RESULT_SERVICE_UNAVAILABLE, since
	 * BillingService refuses it after binding.
	 */
	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request, BillingConfig.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, BillingConfig.ResponseCode responseCode);
}
