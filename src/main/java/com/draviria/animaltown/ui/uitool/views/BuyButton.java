/*
 * Builds a buy button panel over a generic mid-button background, sized to 256 by 64 scaled units.
 * initializeLayout places two table cells side by side. The first holds a 60-unit price button
 * with the text "2"; an energy icon is attached to that button and is offset slightly past its
 * left edge. The second holds a "Go!" label, pulled back over the price button by a negative left
 * pad. Both cells use pinned widths and expandX with left alignment, so their positions depend on
 * that combination.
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
public class BuyButton extends UICreatorContainer {
    public BuyButton(IWidgetId widgetId, float scale, UICreatorDataProvider.UICreatorContainerData containerData) {
        // getBg is called inside the super(...) argument, which Java only permits for a static
        // method, so the background cannot depend on this instance's state.
        super(getBg("ui/buttons/genericbuttonmid.png"), widgetId, scale, containerData);
        this.setWidth(256 * this.scale);
        this.setHeight(64 * this.scale);
        this.setName("BuyButton");
    }

    @Override
    protected void initializeLayout() {
        // The four numbers give the region and the total size is set to 100 by 30, while the
        // button Size below is 60 by 30, so the price image is drawn wider than the button's own
        // size.
        CoreDrawable d0 = getBg("ui/buttons/price_bg.png", 0, 0, 100, 30);
        d0.setTotalWidth(100 * this.scale);
        d0.setTotalHeight(30 * this.scale);
        TextButton.TextButtonStyle tbSty4 = getTextButtonStyle("normal_16.fnt");
        tbSty4.up = d0;
        Cell cell5 = addTextButton(ToolUtil.ButtonClickEffectType.SHRINK_EXPAND.getClickEffect(), new Size((int) (60.0 * this.scale), (int) (30.0 * this.scale)), d0, null, null, "2", tbSty4, false, false);
        TransformableButton transformableButton6 = (TransformableButton) cell5.getWidget();
        Container container7 = new Container(this);
        container7.setBackground(getBg("ui/resource_icons/energy_button_large.png"));
        container7.setWidth(25 * this.scale);
        container7.setHeight(30 * this.scale);
        transformableButton6.addActor(container7);
        // A negative X puts the icon 5 scaled units left of the button's own edge, so it overhangs
        // the button.
        container7.setX(-5 * this.scale);
        container7.setY(10 * this.scale);
        container7.setWidth(25 * this.scale);
        container7.setHeight(30 * this.scale);
        container7.setName("ResourceIcon");
        ((Actor) cell5.getWidget()).setName("ResourceButton");
        cell5.padLeft(10 * this.scale);
        cell5.expandX();
        cell5.left();
        // Equal pref, min and max widths fix the cell at 60 units; expandX then hands any spare
        // row width to the cell, and left() keeps the button against the cell's left side.
        cell5.prefWidth(60 * this.scale);
        cell5.minWidth(60 * this.scale);
        cell5.maxWidth(60 * this.scale);
        cell5.prefHeight(40 * this.scale);
        // The minimum height of 32 lets the table shrink this cell from 40 down to 32 when the
        // 64-unit panel is tight.
        cell5.minHeight(32 * this.scale);
        KiwiLabelStyle lSty8 = new KiwiLabelStyle(getAssetHelper().getFont("bold_16.fnt"), new Color(1.0f, 1.0f, 1.0f, 1.0f));
        IntlLabel label9 = new IntlLabel("", lSty8, "Label01", false);
        label9.setText("Go!", false, false);
        label9.setAlignment(Align.center, Align.center);
        label9.setWrap(true);
        Cell cell10 = add(label9);
        label9.setColor(0.4f, 0.28235295f, 0.09019608f, 1.0f);
        ((Actor) cell10.getWidget()).setName("Label");
        // The -100 left pad moves the label cell back across the price button; at scale 1, the
        // label's 120-unit cell begins about 100 units left of where it would otherwise sit.
        cell10.padLeft(-100 * this.scale);
        cell10.padBottom(10 * this.scale);
        cell10.expandX();
        cell10.left();
        cell10.prefWidth(120 * this.scale);
        cell10.minWidth(120 * this.scale);
        cell10.maxWidth(120 * this.scale);
        // The preferred height of 134 is larger than the 64-unit panel, so the label's cell asks
        // for more height than the container offers.
        cell10.prefHeight(134 * this.scale);
    }

    /**
     * Left empty because this view registers no scroll-pane cells.
     */
    @Override
    protected void setScrollPaneCellProperties(Cell cell, String nickName) {

    }

    @Override
    protected Actor getScrollPaneWidget(String nickName) {
        // No nickname maps to a widget here, so null is always returned.
        return null;
    }
}
