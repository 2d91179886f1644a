/*
 * Shows a verification notice popup with a top title, a brown box holding a wrapped description,
 * and an announcer image at 80% size on the left. It overrides neither back handling nor
 * canBeOverridden, so those come from PopUp, and its click handler does nothing.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;

public class VerifiedRewardPlansPopup extends PopUp implements IClickListener {
    Label promptLabel;

    public VerifiedRewardPlansPopup() {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.VERIFIED_REWARD_PLANS_POPUP);
        initTitleContainer(UiText.VERIFICATION.getText(), LabelStyleName.GAME_UPDATE_POPUP_FORCED_TITLE);

        // The box is placed at fixed scaled coordinates, outside the table layout used for the
        // title.
        Container popUpLabelsContainer = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        popUpLabelsContainer.setX(AssetConfig.scale(194));
        popUpLabelsContainer.setY(AssetConfig.scale(80));

        addActor(popUpLabelsContainer);
        popUpLabelsContainer.row();
        promptLabel = new Label(UiText.VERIFIED_PLAN_POPUP_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.SETTINGS_COPYRIGHT));
        promptLabel.setAlignment(Align.center, Align.center);
        // Wrapping uses the 250-unit cell width set on the next line, so long descriptions break
        // across lines inside the box.
        promptLabel.setWrap(true);
        popUpLabelsContainer.add(promptLabel).width(AssetConfig.scale(250)).padBottom(AssetConfig.scale(15));

        Image kiwiIntro = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER.getAsset());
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
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public void click(IWidgetId widgetId) {

    }
}
