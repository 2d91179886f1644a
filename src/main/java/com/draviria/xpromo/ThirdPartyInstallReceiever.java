/*
 * Strips the package: prefix from a broadcast's data, e.g. package:com.example.game becomes
 * com.example.game, and passes the name to the install handler.
 */
package com.draviria.xpromo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ThirdPartyInstallReceiever extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		String intentData = intent.getData().toString();
		String packageName =intentData.replaceFirst("package:", "");
		Utility.handleThirdPartyAppInstall(context, packageName);	
	}
}
