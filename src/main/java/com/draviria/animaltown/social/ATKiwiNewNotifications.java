package com.draviria.animaltown.social;

import com.draviria.social.data.AllNeighborsDetail;
import com.draviria.social.data.PendingSocialGift;

/**
 * The server's social diff: neighbor requests in every state, pending gifts and the invite
 * counters.
 */
public class ATKiwiNewNotifications {
	public AllNeighborsDetail[] userAllNeighborDetails;
	public PendingSocialGift[] pendingSocialGifts;
	/** A negative count leaves the stored invite slots as they are. */
	public int inviteSlotCount;
	public int inviteSent;
	public int fbInvitesSent;
}
