/*
 * Opens the daily bonus popup over the shipped game database for a user on day 1, and checks the
 * silver it pays. setUp installs a test skin, a stage made without its constructor and the feature
 * test game before any popup is built. tearDown undoes each of these and clears
 * User.userDailyBonus, so the next test starts without one.
 */
package com.draviria.skullislandexplorers;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.FeatureTestGame;
import com.draviria.animaltown.ui.UiTestSkin;
import com.draviria.animaltown.ui.popups.BonusPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserDailyBonus;

/** The daily bonus over the shipped database: a returning user's next day. */
@RunWith(RobolectricTestRunner.class)
public class DailyBonusTest extends ShippedGameDatabase {

	@Before
	public void setUp() throws Exception {
		UiTestSkin.install();
		KiwiGame.uiStage = UiTestSkin.allocate(FixedStage.class);
		FeatureTestGame.start();
	}

	@After
	public void tearDown() throws Exception {
		User.userDailyBonus = null;
		KiwiGame.uiStage = null;
		FeatureTestGame.stop();
		UiTestSkin.uninstall();
	}

	@Test
	public void theNextDaysPopupShowsTheTenDaysAndGivesTheDaysReward() {
		// User.checkAndShowBonus opens it once the shipped timer (a day) has passed since the first session, on day 1
		assertEquals(86400, AssetHelper.getBonusProgressiveTimer());
		User.userDailyBonus = new UserDailyBonus(0, 0, 1);
		User.userDailyBonus.initializeDailyBonusItems();
		// Starting from 3000, the assertion expects 3100, so building the popup alone pays 100
		// silver, with no click.
		User.initializeResource(Resource.SILVER, 3000);

		new BonusPopUp();

		assertEquals(3100, User.getResourceCount(Resource.SILVER));
	}
}
