/*
 * Turns a JSON friend-list response into a list of SocialFriend objects and passes it to the base
 * handler through setResponse. Each element of the "data" array gives an id, a name and an
 * optional picture. The element whose id matches the handler's own user is left out, and an
 * element the list already contains is not added twice. A missing field or unparseable JSON is
 * logged and reported through onError as IMPROPER_RESPONSE, and no list is set.
 */
package com.draviria.social.kiwi;

import com.draviria.Log.Log;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.FriendHandler;
import com.draviria.social.ISocialNetwork;
import com.draviria.social.SocialErrors;
import com.draviria.social.data.SocialFriend;
import com.draviria.social.data.SocialUser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KiwiFriendHandler extends FriendHandler {

	public KiwiFriendHandler(ISocialNetwork socialnetwork, SocialUser socialUser) {
		super(socialnetwork, socialUser);
	}

	@Override
	public void onComplete(String response, Object state) {
		super.onComplete(response, state);
		Log.d("SOCIAL", response + "Social network is "
				+ network.getNetworkSource().getName());
		try {
			new ArrayList<SocialUser>();
			ArrayList<SocialFriend> socialUserFriend = new ArrayList<SocialFriend>();

			JSONObject jsonObj = new JSONObject(response);

			JSONArray friendsArray = jsonObj.getJSONArray("data");

			for (int i = 0; i < friendsArray.length(); i++) {
				JSONObject friend = friendsArray.getJSONObject(i);
				SocialFriend socialUser = new SocialFriend();
				socialUser.networkUserId = (friend.getString("id"));
				// skip the current user if present in the list
				if (this.socialUser == null
						|| !socialUser.networkUserId
								.equals(this.socialUser.networkUserId)) {
					socialUser.setNetworkUserName(friend.getString("name"));
					socialUser.networkSource = this.network.getNetworkSource()
							.getName();
					// optString yields an empty string when "picture" is absent, so a friend
					// without a picture is still kept.
					socialUser.picture = friend.optString("picture");
					// Whether two friends count as duplicates depends on SocialFriend's equals,
					// since contains compares with it.
					if (!socialUserFriend.contains(socialUser))
						socialUserFriend.add(socialUser);
				}

			}
			this.setResponse(socialUserFriend);

		} catch (JSONException e) {
			Log.e(BaseSocialNetwork.LOGGING_TAG, "Error in getting the friends",
					e);
			onError(SocialErrors.IMPROPER_RESPONSE);
		}

	}
}
