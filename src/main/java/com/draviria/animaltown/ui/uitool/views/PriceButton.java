/*
 * Builds a 288 by 52 button face from a generic medium-large button image, with a price area on
 * the left and a wrapped "Go!" label beside it. The price area is a Container holding a small
 * clickable price tag with the text "2" and an energy icon. The icon is placed by coordinates with
 * addActor, so it overlaps the tag instead of taking a cell. Both top-level cells expand
 * horizontally and keep their widgets at the left, and every size is multiplied by the
 * constructor's scale.
 */
package com.draviria.animaltown.ui.uitool.views;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.core.actors.TextureAssetImage;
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

public class PriceButton extends UICreatorContainer{

    public PriceButton(IWidgetId widgetId, float scale, UICreatorDataProvider.UICreatorContainerData parentData) {
        // The four numbers passed with the image path, 0, 0, 288 and 52, match the widget size set
        // just below.
        super(getBg("ui/buttons/genericbuttonmediumlarge.png", 0, 0, 288, 52), widgetId, scale, parentData);
        setWidth(288.0f * scale);
        setHeight(52.0f * scale);
        setName("PriceButton");
    }

    @Override
    protected Actor getScrollPaneWidget(String scrollPaneName) {
        return null;
    }

    @Override
    protected void initializeLayout() {
        {
            Container container = new Container(this);
            {
                CoreDrawable image = getBg("ui/buttons/price_bg.png", 0, 0, 98, 23);
                image.setTotalWidth(98.0f * scale);
                image.setTotalHeight(23.0f * scale);
                TextButton.TextButtonStyle style = getTextButtonStyle("bold_10.fnt");
                style.up = image;
                // The tag's drawable, the button Size and the bold 10-point font together make a
                // 98 by 23 tag at scale 1, and padLeft 10 moves it right inside its container.
                Cell<TransformableButton> cell$container$button = container.addTextButton(ToolUtil.ButtonClickEffectType.SHRINK_EXPAND.getClickEffect(),
                				new Size((int)(98.0f * scale), (int)(23.0f * scale)), image, null, null, "2", style, false, false);
                cell$container$button.getWidget().setName("Button");
                cell$container$button.padLeft(10.0f * scale);
                cell$container$button.prefWidth(0.0f * scale);
                cell$container$button.prefHeight(0.0f * scale);
            }
            {
                TextureAssetImage actor = new TextureAssetImage(getTextureAsset("ui/resource_icons/energy_button_large.png", false));
                container.addActor(actor);
                // The negative x moves the icon 5 units left of the container's origin, and
                // because the icon has no cell, its 65 by 45 size is not limited by the
                // container's cell, which prefers a height of 30.
                actor.setX(-5.0f * scale);
                actor.setWidth(65.0f * scale);
                actor.setHeight(45.0f * scale);
                actor.setName("image");
            }
            Cell cell$container = add(container);
            ((Actor) cell$container.getWidget()).setName("container");
            cell$container.padLeft(5.0f * scale);
            cell$container.padBottom(5.0f * scale);
            // Both this cell and the label cell expand horizontally, so at scale 1 the spare width
            // is 288 minus 105 for this cell with its left pad and minus 60 for the label, which
            // is 123, and it is split between the two cells while left() keeps each widget at the
            // left of its share.
            cell$container.expandX();
            cell$container.left();
            cell$container.prefWidth(100.0f * scale);
            cell$container.minWidth(50.0f * scale);
            cell$container.prefHeight(30.0f * scale);
            cell$container.minHeight(23.0f * scale);
        }
        {
            Color labelColor = new Color(1.0f, 1.0f, 1.0f, 1.0f);
            KiwiLabelStyle labelStyle = new KiwiLabelStyle(getAssetHelper().getFont("bold_14.fnt"), labelColor);
            IntlLabel label = new IntlLabel("", labelStyle, "Label01", false);
            label.setText("Go!", false, false);
            label.setAlignment(Align.center, Align.center);
            // Wrap is on, so text wider than the cell breaks onto new lines, and the width stays
            // between the minimum of 60 and the maximum of 120, both scaled.
            label.setWrap(true);
            Cell cell$energy$label = add(label);
            ((Actor) cell$energy$label.getWidget()).setName("Label");
            cell$energy$label.padBottom(10.0f * scale);
            cell$energy$label.expandX();
            cell$energy$label.left();
            cell$energy$label.prefWidth(60.0f * scale);
            cell$energy$label.minWidth(60.0f * scale);
            cell$energy$label.maxWidth(120.0f * scale);
            cell$energy$label.prefHeight(50.0f * scale);
            cell$energy$label.minHeight(27.0f * scale);
        }
    }
    @Override
    protected void setScrollPaneCellProperties(Cell cell, String scrollPaneListName) {
    }
}
