/*
 * Wraps a Group in the container's only table cell, so actors can be placed at free coordinates
 * over it. add(actor, x, y) puts the actor into that group at the given position and returns the
 * group's cell. That cell is index 0 because every constructor adds the group first.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.core.ui.basic.Container;

public class OverlayContainer extends Container {

	private Group group = new Group();
	
	public OverlayContainer (){
		super();
		addGroup();
	}
	
	public OverlayContainer(int width, int height) {
		super(width,height);
		addGroup();
	}
	
	public OverlayContainer(UiAsset asset, WidgetId widgetId) {
		super(asset, widgetId);
		addGroup();
	}
	
	private void addGroup(){
		add(group).expand().fill();
	}
	
	public Cell add(Actor actor, float x, float y) {
		group.addActor(actor);
		actor.setX(x);
		actor.setY(y);
		return getCells().get(0);
	}

}
