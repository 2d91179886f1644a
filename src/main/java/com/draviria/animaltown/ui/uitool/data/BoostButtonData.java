/*
 * Builds the data for a purchase button that shows a background chosen by resource type, a price
 * label with the cost and a "Buy" label. The constructor wraps the given click listener and stores
 * cost and resource before it calls init, because init reads both.
 */
package com.draviria.animaltown.ui.uitool.data;

import com.draviria.animaltown.db.DbResource;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider;

public class BoostButtonData extends  UICreatorDataProvider.UICreatorContainerData {
    private UICreatorContainerListener listener;
    private int cost;
    private DbResource.Resource resource;
    
    public BoostButtonData(IClickListener listener, int cost, DbResource.Resource resource){
    this.listener = new UICreatorContainerListener(listener); 
    this.cost = cost;
    this.resource = resource;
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

        UICreatorDataProvider.UICreatorImageData dataAssetIcon0000 = new UICreatorDataProvider.UICreatorImageData();
        // The texture path comes from the resource name in lower case, so a resource named "Axe"
        // gives "ui/buttons/axeBG.png". The child key stays "axeBg" for every resource.
        dataAssetIcon0000.asset = UICreatorContainer.getTextureAsset("ui/buttons/"+resource.getName().toLowerCase() +"BG.png", false);
        dataMainButton0.put("axeBg", dataAssetIcon0000);
        put("mainButton", dataMainButton0);
        
        UICreatorDataProvider.UICreatorLabelData dataLabel00 = new UICreatorDataProvider.UICreatorLabelData();
        // The cost is shown as plain decimal text, so 25 becomes "25".
        dataLabel00.text =  "" +cost;
        dataMainButton0.put("priceLabel", dataLabel00);

        UICreatorDataProvider.UICreatorLabelData dataLabel01 = new UICreatorDataProvider.UICreatorLabelData();
        dataLabel01.text =  "Buy";
        dataMainButton0.put("label", dataLabel01);
    }
}
