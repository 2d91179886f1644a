/*
 * Base for the social network classes: it holds the network's source and a native handler that
 * must be set before use. Request start and finish notices go to one static RequestCycleHandler
 * shared by all networks. That handler is registered through either initialize overload; until
 * then the notices are dropped. getNetwork resolves a network through its source, which caches one
 * instance per source.
 */
package com.draviria.social;

import com.draviria.social.data.SocialUser;

public abstract class BaseSocialNetwork implements ISocialNetwork 
{
    public static String LOGGING_TAG = "SOCIAL";
    /**
     * Told when a social request begins and ends; the one instance sits in a static field, so the
     * last initialize call replaces any earlier handler.
     */
    public static interface RequestCycleHandler
    {
        public void onRequestStart();
        public void onRequestFinish();        
    }    

    private static RequestCycleHandler requestCycleHandler = null;
    public SocialNetworkSource source; 

	/**
	 * INativeSocialHandler will have reference here after intialization
	 */
    protected INativeSocialHandler nativeSocialHandler;

    public BaseSocialNetwork(SocialNetworkSource source) 
    {
        this.source = source;
    }


    public static void onRequestStart()
    {
        if(BaseSocialNetwork.requestCycleHandler != null)
        {
            BaseSocialNetwork.requestCycleHandler.onRequestStart();
        }
    }

    public static void onRequestFinish()
    {
        if(BaseSocialNetwork.requestCycleHandler != null)
        {
            BaseSocialNetwork.requestCycleHandler.onRequestFinish();
        }
    }
    
    /**
     * A cancel reaches the handler as onRequestFinish, so a started request still gets an ending
     * call.
     */
    public static void onRequestCancel()
    {
        if(BaseSocialNetwork.requestCycleHandler != null)
        {
            BaseSocialNetwork.requestCycleHandler.onRequestFinish();
        }
    }

    public static void initialize(RequestCycleHandler _requestCycleHandler)
    {
        BaseSocialNetwork.requestCycleHandler = _requestCycleHandler;
    }

	/**
	 * Sets the request cycle handler; no network needs further setup here
	 */
    public static void initialize(RequestCycleHandler _requestCycleHandler, final SocialNetworkSource source, final String appKey, final String[] appConfigs) 
    {
        requestCycleHandler = _requestCycleHandler;

        // Neither case does anything, and appKey and appConfigs are not read here.
        switch(source)
        {
            case KIWI: 
                break;
            case FACEBOOK: 
                break;
        }
    }
    
    /**
     * Return reference to SocialNetwork
     * @param source network source
     * @return the network for the given source
     */
    public static ISocialNetwork getNetwork(SocialNetworkSource source)
    {
        return source.getSocialNetwork();
    }

    @Override
    public SocialNetworkSource getNetworkSource()
    {
        return this.source;
    }
    
    @Override
    public SendMessageHandler getSendMessageHandler(SocialUser recipientUser, String message) 
    {
    	// The recipient and the message are not used; the handler only gets this network.
    	return new SendMessageHandler(this);
    }
    
    @Override
    public INativeSocialHandler getNativeSocialHandler(Object activity) 
    {
    	// Throws instead of returning null, so setNativeSocialHandler has to run first; the
    	// activity argument is not used.
    	if (this.nativeSocialHandler == null) {
    		throw new RuntimeException("Call is made to getNativeSocialHandler() without setting handler's value. Call setNativeSocialHandler to set the value");
    	}
        return this.nativeSocialHandler;
    }

    @Override
    public void setNativeSocialHandler(INativeSocialHandler nativeSocialHandler) 
    {
    	this.nativeSocialHandler = nativeSocialHandler;
    }

    @Override
    public FriendHandler getAllSocialFriendsHandler() 
    {
        // Delegates to getSocialFriendsHandler, which the concrete network supplies.
        return getSocialFriendsHandler();
    }
    
	@Override
	public void onDispose() 
	{
		// After this, both handler getters throw until a handler is set again.
		nativeSocialHandler = null;
	}

	@Override
	public INativeSocialHandler getNativeSocialHandlerWithoutInitializing() 
	{
		if(nativeSocialHandler == null)
		{
			throw new RuntimeException("Native Social Handler not yet initialized");
		}
		return nativeSocialHandler;
	}
}
