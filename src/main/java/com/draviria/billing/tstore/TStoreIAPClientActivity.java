/*
 * Connects purchases to the feelingk IAP library. The constructor passes an app ID to initialize,
 * which builds an IAPLibSetting, attaches mClientListener and starts the library. Two public maps
 * hold the product ID and developer payload for each request;
 * TStoreInAppPurchaseClient.requestPurchase fills them under the request number as a decimal
 * string. When the library reports a finished purchase, the listener works out the order ID from
 * that client's static counter and looks up the product and payload. It stores the transaction and
 * then tells the billing manager that the purchase succeeded. The other callbacks only log or do
 * nothing.
 */
package com.draviria.billing.tstore;

import com.feelingk.iap.IAPActivity;
import com.feelingk.iap.IAPLib;
import com.feelingk.iap.IAPLibSetting;
import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;
import com.draviria.Log.Log;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.db.PlanPurchaseTransaction;

import java.util.HashMap;
import java.util.Map;

public class TStoreIAPClientActivity extends IAPActivity {

	private final static String TAG = "TStore-IAP";


	/**
	 * Both maps use the same key, the request number as a string such as "3", and both get their
	 * entry in the same requestPurchase call; nothing here removes entries.
	 */
	public Map<String, String> requestIdProductIdMap = new HashMap<String, String>();
	public Map<String, String> requestIdDevPayloadMap = new HashMap<String, String>();

	public TStoreIAPClientActivity(String appId) {
		initialize(appId);
	}

	public void initialize(String appId)
	{
		IAPLibSetting setting = new IAPLibSetting();

		setting.AppID = appId; 

		setting.BP_IP = null;
		setting.BP_Port = 0 ;

		setting.ClientListener = mClientListener;

		IAPLibInit(setting);	
	}

	IAPLib.OnClientListener mClientListener = new IAPLib.OnClientListener() {

		@Override
		public Boolean onItemQueryComplete() {
			Log.v(TAG, "onPurchaseResponse recieved");
			Log.v(TAG, "PurchaseRequestStatus: onItemQueryComplete");
			return true;
		}

		@Override
		public void onItemPurchaseComplete() {
			Log.d("IAP_V3 - TStore","\n\n" + "----- onItemPurchaseComplete!!!");
			
			// requestPurchase stores under the current counter and then increments it, so counter
			// minus one is the most recent request; for example, after requests 1, 2 and 3 the
			// counter is 4 and the order ID is "3". A completion is therefore always matched to
			// the latest request, not to any earlier one.
			String orderId = "" + ( TStoreInAppPurchaseClient.getRequestId() - 1);
			// If that key was never stored, both lookups give null, and the nulls are passed on to
			// storage and to the billing manager.
			String productId = requestIdProductIdMap.get(orderId);
			String devPayload = requestIdDevPayloadMap.get(orderId);
            
            // When local logging is on, the purchase goes into the PlanPurchaseTransaction store,
            // and only if no transaction for this order already exists. Otherwise it is queued in
            // preferences as an unprocessed transaction. Both paths get the same flags, store
            // strings and -1000L values.
            if (BaseInAppPurchaseClient.checkIfLogTransactionsLocally())
            {
                PlanPurchaseTransaction t = new PlanPurchaseTransaction(orderId, productId, devPayload, false, true, "tstore", "tstore", "tstore", -1000L, -1000L);
                PlanPurchaseTransaction.createNewTransactionOrderIfNotExists(t);
            }
            else
            {
                BaseInAppPurchaseClient.getPreferences().addUnprocessedTransaction(orderId, productId, devPayload, false, true, "tstore", "tstore", "tstore", -1000L, -1000L);
            }
            // Success is reported after the record is written, whichever path stored it.
            BaseInAppPurchaseClient.appBillingManager.onPurchaseSuccessful(productId, orderId, devPayload, "tstore", "tstore", "tstore", -1000L, -1000L);
		}

		@Override
		public void onWholeQuery(ItemAuth[] items) {

			String strOut = "";
			for( int i = 0, n = items.length; i < n; i++) {
				strOut += items[i].pId + " : " + items[i].pName + "\n";
			}
			Log.d("IAP_V3 - TStore","\n\n" + "----- onWholeQuery!!!" + strOut);
		}

		@Override
		public void onItemUseQuery(ItemUse item) {

			String strOut = "";
			strOut += item.pId + " : " + item.pName + " : " + item.pCount;
			Log.d("IAP_V3 - TStore","\n\n" + "----- onItemUseQuery!!! " + strOut);

		}

		@Override
		public void onItemAuthInfo(ItemAuthInfo itemAuth) { 

			String strOut = "";

			Log.d("IAP_V3 - TStore","\n\n" + "----- onItemAuthInfo!!! " + strOut);

			// The token is only tested for presence; its value is never used or logged.
			if(itemAuth.pToken != null){
				// the token itself is not written to the log
				Log.d("TStoreIAPClientActivity", "auth token received");
			}
		}

		@Override
		public void onJoinDialogCancel() {
			Log.d("IAP_V3 - TStore","\n\n" + "----- onJoinDialogCancel!!!");
		}

		@Override
		public void onPurchaseDismiss() {
		}

		@Override
		public void onDlgAutoPurchaseInfoCancel() {
		}

		@Override
		public void onDlgPurchaseCancel() {
			Log.d("IAP_V3 - TStore","\n\n" + "----- onDlgPurchaseCancel!!!");
		}

		@Override
		public void onJuminNumberDlgCancel() {
		}

		@Override
		public void onDlgError() {

			Log.d("IAP_V3 - TStore","\n\n" + "----- onDlgError!!!");
		}

		@Override
		public void onError(int type, int code) {
			Log.d("IAP_V3 - TStore","\n\n" + "----- onError!!!");
		}
	};
	
	/**
	 * Forwards the second argument in the library call's third position and passes null for the
	 * other two; requestPurchase passes its request-number string here.
	 */
	public void popPurchaseDlg(String _pi, String _pd) {
		popPurchaseDlg(_pi, null, _pd, null);
	}

}
