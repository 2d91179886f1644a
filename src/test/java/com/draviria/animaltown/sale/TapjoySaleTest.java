/*
 * Writes the sale's start and end times as GameParameter rows in a test game database, then asks
 * SaleSystem whether the sale is on, measured against the server's current epoch time.
 */
package com.draviria.animaltown.sale;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.feature.FeatureTestGame;
import com.draviria.animaltown.util.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The offerwall (Tapjoy) sale is on from its start time until its end time, as the game parameters set them. */
@RunWith(RobolectricTestRunner.class)
public class TapjoySaleTest {

	@Before
	public void setUp() throws Exception {
		FeatureTestGame.start();
		FeatureTestGame.openGameDb(GameParameter.class);
	}

	@After
	public void tearDown() {
		FeatureTestGame.stop();
		FeatureTestGame.closeGameDb();
	}

	/** A time as the game parameters write it. */
	private static void param(GameParameter.GameParam key, long epochSeconds) throws Exception {
		// Date takes milliseconds, hence the times 1000. SimpleDateFormat uses the default time
		// zone, and kk writes hours as 1 to 24, so midnight comes out as 24.
		GameParameter row = new GameParameter();
		row.id = key.getKey();
		row.value = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").format(new Date(epochSeconds * 1000));
		row.createOrUpdateVerifier();
		// createOrUpdate overwrites a row that has the same id, which is how the second end-time
		// write replaces the first.
		GenericDbHelper.getDao(GameParameter.class).createOrUpdate(row);
	}

	@Test
	public void theSaleIsOnBetweenItsStartAndItsEnd() throws Exception {
		long now = Utility.getCurrentEpochTimeOnServer();
		param(GameParameter.GameParam.TAPJOY_SALE_START_TIME, now - 3600);
		param(GameParameter.GameParam.TAPJOY_SALE_END_TIME, now + 3600);
		assertTrue(SaleSystem.isTapjoySaleOn());

		// The start is still an hour in the past, but the end is now 60 seconds gone, so the
		// window is closed.
		param(GameParameter.GameParam.TAPJOY_SALE_END_TIME, now - 60);
		assertFalse(SaleSystem.isTapjoySaleOn());
	}
}
