package com.draviria.util;

/**
 * Which games of the "more games" list may be offered: a game is listed under one id per
 * platform build, and the running game is never offered to itself.
 */
public class MultiplePlatformGamesHelper {

	/** A listed game id is valid when it is a real id (positive). */
	public static boolean isValidGameId(int gameId) {
		return gameId > 0;
	}

	/** As {@link #isValidGameId(int)}, and not the id of the running game. */
	public static boolean isValidGameId(int gameId, int currentGameId) {
		return isValidGameId(gameId) && gameId != currentGameId;
	}
}
