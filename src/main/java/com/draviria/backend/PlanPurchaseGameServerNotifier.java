/*
 * Receives the server callbacks for a plan purchase request. On success, the response's itemId
 * serves as the key to look up the locally stored PlanPurchaseTransaction. That lookup happens
 * only when BaseInAppPurchaseClient reports that transactions are logged locally. A failure is
 * only logged, and URLs pass through unchanged.
 */
package com.draviria.backend;

import com.draviria.Log.Log;
import com.draviria.Log.LogTag;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.db.PlanPurchaseTransaction;

/**
 * PlanPurchaseGameServerNotifier class will receive the callbacks for game server after
 * plan purchase servlet call.
 *
 * On success it marks the corresponding locally logged transaction as processed and consumed.
 */
public class PlanPurchaseGameServerNotifier implements GameServerNotifier {

    /**
     * The class keeps no state, so this one shared instance can serve every plan purchase request.
     */
    public static PlanPurchaseGameServerNotifier planPurchaseGameServerNotifier = new PlanPurchaseGameServerNotifier();

    @Override
    public void onGameServerResponse(GameResponse gameResponse) {
        Log.i(LogTag.IN_APP_PURCHASE_V3.name(), "Game response of plan purchase call successfully received for order id:  " + gameResponse.itemId);

        // itemId holds the order id string that keys the stored transaction.
        String orderListStr = gameResponse.itemId;

        if (BaseInAppPurchaseClient.checkIfLogTransactionsLocally()){
            PlanPurchaseTransaction planPurchaseTransaction = PlanPurchaseTransaction.getPlanPurchaseTransactionFromId(orderListStr);

            if (planPurchaseTransaction != null) {
                planPurchaseTransaction.isProcessed = true;
                planPurchaseTransaction.isConsumed = true;

                // Both flags are set on the loaded object first, then written back in a single
                // update.
                PlanPurchaseTransaction.updateTransactionEntry(planPurchaseTransaction);
            }else{
                Log.i(LogTag.IN_APP_PURCHASE_V3.name(), "Plan purchase transaction entry doesn't exist. So can't set isProcessed to true.");
            }
        }
    }

    @Override
    public void onGameServerRequestFailure() {
        Log.d("PlanPurchaseGameServerNotifier", "Game response of plan purchase call failed");
    }

    /**
     * Returns the URL as given; no asset id is put into plan purchase URLs.
     */
    @Override
    public String updateUserAssetIdInUrl(String url) {
        return url;
    }
}
