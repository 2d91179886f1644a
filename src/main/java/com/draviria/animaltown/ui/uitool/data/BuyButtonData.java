/*
 * Builds fixed data for a button entry: a resource button with the text "2" that holds an empty
 * icon container, and a "Go!" label. The listener wraps this object itself and is set on the
 * button.
 */
package com.draviria.animaltown.ui.uitool.data;

import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider;

public class BuyButtonData extends  UICreatorDataProvider.UICreatorContainerData {
    private UICreatorContainerListener listener;
    public BuyButtonData(){
        // Created before init, which hands it to the button.
        listener = new UICreatorContainerListener(this);
        init();
    }
    @Override
    protected void addScrollPaneData(String name, UICreatorDataProvider.UICreatorScrollPaneData child) {
    }
    @Override
    protected void init() {
        UICreatorDataProvider.UICreatorButtonData dataContainer0 = new UICreatorDataProvider.UICreatorButtonData();
        dataContainer0.buttonText = "2";
        dataContainer0.clickListener = listener;
        put("ResourceButton", dataContainer0);

        UICreatorDataProvider.UICreatorContainerData dataContainer01 = new UICreatorDataProvider.UICreatorContainerData();
        dataContainer0.put("ResourceIcon", dataContainer01);

        UICreatorDataProvider.UICreatorLabelData dataLabel0 = new UICreatorDataProvider.UICreatorLabelData();
        dataLabel0.text = "Go!";
        // The label is put on this container, not on dataContainer0, so it sits beside the button
        // rather than inside it.
        put("Label", dataLabel0);
    }
}
