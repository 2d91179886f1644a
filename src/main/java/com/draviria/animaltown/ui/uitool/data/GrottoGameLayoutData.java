/*
 * Container data for the grotto game layout that adds no children: init and addScrollPaneData are
 * both empty, so applying it runs only the base class behaviour.
 */
package com.draviria.animaltown.ui.uitool.data;

import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider;

public class GrottoGameLayoutData extends  UICreatorDataProvider.UICreatorContainerData {    
    private UICreatorContainerListener listener;
    public GrottoGameLayoutData() {
        this.listener = new UICreatorContainerListener(this);
        init();
    }

    @Override
    protected void addScrollPaneData(String name, UICreatorDataProvider.UICreatorScrollPaneData child) {
        
    }
    
    @Override
    protected void init() {        
        
    }
}
