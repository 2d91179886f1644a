/*
 * Notifier for the private-key request: on success it stores the response's itemId as the user's
 * private key when that id is non-empty; on failure it only logs.
 */
package com.draviria.backend;

import com.draviria.Log.Log;
import com.draviria.util.Utilities;

public class UserPrivateKeyGameServerNotifier implements GameServerNotifier {
	private static String TAG="com.draviria.backend.UserPrivateKeyGameServerNotifier";
    public static UserPrivateKeyGameServerNotifier gameServerNotifier =new UserPrivateKeyGameServerNotifier();

	@Override
	public void onGameServerResponse(GameResponse response) {
		Log.d(TAG, "Game response of privatekey call succeeded");
		if(response.itemId!=null&&response.itemId.length()>0)
			Utilities.saveUserPrivateKey(response.itemId);
	}

	@Override
	public void onGameServerRequestFailure() {
		Log.d(TAG, "Game response of privatekey call failed");
	}

	@Override
	public String updateUserAssetIdInUrl(String url){
		// Returning null makes ServerTask replace its URL with null, so no request is sent when
		// this notifier is attached.
		return null;
	}
}
