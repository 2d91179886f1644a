/*
 * Shows a medium popup telling the user they are blocked, with no way to dismiss it. It refuses to
 * be replaced by any incoming popup and ignores back, backspace and clicks, and it has no buttons.
 * The constructor adds a centered title, a brown panel with a wrapped message joined from three
 * text entries, and a scaled announcer image.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;

public class BlockUserPopup extends PopUp implements IClickListener {
    Label promptLabel;

    @Override
    public boolean canBeOverridden(IWidgetId commingPopUpID) {
        return false;
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onBackSpacePressed() {
    }

    @Override
    public void click(IWidgetId widgetId) {
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    public BlockUserPopup() {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.BLOCK_USER_POPUP);
        initTitleContainer(UiText.BLOCK_POPUP_TITLE.getText(), LabelStyleName.GAME_UPDATE_POPUP_FORCED_TITLE);
        Container bgContainer = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        bgContainer.setX(AssetConfig.scale(194));
        bgContainer.setY(AssetConfig.scale(80));
        addActor(bgContainer);
        // The three texts are joined with no separator, so any spacing has to come from the texts
        // themselves.
        promptLabel = new Label(UiText.BLOCK_POPUP_DESC_1.getText() + UiText.KIWI_INFO_ADDRESS.getText() + UiText.BLOCK_POPUP_DESC_2.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.GAME_UPDATE_POPUP_FORCED_DESC));
        promptLabel.setAlignment(Align.center, Align.center);
        promptLabel.setWrap(true);
        // size(250) fixes both the width and the height of the label's cell, and that width is
        // what the wrapped text breaks against.
        bgContainer.add(promptLabel).center().expand().padBottom(AssetConfig.scale(15)).size(AssetConfig.scale(250));
        Image announcer = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER.getAsset());
        announcer.setScaleX(0.8f);
        announcer.setScaleY(0.8f);
        // The announcer's x of 12 keeps it inside the left edge.
        announcer.setX(AssetConfig.scale(12));
        announcer.setY(AssetConfig.scale(63));
        this.addActor(announcer);
    }

    /**
     * The title row fills the popup's width at the top, 10 scaled units down, and no close button
     * is added.
     */
    private void initTitleContainer(String title, LabelStyleName titleStyle) {
        Container titleContainer = new Container();
        titleContainer.addLabel(title, KiwiGame.getSkin().getStyle(titleStyle), true).expand().center();
        add(titleContainer).expand().fillX().top().padTop(AssetConfig.scale(10));
    }


}
