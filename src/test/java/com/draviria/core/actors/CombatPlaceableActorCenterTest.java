package com.draviria.core.actors;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.feature.FeatureTestGame;
import com.draviria.core.assets.TiledAsset;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

/** The centers of a combat placeable, which are worked out from its default body positions; off libGDX's natives. */
public class CombatPlaceableActorCenterTest {

	/** A 2 by 2 placeable aligned to the top of its image, not yet on a tile. */
	static class TopAlignedActor extends CombatPlaceableActor {
		TopAlignedActor() {
			super(null, null, null, false);
		}

		@Override
		public int getAlignment() {
			return Align.top;
		}

		@Override
		public int getTilesX() {
			return 2;
		}

		@Override
		public int getTilesY() {
			return 2;
		}

		@Override
		public void beforePlace() {
		}

		@Override
		public void tap(float x, float y, int count) {
		}
	}

	private Application app;
	private Object tileWidth, tileHeight;

	@Before
	public void setUp() throws Exception {
		app = Gdx.app;
		// TiledAsset posts work to the render thread as it loads: here nothing renders.
		Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[] { Application.class },
				(proxy, method, args) -> null);
		tileWidth = tileSize("tileWidth", 128);
		tileHeight = tileSize("tileHeight", 64);
	}

	@After
	public void tearDown() throws Exception {
		tileSize("tileWidth", tileWidth);
		tileSize("tileHeight", tileHeight);
		Gdx.app = app;
	}

	/** The tile size is read from the base tile's texture, which needs GL: give it here. */
	private static Object tileSize(String name, Object value) throws Exception {
		Field f = TiledAsset.class.getDeclaredField(name);
		f.setAccessible(true);
		Object old = f.get(null);
		f.set(null, value);
		return old;
	}

	@Test
	public void askingForTheCentersAgainGivesTheSameCentersAndLeavesTheBodyPositions() throws Exception {
		// made without its constructor, which loads the actor's art
		TopAlignedActor actor = FeatureTestGame.withoutLayout(TopAlignedActor.class);
		FeatureTestGame.set(actor, "defaultBodyTileBasedPosition", new Vector2(10, 20));
		FeatureTestGame.set(actor, "defaultBodyActorBasedPosition", new Vector2(30, 40));

		for (int i = 0; i < 2; i++) {
			assertEquals(new Vector2(10 + 128, 20 + 64), actor.getTileCenter());
			assertEquals(new Vector2(30 + 128, 40 + 64), actor.getCenter());
		}
		assertEquals(new Vector2(10, 20), actor.getDefaultBodyTileBasedPosition());
		assertEquals(new Vector2(30, 40), actor.getDefaultBodyActorBasedPosition());
	}
}
