package com.draviria.animaltown.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.feature.FeatureTestGame;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.BogoPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.popup.PopupGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Buying from the market: a player with fewer coins than the item costs is refused (the
 * not-enough popup offers coins instead), and keeps the coins.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopBuyTest {

	private Asset fountain;

	@Before
	public void setUp() throws Exception {
		UiTestSkin.install();
		FeatureTestGame.openGameDb(DbResource.class, AssetCategory.class, Asset.class, AssetCost.class, Plan.class, PlanItem.class);
		DbResource silver = new DbResource();
		silver.id = "silver";
		GenericDbHelper.getDao(DbResource.class).create(silver);
		AssetCategory decorations = new AssetCategory();
		decorations.id = "decorations";
		GenericDbHelper.getDao(AssetCategory.class).create(decorations);
		fountain = new Asset();
		fountain.id = "fountain";
		fountain.name = "Fountain";
		fountain.assetCategory = decorations;
		fountain.minLevel = 1;
		fountain.displayOrder = 1;
		GenericDbHelper.getDao(Asset.class).create(fountain);
		GenericDbHelper.getDao(AssetCost.class).create(new AssetCost(1, fountain, silver, 500));
		// the coin pack the not-enough popup offers
		FeatureTestGame.addPlan(1, DbResource.Resource.SILVER.getPlanName(), 0, "silver", 1000);
	}

	@After
	public void tearDown() throws Exception {
		UiTestSkin.uninstall();
		GenericDbHelper.setConnectionSource(GenericDbHelper.DbType.GAME_DB, null);
	}

	@Test
	public void tooFewCoinsRefuseThePurchase() throws Exception {
		User.initializeResource(DbResource.Resource.SILVER, 100);
		Shop market = UiTestSkin.allocate(Shop.class);
		ShopItem item = new ShopItem(market, fountain, false);

		item.click(WidgetId.SHOP_BUY_BUTTON);

		assertTrue(PopupGroup.getInstance().findPopUp(WidgetId.JAM_POPUP) instanceof JamPopup);
		assertEquals(100, User.getResourceCount(DbResource.Resource.SILVER));
	}

	/**
	 * A tile of the buy-one-get-one popup, outside the market, has no rewards line: it goes on
	 * acting once the asset's reward text is worked out.
	 */
	@Test
	public void aTileOutsideTheMarketActsOnceItsRewardTextIsIn() throws Exception {
		BogoItem item = new BogoItem(UiTestSkin.allocate(BogoPopup.class), fountain, true);
		fountain.rewardsTextForShop = "+5";

		item.act(0.1f);
	}
}
