/*
 * Shows the memory mini game teaser popup: an announcer image on the left, a column of promotional
 * text with a highlighted multiplier on the right, and a go button. Pressing go, or a yes button,
 * hides it and opens the intro popup with a fresh session, using the fixed id "memory_game" and
 * source "auto". The close button only hides it.
 */
package com.draviria.animaltown.minigame.memory;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class MemoryGamePivotPopUp extends GenericMiniGamePopup{

    MemoryGameUIResource uiResource;
    Container mainContainer;
    Container rightContainer;
    /**
     * These static values go to both the superclass and every intro popup opened from here.
     */
    private static String miniGameId = "memory_game";
    private static String miniGameSource = "auto";
    public MemoryGamePivotPopUp(WidgetId widgetId, MemoryGameUIResource uiResource){
        super(UiAsset.BACKGROUND_FULLSCREEN, widgetId, miniGameId, miniGameSource);
        this.uiResource = uiResource;
        initializePopup();
    }

    public void initializePopup() {

        initTitleAndCloseButton(UiText.MEMORY_INTRO_POPUP_TITLE.getText(), (int)AssetConfig.scale(415), (int)getWidth(), UiAsset.CLOSE_BUTTON,
                uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_INTRO_TITLE_LABEL_STYLE), true);

        // A plain Image of the window texture, resized to the scaled panel size, which then sets
        // mainContainer's dimensions.
        Image bgAsset = new Image(UiAsset.BACKGROUND_FULLSCREEN_WINDOW.getTextureRegion());
        bgAsset.setWidth(AssetConfig.scale(700));
        bgAsset.setHeight(AssetConfig.scale(325));

        mainContainer = new Container((int)bgAsset.getWidth(), (int)bgAsset.getHeight());
        mainContainer.setX((getWidth() - mainContainer.getWidth())/2);
        // Same placement as the intro popup: centred horizontally and set below the vertical
        // centre by dividing the gap by 2.3.
        mainContainer.setY((getHeight() - mainContainer.getHeight()) / 2.3f);
        addActor(mainContainer);
        mainContainer.addActor(bgAsset);
        addAnnouncer();
        addRightContainer();

        addTextButton(UiAsset.BUTTON_SMALL, WidgetId.OKAY_BUTTON, UiText.GO.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true).padBottom(AssetConfig.scale(20));

    }

    public void addAnnouncer() {
        TextureAssetImage announcer = new TextureAssetImage(UiAsset.MEMORY_BEFORE_INTRO_POPUP);
        // The announcer is drawn at 80% scale and nudged right and up inside the panel, left of
        // the text column.
        announcer.setScale(0.8f, 0.8f);
        announcer.setY(announcer.getY() + AssetConfig.scale(3));
        announcer.setX(announcer.getX() + AssetConfig.scale(50));
        mainContainer.addActor(announcer);
    }

    public void addRightContainer(){
        rightContainer = new Container(AssetConfig.scale(380), AssetConfig.scale(325));
        // The text column starts 300 scaled units in, beside the announcer, and uses the panel's
        // full scaled height.
        rightContainer.setX(AssetConfig.scale(300));
        mainContainer.addActor(rightContainer);

        Label.LabelStyle resourceLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE);
        Label label1 = new Label(UiText.MEMORY_PIVOT_POPUP1_LABEL.getText(), resourceLabelStyle);
        label1.setWrap(true);
        label1.setAlignment(Align.center);
        // Each label takes the column's full width and wraps, so the text centres and breaks
        // within the column.
        rightContainer.add(label1).width((int)rightContainer.getWidth()).space(AssetConfig.scale(20));
        rightContainer.row();

        Label label2 = new Label(UiText.MEMORY_PIVOT_POPUP2_LABEL.getText()+" ", resourceLabelStyle);
        label2.setWrap(true);
        label2.setAlignment(Align.center);
        rightContainer.add(label2).width((int)rightContainer.getWidth());
        rightContainer.row();

        Label label3= new Label(UiText.MEMORY_PIVOT_POPUP2_SUB_LABEL.getText(),KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_CUSTOM_YELLOW));
        label3.setWrap(true);
        label3.setAlignment(Align.center);
        rightContainer.add(label3).width((int)rightContainer.getWidth());
        rightContainer.row();

        Container nestedCont = new Container();
        // The text must contain a '#'. The part before it and the part after it are placed either
        // side of the red number, and a text without '#' makes localOniText[1] throw.
        String[] localOniText = UiText.MEMORY_PIVOT_POPUP3_LABEL.getText().split("#");
        Label label4 = new Label(localOniText[0], resourceLabelStyle);
        label4.setAlignment(Align.center);
        nestedCont.add(label4).width((int)label4.getWidth());
        // The parameter must hold at least two comma-separated integers, or parsing throws while
        // the popup is built.
        String[] weatherMultiplier = GameParameter.memoryMiniGameStartingGrid.split(",");
        int min = Integer.parseInt(weatherMultiplier[0]);
        int max = Integer.parseInt(weatherMultiplier[1]);
        // The figure shown is always the constant 200.
        int multiplier = 200;
        Label multi = new Label(multiplier+"", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_RED));
        // The negative top pad lifts the larger 32-point number so it lines up with the
        // surrounding 20-point text.
        nestedCont.add(multi).padTop(AssetConfig.scale(-8)).width((int)multi.getWidth());
        Label label5 = new Label(localOniText[1], resourceLabelStyle);
        nestedCont.add(label5).width((int)label5.getWidth());
        rightContainer.add(nestedCont).space(AssetConfig.scale(10));
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId)widgetId){
            case CLOSE_BUTTON:
                stash(false);
                break;
            case OKAY_BUTTON:
            case YES_BUTTON:
                stash(false);
                // createSession true gives the intro popup a new session id from the current time.
                PopupGroup.getInstance().addPopUp(new MemoryGameIntroPopUp(WidgetId.MG_MEMORY_GAME_INTRO_POPUP,uiResource, miniGameId, miniGameSource, true));
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(UiAsset.BACKGROUND_FULLSCREEN_WINDOW.getAsset());
    }
}
