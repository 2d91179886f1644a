package com.draviria.social;

import com.draviria.social.data.SocialUser;

/**
 * Log-in request of a network; its result is the signed-in user.
 */
public abstract class LoginHandler extends SocialNetworkRequestHandler<SocialUser> {

	public LoginHandler(ISocialNetwork network) {
		super(network);
	}
}
