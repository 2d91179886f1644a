package com.draviria.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.draviria.Log.Log;
import com.draviria.services.DownloadTask;

/**
 * Registered by the download service for connectivity changes: when the network comes back it
 * tells the service to resume, since the service stops taking downloads while the network is
 * down.
 */
public class NetworkStatus extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			Log.d("NetworkStatus", "Network available, resuming downloads");
			context.startService(new DownloadTask(context, DownloadTask.DownloadTaskType.RESUME));
		}
	}
}
