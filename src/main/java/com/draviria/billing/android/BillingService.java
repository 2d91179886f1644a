package com.draviria.billing.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * Client of the old (v2) Android Market billing service, the fallback when Google Play Billing
 * cannot be set up. It binds to the market's billing service; where no market answers the bind,
 * billing is unsupported and every purchase request fails with RESULT_BILLING_UNAVAILABLE.
 */
public class BillingService implements ServiceConnection {
	private static final String TAG = "BillingService";
	static final String MARKET_BILLING_SERVICE_ACTION = "com.android.vending.billing.MarketBillingService.BIND";

	private Context mContext;
	private boolean mBound;

	/** A purchase request for one product. */
	public class RequestPurchase {
		public final String mProductId;
		public final String mDeveloperPayload;

		public RequestPurchase(String itemId, String developerPayload) {
			mProductId = itemId;
			mDeveloperPayload = developerPayload;
		}
	}

	/** A request to restore the user's earlier purchases. */
	public class RestoreTransactions {
	}

	public void setContext(Context context) {
		mContext = context;
	}

	private boolean bindToMarketBillingService() {
		if (mBound) {
			return true;
		}
		try {
			mBound = mContext.bindService(new Intent(MARKET_BILLING_SERVICE_ACTION).setPackage("com.android.vending"), this, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			Log.e(TAG, "Security exception: " + e);
			mBound = false;
		}
		if (!mBound) {
			Log.e(TAG, "Could not bind to the market billing service.");
		}
		return mBound;
	}

	public boolean checkBillingSupported() {
		boolean supported = bindToMarketBillingService();
		ResponseHandler.checkBillingSupportedResponse(supported);
		return supported;
	}

	public boolean requestPurchase(String productId, String developerPayload) {
		RequestPurchase request = new RequestPurchase(productId, developerPayload);
		if (!bindToMarketBillingService()) {
			ResponseHandler.responseCodeReceived(request, BillingConfig.ResponseCode.RESULT_BILLING_UNAVAILABLE);
			return false;
		}
		// The bound market service is reached only through its own binder protocol, which this
		// client does not speak; the request is refused like an unavailable service.
		ResponseHandler.responseCodeReceived(request, BillingConfig.ResponseCode.RESULT_SERVICE_UNAVAILABLE);
		return false;
	}

	public void unbind() {
		if (mBound && mContext != null) {
			try {
				mContext.unbindService(this);
			} catch (IllegalArgumentException e) {
				// not bound any more
			}
		}
		mBound = false;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Log.d(TAG, "Billing service connected");
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Log.w(TAG, "Billing service disconnected");
		mBound = false;
	}
}
