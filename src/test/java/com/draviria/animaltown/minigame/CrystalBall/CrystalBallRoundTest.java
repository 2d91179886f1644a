/*
 * Checks how the crystal ball model picks a fortune. setUp fills the game database with two
 * crystal_ball rewards and sets the free and paid fixed rewards as "type:name:quantity" strings.
 * Each test then picks the game mode through a CrystalBallGameMode ordinal before it builds a
 * model, and tearDown puts the mode back to -1.
 */
package com.draviria.animaltown.minigame.CrystalBall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.feature.FeatureTestGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A crystal ball play scored: the game mode parameter decides whether the very first fortune is
 * the fixed reward of the game parameters; every other fortune is drawn by weight from the
 * crystal_ball rewards.
 */
@RunWith(RobolectricTestRunner.class)
public class CrystalBallRoundTest {

	@Before
	public void setUp() throws Exception {
		FeatureTestGame.start();
		FeatureTestGame.openGameDb(FeatureReward.class, Plan.class);
		FeatureTestGame.addFeatureReward(1, "crystal_ball", "resource", "silver", 300, 0);
		// Silver's last argument is 0 and axe's is 10, so a draw by weight can only give axe; that
		// keeps the asserts on the drawn fortune fixed.
		FeatureTestGame.addFeatureReward(2, "crystal_ball", "resource", "axe", 3, 10);
		GameParameter.crystalBallFirstFreeplayFixedReward = "resource:gold:25";
		GameParameter.crystalBallFirstPaidplayFixedReward = "resource:cheer:7";
	}

	@After
	public void tearDown() {
		FeatureTestGame.stop();
		GameParameter.crystalBallGameMode = -1;
		FeatureTestGame.closeGameDb();
	}

	@Test
	public void firstFortuneOfAFixedRewardModeIsTheFixedRewardThenDrawnByWeight() {
		GameParameter.crystalBallGameMode = CrystalBallGameMode.FIRST_PLAY_FREE_FIXED_REWARD.ordinal();
		CrystalBallModel model = new CrystalBallModel(null);
		FeatureReward first = model.getFeatureReward();
		assertEquals("gold", first.reward);
		assertEquals(25, first.quantity);
		assertEquals("crystal_ball", first.featureType);
		// The second call no longer gives the fixed reward, so it goes to the weighted draw.
		assertEquals("axe", model.getFeatureReward().reward);
	}

	@Test
	public void paidFixedModeGivesThePaidRewardAndUnsetModeDrawsAtOnce() {
		GameParameter.crystalBallGameMode = CrystalBallGameMode.FIRST_PLAY_PAID_FIXED_REWARD.ordinal();
		assertEquals("cheer", new CrystalBallModel(null).getFeatureReward().reward);

		GameParameter.crystalBallGameMode = -1;
		assertNull(CrystalBallModel.getGameMode());
		// Once this preference is set and no mode is set, even the first fortune comes from the
		// weighted draw.
		com.draviria.animaltown.user.User.setPreference("crystal_ball_user_first_time_reward", "true");
		assertEquals("axe", new CrystalBallModel(null).getFeatureReward().reward);
	}
}
