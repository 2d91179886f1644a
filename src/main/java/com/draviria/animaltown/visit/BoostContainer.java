/*
 * A UI container that floats an arrow callout above a placeable actor. attach stores the actor and
 * builds the callout with that actor as its listener. It then positions the container over the
 * actor and adds it to the active mode group. A click boosts the actor only when the actor allows
 * it.
 */
package com.draviria.animaltown.visit;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;

public class BoostContainer extends Container implements IClickListener {

    protected PlaceableActor associatedPlaceableActor;
public Container calloutContainer;

    public BoostContainer(){
        setName(WidgetId.BOOST_CONTAINER.getName());
    }

    @Override
    public void click(IWidgetId widgetId) {
        // associatedPlaceableActor is null until attach runs, so attach must come before any
        // click.
        if (associatedPlaceableActor.canBoost())
            associatedPlaceableActor.boost();
    }
    public void attach(PlaceableActor associatedActor) {
    	this.associatedPlaceableActor = associatedActor;
        	
        associatedPlaceableActor = associatedActor;
        calloutContainer = new Container(UiAsset.ARROW, WidgetId.BOOST);
		calloutContainer.setTouchable(Touchable.enabled);
		calloutContainer.setListener(associatedActor);
			calloutContainer.addListener(calloutContainer.getListener());
		
        add(calloutContainer);
        // This centres the container horizontally by offsetting half of (width − 100). For
        // example, x 200 and width 300 give 300.
        float x = associatedActor.getX() + (associatedActor.getWidth() - 100)/2;

        float maxHeight = Config.CONTAINER_ATTACH_MAX_HEIGHT;
        // The vertical offset is the actor's height capped at CONTAINER_ATTACH_MAX_HEIGHT. For
        // example, a height of 250 with a cap of 150 places the container at y + 150.
        float y = associatedActor.getY() + (associatedActor.getHeight() > maxHeight ? maxHeight : associatedActor.getHeight());

        setX(x);
        setY(y);

        KiwiGame.gameStage.activeModeGroup.addActor(this);
    }

	@Override
    protected boolean handleTouchDrag() {
        return false;
    }
	
	
}
