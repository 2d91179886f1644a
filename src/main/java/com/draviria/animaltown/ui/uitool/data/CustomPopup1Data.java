/*
 * Describes a sample popup with a title label, a close button, a second button, and a scroll pane
 * inside a wrapper container that holds one long text label. One listener, built around this
 * object, is given to both buttons. A click on the close button stashes the popup, and any other
 * id goes to the base class handling.
 */
package com.draviria.animaltown.ui.uitool.data;

import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider;

public class CustomPopup1Data extends  UICreatorDataProvider.UICreatorContainerData {
    private UICreatorContainerListener listener;
    public CustomPopup1Data() {
        listener = new UICreatorContainerListener(this);
        init();
    }
    @Override
    protected void addScrollPaneData(String name, UICreatorDataProvider.UICreatorScrollPaneData child) {
        // Only the name that init passes gets content; any other name leaves the scroll pane
        // empty.
        if (name.equals("dataContainer020")) {
            UICreatorDataProvider.UICreatorLabelData dataLabel0200 = new UICreatorDataProvider.UICreatorLabelData();
            String s = "SDHFJSHFASJH JSAHFJSAHFJSAH ASJHFJSAHFJSAH ASJHFSJFDHJSAHF SADJFHJSADFHJSAHF AJSDHFJSHFJSAHF ASDJFHS ASDJFHASJHF ASDFHJSHFA AJDHFJASHFDJ ASDFHJSAFA ASJDFHJSAHFJSAH AJSHFDJHDSF ASJDHFJSAHFJAH ASDJFHJSAHFDJSAHD ASDHFJSFDHASJ ADSJFHJD ADHFJS ASJH JSHF A HAJD";
            dataLabel0200.text = s;
            child.put("container", dataLabel0200);
        }
   }
    @Override
    protected void init() {
        UICreatorDataProvider.UICreatorLabelData dataLabel000 = new UICreatorDataProvider.UICreatorLabelData();
        dataLabel000.text = "This is a Sample Popup";
        put("container", dataLabel000);


        UICreatorDataProvider.UICreatorButtonData dataClose2Button000 = new UICreatorDataProvider.UICreatorButtonData();
        dataClose2Button000.buttonText =  "";
        dataClose2Button000.clickListener = listener;
        put("container1", dataClose2Button000);
        // Tagged CLOSE_BUTTON so that click can recognise it; the cancel button gets no widget id
        // here.
        dataClose2Button000.setWidgetId(WidgetId.CLOSE_BUTTON);

        UICreatorDataProvider.UICreatorContainerData dataContainer00 = new UICreatorDataProvider.UICreatorContainerData();
        UICreatorDataProvider.UICreatorScrollPaneData dataContainer000 = new UICreatorDataProvider.UICreatorScrollPaneData();
        // The scroll pane is filled before it is put into its wrapper container.
        addScrollPaneData("dataContainer020" ,dataContainer000 );
        dataContainer00.put("container", dataContainer000);
        
        
        put("container33", dataContainer00);

        UICreatorDataProvider.UICreatorButtonData dataCancelButton10 = new UICreatorDataProvider.UICreatorButtonData();
        dataCancelButton10.buttonText =  "";
        dataCancelButton10.clickListener = listener;
        put("container3", dataCancelButton10);
    }

        
    /**
     * Casts to WidgetId, so an IWidgetId of another type throws ClassCastException. On close it
     * stashes the popup held by the built UICreatorContainer.
     */
    public void click(IWidgetId iWidgetId) {
        WidgetId id = (WidgetId)iWidgetId;
        switch (id) {
            case CLOSE_BUTTON: 
                {
                    ((UICreatorContainer)getWidget()).getPopup().stash();
                    break;
                }
            default:super.click(iWidgetId);
        }
    }
    
}
