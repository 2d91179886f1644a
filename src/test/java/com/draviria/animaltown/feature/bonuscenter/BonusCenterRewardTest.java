/*
 * Checks that a bonus center resource reward is credited even when the model still holds the asset
 * of a task claimed earlier. Setup installs the test UI skin and stage the reward code needs. It
 * starts the test game and opens a game database with a gold resource row. The user starts with 5
 * gold.
 */
package com.draviria.animaltown.feature.bonuscenter;

import static org.junit.Assert.assertEquals;

import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.feature.FeatureTestGame;
import com.draviria.animaltown.ui.UiTestSkin;
import com.draviria.animaltown.user.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A bonus center task's reward, claimed after the reward of another task. */
@RunWith(RobolectricTestRunner.class)
public class BonusCenterRewardTest {

	@Before
	public void setUp() throws Exception {
		UiTestSkin.install();
		// The reward path needs a stage to exist; teardown sets it back to null.
		KiwiGame.uiStage = UiTestSkin.allocate(FixedStage.class);
		FeatureTestGame.start();
		FeatureTestGame.openGameDb(DbResource.class);
		DbResource gold = new DbResource();
		gold.id = "gold";
		GenericDbHelper.getDao(DbResource.class).create(gold);
		// The starting balance of 5 makes the credited amount visible in the total.
		User.initializeResource(DbResource.Resource.GOLD, 5);
	}

	@After
	public void tearDown() throws Exception {
		KiwiGame.uiStage = null;
		FeatureTestGame.stop();
		FeatureTestGame.closeGameDb();
		UiTestSkin.uninstall();
	}

	@Test
	public void aGoldRewardAfterAnAssetRewardGivesTheGold() throws Exception {
		BonusCenterModel model = FeatureTestGame.withoutLayout(BonusCenterModel.class);
		// the asset of the task claimed before
		Asset bench = new Asset();
		bench.id = "bench";
		model.rewardAsset = bench;
		FeatureReward gold = new FeatureReward();
		gold.rewardType = "resource";
		gold.reward = "gold";
		gold.quantity = 20;

		// The reward's database data is loaded before it is given, as the claim does.
		model.getDBData(gold);
		model.giveRewardsAndSendBiEvents(gold, "task_2");

		// 5 gold at start plus the 20 rewarded gives 25.
		assertEquals(25, User.getResourceCount(DbResource.Resource.GOLD));
	}
}
