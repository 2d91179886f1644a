/*
 * Builds a fixed popup telling the player they lack island dollars: a title with a small close
 * button, a description inside a brown window, an announcer image and an okay button. The close
 * and okay buttons both stash the popup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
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

public class InsufficientBWBucksPopup extends PopUp implements IClickListener {

    public InsufficientBWBucksPopup() {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.INSUFFICIENT_ISLAND_DOLLAR_POPUP);

        

        // The title sits 62 pixels below the popup's top and spans its full width.
        initTitleAndCloseButton(UiText.NEED_DOLLARS.getText(), (int) getHeight() - 62, (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL,
                LabelStyleName.EVERYONE_BUSY_POPUP_TITLE, true);

        // ::::::  Create Background  ::::::
        Container backgroundWindow = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
        // Window and announcer positions are raw pixels, unlike the scaled padding used for the
        // okay button.
        backgroundWindow.setX(50);
        backgroundWindow.setY(81);
        addActor(backgroundWindow);

        Label descLabel = new Label(UiText.NOT_ENOUGH_ISLAND_DOLLARS.getText(), KiwiGame.getSkin().getStyle(
                LabelStyleName.EVERYONE_BUSY_POPUP_DESC));
        descLabel.setAlignment(Align.center, Align.top);
        // The negative top padding lifts the description above the cell's normal top.
        backgroundWindow.add(descLabel).expand().right().padTop(-35).padRight((float) 15);

        // :: Create announcer
        Image announcerImage = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
        announcerImage.setX(13);
        announcerImage.setY(88);
        addActor(announcerImage);

        // :::::::  Okay Button  :::::::
        Cell<?> okButtonCell = addTextButton(UiAsset.BUTTON_SMALL, WidgetId.INSUFFICIENT_ISLAND_DOLLAR_OK_BUTTON,
                UiText.OKAY.getText(), KiwiGame.getSkin().getStyle(
                TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON), true);
        // Pins the button to the bottom; the cast chain that follows assumes the cell holds a
        // TransformableButton wrapping a TextButton and raises its label with 10 scaled units of
        // bottom padding.
        okButtonCell.expand().bottom().padBottom(AssetConfig.scale(22.0F));
        ((TextButton) ((TransformableButton) okButtonCell.getWidget()).getButton()).getLabelCell().padBottom(AssetConfig.scale(10.0F));
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(IWidgetId button) {
        // The id is cast to WidgetId, and other ids are ignored without calling the base click
        // handler.
        switch ((WidgetId) button) {
            case CLOSE_BUTTON:
                this.stash(true);
                break;
            case INSUFFICIENT_ISLAND_DOLLAR_OK_BUTTON:
                this.stash(true);
                break;
            default:
                break;

        }
    }

}
