package com.draviria.animaltown.minigame.ThreeDoorGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.feature.FeatureTestGame;
import com.draviria.animaltown.util.UniqueDistributedProbabilityModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * A round of the three-door game: three different rewards are drawn from the game's reward table
 * for the doors, the first drawn is the prize whichever door is opened, and the drawn rewards go
 * back into the pool for the next round.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreeDoorRoundTest {

	@Before
	public void setUp() throws Exception {
		FeatureTestGame.start();
		FeatureTestGame.openGameDb(FeatureReward.class);
	}

	@After
	public void tearDown() {
		FeatureTestGame.stop();
		FeatureTestGame.closeGameDb();
	}

	@Test
	public void roundDrawsThreeDifferentRewardsAndTheFirstWins() throws Exception {
		FeatureTestGame.addFeatureReward(1, "three_door_mini_game", "resource", "gold", 5, 10);
		FeatureTestGame.addFeatureReward(2, "three_door_mini_game", "resource", "silver", 50, 10);
		FeatureTestGame.addFeatureReward(3, "three_door_mini_game", "resource", "axe", 3, 10);
		FeatureTestGame.addFeatureReward(4, "three_door_mini_game", "resource", "cheer", 8, 0);

		// As the popup's constructor prepares a round, without its door sprites.
		ThreeDoorChoicePopup popup = FeatureTestGame.withoutLayout(ThreeDoorChoicePopup.class);
		FeatureTestGame.set(popup, "rewards", new ArrayList<FeatureReward>());
		FeatureTestGame.set(popup, "copyOfRewards", new ArrayList<FeatureReward>());
		FeatureTestGame.call(popup, "createProbabilityList", new Class<?>[0]);
		FeatureTestGame.set(popup, "dpm",
				new UniqueDistributedProbabilityModel(FeatureTestGame.<List<Float>>get(popup, "probabilityList"), true));
		assertEquals("5 GOLD ", FeatureTestGame.get(popup, "maxReward"));

		FeatureTestGame.call(popup, "createRewardsList", new Class<?>[0]);
		List<FeatureReward> doors = FeatureTestGame.get(popup, "rewards");
		HashSet<String> drawn = new HashSet<String>();
		for (FeatureReward door : doors) {
			drawn.add(door.reward);
		}
		assertEquals(new HashSet<String>(java.util.Arrays.asList("gold", "silver", "axe")), drawn);
		assertSame(doors.get(0), FeatureTestGame.get(popup, "winningReward"));
		List<FeatureReward> pool = FeatureTestGame.get(popup, "allRewards");
		assertEquals(4, pool.size());
		assertEquals(doors, pool.subList(1, 4));
	}
}
