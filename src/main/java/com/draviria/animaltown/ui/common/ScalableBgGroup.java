/*
 * Groups a background image drawn at a given scale with a Container sized to that scaled
 * background and added above it; getContainer returns the Container for holding content.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.ui.basic.Container;

public class ScalableBgGroup extends Group {
	private TextureAssetImage backGround;
	private Container container;
	
	public ScalableBgGroup(UiAsset bgImage, WidgetId id, float scaleX, float scaleY) {
		setName(id.getName());
		
        backGround = new TextureAssetImage(bgImage);
		addActor(backGround);
        backGround.setScaleX(scaleX);
        backGround.setScaleY(scaleY);
        // The size follows the scaled image: a 100x40 background at scales 1.5 and 2 gives 150x80.
        // The container's int cast drops any fraction.
        setWidth(backGround.getWidth() * scaleX);
        setHeight(backGround.getHeight() * scaleY);
        
        container = new Container((int)getWidth(), (int)getHeight());
        addActor(container);
        
	}
	
	public Container getContainer() {
		return container;
	}
}
