/*
 * Asks the player to confirm leaving the spin-the-wheel screen, with Okay and Cancel buttons. The
 * popup keeps a reference to the popup that opened it. Okay closes that parent with the
 * "confirm_close" payload and then stashes this popup. Cancel stashes only this popup. Both
 * buttons ask the device layer to fetch a minigame-complete ad. The layout mixes table cells with
 * actors placed at absolute scaled coordinates.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.ui.ShopCategory;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;

public class SpinTheWheelConfirmationPopUp extends PopUp implements IClickListener {
    /**
     * The minigame popup that Okay closes; it must be non-null when Okay is pressed, because click
     * dereferences it without a check.
     */
    PopUp parentPopup;

    public SpinTheWheelConfirmationPopUp(PopUp parentPopup) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SPIN_WHEEL_CONFIRMATION_POPUP);
        this.parentPopup = parentPopup;
        // The title is placed 42 scaled units below the popup's top edge.
        float titlePadding = AssetConfig.scale(42);
        initTitle(UiText.EXIT_SPIN_THE_WHEEL.getText(), (int) (getHeight() - titlePadding), (int) getWidth(),
                        LabelStyleName.BOLD_28_WHITE, false);
        // A small brown window is drawn as a backdrop, placed absolutely at (197, 80) scaled.
        Container scratchCardContainer = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        scratchCardContainer.setX(AssetConfig.scale(197));
        scratchCardContainer.setY(AssetConfig.scale(80));
        addActor(scratchCardContainer);
        AssetCategory category = AssetCategory.getCategory(Config.AssetCategoryName.BOUNDHELPERS);
        ShopCategory.checkCategoryActive(category);
        String descriptionLabelText = UiText.SCRATCH_OFF_CONFIRMATION.getText();
        Label descriptionLabel = new Label(descriptionLabelText,
                        KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC));
        descriptionLabel.setAlignment(Align.center, Align.center);
        descriptionLabel.setWrap(true);
        // The fixed 250-unit width lets the wrapped text break into lines inside that window; the
        // left pad of 200 moves it right of the announcer.
        add(descriptionLabel).expand().padRight(AssetConfig.scale(30)).width(AssetConfig.scale(250))
                        .padBottom(AssetConfig.scale(0)).padLeft(AssetConfig.scale(200));
        Image everyOneIsBusy = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
        // The announcer image is enlarged 1.2 times and moved to x -40, so part of it extends past
        // the popup's left edge.
        everyOneIsBusy.setScaleX(1.2f);
        everyOneIsBusy.setScaleY(1.2f);
        everyOneIsBusy.setX(AssetConfig.scale(-40));
        everyOneIsBusy.setY(AssetConfig.scale(75));
        addActor(everyOneIsBusy);

        Container buttonContainer = new Container();
        buttonContainer.setListener(this);
        // The literal "Okay" and "Cancel" texts are set apart by the 275 right pad and 230 left
        // pad inside one container, which is placed at (270, 0).
        Cell cell = buttonContainer.addTextButton(UiAsset.BUTTON_MID, WidgetId.OKAY_BUTTON, "Okay",
                        KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).expand().bottom()
                        .padBottom(AssetConfig.scale(22)).padRight(AssetConfig.scale(275));
        TransformableButton checkButton = (TransformableButton) cell.getWidget();
        checkButton.getButton().getCells().get(0).padBottom(AssetConfig.scale(0));

        cell = buttonContainer.addTextButton(UiAsset.BUTTON_MID, WidgetId.CANCEL_BUTTON,
                        "Cancel", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).expand()
                        .bottom().padBottom(AssetConfig.scale(22)).padLeft(AssetConfig.scale(230));
        TransformableButton cancelButton = (TransformableButton) cell.getWidget();
        cancelButton.getButton().getCells().get(0).padBottom(AssetConfig.scale(0));
        buttonContainer.setX(AssetConfig.scale(270));
        buttonContainer.setY(AssetConfig.scale(0));
        addActor(buttonContainer);

    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public void click(IWidgetId widgetName) {
        // Any other id falls to default and does nothing.
        switch ((WidgetId) widgetName) {
        case OKAY_BUTTON:
            // The payload is set before the parent is stashed, so the parent's close carries
            // "confirm_close".
            parentPopup.setEventPayloadOnClose("confirm_close");
            parentPopup.stash(true);
            this.stash(false);
            KiwiGame.deviceApp.fetchAd(AdPlacement.MINIGAME_COMPLETE);
            break;
        case CANCEL_BUTTON: {
            // Cancel leaves the parent open and closes only this confirmation.
            this.stash(true);
            KiwiGame.deviceApp.fetchAd(AdPlacement.MINIGAME_COMPLETE);

            break;
        }
        default:
            break;
        }

    }

}
