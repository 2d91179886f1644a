/*
 * Lays out one 182 by 231 level card on a level background: a closed-oyster image above a go
 * button, plus a "you are here" bubble placed by coordinates over the layout. The oyster and the
 * button sit in table rows. The bubble is added with addActor, so the table neither moves nor
 * sizes it. Every size and position is multiplied by scale.
 */
package com.draviria.animaltown.ui.uitool.views;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider;

public class LevelItem extends UICreatorContainer{

    public LevelItem(IWidgetId widgetId, float scale, UICreatorDataProvider.UICreatorContainerData parentData) {
        super(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue()+"levelBG.png"), widgetId, scale, parentData);
        setWidth(182.0f * scale);
        setHeight(231.0f * scale);
        setName("LevelItem");
    }

    @Override
    protected Actor getScrollPaneWidget(String scrollPaneName) {
        return null;
    }

    @Override
    protected void initializeLayout() {
        {
            Container container = new Container(this);
            container.setBackground(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue()+"oysterClosed.png"));
            container.setWidth(120.0f * scale);
            container.setHeight(95.0f * scale);
            Cell cell$level$container = add(container);
            ((Actor) cell$level$container.getWidget()).setName("OysterContainer");
            cell$level$container.padBottom(10.0f * scale);
            // At scale 1 the rows need 95 plus 10 and 50 plus 15, which is 170 in all, so the 61
            // left over from 231 goes to this row through expandY, and bottom() keeps the oyster
            // at the foot of that space, just above the button.
            cell$level$container.expandY();
            cell$level$container.bottom();
            cell$level$container.row();
            cell$level$container.prefWidth(120.0f * scale);
            cell$level$container.prefHeight(95.0f * scale);
        }
        {
            EnergyButton button = new EnergyButton(WidgetId.COMMON.setSuffix("goButton"), scale, null);
            button.useAsTemplate = true;
            Cell cell$level$button = add(button);
            ((Actor) cell$level$button.getWidget()).setName("goButton");
            cell$level$button.padBottom(15.0f * scale);
            cell$level$button.prefWidth(169.0f * scale);
            // The minimums let the button shrink to 46 high but never below 169 wide.
            cell$level$button.minWidth(169.0f * scale);
            cell$level$button.prefHeight(50.0f * scale);
            cell$level$button.minHeight(46.0f * scale);
        }
        {
            Container container = new Container(this);
            container.setBackground(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue()+"youareHere_bubble.png"));
            container.setWidth(145.0f * scale);
            container.setHeight(100.0f * scale);
            addActor(container);
            // Coordinates are relative to this card, so at scale 1 the bubble spans x 45 to 190
            // and y 170 to 270 and reaches past the card's right and top edges.
            container.setX(45.0f * scale);
            container.setY(170.0f * scale);
            // The size is set again after addActor, with the same values as before.
            container.setWidth(145.0f * scale);
            container.setHeight(100.0f * scale);
            container.setName("HereBubble");
        }
    }

    @Override
    protected void setScrollPaneCellProperties(Cell cell, String scrollPaneListName) {
    }
}
