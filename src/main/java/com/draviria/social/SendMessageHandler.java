package com.draviria.social;

/**
 * Request that sends a message to one user of a network.
 */
public class SendMessageHandler extends SocialNetworkRequestHandler<Object> {

	public SendMessageHandler(ISocialNetwork network) {
		super(network);
	}
}
