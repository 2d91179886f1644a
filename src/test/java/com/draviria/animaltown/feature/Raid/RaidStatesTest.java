/*
 * Checks the kraken raid's client rules. Server answers are fed into the RaidNetworkManager
 * singleton, and the tests read back how its kraken map merges them. They also check how a
 * satisfied kraken ranks the user (player id "42") and which rewards a Kraken row gives each rank.
 * They check how an expired kraken's status moves by feed and elapsed time. Teardown disposes the
 * singleton and closes the in-memory game database, so every test starts with no krakens and no
 * tables.
 */
package com.draviria.animaltown.feature.Raid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.feature.FeatureTestGame;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.backend.GameResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The kraken raid: how the server's kraken states are merged into the local ones, who counts as
 * winner or contributor of a satisfied kraken, and which rewards the krakens table gives each.
 */
@RunWith(RobolectricTestRunner.class)
public class RaidStatesTest {

	@Before
	public void setUp() throws Exception {
		FeatureTestGame.start();
	}

	@After
	public void tearDown() {
		FeatureTestGame.stop();
		// Without this the next test's getInstance would see the krakens merged here.
		RaidNetworkManager.disposeOnFinish();
		FeatureTestGame.closeGameDb();
	}

	/**
	 * Delivers a payload in GameResponse.itemId, handed to the manager as a server reply would be.
	 */
	private static void answer(RaidNetworkManager manager, String itemId) {
		GameResponse response = new GameResponse();
		response.itemId = itemId;
		manager.onGameServerResponse(response);
	}

	/**
	 * Builds one user kraken object in single-quoted JSON, with kraken id "kraken".
	 */
	private static String kraken(long id, String status, int feed, int helping, long winner) {
		return "{'user_kraken_id':" + id + ",'kraken_id':'kraken','status':'" + status + "','currentFeed':" + feed
				+ ",'numPeopleHelping':" + helping + ",'winner_id':" + winner + "}";
	}

	@Test
	public void laterServerStatesMergeWithoutUndoingLocalProgress() {
		RaidNetworkManager manager = RaidNetworkManager.getInstance();
		// The first answer sets the local states: kraken 1 discovered with feed 5, kraken 2
		// satisfied with feed 10, kraken 3 submerging with feed 4.
		answer(manager, "'qualifiedKrakens':{'userKrakens':[" + kraken(1, "discovered", 5, 3, -1) + ","
				+ kraken(2, "satisfied", 10, 4, -1) + "," + kraken(3, "submerging", 4, 1, -1) + "]}");
		// The second answer tries to move every kraken backwards or sideways, to check which
		// fields are taken.
		answer(manager, "'qualifiedKrakens':{'userKrakens':[" + kraken(1, "waiting", 2, 6, -1) + ","
				+ kraken(2, "discovered", 0, 0, 42) + "," + kraken(3, "discovered", 9, 9, 7) + "]}");

		// Kraken 1 takes the new status and helper count (6), but its feed stays 5 rather than
		// dropping to the server's 2.
		UserKraken discovered = manager.getUserKrakenMap().get(1L);
		assertEquals(UserKrakenStatus.WAITING, discovered.getStatus());
		assertEquals(5, discovered.getCurrentFeed());
		assertEquals(6, discovered.getNumPeopleHelping());

		// A satisfied kraken keeps its status and feed 10 against the server's "discovered" and 0,
		// yet takes the winner 42.
		UserKraken satisfied = manager.getUserKrakenMap().get(2L);
		assertEquals(UserKrakenStatus.SATISFIED, satisfied.getStatus());
		assertEquals(10, satisfied.getCurrentFeed());
		assertEquals(42, satisfied.getWinner_id());

		// A submerging kraken keeps status, feed 4 and winner -1, ignoring the server's 9 and 7.
		UserKraken submerging = manager.getUserKrakenMap().get(3L);
		assertEquals(UserKrakenStatus.SUBMERGING, submerging.getStatus());
		assertEquals(4, submerging.getCurrentFeed());
		assertEquals(-1, submerging.getWinner_id());
	}

	@Test
	public void aWinnerArrivingBeforeItsKrakenIsListedIsSkipped() {
		RaidNetworkManager manager = RaidNetworkManager.getInstance();
		// A winner for a kraken not yet in the map is expected to be skipped without error. The
		// same winner sent after the listing is applied.
		answer(manager, "'krakenWinner':{'userKrakenId':1,'winnerId':42}");
		answer(manager, "'qualifiedKrakens':{'userKrakens':[" + kraken(1, "satisfied", 10, 2, -1) + "]}");
		answer(manager, "'krakenWinner':{'userKrakenId':1,'winnerId':42}");
		assertEquals(42, manager.getUserKrakenMap().get(1L).getWinner_id());
	}

