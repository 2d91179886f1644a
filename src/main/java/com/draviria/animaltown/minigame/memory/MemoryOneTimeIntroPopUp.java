/*
 * Shows a one-time introduction to the memory game: a dialogue box with a title, a wrapped
 * description and a Next button, drawn over a full-screen intro image. The constructor calls
 * initializeMainContainer, initializeDialogueBox and initializePopup in that order. The dialogue
 * is placed into mainContainer, and the last step reuses the dialogue's cells and inserts the
 * image beneath mainContainer. Next or the back key stashes the popup.
 */
package com.draviria.animaltown.minigame.memory;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.OverlayContainer;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;

public class MemoryOneTimeIntroPopUp extends PopUp {

    private TextButton nextButton;
    TextureAssetImage questDialogAsset;
    private OverlayContainer mainContainer;
    VerticalContainer dialogTable;
    Group dialogGroup;
    private Label titleLabel;
    private Label descLabel;
    private MemoryGameUIResource uiResource;
    Cell<Label> titleLabelCell;
    Cell<Button> nextButtonCell;
    Cell<Label> descLabelCell ;

    public MemoryOneTimeIntroPopUp(WidgetId widgetId, MemoryGameUIResource MGUIResource) {
        super(UiAsset.BACKGROUND_FULLSCREEN.getWidth(), UiAsset.BACKGROUND_FULLSCREEN.getHeight(), widgetId);
        uiResource = MGUIResource;
        TextureAsset introScreen = UiAsset.QUEST_INTRO_DIALOQUE.getAsset();
        setRequiredImage(new TextureAssetImage(introScreen));

        initializeMainContainer();
        initializeDialogueBox();
        initializePopup();
    }

    /**
     * Registers nothing here; the textures are registered in the constructor and in
     * initializePopup instead.
     */
    @Override
    protected void pushRequiredTextureAssets() {
    }

    /**
     * The table stays hidden while it is built and is made visible in initializePopup. At a scale
     * of 1, the title cell is 409 - 60 = 349 wide and the description cell is 409 - 80 = 329,
     * leaving room for the side padding.
     */
    private void initializeDialogueBox() {

        questDialogAsset = new TextureAssetImage(UiAsset.QUEST_INTRO_DIALOQUE.getAsset());

        dialogTable = new VerticalContainer((int) AssetConfig.scale(409), (int) AssetConfig.scale(279));
        dialogTable.addActor(questDialogAsset);
        dialogTable.setVisible(false);

        Label.LabelStyle questDialogueLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE);

        titleLabel = new Label(UiText.MEMORY_INTRO_POPUP_TITLE.getText(), questDialogueLabelStyle);
        titleLabel.setAlignment(Align.center, Align.top);
        titleLabelCell = dialogTable.add(titleLabel).expand().center().padLeft(AssetConfig.scale(20)).padRight(AssetConfig.scale(20)).padTop(AssetConfig.scale(10));
        titleLabelCell.width((int)dialogTable.getWidth() - AssetConfig.scale(60));

        descLabel = new Label(UiText.MEMORY_BEFORE_INTRO_DESC.getText(), questDialogueLabelStyle);
        descLabel.setWrap(true);
        descLabel.setAlignment(Align.bottom, Align.top);
        descLabelCell = dialogTable.add(descLabel).expand().center().padLeft(AssetConfig.scale(20)).padRight(AssetConfig.scale(20)).padTop(AssetConfig.scale(15));
        descLabelCell.width((int)dialogTable.getWidth() - AssetConfig.scale(80));

        TextButton.TextButtonStyle labelStyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN, true);
        nextButtonCell = dialogTable.addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID, WidgetId.YES_BUTTON, UiText.NEXT.getText(), labelStyle, true).expand().center().bottom().padBottom(AssetConfig.scale(22)).padLeft(AssetConfig.scale(20)).padRight(AssetConfig.scale(0));
        nextButton = (TextButton) nextButtonCell.getWidget();
        // The first cell inside the button gets 4 extra bottom padding, lifting the button's inner
        // content.
        com.esotericsoftware.tablelayout.Cell bottomCell = nextButton.getCells().get(0);
        bottomCell.padBottom(AssetConfig.scale(4));

        dialogTable.setListener(this);
        // The dialogue is placed at (250, 132), scaled, inside the overlay.
        mainContainer.add(dialogTable, AssetConfig.scale(250), AssetConfig.scale(132));
    }

    /**
     * Sized to the whole UI viewport and anchored at the bottom left of the popup.
     */
    private void initializeMainContainer() {
        mainContainer = new OverlayContainer();
        mainContainer.size(Config.UI_VIEWPORT_WIDTH, Config.UI_VIEWPORT_HEIGHT);
        add(mainContainer).expand().bottom().left();
    }

    private void initializePopup() {
        dialogTable.setVisible(true);
        dialogGroup = new Group();
        dialogGroup.setVisible(true);
        addActor(dialogGroup);

        TextureAsset introScreen = UiAsset.MEMORY_BEFORE_INTRO_POPUP.getAsset();
        setRequiredAsset(introScreen);
        TextureAssetImage introImage = new TextureAssetImage(introScreen);

        // The intro image is inserted beneath mainContainer, so the dialogue it holds draws on top
        // of the image.
        addActorBefore(mainContainer, introImage);

        // These calls replace paddings set in initializeDialogueBox: the description drops its 20
        // right padding, while the button keeps 20 left and 0 right.
        descLabelCell.padLeft(AssetConfig.scale(20)).padRight(AssetConfig.scale(0));
        nextButtonCell.padLeft(AssetConfig.scale(20)).padRight(AssetConfig.scale(0));
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case YES_BUTTON:
                stash(false);
                break;
        }

    }

    /**
     * Back behaves like Next and stashes the popup.
     */
    @Override
    public void onBackPressed() {
        click(WidgetId.YES_BUTTON);
    }

}
