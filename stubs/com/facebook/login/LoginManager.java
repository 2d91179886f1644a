// Stand-in for the Facebook Android SDK's com.facebook.login.LoginManager. This build has no
// Facebook sign-in: every log-in attempt ends with onError on the registered callbacks.
package com.facebook.login;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LoginManager {
	private static LoginManager instance;
	private final List<FacebookCallback<LoginResult>> callbacks = new ArrayList<FacebookCallback<LoginResult>>();

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		callbacks.add(callback);
	}

	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
		FacebookException error = new FacebookException("Facebook log-in is not available in this build (asked for " + permissions + ")");
		for (FacebookCallback<LoginResult> callback : new ArrayList<FacebookCallback<LoginResult>>(callbacks)) {
			callback.onError(error);
		}
	}
}
