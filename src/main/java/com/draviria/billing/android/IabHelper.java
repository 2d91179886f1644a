package com.draviria.billing.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.util.Config;
import com.draviria.util.KiwiAlertDialog;
import com.draviria.util.PotentialHacker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Provides Android In-App Billing related functionalities.
 *
 * The helper sets up the Google Play Billing client (v3) when created. If the setup fails, it retries
 * and may fall back to the older v2 billing service.
 *
 * Every inventory query logs the owned items as transactions and consumes them, and every
 * successful purchase is logged as a transaction before it is processed and consumed.
 */
public class IabHelper extends BaseInAppPurchaseClient implements PurchasesUpdatedListener {

    private AndroidPurchaseObserver androidPurchaseObserver = null;
    private BillingService billingService;

    //switch between v2 & v3 billing client.
    boolean IS_V3_BILLING_API_SUPPORTED = true; //default to v3.
    @Override
    public String getApiVersionTag() {
        // The tag reads "google_iap_v3" or "google_iap_v2-1" and follows the flag, which setup
        // failures and disconnects clear.
        return "google_iap_" + (IS_V3_BILLING_API_SUPPORTED ? "v3" : "v2-1");
    }

    /**
     * Callback for setup process. This listener's onIabSetupFinished method is called
     * when the setup process is complete.
     */
    public interface OnIabSetupFinishedListener {
        /**
         * Called to notify that setup is complete.
         *
         * @param result The result of the setup process.
         */
        public void onIabSetupFinished(IabResult result);
    }

    /**
     * Callback that notifies when a purchase is finished.
     */
    public interface OnIabPurchaseFinishedListener {
        /**
         * Called to notify that an in-app purchase finished. If the purchase was successful,
         * then the sku parameter specifies which item was purchased. If the purchase failed,
         * the sku and extraData parameters may or may not be null, depending on how far the purchase
         * process went.
         *
         * @param result The result of the purchase.
         * @param info The purchase information (null if purchase failed).
         */
        public void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * Callback that notifies when a query of the inventory is finished.
     */
    public interface QueryInventoryFinishedListener {
        /**
         * Called to notify that a query of the product inventory finished.
         *
         * @param result The result of the query.
         * @param inv Inventory containing products and subscriptions.
         */
        public void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    /**
     * Callback that notifies that an in-app item consumed.
     */
    public interface OnConsumeFinishedListener {

        /**
         * Called to notify that a consumption finished.
         *
         * @param purchase The purchase that was (or was to be) consumed.
         * @param result The result of the consumption operation.
         */
        public void onConsumeFinished(Purchase purchase, IabResult result);

    }

    /**
     * Callback to notify that a list of consumption finished.
     */
    public interface OnConsumeMultiFinishedListener {

        /**
         * Called to notify that a list of consumption finished.
         *
         * @param purchases The purchases attempted to consume.
         * @param results The results of all consumption.
         */
        public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);

    }

    // kinds of asynchronous operations tracked by the helper
    public enum ASYNC_OPERATION {
        /**
         * At most one of these is in progress at a time; NONE means idle.
         */
        LAUNCH_PURCHASE_FLOW,
        CONSUME_PURCHASED_ITEM,
        REFRESH_INVENTORY,
        NONE
    }

    // Is setup done?
    boolean mSetupDone = false;

    //TAG - for debug logging
    boolean mDebugLog = false;
    String mDebugTag = "IAP_V3 - IabHelper_DEBUG";

    // Is an async process in progress?
    boolean mAsyncInProgress = false;

    // What type of async operation (if any) is in progress?
    ASYNC_OPERATION mAsyncOperation = ASYNC_OPERATION.NONE;

    final static String TAG = "IAP_V3 - IabHelper";

    // Billing response codes
    public static final int
            BILLING_RESPONSE_RESULT_OK = 0,
            BILLING_RESPONSE_RESULT_USER_CANCELED = 1,
            BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3,
            BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4,   //Item unavailable or Product ID doesn't exists
            BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5,
            BILLING_RESPONSE_RESULT_ERROR = 6,
            BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7,  //If the user already own the item and is trying to buy it again through app
            BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    // Promo eligibility results
    public static final int
            RESULT_PROMO_ELIGIBLE = 9,
            RESULT_NOT_PROMO_ELIGIBLE = 10;

    // IAB Helper error codes
    public static final int
            IABHELPER_ERROR_BASE = -1000,
            IABHELPER_REMOTE_EXCEPTION = -1001,
            IABHELPER_BAD_RESPONSE = -1002,
            IABHELPER_VERIFICATION_FAILED = -1003,
            IABHELPER_SEND_INTENT_FAILED = -1004,
            IABHELPER_USER_CANCELLED = -1005,
            IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006,
            IABHELPER_MISSING_TOKEN = -1007,
            IABHELPER_UNKNOWN_ERROR = -1008,
            IABHELPER_INVALID_CONSUMPTION = -1010,
            IABHELPER_EMPTY_PURCHASESLIST = -1011,
            IABHELPER_ITEM_ALREADY_OWNED = -1012,
            IABHELPER_DEVELOPERERROR = -1013;

    // Keys for the responses from InAppBillingService
    public static final String
            RESPONSE_CODE = "RESPONSE_CODE",
            RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST",
            RESPONSE_BUY_INTENT = "BUY_INTENT",
            RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA",
            RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE",
            RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST",
            RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST",
            RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST",
            INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

    // Item types
    public static final String
            ITEM_TYPE_INAPP = "inapp",
            GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST",
            GET_SKU_DETAILS_ITEM_TYPE_LIST = "ITEM_TYPE_LIST";

    int mRequestCode = 10001;

    // max number of setup connection retries
    private final int MAX_RETRY_CONNECTION_COUNT = 10;
    // number of setup connection attempts so far
    private int RETRY_CONNECTION_COUNT = 0;

    // max number of inventory query retries
    private final int MAX_INV_QUERY_RETRY_COUNT = 5;
    // max number of consume retries
    private final int MAX_IAPITEM_CONSUME_RETRY_COUNT = 5;

    //Inventory Retry tracker Variables
    private int currentInventoryQueryTryCount = 0;
    //Consume Retry tracker Variables
    private int currentIapItemConsumeTryCount = 0;

    // how many times the "item already owned" error has been shown in this session
    private int itemAlreadyOwnedErrorDisplayCount = 0;

    ServiceConnection mServiceConn;

    /**
     * The listener passes itself back to startSetup, so every retry keeps this failure and
     * fallback handling.
     */
    OnIabSetupFinishedListener mIabSetupFinishedListener = new OnIabSetupFinishedListener() {
        public void onIabSetupFinished(IabResult result) {
            Log.d(TAG, "Setup finished.");

            if (!result.isSuccess()) {
                // Until a setup succeeds, getApiVersionTag, usedApiTag, checkBillingSupported,
                // requestPurchase and isPromoEligible all take their v2 branch.
                IS_V3_BILLING_API_SUPPORTED = false;

                // startSetup returns early while mSetupDone is true. dispose clears that flag,
                // along with the async operation type, before the retry below.
                dispose();// disconnect billing connection if exists.

                // Oh noes, there was a problem.
                Log.d(TAG, "\n Problem setting up in-app billing v3. To fallback to old iap api? = " + ((TO_FALLBACK_ON_OLD_GOOGLE_IAP_V2_API) ? true : false));
                int maxRetryAttemptCount = ((TO_FALLBACK_ON_OLD_GOOGLE_IAP_V2_API) ? MAX_INV_QUERY_RETRY_COUNT : MAX_RETRY_CONNECTION_COUNT);
                // RETRY_CONNECTION_COUNT already includes the attempt that just failed, because
                // startSetup raises it first. With fallback enabled the limit is 5, so attempts 1
                // to 6 run before the v2 branch. Without fallback the limit is 10, so 11 attempts
                // run before giving up.
                if (RETRY_CONNECTION_COUNT <= maxRetryAttemptCount) {
                    AndroidCustomLogger.getInstance().log(TAG + "Try Setup the billing service connection again...");
                    startSetup(mIabSetupFinishedListener);
                } else if (TO_FALLBACK_ON_OLD_GOOGLE_IAP_V2_API) {

                    AndroidCustomLogger.getInstance().log(TAG + "Try fallback to v2 iap api.");
                    // The counter is raised here too, so later failures keep landing in this
                    // branch. The observer and the v2 service are created only on the first visit.
                    RETRY_CONNECTION_COUNT++;

                    if (androidPurchaseObserver == null) {
                        // Create the purchase observer & bind the v2 billing service.
                        androidPurchaseObserver = new AndroidPurchaseObserver(mActivity, mHandler);
                        // onActivityStart registers this observer again, and onActivityDestroy
                        // unregisters it.
                        ResponseHandler.register(androidPurchaseObserver);
                        billingService = new BillingService();
                        billingService.setContext(mActivity);
                    }
                } else {
                    AndroidCustomLogger.getInstance().log(TAG + "Fallback to iap api v2 disabled. Max retry count finished for v3 api.");
                }

                // Since every time we query the inventory we consume the items as well, if we failed to set up,
                // we need to process all the unprocessed transactions in the database.
                handleUnprocessedTransactions();

                return;
            }

            IS_V3_BILLING_API_SUPPORTED = true;
            Log.d(TAG, "IAP v3 " + "Billing Setup successful. Querying inventory.");

            // Load the inventory from the server.
            queryInventoryAsync(mGotInventoryListener);
        }
    };

