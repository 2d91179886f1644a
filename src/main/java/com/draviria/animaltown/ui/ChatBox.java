package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.chat.ChatThread;
import com.draviria.animaltown.chat.IChatListener;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.workers.CustomRunnable;

import java.util.List;

/**
 * The team chat of the old team challenge flow: one box for the session, listening on the team's
 * channel and listing its past and incoming messages. When the user's team changes (teamChanged),
 * the next getChatBoxInstance leaves the old team's chat and builds the box anew.
 */
public class ChatBox extends Container implements IChatListener {

	public static boolean teamChanged = false;
	private static ChatBox chatBox;

	private final ChatThread chatThread = new ChatThread();
	private final VerticalContainer messagesTable = new VerticalContainer();

	public static ChatBox getChatBoxInstance() {
		if (chatBox == null || teamChanged) {
			teamChanged = false;
			if (chatBox != null) {
				chatBox.chatThread.exitChat();
			}
			chatBox = new ChatBox();
		}
		return chatBox;
	}

	private ChatBox() {
		ScrollPane scrollPane = new ScrollPane(messagesTable);
		scrollPane.setScrollingDisabled(true, false);
		messagesTable.top();
		add(scrollPane).width(AssetConfig.scale(600)).height(AssetConfig.scale(322));

		String channel = Config.Channels.ALLIANCE.getChannelId();
		chatThread.addListener(channel, this);
		chatThread.start();
		chatThread.getPastChats(channel, this);
	}

	private void addMessage(final String message) {
		CustomRunnable.setRunnable(new Runnable() {
			@Override
			public void run() {
				Label label = new Label(message, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
				label.setWrap(true);
				messagesTable.add(label).width(AssetConfig.scale(580)).left();
			}
		});
	}

	@Override
	public void onMessage(String channel, String message) {
		addMessage(message);
	}

	@Override
	public void onPMessage(String pattern, String channel, String message) {
		addMessage(message);
	}

	@Override
	public void onSubscribe(String channel, int subscribedChannels) {
	}

	@Override
	public void onUnsubscribe(String channel, int subscribedChannels) {
	}

	/**
	 * Past chats come newest first, so they are added from the end to keep the oldest on top.
	 */
	@Override
	public void onReceivingPastChats(String channel, List<String> pastChats) {
		if (pastChats == null) {
			return;
		}
		for (int i = pastChats.size() - 1; i >= 0; i--) {
			addMessage(pastChats.get(i));
		}
	}

	public static void disposeOnFinish() {
		if (chatBox != null) {
			chatBox.chatThread.exitChat();
		}
		chatBox = null;
		teamChanged = false;
	}
}
