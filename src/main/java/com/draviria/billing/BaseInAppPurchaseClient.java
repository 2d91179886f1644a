/*
 * Shared base for store-specific purchase clients: subclasses supply requestPurchase and the API
 * tag, and may override the billing-support check, activity-result handling and lifecycle hooks,
 * whose defaults do nothing or return fixed values. The activity, public key, preferences and
 * registered billing manager are static, so every client instance reads and writes the same
 * values. handleUnprocessedTransactions replays stored purchases to the registered manager's
 * onPurchaseSuccessful, reading either local PlanPurchaseTransaction records or a JSON string in
 * user preferences, depending on the local-storage flag.
 */
package com.draviria.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.draviria.Log.LogTag;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.util.UserPreference;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class BaseInAppPurchaseClient {
	
	/**
	 * Activity which handles the purchase
	 */
	protected static Activity mActivity = null;
	
	/**
	 * handler
	 */
	protected Handler mHandler = null;
	
	/**
	 * Debug tag, for logging
	 */
	protected static final String TAG = "IAP_V3 - BaseInAppPurchaseClient";

	/**
	 * Selects the source that handleUnprocessedTransactions reads from: true means
	 * PlanPurchaseTransaction records and false means the preferences JSON. It starts true and
	 * changes only through the synchronized setter.
	 */
	private static boolean STORE_SUCCESSFUL_TRANSACTIONS_LOCALLY = true;
	
	public static boolean TO_FALLBACK_ON_OLD_GOOGLE_IAP_V2_API = true;
	
	public static String appId = null;
	
	/**
	 * Receives replayed purchases. While it is null, handleUnprocessedTransactions still finds and
	 * logs pending transactions but delivers none, and onActivityDestroy clears it.
	 */
	public static BaseAppBillingManager appBillingManager = null;
	
	/** 
	 * Enable debug logging
	 */
	public static final boolean DEBUG = true;

	
    /**
     * Market public key used for license authentication
     */
    protected static String base64EncodedPublicKey = "";
    
    
	public BaseInAppPurchaseClient(Activity activity, Handler handler, String key) {
		// mActivity is static, so constructing any client replaces the activity seen by all
		// clients and by the static getters.
		this.mActivity = activity;
		this.mHandler = handler;
		base64EncodedPublicKey = key;
	}

    /**
     * Leaves the static activity and key unchanged, so they keep whatever an earlier constructor
     * or setMarketPublicKey stored.
     */
    public BaseInAppPurchaseClient(){
    	
	}
	
	/**
	 * Returns the application context
	 * @return Context - Application Context
	 */
	public static Context getApplicationContext(){
		// Returns null until a client has been built with an activity.
		return mActivity != null ? mActivity.getApplicationContext() : null;		
	}
	
	/**
	 * Gets the activity instance
	 * @return Activity - Current activity instance which handles this purchase
	 */
	public static Activity getActivity() {
		return mActivity;
	}

	/** 
	 * Set whether to store successful purchase transactions locally or in the user preferences.
	 * 
	 * @param store set to store transaction locally
	 */
	public static synchronized void setIfLogTransactionsLocally(boolean store) {
	    STORE_SUCCESSFUL_TRANSACTIONS_LOCALLY = store;
	}

	/**
	 * Returns true if the bundle has to store purchase transactions 
	 */
	public static synchronized boolean checkIfLogTransactionsLocally() {
		return STORE_SUCCESSFUL_TRANSACTIONS_LOCALLY;
	}
	
	
	/**
	 * Returns true if a billing manager is registered
	 */
	public static boolean isBillingManagerRegistered(){
		return appBillingManager != null;
	}

	
	/**
	 * Requests the purchase of the given product
	 */
	public abstract boolean requestPurchase(final String advancedPricePointId, final String localPrice);
	
	
	/**
	 * Set in-app billing public key
	 * @param key market public key
	 */
	public static void setMarketPublicKey(String key) {
		base64EncodedPublicKey = key;
	}
	
	/**
	 * Gets the key for license authentication
	 * @return the market public key
	 */
    public static String getMarketPublicKey() {
    	return base64EncodedPublicKey;
    }
    
    
	public abstract String getApiVersionTag();

    /**
     * Check whether market place is supported for purchase plans
     */
    public boolean checkBillingSupported() {
        return false;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // By default the result is reported as handled even though nothing is done, and
        // BaseAppBillingManager passes this value back to its own caller.
        return true;
    }

    public boolean isPromoEligible() {
        return false;
    }

    public void onActivityStart(){
    	
    }

    public void onActivityResume(){
    	
    }

    public void onActivityStop(){
    	
    }

    public void onActivityDestroy(){
    	// Unregisters the shared billing manager for every client, so later replays skip delivery
    	// until a manager is set again.
    	appBillingManager = null;
    }

	private static UserPreference preferences;

	public static UserPreference getPreferences() {
		return preferences;
	}

	public static void setPreferences(UserPreference value) {
		preferences = value;
	}


	protected void handleUnprocessedTransactions() {
	    try{
	        if (checkIfLogTransactionsLocally()){

	        	final List<PlanPurchaseTransaction> unprocessedTransactions = PlanPurchaseTransaction.getUnprocessedPurchaseTransactions();

	            if(unprocessedTransactions != null && !unprocessedTransactions.isEmpty()) {

	            	Log.d("Purchase", "unprocessedTransactions - " + unprocessedTransactions.size());
	            	Log.d("asisi", "unprocessedTransactions - " + unprocessedTransactions.size());

	            	for (final PlanPurchaseTransaction transaction : unprocessedTransactions) {
	            	    Log.d("asisi", "transaction.isProcessed - " + transaction.isProcessed
	            	            + " isconsumed - " + transaction.isConsumed);
	            	    // Records with no usable product id, including the literal text "null",
	            	    // are deleted rather than replayed.
	            	    if (transaction.productId == null || transaction.productId.equals("null")
	            	            || transaction.productId.equals("")) {
	            	        transaction.delete();
	            	    }else {
	            	    	Log.i(LogTag.IN_APP_PURCHASE_V3.name(), "Reprocess the pending purchase event for orderId = " + transaction.id
	            					+ " & productId = " + transaction.productId);
	            	    	// A record is replayed when either flag is still false. This method
	            	    	// does not update either flag itself, so a record that stays
	            	    	// unprocessed is replayed again on each call.
	            	    	if (!transaction.isProcessed || !transaction.isConsumed) {
	            	    		if (appBillingManager != null) {
	            	    			appBillingManager.onPurchaseSuccessful(transaction.productId, transaction.id, transaction.developerPayload, 
	            	    					transaction.packageName, transaction.purchaseToken, transaction.notificationId, transaction.purchaseTime, transaction.nonce);
	            	    		}
	            	    	}
	            	    }
	            	}
	            }else{
	            	Log.i(LogTag.IN_APP_PURCHASE_V3.name(), " No unprocessed purchase transactions exist!");
	            }
	        }else {
	        	// Checking for pending purchase events
		        Log.d(TAG, "Reprocess the pending purchase event if exist");
		        // The preferences path runs only after "plans_initialised" has been set true; a
		        // missing preferences object or a missing flag skips the replay silently.
		        if(getPreferences() != null && getPreferences().getBoolean("plans_initialised", false)){
		        	String unprocessedTransactions = getPreferences().getString("unprocessed_transaction", "");
	        		try{
	        			if (unprocessedTransactions.equals("")) {
	        				Log.d(TAG, " No unprocessed purchase transactions exist!");	        				
	        			}else {
		        			// Expects an object whose "ts" key holds an array of 11-element string
		        			// arrays, one per transaction. Positions 0, 1, 3, 6, 7, 8, 9 and 10
		        			// hold the order id, product id, payload, package name, purchase
		        			// token, notification id, purchase time and nonce, and position 4
		        			// holds the consumed flag.
		        			JSONObject userPurchaseTransObjects = (JSONObject)new JSONTokener(unprocessedTransactions).nextValue();
		        			JSONArray userPurchaseTransactions = userPurchaseTransObjects.getJSONArray("ts");

							for(int i=0; i < userPurchaseTransactions.length(); i++) {
								JSONArray arr = userPurchaseTransactions.getJSONArray(i);
								// Entries of any other length are skipped without logging.
								if(arr.length() == 11){
									String transactionId = arr.getString(0);
									String productId = arr.getString(1);
									String developerPayload = arr.getString(3);
									String packageName = arr.getString(6);
									String purchaseToken = arr.getString(7);
									String notifyId = arr.getString(8);
									// Long.parseLong throws on a non-numeric time or nonce, which
									// ends the loop in the inner catch, so later entries in the
									// array are not replayed on that call.
									long purchaseTime = Long.parseLong(arr.getString(9));
									long nonce = Long.parseLong(arr.getString(10));

		                			Log.d(TAG, "Reprocess the pending purchase event for orderId = " + transactionId + " & productId = " + productId);
		                			// Boolean.parseBoolean returns true only for "true" in any
		                			// letter case, so any other text, such as "1", counts as not
		                			// consumed and the entry is replayed.
		                			final boolean isConsumed = Boolean.parseBoolean(arr.getString(4));
		                			if (!isConsumed) {
		                				if (appBillingManager != null) {
		                					appBillingManager.onPurchaseSuccessful(productId, transactionId, developerPayload, 
	            	    					packageName, purchaseToken, notifyId, purchaseTime, nonce);
		                				}
		                			}
								}
							}
        				}
	        		}catch (Exception ex) {
						// Failures in the preferences branch are only printed here; they are not
						// reported to the crash logger like those caught below.
						ex.printStackTrace();
					}
		        }
	        }
	    }catch (Exception e){
        	e.printStackTrace();
        	AndroidCustomLogger.getInstance().log(TAG + "Caught exception in handleUnprocessedTransactions.");
        	AndroidCustomLogger.getInstance().handleException(e, LogEventType.IN_APP_PURCHASE);
	    }

	}


}
