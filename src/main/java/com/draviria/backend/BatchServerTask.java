/*
 * Groups several server request URLs into one batched call and routes each part of the reply back
 * to its own notifier. Requests are kept in serverRequests under keys u_0, u_1 and so on, in
 * insertion order. getBatchUrlData turns them into encoded query parameters with Utility.getMD5
 * verifiers, buildBatchUrl picks the endpoint, and executeTask sends the batch synchronously and
 * samples its timing for a metrics event. takeBatchActionWithUrl reads the replies by the same
 * indices and removes each answered key. On the first failed reply, handleFailure retries that
 * request alone and re-batches the rest.
 */
package com.draviria.backend;

import com.badlogic.gdx.Gdx;
import com.draviria.Log.Log;
import com.draviria.events.EventManager;
import com.draviria.util.Config;
import com.draviria.util.ServerResponseData;
import com.draviria.util.Utilities;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class  BatchServerTask extends BaseServerTask
{
    /**
     * This cap is applied by canAddRequestToBatch only when neither single-URL mode nor forced
     * batch mode is set.
     */
    private final int BATCH_MAX_REQUESTS_COUNT = 6;
	/**
	 * Keys are the prefix plus a 0-based index; every lookup by index assumes the indices run from
	 * 0 to size-1 without gaps.
	 */
	private Map<String, ServerRequestParam> serverRequests = new HashMap<String, ServerRequestParam>();
	private final static String REQ_KEY_PREFIX = "u_";
	
	private static String TAG = BatchServerTask.class.getName();
	private String batchRequestUrl = Config.BATCH_REQUEST_URL + "";
	private Runnable wrapperTask = null;
	private String shardId = "";
	private static volatile Integer tasksCount = 0;
	private static final String NEIGHBOR_DIFF_REQ_KEY = "batch_diff_neighbor";
	private boolean forcedBatchMode = false;
	private boolean singleURLMode = false;
	
	public boolean isForcedBatchMode()
	{
		return forcedBatchMode;
	}

	public void setForcedBatchMode(boolean forcedBatchMode)
	{
		this.forcedBatchMode = forcedBatchMode;
	}

	public void setSingleURLMode(boolean im)
	{
		this.singleURLMode = im;
	}
	
	public BatchServerTask()
	{
		
	}
	
	public BatchServerTask(ServerRequestParam srp)
	{
		addRequestToBatch(srp);
	}

	public String getShardId()
	{
		return shardId;
	}
	
	@Override
	public void executeTask()
	{
		long startTime; 
		long endTime;
		String requestData = getBatchUrlData();
		// The count is read before sending because each successful reply removes its entry from
		// serverRequests.
		int requestsCount = getBatchRequestsCount();
		startTime = System.currentTimeMillis();
		Log.d("ANIMAL_TOWN:BACKEND", "\n\n\n\nCommunicating with server: Batched Requests -- " + requestData);
		takeBatchActionWithUrl(ServerAction.BATCH_REQUESTS, this, buildBatchUrl(requestData), requestData);
		endTime = System.currentTimeMillis();
		Log.d("ANIMAL_TOWN:BACKEND", "Batch Response took " + (endTime - startTime) + " ms");
		long requestTime = endTime - startTime;
		synchronized(tasksCount){
			tasksCount++;
			// tasksCount is static, so it counts batches from all instances. Example: with a
			// sample size of 20, every 20th batch logs one event with its own request count,
			// duration and current FPS, and the counter restarts at 0.
			if(tasksCount == Utilities.getAppMetricSampleSize()){
				ServerResponseData responseData = new ServerResponseData(requestsCount, (int)requestTime);
				Log.d("BI EVENT","logging app_metrics event; fps: "+Gdx.graphics.getFramesPerSecond()+"  number of requests: "+requestsCount+"  time taken in ms: "+(int)requestTime);
				EventManager.logMetricsEvent(Gdx.graphics.getFramesPerSecond(),responseData,-1,-1,-1,-1,-1,null);
				tasksCount=0;
			}
		}
	}

	@Override
	public Runnable getWrapperTask()
	{
		return wrapperTask;
	}

	@Override
	public void setWrapperTask(Runnable task)
	{
		wrapperTask = task;
	}
	
	public int getBatchRequestsCount()
	{
		return serverRequests.size();
	}
	
	public boolean isBatchTask()
    {
        return true;   
    }
	
	/**
	 * Single-URL mode takes priority over forced batch mode, and forced batch mode ignores both
	 * the batching flag and the six-request cap.
	 */
	public boolean canAddRequestToBatch(ServerRequestParam serverRequestParam)
	{
		if(singleURLMode) return false;
		
		if(forcedBatchMode) return true;
		
		return ((Config.BATCHING_ENABLED) && (serverRequests.size() < BATCH_MAX_REQUESTS_COUNT));    
	}

	public boolean addRequestToBatch(ServerRequestParam serverRequestParam)
	{
		// The next key comes from the current size, so the third request added to an empty batch
		// becomes u_2.
		serverRequests.put(REQ_KEY_PREFIX + serverRequests.size(), serverRequestParam);
		return true;
	}
	
	public GameServerNotifier getNotifier(String key)
	{
		if(serverRequests.containsKey(key))
		return serverRequests.get(key).notifier;
		return null;
	}
	
	public ServerRequestParam getServerRequestParam(String key)
	{
		if(serverRequests.containsKey(key))
		return serverRequests.get(key);
		return null;
	}

	public String extractUserId(String url)
	{
		return extractQueryParam(url, "user_id");
	}
	
	/**
	 * Example: for a?x=1&user_id=42 with param user_id, the text after '?' splits into x=1 and
	 * user_id=42, and 42 is returned. A null URL, a URL with no '?', or no matching pair with a
	 * value gives null.
	 */
	private String extractQueryParam(String url, String param)
	{
		if(url == null) return null;
			String[] parts = url.split("\\?");
		if(parts.length > 1)
		{
			String[] subParts = parts[1].split("&");
			for (String string : subParts)
			{
				String kvParts[] = string.split("=");

				if(kvParts.length > 1 && param.equals(kvParts[0]))
					return kvParts[1];
			}
		}

		return null;
	}
	
	private void ensureUserIdPresence(String url)
	{
		if(Config.USER_ID == null || Config.USER_ID.equals("null"))
		{
			Config.USER_ID = extractUserId(url);
		}
	}

	public String getBatchUrlData()
	{
		StringBuilder builder = new StringBuilder();

		try
		{
			if (!serverRequests.isEmpty())
			{
				StringBuilder stringBuilder = new StringBuilder();

				for (int i = 0; i < serverRequests.size(); i++)
				{
					String key = REQ_KEY_PREFIX + i;
					ServerRequestParam serverRequestParam = serverRequests.get(key);
					String url = serverRequestParam.url;
				ensureUserIdPresence(url);
					if(serverRequestParam.notifier != null)
						url = serverRequestParam.notifier.updateUserAssetIdInUrl(url);
					String encodedUrl = URLEncoder.encode(url, "UTF-8");
					// The unencoded URLs, each prefixed by ##, are joined into the text that the
					// overall verifier hashes.
					stringBuilder.append("##" + url);
					builder.append("&" + key  + "=" + encodedUrl);
					try 
					{
						builder.append("&" + "verifier_request_url_" + key  + "=" + Utility.getMD5(url));
					} 
					catch (NoSuchAlgorithmException e)
					{
						e.printStackTrace();
					}
				}
				builder.append("&num_requests=" + serverRequests.size());
				builder.append("&batch_timestamp=" + System.nanoTime());        // Adding the nano time stamp
				String str = stringBuilder.toString();
				// If any request URL contains the neighbor diff key, the batch is sent as the
				// friend's user id with no shard parameters.
				if(!str.contains(NEIGHBOR_DIFF_REQ_KEY)){
					builder.append("&user_id=" + Config.USER_ID) ;
				builder.append("&user_shard=" + Config.USER_SHARD);
				builder.append("&user_social_shard=" + Config.USER_SOCIAL_SHARD);
				}else
					builder.append("&user_id=" + Config.FRIEND_USER_ID);
				
				try 
				{
					// The hashed text gets the v2 URL security key when v2 is on and that key is
					// set; otherwise it gets the stored v3 private key when v3 is on and the key
					// is present. The flag parameters below follow the same choice.
					builder.append("&verifier=" + Utility.getMD5(str + (Config.NEW_SECURITY_V2 && Config.URL_SECURITY_KEY != null ? Config.URL_SECURITY_KEY: Config.NEW_SECURITY_V3 && Utilities.getUserPreferences().getString(Config.SECURITY_V3_USER_PRIVATE_KEY_NAME) != null ? Utilities.getUserPreferences().getString(Config.SECURITY_V3_USER_PRIVATE_KEY_NAME) : "" )));
					if (Config.NEW_SECURITY_V2 && Config.URL_SECURITY_KEY != null) {
						builder.append("&security" + "_v2=true");
					} else if(Config.NEW_SECURITY_V3 && Utilities.getUserPreferences().getString(Config.SECURITY_V3_USER_PRIVATE_KEY_NAME) != null){
						builder.append("&security" + "_v3=true");
						builder.append("&hashed_device_id="+Utilities.getUserPreferences().getString("hashed_device_id",""));
					}
				} 
				catch (NoSuchAlgorithmException e)
				{
					e.printStackTrace();
				}

			}
		}
		catch (UnsupportedEncodingException e)
		{
			// An encoding failure ends the whole build and returns only the parameters appended so
			// far.
			e.printStackTrace();
		}
		
		return builder.toString();
	}
	
	public static void takeBatchActionWithUrl(final ServerAction serverAction, final BatchServerTask batchServerTask, final String batchRequestUrl, String batchRequestdata)
	{
		final GameServerNotifier notifier = GenericGameServerNotifier.notifier;
		if(batchRequestUrl != null)
		{
				final GameBatchResponse gameBatchResponse = GameServer.parseBatchResponse(batchRequestUrl,notifier, batchRequestdata);
				if(gameBatchResponse != null && gameBatchResponse.gameResponses != null)
				{
					int requestCount = batchServerTask.getBatchRequestsCount();
					for(int i=0; i < requestCount; i++)
					{
						String key = REQ_KEY_PREFIX + i;
						GameServerNotifier ithIdentifier = batchServerTask.getNotifier(key);
						if(ithIdentifier == null)
						ithIdentifier = GenericGameServerNotifier.notifier;
						
						if(gameBatchResponse.gameResponses != null && gameBatchResponse.gameResponses[i] != null)
						{
							if(gameBatchResponse.gameResponses[i].failed)
							{
								handleFailure(i, batchServerTask, key, ithIdentifier);
								// Processing stops at the first failed reply; handleFailure takes
								// over the remaining keys, and this loop notifies none of them.
								return;
							}
							else
							{
							    ServerRequestParam param = batchServerTask.getServerRequestParam(key);
							    if(param != null)
							     gameBatchResponse.gameResponses[i].action = param.action;
								GameServer.notifySuccess(ithIdentifier, gameBatchResponse.gameResponses[i]);
								batchServerTask.serverRequests.remove(key);
							}
						}
					}
				}
				else
				{
					try
					{
						// With no usable batch reply, only the first request's notifier hears of
						// the failure; a missing notifier or a GameServerException is swallowed.
						GameServer.notifyFailure(batchServerTask.getNotifier("u_0"));
					}
					catch(GameServerException s)
					{
						
					}
					catch(NullPointerException s)
					{
					}
				}
		}
	}

	private static void handleFailure(int i,
			BatchServerTask batchServerTask, String key,
			GameServerNotifier ithIdentifier)
	{
		ServerRequestParam param = batchServerTask.serverRequests.get(key);
		// The failed request is retried on its own, with no request data.
		ServerTask.takeActionWithURL(param.action, ithIdentifier, param.url, null);
		batchServerTask.serverRequests.remove(key);
		
		if(batchServerTask.serverRequests.size() > 1)
		{
			// Example: a batch holds u_0 to u_3, u_0 succeeds and u_1 fails. Once both are
			// removed, u_2 and u_3 remain, so leftShift(2, 2) moves them to u_0 and u_1 and they
			// are sent again as a new batch, which recurses on any further failure.
			batchServerTask.leftShift(i + 1, batchServerTask.serverRequests.size());
			String requestData = batchServerTask.getBatchUrlData();
			takeBatchActionWithUrl(ServerAction.BATCH_REQUESTS, batchServerTask, batchServerTask.buildBatchUrl(requestData), requestData);
		}
		else if(batchServerTask.serverRequests.size() == 1)
		{
			// With exactly one request left, it is read from the key just after the failed one and
			// sent alone with its own notifier.
			param = batchServerTask.serverRequests.get(REQ_KEY_PREFIX + (i + 1));
			ServerTask.takeActionWithURL(param.action, param.notifier, param.url, null);
		}
	}

	private String buildBatchUrl(String requestData)
	{
		String diff = "";
		// Example: request data that contains diff but not resources gets &diff=true appended to
		// whichever endpoint is chosen.
		if (requestData.contains("diff") && !requestData.contains("resources"))
			diff="&diff=true";
		// Batches holding a neighbor diff request go to the friend batch URL with the friend's id;
		// all others go to the batch URL with the locale and the user's own id.
		if (!requestData.contains(NEIGHBOR_DIFF_REQ_KEY))
			return batchRequestUrl  + "&locale_code=" +Config.icuLocale+"&uid=" + Config.USER_ID + diff;
		return Config.FRIEND_BATCH_PROCESS_URL  +"&uid="+Config.FRIEND_USER_ID + diff;
	}

	private void leftShift(int i, int size)
	{
		// Moves key i+index to index for each index below size, deleting each source key so no
		// higher keys are left behind.
		for(int index = 0; index < size; index++)
		{
			String srcKey = REQ_KEY_PREFIX+ (i+index);
			serverRequests.put(REQ_KEY_PREFIX + index, serverRequests.get(srcKey));
			serverRequests.remove(srcKey);
		}
	}

	public int getMaxBatchRequestsCount()	{
		return BATCH_MAX_REQUESTS_COUNT;
	}
	
}
