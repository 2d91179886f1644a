package com.draviria.social;

import com.draviria.social.data.PublishData;
import com.draviria.social.data.SocialUser;

import java.util.Set;

/**
 * One social network (Kiwi, Facebook): hands out the request handlers for log-in, friends,
 * publishing, app requests and messages, and holds the platform handler that runs them.
 */
public interface ISocialNetwork {

	public SocialNetworkSource getNetworkSource();

	public LoginHandler getLoginHandler();

	public FriendHandler getSocialFriendsHandler();

	public FriendHandler getSocialFriendsHandler(SocialUser socialUser);

	public FriendHandler getAllSocialFriendsHandler();

	public PublishHandler getPublishHandler(PublishData publishData);

	public AppRequestHandler getAppRequestHandler(boolean silently, Set<SocialUser> receivers);

	public SendMessageHandler getSendMessageHandler(SocialUser recipientUser, String message);

	public INativeSocialHandler getNativeSocialHandler(Object activity);

	public INativeSocialHandler getNativeSocialHandlerWithoutInitializing();

	public void setNativeSocialHandler(INativeSocialHandler nativeSocialHandler);

	public void onDispose();
}
