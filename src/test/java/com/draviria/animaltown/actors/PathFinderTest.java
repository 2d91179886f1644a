package com.draviria.animaltown.actors;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.Config;
import com.draviria.core.utility.PathFinder;
import com.draviria.core.utility.PathFinder.PathFinderListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The path finder on the world's tiles: searches run one at a time on its own thread. */
public class PathFinderTest {
	private static final int LAND_ROW = Config.FINAL_BORDER_START_ISOY + 2;

	@Before
	public void setUp() throws Exception {
		WorldTiles.create(0, 8, Config.FINAL_BORDER_START_ISOY + 1, Config.FINAL_BORDER_START_ISOY + 8);
		PathFinder.resetFailedPaths();
	}

	@After
	public void tearDown() throws Exception {
		PathFinder.resetFailedPaths();
		WorldTiles.restore();
	}

	/** Runs one search and waits for its outcome. */
	private static PathFinder search(TileActor from, TileActor to, boolean straightLine) throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		PathFinder finder = PathFinder.findPath(null, from, to, new PathFinderListener() {
			@Override
			public void onPathFinderFailure(PathFinder finder) {
				done.countDown();
			}

			@Override
			public void onPathFinderSuccess(PathFinder finder) {
				done.countDown();
			}
		}, straightLine);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		return finder;
	}

	@Test
	public void aFailedStraightLineDoesNotFailTheSearchForAPath() throws Exception {
		TileActor from = WorldTiles.tile(1, LAND_ROW);
		TileActor to = WorldTiles.tile(4, LAND_ROW + 3);
		// not in one row or column: no straight line between them
		assertTrue(search(from, to, true).isPathFailed());

		PathFinder finder = search(from, to, false);
		assertTrue(finder.isPathFound());
		assertSame(to, finder.getFullPath().peek());
	}
}
