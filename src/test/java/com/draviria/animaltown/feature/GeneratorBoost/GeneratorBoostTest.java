/*
 * Checks how generator boosts are read from the user's feature metadata rows. Only rows of type
 * "generator_boost" become boosts, each keyed by its sub type as the asset id. A boost whose end
 * time has passed is removed when it is looked up. Each test starts the shared test game, and
 * teardown clears the static metadata array.
 */
package com.draviria.animaltown.feature.GeneratorBoost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.draviria.animaltown.feature.FeatureTestGame;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserFeatureMetaData;
import com.draviria.animaltown.util.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Generator boosts: the user's "generator_boost" feature data gives each asset its boost
 * (multiplier:endTime:lastActivityBoosted), and a boost past its end time is dropped when read.
 */
@RunWith(RobolectricTestRunner.class)
public class GeneratorBoostTest {

	@Before
	public void setUp() throws Exception {
		FeatureTestGame.start();
	}

	@After
	public void tearDown() {
		FeatureTestGame.stop();
		// The metadata array is static, so rows left here would be seen by the next test.
		User.userFeatureMetaDatas = null;
	}

	private static UserFeatureMetaData data(String type, String subType, String value) {
		UserFeatureMetaData row = new UserFeatureMetaData();
		row.setFeatureType(type);
		row.setFeatureSubType(subType);
		row.setValue(value);
		return row;
	}

	@Test
	public void runningBoostIsFoundAndEndedBoostDropped() {
		// The end times are built from the same server clock the model reads, so now + 600 is
		// still running and now - 1 has already ended.
		long now = Utility.getCurrentEpochTimeOnServer();
		User.userFeatureMetaDatas = new UserFeatureMetaData[] {
				data("generator_boost", "7", "2.5:" + (now + 600) + ":true"),
				data("generator_boost", "8", "3.0:" + (now - 1) + ":false"),
				data("bonus_center", "9", "1") };

		// Three rows go in and two are of type "generator_boost", so the result holds both boosts
		// (the ended one too) and leaves out the bonus_center row.
		assertEquals(2, GeneratorBoostModel.populatDataFromUserFeatureMetaData().size());
		UserGeneratorBoost running = GeneratorBoostModel.getUserBoostForAsset("7");
		assertEquals(2.5f, running.getMultiplier(), 0f);
		// The stored value string comes back unchanged, end time included.
		assertEquals("2.5:" + (now + 600) + ":true", running.getUserFeatureMetaDataValue());
		assertNull(GeneratorBoostModel.getUserBoostForAsset("8"));
		// Looking up the ended boost also removes asset 8 from the map, not just from the answer.
		assertFalse(GeneratorBoostModel.userGeneratorBoostMap.containsKey("8"));
		// Asset 9 has only a bonus_center row, so it has no boost.
		assertNull(GeneratorBoostModel.getUserBoostForAsset("9"));
	}
}
