/*
 * Checks the memory game's chest rewards. getFeatureReward draws from the rows whose feature type
 * names a round. The claim test builds OpenedChest without its layout, fills the fields an opened
 * chest holds, and clicks the claim button. tearDown undoes the static state the tests change: the
 * user's collectables, the sound settings and the game-on flag.
 */
package com.draviria.animaltown.minigame.memory;

import static org.junit.Assert.assertEquals;

import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.feature.FeatureTestGame;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.sound.SoundConfig;
import com.draviria.core.assets.sound.SoundManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The memory game's score: the chest won is drawn, by weight, from the reward table of the number
 * of rounds the player completed; claiming it gives the player the reward, a collectable as well as
 * a resource.
 */
@RunWith(RobolectricTestRunner.class)
public class MemoryRoundTest {

	@Before
	public void setUp() throws Exception {
		FeatureTestGame.start();
		FeatureTestGame.openGameDb(FeatureReward.class, DbResource.class, Collectable.class);
	}

	@After
	public void tearDown() {
		// User state is static, so without this removal the pearls claimed here would stay for
		// later tests.
		User.getCollectables().remove("pearl_collectable");
		AssetConfig.soundManager = null;
		SoundConfig.isSoundOn = true;
		MemoryGameHUDIcon.isMemoryGameStillOn = true;
		FeatureTestGame.stop();
		FeatureTestGame.closeGameDb();
	}

	@Test
	public void chestOfCompletedRoundsIsDrawnFromThatRoundsTable() throws Exception {
		FeatureTestGame.addFeatureReward(1, "memory_mini_game_round_2", "resource", "silver", 20, 10);
		// Gold has weight 0 and axe has 10 in round 3, so every draw must give axe.
		FeatureTestGame.addFeatureReward(2, "memory_mini_game_round_3", "resource", "gold", 5, 0);
		FeatureTestGame.addFeatureReward(3, "memory_mini_game_round_3", "resource", "axe", 4, 10);

		MemoryGameRewardsPopUp rewards = FeatureTestGame.withoutLayout(MemoryGameRewardsPopUp.class);
		// Twenty draws show that the zero-weight row is never picked, rather than passing on one
		// lucky draw.
		for (int play = 0; play < 20; play++) {
			FeatureReward chest = rewards.getFeatureReward("memory_mini_game_round_" + 3);
			assertEquals("axe", chest.reward);
			assertEquals(4, chest.quantity);
		}
		// Round 2 has silver as its only row, so the draw reads only the table it is named.
		assertEquals("silver", rewards.getFeatureReward("memory_mini_game_round_" + 2).reward);
	}

	/** The popup once its chest is open, stashed without a screen to leave. */
	public static class OpenedChest extends MemoryGameRewardsPopUp {
		public OpenedChest() {
			super(null, null, 0, false, null, null);
		}

		/**
		 * Stashing is replaced by an empty body, so the claim click has no screen to close and the
		 * test can read the result afterwards.
		 */
		@Override
		public void stash(boolean tapOnClose) {
		}
	}

	@Test
	public void claimingACollectableChestGivesTheCollectable() throws Exception {
		Collectable pearl = new Collectable();
		pearl.id = "pearl_collectable";
		pearl.maxCount = 10;
		GenericDbHelper.getDao(Collectable.class).create(pearl);
		FeatureTestGame.addFeatureReward(1, "memory_mini_game_round_3", "collectable", "pearl_collectable", 3, 10);
		SoundConfig.isSoundOn = false;
		// Sound is switched off, and a sound manager built without a layout gives the claim's
		// sound handling an object to use.
		AssetConfig.soundManager = FeatureTestGame.withoutLayout(SoundManager.class);
		// the game's last round: no new intro follows the claim
		MemoryGameHUDIcon.isMemoryGameStillOn = false;

		OpenedChest rewards = FeatureTestGame.withoutLayout(OpenedChest.class);
		// The field holds a long, hence 3L.
		FeatureTestGame.set(rewards, "roundsCompleted", 3L);
		FeatureTestGame.set(rewards, "rewardUserGot", rewards.getFeatureReward("memory_mini_game_round_3"));
		FeatureTestGame.set(rewards, "chestShown", true);
		rewards.click(WidgetId.MEMORY_GAME_CLAIM_BUTTON);

		// The row's quantity of 3 is what the claim adds to the pearl count.
		assertEquals(3, User.getCollectableCount("pearl_collectable"));
	}
}
