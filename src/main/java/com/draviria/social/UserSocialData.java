package com.draviria.social;

/**
 * The user's social counters as the server keeps them: gifts sent, accepted and requested, and
 * invites sent (all time, in the last month, and over Facebook).
 */
public class UserSocialData {

	public int giftsSent;
	public int giftsAccepted;
	public int giftsRequested;
	public int invitesSent;
	public int invitesSentInLastMonth;
	public int fbInvitesSent;

	public UserSocialData() {
	}

	public UserSocialData(int giftsSent, int giftsAccepted, int giftsRequested, int invitesSent, int invitesSentInLastMonth, int fbInvitesSent) {
		this.giftsSent = giftsSent;
		this.giftsAccepted = giftsAccepted;
		this.giftsRequested = giftsRequested;
		this.invitesSent = invitesSent;
		this.invitesSentInLastMonth = invitesSentInLastMonth;
		this.fbInvitesSent = fbInvitesSent;
	}
}
