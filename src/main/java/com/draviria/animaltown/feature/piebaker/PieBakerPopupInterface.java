/*
 * Abstract base for the pie baker popup. It holds the per-second text and popup source as statics,
 * declares the boost hooks that the concrete popup implements, and builds the hidden rotating glow
 * layer.
 */
package com.draviria.animaltown.feature.piebaker;

import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.Container;

public abstract class PieBakerPopupInterface extends PopUp {
    PieBakerPopupInterface(UiAsset image, WidgetId widgetId) {
        super(image, widgetId);
    }

    PieBakerPopupInterface(int width, int height, WidgetId widgetId) {
        super(width, height, widgetId);
    }


    /**
     * Filled by PieBakerPopup.getPopupDef; it is null before that runs.
     */
    public static String piesPerSecondText;
    public static String popupSource;


    public static String getPiesPerSecondText() {
        return piesPerSecondText;
    }

    public abstract void addTempBoost(PieBakerActor.TempBoostType boostType);
    public abstract void restartEnergyBoostTimer(Long endTime);
    public abstract void restartCherryBoostTimer(Long endTime);


    /**
     * Creates a container of the given size inside rightContainer and centers a rotating image on
     * it. The container starts hidden, so the caller must make it visible.
     */
    public static Container addGlowImage(float x, float y, float width, float height, float durationAngle, Container rightContainer){
        Container container = new Container(width, height);
        rightContainer.addActor(container);
        PopUp.addRotatingImage(container, durationAngle, container.getX() + container.getWidth() / 2f, container.getY() + container.getHeight() / 2f);

        container.setVisible(false);

        return container;
    }
}
