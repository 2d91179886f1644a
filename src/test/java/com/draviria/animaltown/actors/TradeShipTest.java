package com.draviria.animaltown.actors;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.TileActor.TileType;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.utility.PathFinder;

/** The trading post and its ship: built as the game builds them, and the ship's way out to sea and back. */
public class TradeShipTest {

	@After
	public void tearDown() throws Exception {
		Config.USE_USER_EXPANSION = false;
		WorldTiles.restore();
	}

	@Test
	public void theTradingPostAndItsShipHaveTheConstructorsTheGameBuildsThemBy() throws Exception {
		// Asset.place builds a placed actor from the state's textures, Citizen.initialize a citizen from its sprites
		TradeActor.class.getConstructor(String.class, TextureAsset.class, TextureAsset.class, UserAsset.class, TileActor.class, Boolean.TYPE);
		ShipActor.class.getConstructor(Citizen.class, TextureAsset.class, SpriteAsset.class, TileActor.class, CitizenProducerActor.class, boolean.class);
	}

	@Test
	public void theShipOfATradingPostOnTheCoastSailsToTheMapsStartRowAndBack() throws Exception {
		int coast = Config.FINAL_BORDER_START_ISOY;
		// the island of user expansions: land rows past the coast between its corners 0,21 and 12,33
		WorldTiles.create(0, 13, coast + 1, coast + 14);
		UserAssetRenderer renderer = UserAssetRenderer.getInstance();
		renderer.updateMinMaxPosition(0, coast + 1);
		renderer.updateMinMaxPosition(12, coast + 13);
		Config.USE_USER_EXPANSION = true;
		Method sea = UserAssetRenderer.class.getDeclaredMethod("placeStaticBackGround");
		sea.setAccessible(true);
		sea.invoke(renderer);

		// the trading post stands with its last row on the coast; its ship's home is one tile out to sea
		// (ShipActor.getParentAssociatedBaseTile), its destination the map's start row in its column
		assertTrue(WorldTiles.tile(5, coast - 1).isAvailable(2, 2, TileType.COAST));
		TileActor home = WorldTiles.tile(6, coast - 2);
		TileActor destination = WorldTiles.tile(6, CoreConfig.mapStartY);
		assertSails(home, destination);
		assertSails(destination, home);

		// out of view (the town's culling, or a hop's tile) a citizen stops acting (CitizenActor.act): the ship may not
		ShipActor ship = WorldTiles.allocate(ShipActor.class);
		ship.setViewportVisible(false);
		assertTrue(ship.isViewportVisible());
	}

	private static void assertSails(TileActor from, TileActor to) throws Exception {
		PathFinder path = PathFinder.findPath(null, from, to, null, false);
		for (int i = 0; i < 500 && !path.isPathFound() && !path.isPathFailed(); i++)
			Thread.sleep(10);
		assertTrue(from + " to " + to, path.isPathFound());
	}
}
