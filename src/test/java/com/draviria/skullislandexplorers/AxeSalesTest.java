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
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.animaltown.ui.sale.AssetAxeSalePopup;

/**
 * The machete sales read an asset's price in machetes from its property alternate_cost_axe: the asset sale offers
 * the assets so priced, and the helper sale's bear has its price (the query matched only a property named
 * alternate_cost itself, which names no resource, so no asset had a price in machetes).
 */
@RunWith(RobolectricTestRunner.class)
public class AxeSalesTest {

	@Test
	public void assetsPricedInMachetesAreOffered() throws Exception {
		GameHost host = new GameHost();
		assertTrue(host.game.bootInitializeGame(false));
		DbManager.get(DbType.GAME_DB).getHelper(host.game, AxeSalesTest.class);
		try {
			List<String> offered = new ArrayList<String>();
			for (Asset asset : AssetAxeSalePopup.fetchAvailableAssets(0, 10)) {
				offered.add(asset.id);
			}
			assertEquals(List.of("bench"), offered);
			assertEquals(5, AssetHelper.getAsset("bench").getAlternateCost(DbResource.Resource.AXE));
			assertEquals(20, AssetHelper.getAsset("bear").getAlternateCost(DbResource.Resource.AXE));
		} finally {
			DbManager.get(DbType.GAME_DB).releaseHelper(AxeSalesTest.class);
		}
	}
}
