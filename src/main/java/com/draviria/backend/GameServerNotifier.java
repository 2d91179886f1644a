package com.draviria.backend;

/**
 * Receives the outcome of a call to the game server.
 */
public interface GameServerNotifier {

	/** The server answered and its response was parsed. */
	void onGameServerResponse(GameResponse response);

	/** The call failed. */
	void onGameServerRequestFailure();

	/**
	 * Gives the notifier a last chance to rewrite the url before it is sent (for example to put in
	 * an asset id known only now); returning null drops the call.
	 */
	String updateUserAssetIdInUrl(String url);
}
