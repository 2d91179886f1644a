/*
 * Checks TileActor.isAvailable for footprints on a grid that begins a few rows before
 * Config.FINAL_BORDER_START_ISOY, so it holds water, coast-edge and land rows. It also checks that
 * DraggableActor.afterLoadAsset pans the game stage to a building being bought. Tiles come from
 * WorldTiles and are restored after each test. A tile is occupied by locking it with an actor
 * allocated without its constructor.
 */
package com.draviria.animaltown.actors;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.FluidStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.TileActor.TileType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Placing and moving an asset on the world's tiles, and the pan to a building being put down. */
public class TilePlacementTest {
	/**
	 * Two rows past the final border start, where the tiles are land.
	 */
	private static final int LAND_ROW = Config.FINAL_BORDER_START_ISOY + 2;

	@Before
	public void setUp() throws Exception {
		WorldTiles.create(0, 8, Config.FINAL_BORDER_START_ISOY - 3, Config.FINAL_BORDER_START_ISOY + 8);
	}

	@After
	public void tearDown() throws Exception {
		WorldTiles.restore();
	}

	@Test
	public void aFootprintNeedsEveryTileFreeSaveThoseOfTheAssetBeingMoved() throws Exception {
		TileActor base = WorldTiles.tile(2, LAND_ROW);
		assertTrue(base.isAvailable(2, 3, TileType.LAND));

		PlaceableActor other = WorldTiles.allocate(PlaceableActor.class);
		// A 2 by 3 footprint from (2, LAND_ROW) covers x 2 to 3 and rows LAND_ROW to LAND_ROW + 2,
		// so this lock falls inside it.
		WorldTiles.tile(3, LAND_ROW + 2).lock(other);
		assertFalse(base.isAvailable(2, 3, TileType.LAND));
		// the asset standing there may move within its own tiles
		assertTrue(base.isAvailable(other, 2, 3, TileType.LAND));
		// An unrelated actor gets no exemption; only the actor that holds the lock does.
		assertFalse(base.isAvailable(WorldTiles.allocate(PlaceableActor.class), 2, 3, TileType.LAND));

		WorldTiles.tile(3, LAND_ROW + 2).unlock();
		assertTrue(base.isAvailable(2, 3, TileType.LAND));
	}

	@Test
	public void aFootprintRunningOffTheMapIsRefused() {
		// From x 7 a footprint 2 wide runs past the grid's last column, while from x 6 it still
		// fits.
		assertFalse(WorldTiles.tile(7, LAND_ROW).isAvailable(2, 1, TileType.LAND));
		assertTrue(WorldTiles.tile(6, LAND_ROW).isAvailable(2, 1, TileType.LAND));
	}

	@Test
	public void landAndWaterAssetsKeepToTheirOwnTiles() {
		// Two rows before the final border start is water.
		TileActor water = WorldTiles.tile(1, Config.FINAL_BORDER_START_ISOY - 2);
		TileActor land = WorldTiles.tile(1, LAND_ROW);
		assertTrue(water.isAvailable(1, 1, TileType.WATER));
		assertFalse(water.isAvailable(1, 1, TileType.LAND));
		assertFalse(land.isAvailable(1, 1, TileType.WATER));
	}

	@Test
	public void aCoastAssetLandsOnlyWithItsLastRowOnTheFinalBorderRow() {
		int border = Config.FINAL_BORDER_START_ISOY;
		// A 1 by 2 coast footprint from border - 1 ends on the final border row, but from border -
		// 2 it ends one row short.
		assertTrue(WorldTiles.tile(1, border - 1).isAvailable(1, 2, TileType.COAST));
		assertFalse(WorldTiles.tile(1, border - 2).isAvailable(1, 2, TileType.COAST));
		// Similarity runs one way here: COAST matches WATER, but LAND does not match COAST.
		assertTrue(TileType.COAST.areSimilar(TileType.WATER));
		assertFalse(TileType.LAND.areSimilar(TileType.COAST));
	}

	/** The game stage, made without its constructor, noting the actor it pans to. */
	static class PanningStage extends FluidStage {
		/**
		 * The actor last passed to panToActor, or null if there was none.
		 */
		Actor pannedTo;

		PanningStage() {
			super(0, 0, false, null);
		}

		@Override
		public void panToActor(Actor actor, float duration) {
			pannedTo = actor;
		}
	}

	@Test
	public void aBuildingBeingPutDownIsPannedToOnceItsArtIsLoaded() throws Exception {
		PanningStage stage = WorldTiles.allocate(PanningStage.class);
		DraggableActor bought = WorldTiles.allocate(DraggableActor.class);
		// The state of a purchase in progress: purchase mode on, with the bought actor selected on
		// the stage that afterLoadAsset reaches through KiwiGame.gameStage.
		stage.purchaseMode = true;
		stage.contextSelectedActor = bought;
		KiwiGame.gameStage = stage;
		bought.afterLoadAsset();
		assertSame(bought, stage.pannedTo);
	}
}
