package com.draviria.social;

/**
 * Listener for requests whose result carries no particular type (log-out, publish).
 */
public interface SocialNetworkEmptyResponseListener extends SocialNetworkResponseListener<Object> {
}
