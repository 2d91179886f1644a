/*
 * Registers the given social user on the server and rebuilds the neighbor and pending-request
 * lists from the invites the server returns. registerUserOnserver sends the request with this
 * object as the callback. onGameServerResponse parses the reply and runs updateSocialInvite, then
 * tells the registration widget first that login succeeded and then that registration completed.
 * On failure, the open social widget is stashed and BaseSocialNetwork.onRequestFinish is called.
 * No timeout, gift list or preferences are handled here.
 */
package com.draviria.animaltown.social;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.ISocialRegistration;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.json.JsonWrapper;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.data.AllNeighborsDetail;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;

import java.util.ArrayList;
import java.util.List;

public class RefreshInvitesOnFacebookLogin implements GameServerNotifier {

    private SocialUser socialUser;
    private ISocialRegistration networkWidget;
    
    public RefreshInvitesOnFacebookLogin (ISocialRegistration networkWidget, SocialUser socialUser){
        this.networkWidget = networkWidget;
        this.socialUser = socialUser;
    }
    
    public void registerUserOnserver(){
        ServerApi.SocialServerApi.registerUserReturnInvite(socialUser, this);
    }
    
    @Override
	public void onGameServerResponse(GameResponse gameResponse) {
		// Any exception, including a malformed response, is handled as a request failure, so the
		// widget never gets its success callbacks.
		try {
			// itemId carries the object body without braces. Wrapping it with an @type field lets
			// JsonWrapper build ATKiwiNewNotifications.
			String gameResponseString = "{"
					+ "\"@type\":\"com.draviria.animaltown.social.ATKiwiNewNotifications\","
					+ gameResponse.itemId + "}";
			ATKiwiNewNotifications newNotifications = JsonWrapper.getInstance().fromJson(gameResponseString,
					ATKiwiNewNotifications.class);
			updateSocialInvite(newNotifications);
			// Login success is reported before registration complete, and only after the neighbor
			// lists are rebuilt.
			networkWidget.onLoginSuccess(socialUser);
			networkWidget.onRegisterationComplete(socialUser);
		} catch (Exception e) {
			onGameServerRequestFailure();
		}
	}
    
    /**
     * De-duplicates like ATKiwirefreshNotifications.updateSocialData, except that only
     * REQUESTACCEPTED entries and userId -1 entries from the user's side bypass the check. So a
     * newly accepted entry whose userId and isFromUserSide match a kept entry is dropped. Example:
     * (7, 0, pending) then (7, 0, newly accepted) keeps only the first.
     */
    public void updateSocialInvite(ATKiwiNewNotifications newNotifications) {

		List<AllNeighborsDetail> userAllNeighborDetailFilteredList = new ArrayList<AllNeighborsDetail>(); 
		int length = newNotifications.userAllNeighborDetails.length;
		if (length > 0) {
			userAllNeighborDetailFilteredList.add(newNotifications.userAllNeighborDetails[0]);
			for (int i = 1; i < length; i++) {
				boolean isUnique = true;
				for (int j = 0; j < userAllNeighborDetailFilteredList.size(); j++) {
					if(newNotifications.userAllNeighborDetails[i].getStatus() == AllNeighborsDetail.NeighborRequestStatus.REQUESTACCEPTED.value
							|| (newNotifications.userAllNeighborDetails[i].getUserId() == -1 && newNotifications.userAllNeighborDetails[i].getIsFromUserSide() == 1)){
						isUnique = true;
						break;
					}
					if (newNotifications.userAllNeighborDetails[i].getUserId() == userAllNeighborDetailFilteredList
							.get(j).getUserId()
							&& newNotifications.userAllNeighborDetails[i].getIsFromUserSide() == userAllNeighborDetailFilteredList.get(j).getIsFromUserSide()){
						isUnique = false;
						break;
					}
				} 			
				if(isUnique){
					userAllNeighborDetailFilteredList.add(newNotifications.userAllNeighborDetails[i]);
				}
			}
		}
		
		AllNeighborsDetail[] userAllNeighborDetailFiltered = userAllNeighborDetailFilteredList.toArray(new AllNeighborsDetail[userAllNeighborDetailFilteredList.size()]);

		SocialNeighbor.initFromAll(userAllNeighborDetailFiltered, User.isRegisteredToFB());
		PendingSocialNeighbor.initFromAll(userAllNeighborDetailFiltered);
		PendingSocialNeighbor.initRequestsSentFromAll(userAllNeighborDetailFiltered);
		
		// QA and DEV servers use fixed default neighbor ids. Other servers take the id from the
		// game parameter and keep the current id when the parameter is absent.
		if (ServerConfig.isQA()) {
			Config.KIWI_AUNTY_EL_USER_ID = 1222;
		} else if (ServerConfig.isDEV()) {
			Config.KIWI_AUNTY_EL_USER_ID = 2412;
		} else {
			GameParameter defaultNeighborParam = AssetHelper.getGameParameter(GameParameter.GameParam.DEFAULT_NEIGHBOR_USERID.getKey());
			if (defaultNeighborParam != null) {
				Config.KIWI_AUNTY_EL_USER_ID = Long.parseLong(defaultNeighborParam.value);
			}
		}
		SocialNeighbor.addDefaultNeighbor(new SocialNeighbor(
				Config.KIWI_AUNTY_EL_USER_ID, "kiwi", "DEFAULT",
				UiText.DEFAULT_USER_NAME.getText(),
				Config.DEFAULT_SOCIAL_USER_NAME));

		// Counts are initialised with no reset first, and the badge is refreshed from them.
		User.initSocialNotificationCount();
		KiwiGame.uiStage.updateSocialNotificationCount();
	}

		@Override
		public void onGameServerRequestFailure() {
		    // Also reached from onGameServerResponse when parsing or updating throws.
		    if(PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET) != null){
		        PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET).stash(false);  
            }
			BaseSocialNetwork.onRequestFinish();
		}
		
		@Override
		public String updateUserAssetIdInUrl(String url) {
			return url;
		}
		
}
