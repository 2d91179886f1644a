/*
 * Records each purchase callback as one string in a public list, product id and transaction id for
 * a grant, product id and failure reason for a failure, so the tests can compare the lists; the
 * other details passed to onPurchaseSuccessful are not kept.
 */
package com.draviria.billing;

import java.util.ArrayList;
import java.util.List;

/** Billing manager of the tests: records what the purchase clients grant and what fails. */
public class RecordingBillingManager extends BaseAppBillingManager {
	public final List<String> granted = new ArrayList<String>();
	public final List<String> failed = new ArrayList<String>();

	@Override
	public void onPurchaseSuccessful(String productId, String transactionId, String developerPayload, String packageName, String purchaseToken, String notifyId, long purchaseTime, long nonce) {
		granted.add(productId + "/" + transactionId);
	}

	@Override
	public void onPurchaseFailed(String productId, String transactionId, String failureReason) {
		failed.add(productId + "/" + failureReason);
	}
}
