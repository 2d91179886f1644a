package com.draviria.skullislandexplorers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbManager;
import com.draviria.animaltown.db.FeaturedAsset;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.popups.SilverSeedSalePopup;
import com.draviria.animaltown.user.User;

/** The shipped seed sales, turned on as the sale system does: the market's featured category offers their crops. */
@RunWith(RobolectricTestRunner.class)
public class SeedSalesTest {

	@Test
	public void theSeedSalesOfferTheirCropsInTheFeaturedCategory() throws Exception {
		GameHost host = new GameHost();
		assertTrue(host.game.bootInitializeGame(false));
		DbManager.get(DbType.GAME_DB).getHelper(host.game, SeedSalesTest.class);
		try {
			User.setPreference(SilverSeedSalePopup.SILVER_SEED_EVENT_USER_INITIAL_LEVEL, 2);
			for (FeaturesAndSale sale : AssetHelper.getValidFeaturesAndSale()) {
				SaleSystem.setFeatureClassProperties(sale, sale.getSpecialTime("startTime"), sale.getSpecialTime("endTime"));
			}
			assertTrue(SaleSystem.isGoldenSeedSaleOn());
			assertTrue(SaleSystem.isSilverSeedSaleOn());
			List<String> offered = new ArrayList<String>();
			for (Asset seed : AssetHelper.getFeaturedAssets(new ArrayList<FeaturedAsset>(), 1, 10)) {
				assertTrue(seed.isVerified());
				offered.add(seed.id);
			}
			assertEquals(List.of("sw_golden_seed_blue_tajiri", "wt_silver_seed_pumpkin"), offered);
		} finally {
			DbManager.get(DbType.GAME_DB).releaseHelper(SeedSalesTest.class);
		}
	}
}
