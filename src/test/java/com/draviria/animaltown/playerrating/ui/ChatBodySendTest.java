package com.draviria.animaltown.playerrating.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.chat.ChatThread;
import com.draviria.animaltown.ui.UiTestSkin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The team chat's tab sends what the user types: a message goes out on the channel the tab
 * listens to and is kept in its history; one that cannot reach the chat's server is reported
 * failed to the sender.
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
		ServerConfig.REDIS_PORT = redisPort;
		UiTestSkin.uninstall();
	}

	@Test
	public void aTypedMessageIsPublishedOnTheTeamChannel() {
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
		assertEquals("[alliance|hello team|true|true]", published.toString());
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
