/*
 * Shows a wait popup with a title, a loading spinner above a wrapped description, and an announcer
 * image on the left. It has no buttons: the click, back and backspace handlers do nothing, and
 * canBeOverridden returns false for any widget id. Closing it is therefore left to code outside
 * this class.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.LoaderSpriteAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;

public class VerificationWaitPopup extends PopUp implements IClickListener {

    Label promptLabel;

    public VerificationWaitPopup() {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.VERIFICATION_WAIT_POPUP);

        // The title goes into the popup's table, while the brown box and the image are placed at
        // fixed scaled coordinates with setX and setY.
        initTitleContainer(UiText.WAIT_TEXT.getText(), LabelStyleName.GAME_UPDATE_POPUP_FORCED_TITLE);

        Container popUpLabelsContainer = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        popUpLabelsContainer.setX(AssetConfig.scale(194));
        popUpLabelsContainer.setY(AssetConfig.scale(80));
        addActor(popUpLabelsContainer);
        popUpLabelsContainer.add(new TextureAssetImage(LoaderSpriteAsset.getLoadingSpinnerAsset())).expand();
        // Starts a new row so that the description sits under the spinner.
        popUpLabelsContainer.row();
        promptLabel = new Label(UiText.VERIFICATION_WAIT_POPUP_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.SETTINGS_COPYRIGHT));
        promptLabel.setAlignment(Align.center, Align.center);
        // Wrapping uses the 250-unit cell width set on the next line.
        promptLabel.setWrap(true);
        popUpLabelsContainer.add(promptLabel).width(AssetConfig.scale(250)).padBottom(AssetConfig.scale(15));

        Image kiwiIntro = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER.getAsset());
        // Draws the announcer at 80% of its size.
        kiwiIntro.setScaleX(.8f);
        kiwiIntro.setScaleY(.8f);
        kiwiIntro.setX(AssetConfig.scale(12));
        kiwiIntro.setY(AssetConfig.scale(63));
        addActor(kiwiIntro);
    }

    private void initTitleContainer(String text, LabelStyleName labelStyleName) {
        Container c = new Container();
        c.addLabel(text, KiwiGame.getSkin().getStyle(labelStyleName), true).expand().center();
        // Stretches the title across the popup width and pins it to the top with 10 scaled units
        // of padding.
        add(c).expand().fillX().top().padTop(AssetConfig.scale(10));
    }

    @Override
    public boolean canBeOverridden(IWidgetId IWidgetId) {
        return false;
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(IWidgetId widgetId) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onBackSpacePressed() {
    }
}
