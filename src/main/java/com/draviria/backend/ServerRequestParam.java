package com.draviria.backend;

/**
 * One call to the game server: its action, url, the notifier of its outcome and the data posted
 * with it.
 */
public class ServerRequestParam {

	public ServerAction action;
	public String url;
	public GameServerNotifier notifier;
	public String postData;

	public ServerRequestParam(ServerAction action, String url, GameServerNotifier notifier) {
		this.action = action;
		this.url = url;
		this.notifier = notifier;
	}

	public ServerRequestParam(ServerAction action, String url, String postData) {
		this.action = action;
		this.url = url;
		this.postData = postData;
	}
}
