package com.draviria.animaltown.actors;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.feature.FeatureTestGame;
import com.draviria.core.actors.CombatPlaceableActor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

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

	@Before
	public void setUp() throws Exception {
		// no tiles: only the 128 by 64 tile size and a Gdx.app that takes TiledAsset's posts
		WorldTiles.create(0, 0, 0, 0);
	}

	@After
	public void tearDown() throws Exception {
		WorldTiles.restore();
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
		assertEquals(new Vector2(10, 20), FeatureTestGame.get(actor, "defaultBodyTileBasedPosition"));
		assertEquals(new Vector2(30, 40), FeatureTestGame.get(actor, "defaultBodyActorBasedPosition"));
	}
}
