/*
 * Receives the Amazon in-app purchasing SDK callbacks. onSdkAvailable records whether billing is
 * supported and requests the user id, while the responses for the user id, item data and purchase
 * updates are only logged. onPurchaseResponse does the real work: it checks the request id, reads
 * the SKU from the receipt and the developer payload stored in user preferences, records a
 * successful purchase either in the local database or as an unprocessed transaction in
 * preferences, notifies the billing manager of success or failure, and then deletes the stored
 * payload. The Context given to the constructor must also implement IGame.
 */
package com.draviria.billing.amazon;

import android.content.Context;
import android.os.Handler;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.draviria.Log.Log;
import com.draviria.Log.LogTag;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.db.IGame;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.util.Utilities;

public class AmazonPurchaseObserver extends BasePurchasingObserver {

	private static final String TAG = "Amazon-IAP";
	/**
	 * Stays false until the SDK reports that it is not in sandbox mode.
	 */
	boolean isBillingSupported ;
	Context ctx;

	/**
	 * Creates a new AmazonPurchaseObserver 
	 * for the given activity.
	 * @param ctx - The activity
	 * @param handler - The handler (unused)
	 */
	public AmazonPurchaseObserver(Context ctx, Handler handler) {
		super(ctx);
		this.ctx = ctx;
		isBillingSupported = false;
	}

	public boolean checkBillingSupported() {
		return isBillingSupported;
	}

	@Override
	public void onSdkAvailable(boolean isSandboxMode) {
		Log.i(LogTag.IN_APP_AMAZON_PURCHASE.name(),"\n onSdkAvailable recieved response - isSandboxMode = " + isSandboxMode);
		isBillingSupported = !isSandboxMode;
		
		// The answer arrives later in onGetUserIdResponse.
		PurchasingManager.initiateGetUserIdRequest();
	}


	@Override
	public void onGetUserIdResponse(GetUserIdResponse getUserIdResponse) {
		
		Log.v(TAG,"onGetUserIdResponse recieved: Response -" + getUserIdResponse);
		Log.v(TAG, "RequestId:"+getUserIdResponse.getRequestId());
		Log.v(TAG,"IdRequestStatus:"+getUserIdResponse.getUserIdRequestStatus());
			
	}

	@Override
	public void onItemDataResponse(ItemDataResponse itemDataResponse) {
		Log.v(TAG,"onItemDataResponse recieved");
		Log.v(TAG,"ItemDataRequestStatus" + itemDataResponse.getItemDataRequestStatus());
		Log.v(TAG, "ItemDataRequestId" + itemDataResponse.getRequestId());
	}

	/**
	 * Receives the status of a purchase started by <code>PurchasingManager.initiatePurchaseRequest</code>,
	 * records successful purchases and notifies the billing manager.
	 */
	@Override
	public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
		// The request id serves as the order id everywhere below, including in the preference key
		// for the payload.
		String orderId = purchaseResponse.getRequestId();

		
		Log.i(LogTag.IN_APP_AMAZON_PURCHASE.name(), "PurchaseRequestStatus:"+purchaseResponse.getPurchaseRequestStatus()+
				" for RequestId : " + orderId);
		
		String product = "";
		String devPayload = "";
		// A null or empty request id is reported and the method returns early, with no billing
		// manager callback and no payload cleanup.
		if(orderId == null || orderId.isEmpty()) 
		{
			Log.i(LogTag.IN_APP_AMAZON_PURCHASE.name(),"Request_id is NULL");
			AndroidCustomLogger.getInstance().handleException(new Exception(LogEventType.AMAZON_IN_APP_PURCHASE.name() + " Request_id is NULL"),LogEventType.AMAZON_IN_APP_PURCHASE);
			return;
		}
		
