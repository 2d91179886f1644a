package com.draviria.animaltown.ui;

import static org.junit.Assert.assertEquals;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.feature.FeatureTestGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A resource pack's tile in the market is named after its plan: plans past 149 take the six
 * prefixes ("STACK OF" to "CHEST OF") in turn, the 24th of them (plan 173) as well.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopPlanItemTest {

	@Before
	public void setUp() throws Exception {
		UiTestSkin.install();
		FeatureTestGame.openGameDb(DbResource.class, Plan.class, PlanItem.class);
		DbResource silver = new DbResource();
		silver.id = "silver";
		GenericDbHelper.getDao(DbResource.class).create(silver);
	}

	@After
	public void tearDown() throws Exception {
		UiTestSkin.uninstall();
		GenericDbHelper.setConnectionSource(GenericDbHelper.DbType.GAME_DB, null);
	}

	@Test
	public void theLastPackOfAGroupOfTwentyFourGetsTheSixthPrefix() throws Exception {
		FeatureTestGame.addPlan(173, "exclusive_silver", 0, "silver", 5000);

		ShopPlanItem item = new ShopPlanItem(UiAsset.SHOP_ITEM_TILE, AssetHelper.getPlan(173), -1, true);

		assertEquals("CHEST OF SILVER", item.labelName);
	}
}
