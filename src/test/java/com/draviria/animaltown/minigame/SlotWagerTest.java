package com.draviria.animaltown.minigame;

import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.db.minigame.SlotMachine;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.feature.FeatureTestGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The wager a slot machine offers lies between its minimum and maximum wager, also on a machine
 * whose two wagers are one apart.
 */
@RunWith(RobolectricTestRunner.class)
public class SlotWagerTest {

	@Before
	public void setUp() throws Exception {
		FeatureTestGame.start();
		FeatureTestGame.openGameDb(SlotMachine.class, SlotPayout.class);
	}

	@After
	public void tearDown() {
		SlotProbabilityModel.disposeOnFinish();
		SlotMachine.disposeOnFinish();
		FeatureTestGame.stop();
		FeatureTestGame.closeGameDb();
	}

	@Test
	public void aMachineWithWagersOneApartOffersOneOfThem() {
		SlotMachine machine = new SlotMachine();
		machine.id = 1;
		machine.minimumWager = 10;
		machine.maximumWager = 11;
		int wager = SlotProbabilityModel.getWagerAmount(machine);
		assertTrue("wager " + wager, wager == 10 || wager == 11);
	}
}
