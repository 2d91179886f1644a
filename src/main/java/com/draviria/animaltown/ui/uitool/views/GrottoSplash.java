/*
 * Lays out an 800 by 480 grotto splash screen in two stacked rows: a GrottoHeading strip on top
 * and a scroll pane below. The pane's content is a Container named "containercontainer1". The
 * string "container101" links the pane's cell to the two scroll-pane hooks: one supplies an
 * EmptyCellActor for it, and the other renames its cell's widget to "container". Every size and
 * pad is multiplied by scale.
 */
package com.draviria.animaltown.ui.uitool.views;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.uitool.ui.EmptyCellActor;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider;
import com.draviria.core.uitool.ui.UICreatorScrollPane;

public class GrottoSplash extends UICreatorContainer {

    public GrottoSplash(IWidgetId widgetId, float scale, UICreatorDataProvider.UICreatorContainerData parentData) {
        super(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue()+"grotto_main.png"), widgetId, scale, parentData);
        setWidth(800.0f * scale);
        setHeight(480.0f * scale);
        setName("GrottoSplash");
    }

    @Override
    protected Actor getScrollPaneWidget(String scrollPaneName) {
        // Only the "container101" key used in initializeLayout gets a widget, and any other name
        // yields null.
        if(scrollPaneName.equals("container101")) {
            return new EmptyCellActor();
        }
        return null;
    }

    @Override
    protected void initializeLayout() {
        {
            GrottoHeading container = new GrottoHeading(WidgetId.COMMON.setSuffix("container"), scale, null);
            container.useAsTemplate = true;
            Cell cell$container$logo = add(container);
            ((Actor) cell$container$logo.getWidget()).setName("container");
            // At scale 1 the heading row uses 70 plus 5 of padding and the pane row uses 323 plus
            // 82, which adds up to exactly the 480 set in the constructor.
            cell$container$logo.padBottom(5.0f * scale);
            cell$container$logo.expandY();
            cell$container$logo.row();
            cell$container$logo.prefWidth(800.0f * scale);
            cell$container$logo.prefHeight(70.0f * scale);
        }
        Container container$logo = new Container(this);
        container$logo.setName("containercontainer1");
        {
            UICreatorScrollPane container = new UICreatorScrollPane(container$logo);
            // The arguments (false, true) leave the first axis scrollable and disable scrolling on
            // the second.
            container.setScrollingDisabled(false, true);
            Cell cell$container$logo = add(container, "container101", this);
            addScrollPaneCell("container101");
            ((Actor) cell$container$logo.getWidget()).setName("container1");
            cell$container$logo.padBottom(82.0f * scale);
            cell$container$logo.expandY();
            cell$container$logo.prefWidth(800.0f * scale);
            cell$container$logo.prefHeight(323.0f * scale);
        }
    }

    @Override
    protected void setScrollPaneCellProperties(Cell cell, String scrollPaneListName) {
        // This must be the same key string as in initializeLayout and getScrollPaneWidget, because
        // a different spelling here would skip the rename.
        if(scrollPaneListName.equals("container101")) {
        	((Actor) cell.getWidget()).setName("container");
        }
    }
}
