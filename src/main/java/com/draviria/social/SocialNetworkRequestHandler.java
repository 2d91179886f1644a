/*
 * Base for one social request: subclasses fill requestPath, requestMethod and requestParams and
 * override startRequest. Results reach an optional SocialNetworkResponseListener through
 * setResponse, onComplete and the onError overloads. The class is also a game server notifier: a
 * server response becomes onComplete, and a failure becomes GAME_SERVER_REQUEST_FAILURE.
 */
package com.draviria.social;

import android.app.Activity;

import com.draviria.Log.Log;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;

import java.util.HashMap;
import java.util.Map;

public abstract class SocialNetworkRequestHandler<T> implements GameServerNotifier{
    public ISocialNetwork network;
	protected INativeSocialHandler socialHandler; 
    public enum RequestMethod{ GET, POST; }
    public Map<String , String> requestParams;
    public RequestMethod requestMethod;
    public String requestPath;            
    protected T responseObj = null;
	public SocialNetworkResponseListener<T> resListener = null;
	public Integer retryCount;

    public SocialNetworkRequestHandler(ISocialNetwork _network) 
    {
        this.requestParams = new HashMap<String, String>();
        this.requestMethod = RequestMethod.GET;
        this.network = _network;
        // This getter throws when the network has no native handler yet, so a handler must be set
        // before any request is built.
        this.socialHandler = this.network.getNativeSocialHandlerWithoutInitializing();
        this.requestPath = "";
        // Starts at -1; nothing in this class changes it.
        this.retryCount = -1;
    }

    public void startRequest()
    {
    }
    public void startRequest(Activity act)
    {
    }
    public void onError(SocialErrors error)
    {
        Log.e(BaseSocialNetwork.LOGGING_TAG, "Some Error Occurred...");
    	if(this.resListener != null){
    		this.resListener.onError(error);
    	}
    }

    public void onError(Exception exp)
    {
        if(this.resListener != null){
            this.resListener.onError(exp);
        }
    }
    
    /**
     * Each message is logged, but the listener receives only SocialErrors.DEFAULT; a single
     * SocialErrors or Exception argument picks the more specific overload instead.
     */
    public void onError(Object... msg)
    {
        Log.e(BaseSocialNetwork.LOGGING_TAG, "Some Error Occurred...");

        if(msg != null)
        {
            for(int i=0; i<msg.length; i++)
            {
                Log.e(BaseSocialNetwork.LOGGING_TAG, "Request Failed : " + msg[i]);
            }
        }
        
    	if(this.resListener != null){
    		this.resListener.onError(SocialErrors.DEFAULT);
    	}
    }
    
    /**
     * Stores the result and passes it to onSuccess; with no listener it is only stored.
     */
    public void setResponse(T obj){
    	this.responseObj = obj;
    	if(this.resListener != null){
    		this.resListener.onSuccess(this.responseObj);
    	}
    }
    
    public void onComplete(String status, Object object){
        Log.e("TEST", "Came into SocialNetwork Request Handler");
    	if(this.resListener != null){
    		this.resListener.onComplete();
    	}
    }
    
    @Override
    public void onGameServerResponse(GameResponse response) {
        // Only the response's itemId is passed on, as the status.
        onComplete(response.itemId, null);
    }
    
    @Override
    public void onGameServerRequestFailure() {
        onError(SocialErrors.GAME_SERVER_REQUEST_FAILURE);
    }
    
    @Override
    public String updateUserAssetIdInUrl(final String url) {
        // URLs are returned unchanged.
        return url;
    }

    public void setCurrentTime(long currentSystemTime) {
    }
}
