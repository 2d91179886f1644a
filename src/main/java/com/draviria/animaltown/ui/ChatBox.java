package com.draviria.animaltown.ui;

import com.draviria.animaltown.playerrating.ui.ChatBody;

/**
 * The team chat of the old team challenge flow: a ChatBody of its own, one box for the session,
 * listening on the team's channel and listing its past and incoming messages, without counting
 * them in ChatBody.chatNotifications (the leaderboard's chat tab counts those). When the user's
 * team changes (teamChanged), the next getChatBoxInstance leaves the old team's chat and builds
 * the box anew.
 */
public class ChatBox extends ChatBody {

	public static boolean teamChanged = false;
	private static ChatBox chatBox;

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
		super();
	}

	@Override
	public void onMessage(String channel, String message) {
		addMessage(message);
	}

	public static void disposeOnFinish() {
		if (chatBox != null) {
			chatBox.chatThread.exitChat();
		}
		chatBox = null;
		teamChanged = false;
	}
}
