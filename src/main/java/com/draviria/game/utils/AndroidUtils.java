package com.draviria.game.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.draviria.Log.Log;

/**
 * Android helpers of the games.
 */
public class AndroidUtils {

	/**
	 * Opens the uri in whatever app on the device handles it (browser, store, ...); nothing
	 * happens when no app does.
	 */
	public static void launchUriInGame(String uri, Context ctx) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		if (!(ctx instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			if (intent.resolveActivity(ctx.getPackageManager()) != null) {
				ctx.startActivity(intent);
			} else {
				Log.d("AndroidUtils", "No app to open " + uri);
			}
		} catch (ActivityNotFoundException e) {
			Log.e("AndroidUtils", "No app to open " + uri, e);
		}
	}
}
