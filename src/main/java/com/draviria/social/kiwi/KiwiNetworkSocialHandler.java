/*
 * Gives applications a base native handler for Kiwi. Every callback is empty, so a subclass
 * overrides only the calls it needs and must supply isLoggedIn. KiwiNetwork returns such an
 * instance once it has been set on the network.
 */
package com.draviria.social.kiwi;

import com.draviria.social.INativeSocialHandler;
import com.draviria.social.SocialNetworkRequestHandler;
import com.draviria.social.data.SocialUser;

public abstract class KiwiNetworkSocialHandler  implements INativeSocialHandler {

	@Override
	public void login(SocialNetworkRequestHandler reqHandler) {
		
	}

	@Override
	public void logout(SocialNetworkRequestHandler reqHandler) {
		
	}

	@Override
	public void sendAppRequest(Object context, SocialNetworkRequestHandler reqHandler) {
		
	}

	@Override
	public void request(SocialNetworkRequestHandler reqHandler) {
   
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Object data) {
		
	}
	
	@Override
	public void request(SocialNetworkRequestHandler reqHandler,
			SocialUser socialUser) {
		
	}

	/**
	 * Redeclared abstract so each subclass must report its own login state.
	 */
	@Override
	public abstract boolean  isLoggedIn() ;

}
