/*
 * Builds a small limit-exceeded popup with an OK button and a wrapped, centred description of the
 * accept limit. get() checks that limit through SocialRequestWidget and shows the popup through
 * GenericSmallPopUp only when the limit is reached.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericSmallPopUp;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.view.label.IntlLabel;
import com.badlogic.gdx.scenes.scene2d.utils.Align;

public class SocialMaxAcceptedPopUp extends GenericSmallPopUp{
    public SocialMaxAcceptedPopUp() {
        super(WidgetId.MAX_ACCEPTS_POPUP, UiText.LIMIT_EXCEEDED.getText(), UiAsset.RATE_APP_ANNOUNCER, UiText.OK.getText());
        initializeContent();
    }

    @Override
    public void initializeContent() {
        IntlLabel descriptionLabel = new IntlLabel(UiText.MAX_ACCEPTS_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC), true);
        descriptionLabel.setAlignment(Align.center, Align.center);
        descriptionLabel.setWrap(true);
        
        // The description fills the announcement area vertically, is at least 260 scaled units
        // wide, and is padded on the left and below.
        this.announcement.add(descriptionLabel).minWidth(AssetConfig.scale(260)).padLeft(AssetConfig.scale(23)).center().expandY()
                .padBottom(AssetConfig.scale(15));

    }
    
    
    /**
     * Returns true after requesting the popup when the accept limit is reached and false
     * otherwise, so callers learn whether the popup was requested.
     */
    public static<T> boolean get() {
        if (SocialRequestWidget.isMaxAcceptsReached()) {
            GenericSmallPopUp.get(SocialMaxAcceptedPopUp.class, WidgetId.MAX_ACCEPTS_POPUP);
            return true;
        }
    	return false;
    }

}
