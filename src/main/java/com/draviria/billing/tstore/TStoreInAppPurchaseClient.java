/*
 * Starts TStore purchases through a TStoreIAPClientActivity. Each request gets a number from a
 * static counter shared by all instances, and the activity's purchase callback reads that counter
 * back to find the latest order.
 */
package com.draviria.billing.tstore;

import android.app.Activity;
import android.os.Handler;

import com.draviria.billing.BaseInAppPurchaseClient;

public class TStoreInAppPurchaseClient extends BaseInAppPurchaseClient {

    /**
     * Starts at 1 and grows by one per requestPurchase call; getRequestId() - 1 is always the last
     * number handed out.
     */
    private static int requestId = 1;
    
    /**
     * Instance initializers run after the superclass constructor returns, so this sees appId as
     * the base class left it.
     */
    TStoreIAPClientActivity tstoreIAPActivity = new TStoreIAPClientActivity(appId);

    public TStoreInAppPurchaseClient(Activity act, Handler handler, String base64PublicKey) {
        super(act, handler, base64PublicKey);
        handleUnprocessedTransactions();
    }
    
    public void initialize(String appId) { }

    @Override
    public boolean requestPurchase(String productId, String developerPayload) 
    {   
        // The dialog is opened with the request number before the maps are filled. The
        // post-increment sits on the second put, so both maps get the same key before the counter
        // moves on.
        tstoreIAPActivity.popPurchaseDlg(productId, ""+requestId);
        
        tstoreIAPActivity.requestIdProductIdMap.put(""+requestId, productId);
        tstoreIAPActivity.requestIdDevPayloadMap.put(""+requestId++, developerPayload);
        return false;
    }

    @Override
    public String getApiVersionTag() {
        return null;
    }
    
    public static int getRequestId()
    {
        return requestId;
    }
}
