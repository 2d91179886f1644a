// Stand-in for the Facebook Android SDK's com.facebook.share.widget.ShareDialog. Nothing can be
// shared without Facebook in this build: show() reports onError to the registered callback.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
	private FacebookCallback<Sharer.Result> callback;

	public ShareDialog(Activity activity) {
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		this.callback = callback;
	}

	public void show(ShareLinkContent content) {
		Log.i("ShareDialog", "Facebook share not available: " + content.getContentTitle());
		if (callback != null) {
			callback.onError(new FacebookException("Facebook sharing is not available in this build"));
		}
	}
}
