/*
 * Builds the Google client through InAppPurchaseClientFactory with the public half of a fresh RSA
 * key pair as the app key, and wires it to a RecordingBillingManager through
 * BaseInAppPurchaseClient's static fields. Purchases are fed in by calling onPurchasesUpdated
 * directly with one fixed purchase JSON and a chosen signature. settle follows each step, so the
 * helper's work has finished and its results are in the manager's lists before they are asserted.
 */
package com.draviria.billing.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.draviria.android.AndroidUserPreference;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.billing.InAppPurchaseClientFactory;
import com.draviria.billing.RecordingBillingManager;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Google Play purchases through IabHelper: only a purchase Google Play signed for the app is granted. */
@RunWith(RobolectricTestRunner.class)
public class IabHelperPurchaseTest {
	/**
	 * orderId GPA.1 and productId gold_pack make the grant entry gold_pack/GPA.1; the same string
	 * is both signed and delivered, so any edit here still yields a matching signature.
	 */
	private static final String PURCHASE = "{\"orderId\":\"GPA.1\",\"packageName\":\"com.draviria.skullislandexplorers\",\"productId\":\"gold_pack\","
			+ "\"purchaseTime\":1700000000000,\"purchaseState\":0,\"developerPayload\":\"p1\",\"purchaseToken\":\"token-1\"}";

	private KeyPair appKeys;
	private RecordingBillingManager manager;
	private IabHelper helper;

	@Before
	public void setUp() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		appKeys = generator.generateKeyPair();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BaseInAppPurchaseClient.setIfLogTransactionsLocally(false);
		BaseInAppPurchaseClient.setPreferences(AndroidUserPreference.getInstance(true, activity));
		manager = new RecordingBillingManager();
		BaseInAppPurchaseClient.appBillingManager = manager;
		// The provider name "google" has to yield an IabHelper, or this cast throws
		// ClassCastException.
		helper = (IabHelper) InAppPurchaseClientFactory.getInstance().createIAPClient("google", activity, new Handler(Looper.getMainLooper()),
				Base64.encodeToString(appKeys.getPublic().getEncoded(), Base64.NO_WRAP));
		manager.setInAppPurchaseClient(helper);
		settle();
	}

	/** Lets the helper's worker thread finish and runs what it posted to the main thread. */
	private void settle() throws InterruptedException {
		// Polls the helper's mAsyncInProgress flag for at most 500 times 10 ms, five seconds, and
		// then idles the looper even if the flag is still set.
		for (int i = 0; i < 500 && helper.mAsyncInProgress; i++) {
			Thread.sleep(10);
		}
		ShadowLooper.idleMainLooper();
	}

	private static String sign(PrivateKey key, String data) throws Exception {
		// SHA1withRSA over the UTF-8 bytes of the data, Base64 without line breaks, the same form
		// as the app key above.
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(key);
		signature.update(data.getBytes("UTF-8"));
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}

	private void deliver(String signature) throws Exception {
		BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
		// Hands the helper an OK result with a single purchase built from PURCHASE and the given
		// signature.
		helper.onPurchasesUpdated(ok, Collections.singletonList(new com.android.billingclient.api.Purchase(PURCHASE, signature)));
		settle();
	}

	@Test
	public void purchaseTheStoreAnswersUnpaidIsNotGranted() throws Exception {
		// Without SkuDetails for gold_pack the request fails; the recorded entry doubles as the
		// assertion message so a mismatch shows what failed.
		assertTrue(manager.checkBillingSupported());
		manager.requestPurchase("gold_pack", "p1");
		settle();
		assertEquals(0, manager.granted.size());
		assertEquals(1, manager.failed.size());
		assertTrue(manager.failed.get(0), manager.failed.get(0).contains("SkuDetails not found"));
	}

	@Test
	public void onlyAPurchaseSignedWithTheAppsKeyIsGranted() throws Exception {
		// A key pair of the same algorithm but not the app's: its signature is well formed yet
		// must not verify.
		KeyPair otherKeys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		deliver(sign(otherKeys.getPrivate(), PURCHASE));
		// An empty signature fails as well, giving two failures before the valid one.
		deliver("");
		assertEquals(0, manager.granted.size());
		assertEquals(2, manager.failed.size());
		assertTrue(manager.failed.get(0), manager.failed.get(0).contains("Signature verification failed"));

		deliver(sign(appKeys.getPrivate(), PURCHASE));
		// The purchase signed with the app's key is granted exactly once, and the two earlier
		// deliveries left no grant.
		assertEquals(Collections.singletonList("gold_pack/GPA.1"), manager.granted);
	}
}
