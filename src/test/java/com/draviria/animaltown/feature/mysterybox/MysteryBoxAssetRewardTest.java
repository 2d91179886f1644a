/*
 * Checks that a mystery box asset reward is added to the player's inventory and not placed on the
 * map. A Bench asset with category and last state is built in memory and linked through
 * reflection. The congrats popup is then made without its constructor, and only the fields the
 * reward code reads are set.
 */
package com.draviria.animaltown.feature.mysterybox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.feature.FeatureTestGame;
import com.draviria.animaltown.user.UserAsset;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A mystery box's asset reward ("Added Bench to inventory!") goes to the inventory only: it is not
 * among the map's assets until the player places it.
 */
@RunWith(RobolectricTestRunner.class)
public class MysteryBoxAssetRewardTest {

	@Before
	public void setUp() throws Exception {
		FeatureTestGame.start();
	}

	@After
	public void tearDown() {
		// UserAsset keeps static lists, so they are cleared before the test game's state is put
		// back.
		UserAsset.disposeOnFinish();
		FeatureTestGame.stop();
	}

	@Test
	public void anAssetRewardGoesToTheInventoryNotTheMap() throws Exception {
		AssetCategory decorations = new AssetCategory();
		decorations.id = "decorations";
		decorations.name = "Decorations";
		Asset bench = new Asset();
		bench.id = "bench";
		bench.name = "Bench";
		// Links are set by field name through FeatureTestGame.set, which searches superclasses
		// too.
		FeatureTestGame.set(bench, "assetCategory", decorations);
		AssetState last = new AssetState();
		last.id = 23;
		FeatureTestGame.set(last, "asset", bench);
		// The state points at the bench and the bench at the state, so the lookups work either
		// way.
		FeatureTestGame.set(bench, "lastState", last);
		FeatureReward reward = new FeatureReward();
		reward.rewardType = "asset";
		reward.reward = "bench";
		// The constructor is skipped so no textured widgets are built.
		MysteryBoxContratsPopup congrats = FeatureTestGame.withoutLayout(MysteryBoxContratsPopup.class);
		FeatureTestGame.set(congrats, "featureReward", reward);
		FeatureTestGame.set(congrats, "rewardAsset", bench);

		congrats.giveRewardsAndSendBiEvents();

		// Exactly one bench is expected, and it is flagged as an inventory item.
		assertEquals(1, UserAsset.getInventoryUserAssetList(bench).size());
		assertTrue(UserAsset.getInventoryUserAssetList(bench).get(0).isInventoryItem());
		// No user asset sits in the bench's last state, so nothing was placed.
		assertEquals(0, UserAsset.getAssetStateCount(last));
	}
}
