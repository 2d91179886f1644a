/*
 * Two purchase requests are made on a T store client, then its listener's onItemPurchaseComplete
 * is called once directly. Nothing is granted before that call; after it the single granted entry
 * names the second product with a transaction id one below the client's static request counter.
 */
package com.draviria.billing.tstore;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.draviria.android.AndroidUserPreference;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.billing.RecordingBillingManager;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** T store purchases: nothing is granted until the store completes one, and then the last product asked for. */
@RunWith(RobolectricTestRunner.class)
public class TStorePurchaseTest {
	@Test
	public void onlyACompletedPurchaseIsGrantedForTheLastRequestedProduct() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BaseInAppPurchaseClient.setIfLogTransactionsLocally(false);
		BaseInAppPurchaseClient.setPreferences(AndroidUserPreference.getInstance(true, activity));
		RecordingBillingManager manager = new RecordingBillingManager();
		BaseInAppPurchaseClient.appBillingManager = manager;
		// The handler runs on the main looper, which this test never idles, so only work done on
		// the test thread counts toward the assertions.
		TStoreInAppPurchaseClient client = new TStoreInAppPurchaseClient(activity, new Handler(Looper.getMainLooper()), "key");

		client.requestPurchase("small_pack", "p1");
		client.requestPurchase("big_pack", "p2");
		assertEquals(0, manager.granted.size());

		client.tstoreIAPActivity.mClientListener.onItemPurchaseComplete();
		// getRequestId minus one is the transaction id expected for the last request; the grant is
		// recorded as big_pack/ followed by that number.
		int lastRequest = TStoreInAppPurchaseClient.getRequestId() - 1;
		assertEquals(Collections.singletonList("big_pack/" + lastRequest), manager.granted);
	}
}
