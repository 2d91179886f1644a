/*
 * Hands raw JSON answers straight to the Kiwi network's login and friend handlers through
 * onComplete, with no server call, and checks what reaches a RecordingListener. Before each test,
 * setUp installs a native handler that always reports being logged out.
 */
package com.draviria.social.kiwi;

import static org.junit.Assert.assertEquals;

import com.draviria.social.FriendHandler;
import com.draviria.social.ISocialNetwork;
import com.draviria.social.LoginHandler;
import com.draviria.social.RecordingListener;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialFriend;
import com.draviria.social.data.SocialUser;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Kiwi network's answers to log-in and friend requests, as the handlers read them. */
@RunWith(RobolectricTestRunner.class)
public class KiwiResponseTest {
	private ISocialNetwork kiwi;

	@Before
	public void setUp() {
		kiwi = SocialNetworkSource.KIWI.getSocialNetwork();
		// Anonymous subclass whose only change is that isLoggedIn returns false.
		kiwi.setNativeSocialHandler(new KiwiNetworkSocialHandler() {
			@Override
			public boolean isLoggedIn() {
				return false;
			}
		});
	}

	@Test
	public void logInAnswerGivesTheUserAndAnIncompleteOneIsAnError() {
		LoginHandler login = kiwi.getLoginHandler();
		RecordingListener<SocialUser> listener = new RecordingListener<SocialUser>();
		login.resListener = listener;
		// The first answer has id, name and picture; the second has only an id, and the assertions
		// expect it to give IMPROPER_RESPONSE instead of a partial user.
		login.onComplete("{\"id\":\"k42\",\"name\":\"Jo Ann\",\"picture\":\"pic_3\"}", null);
		login.onComplete("{\"id\":\"k43\"}", null);
		assertEquals(1, listener.successes.size());
		assertEquals("k42", listener.successes.get(0).networkUserId);
		assertEquals("Jo Ann", listener.successes.get(0).getNetworkUserName());
		assertEquals(Collections.singletonList((Object) SocialErrors.IMPROPER_RESPONSE), listener.errors);
	}

	@Test
	public void friendListLeavesOutTheUserAndRepeats() {
		// The user's own network id, k1, also appears in the answer and must be dropped from the
		// friend list.
		SocialUser me = new SocialUser(1, "kiwi", "k1", "Me");
		FriendHandler friends = kiwi.getSocialFriendsHandler(me);
		RecordingListener<List<SocialFriend>> listener = new RecordingListener<List<SocialFriend>>();
		friends.resListener = listener;
		// Of four entries, k1 is the user and k2 appears twice, so the expected list is k2 then
		// k3, in answer order, each with network source kiwi.
		friends.onComplete("{\"data\":[{\"id\":\"k1\",\"name\":\"Me\"},{\"id\":\"k2\",\"name\":\"Ann\"},{\"id\":\"k2\",\"name\":\"Ann\"},{\"id\":\"k3\",\"name\":\"Bo\"}]}", null);
		List<SocialFriend> list = listener.successes.get(0);
		assertEquals(2, list.size());
		assertEquals("k2", list.get(0).networkUserId);
		assertEquals("kiwi", list.get(0).networkSource);
		assertEquals("k3", list.get(1).networkUserId);
	}
}
