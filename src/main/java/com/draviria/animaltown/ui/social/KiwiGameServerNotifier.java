/*
 * Handles the game server's reply during a social login. It parses the reply's itemId as JSON and
 * marks the social request finished. If the social widget popup is still open, a "new" type starts
 * a network login. An "old" type builds a SocialUser from the reply's id and name, reports it to
 * the listener and schedules a profile-picture popup. Other types do nothing, and any parse
 * failure is printed.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialNetworkResponseListener;
import com.draviria.social.data.SocialUser;
import com.draviria.workers.CustomRunnable;

import org.json.JSONObject;

public class KiwiGameServerNotifier implements GameServerNotifier {
	public SocialNetworkName target;
	public  SocialNetworkResponseListener<SocialUser> socialresponseListener;

	public KiwiGameServerNotifier(SocialNetworkName target, SocialNetworkResponseListener<SocialUser> socialresponseListener) {
		this.target = target;
		this.socialresponseListener = socialresponseListener;
	}

	@Override
	public void onGameServerResponse(GameResponse response) {
		String itemId = response.itemId;
		JSONObject  data = null;
		try {
			// itemId carries a JSON object here, not a plain id.
			data = new JSONObject(itemId);
			String infoType  = data.getString("type");

			// The request is marked finished before the widget check, so it ends even if the user
			// already closed the widget.
			BaseSocialNetwork.onRequestFinish();
			// If the social widget popup has been closed, the reply is dropped.
			if (PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET) == null) {
				return;
			}

			if(infoType.equals("new")){
				SocialNetwork.login(target, socialresponseListener);
			}
			else if(infoType.equals("old")){
				final SocialUser socialUser = new SocialUser();
				socialUser.networkUserId = data.getString("id");
				socialUser.setNetworkUserName(data.getString("name"));


				// The listener hears of success before the profile-picture popup is scheduled.
				socialresponseListener.onSuccess(socialUser);

				final KiwiGameServerNotifier notifier = this;
				// Popup creation goes through CustomRunnable.setRunnable rather than being added
				// directly here; the popup gets this notifier.
				CustomRunnable.setRunnable(new Runnable() {
					@Override
					public void run() {
						PopupGroup.getInstance().addPopUp(new SocialProfilePicPopup(socialUser, notifier));
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onGameServerRequestFailure() {

	}

	@Override
	public String updateUserAssetIdInUrl(String request) {
		// Request URLs pass through unchanged.
		return request;
	}

}