    //Purchase Process when done complete
    OnIabPurchaseFinishedListener mPurchaseListener = new OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // Placeholders give failure reports non-null ids when there is no purchase.
            String productId = (purchase != null) ? purchase.getSku() : "failed_sku";
            String transactionId = (purchase != null) ? purchase.getOrderId() : "failed_order_id";
            String message = (result != null) ? result.getMessage() : "failed_tx_message";

            if (result.isFailure()) {
                appBillingManager.onPurchaseFailed(productId, transactionId, usedApiTag() + message);

                Log.d(TAG, "\n\n Error purchasing: because of " + usedApiTag() + message);

                // On these errors, query the inventory again so that owned items get consumed.
                // Response code -1005 means the user cancelled the purchase.
                if (result.getResponse() == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED ||
                        result.getResponse() == BILLING_RESPONSE_RESULT_DEVELOPER_ERROR ||
                        result.getResponse() == BILLING_RESPONSE_RESULT_ERROR ||
                        (result.getResponse() <= IABHELPER_ERROR_BASE && result.getResponse() != IABHELPER_USER_CANCELLED)) {
                    // Reached for responses 5, 6 and 7, and for every helper code at or below
                    // -1000 except -1005. A cancel (1 or -1005) only reports the failure. For
                    // example, -1008 from launchPurchaseFlow and -1012 from an already-owned
                    // result both start a new inventory query.
                    Log.d(TAG, "\n\n Plan purchase failed with response code = " + result.getResponse() + ".\nTo query inventory and consume OWNED items.");
                    queryInventoryAsync(mGotInventoryListener);

                    String reason = usedApiTag() + "\nProductId=" + productId + "\nPlan purchase failed with reason " + message + "\n Response code= " + result.getResponse() + ", Message= " + result.getMessage();
                    AndroidCustomLogger.getInstance().log(TAG + reason);
                    AndroidCustomLogger.getInstance().handleException(null, LogEventType.IN_APP_PURCHASE);
                }

                return;
            }

            boolean consumeItem = true;
            //do consuming only when there's DB entry already exists for the productId,orderId
            if (checkIfLogTransactionsLocally()) {
                // checkIfLogTransactionsLocally selects the store, either PlanPurchaseTransaction
                // records or the preferences store. The same choice is made wherever a purchase is
                // recorded or marked consumed.
                PlanPurchaseTransaction transaction = PlanPurchaseTransaction.getPlanPurchaseTransactionFromId(transactionId);
                // Consumption needs a local record first. A purchase with no record is still
                // credited below but left unconsumed, so it stays owned and the next inventory
                // query records and consumes it.
                if (transaction == null) {
                    AndroidCustomLogger.getInstance().log(TAG + "mPurchaseListener.onIabPurchaseFinished: DB entry doesn't exist for productId=" + productId + ", orderId=" + transactionId + ". Process, but don't consume it.");
                    AndroidCustomLogger.getInstance().handleException(null, LogEventType.IN_APP_PURCHASE);
                    consumeItem = false;
                }
            } else {
                if (!getPreferences().isPlanPurchaseTransactionEntryExists(transactionId)) {
                    AndroidCustomLogger.getInstance().log(TAG + "mPurchaseListener.onIabPurchaseFinished: DB entry doesn't exist for productId=" + productId + ", orderId=" + transactionId + ". Process, but don't consume it.");
                    AndroidCustomLogger.getInstance().handleException(null, LogEventType.IN_APP_PURCHASE);
                    consumeItem = false;
                }
            }


            Log.d(TAG, "Purchase successful.");

            Log.d(TAG, "\nTO CREDIT resources to the user, and SEND to KIWI server.");
            // Crediting happens before consumption and does not depend on it; consumeItem only
            // decides whether the consume call is made.
            appBillingManager.onPurchaseSuccessful(purchase.getSku(), purchase.getOrderId(), purchase.getDeveloperPayload(), purchase.getPackageName(), purchase.getToken(), "iap_v3_notification_id", purchase.getPurchaseTime(), -1000L);

