package com.draviria.util;

/**
 * Size and duration of one batched call to the game server, reported in the app metrics event.
 */
public class ServerResponseData {

	private final int numRequests;
	private final int timeTaken;

	/** No server batch: no requests, no time. */
	public ServerResponseData() {
		this(0, 0);
	}

	/**
	 * @param timeTaken milliseconds
	 */
	public ServerResponseData(int numRequests, int timeTaken) {
		this.numRequests = numRequests;
		this.timeTaken = timeTaken;
	}

	public int getNumRequests() {
		return numRequests;
	}

	public int getTimeTaken() {
		return timeTaken;
	}
}
