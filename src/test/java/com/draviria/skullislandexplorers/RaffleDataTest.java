package com.draviria.skullislandexplorers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.db.DbManager;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.animaltown.feature.raffle.RaffleModel;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.util.Utility;

/** The shipped raffle, turned on as the sale system does: its round offers shipped assets for tickets bought with gold. */
@RunWith(RobolectricTestRunner.class)
public class RaffleDataTest {

	@Test
	public void theRaffleRoundOffersAssetsForTicketsBoughtWithGold() throws Exception {
		GameHost host = new GameHost();
		assertTrue(host.game.bootInitializeGame(false));
		DbManager.get(DbType.GAME_DB).getHelper(host.game, RaffleDataTest.class);
		try {
			for (FeaturesAndSale sale : AssetHelper.getValidFeaturesAndSale()) {
				SaleSystem.setFeatureClassProperties(sale, sale.getSpecialTime("startTime"), sale.getSpecialTime("endTime"));
			}
			assertTrue(SaleSystem.FeatureClass.raffle_mini_game.isFeatureOn());
			RaffleModel raffle = new RaffleModel();
			assertFalse(raffle.getRaffleAssetsData().isEmpty());
			for (String asset : raffle.getRaffleAssetsData().keySet()) {
				assertTrue(AssetHelper.getAsset(asset).isVerified());
			}
			assertEquals(2, raffle.getPlans().size());
			assertEquals(DbResource.Resource.GOLD, raffle.getCostResource());
			long roundLeft = raffle.getCurrentRaffleSubTypeEndTime() - Utility.getCurrentEpochTimeOnServer();
			assertTrue(roundLeft > 0 && roundLeft <= 120);
		} finally {
			DbManager.get(DbType.GAME_DB).releaseHelper(RaffleDataTest.class);
		}
	}
}