	@Test
	public void satisfiedKrakenTellsWinnerContributorAndBystander() {
		RaidNetworkManager manager = RaidNetworkManager.getInstance();
		answer(manager, "'qualifiedKrakens':{'userKrakens':[" + kraken(1, "satisfied", 10, 2, -1) + "]}");
		UserKraken kraken = manager.getUserKrakenMap().get(1L);
		// The user fed 3 while the winner is still -1, so no status is decided yet and -1 comes
		// back.
		kraken.setUserFeed(3);
		assertEquals(-1, manager.getUserWinstatusFromSatisfiedKraken(kraken));
		// 42 is the test player's id, so the user is the top contributor.
		kraken.setWinner_id(42);
		assertEquals(RaidConfig.userMaxContributorStatus, manager.getUserWinstatusFromSatisfiedKraken(kraken));
		// Another player won, but the user's feed of 3 still makes them a contributor.
		kraken.setWinner_id(7);
		assertEquals(RaidConfig.userContributorStatus, manager.getUserWinstatusFromSatisfiedKraken(kraken));
		// With no feed of their own the user counts as neither.
		kraken.setUserFeed(0);
		assertEquals(RaidConfig.userNoneStatus, manager.getUserWinstatusFromSatisfiedKraken(kraken));
	}

	@Test
	public void topFeederGetsBothRewardsOfTheKrakenAndOthersTheSharedOne() throws Exception {
		// Only the two tables used here are created. The gold and silver resource rows let the
		// reward strings resolve to items.
		FeatureTestGame.openGameDb(Kraken.class, DbResource.class);
		for (String id : new String[] { "gold", "silver" }) {
			DbResource resource = new DbResource();
			resource.id = id;
			GenericDbHelper.getDao(DbResource.class).create(resource);
		}
		Kraken kraken = new Kraken();
		kraken.id = "kraken";
		kraken.appetite = 50;
		kraken.rewardTop = "gold:30";
		kraken.rewardAll = "silver:200";
		GenericDbHelper.getDao(Kraken.class).create(kraken);

		// Rank 1 gets rewardTop then rewardAll, in that order: gold 30, then silver 200.
		RaidReward[] top = RaidPopupModel.getUserRewardForKraken("kraken", 1);
		assertEquals(2, top.length);
		assertEquals("gold", ((DbResource) top[0].igameItem).id);
		assertArrayEquals(new int[] { 30, 200 }, new int[] { top[0].quantity, top[1].quantity });
		// Rank 2 gets only the shared rewardAll; rank 0 gets null rather than an empty array.
		RaidReward[] shared = RaidPopupModel.getUserRewardForKraken("kraken", 2);
		assertEquals(1, shared.length);
		assertEquals("silver", ((DbResource) shared[0].igameItem).id);
		assertNull(RaidPopupModel.getUserRewardForKraken("kraken", 0));
	}

	@Test
	public void expiredKrakenIsSatisfiedWhenFedElseWaitsThenGoesUnsatisfied() throws Exception {
		FeatureTestGame.openGameDb(Kraken.class);
		Kraken kraken = new Kraken();
		kraken.id = "kraken";
		kraken.appetite = 50;
		GenericDbHelper.getDao(Kraken.class).create(kraken);
		// The popup's constructor is skipped. onKrakenJustExpired needs only the Kraken row, whose
		// appetite is 50.
		RaidPopupModel model = FeatureTestGame.withoutLayout(RaidPopupModel.class);
		long now = com.draviria.animaltown.util.Utility.getCurrentEpochTimeOnServer();

		// Feed 50 meets the appetite of 50, so an expiry just now makes it SATISFIED.
		UserKraken fed = new UserKraken(1, "kraken", now - 5, 50, "challenge", UserKrakenStatus.DISCOVERED, 10);
		model.onKrakenJustExpired(fed);
		assertEquals(UserKrakenStatus.SATISFIED, fed.getStatus());

		// Feed 49 falls one short, and only five seconds have passed, so it waits.
		UserKraken justEnded = new UserKraken(2, "kraken", now - 5, 49, "challenge", UserKrakenStatus.DISCOVERED, 10);
		model.onKrakenJustExpired(justEnded);
		assertEquals(UserKrakenStatus.WAITING, justEnded.getStatus());

		// Started more than raidDiffWaitInterval (plus a minute) ago and still short, so the
		// waiting kraken turns UNSATISFIED.
		UserKraken longGone = new UserKraken(3, "kraken", now - GameParameter.raidDiffWaitInterval - 60, 49, "challenge",
				UserKrakenStatus.WAITING, 10);
		model.onKrakenJustExpired(longGone);
		assertEquals(UserKrakenStatus.UNSATISFIED, longGone.getStatus());
	}
}
