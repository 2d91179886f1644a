// Stand-in for the T store (SK Planet) in-app purchase library's com.feelingk.iap.IAPLib: its client callbacks.
package com.feelingk.iap;

import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;

public class IAPLib {
	public interface OnClientListener {
		Boolean onItemQueryComplete();

		void onItemPurchaseComplete();

		void onWholeQuery(ItemAuth[] items);

		void onItemUseQuery(ItemUse item);

		void onItemAuthInfo(ItemAuthInfo itemAuth);

		void onJoinDialogCancel();

		void onPurchaseDismiss();

		void onDlgAutoPurchaseInfoCancel();

		void onDlgPurchaseCancel();

		void onJuminNumberDlgCancel();

		void onDlgError();

		void onError(int type, int code);
	}
}
