/*
 * Builds the Kiwi handlers, each bound to this network instance. The login handler requests "/me"
 * and the friends handler requests "/me/friends". A friends handler can be given a user, whom it
 * then drops from the parsed list. Publishing returns no handler. The native handler must be set
 * on the network before it is asked for, or the call throws. App requests get a
 * KiwiAppRequestHandler built from the network alone.
 */
package com.draviria.social.kiwi;

import com.draviria.social.AppRequestHandler;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.FriendHandler;
import com.draviria.social.INativeSocialHandler;
import com.draviria.social.ISocialNetwork;
import com.draviria.social.KiwiAppRequestHandler;
import com.draviria.social.LoginHandler;
import com.draviria.social.PublishHandler;
import com.draviria.social.SocialNetworkEmptyRequestHandler;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.PublishData;
import com.draviria.social.data.SocialUser;

import java.util.Set;

public class KiwiNetwork extends BaseSocialNetwork {

	public KiwiNetwork() {

		super(SocialNetworkSource.KIWI);

	}

	@Override
	public LoginHandler getLoginHandler() {

		KiwiLoginHandler loginHandler = new KiwiLoginHandler(this);
		loginHandler.requestPath = "/me";
		return loginHandler;
	}

	@Override
	public FriendHandler getSocialFriendsHandler() {

		// A null user means KiwiFriendHandler excludes nobody from the result.
		return getSocialFriendsHandler(null);
	}

	@Override
	public FriendHandler getSocialFriendsHandler(SocialUser socialUser) {

		FriendHandler friendHandler = new KiwiFriendHandler(this, socialUser);
		friendHandler.requestPath = "/me/friends";
		return friendHandler;
	}

	@Override
	public PublishHandler getPublishHandler(PublishData publishData) {
		return null;
	}

	@Override
	public INativeSocialHandler getNativeSocialHandler(Object object) {
		// The handler is never created here; it comes only from setNativeSocialHandler, normally
		// with a KiwiNetworkSocialHandler subclass.
		if (nativeSocialHandler == null) {
			throw new RuntimeException(
					"Call is made to getNativeSocialHandler() without setting handler's value. Call setNativeSocialHandler to set the value."
							+ " Extend KiwiNetworkSocialHandler in your application");
		}

		return nativeSocialHandler;
	}

	@Override
	public AppRequestHandler getAppRequestHandler(boolean silently,
			Set<SocialUser> receivers) {

		return new KiwiAppRequestHandler(this) ;
	}

	public static class KiwiNetworkRequestHandler extends SocialNetworkEmptyRequestHandler {

		public KiwiNetworkRequestHandler(ISocialNetwork socialNetwork) {
			super(socialNetwork);
		}

		/**
		 * The no-argument form finds its network through SocialNetworkSource.KIWI, so it can be
		 * created without a network reference at hand.
		 */
		public KiwiNetworkRequestHandler() {
			super(SocialNetworkSource.KIWI.getSocialNetwork());
		}
	}

}
