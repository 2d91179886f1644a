package com.draviria.backend;

/**
 * A server response that could not be handed to its notifier.
 */
public class GameServerException extends Exception {

	private static final long serialVersionUID = 1L;

	public GameServerException(String message) {
		super(message);
	}
}
