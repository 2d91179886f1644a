/*
 * Supplies data for a price button: a container under "container" holding a button with text "2",
 * and a "Go!" label under "Label". The button's clicks go through a listener that wraps this
 * instance.
 */
package com.draviria.animaltown.ui.uitool.data;

import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider;

public class PriceButtonData extends UICreatorDataProvider.UICreatorContainerData {
    private UICreatorContainerListener listener;
    public PriceButtonData() {
        // The listener wraps this object, so the button's clicks come back to this data's click
        // handling.
        listener = new UICreatorContainerListener(this);
        init();
    }

    protected void init() {
        UICreatorDataProvider.UICreatorContainerData container = new UICreatorDataProvider.UICreatorContainerData();
        UICreatorDataProvider.UICreatorButtonData button = new UICreatorDataProvider.UICreatorButtonData();
        button.buttonText = "2";
        button.clickListener = listener;
        container.put("Button", button);
        put("container", container);
        UICreatorDataProvider.UICreatorLabelData buttonText = new UICreatorDataProvider.UICreatorLabelData();
        buttonText.text = "Go!";
        put("Label", buttonText);
    }

    protected void addScrollPaneData(String key, UICreatorDataProvider.UICreatorScrollPaneData scrollPaneData) {}
}
