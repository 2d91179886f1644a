package com.draviria.animaltown.social;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.SocialRegisterPopup;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameServerNotifier;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.social.SocialNetworkRequestHandler;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialUser;
import com.draviria.social.kiwi.KiwiNetworkSocialHandler;
import com.draviria.workers.CustomRunnable;

import java.util.ArrayList;

/**
 * Kiwi-network handler that answers "/me" from the cached Kiwi social profile and "/me/friends"
 * from the server's recommended friends, after the base handler has run.
 */
public class ATKiwiNetworkSocialHandler extends KiwiNetworkSocialHandler {

	@Override
	public void request(final SocialNetworkRequestHandler gdxSocialNetworkRequestListener) {
		super.request(gdxSocialNetworkRequestListener);	
		if (gdxSocialNetworkRequestListener.requestPath.equals("/me")) {
			SocialUser user = User.socialProfiles.get(SocialNetworkSource.KIWI);
            if (user != null) {
                // Built with single quotes, so the listener must accept single-quoted JSON. Name
                // and picture values have quotes and backslashes escaped.
                String json = "{'id':'" + user.networkUserId + "','name':'" + escapeJsonValue(user.getNetworkUserName())
            		+ "','picture':'" + escapeJsonValue(user.picture) + "'}";
                
                gdxSocialNetworkRequestListener.onComplete(json,null);
            }else{
            	// With no Kiwi profile, the listener is handed to a registration popup on the
            	// runnable thread, and the popup only opens if the social widget is still showing.
            	final ArrayList<Object> list= new ArrayList<Object>();
            	list.add(gdxSocialNetworkRequestListener);
            	CustomRunnable.setRunnable(new CustomRunnable(list) {
					@Override
					public void run() {
						if(PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET)!=null){
							// The listener is cast to GameServerNotifier, so every handler
							// reaching this branch must implement it or this throws
							// ClassCastException.
							SocialRegisterPopup socialRegisterPopup = new SocialRegisterPopup(( GameServerNotifier)intputObjList.get(0));
			            	PopupGroup.getInstance().addPopUp(socialRegisterPopup);
						}
					}
				});
            	
            }	
        }
	}
	
	private static String escapeJsonValue(Object value) {
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\u0027").replace("\"", "\\u0022");
	}

	@Override
	public void request(SocialNetworkRequestHandler requestListener, SocialUser user) {
		super.request(requestListener, user);
		if (requestListener.requestPath.equals("/me/friends")) {
			ServerApi.SocialServerApi.getKiwiRecommendedFriends(user.networkUserId, requestListener);
        }
	}

	@Override
	public boolean isLoggedIn() {
        // Being logged in means only that a Kiwi profile is cached. No session is checked.
        SocialUser user = User.socialProfiles.get(SocialNetworkSource.KIWI);
        
        if (user != null) {  
        	return true;
        }else{
        	return false;
        }
    }

	@Override
	public void sendAppRequest(Object options, SocialNetworkRequestHandler handler) {
		// The app request is reported as successful without sending anything.
		handler.setResponse("Success");
	}
}
