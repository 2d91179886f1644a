package com.draviria.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.draviria.Log.Log;

/**
 * This class handles the purchase of plans by delegating to the
 * market place specific in-app purchase client.
 */
public class BaseAppBillingManager {
	

	public static final int RC_REQUEST 						= 10001;

	public static final String TAG = "AMAZON_PURCHASE";			

	

	private BaseInAppPurchaseClient baseInAppPurchaseClient = null;

	
    /**
     * Called when the activity in which this operation was started is created.
     * @param baseActivity - the activity in which this operation was started
     * @param handler - handler of that activity
     */
	public void onActivityCreate(Activity baseActivity, Handler handler){
	}
	 

	public void setInAppPurchaseClient(BaseInAppPurchaseClient baseInAppPurchaseClient) {
		this.baseInAppPurchaseClient = baseInAppPurchaseClient;		
		
	}

	/** Get the target market specific system in application manager
	 *
	 * @return BaseInAppPurchaseClient - target market specific system in application manager
	 */
	public BaseInAppPurchaseClient getBaseInAppPurchaseClient() {
		return baseInAppPurchaseClient;
	}

	
    public String getBillingApiVersionTag(){
        if (baseInAppPurchaseClient != null){
            return baseInAppPurchaseClient.getApiVersionTag();
        }
        // Fallback tag used when no client has been set.
        return "iap_default";
    }

    public boolean checkBillingSupported(){
        if (baseInAppPurchaseClient != null){
            return baseInAppPurchaseClient.checkBillingSupported();
        }
        // Without a client billing is reported as unsupported.
        return false;
    }

	
	public boolean requestPurchase(final String advancedPricePointId, final String localPrice){
		if (baseInAppPurchaseClient != null) {
			return baseInAppPurchaseClient.requestPurchase(advancedPricePointId, localPrice);
		}
		// Returns false without a client, so callers cannot tell this apart from a refused
		// request.
		return false;
	}
	
	/** This needs to be implemented by concrete class which is registering
	 * this appbilling manager to get updated about the plan purchase events.
	 * 
	 */
	public void onPurchaseSuccessful(final String advancedPricePointId, final String transactionId, final String developerPayload, 
							   	final String packageName, final String purchaseToken, final String notifyId, final long purchaseTime, final long nonce) {
		// Default only logs; subclasses override this to grant the purchase, and it is also called
		// again for replayed pending transactions.
		Log.d("AppllicationBillingManager", "Plan purchase successfull for productId=" + advancedPricePointId + ", orderId=" + transactionId);
	}
	
	public void onPurchaseFailed(final String advancedPricePointId, final String transactionId, final String failureReason) {
		Log.d("AppllicationBillingManager", "Plan purchase failed for productId=" + advancedPricePointId + ", orderId=" + transactionId
				+ ", failureReason=" + failureReason);
	}

	
	/**
	 * Forwards the result so the client can match it against the request code it used, such as
	 * RC_REQUEST.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (baseInAppPurchaseClient != null) {
			return baseInAppPurchaseClient.handleActivityResult(requestCode, resultCode, data);
		}
		Log.d("ANDROID_BILLING_MANAGER", "Failed to handle the plan purchase response; InAppPurchaseClient is not initialized");
		return false;
	}

	
    public void onActivityStart(){
        if (baseInAppPurchaseClient != null){
        	baseInAppPurchaseClient.onActivityStart();
        }
    }

    public void onActivityResume(){
        if (baseInAppPurchaseClient != null){
        	baseInAppPurchaseClient.onActivityResume();
        }
    }

    public void onActivityStop(){
        if (baseInAppPurchaseClient != null){
        	baseInAppPurchaseClient.onActivityStop();
        }
    }

    /**
     * The client's own destroy also clears the shared static manager; the client reference is
     * dropped so later lifecycle calls and purchases become no-ops.
     */
    public void onActivityDestroy(){
        if (baseInAppPurchaseClient != null){
        	baseInAppPurchaseClient.onActivityDestroy();
        	baseInAppPurchaseClient = null;
        }
    }
	
}
