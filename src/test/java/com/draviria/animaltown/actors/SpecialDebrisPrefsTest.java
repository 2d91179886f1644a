package com.draviria.animaltown.actors;

import static org.junit.Assert.assertEquals;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.feature.FeatureTestGame;
import com.draviria.animaltown.user.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * A special debris in progress is kept in the preferences as "key:x:y:time;" so that it is restored on the next
 * start; clearing one tile's debris keeps the entries of the other tiles.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialDebrisPrefsTest {
	private String row;

	@Before
	public void setUp() throws Exception {
		FeatureTestGame.start();
		Field key = SpecialDebrisActor.class.getDeclaredField("SPECIAL_DEBRIS_ASSETS");
		key.setAccessible(true);
		row = Config.CURRENT_LOCATION.getName() + "_" + key.get(null) + 0;
	}

	@After
	public void tearDown() {
		FeatureTestGame.stop();
	}

	@Test
	public void clearingTheDebrisAtOneTileKeepsTheEntryOfAnotherTileInTheSameRow() {
		User.getUserPreferences().put(row, "1:1:2:100;1:1:23:200;");
		SpecialDebrisActor.validateAndRemoveFromPrefs("1", 1, 2);
		assertEquals("1:1:23:200;", User.getUserPreferences().getString(row));
	}
}
