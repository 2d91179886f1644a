/*
 * A fixed 401 by 401 square panel whose only visible content is the gameboard background image
 * passed to the base container. It adds no child widgets and returns no scroll widget for any
 * table type.
 */
package com.draviria.animaltown.ui.uitool.views;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider;

public class GrottoGameLayout extends UICreatorContainer {

    public GrottoGameLayout(IWidgetId widgetId, float scaleFactor, UICreatorDataProvider.UICreatorContainerData containerData) {
        super(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() +"gameboardbg.png"), widgetId, scaleFactor, containerData);
        // Both sides are 401 design units times scale, so at a scale of 1.5 the board is 601.5
        // units square.
        setWidth(scale * 401f);
        setHeight(scale * 401f);
        setName("GrottoGameLayout");
        
    }

    @Override
    protected void initializeLayout() {
        
    }

    @Override
    protected void setScrollPaneCellProperties(Cell cell, String tableType) {
        
    }

    @Override
    protected Actor getScrollPaneWidget(String tableType) {
        return null;
    }

}
