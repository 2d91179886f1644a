/*
 * Builds a "Go!" button with an energy cost, using the go-button image inside a 169 by 50
 * container that has no background. initializeLayout creates the text button through addTextButton
 * and casts the returned cell widget to a TransformableButton. Three children are attached to it
 * at absolute, scale-multiplied positions: a price background image, a "Go!" label, and a price
 * label showing "1". The price label is laid over the price background. The button's cell widget
 * is named "goButton", unlike the "mainButton" name used by the other buttons in this package.
 * Both scroll-pane hooks are inert.
 */
package com.draviria.animaltown.ui.uitool.views;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.font.KiwiLabelStyle;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.uitool.ToolUtil;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider;
import com.draviria.core.utility.Size;

@SuppressWarnings("unused")
public class EnergyButton extends UICreatorContainer {
    public EnergyButton(IWidgetId widgetId, float scale, UICreatorDataProvider.UICreatorContainerData containerData) {
        super(null, widgetId, scale, containerData);
        this.setWidth(169 * this.scale);
        this.setHeight(50 * this.scale);
        this.setName("EnergyButton");
    }

    @Override
    protected void initializeLayout() {
        CoreDrawable d0 = getBg("ui/buttons/btn_go.png");
        // The drawable's 169 by 46 size equals the Size given to addTextButton, and it is 4 units
        // shorter than the 50-unit container.
        d0.setTotalWidth(169 * this.scale);
        d0.setTotalHeight(46 * this.scale);
        TextButton.TextButtonStyle tbSty4 = getTextButtonStyle("bold_10.fnt");
        tbSty4.up = d0;
        // The int casts truncate, so at scale 1.5 the button is 253 by 69 instead of 253.5 by 69.
        Cell cell5 = addTextButton(ToolUtil.ButtonClickEffectType.SHRINK_EXPAND.getClickEffect(), new Size((int) (169.0 * this.scale), (int) (46.0 * this.scale)), d0, null, null, "", tbSty4, false, false);
        // This cast requires the cell's widget to be a TransformableButton; otherwise a
        // ClassCastException is thrown before any child is added.
        TransformableButton transformableButton6 = (TransformableButton) cell5.getWidget();
        TextureAssetImage textureAssetImage7 = new TextureAssetImage(getTextureAsset("ui/buttons/energyCost.png", false));
        transformableButton6.addActor(textureAssetImage7);
        // The price background spans x 5 to 80 in button coordinates, on the left side of the
        // 169-unit button.
        textureAssetImage7.setX(5 * this.scale);
        textureAssetImage7.setY(10 * this.scale);
        textureAssetImage7.setWidth(75 * this.scale);
        textureAssetImage7.setHeight(33 * this.scale);
        textureAssetImage7.setName("priceBg");
        KiwiLabelStyle lSty8 = new KiwiLabelStyle(getAssetHelper().getFont("bold_24.fnt"), new Color(1.0f, 1.0f, 1.0f, 1.0f));
        IntlLabel label9 = new IntlLabel("", lSty8, "goLabel0003", false);
        label9.setText("Go!", false, false);
        label9.setAlignment(Align.center, Align.center);
        transformableButton6.addActor(label9);
        // The "Go!" label spans x 85 to 133, to the right of the price background's edge at 80.
        label9.setX(85 * this.scale);
        label9.setY(10 * this.scale);
        label9.setWidth(48 * this.scale);
        label9.setHeight(40 * this.scale);
        label9.setName("goLabel");
        KiwiLabelStyle lSty10 = new KiwiLabelStyle(getAssetHelper().getFont("normal_24.fnt"), new Color(1.0f, 1.0f, 1.0f, 1.0f));
        IntlLabel label11 = new IntlLabel("", lSty10, "priceLabel0004", false);
        label11.setText("1", false, false);
        label11.setAlignment(Align.center, Align.center);
        transformableButton6.addActor(label11);
        // The price label's span, x 40 to 52, lies inside the price background, so the digit
        // appears on top of it.
        label11.setX(40 * this.scale);
        label11.setY(8 * this.scale);
        label11.setWidth(12 * this.scale);
        label11.setHeight(40 * this.scale);
        label11.setName("priceLabel");
        ((Actor) cell5.getWidget()).setName("goButton");
    }

    /**
     * Left empty because no scroll-pane cells are registered.
     */
    @Override
    protected void setScrollPaneCellProperties(Cell cell, String nickName) {

    }

    @Override
    protected Actor getScrollPaneWidget(String nickName) {
        // Always returns null, since this view has no scroll pane.
        return null;
    }
}
