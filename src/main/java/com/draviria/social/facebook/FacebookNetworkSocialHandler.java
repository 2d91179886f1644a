/*
 * Bridges the shared social layer to the Facebook SDK through one instance. It owns the static
 * callbackManager that the log-in and share callbacks register on, and activity results must be
 * passed through onActivityResult for those callbacks to fire. request runs a request at once when
 * logged in. Otherwise it parks the request and starts the log-in handler, which runs the parked
 * request on success.
 */
package com.draviria.social.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.draviria.social.INativeSocialHandler;
import com.draviria.social.LoginHandler;
import com.draviria.social.SocialNetworkRequestHandler;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialUser;

public class FacebookNetworkSocialHandler implements INativeSocialHandler {

    private static final String TAG = "FACEBOOK_NSH";

    private static FacebookNetworkSocialHandler instance = null;
    private Activity activity;
    public static CallbackManager callbackManager = null;
    private static boolean PermissionRetry = true;
    /**
     * Only one request waits at a time; a second request made before log-in ends replaces the
     * first.
     */
    public static SocialNetworkRequestHandler pendingRequestHandler = null;
    
    public static FacebookNetworkSocialHandler getInstance(Activity activity) {
        if (instance == null) {
            instance = new FacebookNetworkSocialHandler(activity);
            
        }
        // Updated on every call so log-in and requests use the activity currently shown.
        instance.activity = activity;
        return instance;
    }

    private FacebookNetworkSocialHandler(final Activity activity) {
        this.activity = activity;
    	// Created once per instance; disposeOnFinish sets it back to null.
    	callbackManager = CallbackManager.Factory.create();
    }

    public void onResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Object data) {    	
		callbackManager.onActivityResult(requestCode, resultCode, (Intent) data);
    }

    public void sendAppRequest(Object context, SocialNetworkRequestHandler reqHandler) {
    }

    private void completependingAction(final SocialNetworkRequestHandler reqHandler) 
    {
    	request(reqHandler);
    }
    
    
    @Override
    public void request(final SocialNetworkRequestHandler reqHandler, SocialUser socialUser) {
        request(reqHandler);
    }

    public static void disposeOnFinish(Boolean isLocationSwitch) {
		if(!isLocationSwitch) {
			FacebookNetworkSocialHandler current = FacebookNetworkSocialHandler.instance;
			if (current != null) {
				synchronized (current) {
					PermissionRetry = true;
					FacebookNetworkSocialHandler.instance = null;
					callbackManager = null;
				}
			}
		}
	}

	@Override
	public void request(final SocialNetworkRequestHandler reqHandler) {
	    // Not logged in yet: log in first and run the request afterwards
	    if(!isLoggedIn() && !(reqHandler instanceof LoginHandler)) {
	    	pendingRequestHandler = reqHandler;
	    	SocialNetworkSource.FACEBOOK.getSocialNetwork().getLoginHandler().startRequest(activity);
	    } else {
	    	reqHandler.startRequest(activity);
	    }
	}

	@Override
	public void login(SocialNetworkRequestHandler reqHandler) {
		// Asks only for the publish permissions; the outcome arrives through the callback the
		// log-in handler registered, not through reqHandler.
		LoginManager.getInstance().logInWithPublishPermissions(activity, FacebookConfig.PUBLISH_PERMISSIONS);
	}

	@Override
	public boolean isLoggedIn() {
		// Based only on whether the SDK holds a current access token.
		return (AccessToken.getCurrentAccessToken() != null);
	}

	@Override
	public void logout(SocialNetworkRequestHandler reqHandler) {
	
	}
    
}
