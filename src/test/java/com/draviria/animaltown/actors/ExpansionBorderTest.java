/*
 * Checks BorderActor.TileGroup on a small tile grid: which 2x2 group a tapped tile belongs to, and
 * when that group may expand. Setup moves the grid origin gameAreaStartX/Y to 1 and builds tiles
 * just past Config.FINAL_BORDER_START_ISOY. Both statics and the tiles are put back afterwards. A
 * tile becomes a border by being locked with an allocated BorderActor.
 */
package com.draviria.animaltown.actors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Which borders an expansion may take: a 2x2 group of first-border tiles snapped to the grid that
 * starts at BorderActor.gameAreaStartX/Y.
 */
public class ExpansionBorderTest {
	private static final int ROW = Config.FINAL_BORDER_START_ISOY + 3; // odd, like gameAreaStartY

	/**
	 * The game's grid origin, saved so that tearDown can restore it.
	 */
	private int startX, startY;

	@Before
	public void setUp() throws Exception {
		startX = BorderActor.gameAreaStartX;
		startY = BorderActor.gameAreaStartY;
		BorderActor.gameAreaStartX = 1;
		BorderActor.gameAreaStartY = 1;
		WorldTiles.create(0, 9, Config.FINAL_BORDER_START_ISOY + 1, Config.FINAL_BORDER_START_ISOY + 9);
	}

	@After
	public void tearDown() throws Exception {
		BorderActor.gameAreaStartX = startX;
		BorderActor.gameAreaStartY = startY;
		WorldTiles.restore();
	}

	/**
	 * The actor is allocated without its constructor; locking the tile with it is all that marks
	 * the tile as a first border.
	 */
	private static void border(int x, int y) throws Exception {
		WorldTiles.tile(x, y).lock(WorldTiles.allocate(BorderActor.class));
	}

	@Test
	public void aTappedTileStandsForTheGroupOnTheGrid() throws Exception {
		// With the origin at 1, groups start at odd x and, with ROW odd, at ROW, so (4, ROW + 1)
		// snaps to the base (3, ROW).
		BorderActor.TileGroup group = new BorderActor.TileGroup(WorldTiles.tile(4, ROW + 1));
		assertEquals(WorldTiles.tile(3, ROW), group.basePrimaryTile);
		// Members 1 to 3 follow the base down its column, then down the next column.
		assertEquals(WorldTiles.tile(3, ROW + 1), group.members.get(1));
		assertEquals(WorldTiles.tile(4, ROW), group.members.get(2));
		assertEquals(WorldTiles.tile(4, ROW + 1), group.members.get(3));
	}

	@Test
	public void aGroupNeedsTwoFirstBordersToExpand() throws Exception {
		// One border among the group's four tiles is not enough; a second one makes the group
		// expandable.
		border(3, ROW);
		assertFalse(new BorderActor.TileGroup(WorldTiles.tile(3, ROW)).isExpandable());
		border(4, ROW);
		assertTrue(new BorderActor.TileGroup(WorldTiles.tile(3, ROW)).isExpandable());
	}

	@Test
	public void aGroupBesideAFullBorderBlockIsRefusedOnlyWhenItTouchesSecondBorders() throws Exception {
		border(3, ROW);
		border(4, ROW);
		// Fills the 2x2 block at x 3 to 4 and rows ROW + 2 to ROW + 3, giving the group four
		// borders in a row as neighbours.
		for (int x = 3; x <= 4; x++)
			for (int y = ROW + 2; y <= ROW + 3; y++)
				border(x, y);
		assertTrue(new BorderActor.TileGroup(WorldTiles.tile(3, ROW)).hasFourConsecutiveBorderAsNeighbours());
		assertTrue(new BorderActor.TileGroup(WorldTiles.tile(3, ROW)).isExpandable());

		// A SecondBorderActor on the group's own tile (3, ROW + 1) makes the same group refused.
		WorldTiles.tile(3, ROW + 1).lock(WorldTiles.allocate(SecondBorderActor.class));
		assertFalse(new BorderActor.TileGroup(WorldTiles.tile(3, ROW)).isExpandable());
	}
}
