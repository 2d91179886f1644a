/*
 * Runs the Redis chat connection. This thread's run() opens a blocking subscription on the
 * alliance channel through the shared ChatPubSub, while later subscribe, unsubscribe, history and
 * publish requests are queued onto a ten-thread pool. Connections come from a JedisPool and are
 * authenticated when newly connected, and each task hands its connection back in a finally block.
 * Once a subscription is active, extra channels are added through the same pubSub object instead
 * of opening a second connection. Published messages are prefixed with server time and user id and
 * can also be kept in a capped Redis list that getPastChats reads back.
 */
package com.draviria.animaltown.chat;

import com.badlogic.gdx.utils.Pool;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

public class ChatThread extends Thread {
	ExecutorService newFixedThreadPool = Executors.newFixedThreadPool(10);
	private static ChatMessage.ChatMessagePool pool = new ChatMessage.ChatMessagePool();
	public static interface IChatPublishListener {
		void onMessageSend(String msg);
		void onMessageFailed(String msg);
	}
	JedisPoolConfig poolConfig = new JedisPoolConfig();
	/**
	 * Static, so it is shared by every instance; it is set true when a connection is obtained and
	 * false when run() fails to subscribe.
	 */
	public static boolean connected = false;
	ChatPubSub pubSub = new ChatPubSub();
	public JedisPool jedisPool = new JedisPool(poolConfig, ServerConfig.REDIS_SERVER, ServerConfig.REDIS_PORT, 0, Config.JEDIS_AUTH);
	
	public void addListener(String channel, IChatListener listener) {
		pubSub.addToListenersMap(channel, listener);
	}
	
	@Override
	public void run() {
		EventLogger.GENERAL.debug("ChatThread", "Starting Subscriber Thread");
		Jedis jedis = null;
		try {			
			jedis = getJedis();
			// Jedis subscribe blocks this thread until every channel is unsubscribed, for example
			// by exitChat; only then is the connection returned and the end logged.
			jedis.subscribe(pubSub, Config.Channels.ALLIANCE.getChannelId());
		} catch (Exception e) {
			e.printStackTrace();
			connected = false;
			return;
		} finally {
			returnJedis(jedis);
		}
		EventLogger.GENERAL.debug("ChatThread", "Ending Subscriber Thread");
	}
	
	private Jedis getJedis() {
		Jedis resource = jedisPool.getResource();
		// A pooled connection that is not open is connected and authenticated before use; an
		// already open one is used as it is.
		if(!resource.isConnected()) {
			resource.connect();
			EventLogger.GENERAL.debug("ChatThread", "Authenticating the connection");
			doAuthIfNeeded(resource);
		}
		if(resource!=null) {
			connected = true;
		}
		return resource;
	}
	
	private void returnJedis(Jedis jedis) {
		if(jedis==null)
			return;
		jedisPool.returnResource(jedis);
	}

	private void doAuthIfNeeded(Jedis jedis) {
		jedis.auth(Config.RANDOM_STRING);
	}
	
	public void subscribe(final String channel) {
		newFixedThreadPool.submit(new  Runnable() {
			@Override
			public void run() {
				Jedis jedis = null;
				try {					
					// With a subscription already active, the channel is added over the existing
					// subscribed connection and no pool connection is taken.
					if(pubSub.isSubscribed()) {
						pubSub.subscribe(channel);
						return;
					}
					jedis = getJedis();
					// Otherwise this pool thread blocks inside subscribe in the same way as run().
					jedis.subscribe(pubSub, channel);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					returnJedis(jedis);
				}
			}
		});		
	}
	
	List<String> pastChats;
	public void getPastChats(final String channel, final IChatListener listener) {
		newFixedThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				Jedis jedis = null;
				try {
					jedis = getJedis();
					TeamChallenge.getFirstTeamChallenge();
					// Because publish uses lpush, the newest entries come first, so indices 0 to
					// chatWindowSize-1 are the latest ones; a window of 20 returns up to 20
					// messages.
					pastChats = jedis.lrange(channel, 0, GameParameter.chatWindowSize - 1);
					listener.onReceivingPastChats(channel, pastChats);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					returnJedis(jedis);
				}
			}
		});
	}

	public void unsubscribe(final String channel) {
		newFixedThreadPool.submit(new  Runnable() {
			@Override
			public void run() {
				try {					
					pubSub.unsubscribe(channel);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	
	public void punsubscribe(final String pattern) {
		newFixedThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				try {					
					pubSub.punsubscribe(pattern);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	
	private static class ChatMessage implements GameServerNotifier {
		String message;
		boolean validated = false;
		public void reset(String message) {
			this.message = message;
			this.validated = false;
		}
		
		public boolean isValidated() {
			return validated;
		}

		public static class ChatMessagePool extends Pool<ChatMessage> {
			@Override
			protected ChatMessage newObject() {
				return new ChatMessage();
			}
		}
		@Override
		public void onGameServerResponse(GameResponse response) {
			if(response.itemId.equals("1"))
				validated = true;
		}

		@Override
		public void onGameServerRequestFailure() {
		}

		@Override
		public String updateUserAssetIdInUrl(String url) {
			return url;
		}
	}
	public void publish(final String message, final String channel, final boolean saveChat, final IChatPublishListener listener) {
		newFixedThreadPool.submit(new Runnable() {		
			@Override
			public void run() {
				ChatMessage chatmessage = pool.obtain();
				if (chatmessage == null){
					return;
				}
				chatmessage.reset(message);
				pool.free(chatmessage);
				Jedis jedis = null;
				try {
					jedis = getJedis();
					// The sent and stored form is time:userId:text, for example "123:42:hello";
					// text that contains colons is appended unchanged.
					String value = Utility.getCurrentEpochTimeOnServer() + ":" + User.getUserId() + ":" + message;
					jedis.publish(channel, value);
					IUserPrefs.LAST_CHAT_MESSAGE.setPrefsValue("", value);
					if(saveChat) {						
						jedis.lpush(channel, value);
						// Keeps only the newest chatServerHistorySize entries; with a size of 50
						// the list is cut to indices 0 through 49.
						jedis.ltrim(channel, 0, GameParameter.chatServerHistorySize-1);
					}
					listener.onMessageSend(message);
				} catch (Exception e) {
					e.printStackTrace();
					if(jedis!=null) {
						jedisPool.returnBrokenResource(jedis);
						// Setting the reference to null after returnBrokenResource stops the
						// finally block from also returning the same connection to the pool.
						jedis = null;
					}
					listener.onMessageFailed(message);
				}finally {
					returnJedis(jedis);
				}
			}
		});
	}
	
	public void exitChat() {
		try {
			if(pubSub.isSubscribed()) {				
				// unsubscribe with no arguments leaves all channels, which ends the blocking
				// subscribe call in run() or in a pool thread.
				pubSub.unsubscribe();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
