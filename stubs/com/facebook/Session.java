// Stand-in for the Facebook Android SDK 3's com.facebook.Session. This build has no Facebook
// sign-in: no session is active unless set, opening one always fails (CLOSED_LOGIN_FAILED), and
// asking a session that is not open for permissions throws as the SDK does.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session activeSession;

	private final String applicationId;
	private SessionState state = SessionState.CREATED;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

	private Session(String applicationId) {
		this.applicationId = applicationId;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	/**
	 * Always empty; the SDK returns the permissions granted to the session.
	 */
	public List<String> getPermissions() {
		return Collections.emptyList();
	}

	public void addCallback(StatusCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	public void openForRead(OpenRequest openRequest) {
		// The callbacks run before this returns, while the SDK starts a log-in and reports later.
		changeState(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("Facebook log-in is not available in this build"), openRequest.callback);
	}

	public void requestNewReadPermissions(NewPermissionsRequest request) {
		// Always throws, as no method here ever sets an open state.
		requireOpen();
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		requireOpen();
	}

	private void requireOpen() {
		if (!isOpened()) {
			throw new UnsupportedOperationException("Session: an attempt was made to request new permissions for a session that is not open.");
		}
	}

	public void closeAndClearTokenInformation() {
		changeState(SessionState.CLOSED, null, null);
	}

	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		// Always false; the SDK returns true for the results of its own log-in.
		return false;
	}

	private void changeState(SessionState newState, Exception exception, StatusCallback requestCallback) {
		state = newState;
		if (requestCallback != null) {
			requestCallback.call(this, newState, exception);
		}
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			if (callback != requestCallback) {
				callback.call(this, newState, exception);
			}
		}
	}

	public static final class Builder {
		private String applicationId;

		public Builder(Context context) {
		}

		public Builder setApplicationId(String applicationId) {
			this.applicationId = applicationId;
			return this;
		}

		public Session build() {
			return new Session(applicationId);
		}
	}

	public static class OpenRequest {
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public static class NewPermissionsRequest {
		private final List<String> permissions;
		private StatusCallback callback;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}

		public NewPermissionsRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}
}
