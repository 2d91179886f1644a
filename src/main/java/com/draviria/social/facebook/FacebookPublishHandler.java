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

    /**
     * Parameters are only added, never removed, so a null field keeps the value from an earlier
     * call.
     */
    public static FacebookPublishHandler getInstance(ISocialNetwork network, PublishData data) {
        if (instance == null) {
            instance = new FacebookPublishHandler(network);
        }
        instance.requestPath = "/me/feed";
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

    @Override
    public void startRequest(Activity activity) {
    	// A missing "message" makes the equals calls below throw, so callers must always supply
    	// one.
    	String message = requestParams.get("message");
    	
        // Uri.parse is given "link" and "picture" straight from the parameters, so a null there
        // reaches the builder.
        ShareLinkContent content = new ShareLinkContent.Builder()
        		.setContentUrl(Uri.parse(requestParams.get("link")))
        		.setImageUrl(Uri.parse(requestParams.get("picture")))		
				.setContentTitle(requestParams.get("name"))
                .setContentDescription((message.equals("messenger") ? "" : message))
                .build();
        // The "messenger" message selects sharing through Messenger instead of the feed
        if (message.equals("messenger")) {
        	// When the Messenger dialog cannot show, nothing happens and no listener is called.
        	if (MessageDialog.canShow(ShareLinkContent.class)) {            
                new MessageDialog(activity).show(content);
        	}
        } else {

	        // Created once per handler, so the dialog stays tied to the first activity until
	        // disposeOnFinish.
	        if (shareDialog == null) {
	            shareDialog = new ShareDialog(activity);
	            shareDialog.registerCallback(FacebookNetworkSocialHandler.callbackManager, shareCallback);
	        }
	            shareDialog.show(content);
        }
    }

    /**
     * Callbacks read the static instance, so they report to whichever handler is current.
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
