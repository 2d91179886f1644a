/*
 * Application subclass whose only work is installing MultiDex as soon as the base context is
 * attached, before classes from secondary dex files load.
 */
package com.draviria.skullislandexplorers;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

public class KiwiApplication extends Application {
	public static final String SERVER_LOGGER_URL = "https://game-live.example/g18/logger/log";

	@Override
	protected void attachBaseContext(Context base) {
	    super.attachBaseContext(base);
	    MultiDex.install(this);
	  }
}
