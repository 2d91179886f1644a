package com.draviria.social;

/**
 * Receives the outcome of a social request: the result, an error code or exception, or a plain
 * completion without a result.
 */
public interface SocialNetworkResponseListener<T> {

	public void onSuccess(T response);

	public void onError(SocialErrors error);

	public void onError(Exception exception);

	public void onComplete();
}
