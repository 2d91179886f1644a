/*
 * Forwards the Play Store install referrer broadcast to InstallTrackingService with the intent's
 * "referrer" extra; other actions are ignored.
 */
package com.draviria.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draviria.Log.Log;
import com.draviria.services.InstallTrackingService;

public class MyAnalyticsReceiver extends BroadcastReceiver {

	static final String INSTALL_REFERRER_ACTION = "com.android.vending.INSTALL_REFERRER";


	String baseServerUrl = "https://qa.server.example/at/";

	
	public MyAnalyticsReceiver() {
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	
    	
    	Log.d("Intent Receiver", "Received Intent");
    	//Retrieve referrer from intent
    	String referrer = intent.getStringExtra("referrer");
    	
    	 // Only the Play Store install referrer broadcast is handled
        if (!INSTALL_REFERRER_ACTION.equals(intent.getAction())) {
            // The referrer is read before this check but is used only when the action is
            // INSTALL_REFERRER.
            return;
        }
    	
    	
    	Intent installTrackingService = new Intent(context, InstallTrackingService.class);
    	
    	installTrackingService.putExtra("referrer", referrer);
    	
    	try {
        	
    		
            // Any exception from starting the service is caught and dropped, so the broadcast
            // completes without the referrer being passed on.
            context.startService(installTrackingService);
    		
            
		} catch (Exception e) {
		}
    	
    	
    }
}
