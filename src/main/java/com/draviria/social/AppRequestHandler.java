package com.draviria.social;

/**
 * Request that sends an app request (invite, gift) to other users of a network.
 */
public abstract class AppRequestHandler extends SocialNetworkRequestHandler<String> {

	public AppRequestHandler(ISocialNetwork network) {
		super(network);
	}
}
