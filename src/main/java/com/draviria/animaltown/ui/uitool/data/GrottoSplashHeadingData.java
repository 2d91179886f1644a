/*
 * Supplies data for a heading bar. It holds a return button with empty text under "container" and
 * a GrottoHeadingData under "container1", and both share one listener built from the given click
 * listener. apply names the first built child after RETURN_BUTTON and then refreshes the streak
 * display.
 */
package com.draviria.animaltown.ui.uitool.data;

import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider;

public class GrottoSplashHeadingData extends UICreatorDataProvider.UICreatorContainerData {
    private UICreatorContainerListener listener;
    GrottoHeadingData dataContainer101;
    public GrottoSplashHeadingData(IClickListener clickListener) {
        listener = new UICreatorContainerListener(clickListener);
        init();
    }

    protected void init() {
        UICreatorDataProvider.UICreatorButtonData dataReturnButton = new UICreatorDataProvider.UICreatorButtonData();
        dataReturnButton.buttonText = "";
        dataReturnButton.clickListener = listener;
        dataReturnButton.setWidgetId(WidgetId.RETURN_BUTTON);
        put("container", dataReturnButton);
        put("container1", dataContainer101 = new GrottoHeadingData(listener.getClickListener()));
    }

    protected void addScrollPaneData(String key, UICreatorDataProvider.UICreatorScrollPaneData scrollPaneData) {}

    /**
     * This can only be called after apply has built the heading widget. Checking the background
     * comes before adding the timer.
     */
    public void updateStreakTimer() {
        dataContainer101.checkAndSetImageToBg();
        dataContainer101.addStreakTimer();
    }

    @Override
    public void apply(Container widget) {
        super.apply(widget);
        Container container = getWidget();
        // Child 0 is expected to be the button built from the "container" entry.
        TransformableButton button0 = (TransformableButton) container.getChildren().get(0);
        button0.setName(WidgetId.RETURN_BUTTON.getName());
        updateStreakTimer();
    }
}
