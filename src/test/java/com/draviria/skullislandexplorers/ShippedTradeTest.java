package com.draviria.skullislandexplorers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.Config.ActivityName;
import com.draviria.animaltown.actors.TileActor.TileType;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;

/** The trading post, read from the shipped database as the game reads it. */
@RunWith(RobolectricTestRunner.class)
public class ShippedTradeTest extends ShippedGameDatabase {

	@Test
	public void theTradingPostIsACitizenProducerOnTheCoastWhoseShipItProduces() {
		Asset post = AssetHelper.getAsset("ship_trade");
		// Asset.place makes a TradeActor only of a citizen producer; the trade intro wants a generators asset
		assertTrue(post.isCitizenProducerAsset());
		assertTrue(post.isTraderAsset());
		assertEquals(TileType.COAST, post.getTileType());
		assertTrue(post.getStateFromActivity(ActivityName.ZCONTRACT) != null);
		assertTrue(post.getStateFromActivity(ActivityName.POSTCONTRACT) != null);
		Citizen ship = Citizen.getCitizen(post);
		assertEquals("ship", ship.id);
		assertEquals(post, ship.getProducerAsset(DbType.GAME_DB));
	}
}
