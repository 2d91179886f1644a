/*
 * Asks the player to confirm abandoning a task on a PlaceableActor. The constructor places a title
 * with a close button, a brown text panel, a scaled announcer image and a confirm button, mostly
 * at absolute scaled positions. Closing stashes the popup with true. Confirming cancels the
 * actor's state transition and stashes with false, but only while the actor has a base primary
 * tile. In German or French locales the constructor returns right after the base setup, so none of
 * this content is built.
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
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

public class AbandonTaskPopup extends PopUp {

    /**
     * This is the actor whose state transition the confirm button cancels; it stays null when the
     * locale check returns early.
     */
    protected PlaceableActor activeActor = null;

    @Override
    protected void pushRequiredTextureAssets() {

    }

    public AbandonTaskPopup(PlaceableActor activeActor) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.ABANDON_TASK_POPUP);
        // For German or French, the constructor returns before the actor is stored or any title,
        // text or button is added, leaving only the medium background.
        if (IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.GERMAN.getLocaleCode())
            || IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.FRENCH.getLocaleCode())) {
            return;
        }

        this.activeActor = activeActor;

        // The title is placed 63 scaled units below the popup's top, with the close button
        // included in the same call.
        initTitleAndCloseButton(UiText.ABANDON_TASK_TITLE.getText(), (int) (getHeight() - AssetConfig.scale(63)),
                (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.ABANDON_TASK_POPUP_TITLE, false);

        Container bgContainer = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        // The panel is placed by absolute scaled coordinates rather than by the table layout.
        bgContainer.setX(AssetConfig.scale(183));
        bgContainer.setY(AssetConfig.scale(87));
        addActor(bgContainer);

        Label promptLabel = new Label(UiText.ABANDON_TASK_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.ABANDON_TASK_POPUP_DESC));
        // Centered both ways; wrapping needs a width from the container to break lines.
        promptLabel.setAlignment(Align.center, Align.center);
        promptLabel.setWrap(true);
        promptLabel.setX(AssetConfig.scale(27));
        promptLabel.setY(AssetConfig.scale(50));
        bgContainer.addActor(promptLabel);

        Image announcer = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER);
        // The announcer is drawn at 80% size, and its x of -10 lets it overhang the popup's left
        // edge slightly.
        announcer.setScaleX(0.8f);
        announcer.setScaleY(0.8f);
        announcer.setX(AssetConfig.scale(-10));
        announcer.setY(AssetConfig.scale(60));
        this.addActor(announcer);


        // addTextButton returns the table cell that holds the button, which is needed below to
        // reach both the button and its placement.
        Cell confirmCell = addTextButton(UiAsset.BUTTON_LARGE, WidgetId.ABANDON_TASK_POPUP_FINISH, UiText.ABANDON_TASK_CONFIRM_BUTTON_TEXT.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.ABANDON_TASK_POPUP_BUTTON), true);
        // The first cell inside the TextButton holds its label; padding that cell lifts the text 5
        // scaled units and clears any right padding.
        TransformableButton confirm = (TransformableButton) confirmCell.getWidget();
        ((TextButton)confirm.getButton()).getCells().get(0)
                .padBottom(AssetConfig.scale(5))
                .padRight(0);
        // expand plus bottom/right pins the button to the lower-right corner, then pulls it in 94
        // units from the right and 25 from the bottom.
        confirmCell.expand()
                .bottom()
                .right()
                .padRight(AssetConfig.scale(94))
                .padBottom(AssetConfig.scale(25));
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                // Closing passes true to stash, while confirming below passes false.
                stash(true);
                break;

            case ABANDON_TASK_POPUP_FINISH:
                // With no base primary tile, the click returns without cancelling anything, and
                // the popup stays open.
                if (activeActor.getBasePrimaryTile() == null) {
                    return;
                } else {
                    // The transition is cancelled before the popup is stashed.
                    activeActor.cancelStateTransition(null);
                    stash(false);
                }
                break;
        }
    }

    public PlaceableActor getActiveActor() {
        return activeActor;
    }

}
