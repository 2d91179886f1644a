package com.draviria.social;

/**
 * App request on the Kiwi network.
 */
public class KiwiAppRequestHandler extends AppRequestHandler {

	public KiwiAppRequestHandler(ISocialNetwork network) {
		super(network);
	}
}
