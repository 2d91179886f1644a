/*
 * Asks the user to confirm closing the puzzle reward popup. By this point the parent has already
 * deleted the puzzle pieces. Okay closes the parent with "confirm_close" and re-checks puzzles.
 * Cancel closes only this popup, which leaves the reward popup open so the user can still choose
 * to place the reward or keep it in the inventory.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.minigame.AssetPuzzle;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;

public class PuzzleConfirmationPopUp extends PopUp implements IClickListener {

    /**
     * The popup that is closed on Okay; it is expected to be the puzzle complete popup.
     */
    PopUp parentPopup;

    public PuzzleConfirmationPopUp(PopUp puzzleCompletePopup) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SPIN_WHEEL_CONFIRMATION_POPUP);
        parentPopup = puzzleCompletePopup;
        initTitle("Are You Sure", (int) (getHeight() - AssetConfig.scale(62)), (int) getWidth(), LabelStyleName
                .BOLD_28_WHITE, false);

        // A brown panel placed at absolute scaled coordinates behind the description text.
        Container panel = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        panel.setX(AssetConfig.scale(197));
        panel.setY(AssetConfig.scale(80));
        addActor(panel);

        Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC);
        Label descLabel = new Label("You will lose your reward if you close.", style);
        descLabel.setAlignment(Align.center, Align.center);
        descLabel.setWrap(true);
        // The large left padding pushes the wrapped description into the right side, beside the
        // announcer image.
        add(descLabel).expand().padRight(AssetConfig.scale(30)).width(AssetConfig.scale
                (250)).padBottom(AssetConfig.scale(0)).padLeft(AssetConfig.scale(200));

        Image announcerImg = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
        // The announcer image is enlarged by 1.2 on both axes and placed partly outside the left
        // edge.
        announcerImg.setScaleX(1.2f);
        announcerImg.setScaleY(1.2f);
        announcerImg.setX(AssetConfig.scale(-40));
        announcerImg.setY(AssetConfig.scale(80));
        addActor(announcerImg);

        Container buttonContainer = new Container();
        // Sends clicks from both buttons in this container to this popup's click method.
        buttonContainer.setListener(this);
        // the button's own label cell gets no bottom padding
        ((TextButton) ((TransformableButton) buttonContainer.addTextButton(UiAsset.BUTTON_MID, WidgetId.OKAY_BUTTON, "Okay", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true).expand().bottom().padBottom(AssetConfig.scale(22)).padRight(AssetConfig.scale(275)).getWidget()).getButton()).getCells().get(0).padBottom(AssetConfig.scale(0));
        ((TextButton) ((TransformableButton) buttonContainer.addTextButton(UiAsset.BUTTON_MID, WidgetId.CANCEL_BUTTON, "Cancel", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true).expand().bottom().padBottom(AssetConfig.scale(22)).padLeft(AssetConfig.scale(230)).getWidget()).getButton()).getCells().get(0).padBottom(AssetConfig.scale(0));
        // The button row is placed by absolute coordinates at the bottom edge; the paddings on
        // each button set the gap between Okay and Cancel.
        buttonContainer.setX(AssetConfig.scale(270));
        buttonContainer.setY(AssetConfig.scale(0));
        addActor(buttonContainer);
    }

    /**
     * The empty body means this class pushes no texture assets of its own through this hook.
     */
    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public void click(IWidgetId id) {

        WidgetId widgetId = (WidgetId) id;

        switch (widgetId) {
            case CANCEL_BUTTON:
                stash(true);
                break;
            case OKAY_BUTTON:
                // The payload is set before the parent is stashed so that it goes out with the
                // parent's close event.
                parentPopup.setEventPayloadOnClose("confirm_close");
                parentPopup.stash(true);
                AssetPuzzle.checkForPuzzle(null);
                // Okay closes this popup with false, while Cancel uses true.
                stash(false);
                break;
            default:
                break;
        }

    }

}
