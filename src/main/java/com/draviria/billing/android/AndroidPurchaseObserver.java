package com.draviria.billing.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.draviria.Log.Log;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.util.Utilities;

import java.util.ArrayList;

/**
 * Receives the responses to purchase requests made through
 * {@link BillingService} and forwards them to the billing manager.
 */
public class AndroidPurchaseObserver extends PurchaseObserver {
    private static final String TAG = AndroidPurchaseObserver.class.toString();

    private ArrayList<String> orderIdList = new ArrayList<String>();

    public AndroidPurchaseObserver(Context context, Handler _handler) {
        // The context must be an Activity, or this cast throws ClassCastException.
        super((Activity) context, _handler);
    }

    /**
     * Called when an in-app billing supported request completes.
     *
     * @param supported true if billing this supported, false if not supported.
     */
    @Override
    public void onBillingSupported(boolean supported) {
    }

    /**
     * Called when a purchase state changes.
     *
     * @param context                    the context
     * @param purchaseState              PURCHASED means the item was successfully purchased: the user should be
     *                                   allowed to use it.  Any other state is reported as a failure.
     * @param itemId                     the ID of the item in a marketplace-specific format.
     * @param orderId                    a unique ID for the order
     * @param quantity                   quantity of items purchased in this order
     * @param purchaseTime               time of the purchase, in milliseconds UTC
     * @param developerPayload           a developer-defined string sent to the marketplace in
     *                                   RequestPurchase
     * @param packageName                the package name of the app that made the payment
     * @param transactionData            purchase token of the transaction
     * @param transactionSignature       notification id of the transaction
     * @param serverNotificationTriggerId nonce of the request
     */
    @Override
    public void onPurchaseStateChange(Context context, BillingConfig.PurchaseState purchaseState, String itemId, String orderId, int quantity, long purchaseTime, String developerPayload,
                                      String packageName, String transactionData, String transactionSignature, long serverNotificationTriggerId) {
        Log.d(TAG, "onPurchaseStateChange() orderId: " + orderId + ", itemId: "  + itemId + " " + purchaseState);

        // check if the purchase state has been triggered before
        // if so ignore this trigger

        if (orderIdList.contains(orderId)) {
            Log.w(TAG, "onPurchaseStateChange() fired again for orderId: " + orderId + ", itemId: "  + itemId + ". Ignoring, doing nothing");
            return;
        }

        // The id is recorded before the null check, so a null orderId is stored as null and every
        // later null id is also ignored.
        orderIdList.add(orderId);

        // Null strings are replaced with "" so the billing manager never receives null for these
        // three fields.
        if (developerPayload == null) {
            developerPayload = "";
        }

        if (packageName == null) {
            packageName = "";
        }

        if (orderId == null) {
            orderId = "";
        }

        // notify billing manager
        if(purchaseState == BillingConfig.PurchaseState.PURCHASED) {
            BaseInAppPurchaseClient.appBillingManager.onPurchaseSuccessful(itemId, orderId, developerPayload, packageName, transactionData, transactionSignature, purchaseTime, serverNotificationTriggerId);
        } else {
            BaseInAppPurchaseClient.appBillingManager.onPurchaseFailed(itemId, orderId, Utilities.toLowerCase(purchaseState.toString()));
        }
    }

    /**
     * Called when a purchase-request completes; failures are reported to the billing manager.
     */
    @Override
    public void onRequestPurchaseResponse(BillingService.RequestPurchase request, BillingConfig.ResponseCode responseCode) {
        Log.d(TAG, request.mProductId + ": " + responseCode);

        if (responseCode == BillingConfig.ResponseCode.RESULT_OK) {
            Log.d(TAG, "purchase was successfully sent to server");
        } else if (responseCode == BillingConfig.ResponseCode.RESULT_USER_CANCELED) {
            Log.d(TAG, "user canceled purchase");
        } else {
            Log.d(TAG, "purchase failed");
        }

        // RESULT_OK only means the request reached the server; success is reported later through
        // onPurchaseStateChange. Failures have no order id yet, so "" is sent in its place.
        if(responseCode != BillingConfig.ResponseCode.RESULT_OK) {
            BaseInAppPurchaseClient.appBillingManager.onPurchaseFailed(request.mProductId, "", Utilities.toLowerCase(responseCode.toString()));
        }
    }

    /**
     * Called on restoreTransactions completes with an error for failure.
     */
    @Override
    public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, BillingConfig.ResponseCode responseCode) {
    }
}
