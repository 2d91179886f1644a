/*
 * Connects the Amazon purchasing service to the game server and the billing manager for consumable
 * purchases. A receipt enters through handleReceipt, which drops receipt ids already being
 * processed, and verifyAndCheckFullfillment asks the server to verify it with this object as the
 * notifier, so the answer is parsed in onGameServerResponse. A verified receipt that is not yet
 * fulfilled is handed to KiwiGame.setRunnable and granted in grantConsumablePurchase. That method
 * records the purchase on the server, updates its status, informs the billing manager and reports
 * fulfillment to Amazon. SKU availability lives in the shared AmazonSku flags, which
 * onUnavailableSku clears and which requestPurchase and grantConsumablePurchase read.
 */
package com.draviria.animaltown.billing.amazon;

import android.app.Activity;
import android.os.Handler;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.draviria.Log.Log;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.ServerAction;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.billing.amazon.AmazonInAppPurchaseClient;
import com.draviria.billing.amazon.AmazonPurchaseInfo;
import com.draviria.billing.amazon.AmazonPurchaseStatus;
import com.draviria.util.Utilities;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationAmazonInAppPurchaseClient extends AmazonInAppPurchaseClient implements GameServerNotifier {
    /**
     * Receipt ids currently being processed. They are added in handleReceipt and removed at the
     * end of a successful FULFILLED grant, so a receipt that ended as unavailable, failed
     * verification or threw while granting keeps its id here and is ignored by later handleReceipt
     * calls on this object.
     */
    Set<String> handlingReceipt = new HashSet<String>();

    public ApplicationAmazonInAppPurchaseClient(Activity activity, Handler handler, String base64EncodedPublicKey) {
        super(activity, handler, base64EncodedPublicKey);
    }

    @Override
    public void onActivityStart() {
        Log.i("AMAZON_INAPP", "On Activity Start");
        if(amazonPurchaseListener != null) {
            // The set is built from every AmazonSku constant, so adding a constant is enough to
            // include it in the product data request, which is made before the superclass start
            // logic and only when a listener is set.
            Set<String> amazonSkus = new HashSet<String>();
            for(AmazonSku sku : AmazonSku.values()) {
                amazonSkus.add(sku.getSkuString());
            }
            PurchasingService.getProductData(amazonSkus);
        }
        super.onActivityStart();
    }

    @Override
	protected void grantConsumablePurchase(final AmazonPurchaseInfo purchaseInfo) {
        Log.i("AMAZON_INAPP", "Grant consumable purchase");
		super.grantConsumablePurchase(purchaseInfo);

        try{
            // The server record is created with status PAID before the SKU is checked, so both the
            // unavailable path and the fulfilled path below update from PAID.
            createPurchase(purchaseInfo);
            final AmazonSku amazonSku = AmazonSku.getAmazonSku(purchaseInfo.getSku());
            // A SKU missing from AmazonSku or flagged unavailable is reported to Amazon as
            // UNAVAILABLE and never reaches the billing manager; this path returns without
            // removing the receipt id from handlingReceipt.
            if(amazonSku == null || !amazonSku.isAvailable()) {
                Log.i("AMAZON_INAPP", "The SKU ["+purchaseInfo.getSku()+"] in the receipt is not valid anymore ");
                updatePurchaseStatus(purchaseInfo, AmazonPurchaseStatus.PAID, AmazonPurchaseStatus.UNAVAILABLE);
                PurchasingService.notifyFulfillment(purchaseInfo.getReceiptId(), FulfillmentResult.UNAVAILABLE);
                return ;
            }
            updatePurchaseStatus(purchaseInfo, AmazonPurchaseStatus.PAID, AmazonPurchaseStatus.FULFILLED);

            String sku = purchaseInfo.getSku();
            String receipt = purchaseInfo.getReceiptId();
            String requestId = purchaseInfo.getRequestId();
            // The developer payload is looked up under a key built from the request id; if no
            // entry is found, the string "default" is passed on.
            String developerPayload = User.getUserPreferences().getString("amazon_purchase_dev_payload:"+requestId, "default");
            if(BaseInAppPurchaseClient.appBillingManager != null) {
                BaseInAppPurchaseClient.appBillingManager.onPurchaseSuccessful(sku, receipt, developerPayload, "amazon", "amazon", "amazon", -1000, -1000);
            }

            Log.i("AMAZON_INAPP", "Successfuly update purchase from PAID->FULFILLED for receipt id "+purchaseInfo.getReceiptId());
			// Fulfillment is reported to Amazon only after the billing manager has been told.
			// After that the payload key and the receipt id are cleared. An exception at any step
			// is caught and logged, and the steps after it are not done.
			PurchasingService.notifyFulfillment(purchaseInfo.getReceiptId(), FulfillmentResult.FULFILLED);
            Utilities.getUserPreferences().remove("amazon_purchase_dev_payload:"+requestId);
            removeReceipt (receipt);
        }catch(Throwable t) {
            Log.e("AMAZON_INAPP", "Failed to grant consumable purchase, with error "+t.getMessage());
        }
	}

    @Override
    protected void purchaseFailed(RequestId requestId, String errorMessage) {
        super.purchaseFailed(requestId, errorMessage);
        Log.i("AMAZON_INAPP", "Purchase failed request:"+requestId + "reason:"+errorMessage);

        String requestIdString = requestId.toString();
        String databasekey = "amazon_purchase_dev_payload:"+requestIdString;
        String developerPayload = User.getUserPreferences().getString(databasekey, "default");
        if(BaseInAppPurchaseClient.appBillingManager != null) {
            // The billing manager receives an empty first argument, the request id string and the
            // error message.
            BaseInAppPurchaseClient.appBillingManager.onPurchaseFailed("", requestIdString, errorMessage);
        }
    }

    @Override
    protected void onUnavailableSku(String sku) {
        super.onUnavailableSku(sku);
        // Maps the SKU to its constant by upper-casing it, so "rysi_003" becomes RYSI_003.
        // Clearing its flag makes later requestPurchase calls return false and makes a grant for
        // that SKU report UNAVAILABLE.
        AmazonSku.valueOf(Utilities.toUpperCase(sku)).setAvailable(false);
    }
    

    @Override
    public boolean requestPurchase(String sku, String developerPayload) {
        // Uses the same upper-case mapping as onUnavailableSku; an unavailable SKU is refused here
        // and the request never reaches the superclass.
        final AmazonSku skuEnum = AmazonSku.valueOf(Utilities.toUpperCase(sku));
        if(skuEnum != null) {
            if(skuEnum.isAvailable()) {
                return super.requestPurchase(sku, developerPayload);
            }else {
                Log.i("AMAZON_INAPP", "Sku not available:"+sku);
                return false;
            }
        }
        return super.requestPurchase(sku, developerPayload);
    }

    @Override
    public synchronized void handleReceipt(Receipt receipt, UserData userData, final RequestId requestId) {
        String receiptId = receipt.getReceiptId();
        if(handlingReceipt.contains (receiptId)) {
            return;
        }else {
            addReceipt (receiptId);
        }
        super.handleReceipt(receipt, userData, requestId);
    }

    @Override
    public void onGameServerResponse(GameResponse response) {
       // The server sends its verification result as a JSON string in itemId; an empty string ends
       // handling here.
       String itemIdInfo = response.itemId;
       if(itemIdInfo.equals("")) {
           return;
       }

       try {
           JSONObject json = new JSONObject(itemIdInfo);
           // Both flags are read with getString and parsed to ints, so a non-numeric value throws,
           // is caught below, and the response is dropped.
           int verified = Integer.parseInt(json.getString("verified"));
           int fullfilled = Integer.parseInt(json.getString("fullfilled"));
           AmazonPurchaseInfo purchaseInfo = new AmazonPurchaseInfo();
           purchaseInfo.setReceiptId(json.getString("receipt_id"));
           purchaseInfo.setAmazonUserId(json.getString("amazon_user_id"));
           purchaseInfo.setMarketPlace(json.getString("marketplace"));
           purchaseInfo.setStatus(AmazonPurchaseStatus.valueOf(json.getString("status")));
           purchaseInfo.setSku(json.getString("sku"));
           purchaseInfo.setRequestId(json.getString("request_id"));

           if(verified == 0) {
               //could not verify the receipt on server.
               Log.d("AMAZON_INAPP", "Could not verify the receipt:"+purchaseInfo.getReceiptId()+ " amazon_user_id:"+purchaseInfo.getAmazonUserId());
               return ;
           }
           // Example: verified "1" with fullfilled "1" only reports FULFILLED to Amazon; verified
           // "1" with fullfilled "0" goes on to the grant below.
           if(fullfilled == 1) {
               //Already fullfilled the consumable from user side.
               Log.i("AMAZON_INAPP", "Already fullfilled the receipt:"+purchaseInfo.getReceiptId()+" amazon_user_id:"+purchaseInfo.getAmazonUserId());
               PurchasingService.notifyFulfillment(purchaseInfo.getReceiptId(), FulfillmentResult.FULFILLED);
               return ;
           }

           //server has verified the receipt. We can now grant the sku at client end
           final AmazonPurchaseInfo purchaseInfoFinal = purchaseInfo;
           // The grant is handed to KiwiGame.setRunnable instead of being called directly inside
           // this server callback.
           KiwiGame.setRunnable(new Runnable() {
               @Override
               public void run() {
                   grantConsumablePurchase(purchaseInfoFinal);
               }
           });
       } catch (JSONException e) {
           e.printStackTrace();
       }catch (Exception e) {
           e.printStackTrace();
       }
    }

    @Override
   public void onGameServerRequestFailure() {
        // This only logs. The receipt id stays in handlingReceipt, so this object will not pass
        // the same receipt to the superclass again.
        Log.i("AMAZON_INAPP","Verify and check receipt request failed");
    }


    private void createPurchase(AmazonPurchaseInfo purchaseInfo) {
        Map<String, String> extraParams = populateExtraParams(purchaseInfo);
        // Passes null as the notifier, unlike verifyAndCheckFullfillment, which passes this
        // object.
        ServerApi.takeAmazonPurchaseAction(ServerAction.AMAZON_PURCHASE_CREATE, extraParams, true, null);
    }

    private void updatePurchaseStatus(AmazonPurchaseInfo purchaseInfo, AmazonPurchaseStatus fromStatus, AmazonPurchaseStatus toStatus) {
        Log.i("IAP_V3 - BaseInAppPurchaseClient", "Updating purchases status from:"+fromStatus.toString()+" to:"+toStatus.toString());

        Map<String, String> extraParams = populateExtraParams(purchaseInfo);
        // The transition is sent as from_status and to_status on top of the common fields, whose
        // own status entry is PAID.
        extraParams.put("from_status", fromStatus.toString());
        extraParams.put("to_status", toStatus.toString());
        ServerApi.takeAmazonPurchaseAction(ServerAction.AMAZON_PURCHASE_UPDATE_STATUS, extraParams, true, null);
    }

    @Override
    protected void verifyAndCheckFullfillment(Receipt receipt, UserData userData, RequestId requestId) {
        Log.i("IAP_V3 - BaseInAppPurchaseClient", "Verifying and checking receipt fullfillment");
        Map<String, String> extraParams = populateExtraParams(receipt, userData);
        extraParams.put("request_id", requestId.toString());
        // This is the one server action here that passes this object as the notifier, pairing it
        // with onGameServerResponse, which parses the verification result.
        ServerApi.takeAmazonPurchaseAction(ServerAction.AMAZON_PURCHASE_VERIFY_RECEIPT_AND_CHECK_FULLFILLEMENT, extraParams, true, this);
    }
    /**
     *
     * @param purchaseInfo
     * @return populate the AmazonPurchase model in the extra params for using it in the AmazonPurchase action interface
     */
    private Map<String, String>  populateExtraParams(AmazonPurchaseInfo purchaseInfo) {
        Map<String, String> extraParams = new HashMap<String, String>();
        extraParams.put("receipt_id", purchaseInfo.getReceiptId());
        extraParams.put("amazon_user_id", purchaseInfo.getAmazonUserId());
        // status is set to PAID whatever status purchaseInfo holds; updatePurchaseStatus sends the
        // actual transition in separate keys.
        extraParams.put("status", AmazonPurchaseStatus.PAID.name());
        extraParams.put("marketplace", purchaseInfo.getMarketPlace());
        extraParams.put("sku", purchaseInfo.getSku());
        return extraParams;
    }

    /**
     *
     * @param receipt
     * @param userData
     * @return populate the AmazonPurchase model in the extra params for using it in the AmazonPurchase action interface
     */
    private Map<String, String>  populateExtraParams(Receipt receipt, UserData userData) {
        Map<String, String> extraParams = new HashMap<String, String>();
        extraParams.put("receipt_id", receipt.getReceiptId());
        // The user id and marketplace come from the inherited amazonUserID and marketPlace fields,
        // not from the receipt, so they carry whatever values those fields hold at call time.
        extraParams.put("amazon_user_id", amazonUserID);
        extraParams.put("status", AmazonPurchaseStatus.PAID.name());
        extraParams.put("marketplace", marketPlace);
        extraParams.put("sku", receipt.getSku());
        return extraParams;
    }

    private void addReceipt(String receiptId) {
        handlingReceipt.add(receiptId);
    }
    /**
     * Called at the end of a successful grant in grantConsumablePurchase, after which
     * handleReceipt accepts the same receipt id again.
     */
    private void removeReceipt(String receiptId) {
        handlingReceipt.remove (receiptId);
    }

    @Override
	public String updateUserAssetIdInUrl(String url) {
		// No asset id is put into the URL for this client; it is returned exactly as given.
		return url;
	}
}
