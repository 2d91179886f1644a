/*
 * Checks GoldenSeedSalePopup.checkandActivate against an in-memory game database and the test
 * skin: two calls in a row leave one popup scheduled, and a stored preference set one sale
 * interval back lets a third call schedule a second. setUp installs the skin before the stage,
 * preferences and database are set up. tearDown undoes them, uninstalling the skin before the
 * database connection is cleared, so the static state these tests share (stage, preferences,
 * GAME_DB connection, popup group) starts empty for the next test.
 */
package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.common.AndroidUserPreference;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.ui.UiTestSkin;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.ui.popup.PopupGroup;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The golden seed sale's popup, as the sale system starts it: scheduled once, and not again until
 * the sale's popup interval has passed since it was last scheduled.
 */
@RunWith(RobolectricTestRunner.class)
public class GoldenSeedSalePopupTest {

	@Before
	public void setUp() throws Exception {
		UiTestSkin.install();
		// allocate skips the constructor, so code that reaches KiwiGame.uiStage finds a stage
		// object whose fields all hold their default values.
		KiwiGame.uiStage = UiTestSkin.allocate(FixedStage.class);
		User.setUserPreferences(new AndroidUserPreference(RuntimeEnvironment.getApplication()));
		// SQLiteDatabase.create(null) opens an in-memory database, so each test starts from empty
		// tables.
		ConnectionSource source = new AndroidConnectionSource(SQLiteDatabase.create(null));
		GenericDbHelper.setConnectionSource(GenericDbHelper.DbType.GAME_DB, source);
		// Every table must exist before the rows below are created in it.
		for (Class<?> table : new Class<?>[] { AssetCategory.class, Asset.class, SpriteAnimation.class, GameParameter.class }) {
			TableUtils.createTable(source, table);
		}
		// the seed the popup pictures
		AssetCategory plants = new AssetCategory();
		plants.id = "plants";
		// The category row is created before the asset that refers to it.
		GenericDbHelper.getDao(AssetCategory.class).create(plants);
		Asset seed = new Asset();
		seed.id = "sw_golden_seed_blue_tajiri";
		seed.name = "Golden Seed";
		seed.assetCategory = plants;
		GenericDbHelper.getDao(Asset.class).create(seed);
	}

	@After
	public void tearDown() throws Exception {
		PopupGroup.disposeOnFinish(false);
		User.setUserPreferences(null);
		KiwiGame.uiStage = null;
		UiTestSkin.uninstall();
		// Clearing the connection lets the next setUp install its own fresh in-memory database.
		GenericDbHelper.setConnectionSource(GenericDbHelper.DbType.GAME_DB, null);
	}

	@Test
	public void thePopupComesOncePerInterval() {
		GoldenSeedSalePopup.checkandActivate();
		// The second call comes right after the first, well inside the interval, so the queue
		// still holds one popup.
		GoldenSeedSalePopup.checkandActivate();
		assertEquals(1, PopupGroup.getInstance().getScheduledPopupQueue().size);

		// scheduled a whole interval ago: it comes again
		long intervalAgo = Utility.getCurrentEpochTimeOnServer() - GameParameter.saleProgressiveTimer;
		User.setPreference(GoldenSeedSalePopup.GOLDEN_SEED_POPUP_PREFERENCE_KEY, Long.toString(intervalAgo));
		GoldenSeedSalePopup.checkandActivate();
		// A size of 2 shows the new popup is queued beside the first rather than in its place.
		assertEquals(2, PopupGroup.getInstance().getScheduledPopupQueue().size);
	}
}
