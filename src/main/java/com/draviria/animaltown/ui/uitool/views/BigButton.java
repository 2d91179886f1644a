/*
 * Builds a button widget with a fixed layout and no panel background; the constructor sizes the
 * outer container to 1200 by 780 scaled units. initializeLayout adds one text button using the
 * game-over image as its up drawable. It then places two children on that button at absolute
 * offsets: an energy-cost badge holding the text "4", and a "Keep Playing" label. Each size and
 * offset is multiplied by scale, so the whole layout grows or shrinks uniformly. No scroll pane is
 * declared, so both scroll-pane hooks do nothing.
 */
package com.draviria.animaltown.ui.uitool.views;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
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

@SuppressWarnings("unused")
public class BigButton extends UICreatorContainer {
    public BigButton(IWidgetId widgetId, float scale, UICreatorDataProvider.UICreatorContainerData containerData) {
        super(null, widgetId, scale, containerData);
        // The container is much larger than the 233 by 63 button placed inside it; at scale 0.5 it
        // measures 600 by 390.
        this.setWidth(1200 * this.scale);
        this.setHeight(780 * this.scale);
        this.setName("BigButton");
    }

    @Override
    protected void initializeLayout() {
        CoreDrawable d0 = getBg("ui/buttons/btn_gameOver.png");
        // The drawable's total size matches the Size passed to addTextButton, so the image fills
        // the button exactly.
        d0.setTotalWidth(233 * this.scale);
        d0.setTotalHeight(63 * this.scale);
        TextButton.TextButtonStyle tbSty4 = getTextButtonStyle("bold_10.fnt");
        tbSty4.up = d0;
        // The int casts truncate, so at scale 1.5 the button becomes 349 by 94 (from 349.5 and
        // 94.5), while the drawable keeps the unrounded float size.
        Cell cell5 = addTextButton(ToolUtil.ButtonClickEffectType.SHRINK_EXPAND.getClickEffect(), new Size((int) (233.0 * this.scale), (int) (63.0 * this.scale)), d0, null, null, "", tbSty4, false, false);
        // The cast assumes addTextButton puts a TransformableButton in the cell; any other widget
        // type would throw ClassCastException here.
        TransformableButton transformableButton6 = (TransformableButton) cell5.getWidget();
        Container container7 = new Container(this);
        container7.setBackground(getBg("ui/buttons/energyCost.png"));
        container7.setWidth(75 * this.scale);
        container7.setHeight(33 * this.scale);
        KiwiLabelStyle lSty8 = new KiwiLabelStyle(getAssetHelper().getFont("normal_18.fnt"), new Color(1.0f, 1.0f, 1.0f, 1.0f));
        IntlLabel label9 = new IntlLabel("", lSty8, "container00020", false);
        label9.setText("4", false, false);
        label9.setAlignment(Align.center, Align.center);
        label9.setWrap(true);
        Cell cell10 = container7.add(label9);
        ((Actor) cell10.getWidget()).setName("container");
        // Setting pref, min and max width to the same 27 units pins the label's width, so wrapped
        // text cannot widen the badge.
        cell10.padBottom(4 * this.scale);
        cell10.prefWidth(27 * this.scale);
        cell10.minWidth(27 * this.scale);
        cell10.maxWidth(27 * this.scale);
        cell10.prefHeight(52 * this.scale);
        // Once added to the button, the badge's X and Y are measured from the button's corner and
        // not from the outer container.
        transformableButton6.addActor(container7);
        container7.setX(8 * this.scale);
        container7.setY(18 * this.scale);
        container7.setWidth(75 * this.scale);
        container7.setHeight(33 * this.scale);
        container7.setName("container");
        KiwiLabelStyle lSty11 = new KiwiLabelStyle(getAssetHelper().getFont("bold_18.fnt"), new Color(0.48235294f, 0.24313726f, 0.1254902f, 1.0f));
        IntlLabel label12 = new IntlLabel("", lSty11, "label0003", false);
        label12.setText("Keep Playing", false, false);
        label12.setAlignment(Align.center, Align.center);
        transformableButton6.addActor(label12);
        // The label starts at x 90, to the right of the badge, which ends at 8 + 75 = 83 scaled
        // units.
        label12.setX(90 * this.scale);
        label12.setY(21 * this.scale);
        label12.setWidth(131 * this.scale);
        label12.setHeight(32 * this.scale);
        label12.setName("label");
        ((Actor) cell5.getWidget()).setName("mainButton");
    }

    /**
     * This hook is left empty because the layout registers no scroll-pane cells.
     */
    @Override
    protected void setScrollPaneCellProperties(Cell cell, String nickName) {

    }

    @Override
    protected Actor getScrollPaneWidget(String nickName) {
        // A null result means no scroll-pane widget is supplied for any nickname.
        return null;
    }
}
