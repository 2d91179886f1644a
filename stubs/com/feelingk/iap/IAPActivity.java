// Stand-in for the T store (SK Planet) in-app purchase library's com.feelingk.iap.IAPActivity. There is no T store in this build: the
// purchase dialog cannot open, so popPurchaseDlg answers onError and nothing is ever paid
// (onItemPurchaseComplete is only called by a test on the listener itself).
package com.feelingk.iap;

import android.app.Activity;
import android.util.Log;

public class IAPActivity extends Activity {
	/** Error type the library reports when its store cannot be reached. */
	public static final int ERROR_TYPE_NETWORK = 1;
	/** Error code for a store that is not installed. */
	public static final int ERROR_CODE_NO_STORE = -1;

	private IAPLibSetting setting;

	protected void IAPLibInit(IAPLibSetting setting) {
		this.setting = setting;
	}

	protected void popPurchaseDlg(String productId, String tId, String bpInfo, String extra) {
		Log.i("IAPActivity", "T store purchase of " + productId + " (" + bpInfo + "): no T store in this build");
		if (setting != null && setting.ClientListener != null) {
			setting.ClientListener.onError(ERROR_TYPE_NETWORK, ERROR_CODE_NO_STORE);
		}
	}
}
