/*
 * Implements the base billing client on top of a BillingService and an AndroidPurchaseObserver.
 * The constructor registers the observer with ResponseHandler and gives the service the activity
 * as its context. Purchase and support checks delegate straight to the service. Activity start
 * registers the observer again, destroy unregisters it and unbinds the service, and stop does
 * nothing.
 */
package com.draviria.billing.android;

import android.app.Activity;
import android.os.Handler;

import com.draviria.billing.BaseInAppPurchaseClient;

@SuppressWarnings("unused")
public class OldAndroidInAppPurchaseClient extends BaseInAppPurchaseClient {

    private BillingService billingService;
    private AndroidPurchaseObserver androidPurchaseObserver; // used to listen to android purchase callbacks

    public OldAndroidInAppPurchaseClient(Activity _activity, Handler _handler, String _base64EncodedPublicKey) {
        super(_activity, _handler, _base64EncodedPublicKey);

        // mHandler comes from the base class, which is set up by the super call above, so this
        // line must follow it.
        androidPurchaseObserver = new AndroidPurchaseObserver(_activity, mHandler);
        ResponseHandler.register(androidPurchaseObserver);

        // initialize billing service
        billingService = new BillingService();
        billingService.setContext(_activity);
    }

    @Override
    public boolean requestPurchase(String productId, String developerPayload) {
        return billingService.requestPurchase(productId, developerPayload);
    }

    @Override
    public boolean checkBillingSupported() {
        return billingService.checkBillingSupported();
    }

    @Override
    public void onActivityStart() {
        // The observer is registered again each time the activity starts, after being unregistered
        // on destroy.
        if(androidPurchaseObserver != null) {
            ResponseHandler.register(androidPurchaseObserver);
        }
    }

    @Override
    public void onActivityStop() {
    }

    @Override
    public void onActivityDestroy() {
        ResponseHandler.unregister(androidPurchaseObserver);
        if(billingService != null) {
            // The null check guards the unbind, while the unregister above runs unconditionally.
            billingService.unbind();
        }
    }

    @Override
    public String getApiVersionTag() {
        return "google_iap_v2-1";
    }
}
