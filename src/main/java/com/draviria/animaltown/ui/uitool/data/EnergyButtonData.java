/*
 * Builds the data for a "Go!" button that also shows its price. The constructor wraps the caller's
 * click listener and stores cost before init, which reads it.
 */
package com.draviria.animaltown.ui.uitool.data;

import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider;

public class EnergyButtonData extends  UICreatorDataProvider.UICreatorContainerData {

    private UICreatorContainerListener listener;
    private int cost;
    
    public EnergyButtonData(IClickListener listener, int cost){
    this.listener = new UICreatorContainerListener(listener); 
    this.cost = cost;
    init();
    }
    
    @Override
    protected void addScrollPaneData(String name, UICreatorDataProvider.UICreatorScrollPaneData child) {
    }
    
    @Override
    protected void init() {
        UICreatorDataProvider.UICreatorButtonData dataMainButton0 = new UICreatorDataProvider.UICreatorButtonData();
        dataMainButton0.buttonText = "";
        dataMainButton0.clickListener = listener;
        put("goButton", dataMainButton0);
        // Tagged BUY_BUTTON so that clicks on this button carry that id.
        dataMainButton0.setWidgetId(WidgetId.BUY_BUTTON);

        UICreatorDataProvider.UICreatorLabelData dataReq4Add000 = new UICreatorDataProvider.UICreatorLabelData();
        dataReq4Add000.text = "Go!";
        dataMainButton0.put("goLabel", dataReq4Add000);

        UICreatorDataProvider.UICreatorLabelData dataReq4Add00 = new UICreatorDataProvider.UICreatorLabelData();
        // The cost is shown as decimal text, so 10 gives "10".
        dataReq4Add00.text =  "" +cost;
        dataMainButton0.put("priceLabel", dataReq4Add00);
    }
}
