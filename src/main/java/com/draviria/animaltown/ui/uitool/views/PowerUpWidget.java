/*
 * Builds a 190 by 70 power-up row: a reveal image button on the left and a "Details" column that
 * holds a description label above a BoostButton. A small badge showing a count of "10" is laid
 * over the widget with addActor at fixed coordinates, outside the table. No background is drawn
 * and no scroll pane is used, so the scroll-pane hooks are empty. All sizes and offsets are
 * multiplied by the constructor's scale.
 */
package com.draviria.animaltown.ui.uitool.views;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.font.KiwiLabelStyle;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.uitool.ToolUtil;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider;
import com.draviria.core.utility.Size;

public class PowerUpWidget extends UICreatorContainer{

    public PowerUpWidget(IWidgetId widgetId, float scale, UICreatorDataProvider.UICreatorContainerData parentData) {
        super(null, widgetId, scale, parentData);
        setWidth(190.0f * scale);
        setHeight(70.0f * scale);
        setName("PowerUpWidget");
    }

    @Override
    protected Actor getScrollPaneWidget(String scrollPaneName) {
        return null;
    }

    @Override
    protected void initializeLayout() {
        {
            CoreDrawable image = getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue()+"revealTwo.png");
            image.setTotalWidth(63.0f * scale);
            image.setTotalHeight(62.0f * scale);
            TextButton.TextButtonStyle style = getTextButtonStyle("normal_14.fnt");
            style.up = image;
            // The button is given the drawable's own 63 by 62 size, while its cell asks for zero
            // preferred space and takes leftover row width through expandX.
            Cell<TransformableButton> cell$container$logo = addTextButton(ToolUtil.ButtonClickEffectType.SHRINK_EXPAND.getClickEffect(),
            				new Size((int)(63.0f * scale), (int)(62.0f * scale)), image, null, null, "", style, false, false);
            cell$container$logo.getWidget().setName("container2");
            cell$container$logo.expandX();
            cell$container$logo.prefWidth(0.0f * scale);
            cell$container$logo.prefHeight(0.0f * scale);
        }
        Container container = new Container(this);
        {
            // These RGBA values give a fully opaque dark blue for the description text.
            Color labelColor = new Color(0f, 0.1f, 0.2f, 1.0f);
            KiwiLabelStyle labelStyle = new KiwiLabelStyle(getAssetHelper().getFont("normal_14.fnt"), labelColor);
            IntlLabel label = new IntlLabel("", labelStyle, "TextLabel010", false);
            label.setText("Reveal a tile", false, false);
            label.setAlignment(Align.center, Align.center);
            label.setWrap(true);
            Cell cell$container$textLabel = container.add(label);
            ((Actor) cell$container$textLabel.getWidget()).setName("TextLabel");
            cell$container$textLabel.padLeft(5.0f * scale);
            // A negative bottom pad lets the next row, which holds the boost button, move 5 units
            // up toward the label.
            cell$container$textLabel.padBottom(-5.0f * scale);
            cell$container$textLabel.spaceLeft(5.0f * scale);
            cell$container$textLabel.expandX();
            cell$container$textLabel.expandY();
            cell$container$textLabel.top();
            // Ends the label's row so that the boost button sits underneath it inside the Details
            // container.
            cell$container$textLabel.row();
            cell$container$textLabel.prefWidth(160.0f * scale);
            cell$container$textLabel.prefHeight(24.0f * scale);
            cell$container$textLabel.minHeight(24.0f * scale);
        }
        {
            BoostButton button = new BoostButton(WidgetId.COMMON.setSuffix("boostButton"), scale, null);
            button.useAsTemplate = true;
            Cell cell$container$button = container.add(button);
            ((Actor) cell$container$button.getWidget()).setName("boostButton");
            cell$container$button.padLeft(10.0f * scale);
            // These preferred sizes only affect the inner container's own layout, because the
            // outer Details cell below sets its own preferred 130 by 70, and a cell's preferred
            // size replaces its widget's preferred size.
            cell$container$button.prefWidth(1200.0f * scale);
            cell$container$button.prefHeight(780.0f * scale);
        }
        Cell cell$1$button$container$text = add(container);
        ((Actor) cell$1$button$container$text.getWidget()).setName("Details");
        // The Details cell is added after the reveal button with no row() call, so it shares the
        // first row, and minWidth 128 stops it from shrinking much below its preferred 130.
        cell$1$button$container$text.prefWidth(130.0f * scale);
        cell$1$button$container$text.minWidth(128.0f * scale);
        cell$1$button$container$text.prefHeight(70.0f * scale);
        cell$1$button$container$text.minHeight(70.0f * scale);
        {
            Container container1 = new Container(this);
            container1.setBackground(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue()+"boostQuantity.png"));
            container1.setWidth(24.0f * scale);
            container1.setHeight(22.0f * scale);
            // The count is drawn in opaque white on the quantity badge image with the same
            // 14-point font as the description.
            Color labelColor = new Color(1.0f, 1.0f, 1.0f, 1.0f);
            KiwiLabelStyle labelStyle = new KiwiLabelStyle(getAssetHelper().getFont("normal_14.fnt"), labelColor);
            IntlLabel label = new IntlLabel("", labelStyle, "label040", false);
            label.setText("10", false, false);
            label.setAlignment(Align.center, Align.center);
            Cell cell$container$label = container1.add(label);
            ((Actor) cell$container$label.getWidget()).setName("label");
            cell$container$label.padBottom(10.0f * scale);
            cell$container$label.prefHeight(24.0f * scale);
            cell$container$label.minHeight(24.0f * scale);
            addActor(container1);
            // At scale 1 the badge covers x 48 to 72 and y 45 to 67, inside the widget's 190 by 70
            // area and close to its top edge, and its size is set again after addActor with the
            // same values.
            container1.setX(48.0f * scale);
            container1.setY(45.0f * scale);
            container1.setWidth(24.0f * scale);
            container1.setHeight(22.0f * scale);
            container1.setName("container");
        }
    }

    @Override
    protected void setScrollPaneCellProperties(Cell cell, String scrollPaneListName) {
    }
}
