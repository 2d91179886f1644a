/*
 * Opens the combined inventory popup through the UI stage, switches to its special-items tab with
 * a simulated click, then reads the popup's private items table by reflection and checks that it
 * holds one wrapper, for the one collectable the user owns. setUp builds an in-memory game
 * database holding that collectable and a slot plan, gives the user three planks, and sets five
 * resources to zero. tearDown removes the planks and disposes the popup's static state before the
 * popup group and the skin.
 */
package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.feature.FeatureTestGame;
import com.draviria.animaltown.ui.UiTestSkin;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.popup.PopupGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The inventory popup's two tabs: the special-items tab lists the collectables the player owns,
 * whichever tab the popup opened on.
 */
@RunWith(RobolectricTestRunner.class)
public class InventoryTabsTest {

	@Before
	public void setUp() throws Exception {
		UiTestSkin.install();
		UiAsset.bootInitialize();
		KiwiGame.uiStage = UiTestSkin.allocate(FixedStage.class);
		FeatureTestGame.openGameDb(DbResource.class, Collectable.class, Plan.class, PlanItem.class);
		// the slot pack whose gold cost the popup reads
		FeatureTestGame.addPlan(1, "slot_refill_new", 20, "inventorycollectable", 5);
		Collectable plank = new Collectable();
		plank.id = "plank";
		plank.name = "Plank";
		GenericDbHelper.getDao(Collectable.class).create(plank);
		User.getCollectables().put("plank", 3);
		// the resource bar along the top
		for (DbResource.Resource resource : new DbResource.Resource[] { DbResource.Resource.SILVER, DbResource.Resource.GOLD,
				DbResource.Resource.CHEER, DbResource.Resource.AXE, DbResource.Resource.ENERGY }) {
			// Each of the five resources shown in the bar gets a count of 0.
			User.initializeResource(resource, 0);
		}
	}

	@After
	public void tearDown() throws Exception {
		User.getCollectables().remove("plank");
		// Disposed before the popup group is, so the next test's popup starts from nothing.
		InventoryCombinedPopup.disposeOnFinish();
		KiwiGame.uiStage = null;
		PopupGroup.disposeOnFinish(false);
		UiTestSkin.uninstall();
		GenericDbHelper.setConnectionSource(GenericDbHelper.DbType.GAME_DB, null);
	}

	@Test
	public void openedOnTheInventoryTabTheSpecialItemsTabListsOwnedCollectables() throws Exception {
		InventoryCombinedPopup popup = KiwiGame.uiStage.initializeInventoryCombined(false);

		popup.click(WidgetId.INVENTORY_SPECIAL_ITEMS_BUTTON);

		// The field is read by its name as a string, so renaming it in the popup breaks this line
		// only when the test runs.
		Table items = FeatureTestGame.get(popup, "items");
		assertEquals(1, items.getChildren().size);
		// The first child must be the wrapper type; any other child type throws ClassCastException
		// here.
		assertEquals("plank", ((InventoryCollectableItem.InventoryCollectableItemWrapper) items.getChildren().first()).collectable.id);
	}
}
