/*
 * A RecordingClient overrides the two hooks where the Amazon client passes a receipt on for
 * verification or reports a failure, recording the receipt id or the reason in their place. The
 * test first asks PurchasingService for a purchase and idles the main looper so that what was
 * posted there runs, then hands the client three receipts directly through handleReceipt. Only the
 * receipt ids that reach verifyAndCheckFullfillment end up in the verified list.
 */
package com.draviria.billing.amazon;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Amazon purchases: an unsupported purchase fails; only live consumable receipts go to verification. */
@RunWith(RobolectricTestRunner.class)
public class AmazonPurchaseTest {
	static class RecordingClient extends AmazonInAppPurchaseClient {
		final List<String> verified = new ArrayList<String>();
		final List<String> failed = new ArrayList<String>();

		RecordingClient(Activity activity) {
			// The handler runs on the main looper, so anything posted through it waits until the
			// test idles that looper.
			super(activity, new Handler(Looper.getMainLooper()), "key");
		}

		@Override
		protected void verifyAndCheckFullfillment(Receipt receipt, UserData userData, RequestId requestId) {
			verified.add(receipt.getReceiptId());
		}

		@Override
		protected void purchaseFailed(RequestId requestId, String reason) {
			failed.add(reason);
		}
	}

	@Test
	public void unsupportedPurchaseFailsAndOnlyLiveConsumableReceiptsAreVerified() {
		RecordingClient client = new RecordingClient(Robolectric.buildActivity(Activity.class).setup().get());
		PurchasingService.purchase("gold_pack");
		// Runs what the purchase posted to the main looper before the failure list is checked.
		ShadowLooper.idleMainLooper();
		// The purchase fails with reason NOT_SUPPORTED and nothing is verified.
		assertEquals(Collections.singletonList("NOT_SUPPORTED"), client.failed);
		assertEquals(0, client.verified.size());

		UserData user = new UserData("u1", "US");
		// Of the three receipts only r1 is consumable with false as its last argument; r2 differs
		// by that flag and r3 is an entitlement, and neither reaches verification.
		for (Receipt receipt : Arrays.asList(new Receipt("r1", "gold_pack", ProductType.CONSUMABLE, false),
				new Receipt("r2", "gold_pack", ProductType.CONSUMABLE, true), new Receipt("r3", "no_ads", ProductType.ENTITLED, false))) {
			client.handleReceipt(receipt, user, new RequestId());
		}
		assertEquals(Collections.singletonList("r1"), client.verified);
	}
}
