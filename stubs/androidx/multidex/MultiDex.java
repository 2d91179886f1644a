/*
 * Stand-in for androidx.multidex.MultiDex (AAR androidx.multidex:multidex, not on Maven Central),
 * written from this project's one call, KiwiApplication.attachBaseContext.
 */
package androidx.multidex;

import android.content.Context;
import android.os.Build;

/**
 * Loads an app's secondary dex files. Android 5.0 (API 21) and later load every dex file of the
 * APK themselves, so there is nothing to do there. This stand-in can't patch the class loader of
 * older systems: there it only warns, and an APK with more than one dex file won't run on them.
 */
public final class MultiDex {

	private MultiDex() {
	}

	public static void install(Context context) {
		if (context == null) {
			throw new NullPointerException("context");
		}
		if (Build.VERSION.SDK_INT < 21) {
			android.util.Log.w("MultiDex", "secondary dex files are not installed below API 21 by this stand-in");
		}
	}
}
