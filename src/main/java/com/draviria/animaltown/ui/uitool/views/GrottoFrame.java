/*
 * Wraps a GrottoSplash view in an 800 by 480 frame that has no background of its own.
 * initializeLayout creates the splash with useAsTemplate set, adds it as the frame's only table
 * cell, and gives that cell the frame's full preferred size. Both scroll-pane hooks do nothing.
 */
package com.draviria.animaltown.ui.uitool.views;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider;

@SuppressWarnings("unused")
public class GrottoFrame extends UICreatorContainer {
    public GrottoFrame(IWidgetId widgetId, float scale, UICreatorDataProvider.UICreatorContainerData containerData) {
        super(null, widgetId, scale, containerData);
        this.setWidth(800 * this.scale);
        this.setHeight(480 * this.scale);
        this.setName("GrottoFrame");
    }

    @Override
    protected void initializeLayout() {
        // The splash gets this frame's scale, so both views are sized in the same units; null is
        // passed as its container data.
        GrottoSplash m0 = new GrottoSplash(WidgetId.COMMON.setSuffix("container"), this.scale, null);
        // The flag is set before the splash is added to the table.
        m0.useAsTemplate = true;
        Cell cell1 = add(m0);
        ((Actor) cell1.getWidget()).setName("container");
        // The preferred size matches the frame's own 800 by 480, so the splash is asked to fill
        // the frame.
        cell1.prefWidth(800 * this.scale);
        cell1.prefHeight(480 * this.scale);
    }

    @Override
    protected void setScrollPaneCellProperties(Cell cell, String nickName) {

    }

    @Override
    protected Actor getScrollPaneWidget(String nickName) {
        return null;
    }
}
