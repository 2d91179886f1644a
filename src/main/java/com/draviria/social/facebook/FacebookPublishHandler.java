/*
 * Shares a link on Facebook through one shared handler. getInstance refills its request parameters
 * from PublishData, and startRequest turns them into link content. That content is shown in either
 * the Messenger dialog or the share dialog. The share dialog's outcome reaches the listener
 * through shareCallback, registered on FacebookNetworkSocialHandler's callbackManager; the
 * Messenger path registers no callback.
 */
package com.draviria.social.facebook;

import android.app.Activity;
import android.net.Uri;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.draviria.Log.Log;
import com.draviria.social.ISocialNetwork;
import com.draviria.social.PublishHandler;
import com.draviria.social.data.PublishData;

public class FacebookPublishHandler extends PublishHandler {

    private static FacebookPublishHandler instance = null;

    private ShareDialog shareDialog;

    private Activity dialogActivity;

    /**
     * Parameters are cleared on each call, so a null field leaves that parameter unset.
     */
    public static FacebookPublishHandler getInstance(ISocialNetwork network, PublishData data) {
        // Because one instance is shared, a second getInstance call overwrites the parameters of
        // the first before it starts.
        if (instance == null) {
            instance = new FacebookPublishHandler(network);
        }
        instance.requestPath = "/me/feed";
        instance.requestParams.clear();
        if (data.messsage != null) {
            instance.requestParams.put("message", data.messsage);
        }
        if (data.linkTitle != null) {
            instance.requestParams.put("name", data.linkTitle);
        }
        if (data.linkURL != null) {
            instance.requestParams.put("link", data.linkURL);
        }
        if (data.iconURL != null) {
            instance.requestParams.put("picture", data.iconURL);
        }
        return instance;
    }

    private FacebookPublishHandler(ISocialNetwork network) {
        super(network);
    }

    /**
     * For example, message "messenger" with a link gives a Messenger link share with an empty
     * description, while message "Hi" opens the share dialog with description "Hi".
     */
    @Override
    public void startRequest(Activity activity) {
    	// A missing "message" is treated as a feed share without a description.
    	String message = requestParams.get("message");
    	
        // Uri.parse is only given "link" and "picture" when present, so a missing one stays unset.
        ShareLinkContent content = new ShareLinkContent.Builder()
        		.setContentUrl(requestParams.get("link") != null ? Uri.parse(requestParams.get("link")) : null)
        		.setImageUrl(requestParams.get("picture") != null ? Uri.parse(requestParams.get("picture")) : null)		
				.setContentTitle(requestParams.get("name"))
                .setContentDescription(("messenger".equals(message) ? "" : message))
                .build();
        // The "messenger" message selects sharing through Messenger instead of the feed
        if ("messenger".equals(message)) {
        	// When Messenger cannot show link content, nothing is shown and the listener is not
        	// called.
        	if (MessageDialog.canShow(ShareLinkContent.class)) {            
                new MessageDialog(activity).show(content);
        	}
        } else {

	        // Recreated whenever the activity changes, so the dialog is tied to the current activity.
	        if (shareDialog == null || dialogActivity != activity) {
	            shareDialog = new ShareDialog(activity);
	            dialogActivity = activity;
	            // Registration happens only when a dialog is built, so each dialog registers the
	            // callback once.
	            shareDialog.registerCallback(FacebookNetworkSocialHandler.callbackManager, shareCallback);
	        }
	            shareDialog.show(content);
        }
    }

    /**
     * Passes share outcomes to the shared instance's listener: cancel becomes onComplete, an error
     * passes the exception, and success passes the Sharer result.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
    	Activity activity;
    	public void setActivity(Activity activity) {
    		this.activity = activity;
    	}
		@Override
		public void onCancel() {
			Log.d("FacebookPublishHandler", "Canceled");
			if (instance.resListener != null) {
			     instance.resListener.onComplete();
			     
        	}
		}

		@Override
		public void onError(FacebookException error) {
			Log.d("FacebookPublishHandler", "error");
			if (instance.resListener != null) {
			     instance.resListener.onError(error);    
        	}
		}

		@Override
		public void onSuccess(Sharer.Result result) {
			Log.d("FacebookPublishHandler", "success");
			if (instance.resListener != null) {
			     instance.resListener.onSuccess(result);    
        	}
		}
	};

    public void startRequest() {
    }
   
    /**
     * A full finish drops the singleton so the next getInstance builds a new handler and dialog; a
     * location switch keeps it.
     */
    public static void disposeOnFinish(Boolean isLocationSwitch) {
		if(!isLocationSwitch) {
			FacebookPublishHandler current = FacebookPublishHandler.instance;
			if (current != null) {
				synchronized (current) {
					FacebookPublishHandler.instance = null;
				}
			}
		}
	}
}
