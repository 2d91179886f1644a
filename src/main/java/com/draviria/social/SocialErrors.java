package com.draviria.social;

/**
 * Error codes a social request reports to its listener.
 */
public enum SocialErrors {
	DEFAULT,
	UNKNOWN_ERROR,
	IMPROPER_RESPONSE,
	INVALID_ACCESS_TOKEN,
	GAME_SERVER_REQUEST_FAILURE
}
