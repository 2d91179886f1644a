/*
 * Asks the player to confirm closing a reward popup and warns that the reward is lost. It holds
 * the popup that opened it and is the click listener for its own Okay and Cancel buttons. Okay
 * sets the parent's close payload to confirm_close and stashes the parent, then itself. Cancel
 * stashes only itself and leaves the parent open. The whole layout is built in the constructor:
 * the title, a brown description panel, the warning label, an announcer image and the button row
 * all sit at fixed scaled positions.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;

public class AssetRewardConfirmationPopup extends PopUp implements IClickListener{
    /**
     * The popup that Okay closes; it must be non-null, since click dereferences it.
     */
    PopUp parentPopup;
    public AssetRewardConfirmationPopup(PopUp parent) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SPIN_WHEEL_CONFIRMATION_POPUP);
        this.parentPopup = parent;
        initTitle("Are You Sure", (int)(getHeight() - AssetConfig.scale(62)), (int) (getWidth()), LabelStyleName.BOLD_28_WHITE, false);

        Container decsContainer = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        decsContainer.setX(AssetConfig.scale(197));
        decsContainer.setY(AssetConfig.scale(80));
        addActor(decsContainer);

        Label descLabel = new Label("You will lose your reward if you close.", KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC));
        descLabel.setAlignment(Align.center, Align.center);
        descLabel.setWrap(true);
        // The fixed 250-unit width, together with wrapping, lets the warning break over several
        // lines.
        add(descLabel).expand().padRight(AssetConfig.scale(30)).width(AssetConfig.scale(250)).padBottom(AssetConfig.scale(0)).padLeft(AssetConfig.scale(200));

        Image announcer = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
        // Scaled 1.2 times on both axes; the x offset of -40 puts it partly past the popup's left
        // edge.
        announcer.setScaleX(1.2f);
        announcer.setScaleY(1.2f);
        announcer.setX(AssetConfig.scale(-40));
        announcer.setY(AssetConfig.scale(80));
        addActor(announcer);

        Container buttonContainer = new Container();
        // This popup receives the clicks of both buttons, which click tells apart by widget id.
        buttonContainer.setListener(this);

        ((TransformableButton) buttonContainer.addTextButton(UiAsset.BUTTON_MID, WidgetId.OKAY_BUTTON, "Okay", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true).expand().bottom().padBottom(AssetConfig.scale(22)).padRight(AssetConfig.scale(275)).getWidget()).getButton().getCells().get(0).padBottom(AssetConfig.scale(0));
        ((TransformableButton) buttonContainer.addTextButton(UiAsset.BUTTON_MID, WidgetId.CANCEL_BUTTON, "Cancel", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true).expand().bottom().padBottom(AssetConfig.scale(22)).padLeft(AssetConfig.scale(230)).getWidget()).getButton().getCells().get(0).padBottom(AssetConfig.scale(0));
        buttonContainer.setX(AssetConfig.scale(270));
        buttonContainer.setY(AssetConfig.scale(0));
        addActor(buttonContainer);
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }
    @Override
    public void click(IWidgetId id) {
        WidgetId widgetId = (WidgetId) id;
        // Any id other than the two buttons is ignored.
        switch (widgetId) {
            case OKAY_BUTTON:
                // The payload is set before the parent is stashed, so it is already in place when
                // the parent closes.
                parentPopup.setEventPayloadOnClose("confirm_close");
                parentPopup.stash(true);
                stash(false);
                break;
            case CANCEL_BUTTON:
                stash(true);
                break;
        }
    }
}
