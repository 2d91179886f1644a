package com.draviria.animaltown.playerrating.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.chat.ChatThread;
import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.ui.UiTestSkin;
import com.draviria.animaltown.user.IDeviceApplication;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.ATToastMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The team chat's tab sends what the user types: a message goes out on the channel the tab
 * listens to and is kept in its history, unless it has a word of the chat's list (refused, the
 * sender told); one that cannot reach the chat's server is reported failed to the sender.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatBodySendTest {

	private int redisPort;

	@Before
	public void setUp() throws Exception {
		UiTestSkin.install();
		UiAsset.bootInitialize();
		redisPort = ServerConfig.REDIS_PORT;
		// no chat server listens here
		try (ServerSocket free = new ServerSocket(0)) {
			ServerConfig.REDIS_PORT = free.getLocalPort();
		}
	}

	@After
	public void tearDown() throws Exception {
		ChatBody.disposeOnFinish();
		ATToastMessage.disposeOnFinish();
		User.profaneWordsMap.clear();
		ServerConfig.REDIS_PORT = redisPort;
		UiTestSkin.uninstall();
	}

	@Test
	public void aTypedMessageIsPublishedOnTheTeamChannelUnlessItHasAWordOfTheList() {
		// the device's toasts, and the chat's word list from the app's assets as the team challenges' start loads it
		Gdx.files = new AndroidFiles(RuntimeEnvironment.getApplication().getAssets());
		KiwiGame.deviceApp = (IDeviceApplication) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IDeviceApplication.class },
				(p, m, a) -> m.getName().equals("getContextObject") ? RuntimeEnvironment.getApplication()
						: m.getName().equals("getHandlerObject") ? new Handler(Looper.getMainLooper()) : UiTestSkin.nothing(m.getReturnType()));
		DatabaseLoader.populateProfaneWordsList();
		final List<String> published = new ArrayList<String>();
		ChatBody body = ChatBody.getChatBodyInstance();
		body.chatThread = new ChatThread() {
			@Override
			public void publish(String message, String channel, boolean saveChat, IChatPublishListener listener) {
				published.add(channel + "|" + message + "|" + saveChat + "|" + (listener == body));
			}
		};
		body.send("  hello team ");
		body.send("   ");
		body.send("what a Damn harvest");
		assertEquals("[alliance|hello team|true|true]", published.toString());
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Your message could not be sent: it has a word the chat does not allow", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aMessageThatCannotReachTheChatServerIsReportedFailed() throws Exception {
		final CountDownLatch failed = new CountDownLatch(1);
		new ChatThread().publish("hello", "alliance", true, new ChatThread.IChatPublishListener() {
			@Override
			public void onMessageSend(String msg) {
			}

			@Override
			public void onMessageFailed(String msg) {
				failed.countDown();
			}
		});
		assertTrue(failed.await(10, TimeUnit.SECONDS));
	}
}
