// Stand-in for the MobileAppTracker (TUNE) SDK's com.mobileapptracker.Tracker, the install-referrer
// receiver. The referrer is logged, not sent.
package com.mobileapptracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class Tracker extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("MobileAppTracker", "install referrer " + (intent != null ? intent.getStringExtra("referrer") : null));
	}
}