		if(Utilities.getUserPreferences() != null)
		{
			if(purchaseResponse.getReceipt()!=null &&  purchaseResponse.getReceipt().getSku() != null)
				product = purchaseResponse.getReceipt().getSku();
			
			// The payload is read from "amazon_purchase_dev_payload:" plus the request id, so
			// request "r1" reads key "amazon_purchase_dev_payload:r1", and "default" is used when
			// that key is absent.
			devPayload = Utilities.getUserPreferences().getString("amazon_purchase_dev_payload:"+orderId, "default");
				
			Log.i(LogTag.IN_APP_AMAZON_PURCHASE.name(), "Response OrderId is: "+orderId+"; Product: "+product+"; devPayload: "+devPayload);
			AndroidCustomLogger.getInstance().log(LogTag.IN_APP_AMAZON_PURCHASE.name()+ "Response OrderId is: "+orderId+"; Product: "+product+"; devPayload: "+devPayload);
			
			// A successful status with no usable SKU (null, empty or the literal "null") is
			// reported and dropped, while a failed status carries on with an empty product so that
			// the failure can still be passed on.
			if((product == null || product.equals("null") || product.equals("")) && purchaseResponse.getPurchaseRequestStatus() == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL)
			{
					AndroidCustomLogger.getInstance().handleException(new Exception(LogEventType.AMAZON_IN_APP_PURCHASE.name() + " ProductId is Invalid"),LogEventType.AMAZON_IN_APP_PURCHASE);
					return;
			}	
			
		}
		else
		{
			// Without preferences, processing continues with product and payload both empty.
			Log.i(LogTag.IN_APP_AMAZON_PURCHASE.name(), "UserPreferences are NULL");
			
			AndroidCustomLogger.getInstance().handleException(new Exception(LogEventType.AMAZON_IN_APP_PURCHASE.name() + " UserPreferences Are NULL"),LogEventType.AMAZON_IN_APP_PURCHASE);
		}
		
		
		// This cast throws ClassCastException if the constructor's Context does not implement
		// IGame.
		IGame gameCtx = (IGame)ctx;
		
		if(purchaseResponse.getPurchaseRequestStatus() == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL)
		{
			// A successful purchase is stored in exactly one place: the local database when local
			// logging is on, otherwise the preferences queue of unprocessed transactions.
			if(BaseInAppPurchaseClient.checkIfLogTransactionsLocally())
			{
				Log.i(LogTag.IN_APP_AMAZON_PURCHASE.name(), "Logging the Purchase transaction in Database");
				
				PlanPurchaseTransaction planPurchaseTransaction 
							= new PlanPurchaseTransaction(orderId,product,devPayload, false, true, "amazon", "amazon", "amazon",-1000L, -1000L);

				// The USER_TABLES_DB helper is acquired before the insert and released after it,
				// with this class as the owner.
				gameCtx.getHelper("USER_TABLES_DB", this.getClass());
				
				PlanPurchaseTransaction.createNewTransactionOrderIfNotExists(planPurchaseTransaction);
				
				gameCtx.releaseHelper("USER_TABLES_DB", this.getClass());
			}
			else
			{
				BaseInAppPurchaseClient.getPreferences().addUnprocessedTransaction(orderId,product,devPayload, false, true, "amazon", "amazon", "amazon",-1000L, -1000L);
			}
			
			// If no billing manager is set, the purchase is still recorded but no callback is
			// made.
			if(BaseInAppPurchaseClient.appBillingManager!= null)
				BaseInAppPurchaseClient.appBillingManager.onPurchaseSuccessful(product, orderId, devPayload, "amazon","amazon", "amazon", -1000L,-1000L);
		}
		else{
			if(BaseInAppPurchaseClient.appBillingManager != null){
				// The reason given for the failure is the status enum's string form.
				BaseInAppPurchaseClient.appBillingManager.onPurchaseFailed(product, orderId, purchaseResponse.getPurchaseRequestStatus().toString());
			}
		}
		
		// The payload entry is removed after either outcome, so a later response with the same
		// request id falls back to "default".
		if(Utilities.getUserPreferences() != null)
			Utilities.getUserPreferences().remove("amazon_purchase_dev_payload:"+orderId);	
	}

	/**
	 * Logs the purchase updates response.
	 */
	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse) {
		Log.v(TAG,"onPurchaseUpdatesRecived recieved: Response -" + purchaseUpdatesResponse);
		Log.v(TAG, "PurchaseUpdatesRequestStatus:"+purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus());
		Log.v(TAG, "RequestID:"+purchaseUpdatesResponse.getRequestId());
	}
}
