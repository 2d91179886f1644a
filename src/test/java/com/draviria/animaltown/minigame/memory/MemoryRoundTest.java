package com.draviria.animaltown.minigame.memory;

import static org.junit.Assert.assertEquals;

import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.feature.FeatureTestGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The memory game's score: the chest won is drawn, by weight, from the reward table of the number
 * of rounds the player completed.
 */
@RunWith(RobolectricTestRunner.class)
public class MemoryRoundTest {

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
	public void chestOfCompletedRoundsIsDrawnFromThatRoundsTable() throws Exception {
		FeatureTestGame.addFeatureReward(1, "memory_mini_game_round_2", "resource", "silver", 20, 10);
		FeatureTestGame.addFeatureReward(2, "memory_mini_game_round_3", "resource", "gold", 5, 0);
		FeatureTestGame.addFeatureReward(3, "memory_mini_game_round_3", "resource", "axe", 4, 10);

		MemoryGameRewardsPopUp rewards = FeatureTestGame.withoutLayout(MemoryGameRewardsPopUp.class);
		for (int play = 0; play < 20; play++) {
			FeatureReward chest = rewards.getFeatureReward("memory_mini_game_round_" + 3);
			assertEquals("axe", chest.reward);
			assertEquals(4, chest.quantity);
		}
		assertEquals("silver", rewards.getFeatureReward("memory_mini_game_round_" + 2).reward);
	}
}
