package com.draviria.social;

import com.draviria.social.data.SocialFriend;
import com.draviria.social.data.SocialUser;

import java.util.List;

/**
 * Friend-list request of a network; socialUser, when given, is the user the list is for, and is
 * left out of the result.
 */
public abstract class FriendHandler extends SocialNetworkRequestHandler<List<SocialFriend>> {

	protected SocialUser socialUser;

	public FriendHandler(ISocialNetwork network) {
		super(network);
	}

	public FriendHandler(ISocialNetwork network, SocialUser socialUser) {
		super(network);
		this.socialUser = socialUser;
	}
}
