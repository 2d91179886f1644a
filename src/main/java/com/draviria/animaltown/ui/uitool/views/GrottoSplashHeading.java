/*
 * Builds an 800 by 70 heading strip with no background of its own, holding a back button and a
 * GrottoHeading in a single row, since row() is never called. The button shows the back-button
 * image as its up state, reacts to clicks with the shrink-expand effect and has an empty string as
 * its text. Sizes are multiplied by the constructor's scale.
 */
package com.draviria.animaltown.ui.uitool.views;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.uitool.ToolUtil;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider;
import com.draviria.core.utility.Size;

public class GrottoSplashHeading extends UICreatorContainer {

    public GrottoSplashHeading(IWidgetId widgetId, float scale, UICreatorDataProvider.UICreatorContainerData parentData) {
        super(null, widgetId, scale, parentData);
        setWidth(800.0f * scale);
        setHeight(70.0f * scale);
        setName("GrottoSplashHeading");
    }

    @Override
    protected Actor getScrollPaneWidget(String scrollPaneName) {
        return null;
    }

    @Override
    protected void initializeLayout() {
        {
            CoreDrawable image = getBg("ui/buttons/backbtn.png");
            // The drawable is sized 132 by 115, while the button below is given 66 by 60, and both
            // are scaled.
            image.setTotalWidth(132.0f * scale);
            image.setTotalHeight(115.0f * scale);
            TextButton.TextButtonStyle style = getTextButtonStyle("normal_24.fnt");
            style.up = image;
            Cell<TransformableButton> cell$container$logo = addTextButton(ToolUtil.ButtonClickEffectType.SHRINK_EXPAND.getClickEffect(),
            				new Size((int)(66.0f * scale), (int)(60.0f * scale)), image, null, null, "", style, false, false);
            cell$container$logo.getWidget().setName("container");
            cell$container$logo.expandX();
            // Zero stays zero at any scale, so this cell asks for no preferred space, and expandX
            // lets it take the row's leftover width instead.
            cell$container$logo.prefWidth(0.0f * scale);
            cell$container$logo.prefHeight(0.0f * scale);
        }
        {
            GrottoHeading container = new GrottoHeading(WidgetId.COMMON.setSuffix("container1"), scale, null);
            container.useAsTemplate = true;
            Cell cell$container$logo = add(container);
            ((Actor) cell$container$logo.getWidget()).setName("container1");
            // The heading asks for the full 800 width, which is as wide as the whole strip, so the
            // button's cell gets little or no spare width at scale 1.
            cell$container$logo.prefWidth(800.0f * scale);
            cell$container$logo.prefHeight(70.0f * scale);
        }
    }

    @Override
    protected void setScrollPaneCellProperties(Cell cell, String scrollPaneListName) {
    }
}
