package com.draviria.skullislandexplorers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.util.ExchangePriceFactory;

/**
 * What the market, the resource shop, the inventory, selling and the land read from the shipped
 * static database, read through the game's own lookups.
 */
@RunWith(RobolectricTestRunner.class)
public class ShippedMarketDataTest extends ShippedGameDatabase {

	@After
	public void tearDown() {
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
	public void theInventoryHasFreeSlotsAndSellsMoreForGold() {
		List<Plan> packs = AssetHelper.getPlansWithName("slot_refill_new");
		// the inventory reads the first one's cost, its buy popup three
		assertTrue(packs.size() >= 3);
		for (Plan pack : packs) {
			assertTrue(pack.getCostGold() > 0);
			assertTrue(pack.getPlanItems().get(0).isVerified());
			assertTrue(pack.getPlanItems().get(0).getQuantity() > 0);
		}
		assertTrue(Integer.parseInt(AssetHelper.getGameParameter(GameParameter.GameParam.INITIAL_FREE_INVENTORY_SLOT.getKey()).value) > 0);
	}

	@Test
	public void anAssetSellsForSellPercentageOfItsCost() {
		// a tent costs 100 silver; sell_percentage is 50
		assertEquals(50, AssetHelper.getAsset("tent").getResaleVaule());
	}

	@Test
	public void anAssetLeavesTheTownOnceTheGeneratorsWereAskedFor() {
		// as the trade intro asks at the start
		UserAsset.getUserAssetForCategory(AssetCategory.getCategory(Config.AssetCategoryName.GENERATORS));
		UserAsset tent = new UserAsset(1, AssetHelper.getAsset("tent").getLastState(), 2, 24);
		tent.remove();
		assertFalse(UserAsset.getUserAssetForCategory(tent.getAsset().getAssetCategory()).contains(tent));
	}

	@Test
	public void theMarketHasTheSpecialsCategoryThatTheTradeIntroOpens() {
		// TradeIntroPopup's GO TO MARKET opens the specials category, whose pane the market makes for its categories
		assertTrue(AssetHelper.getAllAssetCategoriesForMarket().contains(AssetCategory.getCategory(Config.AssetCategoryName.SPECIALS)));
	}

	@Test
	public void aBorderExpandsAfterItsPaidExploreActivity() {
		List<AssetState> borders = new ArrayList<AssetState>(AssetHelper.getAssetStateForFirstBorder());
		assertFalse(borders.isEmpty());
		// the new borders around grown land
		List<Asset> thickets = AssetHelper.getBorderAssetsWithoutPairing();
		assertFalse(thickets.isEmpty());
		for (Asset thicket : thickets)
			borders.add(thicket.getLastState());
		User.initializeResource(Resource.SILVER, 0);
		for (AssetState border : borders) {
			UserAsset userAsset = new UserAsset(1, border, 0, 22);
			assertTrue(userAsset.canTransition());
			assertFalse(userAsset.getNextActivity().isAuto());
			assertTrue(border.getActivityDuration() > 0);
			// the land grows when the activity leads to no next state
			assertNull(border.getNextAssetState());
			assertEquals(Resource.SILVER, border.getAsset().getLackingResource());
		}
	}
}
