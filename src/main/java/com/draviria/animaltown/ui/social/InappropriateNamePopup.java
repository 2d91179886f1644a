/*
 * A small warning popup that shows a description under the inappropriate-name title. While it is
 * open, the register button in the given container stays disabled. A click goes through the base
 * handling first, then cancels the pending social request and re-enables that button.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericSmallPopUp;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.social.BaseSocialNetwork;

public class InappropriateNamePopup extends GenericSmallPopUp {
    UiText description;
    private Container buttonContainer;
	
	public InappropriateNamePopup(UiText description, Container buttonContainer) {
		super(WidgetId.INAPPROPRIATE_NAME_POPUP, UiText.INAPPROPRIATE_NAME_TITLE.getText(), UiAsset.SOCIAL_ANNOUNCER, "OKAY");
		this.description = description;
		// initializeContent reads description, so it is assigned first.
		this.initializeContent();
        this.buttonContainer = buttonContainer;
        // Requires a non-null container; the button stays disabled until click re-enables it.
        this.buttonContainer.disableButton(WidgetId.SOCIAL_KIWI_REGISTER_INPUT_BUTTON);
	}
	
	public void initializeContent(){
		Label descr = new Label(description.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE));
		descr.setAlignment(Align.center, Align.center);
		descr.setWrap(true);
		descr.setX(AssetConfig.scale(10));
		descr.setY(AssetConfig.scale(60));
		// announcement and character come from GenericSmallPopUp; all positions are in scaled
		// units.
		announcement.addActor(descr);
		
		character.setX(AssetConfig.scale(35));
		character.setY(AssetConfig.scale(90));
	}

    @Override
    public void click(IWidgetId widgetId) {
        // Every id handled here cancels the request and re-enables the register button, not only
        // the OK button.
        super.click(widgetId);
        BaseSocialNetwork.onRequestCancel();
        this.buttonContainer.enableButton(WidgetId.SOCIAL_KIWI_REGISTER_INPUT_BUTTON);
    }
}
