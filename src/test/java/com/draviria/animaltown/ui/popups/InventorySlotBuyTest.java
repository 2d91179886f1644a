package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.feature.FeatureTestGame;
import com.draviria.animaltown.ui.UiTestSkin;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.popup.PopupGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Buying inventory slots (the popup the inventory's buy-slot tile opens): the gold is spent and
 * the slots added only when the player has the plan's gold; short of it, nothing is spent and the
 * not-enough popup offers gold instead. A tap anywhere on a pack's buy button lands on it.
 */
@RunWith(RobolectricTestRunner.class)
public class InventorySlotBuyTest {

	private static final String SLOTS = "inventorycollectable";

	@Before
	public void setUp() throws Exception {
		UiTestSkin.install();
		UiAsset.bootInitialize();
		// the game's UI stage, without its HUD and market (they need natives): nothing to refresh
		KiwiGame.uiStage = UiTestSkin.allocate(FixedStage.class);
		FeatureTestGame.openGameDb(DbResource.class, Plan.class, PlanItem.class);
		// the three slot packs the popup offers, and the gold pack the not-enough popup offers
		FeatureTestGame.addPlan(1, "slot_refill_new", 20, SLOTS, 5);
		FeatureTestGame.addPlan(2, "slot_refill_new", 35, SLOTS, 10);
		FeatureTestGame.addPlan(3, "slot_refill_new", 60, SLOTS, 20);
		FeatureTestGame.addPlan(4, DbResource.Resource.GOLD.getPlanName(), 0, "gold", 100);
		User.getCollectables().put(SLOTS, 2);
	}

	@After
	public void tearDown() throws Exception {
		User.getCollectables().remove(SLOTS);
		KiwiGame.uiStage = null;
		PopupGroup.disposeOnFinish(false);
		UiTestSkin.uninstall();
		GenericDbHelper.setConnectionSource(GenericDbHelper.DbType.GAME_DB, null);
	}

	private InventoryBuyPopup open() {
		InventoryBuyPopup.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.INVENTORY_BUY_SLOT, UiText.INVENTORY_BUY_POPUP_TITLE, "slot_refill_new", null);
		return (InventoryBuyPopup) PopupGroup.getInstance().findPopUp(WidgetId.INVENTORY_BUY_POPUP);
	}

	@Test
	public void enoughGoldBuysTheSlots() {
		User.initializeResource(DbResource.Resource.GOLD, 35);

		open().click(WidgetId.REFILL_OPTION_BUTTON_TWO);

		assertEquals(0, User.getResourceCount(DbResource.Resource.GOLD));
		assertEquals(12, User.getCollectableCount(SLOTS));
		assertNull(PopupGroup.getInstance().findPopUp(WidgetId.JAM_POPUP));
	}

	@Test
	public void tooLittleGoldSpendsNothingAndOffersGold() {
		User.initializeResource(DbResource.Resource.GOLD, 34);

		open().click(WidgetId.REFILL_OPTION_BUTTON_TWO);

		assertEquals(34, User.getResourceCount(DbResource.Resource.GOLD));
		assertEquals(2, User.getCollectableCount(SLOTS));
		assertTrue(PopupGroup.getInstance().findPopUp(WidgetId.JAM_POPUP) instanceof JamPopup);
	}

	@Test
	public void aTapOnBuy5sFacePastItsCoinAndPriceLandsOnTheButton() throws Exception {
		Container buy = (Container) open().findActor(WidgetId.REFILL_OPTION_BUTTON_ONE.getName());
		// laid out at its size in the pack's row, as once its art is loaded
		FeatureTestGame.set(buy, "assetsLoaded", true);
		buy.setSize(buy.getPrefWidth(), buy.getPrefHeight());
		buy.validate();

		assertSame(buy, buy.hit(buy.getWidth() - 10, buy.getHeight() / 2, true));
	}
}
