package com.draviria.animaltown.actors;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * The layer of the game stage that holds the flying actors (birds and the sale balloon); it is
 * on the stage only in the player's own default village.
 */
public class BirdGroup extends Group {
	public BirdGroup() {
		setName("BIRD_GROUP");
	}
}
