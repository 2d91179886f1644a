/*
 * A chat message with its sender, text and server timestamp; instances sort by time.
 */
package com.draviria.animaltown.db;

import com.draviria.animaltown.util.Utility;

/**
 * Corresponds to user
 * messages
 *
 */
public class UserMessage implements Comparable<UserMessage> {

	public Long messageId;
	public Long fromUserId;
	public String userId;
	public String message;
	public Long time;

	public UserMessage(){

	}

	/**
	 * sender must be a decimal number, or Long.parseLong throws NumberFormatException; it fills
	 * both fromUserId and userId, and time is stamped from the server clock.
	 */
	public UserMessage(String sender, String message){
		this.fromUserId = Long.parseLong(sender);
		this.userId = sender;
		this.message = message;
		this.time = Utility.getCurrentEpochTimeOnServer();
	}

	@Override
	public String toString() {
		return fromUserId+":"+message+"\n";
	}

	@Override
	public int compareTo(UserMessage o) {
		// Orders by ascending time: for times 100 and 40 the result is 60, so the later message
		// sorts after the earlier one.
		return (int) (this.time - o.time);
	}
}
