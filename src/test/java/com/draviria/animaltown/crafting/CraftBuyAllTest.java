/*
 * Builds a recipe in a test game database that needs 30 silver and one axe (a resource named
 * Machete), offers it at a workshop asset's level 1, and gives a CraftActor built without layout
 * that workshop with a craft activity next. With 500 silver, no axe and 1 gold, a click on the
 * popup's craft button must leave the user one axe and no gold. setUp installs the UI skin and a
 * ui stage before the game starts and the tables open; tearDown takes them down in the reverse
 * order.
 */
package com.draviria.animaltown.crafting;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.feature.FeatureTestGame;
import com.draviria.animaltown.ui.UiTestSkin;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.ui.popup.PopupGroup;

/** The workshop's BUY ALL ITEMS buys every missing item of the recipe when the gold covers them. */
@RunWith(RobolectricTestRunner.class)
public class CraftBuyAllTest {

	@Before
	public void setUp() throws Exception {
		UiTestSkin.install();
		// Set before the game starts and cleared back to null in tearDown, so the stage does not
		// leak into later tests.
		KiwiGame.uiStage = UiTestSkin.allocate(FixedStage.class);
		FeatureTestGame.start();
		// Only the tables the recipe and its offering are read from are opened.
		FeatureTestGame.openGameDb(DbResource.class, Craftitem.class, AssetCraftitem.class);
		// The recipe's ingredient ids must have resource rows for the popup to name them.
		resource("silver", "Silver");
		resource("axe", "Machete");
	}

	private static void resource(String id, String name) throws Exception {
		DbResource row = new DbResource();
		row.id = id;
		row.name = name;
		// Description goes through FeatureTestGame.set, while id and name are assigned directly.
		FeatureTestGame.set(row, "description", name + "s");
		GenericDbHelper.getDao(DbResource.class).create(row);
	}

	@After
	public void tearDown() throws Exception {
		KiwiGame.uiStage = null;
		PopupGroup.disposeOnFinish(false);
		FeatureTestGame.closeGameDb();
		FeatureTestGame.stop();
		// Uninstalled last because install came first in setUp.
		UiTestSkin.uninstall();
	}

	@Test
	public void buyAllBuysTheMissingMachete() throws Exception {
		// the shipped recipe: 30 silver (owned) and a machete (missing, 1 gold)
		Craftitem recipe = new Craftitem();
		recipe.id = "craft_gold";
		recipe.item = "gold";
		recipe.reqItem1 = "silver";
		// Quantities go through FeatureTestGame.set; they are what the stock is checked against:
		// 30 silver and 1 axe.
		FeatureTestGame.set(recipe, "reqItem1Quantity", 30);
		recipe.reqItem2 = "axe";
		FeatureTestGame.set(recipe, "reqItem2Quantity", 1);
		GenericDbHelper.getDao(Craftitem.class).create(recipe);
		Asset workshopAsset = new Asset();
		workshopAsset.id = "craft_workshop";
		workshopAsset.name = "Workshop";
		AssetCraftitem offered = new AssetCraftitem();
		// The key is set by hand; the create call stores the row with it.
		offered.id = 1;
		FeatureTestGame.set(offered, "asset", workshopAsset);
		FeatureTestGame.set(offered, "craftitem", recipe);
		FeatureTestGame.set(offered, "assetLevel", 1);
		GenericDbHelper.getDao(AssetCraftitem.class).create(offered);
		// a workshop waiting to craft
		CraftActor workshop = FeatureTestGame.withoutLayout(CraftActor.class);
		workshop.userAsset = new UserAsset();
		// The user asset points at the same workshop asset row as the offering, which is how the
		// workshop is tied to this recipe.
		FeatureTestGame.set(workshop.userAsset, "asset", workshopAsset);
		Activity craft = new Activity();
		craft.id = "craft";
		FeatureTestGame.set(workshop.userAsset, "nextActivity", craft);
		// 500 silver covers the 30 needed, 0 axes leaves one missing, and 1 gold is the whole
		// purse.
		User.initializeResource(DbResource.Resource.SILVER, 500);
		User.initializeResource(DbResource.Resource.AXE, 0);
		User.initializeResource(DbResource.Resource.GOLD, 1);

		new CraftPopup(workshop).click(WidgetId.CRAFT_BUTTON);

		// Traced: axe goes 0 to 1 and gold 1 to 0, so the missing item was bought with the single
		// gold.
		assertEquals(1, User.getResourceCount(DbResource.Resource.AXE));
		assertEquals(0, User.getResourceCount(DbResource.Resource.GOLD));
	}
}
