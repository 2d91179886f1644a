package com.draviria.backend;

import com.draviria.Log.Log;

/**
 * The notifier used when a call has none of its own: it logs the outcome and leaves the url as
 * it is.
 */
public class GenericGameServerNotifier implements GameServerNotifier {

	public static final GenericGameServerNotifier notifier = new GenericGameServerNotifier();

	@Override
	public void onGameServerResponse(GameResponse response) {
		Log.d("GenericGameServerNotifier", "Game response received: " + response);
	}

	@Override
	public void onGameServerRequestFailure() {
		Log.d("GenericGameServerNotifier", "Game server request failed");
	}

	@Override
	public String updateUserAssetIdInUrl(String url) {
		return url;
	}
}
