package com.draviria.social.data;

import com.draviria.social.SocialNetworkSource;
import com.draviria.util.UserPreference;

/**
 * What the shared code may read about the signed-in user of the game.
 */
public interface IUserInfo {

	public SocialUser getSocialUser(SocialNetworkSource sourceType);

	public String getUserId();

	public UserPreference getUserPreferences();

	public int getUserLevel();
}
