/*
 * Shows a popup telling the player that an update is required. It has a title, a description box,
 * an announcer image and a single Update button. Clicking Update opens the app's store page
 * through intentSender.goToGame with the configured package name. No close button is created and
 * the click handler never stashes the popup, so it stays open after the store is opened.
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

public class GameUpdateForcedPopup extends PopUp implements IClickListener {

    Label promptLabel;
    public GameUpdateForcedPopup() {

        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.GAME_UPDATE_POPUP_FORCED);

        // The title is a centred label in a container that fills the width across the top, padded
        // 10 scaled units from the top edge.
        initTitleContainer(UiText.GAME_UPDATE_FORCED_TITLE.getText(), LabelStyleName.GAME_UPDATE_POPUP_FORCED_TITLE);

        // The description box is placed at a fixed scaled position (194, 80), to the right of the
        // announcer image.
        Container descriptionCont = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        descriptionCont.setX(AssetConfig.scale(194));
        descriptionCont.setY(AssetConfig.scale(80));
        addActor(descriptionCont);

        this.promptLabel = new Label(UiText.GAME_UPDATE_FORCED_DESC.getText(),
                KiwiGame.getSkin().getStyle(LabelStyleName.GAME_UPDATE_POPUP_FORCED_DESC));
        promptLabel.setAlignment(Align.center, Align.center);
        descriptionCont.add(this.promptLabel).center().expand().padBottom(AssetConfig.scale(15));

        Image announcer = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER.getAsset());
        // The announcer is drawn at 80% size, placed by its scaled position rather than by the
        // table layout.
        announcer.setScaleX(0.8f);
        announcer.setScaleY(0.8f);
        announcer.setX(AssetConfig.scale(12));
        announcer.setY(AssetConfig.scale(63));
        addActor(announcer);

        // addTextButton returns a cell. Its widget is a TransformableButton, and getButton unwraps
        // the inner TextButton. The expand, bottom and right calls with the paddings anchor the
        // button in the lower right.
        TextButton btn = (TextButton) ((TransformableButton) addTextButton(UiAsset.BUTTON_MID,  WidgetId.GAME_UPDATE_POPUP_FORCED,
                UiText.UPDATE.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.GAME_UPDATE_FORCED_POPUP_BUTTON), true).expand()
                .bottom().right().padRight(AssetConfig.scale(110)).padBottom(AssetConfig.scale(22)).getWidget())
                .getButton();
        btn.getCells().get(0);
        // Routes button clicks to this popup's click method.
        setListener(this);
    }

    private void initTitleContainer(String text, LabelStyleName fontType) {
        Container container = new Container();
        container.addLabel(text, KiwiGame.getSkin().getStyle(fontType), true).expand().center();

        add(container).expand().fillX().top().padTop(AssetConfig.scale(10));
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case GAME_UPDATE_POPUP_FORCED:
                // Only the Update id is handled; the popup is not stashed here.
                KiwiGame.intentSender.goToGame(Config.APP_PACKAGE_NAME);
                break;
            default:
                break;
        }
    }
}
