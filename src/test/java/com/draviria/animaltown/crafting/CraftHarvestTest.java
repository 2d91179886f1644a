/*
 * Stores a gold resource and a harvest activity, gives an AssetState that activity, and hands an
 * unstored recipe making 2 gold straight to a CraftActor built without layout. getAllStateRewards
 * for that state with 1 as its second argument must then give one reward: the gold resource mapped
 * to 2, the recipe's quantity.
 */
package com.draviria.animaltown.crafting;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.feature.FeatureTestGame;
import com.draviria.animaltown.user.UserAsset;

/** A workshop's harvest pays the crafted recipe's item, as the harvest's doobers read it. */
@RunWith(RobolectricTestRunner.class)
public class CraftHarvestTest {

	@Before
	public void setUp() throws Exception {
		FeatureTestGame.start();
		FeatureTestGame.openGameDb(DbResource.class, Activity.class);
	}

	@After
	public void tearDown() {
		FeatureTestGame.closeGameDb();
		FeatureTestGame.stop();
	}

	@Test
	public void theHarvestGivesTheCraftedItem() throws Exception {
		DbResource gold = new DbResource();
		gold.id = "gold";
		gold.name = "Gold";
		// The stored gold row is what the reward key is resolved to; the cast to DbResource below
		// needs it.
		GenericDbHelper.getDao(DbResource.class).create(gold);
		Activity harvest = new Activity();
		harvest.id = "harvest";
		// Stored because the activity table is open and the state's activity refers to this row.
		GenericDbHelper.getDao(Activity.class).create(harvest);
		AssetState harvestState = new AssetState();
		FeatureTestGame.set(harvestState, "activity", harvest);
		Craftitem recipe = new Craftitem();
		recipe.id = "craft_gold";
		recipe.item = "gold";
		recipe.quantity = 2;
		CraftActor workshop = FeatureTestGame.withoutLayout(CraftActor.class);
		// The recipe is never written to the database; the workshop holds it directly.
		FeatureTestGame.set(workshop, "craftitem", recipe);
		// A fresh user asset with no asset set is enough for the reward lookup here.
		workshop.userAsset = new UserAsset();

		Map<IGameItem, Integer> rewards = workshop.getAllStateRewards(harvestState, 1);

		assertEquals(1, rewards.size());
		Map.Entry<IGameItem, Integer> reward = rewards.entrySet().iterator().next();
		assertEquals("gold", ((DbResource) reward.getKey()).id);
		// Traced: the recipe's quantity 2 with 1 as the second argument gives 2.
		assertEquals(Integer.valueOf(2), reward.getValue());
	}
}
