/*
 * Fills a game database with a silver resource, a decorations category, a bench asset and plan 1
 * built from silver and 300. It then builds the dungeon reward popup for the bench from that
 * plan's items. The player holds 100 silver, and after the close button is clicked the balance
 * must still read 100.
 */
package com.draviria.animaltown.ui;

import static org.junit.Assert.assertEquals;

import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.feature.FeatureTestGame;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The reward popup of a plan won in the dungeon: closing it gives up the reward, as its
 * confirmation says, so the plan's coins are not granted.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetRewardPopupTest {

	private AssetRewardPopup popup;

	@Before
	public void setUp() throws Exception {
		UiTestSkin.install();
		KiwiGame.uiStage = UiTestSkin.allocate(FixedStage.class);
		// Only these five tables exist, and each row below is created by hand before the popup
		// reads them.
		FeatureTestGame.openGameDb(DbResource.class, AssetCategory.class, Asset.class, Plan.class, PlanItem.class);
		DbResource silver = new DbResource();
		silver.id = "silver";
		GenericDbHelper.getDao(DbResource.class).create(silver);
		AssetCategory decorations = new AssetCategory();
		decorations.id = "decorations";
		GenericDbHelper.getDao(AssetCategory.class).create(decorations);
		Asset bench = new Asset();
		bench.id = "bench";
		bench.name = "Bench";
		bench.assetCategory = decorations;
		GenericDbHelper.getDao(Asset.class).create(bench);
		// Plan 1 names silver and 300; if it were granted, the balance checked at the end would
		// move off 100, for example to 400.
		FeatureTestGame.addPlan(1, "dungeon_bench", 0, "silver", 300);
		popup = new AssetRewardPopup(WidgetId.DUNGON_ASSET_REWARD, Collections.singletonList(bench), "", "", "",
				AssetHelper.getPlan(1).getPlanItems(), null);
		// The balance is set after the popup is built, and the final assertion compares against
		// exactly this 100.
		User.initializeResource(DbResource.Resource.SILVER, 100);
	}

	@After
	public void tearDown() throws Exception {
		KiwiGame.uiStage = null;
		UiTestSkin.uninstall();
		// Clearing the connection source keeps later tests from reading this test's tables.
		GenericDbHelper.setConnectionSource(GenericDbHelper.DbType.GAME_DB, null);
	}

	@Test
	public void closingGivesUpThePlansCoins() {
		popup.click(WidgetId.CLOSE_BUTTON);

		assertEquals(100, User.getResourceCount(DbResource.Resource.SILVER));
	}
}
