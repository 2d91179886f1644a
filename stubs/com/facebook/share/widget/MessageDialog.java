// Stand-in for the Facebook Android SDK's com.facebook.share.widget.MessageDialog (Messenger
// sharing). There is no Messenger in this build, so it can never show.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.ShareLinkContent;

public class MessageDialog {
	public MessageDialog(Activity activity) {
	}

	public static boolean canShow(Class<?> contentType) {
		return false;
	}

	public void show(ShareLinkContent content) {
		Log.i("MessageDialog", "Messenger not available: " + content.getContentTitle());
	}
}
