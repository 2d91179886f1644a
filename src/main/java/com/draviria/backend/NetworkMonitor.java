package com.draviria.backend;

/**
 * Watches the connection to the game server on behalf of the game (which shows the error popup).
 */
public interface NetworkMonitor {

	/** Blocks play behind a connection error of the given type until the game hides it. */
	void blockOnConnectionError(ConnectionErrorType connectionErrorType);

	void hideConnectionErrorPopup();

	boolean isConnectionError();

	boolean isNetworkConnected();
}
