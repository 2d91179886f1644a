/*
 * Asks the player to confirm leaving the dice minigame, in three variants chosen by two flags:
 * first exit, last exit, or a plain confirmation. The flags pick the title, the announcer text and
 * whether a cancel button appears. click() closes only this popup on cancel; on confirm it also
 * closes the parent and requests an ad. When usedForFirstExit is set, getAnnouncerText casts the
 * parent to DiceGamePopup, so that flag needs a DiceGamePopup parent.
 */
package com.draviria.animaltown.minigame.DiceGame;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.adnetwork.AdPlacement;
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
import com.draviria.core.ui.basic.VerticalContainer;

public class DiceGameExitPopup extends PopUp implements IClickListener {
    protected VerticalContainer announcement;
    protected TextureAssetImage character;
    /**
     * If both exit flags are true, the title follows the last-exit variant while the announcer
     * text follows the first-exit one.
     */
    boolean usedForFirstExit, usedForLastExit, isAnimationActive;
    PopUp parentPopup;

    public DiceGameExitPopup(PopUp parentPopup, boolean usedForFirstExit, boolean usedForLastExit, boolean isAnimationActive) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.MG_DICE_GAME_EXIT_POPUP);
        this.parentPopup = parentPopup;
        this.usedForFirstExit = usedForFirstExit;
        this.usedForLastExit = usedForLastExit;
        this.isAnimationActive = isAnimationActive;
        initializeLayout();
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    public void initializeLayout() {
        //adding title
        addTitleAndCloseButton();

        announcement = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
        announcement.setWidth(AssetConfig.scale(430));
        announcement.setHeight(AssetConfig.scale(238));
        // Centres the box horizontally, then shifts it 3 scaled units left.
        announcement.setX((getWidth() - announcement.getWidth()) / 2 - AssetConfig.scale(3));
        announcement.setY(AssetConfig.scale(80));
        addActor(announcement);
        character = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
        character.setScale(1f, 1f);
        character.setX(AssetConfig.scale(10));
        character.setY(AssetConfig.scale(93));
        addActor(character);
        Label announcerLabel = new Label(getAnnouncerText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
        announcerLabel.setAlignment(Align.center, Align.center);
        announcerLabel.setWrap(true);
        // The wrapped label is pushed right with a fixed 250 width, which leaves the left side
        // clear for the announcer image added as a separate actor.
        announcement.add(announcerLabel).expand().right().padRight(AssetConfig.scale(30)).width(AssetConfig.scale(250));
        Container buttonContainer = new Container();
        buttonContainer.setListener(this);
        buttonContainer.addListener(buttonContainer.getListener());
        // The last-exit variant has only an OK button, and it uses the confirm id, so it takes the
        // same confirm path in click().
        if (!usedForLastExit) {
            buttonContainer.addTextButton(UiAsset.BUTTON_SMALL, WidgetId.DICE_GAME_EXIT_CONFIRM, UiText.DICE_GAME_CONFIRM.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true);
            buttonContainer.addTextButton(UiAsset.BUTTON_SMALL, WidgetId.DICE_GAME_EXIT_CANCEL, UiText.DICE_GAME_CANCEL.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).padLeft(AssetConfig.scale(30));
        } else {
            //For last exit
            buttonContainer.addTextButton(UiAsset.BUTTON_SMALL, WidgetId.DICE_GAME_EXIT_CONFIRM, UiText.DICE_GAME_EXIT_OK.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true);
        }
        buttonContainer.setListener(this);
        buttonContainer.setX(AssetConfig.scale(280));
        buttonContainer.setY(AssetConfig.scale(50));
        addActor(buttonContainer);
    }

    public void addTitleAndCloseButton() {

        if (usedForFirstExit || usedForLastExit) {
            if (usedForLastExit) {
                initTitle(UiText.DICE_GAME_EXIT_FINAL_MESSAGE.getText().toUpperCase(), (int) (getHeight() - AssetConfig.scale(62)), (int) getWidth(), LabelStyleName.EVERYONE_BUSY_POPUP_TITLE, false);
            } else {
                initTitle(UiText.DICE_GAME_EXIT_FIRST_MESSAGE.getText().toUpperCase(), (int) (getHeight() - AssetConfig.scale(62)), (int) getWidth(), LabelStyleName.EVERYONE_BUSY_POPUP_TITLE, false);
            }
        } else {
            initTitle(UiText.DICE_GAME_CONFIRMATION_TITLE.getText().toUpperCase(), (int) (getHeight() - AssetConfig.scale(62)), (int) getWidth(), LabelStyleName.EVERYONE_BUSY_POPUP_TITLE, false);
        }
    }

    public String getAnnouncerText() {
        if (usedForFirstExit || usedForLastExit) {
            // On a first exit, a player who has already wagered (totalWagerCount above zero) sees
            // the confirmation text instead of the first-exit text; a last exit always shows the
            // final text.
            return (usedForFirstExit) ? (((DiceGamePopup) parentPopup).totalWagerCount > 0 ? UiText.DICE_GAME_CONFIRMATION_TEXT.getText() : UiText.DICE_GAME_FIRST_EXIT_TEXT.getText()) : UiText.DICE_GAME_FINAL_EXIT_TEXT.getText();
        } else {
            return UiText.DICE_GAME_CONFIRMATION_TEXT.getText();
        }
    }

    @Override
    public void click(IWidgetId widgetId) {
        // Ids other than the two buttons fall through the switch and do nothing.
        switch ((WidgetId) widgetId) {
            case DICE_GAME_EXIT_CANCEL:
                // Cancel closes only this popup with a "close_no" payload; the game popup stays
                // open.
                setEventPayloadOnClose("close_no");
                stash(true);
                break;
            case DICE_GAME_EXIT_CONFIRM:
                if (usedForFirstExit) {
                    // Only the first-exit confirm clears this static flag; the other variants
                    // leave it as it was.
                    DiceGamePopup.isDicePopupShownAuto = false;
                }
                // The parent game popup is stashed before this one, so confirming closes both.
                this.parentPopup.stash(false);
                setEventPayloadOnClose("close_yes");
                stash(true);
                KiwiGame.deviceApp.fetchAd(AdPlacement.MINIGAME_COMPLETE);  //fetch an ad after the confirmation
                break;
        }
    }

}
