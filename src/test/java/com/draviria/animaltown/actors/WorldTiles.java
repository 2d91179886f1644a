package com.draviria.animaltown.actors;

import com.draviria.animaltown.FluidStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.groups.TileGroup;
import com.draviria.core.stages.CoreFluidStage;
import com.draviria.core.utility.IMainGame;
import com.draviria.core.utility.Utility;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

/**
 * A world map of real TileActors for tests, without libGDX natives: the game stage is allocated
 * without its constructor (a Stage needs a camera, whose matrices are native) and holds only the
 * tile group; the core reaches it through a main game that answers getFluidStage and nothing else.
 */
final class WorldTiles {
	private WorldTiles() {
	}

	/**
	 * Tiles at isoX in [x0, x1), isoY in [y0, y1), made as the game makes them: rows up to
	 * Config.FINAL_BORDER_START_ISOY are water, rows past it land.
	 */
	static TileGroup create(int x0, int x1, int y0, int y1) throws Exception {
		final FluidStage stage = allocate(FluidStage.class);
		stage.baseTileGroup = new TileGroup();
		KiwiGame.gameStage = stage;
		IMainGame game = (IMainGame) Proxy.newProxyInstance(IMainGame.class.getClassLoader(), new Class<?>[] { IMainGame.class },
				(proxy, method, args) -> method.getName().equals("getFluidStage") ? (CoreFluidStage) stage : null);
		Utility.setMainGame(game, RelativePosition.BOTTOM);
		stage.baseTileGroup.tileCreator = (i, j, type) -> new TileActor(i, j, type);
		for (int x = x0; x < x1; x++)
			for (int y = y0; y < y1; y++)
				TileActor.getTileActorAt(x, y, true);
		return stage.baseTileGroup;
	}

	/** An actor standing in a tile's placedActor, made without its asset-loading constructor. */
	@SuppressWarnings("unchecked")
	static <T> T allocate(Class<T> type) throws Exception {
		Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		f.setAccessible(true);
		Object unsafe = f.get(null);
		return (T) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, type);
	}

	static TileActor tile(int x, int y) {
		return (TileActor) CoreTileActor.getTileActorAt(x, y);
	}
}
