package com.draviria.skullislandexplorers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.db.DbManager;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.animaltown.ui.Shop;
import com.draviria.util.ExchangePriceFactory;

/**
 * What the resource shop and the inventory read from the shipped static database, read through the
 * game's own lookups.
 */
@RunWith(RobolectricTestRunner.class)
public class ShippedMarketDataTest {

	@Before
	public void setUp() throws Exception {
		GameHost host = new GameHost();
		assertTrue(host.game.bootInitializeGame(false));
		DbManager.get(DbType.GAME_DB).getHelper(host.game, ShippedMarketDataTest.class);
	}

	@After
	public void tearDown() {
		DbManager.get(DbType.GAME_DB).releaseHelper(ShippedMarketDataTest.class);
		ExchangePriceFactory.disposeOnFinish();
	}

	@Test
	public void eachResourceShopTabSellsItsPacksCheapestFirstAtALocalPrice() {
		for (Resource resource : new Resource[] {Resource.SILVER, Resource.GOLD, Resource.CHEER, Resource.AXE, Resource.ENERGY}) {
			List<Plan> packs = Shop.removeDisabledPlansViaDisplayOrder(Shop.getExclusivePlanList(resource.getPlanName()));
			assertFalse(resource.name(), packs.isEmpty());
			// the tab's "earn" tile and the offer popup show the cheapest pack
			assertEquals(packs.get(0), AssetHelper.getMinimumBundle(resource.getPlanName()));
			for (Plan pack : packs) {
				PlanItem item = pack.getPlanItems().get(0);
				assertTrue(item.isVerified());
				assertEquals(resource, item.getDBResource().getResource());
				assertTrue(pack.productIdentificationNumber != null && item.getQuantity() > 0);
				pack.getFormattedOriginalCost();
				assertTrue(pack.toString(), ExchangePriceFactory.isPriceAvailableForCountry((float) pack.getOriginalCost()));
			}
		}
	}

	@Test
	public void theInventorysSlotPacksCostGold() {
		List<Plan> packs = AssetHelper.getPlansWithName("slot_refill_new");
		// the inventory reads the first one's cost, its buy popup three
		assertTrue(packs.size() >= 3);
		for (Plan pack : packs) {
			assertTrue(pack.getCostGold() > 0);
			assertTrue(pack.getPlanItems().get(0).isVerified());
			assertTrue(pack.getPlanItems().get(0).getQuantity() > 0);
		}
	}
}
