/*
 * Turns a Graph friends response into SocialFriend objects. startRequest passes this handler to
 * the shared Facebook handler, whose friends request calls onCompleted with the result. The
 * request fields set in both constructors decide which keys each entry may carry. Entries for the
 * current user, friends with no Android device and entries the list already contains are dropped,
 * and the rest go to setResponse; a response error instead reports a generic error code and then
 * the exception.
 */
package com.draviria.social.facebook;

import android.util.Log;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.draviria.social.FriendHandler;
import com.draviria.social.ISocialNetwork;
import com.draviria.social.SocialErrors;
import com.draviria.social.data.SocialFriend;
import com.draviria.social.data.SocialUser;
import com.draviria.util.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookFriendHandler extends FriendHandler implements Request.GraphUserListCallback {

	public FacebookFriendHandler(ISocialNetwork network) {
		super(network);
		requestPath = "/me/friends";
		// Each friend comes with devices, picture, installed flag, name and at most three games.
		requestParams.put("fields", "devices, picture, installed, name, games.limit(3).fields(name,category)");
	}

	public FacebookFriendHandler(ISocialNetwork network, SocialUser user) {
		super(network, user);
		requestPath = "/me/friends";
		requestParams.put("fields", "devices, picture, installed, name, games.limit(3).fields(name,category)");
	}
	@Override
	public void onCompleted(List<GraphUser> users, Response response) {
		final List<SocialFriend> friends = new ArrayList<SocialFriend>();
		if (response.getError() != null) {
			Exception exception = response.getError().getException();
			Log.e("FacebookFriendHandler", response.getError().toString()+" - Exception :"+exception.getMessage());
			onError(SocialErrors.UNKNOWN_ERROR);
			onError(exception);
		} else {
			GraphObject graphObject = response.getGraphObject();
			JSONObject innerJSONObject = graphObject.getInnerJSONObject();
			// A JSONException ends the loop at that entry, but friends parsed before it are still
			// passed to setResponse.
			try {
				JSONArray friendsArr = innerJSONObject.getJSONArray("data");
				for (int i = 0; i < friendsArr.length(); i++) {
					JSONObject object = friendsArr.getJSONObject(i);
					SocialFriend friend = new SocialFriend();
					friend.networkUserId = object.getString("id");
					if(socialUser != null && friend.networkUserId.equals(socialUser.networkUserId)){
						continue;
					}
					
					friend.setNetworkUserName(object.getString("name"));
					friend.networkSource = network.getNetworkSource().getName();
					// optString gives an empty string when picture is absent, which
					// getProfilePicId turns into null.
					friend.picture = getProfilePicId(object.optString("picture"));
					if (object.has("installed") && object.getBoolean("installed"))
						friend.installed = true;
					else
						friend.installed = false;
					if(object.has("devices")){
						JSONArray userDevices = object.getJSONArray("devices");
						for(int k=0; k<userDevices.length(); k++){
							// Lower-cased so any casing of android counts.
							String userDevice = Utilities.toLowerCase(userDevices.getJSONObject(k).getString("os"));
							if(userDevice.equals("android")){
								friend.androidDevice = true;
							}
						}
					}
					if(object.has("games")){
						JSONObject games = object.getJSONObject("games");
						if(games.has("data")){
							JSONArray userGames = games.getJSONArray("data");
							if(userGames != null && userGames.length() > 0){
								friend.gameCount = userGames.length();
							}
						}
					}
					if(friend.androidDevice && !friends.contains(friend)){
						friends.add(friend);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			setResponse(friends);
		}
	}

    /**
     * Reads data.url from the picture JSON and keeps its last path segment with the extension
     * swapped, e.g. a/b/abc.jpg gives abc.png; a silhouette picture or any parse failure gives
     * null.
     */
    public String getProfilePicId(String json) {
		String profilePicId = null;
		try {
			JSONObject  jsonObj = new JSONObject(json);
			JSONObject dataValue = (JSONObject) jsonObj.get("data");
			if(!dataValue.getBoolean("is_silhouette")){
				String fileName = dataValue.getString("url");
				profilePicId = fileName.substring(fileName.lastIndexOf("/")+1, fileName.lastIndexOf("."))+".png";
			}
		} catch (JSONException e) {
		} catch (Exception e) {
		}
		return profilePicId;
	}


	/**
	 * Only works when socialHandler is the SDK3 handler, whose friends request answers through
	 * onCompleted.
	 */
	@Override
	public void startRequest() {
		((FacebookNetworkSocialHandler_SDK3)socialHandler).getFriends(this);
		
	}

}
