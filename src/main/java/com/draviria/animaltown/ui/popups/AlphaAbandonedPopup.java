/*
 * Shows a medium popup telling the player that this build is abandoned, with one button that
 * launches the beta package through the intent sender. The constructor builds a centered title
 * without a close button, a brown panel holding the wrapped description, a scaled announcer and
 * the button. The popup registers itself as its own click listener. The button's widget id is the
 * popup's own id, and that is the id click handles.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;

public class AlphaAbandonedPopup extends PopUp implements IClickListener {
    /**
     * The description label is kept in a field after construction.
     */
    Label promptLabel;

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case ABANDONING_ALPHA_POPUP:
                // The configured beta package is launched, but the popup is not stashed, so it
                // stays open when control returns.
                KiwiGame.intentSender.goToGame(Config.SKULL_APP_BETA_PACKAGE_NAME);
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    public AlphaAbandonedPopup() {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.ABANDONING_ALPHA_POPUP);
        // The title goes through the local helper rather than initTitleAndCloseButton, so no close
        // button is created.
        initTitleContainer(UiText.ALPHA_ABANDONED_TITLE.getText(), LabelStyleName.GAME_UPDATE_POPUP_FORCED_TITLE);
        Container bgContainer = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        bgContainer.setX(AssetConfig.scale(194));
        bgContainer.setY(AssetConfig.scale(80));
        addActor(bgContainer);
        promptLabel = new Label(UiText.ALPHA_ABANDONED_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.GAME_UPDATE_POPUP_FORCED_DESC));
        promptLabel.setAlignment(Align.center, Align.center);
        promptLabel.setWrap(true);
        // The preferred width of 300 gives the wrapped text its line width, and expand centers it
        // in the panel, 15 units above the bottom.
        bgContainer.add(promptLabel).center().expand().padBottom(AssetConfig.scale(15)).prefWidth(AssetConfig.scale(300));
        Image announcer = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER.getAsset());
        announcer.setScaleX(0.8f);
        announcer.setScaleY(0.8f);
        announcer.setX(AssetConfig.scale(-12));
        announcer.setY(AssetConfig.scale(63));
        this.addActor(announcer);

        // The button uses ABANDONING_ALPHA_POPUP as its widget id, which is why click matches that
        // case rather than a separate button id.
        Cell buttonCell = addTextButton(UiAsset.BUTTON_MID, WidgetId.ABANDONING_ALPHA_POPUP, UiText.THANKS.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.GAME_UPDATE_FORCED_POPUP_BUTTON), true);
        // The button is pinned to the lower-right, 110 units from the right and 22 from the
        // bottom.
        buttonCell.expand().bottom().right().padRight(AssetConfig.scale(110)).padBottom(AssetConfig.scale(22));
        TransformableButton button = (TransformableButton) buttonCell.getWidget();
        ((TextButton) button.getButton()).getCells().get(0);
        setListener(this);
    }


    /**
     * The title row fills the popup's width and sits at the top, 10 scaled units down.
     */
    private void initTitleContainer(String title, LabelStyleName titleStyle) {
        Container titleContainer = new Container();
        titleContainer.addLabel(title, KiwiGame.getSkin().getStyle(titleStyle), true).expand().center();
        add(titleContainer).expand().fillX().top().padTop(AssetConfig.scale(10));
    }


}
