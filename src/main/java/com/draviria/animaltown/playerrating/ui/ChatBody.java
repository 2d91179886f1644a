package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.chat.ChatThread;
import com.draviria.animaltown.chat.IChatListener;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.workers.CustomRunnable;

import java.util.List;

/**
 * The team chat tab of the leaderboard popup. One instance for the session: it listens on the
 * team channel through a ChatThread, lists the past and incoming messages, and counts the
 * messages that arrive while the tab is not shown (chatNotifications, shown on the HUD and tab
 * badges until the tab is opened again). It is the chat's sender too: what the user types under the
 * messages is published on the channel it listens to, and shows when the channel hands it back.
 */
public class ChatBody extends Container implements IChatListener, ChatThread.IChatPublishListener {

	public static int chatNotifications = 0;
	private static ChatBody chatBody;

	protected ChatThread chatThread;
	private boolean active = false;
	private VerticalContainer messagesTable = new VerticalContainer();

	public static ChatBody getChatBodyInstance() {
		if (chatBody == null) {
			chatBody = new ChatBody();
		}
		return chatBody;
	}

	protected ChatBody() {
		ScrollPane scrollPane = new ScrollPane(messagesTable);
		scrollPane.setScrollingDisabled(true, false);
		messagesTable.top();
		add(scrollPane).width(AssetConfig.scale(600)).height(AssetConfig.scale(322));
		row();
		setListener(this);
		addTextButton(UiAsset.SEARCH_TEXT_BUTTON, UiAsset.SEARCH_TEXT_BUTTON, WidgetId.CHAT_TEXT_FIELD, "Type a message",
				KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), false);
		// the leaderboard places the tab at its origin: the body spans the popup under its title
		setSize(AssetConfig.scale(800), AssetConfig.scale(420));

		String channel = Config.Channels.ALLIANCE.getChannelId();
		chatThread = new ChatThread();
		chatThread.addListener(channel, this);
		chatThread.start();
		chatThread.getPastChats(channel, this);
	}

	/**
	 * The tab is shown: every message is now seen.
	 */
	public void onActivate() {
		active = true;
		chatNotifications = 0;
	}

	public void onDeactivate() {
		active = false;
	}

	/** The leaderboard clears the shown body on every tab tap (its other tabs are built anew): the chat's one body keeps its messages and field. */
	@Override
	public void clear() {
	}

	/** The message field: the device's text input, whose text is sent when confirmed. */
	@Override
	public void click(IWidgetId widgetId) {
		if (widgetId == WidgetId.CHAT_TEXT_FIELD) {
			Gdx.input.getTextInput(new Input.TextInputListener() {
				@Override
				public void input(String text) {
					send(text);
				}

				@Override
				public void canceled() {
				}
			}, "Team Chat", "");
		}
	}

	/** Publishes a typed message (blank ones aside, a profane one refused with a toast) on the team's channel and keeps it in its history. */
	public void send(String text) {
		if (User.isProfane(text)) {
			ATToastMessage.displayMessage("Your message could not be sent: it has a word the chat does not allow");
		} else if (text != null && text.trim().length() > 0) {
			chatThread.publish(text.trim(), Config.Channels.ALLIANCE.getChannelId(), true, this);
		}
	}

	@Override
	public void onMessageSend(String msg) {
	}

	@Override
	public void onMessageFailed(String msg) {
		ATToastMessage.displayMessage("Your message could not be sent");
	}

	/**
	 * A message as ChatThread publishes it, "epoch:userId:text", shown as the sender's name and
	 * the text; anything else is shown as it is.
	 */
	static String getDisplayText(String message) {
		String[] parts = message.split(":", 3);
		if (parts.length < 3) {
			return message;
		}
		String sender = parts[1];
		if (sender.equals(User.getUserId())) {
			sender = User.getNetworkUserName("kiwi");
		} else {
			TeamChallenge teamChallenge = TeamChallenge.getFirstTeamChallenge();
			try {
				TeamChallenge.TeamMember member = teamChallenge == null ? null : teamChallenge.getTeamMember(Long.parseLong(sender));
				if (member != null) {
					sender = member.getNetworkUserName();
				}
			} catch (NumberFormatException e) {
				// not a user id: the sender is shown as sent
			}
		}
		return sender + ": " + parts[2];
	}

	protected void addMessage(final String message) {
		CustomRunnable.setRunnable(new Runnable() {
			@Override
			public void run() {
				Label label = new Label(getDisplayText(message), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
				label.setWrap(true);
				messagesTable.add(label).width(AssetConfig.scale(580)).left();
				messagesTable.row();
			}
		});
	}

	@Override
	public void onMessage(String channel, String message) {
		if (!active) {
			chatNotifications++;
		}
		addMessage(message);
	}

	@Override
	public void onPMessage(String pattern, String channel, String message) {
		onMessage(channel, message);
	}

	@Override
	public void onSubscribe(String channel, int subscribedChannels) {
	}

	@Override
	public void onUnsubscribe(String channel, int subscribedChannels) {
	}

	/**
	 * Past chats come newest first (pushed to the head of the list), so they are added from the
	 * end to keep the oldest on top.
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
		if (chatBody != null && chatBody.chatThread != null) {
			chatBody.chatThread.exitChat();
		}
		chatBody = null;
		chatNotifications = 0;
	}
}
