/*
 * Builds a small "Buy" button whose up state is the buy-boost image, inside a 1200 by 780
 * container with no background. initializeLayout adds the text button through addTextButton and
 * casts the returned cell's widget to a TransformableButton. Three children are then attached to
 * it at absolute, scale-multiplied offsets: an axe background image, a price label showing "1",
 * and a "Buy" label. Because these are children of the button, they move and animate with its
 * shrink-expand click effect. Both scroll-pane hooks are empty because no scroll pane is used.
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
public class BoostButton extends UICreatorContainer {
    public BoostButton(IWidgetId widgetId, float scale, UICreatorDataProvider.UICreatorContainerData containerData) {
        super(null, widgetId, scale, containerData);
        this.setWidth(1200 * this.scale);
        this.setHeight(780 * this.scale);
        this.setName("BoostButton");
    }

    @Override
    protected void initializeLayout() {
        CoreDrawable d0 = getBg("ui/buttons/btn_buyBoost.png");
        d0.setTotalWidth(102 * this.scale);
        // The 102 by 27 drawable size is the same as the Size passed to addTextButton below, so
        // the background fills the button without stretching past it.
        d0.setTotalHeight(27 * this.scale);
        TextButton.TextButtonStyle tbSty4 = getTextButtonStyle("bold_10.fnt");
        tbSty4.up = d0;
        // The Size values are truncated to ints, so at scale 1.5 the 27-unit height becomes 40
        // instead of 40.5.
        Cell cell5 = addTextButton(ToolUtil.ButtonClickEffectType.SHRINK_EXPAND.getClickEffect(), new Size((int) (102.0 * this.scale), (int) (27.0 * this.scale)), d0, null, null, "", tbSty4, false, false);
        // This cast relies on addTextButton returning a cell that holds a TransformableButton; the
        // child actors below need that type.
        TransformableButton transformableButton6 = (TransformableButton) cell5.getWidget();
        TextureAssetImage textureAssetImage7 = new TextureAssetImage(getTextureAsset("ui/buttons/axeBG.png", false));
        transformableButton6.addActor(textureAssetImage7);
        // The axe image spans x 3 to 47 scaled units, so it covers the left part of the button,
        // behind the price.
        textureAssetImage7.setX(3 * this.scale);
        textureAssetImage7.setY(6 * this.scale);
        textureAssetImage7.setWidth(44 * this.scale);
        textureAssetImage7.setHeight(20 * this.scale);
        textureAssetImage7.setName("axeBg");
        KiwiLabelStyle lSty8 = new KiwiLabelStyle(getAssetHelper().getFont("normal_16.fnt"), new Color(1.0f, 1.0f, 1.0f, 1.0f));
        IntlLabel label9 = new IntlLabel("", lSty8, "priceLabel0003", false);
        label9.setText("1", false, false);
        label9.setAlignment(Align.center, Align.center);
        transformableButton6.addActor(label9);
        // The price label sits at x 23 with a width of 8, which puts it over the axe image,
        // between its edges at 3 and 47.
        label9.setX(23 * this.scale);
        label9.setY(3 * this.scale);
        label9.setWidth(8 * this.scale);
        label9.setHeight(28 * this.scale);
        label9.setName("priceLabel");
        KiwiLabelStyle lSty10 = new KiwiLabelStyle(getAssetHelper().getFont("bold_10.fnt"), new Color(0.48235294f, 0.24313726f, 0.1254902f, 1.0f));
        IntlLabel label11 = new IntlLabel("", lSty10, "label0004", false);
        label11.setText("Buy", false, false);
        label11.setAlignment(Align.center, Align.center);
        transformableButton6.addActor(label11);
        // The "Buy" label starts at x 60, clear of the axe image, and ends at 82, inside the
        // 102-unit button.
        label11.setX(60 * this.scale);
        label11.setY(6 * this.scale);
        label11.setWidth(22 * this.scale);
        label11.setHeight(20 * this.scale);
        label11.setName("label");
        ((Actor) cell5.getWidget()).setName("mainButton");
    }

    /**
     * This hook has no body because the layout registers no scroll-pane cells.
     */
    @Override
    protected void setScrollPaneCellProperties(Cell cell, String nickName) {

    }

    @Override
    protected Actor getScrollPaneWidget(String nickName) {
        // Returns null for every nickname, since this view has no scroll pane to fill.
        return null;
    }
}
