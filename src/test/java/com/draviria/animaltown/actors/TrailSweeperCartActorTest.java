package com.draviria.animaltown.actors;

import org.junit.Test;

import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TextureAsset;

/** The trail sweeper's cart is built as Asset.place builds every placed actor: by the constructor that takes the state's textures. */
public class TrailSweeperCartActorTest {
	@Test
	public void cartHasTheConstructorThatPlacingCalls() throws Exception {
		TrailSweeperCartActor.class.getConstructor(String.class, TextureAsset.class, TextureAsset.class, UserAsset.class, TileActor.class, Boolean.TYPE);
	}
}
