/*
 * Turns a JSON profile response into a SocialUser holding id, name and optional picture, and
 * passes it to setResponse. A missing id or name, or unparseable JSON, is logged and reported
 * through onError as IMPROPER_RESPONSE instead.
 */
package com.draviria.social.kiwi;

import com.draviria.Log.Log;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.ISocialNetwork;
import com.draviria.social.LoginHandler;
import com.draviria.social.SocialErrors;
import com.draviria.social.data.SocialUser;

import org.json.JSONException;
import org.json.JSONObject;

public class KiwiLoginHandler extends LoginHandler {

	public KiwiLoginHandler(ISocialNetwork network) {
		
		super(network);
		
	}


	@Override
	public void onComplete(String response, Object state) {
		super.onComplete(response, state);
		try {

			JSONObject jsonObj = new JSONObject(response);

			SocialUser socialUser = new SocialUser();

			socialUser.networkUserId = (jsonObj.getString("id"));

			socialUser.setNetworkUserName(jsonObj.getString("name"));
			// optString gives an empty string when "picture" is absent, so login still succeeds
			// without one.
			socialUser.picture = jsonObj.optString("picture");


			this.setResponse(socialUser);

		} catch (JSONException e) {
			Log.e(BaseSocialNetwork.LOGGING_TAG, "Error in getting the friends",
					e);
			onError(SocialErrors.IMPROPER_RESPONSE);
		}
	}
}
