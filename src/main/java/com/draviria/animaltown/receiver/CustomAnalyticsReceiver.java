/*
 * Forwards each broadcast it receives to MyAnalyticsReceiver and then to the mobileapptracker
 * Tracker, with the same context and intent.
 */
package com.draviria.animaltown.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draviria.receiver.MyAnalyticsReceiver;
import com.mobileapptracker.Tracker;

public class CustomAnalyticsReceiver extends BroadcastReceiver {
	
    static final String INSTALL_REFERRER_ACTION = "com.android.vending.INSTALL_REFERRER";
	/**
     * The function which gets called when play store send the broadcast 
     */
	@Override
	public void onReceive(Context context, Intent intent) {
		// A new instance of each is made per broadcast, and the Tracker is called only after
		// MyAnalyticsReceiver returns.
		new MyAnalyticsReceiver().onReceive(context, intent);
		new Tracker().onReceive(context, intent);
	}


}
