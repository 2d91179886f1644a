/*
 * Tells the player that all quests are done, using GenericSmallPopUp for the title, announcer
 * image and okay button. initializeContent is called after the base constructor and adds one
 * wrapped, centered description to the base's announcement table.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;

public class AllQuestsCompletePopup extends GenericSmallPopUp {


    public AllQuestsCompletePopup() {
        super(WidgetId.ALL_QUESTS_COMPLETE_POPUP, UiText.ALL_QUESTS_COMPLETED.getText(),
                UiAsset.RATE_APP_ANNOUNCER, UiText.OKAY.getText());
        initializeContent();
    }

    @Override
    public void initializeContent() {
        Label watchAdsLabel = new Label(UiText.ALL_QUESTS_COMPLETED_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        watchAdsLabel.setAlignment(Align.center, Align.center);
        watchAdsLabel.setWrap(true);
        // The preferred width of 290 scaled units is the width the wrapped label breaks its lines
        // against.
        announcement.add(watchAdsLabel).prefWidth(AssetConfig.scale(290));
    }
}
