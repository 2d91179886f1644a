package com.draviria.social;

/**
 * Request that publishes a post (message, link, picture) on a network.
 */
public abstract class PublishHandler extends SocialNetworkRequestHandler<Object> {

	public PublishHandler(ISocialNetwork network) {
		super(network);
	}
}
