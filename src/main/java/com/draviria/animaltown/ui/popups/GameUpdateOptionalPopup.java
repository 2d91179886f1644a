/*
 * Offers an optional update. Its title bar has a close button, and it also has an Update button, a
 * description box and an announcer image. Both buttons stash the popup, slide the active mode HUD
 * up and set the game state to STAGES_INIT. Update then also opens the app's store page using the
 * configured package name.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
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
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

/**
 * Pop-up to show Latest game is available at play store
 */
public class GameUpdateOptionalPopup extends PopUp implements IClickListener{

    Label promptLabel;


    public GameUpdateOptionalPopup() {

        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.GAME_UPDATE_POPUP_OPTIONAL);

        // The title sits 52 scaled units below the popup's top. Its width is the popup width for
        // English and 40 unscaled units less for any other locale, so a width of 600 becomes 560.
        // The locale code is compared ignoring case.
        initTitleAndCloseButton(UiText.GAME_UPDATE_OPTONAL_TITLE.getText(), (int) (getHeight()- AssetConfig.scale(52)),
                (int)getWidth() - (IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode()) ? 0 : 40), 
                UiAsset.CLOSE_BUTTON_SMALL, 
                LabelStyleName.GAME_UPDATE_POPUP_OPTIONAL_TITLE, false);

        // Fixed scaled position (194, 80), to the right of the announcer.
        Container cc = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        cc.setX(AssetConfig.scale(194));
        cc.setY(AssetConfig.scale(80));
        addActor(cc);

        this.promptLabel = new Label(UiText.GAME_UPDATE_OPTIONAL_DESC.getText(),
                KiwiGame.getSkin().getStyle(LabelStyleName.GAME_UPDATE_POPUP_OPTIONAL_DESC));
        promptLabel.setAlignment(Align.center, Align.center);

        // The bottom pad of 15 keeps the centred text clear of the box's lower edge.
        cc.add(promptLabel).center().expand().padBottom(AssetConfig.scale(15));

        Image announcer = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER);
        announcer.setScaleX(.8f);
        announcer.setScaleY(.8f);
        announcer.setX(AssetConfig.scale(9));
        announcer.setY(AssetConfig.scale(63));
        addActor(announcer);

        // The cell chain unwraps the TransformableButton to its inner TextButton. Despite the
        // variable name, this is the Update button, anchored at the lower right.
        TextButton closeButton = (TextButton) ((TransformableButton) addTextButton(UiAsset.BUTTON_MID,WidgetId.GAME_UPDATE_POPUP_OPTIONAL,UiText.UPDATE.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.GAME_UPDATE_OPTIONAL_POPUP_BUTTON),true).expand()
                .bottom().right().padRight(AssetConfig.scale(110)).padBottom(AssetConfig.scale(22)).getWidget()).getButton();
        closeButton.getCells().get(0);

        setListener(this);
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public void click(IWidgetId widgetId) {
        // Ids other than these two fall through with no action.
        switch ((WidgetId)widgetId){
            case CLOSE_BUTTON:
                // The close path stashes with true, while the update path below stashes with
                // false.
                stash(true);
                KiwiGame.uiStage.activeModeHud.slideUp();
                KiwiGame.gState = KiwiGame.GState.STAGES_INIT;
                break;
            case GAME_UPDATE_POPUP_OPTIONAL:
                // Here the state is set before stashing, whereas the close path sets it after
                // slideUp; both end in STAGES_INIT.
                KiwiGame.gState = KiwiGame.GState.STAGES_INIT;
                stash(false);
                KiwiGame.uiStage.activeModeHud.slideUp();
                KiwiGame.intentSender.goToGame(Config.APP_PACKAGE_NAME);
                break;
        }

    }
}
