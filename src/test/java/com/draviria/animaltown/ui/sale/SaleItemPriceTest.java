/*
 * Opens a game database with just five tables and stores a silver resource, a decorations
 * category, a fountain asset with saleDiscount 20 and a silver cost of 500. Each check builds a
 * fresh SaleItem tile and reads its buy button's text. The shared sale feature's start and end
 * times, set relative to the server's current time, switch the discount on and off. tearDown
 * disposes that feature and drops the database connection so neither outlives the test.
 */
package com.draviria.animaltown.ui.sale;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.feature.FeatureTestGame;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.UiTestSkin;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A tile of the sale popup prices its asset with the sale's discount while the sale runs; once the
 * sale's end time has passed the asset costs its full price again.
 */
@RunWith(RobolectricTestRunner.class)
public class SaleItemPriceTest {

	private Asset fountain;

	@Before
	public void setUp() throws Exception {
		CustomSkin skin = UiTestSkin.install();
		// the buy button style the game's skin file holds
		TextButtonStyle style = skin.getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN);
		// The tile looks its buy button style up under this name, so the test skin must hold it.
		skin.add(Config.SHOP_BUY_BUTTON, style, TextButtonStyle.class);
		FeatureTestGame.openGameDb(DbResource.class, AssetCategory.class, Asset.class, AssetCost.class, SpriteAnimation.class);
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
		// With 20 off a full price of 500 the tile shows 500 × (100 − 20) / 100 = 400.
		fountain.saleDiscount = 20;
		GenericDbHelper.getDao(Asset.class).create(fountain);
		// 500 silver is the asset's full price, shown once the sale has ended.
		GenericDbHelper.getDao(AssetCost.class).create(new AssetCost(1, fountain, silver, 500));
		User.initializeResource(DbResource.Resource.SILVER, 0);
	}

	@After
	public void tearDown() throws Exception {
		// The sale feature is static, so its start and end times would otherwise carry into other
		// tests.
		SaleSystem.FeatureClass.premium_asset_helper_sale.dispose();
		UiTestSkin.uninstall();
		GenericDbHelper.setConnectionSource(GenericDbHelper.DbType.GAME_DB, null);
	}

	private String priceShown() {
		// A new tile is built on every call so the text reflects the sale times as they stand now.
		SaleItem tile = new SaleItem(fountain);
		TextButton buy = (TextButton) tile.findActor(WidgetId.SALE_BUY_BUTTON.getName());
		return buy.getText().toString();
	}

	@Test
	public void theSalePriceHoldsUntilTheSaleEnds() {
		long now = Utility.getCurrentEpochTimeOnServer();
		// The sale began before now and ends after now, so it is running.
		SaleSystem.FeatureClass.premium_asset_helper_sale.setStartTime(now - 3600);
		SaleSystem.FeatureClass.premium_asset_helper_sale.setEndTime(now + 3600);
		assertEquals("400", priceShown());

		// An end time one unit before now means the sale is over and the full 500 applies.
		SaleSystem.FeatureClass.premium_asset_helper_sale.setEndTime(now - 1);
		assertEquals("500", priceShown());
	}

	@Test
	public void anAssetWithoutAGoldOrSilverCostShowsZero() throws Exception {
		// With every cost row deleted the asset has no gold or silver price, and the tile falls
		// back to "0".
		GenericDbHelper.getDao(AssetCost.class).deleteBuilder().delete();
		assertEquals("0", priceShown());
	}
}
