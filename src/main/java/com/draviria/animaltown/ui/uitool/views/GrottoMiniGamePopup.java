/*
 * Builds the fixed layout of an 800 by 480 grotto popup on a background image, with every size
 * multiplied by the constructor's scale. initializeLayout puts a full-width title slot in the
 * first row and a content container in the second, and that container holds three named slots side
 * by side. Each slot is an EmptyCellActor placeholder that is known only by its name. No scroll
 * pane is used, so both scroll-pane hooks do nothing.
 */
package com.draviria.animaltown.ui.uitool.views;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.uitool.ui.EmptyCellActor;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider;

public class GrottoMiniGamePopup extends UICreatorContainer{

    public GrottoMiniGamePopup(IWidgetId widgetId, float scale, UICreatorDataProvider.UICreatorContainerData parentData) {
        super(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue()+"bggrotto.png"), widgetId, scale, parentData);
        setWidth(800.0f * scale);
        setHeight(480.0f * scale);
        setName("GrottoMiniGamePopup");
    }

    @Override
    protected Actor getScrollPaneWidget(String scrollPaneName) {
        return null;
    }

    @Override
    protected void initializeLayout() {
        // The title cell fills the width but sets no height of its own, so its height comes from
        // the placeholder it holds.
        Cell cell = add(new EmptyCellActor());
        ((Actor) cell.getWidget()).setName("TitleContainer");
        cell.expandX();
        cell.fillX();
        // Ends the first row so that the content container goes below the title.
        cell.row();
        Container container = new Container(this);
        {
            // The three slot cells are added with no row() call between them, so they share one
            // row, and because each one expands and fills, spare width is split evenly among them.
            Cell cell$logo$container1 = container.add(new EmptyCellActor());
            ((Actor) cell$logo$container1.getWidget()).setName("LevelDetailContainer");
            cell$logo$container1.expandX();
            cell$logo$container1.expandY();
            cell$logo$container1.fillX();
            cell$logo$container1.fillY();
        }
        {
            Cell cell$logo$container2 = container.add(new EmptyCellActor());
            ((Actor) cell$logo$container2.getWidget()).setName("GridContainer");
            cell$logo$container2.expandX();
            cell$logo$container2.expandY();
            cell$logo$container2.fillX();
            cell$logo$container2.fillY();
        }
        {
            Cell cell$logo$container2$power = container.add(new EmptyCellActor());
            ((Actor) cell$logo$container2$power.getWidget()).setName("PowerUpContainer");
            cell$logo$container2$power.expandX();
            cell$logo$container2$power.expandY();
            cell$logo$container2$power.fillX();
            cell$logo$container2$power.fillY();
        }
        Cell cell$logo = add(container);
        ((Actor) cell$logo.getWidget()).setName("ContentContainer");
        cell$logo.expandX();
        cell$logo.expandY();
        cell$logo.fillX();
        cell$logo.fillY();
        // At scale 1 the content asks for 420 of the popup's 480 height, and expandY also lets it
        // take any height left over.
        cell$logo.prefWidth(800.0f * scale);
        cell$logo.prefHeight(420.0f * scale);
    }

    @Override
    protected void setScrollPaneCellProperties(Cell parentCell, String scrollPaneName) {

    }
}
