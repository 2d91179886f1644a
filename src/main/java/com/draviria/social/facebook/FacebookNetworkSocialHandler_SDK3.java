/*
 * Bridges the game's social request handlers to the Facebook SDK 3 Session API through one shared
 * instance. login, getFriends and publish each inspect the active session: without an open session
 * they open one for reading with LoginRequestCallback, with required permissions missing they ask
 * for them with FbStatusCallback, which reruns the handler's startRequest once granted, and
 * otherwise they build a Graph request from the handler's path and params and execute it on the UI
 * thread. Results return through the handler's onComplete, failures through onError, which also
 * maps the message to a SocialErrors code and toasts it. The static PermissionRetry flag is shared
 * by every FbStatusCallback.
 */
package com.draviria.social.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.draviria.social.INativeSocialHandler;
import com.draviria.social.LoginHandler;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkRequestHandler;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialUser;
import com.draviria.util.Utilities;

import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookNetworkSocialHandler_SDK3 implements INativeSocialHandler {

	private static final String TAG = "FACEBOOK_NSH";
	private Activity activity;
	/**
	 * Built lazily by getInstance and dropped by disposeOnFinish; the activity of the call that
	 * built it is kept until then.
	 */
	private static FacebookNetworkSocialHandler_SDK3 instance;
	/**
	 * Allows one rerun of a request after an UnsupportedOperationException during a permission
	 * request; FbStatusCallback clears and resets it.
	 */
	private static boolean PermissionRetry = true;

	public static FacebookNetworkSocialHandler_SDK3 getInstance(Activity activity) {
		if (instance == null) {
			instance = new FacebookNetworkSocialHandler_SDK3(activity);
		}
		return instance;
	}

	private FacebookNetworkSocialHandler_SDK3(Activity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean isLoggedIn() {
		Session session = Session.getActiveSession();
		return session != null ? session.isOpened() : false;
	}

	@Override
	public void logout(SocialNetworkRequestHandler requestHandler) {
		try {
			final Session session = Session.getActiveSession();
			// A missing active session throws here and is reported through onError like any other
			// failure.
			if (!session.isClosed()) {
				session.closeAndClearTokenInformation();
			}
			// Reports CLOSED even when the session was closed already.
			requestHandler.onComplete("CLOSED", "CLOSED");
		} catch (Exception e) {
			onError(e, requestHandler);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Object data) {
		if (Session.getActiveSession() != null) {
			// Passes the login activity result to the session so its pending open or permission
			// request can finish.
			Session.getActiveSession().onActivityResult(activity, requestCode, resultCode, (Intent) data);
		}
	}

	@Override
	public void onResume() {
	}

	@Override
	public void request(SocialNetworkRequestHandler requestHandler) {
		// The handler decides what to send; this class only triggers it.
		requestHandler.startRequest();
	}

	@Override
	public void request(SocialNetworkRequestHandler requestHandler, SocialUser user) {
		// The user argument is not used; the handler runs as in the single-argument form.
		requestHandler.startRequest();
	}

	@Override
	public void sendAppRequest(Object message, final SocialNetworkRequestHandler reqHandler) {
		Bundle params = new Bundle();
		for (Object paramName : reqHandler.requestParams.keySet()) {
			// Every param value is cast to String, so a non-String value throws ClassCastException
			// here.
			params.putString((String) paramName, (String) reqHandler.requestParams.get(paramName));
		}

		final SocialNetworkRequestHandler callerHandler = reqHandler;

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(activity, Session.getActiveSession(), params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values, FacebookException error) {
						// Four outcomes: a cancel or other error goes to onError with a matching
						// toast, a result with a request id goes to onComplete with that id as
						// both arguments, and a result without one goes to onError and shows a
						// cancelled toast.
						if (error != null) {
							if (error instanceof FacebookOperationCanceledException) {
								callerHandler.onError(error);
								Toast.makeText(activity.getApplicationContext(), "Request cancelled", Toast.LENGTH_SHORT).show();
							} else {
								callerHandler.onError(error);
								Toast.makeText(activity.getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
							}
						} else {
							final String requestId = values.getString("request");
							if (requestId != null) {
								callerHandler.onComplete(requestId, requestId);
								Toast.makeText(activity.getApplicationContext(), "Request sent", Toast.LENGTH_SHORT).show();
							} else {
								callerHandler.onError(error);
								Toast.makeText(activity.getApplicationContext(), "Request cancelled", Toast.LENGTH_SHORT).show();
							}
						}
					}

				}).build();
				requestsDialog.show();
			}
		});
	}

	/**
	 * A closed session or one still in OPENING is replaced by a new one for the app id and made
	 * active; any other session is returned as it is. The active session must exist, since it is
	 * dereferenced first.
	 */
	private Session checkAndCreateSession() {

		Session session = Session.getActiveSession();

		if (session.isClosed() || session.getState().equals(SessionState.OPENING)) {
			session = new Session.Builder(activity).setApplicationId(FacebookConfig.APP_KEY).build();
			Session.setActiveSession(session);
		}
		return session;
	}

	@Override
	public void login(SocialNetworkRequestHandler requestHandler) {
		login(requestHandler, true);
	}

	/**
	 * With loginForRegistration true the /me result is enriched with a profile picture id before
	 * onComplete; with false the raw /me JSON is passed on.
	 */
	private void login(SocialNetworkRequestHandler<?> reqHandler, boolean loginForRegistration) {
		if (!isLoggedIn()) {
			Session session = checkAndCreateSession();
			// Once the session opens the callback reruns this method for handlers whose path
			// contains /me, which then takes the logged-in branch.
			Session.OpenRequest openRequest = new Session.OpenRequest(activity).setCallback(new LoginRequestCallback(reqHandler, loginForRegistration));
			if (session != null) {
				session.openForRead(openRequest);
			}
		} else {
			// Already logged in, so the /me request can be sent directly.
			final Request meRequest = Request
					.newMeRequest(Session.getActiveSession(), new MeRequestCallback(reqHandler, loginForRegistration));
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					meRequest.executeAsync();
				}
			});
		}
	}

	public void getFriends(SocialNetworkRequestHandler reqHandler) {
		if (!isLoggedIn()) {
			LoginHandler facebookLoginHandler = new FacebookLoginHandler(SocialNetworkSource.FACEBOOK.getSocialNetwork(), reqHandler);
			// The login handler reports to the same listener as the friends handler.
			facebookLoginHandler.resListener = reqHandler.resListener;
			login(facebookLoginHandler, false);
		} else {
			List<String> permissions = Session.getActiveSession().getPermissions();
			if (!isSubsetOf(FacebookConfig.READ_PERMISSIONS, permissions)) {
				Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(activity, FacebookConfig.READ_PERMISSIONS);
				final FbStatusCallback fbStatus = new FbStatusCallback(reqHandler);
				newPermissionsRequest.setCallback(fbStatus);
				// Registered on the session as well as the request; FbStatusCallback removes
				// itself from the session on its first call.
				Session.getActiveSession().addCallback(fbStatus);
				try {
					Session.getActiveSession().requestNewReadPermissions(newPermissionsRequest);
				} catch (Exception ex) {
					// A synchronous failure goes through the same callback, so the retry rules in
					// FbStatusCallback still apply.
					fbStatus.call(Session.getActiveSession(), Session.getActiveSession().getState(), ex);
				}
			} else {
				// reqHandler must also implement GraphUserListCallback, as FacebookFriendHandler
				// does, since it receives the friend list.
				final Request friendOpenRequest = Request.newMyFriendsRequest(Session.getActiveSession(), (Request.GraphUserListCallback)reqHandler);
				Bundle params = new Bundle();
				for (Object paramName : reqHandler.requestParams.keySet()) {
					params.putString((String) paramName, (String) reqHandler.requestParams.get(paramName));
				}
				// The handler's params, such as the fields list, are sent with the request.
				friendOpenRequest.setParameters(params);
				
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						friendOpenRequest.executeAsync();
					}
				});	
			}
		}
	}

	public void publish(SocialNetworkRequestHandler reqHandler) {
		if (!isLoggedIn()) {
			LoginHandler facebookLoginHandler = new FacebookLoginHandler(SocialNetworkSource.FACEBOOK.getSocialNetwork(), reqHandler);
			facebookLoginHandler.resListener = reqHandler.resListener;
			login(facebookLoginHandler, false);
		} else {
			List<String> permissions = Session.getActiveSession().getPermissions();
			// Mirrors getFriends but checks and requests publish permissions.
			if (!isSubsetOf(FacebookConfig.PUBLISH_PERMISSIONS, permissions)) {
				Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(activity, FacebookConfig.PUBLISH_PERMISSIONS);
				final FbStatusCallback fbStatus = new FbStatusCallback(reqHandler);
				newPermissionsRequest.setCallback(fbStatus);
				Session.getActiveSession().addCallback(fbStatus);
				try {
					Session.getActiveSession().requestNewPublishPermissions(newPermissionsRequest);
				} catch (Exception ex) {
					fbStatus.call(Session.getActiveSession(), Session.getActiveSession().getState(), ex);
				}
			} else {
				Bundle params = new Bundle();
				for (Object paramName : reqHandler.requestParams.keySet()) {
					params.putString((String) paramName, (String) reqHandler.requestParams.get(paramName));
				}
				// The handler's requestMethod name is mapped through HttpMethod.valueOf, so it
				// must match one of the SDK's method names such as GET or POST.
				final Request publishRequest = new Request(Session.getActiveSession(), reqHandler.requestPath, params, HttpMethod.valueOf(reqHandler.requestMethod.name()),
						new PublishRequestCallback(reqHandler));
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						publishRequest.executeAsync();
					}
				});
			}
		}
	}

	private void onError(final Exception exception, SocialNetworkRequestHandler<?> requestHandler) {
		// Each failure reaches the handler twice: first the exception, then a code,
		// INVALID_ACCESS_TOKEN when the message contains error validating access token in any
		// case, otherwise DEFAULT. A null exception message shows up as null in the text and
		// toast.
		Log.e(TAG, "Exception :" + exception.getMessage());
		requestHandler.onError(exception);
		String exceptionMessage = exception.getMessage();
		
		String message = "Facebook Exception : " + exceptionMessage;
		if (Utilities.toLowerCase(message).contains("error validating access token")) {
			requestHandler.onError(SocialErrors.INVALID_ACCESS_TOKEN);
		} else {
			requestHandler.onError(SocialErrors.DEFAULT);
		}

		boolean sendToCrittercism = false;
		if (message.contains("200")) {
			if (Session.getActiveSession() != null) {
				List<String> permissions = Session.getActiveSession().getPermissions();
				message += " - Permissions : ";
				for (String string : permissions) {
					message += (string + ",");
				}
			}
			sendToCrittercism = true;
		} else if (message.contains("access token")) {
			sendToCrittercism = true;
		} else if (exception instanceof UnsupportedOperationException) {
			sendToCrittercism = true;
		}
		final Exception fbExp = new Exception(message, exception);

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Shown via runOnUiThread so it works from any calling thread.
				Toast.makeText(activity.getApplicationContext(), "Facebook Exception : " + exceptionMessage, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * True when every element of subset is in superset, so an empty subset always passes.
	 */
	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	private class PublishRequestCallback implements Request.Callback {

		private SocialNetworkRequestHandler<?> requestHandler;

		public PublishRequestCallback(SocialNetworkRequestHandler<?> requestHandler) {
			this.requestHandler = requestHandler;
		}

		@Override
		public void onCompleted(Response response) {
			if (response.getError() != null) {
				onError(response.getError().getException(), requestHandler);
			} else {
				// Success passes the response's toString text together with the Response itself.
				requestHandler.onComplete(response.toString(), response);
			}
		}
	}

	private class MeRequestCallback implements Request.GraphUserCallback {
		private boolean loginForRegistration = false;
		private SocialNetworkRequestHandler<?> requestHandler;

		public MeRequestCallback(SocialNetworkRequestHandler<?> requestHandler, boolean loginForRegistration) {
			this.requestHandler = requestHandler;
			this.loginForRegistration = loginForRegistration;
		}

		@Override
		public void onCompleted(GraphUser user, Response response) {

			if (response.getError() != null) {
				onError(response.getError().getException(), requestHandler);
			} else {
				// Registration logins chain a second request for the profile picture before
				// completing.
				if (loginForRegistration) {
					getUserInfo(response, requestHandler);
				} else {
					GraphObject graphObjectTotal = response.getGraphObject();
					JSONObject jsonObjectFinal = graphObjectTotal.getInnerJSONObject();
					String responseString = null;
					
					try {
						// A JSONException leaves responseString null, and onComplete still runs
						// with it.
						responseString = jsonObjectFinal.toString(0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					requestHandler.onComplete(responseString, response);
				}
			}
		}

		private void getUserInfo(final Response response, SocialNetworkRequestHandler<?> requestHandler) {
			GraphObject graphObject = response.getGraphObject();
			JSONObject jsonObject = graphObject.getInnerJSONObject();
			String networkUserId = null;
			try {
				networkUserId = jsonObject.getString("id");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// If the id could not be read the query ends in null.
			String fqlQuery = "SELECT url, is_silhouette FROM profile_pic WHERE id = " + networkUserId;
			Bundle params = new Bundle();
			params.putString("q", fqlQuery);
			Session session = Session.getActiveSession();
			Request request = new Request(session, "/fql", params, HttpMethod.GET, new UserInfoRequestCallback(response, requestHandler));

			// Sent as a one-request batch; UserInfoRequestCallback completes the login.
			Request.executeBatchAsync(request);
		}

		private class UserInfoRequestCallback implements Request.Callback {
			/**
			 * The earlier /me response, whose JSON receives the picture id; onCompleted's own
			 * parameter is the picture query response.
			 */
			private Response response;
			private SocialNetworkRequestHandler<?> requestHandler;

			public UserInfoRequestCallback(Response response, SocialNetworkRequestHandler<?> requestHandler) {
				this.response = response;
				this.requestHandler = requestHandler;
			}

			public void onCompleted(Response response) {
				if (response.getError() != null) {
					onError(response.getError().getException(), requestHandler);
				} else {
					GraphObject graphObjectTotal = this.response.getGraphObject();
					JSONObject jsonObjectFinal = graphObjectTotal.getInnerJSONObject();
					String responseString = null;

					try {
						// JSONObject.put with a null value removes picture, so silhouettes and
						// parse failures leave no picture key.
						jsonObjectFinal.put("picture", getProfilePicId(response));
						responseString = jsonObjectFinal.toString(0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					requestHandler.onComplete(responseString, response);
				}
			}

			private String getProfilePicId(Response response) {

				GraphObject graphObject = response.getGraphObject();
				JSONObject jsonObject = graphObject.getInnerJSONObject();
				String profilePicId = null;
				try {
					// Uses the first row of the query result; e.g. a url ending in pics/abc.jpg
					// yields abc.png, a silhouette yields null.
					JSONObject dataValue = jsonObject.getJSONArray("data").getJSONObject(0);
					if (!dataValue.getBoolean("is_silhouette")) {
						String fileName = dataValue.getString("url");
						profilePicId = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.lastIndexOf(".")) + ".png";
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return profilePicId;
			}
		}
	}

	public static void disposeOnFinish(Boolean isLocationSwitch) {
		// A location switch keeps the instance; any other finish resets the retry flag and drops
		// the instance so the next getInstance binds a new activity.
		if (!isLocationSwitch) {
			if (instance != null) {
				synchronized (instance) {
					PermissionRetry = true;
					instance = null;
				}
			}
		}
	}

	private class LoginRequestCallback implements Session.StatusCallback {
		private boolean loginForRegistration = false;
		private SocialNetworkRequestHandler<?> requestHandler;

		public LoginRequestCallback(SocialNetworkRequestHandler<?> requestHandler, boolean loginForRegistration) {
			this.requestHandler = requestHandler;
			this.loginForRegistration = loginForRegistration;
		}

		@Override
		public void call(Session session, SessionState state, Exception exception) {
			// An error is reported and the callback unregistered; an opened session unregisters it
			// and reruns login only for handlers whose path contains /me, now taking the logged-in
			// branch. Other states leave it registered for the next change.
			if (exception != null) {
				onError(exception, requestHandler);
				Session.getActiveSession().removeCallback(this);
			} else {
				if (state.isOpened()) {
					Session.getActiveSession().removeCallback(this);
					// Session is open now, so run the /me request
					if (requestHandler.requestPath.contains("/me")) {
						synchronized (FacebookNetworkSocialHandler_SDK3.this) {
							login(requestHandler, loginForRegistration);
						}
					}
				}
			}
		}
	}

	private class FbStatusCallback implements Session.StatusCallback {

		private SocialNetworkRequestHandler<?> requestHandler;
		public FbStatusCallback(SocialNetworkRequestHandler<?> requestHandler) {
			this.requestHandler = requestHandler;
		}

		@Override
		public void call(Session session, SessionState state, Exception exception) {
			Session.getActiveSession().removeCallback(this);
			if (exception != null) {
				// Retry rule: the first UnsupportedOperationException on an open session reruns
				// startRequest and clears PermissionRetry, so a second one in a row goes to
				// onError and sets it back to true. Any other failure is reported at once.
				if (exception instanceof UnsupportedOperationException && PermissionRetry && state.isOpened()) {
					try {
						synchronized (FacebookNetworkSocialHandler_SDK3.this) {
							requestHandler.startRequest();
						}
					} catch (UnsupportedOperationException e) {
						onError(e, requestHandler);
					}
					PermissionRetry = false;
				} else {
					onError(exception, requestHandler);
					PermissionRetry = true;
				}
			} else if (state.isOpened()) {
				// A successful change to an open state resets the retry flag and reruns the
				// handler's request.
				PermissionRetry = true;
				try {
					synchronized (FacebookNetworkSocialHandler_SDK3.this) {
						requestHandler.startRequest();
					}
				} catch (UnsupportedOperationException e) {
					onError(e, requestHandler);
				}
			}
		}
	}
}
