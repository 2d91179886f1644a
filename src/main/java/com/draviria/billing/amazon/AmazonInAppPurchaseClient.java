/*
 * Connects the app's billing layer to the Amazon Appstore purchasing service. The constructor
 * registers an AmazonPurchaseListener, then purchase requests and resume-time queries go out
 * through PurchasingService. Results come back asynchronously through that listener, which calls
 * setAmazonUserId, handleReceipt, onUnavailableSku and purchaseFailed on this client. Each
 * purchase request's developer payload is stored in user preferences, keyed by the returned
 * request id. Receipts are routed by product type, and only non-cancelled consumable receipts
 * reach verifyAndCheckFullfillment.
 */
package com.draviria.billing.amazon;

import android.app.Activity;
import android.os.Handler;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.draviria.Log.Log;
import com.draviria.Log.LogTag;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.util.Utilities;

@SuppressWarnings("unused")
public class AmazonInAppPurchaseClient extends BaseInAppPurchaseClient {

	public static final String TAG = "AMAZON_INAPP";

	protected String amazonUserID;
	protected String marketPlace;
	protected AmazonPurchaseListener amazonPurchaseListener;

	public static final String AMAZON_PURCHASE_DEV_PAYLOAD_KEY = "amazon_purchase_dev_payload:";

	/**
	 * The listener is registered with the application context before any purchase or query call,
	 * so every later response has a receiver.
	 */
	public AmazonInAppPurchaseClient(Activity _activity, Handler _handler, String _base64EncodedPublicKey) {
		super(_activity, _handler, _base64EncodedPublicKey);
		Log.i("IAP_V3 - BaseInAppPurchaseClient", "Constructing Amazon in app purchase client");

		amazonPurchaseListener = new AmazonPurchaseListener(_activity, this);
		PurchasingService.registerListener(_activity.getApplicationContext(), amazonPurchaseListener);
	}

	@Override
	public boolean checkBillingSupported() {
		Log.i("IAP_V3 - BaseInAppPurchaseClient", "Check if billing is supported:" + !PurchasingService.IS_SANDBOX_MODE);
		// Billing counts as supported only outside sandbox mode, so a sandbox build reports false
		// here.
		return !PurchasingService.IS_SANDBOX_MODE;
	}

	@Override
	public boolean requestPurchase(String sku, String devPayload) {
		Log.i("IAP_V3 - BaseInAppPurchaseClient", "Request Purchase:" + sku);
		// The call returns a RequestId at once, and the outcome arrives later in the listener's
		// onPurchaseResponse.
		RequestId requestId = PurchasingService.purchase(sku);
		AndroidCustomLogger.getInstance().log(LogTag.IN_APP_AMAZON_PURCHASE.name() + "Requesting OrderId is: " + requestId + "; Product: " + sku + "; devPayload: " + devPayload);
		Log.i(LogTag.IN_APP_AMAZON_PURCHASE.name(), "Requesting OrderId is: " + requestId + "; Product: " + sku + "; devPayload: " + devPayload);
		// The key is the prefix followed by the request id's string form, so each request gets its
		// own entry. The method returns true whatever happens to the request.
		Utilities.getUserPreferences().put(AMAZON_PURCHASE_DEV_PAYLOAD_KEY + requestId, devPayload);
		return true;
	}

	@Override
	public void onActivityStart() {
		super.onActivityStart();
	}

	@Override
	public void onActivityDestroy() {
		Log.i("IAP_V3 - BaseInAppPurchaseClient", "On Activity Destroy");
		super.onActivityDestroy();
	}

	@Override
	public void onActivityResume() {
		// Get the latest user data and pending purchase updates from Amazon.
		// This is done on resume so that it also runs after the user has
		// signed in again.

		Log.v(TAG, "On Activity Resume");

		Log.v(TAG, "onResume: call getUserData");
		// The user-data response sets or clears the user id and marketplace through
		// setAmazonUserId.
		PurchasingService.getUserData();
		Log.v(TAG, "onResume: getPurchaseUpdates");
		// With false, the service is not asked to reset, so only updates since the last sync are
		// requested, and their receipts flow back into handleReceipt.
		PurchasingService.getPurchaseUpdates(false);

	}

	/**
	 * A failed or unsupported user-data request sets both values to null.
	 */
	public void setAmazonUserId(String amazonUserId, String marketPlace) {
		Log.i(TAG, "Setting amazon user id and market place");
		amazonUserID = amazonUserId;
		this.marketPlace = marketPlace;
	}

	/**
	 * This is synchronized, so receipts from purchase responses and from update pages are handled
	 * one at a time. Product types other than consumable fall to the default case and are ignored.
	 */
	public synchronized void handleReceipt(final Receipt receipt, final UserData userData, final RequestId requestId) {
		Log.i("IAP_V3 - BaseInAppPurchaseClient", "Handle receipt");
		switch (receipt.getProductType()) {
			case CONSUMABLE:
				handleConsumablePurchase(receipt, userData,requestId);
				break;
			default:
				break;
		}
	}

	public void handleConsumablePurchase(final Receipt receipt, final UserData userData, RequestId requestId) {
		Log.i("IAP_V3 - BaseInAppPurchaseClient", "Handle consumable purchase");
		// only receipts that were not cancelled are verified
		try {
			// Cancelled receipts are skipped, and any Throwable thrown during verification is
			// caught, so nothing propagates to the listener.
			if (!receipt.isCanceled()) {
				verifyAndCheckFullfillment(receipt, userData,requestId);
			}
		} catch (Throwable e) {
			// errors during verification are ignored
		}
	}

	private void revokeConsumablePurchase(Receipt receipt, UserData userData) {
	}

	/**
	 * The body is empty in this class, so a subclass supplies verification by overriding it.
	 */
	protected void verifyAndCheckFullfillment(Receipt receipt, UserData userData, RequestId requestId) {
	}

	/**
	 * In this class the answer is always false.
	 */
	protected boolean receiptAlreadyFulfilled(AmazonPurchaseInfo purchaseInfo) {
		return false;
	}

	@Override
	public String getApiVersionTag() {
		return "amazon_iap_default";

	}

	/**
	 * Like the hooks below, this has an empty body here and does work only when a subclass
	 * overrides it.
	 */
	protected void grantConsumablePurchase(final AmazonPurchaseInfo purchaseInfo) {
	}

	protected void onUnavailableSku(String sku) {
	}

	/**
	 * The reason is the request status name, such as FAILED or NOT_SUPPORTED.
	 */
	protected void purchaseFailed(RequestId requestId, String reason) {
	}

}
