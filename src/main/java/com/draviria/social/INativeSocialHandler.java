package com.draviria.social;

import com.draviria.social.data.SocialUser;

/**
 * The platform side of a social network: runs the requests a network's handlers describe and
 * reports back through the handler (onComplete, setResponse, onError).
 */
public interface INativeSocialHandler {

	public void login(SocialNetworkRequestHandler reqHandler);

	public void logout(SocialNetworkRequestHandler reqHandler);

	public void sendAppRequest(Object context, SocialNetworkRequestHandler reqHandler);

	public void request(SocialNetworkRequestHandler reqHandler);

	public void request(SocialNetworkRequestHandler reqHandler, SocialUser socialUser);

	public void onResume();

	public void onActivityResult(int requestCode, int resultCode, Object data);

	public boolean isLoggedIn();
}
