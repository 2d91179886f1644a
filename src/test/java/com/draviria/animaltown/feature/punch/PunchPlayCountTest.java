/*
 * Checks the punch-out play count when the game opens with punches left over and no play ticket.
 * It sets up two plans, each with one collectable item (play ticket 1, punch ticket 3), and their
 * collectable rows. It then expects punches and plays both at zero. Teardown clears the user's
 * collectables, then restores the test game and closes the database.
 */
package com.draviria.animaltown.feature.punch;

import static org.junit.Assert.assertEquals;

import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.feature.FeatureTestGame;
import com.draviria.animaltown.user.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Punch-out's plays: opening the game with punches left over from an earlier board and no play
 * left drops the punches and shows no plays, the stored count.
 */
@RunWith(RobolectricTestRunner.class)
public class PunchPlayCountTest {

	@Before
	public void setUp() throws Exception {
		FeatureTestGame.start();
		// Plans need their items, and the collectable rows let the ticket ids resolve.
		FeatureTestGame.openGameDb(Plan.class, PlanItem.class, FeatureReward.class, Collectable.class);
		// Plan 1 gives one play ticket for 2 gold; plan 2 gives three punch tickets for 2 gold.
		FeatureTestGame.addPlan(1, "punch_play_ticket", 2, "punchplayticketcollectable", 1);
		FeatureTestGame.addPlan(2, "punch_ticket", 2, "punchticketcollectable", 3);
		for (String id : new String[] { "punchplayticketcollectable", "punchticketcollectable" }) {
			Collectable collectable = new Collectable();
			collectable.id = id;
			GenericDbHelper.getDao(Collectable.class).create(collectable);
		}
	}

	@After
	public void tearDown() {
		// The collectables map is shared static state, and counts put here would carry over.
		User.getCollectables().clear();
		FeatureTestGame.stop();
		FeatureTestGame.closeGameDb();
	}

	@Test
	public void leftoverPunchesWithNoPlayLeftShowNoPlays() {
		// Two punches are left from an earlier board, and there are no play tickets.
		User.getCollectables().put("punchticketcollectable", 2);
		PunchModel model = new PunchModel("punch_out_mini_game", "punchplayticketcollectable", "punchticketcollectable", "punch_play_ticket", "punch_ticket");
		// The leftover punches are dropped, so none show.
		assertEquals(0, model.getPunchCount());
		assertEquals(0, model.getPlayCount());
		// The play ticket count stays 0; nothing is granted to make up for the dropped punches.
		assertEquals(0, User.getCollectableCount("punchplayticketcollectable"));
	}
}
