/*
 * Hands the Facebook handlers to the shared social layer. Publish and log-in handlers come from
 * singletons, and the native handler is refreshed with each activity. Friend and app-request
 * handlers return null.
 */
package com.draviria.social.facebook;

import android.app.Activity;

import com.draviria.social.AppRequestHandler;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.FriendHandler;
import com.draviria.social.INativeSocialHandler;
import com.draviria.social.LoginHandler;
import com.draviria.social.PublishHandler;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.PublishData;
import com.draviria.social.data.SocialUser;

import java.util.Set;

public class FacebookNetwork extends BaseSocialNetwork {
	
	public FacebookNetwork() {
		super(SocialNetworkSource.FACEBOOK);
	}
	
	public PublishHandler getPublishHandler(PublishData data){
		// The singleton's parameters are refilled from data on each call.
		return FacebookPublishHandler.getInstance(this, data);
	}
	
	/**
	 * Each call hands the singleton the current activity, so requests run on it.
	 */
	public INativeSocialHandler getNativeSocialHandler(Object activity) {
		// The argument must be an Activity, or the cast throws ClassCastException.
		nativeSocialHandler = FacebookNetworkSocialHandler.getInstance((Activity)activity);
		return nativeSocialHandler;
	}

	public FriendHandler getSocialFriendsHandler() {
		return getSocialFriendsHandler(null);
	}

	public AppRequestHandler getAppRequestHandler(boolean triggerAutoPostNotification, Set<SocialUser> socialUsers) {
		return null;
	}

	public FriendHandler getSocialFriendsHandler(SocialUser socialUser) {
		return null;
	}
	
	public LoginHandler getLoginHandler(){
		return FacebookLoginHandler.getInstance(this);
	}
}
