/*
 * Receives asynchronous Amazon purchasing callbacks and forwards them to the
 * AmazonInAppPurchaseClient given at construction. Receipts from purchase responses and from every
 * page of purchase updates go to handleReceipt. Invalid or unavailable SKUs go to
 * onUnavailableSku, failed purchases go to purchaseFailed, and user-data responses set or clear
 * the client's user id and marketplace. Failed update and product-data requests are only logged;
 * no retry is issued here.
 */
package com.draviria.billing.amazon;

import android.content.Context;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.draviria.Log.Log;

import java.util.HashSet;
import java.util.Set;

public class AmazonPurchaseListener implements PurchasingListener {

	private static final String TAG = "Amazon-IAP";

	AmazonInAppPurchaseClient client;
	Context ctx;
	/**
	 * This starts false and nothing in this class changes it, so checkBillingSupported returns
	 * false.
	 */
	boolean isBillingSupported;

	public AmazonPurchaseListener(Context promoCtx,AmazonInAppPurchaseClient client) {
		ctx = promoCtx;
		this.client=client;
		isBillingSupported=false;
	}

	public boolean checkBillingSupported() {
		return isBillingSupported;
	}

	@Override
	public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {

		// The string form is used only in the log line below; the RequestId object itself is what
		// gets passed to the client.
		final String requestIdStr = purchaseResponse.getRequestId().toString();
		final String userId = purchaseResponse.getUserData().getUserId();
		final PurchaseResponse.RequestStatus purchaseRequestStatus = purchaseResponse.getRequestStatus();
		Log.i("AMAZON_INAPP", "onPurchaseResponse: requestId (" + requestIdStr + ") userId (" + userId + ") purchaseRequestStatus (" + purchaseRequestStatus + ")");

		switch (purchaseRequestStatus) {
			case SUCCESSFUL:
				final Receipt finalReceipt = purchaseResponse.getReceipt();
				Log.d(TAG, "onPurchaseResponse: receipt json:" + finalReceipt.toJSON());
				// The RequestId is passed along with the receipt so the client can relate it to
				// the payload stored under that id.
				client.handleReceipt(finalReceipt, purchaseResponse.getUserData(), purchaseResponse.getRequestId());
				break;

			case ALREADY_PURCHASED:
				Log.d(TAG, "onPurchaseResponse: already purchased, should never get here for a consumable.");
				break;

			case INVALID_SKU:
				Log.d(TAG, "onPurchaseResponse: invalid SKU!  onProductDataResponse should have disabled buy button already.");
				// collect the invalid sku
				final String SKU = purchaseResponse.getReceipt().getSku();
				final Set<String> unavailableSkus = new HashSet<String>();
				unavailableSkus.add(SKU);
				// notify purchase manager of unavailable items
				for (String unavailableSKU : unavailableSkus) {
					client.onUnavailableSku(unavailableSKU);
				}
				break;

			case FAILED:
			case NOT_SUPPORTED:
				Log.d(TAG, "onPurchaseResponse: failed so remove purchase request from local storage");
				// The enum name becomes the failure reason; for example, a FAILED status passes
				// the string FAILED.
				client.purchaseFailed(purchaseResponse.getRequestId(), purchaseRequestStatus.toString());
				break;
		}
	}

	@Override
	public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response) {
		Log.i("AMAZON_INAPP", "onPurchaseUpdatesRecived recieved: Response -" + response);
		Log.i("AMAZON_INAPP", "PurchaseUpdatesRequestStatus:" + response.getRequestStatus());
		Log.i("AMAZON_INAPP", "RequestID:" + response.getRequestId());

		Log.i("AMAZON_INAPP", "onPurchaseUpdatesResponse: requestId (" + response.getRequestId() + ") purchaseUpdatesResponseStatus (" + response.getRequestStatus() + ") userId (" + response.getUserData().getUserId() + ")");
		switch (response.getRequestStatus()) {
			case SUCCESSFUL:
				// Every receipt on this page is handed to the client. Only consumable receipts are
				// acted on there.
				for (final Receipt receipt : response.getReceipts()) {
					client.handleReceipt(receipt, response.getUserData(), response.getRequestId());

				}
				// request the next page of updates
				if (response.hasMore()) {
					// Another getPurchaseUpdates(false) call fetches the next page, whose response
					// returns to this same method, so paging continues until hasMore is false.
					PurchasingService.getPurchaseUpdates(false);
				}
				break;
			case FAILED:
			case NOT_SUPPORTED:
				Log.i("AMAZON_INAPP", "onPurchaseUpdatesRecived: failed, should retry request");
				break;
		}
	}

	@Override
	public void onProductDataResponse(final ProductDataResponse response) {
		final ProductDataResponse.RequestStatus status = response.getRequestStatus();
		Log.i("AMAZON_INAPP", "onProductDataResponse: RequestStatus (" + status + ")");

		switch (status) {
			case SUCCESSFUL: {
				Log.i("AMAZON_INAPP", "onProductDataResponse: successful.  The item data map in this response includes the valid SKUs");

				// notify purchase manager that item is no longer available
				final Set<String> unavailableSkus = response.getUnavailableSkus();
				Log.i("AMAZON_INAPP", "onProductDataResponse: " + unavailableSkus.size() + " unavailable skus");
				for (final String sku : unavailableSkus) {
					client.onUnavailableSku(sku);
					Log.i("AMAZON_INAPP", sku);
				}
				break;
			}

			case FAILED:
			case NOT_SUPPORTED:
				Log.i("AMAZON_INAPP", "onProductDataResponse: failed, should retry request");
				break;
		}
	}

	@Override
	public void onUserDataResponse(final UserDataResponse response) {
		Log.i("AMAZON_INAPP", "onUserDataResponse: requestId (" + response.getRequestId() + ") userIdRequestStatus: " + response.getRequestStatus() + ")");
		final UserDataResponse.RequestStatus status = response.getRequestStatus();
		switch (status) {
			case SUCCESSFUL:
				Log.i("AMAZON_INAPP", "onUserDataResponse: get user id (" + response.getUserData().getUserId() + "), marketplace (" + response.getUserData().getMarketplace() + ") ");
				// The client stores these for later use. A failure resets them to null below.
				client.setAmazonUserId(response.getUserData().getUserId(), response.getUserData().getMarketplace());
				break;

			case FAILED:
			case NOT_SUPPORTED:
				Log.i("AMAZON_INAPP", "onUserDataResponse failed, status code is " + status);
				// Clearing both values means a failed lookup leaves no user id from an earlier
				// success.
				client.setAmazonUserId(null, null);
				break;
		}
	}

}
