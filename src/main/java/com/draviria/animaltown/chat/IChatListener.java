package com.draviria.animaltown.chat;

import java.util.List;

/**
 * Receives what ChatPubSub hears on the channels it was added for, and the history that
 * ChatThread.getPastChats reads from the channel's list.
 */
public interface IChatListener {
	void onMessage(String channel, String message);

	void onPMessage(String pattern, String channel, String message);

	void onSubscribe(String channel, int subscribedChannels);

	void onUnsubscribe(String channel, int subscribedChannels);

	void onReceivingPastChats(String channel, List<String> pastChats);
}
