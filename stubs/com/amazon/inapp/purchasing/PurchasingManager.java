// Stand-in for the old Amazon In-App Purchasing API's com.amazon.inapp.purchasing.PurchasingManager. There is no Amazon
// Appstore in this build and no observer is registered with it, so a request only gets its id.
package com.amazon.inapp.purchasing;

import android.util.Log;

import java.util.UUID;

public final class PurchasingManager {
	public static String initiateGetUserIdRequest() {
		String requestId = UUID.randomUUID().toString();
		Log.i("PurchasingManager", "get-user-id request " + requestId + ": no Amazon Appstore in this build");
		return requestId;
	}
}
