/*
 * Checks PlaceableActor.getActivityDuration for a 600-second harvest activity under the two boosts
 * it reads. One is a per-activity percent cut in UserAsset.boostActivityTimeMap; the other is a
 * per-asset multiplier in GeneratorBoostModel.userGeneratorBoostMap. Setup opens the game database
 * with an Activity table and stores the harvest activity. It sets the state's private activity and
 * duration by reflection and gives the farm a user asset with id 77. Both static maps are emptied
 * or swapped before each test and restored afterwards, so no boost leaks into another test.
 */
package com.draviria.animaltown.actors;

import static org.junit.Assert.assertEquals;

import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.feature.FeatureTestGame;
import com.draviria.animaltown.feature.GeneratorBoost.GeneratorBoostModel;
import com.draviria.animaltown.feature.GeneratorBoost.UserGeneratorBoost;
import com.draviria.animaltown.user.UserAsset;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashMap;

/** Producing: how long an asset's activity runs before its output can be collected. */
@RunWith(RobolectricTestRunner.class)
public class ProductionTimeTest {
	/**
	 * Seconds since the epoch; each boost's end time is set relative to it.
	 */
	private final long now = System.currentTimeMillis() / 1000;
	private Activity harvest;
	private AssetState growing;
	private PlaceableActor farm;
	private HashMap<String, UserGeneratorBoost> savedBoosts;

	@Before
	public void setUp() throws Exception {
		FeatureTestGame.openGameDb(Activity.class);
		harvest = new Activity("harvest", "harvest", "harvest", "");
		GenericDbHelper.getDao(Activity.class).create(harvest);

		// The state's activity and duration are private, so they are set through reflection.
		growing = new AssetState(3);
		set(AssetState.class, growing, "activity", harvest);
		set(AssetState.class, growing, "activityDuration", 600);

		farm = WorldTiles.allocate(PlaceableActor.class);
		farm.userAsset = new UserAsset();
		farm.userAsset.id = 77;
		UserAsset.boostActivityTimeMap.clear();
		// The shared boost map is kept so that tearDown can put the game's own map back.
		savedBoosts = GeneratorBoostModel.userGeneratorBoostMap;
		GeneratorBoostModel.userGeneratorBoostMap = new HashMap<String, UserGeneratorBoost>();
	}

	@After
	public void tearDown() {
		UserAsset.boostActivityTimeMap.clear();
		GeneratorBoostModel.userGeneratorBoostMap = savedBoosts;
		GenericDbHelper.setConnectionSource(GenericDbHelper.DbType.GAME_DB, null);
	}

	private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		f.set(target, value);
	}

	@Test
	public void anActivityBoostCutsTheTimeByItsPercentOnlyWhileItLasts() {
		// With no boost the full 600 seconds apply.
		assertEquals(600, farm.getActivityDuration(growing, 1));
		UserAsset.boostActivityTimeMap.put(harvest, new UserAsset.BoostData(25, now + 3600));
		// A 25 percent boost ending an hour from now cuts 150 seconds: 600 - 150 = 450.
		assertEquals(450, farm.getActivityDuration(growing, 1));
		UserAsset.boostActivityTimeMap.put(harvest, new UserAsset.BoostData(25, now - 1));
		// The same boost, ended one second ago, no longer applies, so the time is 600 again.
		assertEquals(600, farm.getActivityDuration(growing, 1));
	}

	@Test
	public void aGeneratorBoostOnTheAssetDividesTheTime() {
		UserAsset.boostActivityTimeMap.put(harvest, new UserAsset.BoostData(25, now + 3600));
		UserGeneratorBoost boost = new UserGeneratorBoost();
		// The key is "t" followed by the farm's user asset id, 77.
		boost.setAssetId("t77");
		boost.setMultiplier(2f);
		boost.setEndTime(now + 3600);
		GeneratorBoostModel.userGeneratorBoostMap.put("t77", boost);
		// The 25 percent cut gives 450, and the multiplier of 2 halves it to 225.
		assertEquals(225, farm.getActivityDuration(growing, 1));
	}
}
