package com.draviria.backend;

/**
 * Why the connection to the game server is blocked.
 */
public enum ConnectionErrorType {
	NO_ERROR, NETWORK, SERVER_NO_RESPONSE, SERVER_IMPROPER_RESPONSE, MULTI_DEVICE_CONNECTION
}
