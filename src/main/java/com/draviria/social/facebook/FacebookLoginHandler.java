/*
 * Runs the Facebook log-in through one shared handler and reports the outcome. startRequest stores
 * the activity and passes itself to the social handler, whose login starts the SDK log-in. The
 * result comes back through the callback registered on the shared callbackManager. On success, a
 * request parked in FacebookNetworkSocialHandler.pendingRequestHandler is started; otherwise the
 * listener is told of success. Cancel and error go to the listener, and every outcome clears the
 * parked request. A profile tracker meanwhile compares the signed-in profile with the account
 * already linked to the user.
 */
package com.draviria.social.facebook;

import android.app.Activity;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.draviria.Log.Log;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.ISocialNetwork;
import com.draviria.social.LoginHandler;
import com.draviria.social.SocialNetworkRequestHandler;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.IUserInfo;
import com.draviria.social.data.SocialUser;
import com.draviria.util.Utilities;

public class FacebookLoginHandler extends LoginHandler {

    /**
     * Built lazily by getInstance and cleared by disposeOnFinish. The SDK callbacks below act on
     * this field, not on whichever object registered them.
     */
    private static FacebookLoginHandler instance = null;
    private SocialUser existingSocialUser;
    private Activity activity;
    private ProfileTracker profileTracker;
    private SocialNetworkRequestHandler pendingRequest;
   
    public static FacebookLoginHandler getInstance(ISocialNetwork network) {
        if (instance == null) {
            instance = new FacebookLoginHandler(network);
            
        }
        return instance;
    }

    private FacebookLoginHandler(ISocialNetwork network) {
        super(network);
        IUserInfo userInfo = Utilities.getUserInfo();
        if (userInfo != null) {
            // Kept so the tracker can spot a change of account; it stays null when no user info
            // exists, and then no mismatch is ever reported.
            existingSocialUser = userInfo.getSocialUser(SocialNetworkSource.FACEBOOK);
        }

        requestPath = "/me";
        requestParams.put("fields", "id, name, gender, pic_square");
        

        
    	// Fires on each change of the SDK's current profile; a null profile is ignored.
    	profileTracker = new ProfileTracker() {
    	    @Override
    	    protected void onCurrentProfileChanged(
    	            Profile oldProfile,
    	            Profile currentProfile) {
    	    	if (currentProfile == null) {
    	    		return;
    	    	}
    	    	SocialUser socUser = new SocialUser();
	    		socUser.networkUserId = currentProfile.getId();
	    		socUser.setNetworkUserName(currentProfile.getName());
	    		socUser.picture = currentProfile.getProfilePictureUri(155, 155).getPath();
	    		socUser.demo = "" + ":" ;
	            // A different account than the one already linked to this user
	            if (instance.existingSocialUser != null && !instance.existingSocialUser.networkUserId.equals(socUser.networkUserId)) {
	            	// For example, a linked id 111 and a new profile id 222 are reported through
	            	// onError, while equal ids report nothing.
	            	instance.onError(new DifferentUserException(instance.existingSocialUser, socUser, instance.network.getNetworkSource()));
	            }
    	    }
    	};
        
    	// Registers on the static callbackManager, so FacebookNetworkSocialHandler must already
    	// have created it; this runs once per new singleton.
    	LoginManager.getInstance().registerCallback(FacebookNetworkSocialHandler.callbackManager, new FacebookCallback<LoginResult>() {
		    @Override
		    public void onSuccess(LoginResult loginResult) {
		    		BaseSocialNetwork.onRequestFinish();
					Log.d("FacebookPublishHandler", "onSuccess");
					// A request parked while the user was logged out now runs on the activity that
					// started the log-in; the listener hears of success only when no request is
					// parked.
					if(FacebookNetworkSocialHandler.pendingRequestHandler != null)
					{
						FacebookNetworkSocialHandler.pendingRequestHandler.startRequest(instance.activity);
					}
					else
					{
					    if (instance.resListener != null) {
				            instance.resListener.onSuccess(null);
				        }
					}
					// Cleared after every outcome so a later log-in never re-runs a stale request.
					FacebookNetworkSocialHandler.pendingRequestHandler  = null;
		    }

		    @Override
		    public void onCancel() {
		    	if (instance.resListener != null) {
		            instance.resListener.onComplete();
		        }
				BaseSocialNetwork.onRequestFinish();
				Log.d("FacebookPublishHandler", "onCancel");
				FacebookNetworkSocialHandler.pendingRequestHandler  = null;
				
		    }

		    @Override
		    public void onError(FacebookException exception) {
		    	if (instance.resListener != null) {
		            instance.resListener.onError(exception);
		        }
				BaseSocialNetwork.onRequestFinish();
				Log.d("FacebookPublishHandler", "onError");
				FacebookNetworkSocialHandler.pendingRequestHandler  = null;
				
		    }
    	});
    }


    /**
     * Log-in that FacebookNetworkSocialHandler_SDK3 runs ahead of a request needing it; the request
     * starts once this log-in completes.
     */
    FacebookLoginHandler(ISocialNetwork network, SocialNetworkRequestHandler pendingRequest) {
        this(network);
        this.pendingRequest = pendingRequest;
    }

    @Override
    public void onComplete(String response, Object state) {
        super.onComplete(response, state);
        // Runs the request given to the two-argument constructor after the inherited completion
        // handling.
        if (pendingRequest != null) {
            pendingRequest.startRequest();
        }
    }

    @Override
    public void startRequest(Activity activity) {
    	this.activity = activity;
    	socialHandler.login(this);
    }


    public static class DifferentUserException extends Exception {
        private static final long serialVersionUID = 1L;
        
        public SocialUser existingUser;
        public SocialUser newUser;
        public SocialNetworkSource networkSource;

        public DifferentUserException(SocialUser existingUser, SocialUser newUser, SocialNetworkSource networkSource) {
            this.existingUser = existingUser;
            this.newUser = newUser;
            this.networkSource = networkSource;
        }
    }

    /**
     * Only a full finish, not a location switch, stops the tracker and drops the singleton, so the
     * next getInstance registers a fresh callback; a null argument throws on unboxing.
     */
    public static void disposeOnFinish(Boolean isLocationSwitch) {
		if(!isLocationSwitch) {
			FacebookLoginHandler current = FacebookLoginHandler.instance;
			if (current != null) {
				synchronized (current) {
					current.profileTracker.stopTracking();
					FacebookLoginHandler.instance = null;
				}
			}
		}
	}
}
