package com.draviria.animaltown.actors;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.FluidStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.assets.TiledAsset;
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
		Application app = Gdx.app;
		// Assets asked for off the render thread are posted to it: here nothing renders.
		Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[] { Application.class },
				(proxy, method, args) -> null);
		saved = new Object[] { app, getStatic(TiledAsset.class, "tileWidth"), getStatic(TiledAsset.class, "tileHeight"),
				KiwiGame.gameStage, getStatic(Utility.class, "mainGame") };
		// The tile size is read from the base tile's texture, which needs GL: give it the size here.
		setStatic(TiledAsset.class, "tileWidth", 128);
		setStatic(TiledAsset.class, "tileHeight", 64);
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

	/** Puts back what create changed, for the tests that run after in the same JVM. */
	static void restore() throws Exception {
		Gdx.app = (Application) saved[0];
		setStatic(TiledAsset.class, "tileWidth", saved[1]);
		setStatic(TiledAsset.class, "tileHeight", saved[2]);
		KiwiGame.gameStage = (FluidStage) saved[3];
		setStatic(Utility.class, "mainGame", saved[4]);
	}

	private static Object[] saved;

	private static Object getStatic(Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	/** An actor standing in a tile's placedActor, made without its asset-loading constructor. */
	@SuppressWarnings("unchecked")
	static <T> T allocate(Class<T> type) throws Exception {
		Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		f.setAccessible(true);
		Object unsafe = f.get(null);
		return (T) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, type);
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	static TileActor tile(int x, int y) {
		return (TileActor) CoreTileActor.getTileActorAt(x, y);
	}
}
