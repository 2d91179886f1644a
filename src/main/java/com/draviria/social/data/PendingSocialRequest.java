package com.draviria.social.data;

/**
 * A request from another user (neighbor request, gift, helper, team invite, message) waiting for
 * this user's answer.
 */
public interface PendingSocialRequest {

	/**
	 * Finishes the request; shallAdd tells whether it was accepted.
	 */
	public void complete(boolean shallAdd);

	/**
	 * Work done after complete, with the same answer.
	 */
	public void completeExtra(boolean shallAdd);

	public SocialNeighbor getRequestingNeighbor();
}
