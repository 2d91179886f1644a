/*
 * Exposes the static User data through the IUserInfo interface: social profiles by network, the
 * user id, preferences, and the XP level as the user level.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.db.DbResource;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.IUserInfo;
import com.draviria.social.data.SocialUser;
import com.draviria.util.UserPreference;

public class UserInfo implements IUserInfo {
	
	@Override
	public SocialUser getSocialUser(SocialNetworkSource sourceType) {
		return User.socialProfiles.get(sourceType);
	}
	
	@Override
	public String getUserId() {
		return User.getUserId();
	}

	@Override
	public UserPreference getUserPreferences() {
	    return User.getUserPreferences();
    }

	@Override
    public int getUserLevel() {
	    return User.getLevel(DbResource.Resource.XP);
    }

}
