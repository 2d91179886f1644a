/*
 * Parses a social network's login response JSON into a SocialUser, taking "id" as the network user
 * id and "name" as the user name, and passes it to setResponse. A JSONException is logged, and
 * then onError receives the raw response and state.
 */
package com.draviria.animaltown.social;

import com.badlogic.gdx.Gdx;
import com.draviria.social.ISocialNetwork;
import com.draviria.social.SocialNetworkRequestHandler;
import com.draviria.social.data.SocialUser;

import org.json.JSONException;
import org.json.JSONObject;

abstract public class LoginHandler extends SocialNetworkRequestHandler<SocialUser>{

	public LoginHandler(ISocialNetwork socialNetwork) {
		super(socialNetwork);
	}

	@Override
	public void onComplete(String response, Object state) {
		super.onComplete(response, state);
		try {
			JSONObject responseObj = new JSONObject(response);
			SocialUser socialUser = new SocialUser();
			socialUser.networkUserId = responseObj.getString("id");
			socialUser.setNetworkUserName(responseObj.getString("name"));
			setResponse(socialUser);
		} catch (JSONException ex) {
			Gdx.app.error(SocialNetwork.class.getSimpleName(), "Error in getting the friends", ex);
			onError(response, state);
		}
	}

}
