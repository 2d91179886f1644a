package com.draviria.social;

/**
 * A request with no particular result type, such as a log-out.
 */
public class SocialNetworkEmptyRequestHandler extends SocialNetworkRequestHandler<Object> {

	public SocialNetworkEmptyRequestHandler(ISocialNetwork network) {
		super(network);
	}
}
