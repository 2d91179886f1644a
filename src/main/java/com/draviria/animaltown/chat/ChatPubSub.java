/*
 * Routes Redis pub/sub callbacks to the chat listeners registered under each channel name.
 * Listeners are kept in a map from channel to list. Adding and removing listeners is synchronized.
 * Each message, pattern message, subscribe or unsubscribe callback is passed to the listeners
 * stored under the exact channel it arrives on. Unsubscribe callbacks also drop map entries, so
 * listeners must be added again after a channel is left.
 */
package com.draviria.animaltown.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import redis.clients.jedis.JedisPubSub;

public class ChatPubSub extends JedisPubSub {
	private Map<String, ArrayList<IChatListener>> chatlistenersmap = new HashMap<String, ArrayList<IChatListener>>();

	public ChatPubSub() {
	}

	public synchronized void addToListenersMap(String channel, IChatListener listener) {
		if (chatlistenersmap.get(channel) == null) {
			ArrayList<IChatListener> listeners = new ArrayList<IChatListener>();
			chatlistenersmap.put(channel, listeners);
		}
		ArrayList<IChatListener> arrayList = chatlistenersmap.get(channel);
		arrayList.add(listener);
	}

	public synchronized void removeFromListenersMap(String channel, IChatListener listener) {
		if (chatlistenersmap.get(channel) != null) {
			ArrayList<IChatListener> arrayList = chatlistenersmap.get(channel);
			// Only the listener is removed; the channel's list stays in the map even when it
			// becomes empty.
			arrayList.remove(listener);
		}
	}

	@Override
	public void onMessage(String channel, String message) {
		if (chatlistenersmap.get(channel) != null) {
			for (IChatListener listener : chatlistenersmap.get(channel)) {
				listener.onMessage(channel, message);
			}
		}
	}

	@Override
	public void onPMessage(String pattern, String channel, String message) {
		// The lookup uses the concrete channel, not the pattern, so pattern messages reach
		// listeners registered under the channel name.
		if (chatlistenersmap.get(channel) != null) {
			for (IChatListener listener : chatlistenersmap.get(channel)) {
				listener.onPMessage(pattern, channel, message);
			}
		}
	}

	@Override
	public void onPSubscribe(String pattern, int subscribedChannels) {
	}

	@Override
	public void onPUnsubscribe(String pattern, int subscribedChannels) {
		ArrayList<String> arrayList = new ArrayList<String>();
		for (String channel : chatlistenersmap.keySet()) {
			// This is a literal substring test with no glob matching: pattern "team" drops both
			// "team:1" and "myteam".
			if (channel.contains(pattern)) {
				arrayList.add(channel);
			}
		}
		// Keys are removed after the scan because removing them while iterating keySet would throw
		// ConcurrentModificationException.
		for (String key : arrayList) {
			chatlistenersmap.remove(key);
		}
	}

	@Override
	public void onSubscribe(String channel, int subscribedChannels) {
		if (chatlistenersmap.get(channel) != null) {
			for (IChatListener listener : chatlistenersmap.get(channel)) {
				listener.onSubscribe(channel, subscribedChannels);
			}
		}
	}

	@Override
	public void onUnsubscribe(String channel, int subscribedChannels) {
		if (chatlistenersmap.get(channel) != null) {
			for (IChatListener listener : chatlistenersmap.get(channel)) {
				listener.onUnsubscribe(channel, subscribedChannels);
			}
		}

		ArrayList<String> arrayList = new ArrayList<String>();
		for (String activechannel : chatlistenersmap.keySet()) {
			// When any key contains the unsubscribed name, the name itself is queued, so only the
			// entry keyed by that exact channel is removed.
			if (activechannel.contains(channel)) {
				arrayList.add(channel);
			}
		}
		// Collecting first and removing afterwards keeps the keySet iteration above free of
		// concurrent modification.
		for (String key : arrayList) {
			chatlistenersmap.remove(key);
		}
	}
}
