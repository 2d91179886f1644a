/*
 * Holds, in one lazily created instance, the jackpot id and reward string that JackpotUserNotifier
 * records when the server reports a finished jackpot. The fields are public, so code can read or
 * write them without the accessors.
 */
package com.draviria.animaltown.feature.jackpot;

public class JackpotUserInfo {
	public int user_jackpot_id;
	public String user_reward = "";
	private static JackpotUserInfo jackpotUserInfo;

	public int getUser_jackpot_id() {
		return user_jackpot_id;
	}

	public void setUser_jackpot_id(int user_jackpot_id) {
		this.user_jackpot_id = user_jackpot_id;
	}

	public String getUser_reward() {
		return user_reward;
	}

	public void setUser_reward(String user_reward) {
		this.user_reward = user_reward;
	}

	private JackpotUserInfo() {
	}

	public static synchronized JackpotUserInfo getInstance() {
		if (jackpotUserInfo == null)
			jackpotUserInfo = new JackpotUserInfo();
		return jackpotUserInfo;
	}
}
