/*
 * Checks pie baking. A saved "count:rate:time" string gives the pie count at any moment up to the
 * quest's end. Boosts still running at load keep only their remaining time, and ended ones are
 * dropped. Teardown resets the static PieCalculator and PieBakerActor state each test sets.
 */
package com.draviria.animaltown.feature.piebaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.feature.FeatureTestGame;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Pie baking: a player's pies grow at the saved rate until the quest ends, and a boost (the energy
 * refill's or the cherry's) still running when the game comes back keeps only its remaining time.
 */
@RunWith(RobolectricTestRunner.class)
public class PieBakingTest {

	@Before
	public void setUp() throws Exception {
		FeatureTestGame.start();
	}

	@After
	public void tearDown() {
		FeatureTestGame.stop();
		// These statics outlive the test, and the next one would start from this quest and boost
		// list.
		PieCalculator.disposeOnFinish();
		PieBakerActor.setUpgradeItemList(null);
		PieBakerActor.questEndTime = 0;
		PieBakerActor.pieBakerQuest = null;
	}

	@Test
	public void piesGrowAtTheSavedRateUntilTheQuestEnds() {
		long now = Utility.getCurrentEpochTimeOnServer();
		PieBakerSocialProperties baked = new PieBakerSocialProperties();
		// Saved 10 seconds ago with 100 pies at 2 per second.
		baked.parseAndPopulate("100:2:" + (now - 10));
		PieBakerActor.questEndTime = now + 1000;
		// With the quest still running, 100 + 2 × 10 = 120.
		assertEquals(120, baked.getPieCount());
		// The quest ended 5 seconds after the save, so growth stops there: 100 + 2 × 5 = 110.
		PieBakerActor.questEndTime = now - 5;
		assertEquals(110, baked.getPieCount());
		// Reading the count does not rewrite the saved string.
		assertEquals("100:2:" + (now - 10), baked.getUserSocialPropertyString());
	}

	@Test
	public void runningEnergyBoostKeepsItsRemainingTimeAndEndedBoostsAreDropped() {
		// The pie baker quest the game has loaded.
		PieBakerActor.pieBakerQuest = new Quest();
		PieBakerActor.pieBakerQuest.id = "pie_baker_quest";
		PieBakerActor.setUpgradeItemList(new ArrayList<UpgradeItem>());
		PieBakerProperties.DEFAULT_PIE_PER_SEC = 2;
		PieBakerProperties.energyBoostValue = 2;
		PieBakerProperties.cherryBoostValue = 3;
		long now = Utility.getCurrentEpochTimeOnServer();
		PieCalculator.boostList = new ArrayList<PieCalculator.TempPieBoost>();
		// The energy boost was applied 100 s ago for 300 s, so 200 s remain. The cherry boost was
		// applied 500 s ago for 100 s and has ended.
		PieCalculator.boostList.add(new PieCalculator.TempPieBoost(now - 100, 2, 300, PieBakerActor.TempBoostType.ENERGY));
		PieCalculator.boostList.add(new PieCalculator.TempPieBoost(now - 500, 3, 100, PieBakerActor.TempBoostType.CHERRY));

		PieCalculator.checkAndCreditBoost();

		// The permanent rate stays at the default of 2; temporary boosts are not added to it.
		assertEquals(2, PieCalculator.getPermanentPPS());
		assertEquals(1, PieCalculator.boostList.size());
		PieCalculator.TempPieBoost energy = PieCalculator.boostList.get(0);
		assertEquals(PieBakerActor.TempBoostType.ENERGY, energy.type);
		// The running boost is restarted at now, within a second, with its end kept: appliedTime +
		// duration = now + 200.
		assertTrue(Math.abs(energy.appliedTime - now) <= 1);
		assertEquals(now + 200, energy.appliedTime + energy.duration);
		// The remaining boost is written to the user's preference under TEMP_PIE_BOOST.
		assertTrue(User.getPreference(PieCalculator.TEMP_PIE_BOOST, "").contains("ENERGY"));
	}
}
