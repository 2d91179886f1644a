/*
 * Builds a small limit-exceeded popup with an OK button and a wrapped, centred description of the
 * gift limit, registered under the MAX_GIFTS_POPUP id.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericSmallPopUp;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.view.label.IntlLabel;
import com.badlogic.gdx.scenes.scene2d.utils.Align;

public class SocialMaxGiftedPopUp extends GenericSmallPopUp{
    public SocialMaxGiftedPopUp() {
        super(WidgetId.MAX_GIFTS_POPUP, UiText.LIMIT_EXCEEDED.getText(), UiAsset.RATE_APP_ANNOUNCER, UiText.OK.getText());
        initializeContent();
    }

    @Override
    public void initializeContent() {
        IntlLabel descriptionLabel = new IntlLabel(UiText.MAX_GIFTS_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC), true);
        descriptionLabel.setAlignment(Align.center, Align.center);
        descriptionLabel.setWrap(true);
        
        // The description is at least 260 scaled units wide, expands vertically, and is padded on
        // the left and below.
        this.announcement.add(descriptionLabel).minWidth(AssetConfig.scale(260)).padLeft(AssetConfig.scale(23)).center().expandY()
                .padBottom(AssetConfig.scale(15));
    }
    
    /**
     * Returns false without checking any limit, so this method never leads to the popup being
     * shown.
     */
    public static boolean checkAndGet() {
       return false;
    }

}
