/*
 * A scene2d Group that takes its name at construction.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.scenes.scene2d.Group;

public class CustomGroup extends Group {
	public CustomGroup(String name) {
		this.setName(name);
	}
}
