/*
 * Maps a store id string to a purchase client: the Amazon id builds AmazonInAppPurchaseClient, and
 * every other value, known or not, builds IabHelper. Each client receives the same activity,
 * handler and key.
 */
package com.draviria.billing;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.draviria.Log.LogTag;
import com.draviria.billing.amazon.AmazonInAppPurchaseClient;
import com.draviria.billing.android.IabHelper;

import java.util.HashMap;

public class InAppPurchaseClientFactory
{
    private final String TAG = InAppPurchaseClientFactory.class.toString();
    private static InAppPurchaseClientFactory iapClientFactory = null;
	
    /**
     * Creates the single factory on the first call and returns that same instance afterwards.
     */
    public static InAppPurchaseClientFactory getInstance() {
        if (iapClientFactory == null) {
        	iapClientFactory = new InAppPurchaseClientFactory();
        }
        return iapClientFactory;
    }
    public BaseInAppPurchaseClient createIAPClient(String iapStoreId, Activity activity, Handler handler, String key) {
    	// The id is lowercased before lookup, so "Amazon" and "AMAZON" both match "amazon" and
    	// yield the Amazon client.
    	IAPStoreId storeId = IAPStoreId.getStoreId(iapStoreId.toLowerCase());
    	if (storeId == null) {
    		// unknown store ids fall back to google
    		return new IabHelper(activity, handler, key);
    	}
    	switch (storeId) {
    	case AMAZON_STORE_IAP_STORE_ID:
    		Log.i(LogTag.IN_APP_AMAZON_PURCHASE.name(), "Creating Amazon IAP Client");
    		return new AmazonInAppPurchaseClient(activity, handler, key);
    	case GOOGLE_STORE_IAP_STORE_ID:
    		Log.v(TAG, "Creating Google/ Android IAP Client");
    		return new IabHelper(activity, handler, key);
    	// T_STORE_IAP_STORE_ID reaches this branch, so "tstore" also gets IabHelper.
    	default: //default = google 
    		return new IabHelper(activity, handler, key);
    	}
    }

    private enum IAPStoreId {
		AMAZON_STORE_IAP_STORE_ID("amazon"),
		GOOGLE_STORE_IAP_STORE_ID("google"),
		T_STORE_IAP_STORE_ID("tstore");

		private IAPStoreId(String id) {
			storeId = id;
		}

		private String storeId = null;

		private static HashMap<String, IAPStoreId> storeIdMap = new HashMap<String, IAPStoreId>();

		static {
			// Fills the lookup map from each constant's storeId when the enum class loads, so
			// getStoreId returns null for any string other than the three ids.
			IAPStoreId values[] = IAPStoreId.values();
			for(IAPStoreId val : values) {
				storeIdMap.put(val.storeId, val);					
			}
		}		
		public static IAPStoreId getStoreId(String id) {
			return storeIdMap.get(id);			
		}
	}
}
