/*
 * Runs Facebook's handlers under Robolectric with no signed-in user, getting each handler from
 * SocialNetworkSource.FACEBOOK and recording its callbacks in RecordingListeners. The first test
 * sends a publish through the native handler while logged out and expects one login error, no
 * publish callback and no pending request left behind. The second starts a message-only share
 * directly and expects one error. tearDown disposes the publish, login and native handler classes
 * after each test.
 */
package com.draviria.social.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.draviria.social.INativeSocialHandler;
import com.draviria.social.ISocialNetwork;
import com.draviria.social.LoginHandler;
import com.draviria.social.PublishHandler;
import com.draviria.social.RecordingListener;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.PublishData;
import com.draviria.social.data.SocialUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Facebook without a signed-in user: a request first logs in, and a failed log-in drops it. */
@RunWith(RobolectricTestRunner.class)
public class FacebookLogInTest {
	@After
	public void tearDown() {
		FacebookPublishHandler.disposeOnFinish(false);
		FacebookLoginHandler.disposeOnFinish(false);
		FacebookNetworkSocialHandler.disposeOnFinish(false);
	}

	@Test
	public void publishWhileLoggedOutLogsInFirstAndAFailedLogInDropsIt() {
		// A started Activity is needed because both the native handler and the share are given
		// one.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ISocialNetwork facebook = SocialNetworkSource.FACEBOOK.getSocialNetwork();
		INativeSocialHandler nativeHandler = facebook.getNativeSocialHandler(activity);
		assertFalse(nativeHandler.isLoggedIn());

		LoginHandler login = facebook.getLoginHandler();
		RecordingListener<SocialUser> loginListener = new RecordingListener<SocialUser>();
		// The listeners are set as fields before any request, so every callback that fires lands
		// in a recorder.
		login.resListener = loginListener;
		PublishData data = new PublishData();
		data.messsage = "Reached level 5";
		PublishHandler publish = facebook.getPublishHandler(data);
		RecordingListener<Object> publishListener = new RecordingListener<Object>();
		publish.resListener = publishListener;

		// The publish goes through the native handler rather than startRequest; being logged out,
		// it reaches the login handler first, as the login listener's single error shows.
		nativeHandler.request(publish);

		assertEquals(1, loginListener.errors.size());
		assertEquals(0, loginListener.successes.size());
		assertEquals(0, publishListener.successes.size() + publishListener.errors.size());
		// A null pendingRequestHandler shows the publish queued behind the failed login was
		// dropped rather than kept for a later login.
		assertNull(FacebookNetworkSocialHandler.pendingRequestHandler);
	}

	/** A share of a message alone, without link or picture, reaches the share dialog. */
	@Test
	public void aShareWithoutLinkOrPictureReachesTheDialog() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ISocialNetwork facebook = SocialNetworkSource.FACEBOOK.getSocialNetwork();
		// Creates the native handler for this activity before the share is built; its return value
		// is not needed here.
		facebook.getNativeSocialHandler(activity);
		PublishData data = new PublishData();
		data.messsage = "Reached level 5";
		PublishHandler publish = facebook.getPublishHandler(data);
		RecordingListener<Object> listener = new RecordingListener<Object>();
		publish.resListener = listener;

		// startRequest is called directly on the publish handler, not routed through the native
		// handler as in the first test.
		publish.startRequest(activity);

		// The stand-in dialog answers each share it shows with an error.
		assertEquals(1, listener.errors.size());
	}
}
