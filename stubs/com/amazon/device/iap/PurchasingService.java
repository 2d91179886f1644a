// Stand-in for the Amazon In-App Purchasing API's com.amazon.device.iap.PurchasingService. There is no Amazon Appstore in this build: every request is
// answered NOT_SUPPORTED (no user, no products, no purchases), so nothing is ever paid. Answers are
// posted to the main thread, as the Appstore delivers them, to the listener registered last. A paid
// purchase can only come from a test handing a response to the listener itself.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class PurchasingService {
	private static final String TAG = "PurchasingService";

	/** This stand-in is no live Appstore. */
	public static final boolean IS_SANDBOX_MODE = true;

	private static PurchasingListener listener;

	private static final UserData NO_USER = new UserData(null, null);

	public static void registerListener(Context context, PurchasingListener purchasingListener) {
		listener = purchasingListener;
	}

	private static void answer(Runnable call) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(call);
		}
	}

	public static RequestId getUserData() {
		final RequestId requestId = new RequestId();
		final PurchasingListener target = listener;
		answer(new Runnable() {
			public void run() {
				target.onUserDataResponse(new UserDataResponse(requestId, UserDataResponse.RequestStatus.NOT_SUPPORTED, NO_USER));
			}
		});
		return requestId;
	}

	public static RequestId getProductData(final Set<String> skus) {
		final RequestId requestId = new RequestId();
		final PurchasingListener target = listener;
		answer(new Runnable() {
			public void run() {
				target.onProductDataResponse(new ProductDataResponse(ProductDataResponse.RequestStatus.NOT_SUPPORTED, new HashSet<String>()));
			}
		});
		return requestId;
	}

	public static RequestId getPurchaseUpdates(boolean reset) {
		final RequestId requestId = new RequestId();
		final PurchasingListener target = listener;
		answer(new Runnable() {
			public void run() {
				target.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(requestId, NO_USER, PurchaseUpdatesResponse.RequestStatus.NOT_SUPPORTED, new ArrayList<Receipt>(), false));
			}
		});
		return requestId;
	}

	public static RequestId purchase(String sku) {
		final RequestId requestId = new RequestId();
		final PurchasingListener target = listener;
		Log.i(TAG, "purchase of " + sku + " not supported without the Amazon Appstore");
		answer(new Runnable() {
			public void run() {
				target.onPurchaseResponse(new PurchaseResponse(requestId, NO_USER, PurchaseResponse.RequestStatus.NOT_SUPPORTED, null));
			}
		});
		return requestId;
	}

	public static void notifyFulfillment(String receiptId, FulfillmentResult fulfillmentResult) {
		Log.i(TAG, "fulfillment of receipt " + receiptId + ": " + fulfillmentResult);
	}
}
