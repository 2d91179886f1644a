/*
 * Before each test, turns on every valid shipped feature and sale with its own start and end
 * times, after the superclass has opened the game database. The tests then check what the seed
 * sales, the raffle, the mystery boxes and the machete sale read from those rows. Each test
 * asserts exact ids, counts or prices, so a change to the shipped rows shows up here as a failure.
 */
package com.draviria.skullislandexplorers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureMetaData;
import com.draviria.animaltown.db.FeaturedAsset;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.mysterybox.MysteryBoxConfig;
import com.draviria.animaltown.feature.mysterybox.MysteryBoxTicket;
import com.draviria.animaltown.feature.raffle.RaffleModel;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.SilverSeedSalePopup;
import com.draviria.animaltown.ui.sale.AssetAxeSalePopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

/** The shipped sales and features of the seeds, the raffle, the mystery box and the machete sales, turned on as the sale system does. */
@RunWith(RobolectricTestRunner.class)
public class ShippedSalesDataTest extends ShippedGameDatabase {

	@Before
	public void setUp() throws Exception {
		// Runs after the superclass's @Before, which JUnit 4 orders first, so the database is
		// already open when the feature rows are read.
		for (FeaturesAndSale sale : AssetHelper.getValidFeaturesAndSale()) {
			SaleSystem.setFeatureClassProperties(sale, sale.getSpecialTime("startTime"), sale.getSpecialTime("endTime"));
		}
	}

	@Test
	public void theSeedSalesOfferTheirCropsInTheFeaturedCategory() {
		// An initial level of 2 is stored under the silver seed popup's key before the sale checks
		// run.
		User.setPreference(SilverSeedSalePopup.SILVER_SEED_EVENT_USER_INITIAL_LEVEL, 2);
		assertTrue(SaleSystem.isGoldenSeedSaleOn() && SaleSystem.isSilverSeedSaleOn());
		List<String> offered = new ArrayList<String>();
		for (Asset seed : AssetHelper.getFeaturedAssets(new ArrayList<FeaturedAsset>(), 1, 10)) {
			assertTrue(seed.isVerified());
			offered.add(seed.id);
		}
		// The order matters: the featured list must hold exactly the golden seed followed by the
		// silver seed.
		assertEquals(List.of("sw_golden_seed_blue_tajiri", "wt_silver_seed_pumpkin"), offered);
	}

	@Test
	public void theRaffleRoundOffersAssetsForTicketsBoughtWithGold() {
		assertTrue(SaleSystem.FeatureClass.raffle_mini_game.isFeatureOn());
		RaffleModel raffle = new RaffleModel();
		assertFalse(raffle.getRaffleAssetsData().isEmpty());
		for (String asset : raffle.getRaffleAssetsData().keySet()) {
			assertTrue(AssetHelper.getAsset(asset).isVerified());
		}
		assertEquals(2, raffle.getPlans().size());
		assertEquals(DbResource.Resource.GOLD, raffle.getCostResource());
		long roundLeft = raffle.getCurrentRaffleSubTypeEndTime() - Utility.getCurrentEpochTimeOnServer();
		// The current raffle round must end within two minutes of the server clock, that is 0 <
		// roundLeft <= 120 seconds.
		assertTrue(roundLeft > 0 && roundLeft <= 120);
	}

	@Test
	public void eachMysteryBoxIsBoughtWithAResourceAndOpensToAReward() {
		// The pipe is escaped because String.split takes a regex, in which a bare | would match
		// the empty string; the value must have four pipe-separated entries.
		assertEquals(4, PopupDefinition.queryByName(WidgetId.MYSTERY_BOX_INTRO_POPUP.getName()).announcerImage.split("\\|").length);
		List<FeatureMetaData> boxes = AssetHelper.getFeatureMetaData(MysteryBoxConfig.featureAndSaleName, 1);
		assertEquals(2, boxes.size());
		for (FeatureMetaData box : boxes) {
			MysteryBoxTicket ticket = new MysteryBoxTicket(box);
			assertTrue(ticket.getPlan().isVerified());
			assertNotNull(ticket.getPlan().getCostResource());
			// Each box's reward must carry the box's own sub type as its feature type.
			assertEquals(box.featureSubType, ticket.getReward().featureType);
		}
	}

	/**
	 * The machete sales read an asset's price in machetes from its property alternate_cost_axe (the query matched
	 * only a property named alternate_cost itself, which names no resource, so no asset had a price in machetes).
	 */
	@Test
	public void assetsPricedInMachetesAreOffered() {
		List<String> offered = new ArrayList<String>();
		for (Asset asset : AssetAxeSalePopup.fetchAvailableAssets(0, 10)) {
			offered.add(asset.id);
		}
		// Only bench is offered, even though bear also has a machete price of 20 below.
		assertEquals(List.of("bench"), offered);
		assertEquals(5, AssetHelper.getAsset("bench").getAlternateCost(DbResource.Resource.AXE));
		assertEquals(20, AssetHelper.getAsset("bear").getAlternateCost(DbResource.Resource.AXE));
	}
}