            // consume the consumable purchase
            if (consumeItem) {
                Log.d(TAG, "\nTO CONSUME from GOOGLE server");
                consumeAsync(purchase, mConsumeFinishedListener);
            }
        }
    };

    // Listener that's called when we finish querying the items and subscriptions we own
    QueryInventoryFinishedListener mGotInventoryListener = new QueryInventoryFinishedListener() {

        // Every owned purchase is recorded locally before the consume call, and one that cannot be
        // recorded is left owned.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Is it a failure?
            if (result.isFailure()) {
                Log.d(TAG, "Failed to query inventory: ");
                AndroidCustomLogger.getInstance().log("Failed to query inventory. Error response= " + result.getResponse() + ", Message= " + result.getMessage() + "\ncurrentInventoryQueryTryCount=" + currentInventoryQueryTryCount);

                // Since every time we query the inventory we consume the items as well, if we failed to query
                // the inventory, we need to process all the unprocessed transactions in the database.
                handleUnprocessedTransactions();

                // The counter starts at 0 and is raised after each retry, so with a limit of 5 up
                // to 6 retries (7 queries in all) run before the failure is reported. A retry does
                // nothing if queryInventoryAsync finds setup not done or another operation
                // running.
                if (currentInventoryQueryTryCount <= MAX_INV_QUERY_RETRY_COUNT) {
                    // Initiate the inventory query again.
                    queryInventoryAsync(mGotInventoryListener);
                    currentInventoryQueryTryCount++;
                } else {
                    AndroidCustomLogger.getInstance().handleException(new Exception("Querying Inventory Failed For Maximum Attempts"), LogEventType.IN_APP_PURCHASE);
                }
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            // Reset the Inventory retry counter
            currentInventoryQueryTryCount = 0;

            /******** For IAP_V3 Google API *********************************************************************************************************
             * Log all the transactions that the user has bought and will be either consumed or will be registered to consume now.
             *
             */
            List<String> ownedItems = inventory.getAllOwnedSkus();
            Purchase purchaseInfo;
            String productId, transactionId, devPayload;
            for (String ownedItem : ownedItems) {
                purchaseInfo = inventory.getPurchase(ownedItem);
                productId = ownedItem;
                transactionId = purchaseInfo.getOrderId();
                devPayload = purchaseInfo.getDeveloperPayload();
                Log.d(TAG, "Handle OWNED item purchased from Google for productID = " + productId);

                if (checkIfLogTransactionsLocally()) {
                    //create new entry if not exists.
                    //check if it's a new order/transaction that are not being logged into local DB.
                    PlanPurchaseTransaction transaction = PlanPurchaseTransaction.getPlanPurchaseTransactionFromId(transactionId);
                    // A record is created only for order ids not already stored, so repeated
                    // queries of an unconsumed item don't add it twice.
                    if (transaction == null) {
                        Log.d(TAG, "\n CREATE new plan purchase transaction entry into local db for productId=" + productId);
                        //create new transaction order if not exists
                        transaction = PlanPurchaseTransaction.createNewTransactionOrderIfNotExists(
                                new PlanPurchaseTransaction(transactionId, productId, devPayload, false, false, purchaseInfo.getPackageName(), purchaseInfo.getToken(), "iap_v3_notification_id", purchaseInfo.getPurchaseTime(), -1000L)
                        );

                        //unable to log into local DB. Erase the purchase so that it isn't consumed.
                        if (transaction == null) {
                            Log.d(TAG, "\nPROBLEM! Couldn't save the purchase order transaction to local db for productId=" + productId + ", orderId=" + transactionId);
                            // Erasing the purchase from the inventory keeps it out of the consume
                            // call below, so an item that could not be recorded stays owned and
                            // comes back in a later query.
                            inventory.erasePurchase(productId);
                            AndroidCustomLogger.getInstance().log(TAG + "mGotInventoryListener.onQueryInventoryFinished: DB entry doesn't exist for productId=" + productId + ", orderId=" + transactionId + ". Don't consume it.");
                            AndroidCustomLogger.getInstance().handleException(null, LogEventType.IN_APP_PURCHASE);
                        }
                    }
                } else {
                    //Add this transaction as unprocessed before consuming it.
                    if (getPreferences() != null) {
                        getPreferences().addUnprocessedTransaction(transactionId, productId, devPayload, false, false, purchaseInfo.getPackageName(), purchaseInfo.getToken(), "iap_v3_notification_id", purchaseInfo.getPurchaseTime(), -1000L);
                    }

                    // This existence check is what confirms the preferences write. A null
                    // preferences object counts as a failed write.
                    if (getPreferences() == null || !getPreferences().isPlanPurchaseTransactionEntryExists(transactionId)) {
                        Log.d(TAG, "\nPROBLEM! Couldn't save the purchase order transaction to local db for productId=" + productId + ", orderId=" + transactionId);
                        inventory.erasePurchase(productId);
                        AndroidCustomLogger.getInstance().log(TAG + "mGotInventoryListener.onQueryInventoryFinished: DB entry doesn't exist for productId=" + productId + ", orderId=" + transactionId + ". Don't consume it.");
                        AndroidCustomLogger.getInstance().handleException(null, LogEventType.IN_APP_PURCHASE);
                    }
                }


            }

            // Consumption runs only when at least one purchase survived the erasures above. Both
            // branches end in handleUnprocessedTransactions: here directly, or in
            // mConsumeMultiFinishedListener once the consumes report back.
            if ((ownedItems != null) && (!ownedItems.isEmpty()) && (!inventory.getAllPurchases().isEmpty())) {
                // Consume the owned items purchased from Google so that the same item can be purchased again
                Log.d(TAG, "\nTO CONSUME the OWNED iap items from GOOGLE server. Owned SKUs = " + inventory.getAllOwnedSkus());
                consumeAsync(inventory.getAllPurchases(), mConsumeMultiFinishedListener);
            } else {
                Log.d(TAG, "\nNo consumes to be done. handle all the DB unprocessed transactions now.");
                AndroidCustomLogger.getInstance().log("No consumes to be done. handle all the DB unprocessed transactions now.");
                handleUnprocessedTransactions();
            }
            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };

    IabException iabExceptionForConsumeItem = null;
    // Callback for when a consumption is finished
    OnConsumeFinishedListener mConsumeFinishedListener = new OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (result.isSuccess()) {
                // mark the transaction as consumed
                handlePurchaseConsume(purchase, result);

                Log.d(TAG, "Consumption successful. Provisioning.");

                // reset the consume retry count
                currentIapItemConsumeTryCount = 0;
            } else {
                AndroidCustomLogger.getInstance().log("ConsumeError in onConsumeFinished for productId= " + purchase.getSku() + ", orderId= " + purchase.getOrderId() + "\nError response= " + result.getResponse() + ", Message= " + result.getMessage() + "\ncurrentIapItemConsumeTryCount= " + currentIapItemConsumeTryCount);

                // The counter is shared with mConsumeMultiFinishedListener and is reset by a
                // successful consume in either listener. With a limit of 5, up to 6 retries follow
                // the first failure. A retry is dropped without a callback if consumeAsyncInternal
                // finds another async operation running.
                if (currentIapItemConsumeTryCount <= MAX_IAPITEM_CONSUME_RETRY_COUNT) {
                    // Initiate the consume api again.
                    consumeAsync(purchase, mConsumeFinishedListener);
                    currentIapItemConsumeTryCount++;
                } else {
                    //Handled error
                    AndroidCustomLogger.getInstance().handleException(new Exception("onConsumeFinished Failed For Maximum Attempts"), LogEventType.IN_APP_PURCHASE);
                }
            }
            Log.d(TAG, "End consumption flow.");
        }

    };

    // Callback for when some consumptions are finished
    OnConsumeMultiFinishedListener mConsumeMultiFinishedListener = new OnConsumeMultiFinishedListener() {
        public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
            List<Purchase> failedConsumes = new ArrayList<>();
            Purchase purchase;
            IabResult result;
            // purchases and results are parallel lists, because consumeAsyncInternal adds exactly
            // one result per purchase, in order.
            for (int i = 0; i < purchases.size(); i++) {
                purchase = purchases.get(i);
                result = results.get(i);
                Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

                if (result.isSuccess()) {
                    // mark the transaction as consumed
                    handlePurchaseConsume(purchase, result);

                    Log.d(TAG, "Consumption successful. Provisioning.");

                    // reset the consume retry count
                    currentIapItemConsumeTryCount = 0;
                } else {
                    Log.d(TAG, "\n Error while consuming... ");

                    AndroidCustomLogger.getInstance().log("ConsumeError in onConsumeMultiFinished for productId= " + purchase.getSku() + ", orderId= " + purchase.getOrderId() + "\nError response= " + result.getResponse() + ", Message= " + result.getMessage() + "\ncurrentIapItemConsumeTryCount= " + currentIapItemConsumeTryCount);

                    failedConsumes.add(purchase);
                }
                Log.d(TAG, "End consumption flow.");
            }

            // This runs after every batch and before any retry, so recorded transactions are
            // handled without waiting for failed consumes.
            handleUnprocessedTransactions();

            // only if there're some failed consumes and we haven't reached the max consume
            // retry count, call the consume api again
            if ((failedConsumes.size() > 0) && (currentIapItemConsumeTryCount <= MAX_IAPITEM_CONSUME_RETRY_COUNT)) {
                // Only the failed purchases are retried. Any success in a batch resets the shared
                // counter before it is checked here, so retries keep going as long as each batch
                // consumes at least one purchase. Otherwise up to 6 retry batches run.
                consumeAsync(failedConsumes, mConsumeMultiFinishedListener);
                currentIapItemConsumeTryCount++;
            } else if (failedConsumes.size() > 0) {
                //Handled error
                AndroidCustomLogger.getInstance().handleException(new Exception("onConsumeMultiFinished Failed for maximum attempts"), LogEventType.IN_APP_PURCHASE);
            }


        }

    };

    /**
     * Creates an instance and starts the setup. This constructor does not
     * block and is safe to call from a UI thread.
     * <p/>
     * base64PublicKey  Your application's public key, encoded in base-64.
     * This is used for verification of purchase signatures. You can find your app's base-64
     * public key in your application's page on Google Play Developer Console. Note that this
     * is NOT your "developer public key".
     */
    public IabHelper(Activity activity, Handler _handler, String base64PublicKey) {
        super(activity, _handler, base64PublicKey);
        enableDebugLogging(true);
        logDebug("IAB helper created.");
        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d(TAG, "Starting setup.");

        // startSetup uses mActivity and registers this object as the purchase listener, so it runs
        // only after super has returned.
        startSetup(mIabSetupFinishedListener);
    }

    /**
     * Queries the inventory again using the default inventory listener.
     */
    public void queryInventoryOnDemand() {
        if (mGotInventoryListener != null)
            queryInventoryAsync(mGotInventoryListener);
    }

    /**
     * Enable debug logging to logcat.
     */
    public void enableDebugLogging(boolean enable, String tag) {
        mDebugLog = enable;
        mDebugTag = tag;
    }

    //enable debug logging on for this helper only.
    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    //prefix naming the iap api version in use, for log messages.
    private String usedApiTag() {
        // The prefix follows the same flag, so log text can change while setup retries are
        // running.
        return ((IS_V3_BILLING_API_SUPPORTED) ? "IAP_V3-" : "IAP_OLD-");
    }

    /**
     * This is the main initialization of the billing.
     * Starts setup for in-app billing. If the setup or check did not succeed, the inventory won't be loaded and other methods like
     * launchPurchaseFlow won't work. This method is safe to call from a UI thread.
     * An asynchronous call to onIabSetupFinished method of the specified listener will be
     * made at the end of setup.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {

        // If already set up, can't do it again.
        if (mSetupDone) {
            Log.d(TAG, "WARNING -- IAB helper is already set up.");
            return;
        }

        // Connection to IAB service
        RETRY_CONNECTION_COUNT++;

        logDebug("Starting in-app billing setup.");

        // A new client is built on every attempt, and this helper receives its purchase updates
        // through onPurchasesUpdated. The Billing library's build fails unless
        // enablePendingPurchases is called.
        billingClient = BillingClient.newBuilder(mActivity).setListener(this).enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                logDebug("Billing service connected.");
                // Clears any async flag left over from an earlier connection, so the inventory
                // query the listener starts is not refused.
                flagEndAsync();

                String packageName = getApplicationContext().getPackageName();
                try {
                    logDebug("Checking for in-app billing 3 support.");

                    int response = billingResult.getResponseCode();
                    String debugMessage = billingResult.getDebugMessage();

                    if (response != BillingClient.BillingResponseCode.OK) {
                        if (listener != null)
                            listener.onIabSetupFinished(new IabResult(billingResult.getResponseCode(), billingResult.getDebugMessage()));

                        mSetupDone = false;
                        return;
                    }

                    logDebug("In-app billing version 3 supported for " + packageName);

                    // Set SetupDone flag before executing the callBack
                    mSetupDone = true;
                } catch (Exception e) {
                    // Any exception thrown during the check is reported as
                    // IABHELPER_REMOTE_EXCEPTION (-1001).
                    mSetupDone = false;
                    IS_V3_BILLING_API_SUPPORTED = false;
                    flagEndAsync();

                    AndroidCustomLogger.getInstance().log(TAG + "Billing Service connection trial gave exception = " + e.getMessage());

                    if (listener != null) {
                        listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
                    }

                    return;
                }
                // Finish initialization
                if (listener != null)
                    listener.onIabSetupFinished(new IabResult(0, "Setup successful."));

                // The counter is reset only after the listener has run, so the next failure chain
                // after a successful setup starts from zero.
                RETRY_CONNECTION_COUNT = 0;
            }

            @Override
            public void onBillingServiceDisconnected() {
                logDebug("Billing service disconnected.");
                mSetupDone = false;
                // While disconnected, the helper reports and routes purchases as v2 until a setup
                // succeeds again.
                IS_V3_BILLING_API_SUPPORTED = false;
                flagEndAsync();

                AndroidCustomLogger.getInstance().log(TAG + "Billing Service got disconnected. Setup the billing service connection again...");

                // Try to set up the connection again.
                if (RETRY_CONNECTION_COUNT < MAX_RETRY_CONNECTION_COUNT) {
                    startSetup(mIabSetupFinishedListener);
                }

            }
        });
    }

    private BillingClient billingClient;
    List<com.android.billingclient.api.SkuDetails> skuDetailsListFoundFromQuery = new ArrayList<>();

    @Override
    //onPurchasesUpdated is called when a purchase is complete
    public void onPurchasesUpdated(BillingResult billingResult, List<com.android.billingclient.api.Purchase> purchasesList) {
        if (!checkSetupDone("launchPurchaseFlow")) {
            new KiwiAlertDialog(mActivity, "Android Market", "Unable to load Android Market. Please check if Market has been activated and try again.").showAlertDialog(mActivity);
            // Setting the counter to 5 shortens the next retry chain, because startSetup raises it
            // to 6. With fallback enabled, a single failure goes straight to v2; without it,
            // attempts 6 to 11 run, 6 in all. The purchase update itself is not recorded on this
            // path.
            RETRY_CONNECTION_COUNT = MAX_INV_QUERY_RETRY_COUNT;
            startSetup(mIabSetupFinishedListener);
            return;
        }

        // While any async operation is flagged, the update is only answered with a dialog; no
        // record is made and no listener is called.
        if (mAsyncInProgress) {
            String msg = "\n\n Can't start async operation (" + ASYNC_OPERATION.LAUNCH_PURCHASE_FLOW + ") because another async operation(" + mAsyncOperation + ") is in progress.";
            Log.d(TAG, msg);
            new KiwiAlertDialog(mActivity, "Android Market", "Processing pending transactions. Please wait for a while and try again.").showAlertDialog(mActivity);
            return;
        }

        flagEndAsync();

        int response = billingResult.getResponseCode();
        logDebug("onPurchasesUpdated: responseCode:" + response + "  debugMessage:" + billingResult.getDebugMessage());
        if (response == BillingClient.BillingResponseCode.OK) {
            logDebug("Successful resultcode from purchase activity.");

            // An OK code with no purchases is reported as IABHELPER_EMPTY_PURCHASESLIST (-1011),
            // and mPurchaseListener answers that with an inventory query.
            if (purchasesList == null || purchasesList.size() == 0) {
                logError("BUG: purchasesList is null or empty.");
                IabResult result = new IabResult(-1011, "purchasesList is null or empty!");
                if (mPurchaseListener != null) {
                    mPurchaseListener.onIabPurchaseFinished(result, null);
                }
                return;
            }
            Purchase purchase = null;
            for (com.android.billingclient.api.Purchase p : purchasesList) {
                String purchaseData = p.getOriginalJson();
                String signature = p.getSignature();

                logDebug("Purchase data: " + purchaseData);
                logDebug("Data signature: " + signature);

                try {
                    purchase = new Purchase(purchaseData, signature);
                    // Verify the purchase
                    if (purchase.getPurchaseState() > 2) continue;
                    String sku = purchase.getSku();
                    // A failed signature returns from the whole method, so purchases later in the
                    // list are not handled in this call.
                    if (!Security.verifyPurchase(base64EncodedPublicKey, purchaseData, signature)) {
                        logError("Purchase signature verification FAILED for sku " + sku);
                        IabResult result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + sku);
                        if (mPurchaseListener != null) {
                            mPurchaseListener.onIabPurchaseFinished(result, purchase);
                        }
                        return;
                    }
                    logDebug("Purchase signature successfully verified.");

                    //Blocking error. Need to log exception.
                    if (TextUtils.isEmpty(signature)) {
                        // This is reached only after verifyPurchase accepted the data, so it
                        // reports a purchase that passed with an empty signature; processing
                        // continues.
                        AndroidCustomLogger.getInstance().log(TAG + "Signature is empty in the purchase response. \n productId=" + purchase.getSku() + ", orderId=" + purchase.getOrderId() + ", devPayload = " + purchase.getDeveloperPayload() + ", purchaseToken=" + purchase.getToken());
                        AndroidCustomLogger.getInstance().handleException(null, LogEventType.HACKED_PURCHASE);
                    }
                } catch (
                        JSONException e) {
                    logError("Failed to parse purchase data.");
                    e.printStackTrace();
                    IabResult result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                    if (mPurchaseListener != null) {
                        mPurchaseListener.onIabPurchaseFinished(result, null);
                    }
                    return;
                }
                String productId = purchase.getSku();
                String transactionId = purchase.getOrderId();
                String developerPayload = purchase.getDeveloperPayload();
                //create new entry in DB.
                if (checkIfLogTransactionsLocally()) {
                    // The record is written before mPurchaseListener runs, because that listener
                    // consumes only purchases that already have a record.
                    Log.d(TAG, "\n CREATE new plan purchase transaction entry into local db for productId=" + productId);
                    PlanPurchaseTransaction.createNewTransactionOrderIfNotExists(
                            new PlanPurchaseTransaction(transactionId, productId, developerPayload, false, false, purchase.getPackageName(), purchase.getToken(), "iap_v3_notification_id", purchase.getPurchaseTime(), -1000L)
                    );
                } else {
                    Log.d(TAG, "\n CREATE new plan purchase transaction entry into local db for productId=" + productId);
                    //Add this transaction as unprocessed before it is processed and consumed.
                    getPreferences().addUnprocessedTransaction(transactionId, productId, developerPayload, false, false, purchase.getPackageName(), purchase.getToken(), "iap_v3_notification_id", purchase.getPurchaseTime(), -1000L);
                }

                //Flag a potential hacker when the purchase token is blank.
                if ((purchase.getToken() != null) && (purchase.getToken().trim().length() == 0)) {
                    // A null token is not flagged; only a non-null token that is empty after
                    // trimming is.
                    if (getPreferences() != null) {
                        getPreferences().put(Config.POTENTIAL_HACKER, "" + PotentialHacker.PURCHASE_TOKEN.ordinal());
                    }
                }
                if (mPurchaseListener != null) {
                    // The listener runs once per purchase in the list, each time with result 0.
                    mPurchaseListener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
                }
            }
        } else if (response == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            logDebug("Purchase canceled - Response: " + getResponseDesc(response));
            flagEndAsync();
            new KiwiAlertDialog(mActivity, "Android Market", "Error in purchasing the item. Please wait for a while and try again.").showAlertDialog(mActivity);
            // -1005 is the one helper code for which mPurchaseListener does not query the
            // inventory again.
            IabResult result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled. ");
            if (mPurchaseListener != null) {
                mPurchaseListener.onIabPurchaseFinished(result, null);
            }

        } else if (response == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // Handle an error caused by the user already owning the item.
            logDebug("Purchase canceled - Response: " + getResponseDesc(response));
            flagEndAsync();

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://goo.gl/fVOeN"));
                    try {
                        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                            mActivity.startActivity(intent);
                        }
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            };

            String title = "Android Market";
            String message = "You already own the given item. Please wait for a while to have the item processed and TRY AGAIN. If problem persists, please refer: http://goo.gl/fVOeN";

            KiwiAlertDialog kiwiAlertDialog = new KiwiAlertDialog(mActivity, title, message, "Open", dialogClickListener);
            kiwiAlertDialog.showAlertDialogWithPositiveAction(mActivity);

            AndroidCustomLogger.getInstance().log(TAG + "\n" + usedApiTag() + "\nYou already own the given item. Please wait for a while to have the item processed and TRY AGAIN. If problem persists, please refer: http://goo.gl/fVOeN\n ProductId=");

            //Log again if the error is repeated in this session.
            if (itemAlreadyOwnedErrorDisplayCount >= 1) {
                // This is logged from the second occurrence in this session onward; this class
                // never resets the count.
                AndroidCustomLogger.getInstance().log(TAG + "\n Got item already owned purchase fail error again. ProductId=" + ", itemAlreadyOwnedErrorDisplayCount=" + itemAlreadyOwnedErrorDisplayCount);
            }
            itemAlreadyOwnedErrorDisplayCount++;

            // The inventory query records and consumes the owned item, so the user can buy it
            // again.
            queryInventoryOnDemand();

            // -1012 is at or below IABHELPER_ERROR_BASE and is not -1005, so mPurchaseListener
            // also calls queryInventoryAsync. That second call returns at once unless the query
            // started just above has already finished, since that query flagged REFRESH_INVENTORY
            // synchronously.
            IabResult result = new IabResult(IABHELPER_ITEM_ALREADY_OWNED, "Item Already Owned. ");
            if (mPurchaseListener != null) {
                mPurchaseListener.onIabPurchaseFinished(result, null);
            }
        } else if (response == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
            // Handle an error caused by a developer error in the purchase flow
            flagEndAsync();
            logDebug("Purchase canceled - Response: " + getResponseDesc(response));
            new KiwiAlertDialog(mActivity, "Android Market", "Error in purchasing the item. Please wait for a while and try again.").showAlertDialog(mActivity);
            // -1013 is below IABHELPER_ERROR_BASE, so mPurchaseListener queries the inventory
            // again.
            IabResult result = new IabResult(IABHELPER_DEVELOPERERROR, "Developer error means that Google Play does not recognize the configuration");
            if (mPurchaseListener != null) {
                mPurchaseListener.onIabPurchaseFinished(result, null);
            }
        } else {
            // Any other error
            flagEndAsync();
            logError("Purchase failed. Result code: " + response
                    + ". Response: " + billingResult.getDebugMessage());
            new KiwiAlertDialog(mActivity, "Android Market", "Error in purchasing the item. Please wait for a while and try again.").showAlertDialog(mActivity);
            // -1006 also makes mPurchaseListener query the inventory again.
            IabResult result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, billingResult.getDebugMessage());
            if (mPurchaseListener != null) {
                mPurchaseListener.onIabPurchaseFinished(result, null);
            }
        }
    }

    /**
     * Dispose of object, releasing resources. It's very important to call this
     * method when you are done with this object. It will release any resources
     * used by it such as service connections.
     */
    public void dispose() {
        logDebug("Disposing.");
        mSetupDone = false;
        // Both the unbind and the clearing of mPurchaseListener happen only when mServiceConn is
        // set.
        if (mServiceConn != null) {
            logDebug("Unbinding from service.");
            if (getApplicationContext() != null) {
                getApplicationContext().unbindService(mServiceConn);
            }

            mServiceConn = null;
            mPurchaseListener = null;
        }

        // if a asynchronous operation is in progress, reset it now.
        mAsyncOperation = ASYNC_OPERATION.NONE;
    }

    public boolean launchPurchaseFlow(Activity act, String productId, int requestCode,
                                      OnIabPurchaseFinishedListener listener) {
        // This overload passes an empty extraData.
        return launchPurchaseFlow(act, productId, requestCode, listener, "");
    }

    /**
     * Launches the purchase procedure that shows the GUI of Google Play for the purchase flow and returns the result in the callback listener.
     *
     * @param act         The calling activity.
     * @param productId   The in-app item ID to purchase.
     * @param listener    The listener to notify when the purchase process finishes
     * @return false if the purchase flow could not be started.
     */
    public boolean launchPurchaseFlow(final Activity act, final String productId, int requestCode,
                                      OnIabPurchaseFinishedListener listener, String extraData) {
        if (!checkSetupDone("launchPurchaseFlow")) {
            new KiwiAlertDialog(act, "Android Market", "Unable to load Android Market. Please check if Market has been activated and try again.").showAlertDialog(act);
            // This is the same counter shortcut as in onPurchasesUpdated: with fallback enabled
            // one failed attempt falls through to v2, otherwise 6 more attempts run.
            RETRY_CONNECTION_COUNT = MAX_INV_QUERY_RETRY_COUNT;
            startSetup(mIabSetupFinishedListener);
            return false;
        }

        if (mAsyncInProgress) {
            String msg = "\n\n Can't start async operation (" + ASYNC_OPERATION.LAUNCH_PURCHASE_FLOW + ") because another async operation(" + mAsyncOperation + ") is in progress.";
            Log.d(TAG, msg);
            new KiwiAlertDialog(act, "Android Market", "Processing pending transactions. Please wait for a while and try again.").showAlertDialog(act);
            return false;
        }

        // The flag is set before the SKU query, so a concurrent inventory query or consume is
        // refused until flagEndAsync runs.
        flagStartAsync(ASYNC_OPERATION.LAUNCH_PURCHASE_FLOW);
        try {
            List<String> skuList = new ArrayList<>();
            skuList.add(productId);
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(ITEM_TYPE_INAPP);

            // A one-element array lets the anonymous listener write a value that the enclosing
            // method reads.
            final boolean[] isSkuAvailable = {false};
            billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                         List<com.android.billingclient.api.SkuDetails> skuDetailsList) {
                            // Process the result.
                            for (com.android.billingclient.api.SkuDetails skuDetails : skuDetailsList) {
                                // The flow is launched from the SKU callback, once for each
                                // returned entry that matches productId.
                                if (skuDetails.getSku().equals(productId)) {
                                    isSkuAvailable[0] = true;
                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                            .setSkuDetails(skuDetails)
                                            .build();
                                    billingClient.launchBillingFlow(act, billingFlowParams);
                                }
                            }
                        }
                    });


            if (!isSkuAvailable[0]) {
                flagEndAsync();
                // -1008 is IABHELPER_UNKNOWN_ERROR, which mPurchaseListener answers with an
                // inventory query.
                if (listener != null)
                    listener.onIabPurchaseFinished(new IabResult(-1008, "SkuDetails not found"), null);
            }

        } catch (Exception e) {
            logError("Exception while launching purchase flow for sku " + productId);
            e.printStackTrace();
            flagEndAsync();

            IabResult result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Exception while starting purchase flow");
            if (listener != null)
                listener.onIabPurchaseFinished(result, null);
            return false;
        }
        // Returns true whenever no exception was thrown, including when the listener was told the
        // SKU was not found.
        return true;
    }

    /**
     * After the querying of the Inventory, the skuDetail of the product can be found from the list of queried SKU details based on the given productId.
     *
     * @param productId
     * @return the matching SKU details, or null if none was found.
     */
    public com.android.billingclient.api.SkuDetails getSkuDetailsBySKU(String productId) {
        // skuDetailsListFoundFromQuery only grows, so it can hold duplicates; the first match
        // wins.
        if ((skuDetailsListFoundFromQuery != null) && (skuDetailsListFoundFromQuery.size() > 0)) {
            for (com.android.billingclient.api.SkuDetails skuDetails : skuDetailsListFoundFromQuery) {
                if (skuDetails.getSku().equals(productId)) {
                    return skuDetails;
                }
            }
        }
        return null;
    }

    /**
     * Handles an activity result that's part of the purchase flow in in-app billing.
     * This method MUST be called from the UI thread of the Activity.
     *
     * requestCode The requestCode as you received it.
     * resultCode  The resultCode as you received it.
     * @param data  The data (Intent) as you received it.
     * @return Returns true if the result was related to a purchase flow and was handled;
     * false if the result was not related to a purchase, in which case you should
     * handle it normally.
     */
    //Get Intent Receiving Result
    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "\n\nHANDLE Activity Result: requestCode= " + requestCode + ", resultCode= " + resultCode + ", IntentData= " + data);

        // mRequestCode is 10001, the same literal that requestPurchase passes.
        if (requestCode != mRequestCode) {
            Log.d(TAG, "\n\n PROBLEM! Return FALSE from the purchase result response. " + "\nResult requestCode = " + requestCode + ", mRequestCode= " + mRequestCode);
            return false;
        }

        // The result is only logged; handling continues even when setup is not done.
        checkSetupDone("handleActivityResult");

        // end of async purchase operation that started on launchPurchaseFlow
        flagEndAsync();

        if (data == null) {
            logError("Null data in IAB activity result.");
            IabResult result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
            if (mPurchaseListener != null) mPurchaseListener.onIabPurchaseFinished(result, null);
            return true;
        }

        // A missing response code is read as OK, so in that case only resultCode decides success.
        int responseCode = getResponseCodeFromIntent(data);
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);

        if (resultCode == Activity.RESULT_OK && responseCode == BillingClient.BillingResponseCode.OK) {
            logDebug("Successful resultcode from purchase activity.");
            logDebug("Purchase data: " + purchaseData);
            logDebug("Data signature: " + dataSignature);
            logDebug("Extras: " + data.getExtras());

            if (purchaseData == null || dataSignature == null) {
                logError("BUG: either purchaseData or dataSignature is null.");
                logDebug("Extras: " + data.getExtras().toString());
                IabResult result = new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature");
                if (mPurchaseListener != null) mPurchaseListener.onIabPurchaseFinished(result, null);
                return true;
            }

            Purchase purchase;
            try {
                purchase = new Purchase(purchaseData, dataSignature);

                // A token shorter than 50 characters is only reported; processing continues.
                if ((purchase.getToken() != null) && (purchase.getToken().length() < 50)) {
                    AndroidCustomLogger.getInstance().log(TAG + "PurchaseToken is trimmed (<50) in the purchase response. purchaseToken=" + purchase.getToken() + ", purchaseData=" + purchaseData);
                    AndroidCustomLogger.getInstance().handleException(null, LogEventType.IN_APP_PURCHASE);
                }

                String sku = purchase.getSku();

                // Verify signature
                if (!Security.verifyPurchase(base64EncodedPublicKey, purchaseData, dataSignature)) {
                    logError("Purchase signature verification FAILED for sku " + sku);
                    IabResult result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + sku);
                    if (mPurchaseListener != null) mPurchaseListener.onIabPurchaseFinished(result, purchase);
                    return true;
                }

                logDebug("Purchase signature successfully verified.");

                //Blocking error. Need to log exception.
                if (TextUtils.isEmpty(dataSignature)) {
                    AndroidCustomLogger.getInstance().log(TAG + "Signature is empty in the purchase response. \n productId=" + purchase.getSku() + ", orderId=" + purchase.getOrderId() + ", devPayload = " + purchase.getDeveloperPayload() + ", purchaseToken=" + purchase.getToken());
                    AndroidCustomLogger.getInstance().handleException(null, LogEventType.HACKED_PURCHASE);
                }


            } catch (JSONException e) {
                logError("Failed to parse purchase data.");
                e.printStackTrace();
                IabResult result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                if (mPurchaseListener != null) mPurchaseListener.onIabPurchaseFinished(result, null);
                return true;
            }

            String productId = purchase.getSku();
            String transactionId = purchase.getOrderId();
            String developerPayload = purchase.getDeveloperPayload();

            //create new entry in DB.
            if (checkIfLogTransactionsLocally()) {
                Log.d(TAG, "\n CREATE new plan purchase transaction entry into local db for productId=" + productId);
                PlanPurchaseTransaction.createNewTransactionOrderIfNotExists(
                        new PlanPurchaseTransaction(transactionId, productId, developerPayload, false, false, purchase.getPackageName(), purchase.getToken(), "iap_v3_notification_id", purchase.getPurchaseTime(), -1000L)
                );
            } else {
                Log.d(TAG, "\n CREATE new plan purchase transaction entry into local db for productId=" + productId);
                //Add this transaction as unprocessed before it is processed and consumed.
                getPreferences().addUnprocessedTransaction(transactionId, productId, developerPayload, false, false, purchase.getPackageName(), purchase.getToken(), "iap_v3_notification_id", purchase.getPurchaseTime(), -1000L);
            }

            //Flag a potential hacker when the purchase token is blank.
            if ((purchase.getToken() != null) && (purchase.getToken().trim().length() == 0)) {
                if (getPreferences() != null) {
                    getPreferences().put(Config.POTENTIAL_HACKER, "" + PotentialHacker.PURCHASE_TOKEN.ordinal());
                }
            }

            if (mPurchaseListener != null) {
                mPurchaseListener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            // result code was OK, but in-app billing response was not OK.
            logDebug("Result code was OK but in-app billing response was not OK: " + getResponseDesc(responseCode));
            if (mPurchaseListener != null) {
                // The billing response code is passed on as the result code. For example, 7 for
                // already owned makes mPurchaseListener query the inventory.
                IabResult result = new IabResult(responseCode, "Problem purchashing item.");
                mPurchaseListener.onIabPurchaseFinished(result, null);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            logDebug("Purchase canceled - Response: " + getResponseDesc(responseCode));
            // -1005 does not make mPurchaseListener query the inventory again.
            IabResult result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled. Desc: Activity.RESULT_CANCELED");
            if (mPurchaseListener != null) mPurchaseListener.onIabPurchaseFinished(result, null);
        } else {
            logError("Purchase failed. Result code: " + Integer.toString(resultCode) + ". Response: " + getResponseDesc(responseCode));
            IabResult result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response. Desc=" + getResponseDesc(responseCode));
            if (mPurchaseListener != null) mPurchaseListener.onIabPurchaseFinished(result, null);
        }
        return true;
    }

    /**
     * Queries the inventory. This will query all owned items from the server, as
     * well as information on additional skus, if specified. This method may block
     * or take long to execute. Do not call from the UI thread. For that, use
     * the non-blocking version {@link #queryInventoryAsync}.
     *
     * @param querySkuDetails     if true, SKU details (price, description, etc) will be queried as well
     *                            as purchase information.
     * @param moreSkus            additional SKUs for which to query sku details. Can be null.
     * @return The inventory.
     * @throws IabException if a problem occurs while refreshing the inventory.
     */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus)
            throws IabException {
        if (!checkSetupDone("queryInventory")) {
            Log.d(TAG, "IAB helper is not set up. Can't perform operation: queryInventory");
            // When not set up, this returns an empty inventory instead of throwing, so callers see
            // success with no items.
            return new Inventory();
        }
        try {
            Inventory inv = new Inventory();
            queryPurchases(inv);

            if (querySkuDetails) {
                querySkuDetails(inv, moreSkus);
            }

            return inv;
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
        } catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
        } catch (Exception e) {
            // Any other exception is reported as IABHELPER_REMOTE_EXCEPTION.
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Exception while refreshing inventory.", e);
        }
    }

    /**
     * Asynchronous wrapper to inventory query. Will initiate a Query Inventory request to the server and upon it's completion, the listener will be notified.
     *
     * @param querySkuDetails as in {@link #queryInventory}
     * @param moreSkus        as in {@link #queryInventory}
     * @param listener        The listener to notify when the refresh operation completes.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryFinishedListener listener) {
        if (!checkSetupDone("queryInventory")) {
            Log.d(TAG, "IAB helper is not set up. Can't perform operation: queryInventory");
            // Returns without calling the listener, which ends any retry chain that depended on
            // this call.
            return;
        }

        if (mAsyncInProgress) {
            String msg = "\n\n Can't start async operation (" + ASYNC_OPERATION.REFRESH_INVENTORY + ") because another async operation(" + mAsyncOperation + ") is in progress.";
            Log.d(TAG, msg);
            // A busy helper likewise returns without calling the listener.
            return;
        }

        // The flag is set on the calling thread before the worker starts, so a second call made
        // right after is refused.
        flagStartAsync(ASYNC_OPERATION.REFRESH_INVENTORY);

        new Thread(new Runnable() {
            public void run() {
                IabResult result = new IabResult(0, "Inventory refresh successful.");
                Inventory inv = null;
                try {
                    inv = queryInventory(querySkuDetails, moreSkus);
                } catch (IabException ex) {
                    result = ex.getResult();
                    flagEndAsync();
                }

                // The flag is cleared before the listener is posted, so the listener can start a
                // consume.
                flagEndAsync();

                // Without a handler the listener is never called; with one, it runs on the
                // handler's thread.
                if (mHandler != null) {
                    final IabResult result_f = result;
                    final Inventory inv_f = inv;
                    mHandler.post(new Runnable() {
                        public void run() {
                            listener.onQueryInventoryFinished(result_f, inv_f);
                        }
                    });
                }
            }
        }).start();
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        // Defaults are to query SKU details and to add no extra SKUs.
        queryInventoryAsync(true, null, listener);
    }

    public void queryInventoryAsync(boolean querySkuDetails, QueryInventoryFinishedListener listener) {
        queryInventoryAsync(querySkuDetails, null, listener);
    }

    /**
     * Consumes a given in-app product. Consuming can only be done on an item
     * that's owned, and as a result of consumption, the user will no longer own it.
     * Do not call from the UI thread. For that, see {@link #consumeAsync}.
     *
     * @param itemInfo The PurchaseInfo that represents the item to consume.
     * @throws IabException if there is a problem during consumption.
     */
    void consume(Purchase itemInfo) throws IabException {
        if (!checkSetupDone("consume")) {
            Log.d(TAG, "IAB helper is not set up. Can't perform operation: consume");
            return;
        }

        // Skip purchases in an unknown state
        if (itemInfo.getPurchaseState() > 2) return;
        // A purchase skipped by the state check above returns normally, so consumeAsyncInternal
        // counts it as a successful consume.
        try {
            final String token = itemInfo.getToken();
            final String sku = itemInfo.getSku();
            if (token == null || token.equals("")) {
                logError("Can't consume " + sku + ". No token.");
                // This is caught by the IabException handler below and rewrapped, so callers see
                // IABHELPER_INVALID_CONSUMPTION (-1010) rather than IABHELPER_MISSING_TOKEN.
                throw new IabException(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: "
                        + sku + " " + itemInfo);
            }

            logDebug("Consuming sku: " + sku + ", token: " + token);
            final ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(token)
                            .build();

            billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    // Consume Purchase response handle
                    final int consumePurchaseCode = billingResult.getResponseCode();
                    final String billingResultDebugMsg = billingResult.getDebugMessage();
                    logDebug("consumePurchaseCode: " + consumePurchaseCode + " " + billingResultDebugMsg);

                    if (consumePurchaseCode == BillingClient.BillingResponseCode.OK) {
                        logDebug("Successfully consumed sku: " + sku);
                    } else {
                        logDebug("Error consuming consuming sku " + sku + ". " + billingResultDebugMsg);
                        // iabExceptionForConsumeItem is a field shared by all consumes; it is set
                        // here and read after the consume call returns.
                        iabExceptionForConsumeItem = new IabException(IABHELPER_INVALID_CONSUMPTION, "Error consuming sku " + sku + "." + billingResultDebugMsg);
                    }
                }
            });

            if (iabExceptionForConsumeItem != null) {
                throw iabExceptionForConsumeItem;
            }
        } catch (IabException e) {
            throw new IabException(IABHELPER_INVALID_CONSUMPTION, "Remote exception while consuming. PurchaseInfo: " + itemInfo, e);
        } catch (Exception e) {
            throw new IabException(IABHELPER_UNKNOWN_ERROR, "Remote exception while consuming. PurchaseInfo: " + itemInfo, e);
        }
    }

    /**
     * Marks the local record consumed. A database record is also marked processed, while the
     * preferences path only updates the consumed flag. A missing database record is skipped.
     */
    private void handlePurchaseConsume(Purchase purchase, IabResult result) {
        String transactionId = purchase.getOrderId();
        if (checkIfLogTransactionsLocally()) {
            PlanPurchaseTransaction transaction = PlanPurchaseTransaction.getPlanPurchaseTransactionFromId(transactionId);
            if (transaction != null) {
                transaction.isConsumed = true;
                transaction.isProcessed = true;
                Log.d("asisi", "\n transaction.isConsumed = true; ---- CONSUMED iap item from GOOGLE server." + transaction.productId);
                Log.d(TAG, "\n CONSUMED iap item from GOOGLE server." + transaction.productId);
                PlanPurchaseTransaction.updateTransactionEntry(transaction);
            }
        } else {
            Log.d(TAG, "\n CONSUMED iap item from GOOGLE server." + transactionId);
            getPreferences().updateProcessedTransactionIsConsumed(transactionId, true);
        }
    }

    /**
     * Asynchronous wrapper for consuming a single in-app product. Upon completion, the specified listener will be notified.
     *
     * @param purchase The purchase information.
     * @param listener The listener to notify when the consumption operation finishes.
     */
    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        // Returns without calling the listener when setup is not done.
        if (!checkSetupDone("consume")) {
            Log.d(TAG, "IAB helper is not set up. Can't perform operation: consume");
            return;
        }
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        // The single listener receives the first purchase and the first result.
        consumeAsyncInternal(purchases, listener, null);
    }

    /**
     * Same as {@link #consumeAsync(Purchase, OnConsumeFinishedListener)}, but for multiple items at once.
     *
     * @param purchases The list of PurchaseInfo objects representing the purchases.
     * @param listener  The listener to notify when the consumption operation finishes.
     */
    public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) {
        if (!checkSetupDone("consume")) {
            Log.d(TAG, "IAB helper is not set up. Can't perform operation: consume");
            return;
        }
        consumeAsyncInternal(purchases, null, listener);
    }

    // Workaround to bug where sometimes response codes come as Long instead of Integer
    int getResponseCodeFromBundle(Bundle bundle) {
        Object responseCode = bundle.get(RESPONSE_CODE);
        if (responseCode == null) {
            logDebug("Bundle with null response code, assuming OK (known issue)");
            return BillingClient.BillingResponseCode.OK;
        } else if (responseCode instanceof Integer) {
            return ((Integer) responseCode).intValue();
        } else if (responseCode instanceof Long) {
            // Long codes are narrowed to int, so 7L becomes 7. A missing code counts as OK, and
            // any other type throws RuntimeException.
            return (int) ((Long) responseCode).longValue();
        } else {
            logError("Unexpected type for bundle response code.");
            logError(responseCode.getClass().getName());
            throw new RuntimeException("Unexpected type for bundle response code: " + responseCode.getClass().getName());
        }
    }

    // Reads the response code from the intent extras
    int getResponseCodeFromIntent(Intent intent) {
        Object responseCode = null;

        // A null intent or null extras leave the code null, which is read as OK.
        if (intent != null && intent.getExtras() != null) {
            responseCode = intent.getExtras().get(RESPONSE_CODE);
        }

        if (responseCode == null) {
            logError("Intent with no response code, assuming OK (known issue)");
            return IabHelper.BILLING_RESPONSE_RESULT_OK;
        } else if (responseCode instanceof Integer) {
            return ((Integer) responseCode).intValue();
        } else if (responseCode instanceof Long) {
            return (int) ((Long) responseCode).longValue();
        } else {
            logError("Unexpected type for intent response code.");
            logError(responseCode.getClass().getName());
            throw new RuntimeException("Unexpected type for intent response code: " + responseCode.getClass().getName());
        }
    }

    void flagStartAsync(ASYNC_OPERATION in_app_operation) {
        // Callers check mAsyncInProgress first and return quietly; this throw applies only to
        // callers that don't.
        if (mAsyncInProgress)
            throw new IllegalStateException("Can't start async operation (" + in_app_operation + ") because another async operation(" + mAsyncOperation + ") is in progress.");

        mAsyncOperation = in_app_operation;
        mAsyncInProgress = true;
        logDebug("Starting async operation: " + in_app_operation);
    }

    void flagEndAsync() {
        logDebug("Ending async operation: " + mAsyncOperation);
        // Only one operation is tracked at a time, and ending always clears it, whichever
        // operation started it.
        mAsyncOperation = ASYNC_OPERATION.NONE;
        mAsyncInProgress = false;
    }

    // Returns a human-readable description of the given response code
    public static String getResponseDesc(int code) {
        // Code 2 has its own "2:Unknown" entry. Codes 9 and up, and -1 to -999, produce
        // "<code>:Unknown".
        String[] iab_msgs = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable" +
                "/4:Item unavailable/5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
        String[] iabhelper_msgs = ("0:OK/-1001:Remote exception during initialization" +
                "/-1002:Bad response received/-1003:Purchase signature verification failed" +
                "/-1004:Send intent failed/-1005:User cancelled/-1006:Unknown purchase response" +
                "/-1007:Missing token/-1008:Unknown error")
                .split("/");

        // Codes at or below -1000 map to index -1000 minus code, so -1003 gives index 3,
        // "-1003:Purchase signature verification failed". The table stops at -1008, so -1010 to
        // -1013 get the unknown-helper text. Each entry must stay at its code's index.
        if (code <= IABHELPER_ERROR_BASE) {
            int index = IABHELPER_ERROR_BASE - code;
            if (index >= 0 && index < iabhelper_msgs.length) return iabhelper_msgs[index];
            else return String.valueOf(code) + ":Unknown IAB Helper Error";
        } else if (code < 0 || code >= iab_msgs.length)
            return String.valueOf(code) + ":Unknown";
        else return iab_msgs[code];
    }

    // Checks that setup was done; if not, logs an error.
    boolean checkSetupDone(String operation) {
        // Uses logError, which prints whether or not debug logging is on.
        if (!mSetupDone) {
            logError("Illegal state for operation (" + operation + "): IAB helper is not set up.");
            return false;
        }
        return true;
    }

    /**
     * Queries for in-app items of a given type and adds them to the inventory object.
     */
    void queryPurchases(final Inventory inv) throws JSONException, RemoteException {
        logDebug("Querying owned items...");
        logDebug("Package name: " + getApplicationContext().getPackageName());
        boolean verificationFailed = false;
        String continueToken = null;

        final boolean[] verificationFailedArr = {verificationFailed};
        final String[] continueTokenArr = {continueToken};
        // When the client is not ready, nothing is added and the inventory stays empty.
        if (billingClient.isReady()) {
            //SkuType = inapp
            //verificationFailedArr is used in anonymous inner class scope, so it is declared as an array
            billingClient.queryPurchasesAsync("inapp", new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<com.android.billingclient.api.Purchase> purchasesList) {
                    if (purchasesList == null) {
                        verificationFailedArr[0] = true;
                    }
                    int response = billingResult.getResponseCode();
                    logDebug("Owned items response: " + String.valueOf(response));
                    if (response != BillingClient.BillingResponseCode.OK) {
                        logDebug("getPurchases() failed: " + getResponseDesc(response));
                        verificationFailedArr[0] = true;
                    }
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchasesList != null) {
                        String purchaseData;
                        String signature;
                        if (purchasesList.size() > 0) {
                            for (com.android.billingclient.api.Purchase p : purchasesList) {
                                purchaseData = p.getOriginalJson();
                                signature = p.getSignature();

                                // Purchases that fail signature verification, or whose data
                                // doesn't parse, are left out of the inventory.
                                if (Security.verifyPurchase(base64EncodedPublicKey, purchaseData, signature)) {
                                    Purchase purchase = null;
                                    try {
                                        purchase = new Purchase(purchaseData, signature);

                                        if (TextUtils.isEmpty(purchase.getToken())) {
                                            logWarn("BUG: empty/null token!");
                                            logDebug("Purchase data: " + purchaseData);
                                        }

                                        // Record ownership and token
                                        inv.addPurchase(purchase);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    logWarn("Purchase signature verification **FAILED**. Not adding item.");
                                    logDebug("   Purchase data: " + purchaseData);
                                    logDebug("   Signature: " + signature);
                                    verificationFailedArr[0] = true;
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Gets the skuDetails info of all the products by Querying Google Play Billing API.
     *
     * @param inv
     * @throws RemoteException
     * @throws JSONException
     */
    void querySkuDetails(Inventory inv, List<String> moreSkus)
            throws RemoteException, JSONException {
        logDebug("Querying SKU details.");
        ArrayList<String> skuList = new ArrayList<String>();
        skuList.addAll(inv.getAllOwnedSkus());
        if (moreSkus != null) {
            skuList.addAll(moreSkus);
        }
        // With no SKUs, no query is made and no details are added.
        if (skuList.size() == 0) {
            logDebug("queryPrices: nothing to do because there are no SKUs.");
            return;
        }
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, skuList);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(ITEM_TYPE_INAPP);

        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<com.android.billingclient.api.SkuDetails> skuDetailsList) {

                        // Process the result.
                        if (billingResult == null) {
                            logDebug("onSkuDetailsResponse: null BillingResult");
                            return;
                        }

                        int responseCode = billingResult.getResponseCode();
                        String debugMessage = billingResult.getDebugMessage();
                        switch (responseCode) {
                            case BillingClient.BillingResponseCode.OK:
                                logDebug("onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                                if (skuDetailsList == null || skuDetailsList.size() == 0) {
                                    logError("onSkuDetailsResponse: " + responseCode + " Empty skuDetailsList");
                                } else {
                                    // Results are appended and never cleared, so the list holds
                                    // details from every earlier query.
                                    skuDetailsListFoundFromQuery.addAll(skuDetailsList);
                                }
                                break;
                            case BillingClient.BillingResponseCode.USER_CANCELED:
                                logError("onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                                break;
                            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                            case BillingClient.BillingResponseCode.ERROR:
                                logError("onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                                break;
                            default:
                                logError("onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                        }
                    }
                });

        // Copies the whole accumulated list into inv, not only the results of this query.
        for (com.android.billingclient.api.SkuDetails skuDetails : skuDetailsListFoundFromQuery) {
            String rawSkuDetails = skuDetails.getOriginalJson();
            SkuDetails localSkuDetails = new SkuDetails(rawSkuDetails);
            logDebug("Got sku details: " + localSkuDetails);
            inv.addSkuDetails(localSkuDetails);
        }
    }


    void consumeAsyncInternal(final List<Purchase> purchases, final OnConsumeFinishedListener singleListener, final OnConsumeMultiFinishedListener multiListener) {
        // Returns without calling either listener when another operation is running.
        if (mAsyncInProgress) {
            String msg = "\n\n Can't start async operation (" + ASYNC_OPERATION.CONSUME_PURCHASED_ITEM + ") because another async operation(" + mAsyncOperation + ") is in progress.";
            Log.d(TAG, msg);
            return;
        }
        flagStartAsync(ASYNC_OPERATION.CONSUME_PURCHASED_ITEM);
        new Thread(new Runnable() {
            public void run() {
                List<IabResult> results = new ArrayList<IabResult>();
                // Each purchase adds exactly one result, in order, so results lines up with
                // purchases.
                for (Purchase purchase : purchases) {
                    try {
                        consume(purchase);
                        results.add(new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
                    } catch (IabException ex) {
                        results.add(ex.getResult());
                        flagEndAsync();
                    }
                }

                flagEndAsync();
                // Both listeners are posted to mHandler; with no handler, neither is called.
                if (singleListener != null && mHandler != null) {
                    mHandler.post(new Runnable() {
                        public void run() {
                            singleListener.onConsumeFinished(purchases.get(0), results.get(0));
                        }
                    });
                }
                if (multiListener != null && mHandler != null) {
                    mHandler.post(new Runnable() {
                        public void run() {
                            multiListener.onConsumeMultiFinished(purchases, results);
                        }
                    });
                }
            }
        }).start();
    }

    void logDebug(String msg) {
        // Logs only when mDebugLog is set, which the constructor turns on.
        if (mDebugLog)
            Log.d(mDebugTag, msg);
    }

    void logError(String msg) {
        Log.e(mDebugTag, "In-app billing error: " + msg);
    }

    void logWarn(String msg) {
        Log.w(mDebugTag, "In-app billing warning: " + msg);
    }


    /**
     * Requests a purchase through the v3 billing client, or through the v2 billing service if v3 isn't supported.
     *
     * @param appSpecificServerProduct The in-app item ID to purchase.
     * @param developerPayload
     */
    @Override
    public boolean requestPurchase(String appSpecificServerProduct, String developerPayload) {
        if (IS_V3_BILLING_API_SUPPORTED) {
            Log.d(TAG, "\n --------************************ IS_V3_BILLING_API_SUPPORTED = true");
            // The purchase always reports to mPurchaseListener, with request code 10001 matching
            // mRequestCode.
            return launchPurchaseFlow(mActivity, appSpecificServerProduct, 10001, mPurchaseListener, developerPayload);
        } else {
            Log.d(TAG, "\n --------************************ IS_V3_BILLING_API_SUPPORTED = false");
            // billingService is created only in the v2 fallback branch of the setup listener.
            return billingService.requestPurchase(appSpecificServerProduct, developerPayload);
        }
    }

    @Override
    public boolean checkBillingSupported() {
        if (IS_V3_BILLING_API_SUPPORTED) {
            // v3 support is reported as setup being done, so it reads false during reconnects.
            return mSetupDone;
        } else {
            return billingService.checkBillingSupported();
        }
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onActivityStart() {
        if (!IS_V3_BILLING_API_SUPPORTED) {
            if (androidPurchaseObserver != null) {
                // Registers again the v2 observer that the fallback branch created.
                ResponseHandler.register(androidPurchaseObserver);
            }
        }
    }

    @Override
    public void onActivityStop() {
    }

    @Override
    public void onActivityDestroy() {
        Log.d(TAG, "Destroying helper.");
        if (IS_V3_BILLING_API_SUPPORTED) {
            dispose();
        } else {
            // On v2, the observer is unregistered and the service unbound instead of calling
            // dispose.
            ResponseHandler.unregister(androidPurchaseObserver);
            if (billingService != null) {
                billingService.unbind();
            }
        }
        super.onActivityDestroy();

    }

    @Override
    public boolean isPromoEligible() {
        try {
            // Promo eligibility simply follows the current v3 flag, so it reads false after a
            // disconnect.
            if (!IS_V3_BILLING_API_SUPPORTED) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


}
