/*
 * Checks how neighbor data is sorted into SocialNeighbor's neighbor list and
 * PendingSocialNeighbor's two request lists (all and neighborRequestsSent), which the tests reach
 * through static members. Three tests build server-shaped AllNeighborsDetail entries and pass them
 * through the initFromAll methods. One builds pending requests directly and answers them. Each
 * test then checks who counts as a neighbor and who is still pending.
 */
package com.draviria.social.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** Neighbor requests: which server entries are neighbors, which wait for an answer, and what answering does. */
public class NeighborRequestTest {
	/**
	 * Runs after every test, because the lists read through static calls outlive the test instance
	 * and would carry one test's entries into the next.
	 */
	@After
	public void tearDown() {
		SocialNeighbor.disposeOnFinish(false);
		PendingSocialNeighbor.disposeOnFinish(false);
	}

	/**
	 * Builds one server entry with network source kiwi, name "N" plus the id, and the status
	 * stored as the enum's int value; the first test shows that a pending entry with fromUserSide
	 * 1 lands in neighborRequestsSent, while one with 0 lands in all.
	 */
	private static AllNeighborsDetail detail(long userId, String networkUserId, AllNeighborsDetail.NeighborRequestStatus status, int fromUserSide) {
		AllNeighborsDetail d = new AllNeighborsDetail();
		d.userId = userId;
		d.networkSource = "kiwi";
		d.networkUserId = networkUserId;
		d.networkUserName = "N" + userId;
		d.status = status.value;
		d.isFromUserSide = fromUserSide;
		return d;
	}

	@Test
	public void serverListSplitsIntoNeighborsAndIncomingRequests() {
		// Entry 1 is accepted, and entries 2 and 3 are both pending, differing only in
		// fromUserSide, so the expected split is one neighbor, one incoming request (userId 2) and
		// one sent request (userId 3).
		AllNeighborsDetail[] all = {
				detail(1, "k1", AllNeighborsDetail.NeighborRequestStatus.REQUESTACCEPTED, 0),
				detail(2, "k2", AllNeighborsDetail.NeighborRequestStatus.REQUESTPENDING, 0),
				detail(3, "k3", AllNeighborsDetail.NeighborRequestStatus.REQUESTPENDING, 1) };
		SocialNeighbor.initFromAll(all, false);
		PendingSocialNeighbor.initFromAll(all);
		PendingSocialNeighbor.initRequestsSentFromAll(all);

		assertEquals(1, SocialNeighbor.getNeighborSize());
		// The probe has user id -1 and an empty name yet still finds k1, so the match needs
		// neither the user id nor the name.
		assertTrue(SocialNeighbor.isNeighbor(new SocialUser(-1, "kiwi", "k1", "")));
		assertEquals(1, PendingSocialNeighbor.all.size());
		assertEquals(2, PendingSocialNeighbor.all.get(0).userId);
		assertEquals(1, PendingSocialNeighbor.neighborRequestsSent.size());
		assertEquals(3, PendingSocialNeighbor.neighborRequestsSent.get(0).userId);
	}

	@Test
	public void onlyAnAcceptedRequestMakesANeighbor() {
		int pending = AllNeighborsDetail.NeighborRequestStatus.REQUESTPENDING.value;
		PendingSocialNeighbor accepted = new PendingSocialNeighbor(7, "kiwi", "k7", "Ann", 0, 0, pending, null, false);
		PendingSocialNeighbor declined = new PendingSocialNeighbor(8, "kiwi", "k8", "Bo", 0, 0, pending, null, false);
		PendingSocialNeighbor unanswered = new PendingSocialNeighbor(9, "kiwi", "k9", "Cy", 0, 0, pending, null, false);
		PendingSocialNeighbor.init(new PendingSocialNeighbor[] { accepted, declined, unanswered });

		// The unanswered request gets complete(true) without completeExtra, and the assertions
		// expect it not to become a neighbor; only the one given completeExtra(true) before
		// complete(true) does.
		accepted.completeExtra(true);
		accepted.complete(true, accepted.status);
		declined.completeExtra(false);
		declined.complete(false, declined.status);
		unanswered.complete(true, unanswered.status);

		assertTrue(SocialNeighbor.isNeighbor(accepted));
		assertFalse(SocialNeighbor.isNeighbor(declined));
		assertFalse(SocialNeighbor.isNeighbor(unanswered));
		// All three requests leave the pending list once complete is called, whatever the answer.
		assertEquals(0, PendingSocialNeighbor.all.size());
	}

	/** A request accepted the second time (new-accepted) is a neighbor, and waits for no answer on either side. */
	@Test
	public void newAcceptedRequestIsANeighbor() {
		// Both entries are new-accepted, one from each side; both must count as neighbors, and
		// neither may enter a pending list.
		AllNeighborsDetail[] all = {
				detail(4, "k4", AllNeighborsDetail.NeighborRequestStatus.REQUESTNEWACCEPTED, 0),
				detail(5, "k5", AllNeighborsDetail.NeighborRequestStatus.REQUESTNEWACCEPTED, 1) };
		SocialNeighbor.initFromAll(all, false);
		PendingSocialNeighbor.initFromAll(all);
		PendingSocialNeighbor.initRequestsSentFromAll(all);

		assertEquals(2, SocialNeighbor.getNeighborSize());
		assertEquals(0, PendingSocialNeighbor.all.size());
		assertEquals(0, PendingSocialNeighbor.neighborRequestsSent.size());
	}

	/** A removed neighbor that has no network profiles, such as the default one, is no longer a neighbor. */
	@Test
	public void removedNeighborIsNoLongerANeighbor() {
		// A neighbor added through addDefaultNeighbor and then removed must no longer be found by
		// network source and id.
		SocialNeighbor n = new SocialNeighbor(6, "kiwi", "k6", "Di");
		SocialNeighbor.addDefaultNeighbor(n);
		SocialNeighbor.removeNeighborItem(n);

		assertFalse(SocialNeighbor.isNeighbor(new SocialUser(-1, "kiwi", "k6", "")));
	}
}
