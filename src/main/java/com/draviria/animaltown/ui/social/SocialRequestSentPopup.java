/*
 * Shows a confirmation popup with a title, a picture and an OK button. Pressing OK or close hides
 * it, hides the gift-selection popup if that is open, and then opens the social widget's inbox
 * tab.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Touchable;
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
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class SocialRequestSentPopup extends PopUp {
    /**
     * Default title, kept when the constructor receives null.
     */
    private String title = "Requests Sent!";

	public SocialRequestSentPopup(String msg) 
	{
		super(UiAsset.BACKGROUND_MEDIUM , WidgetId.COMMON);
		if(msg != null)
			title = msg;
		// Four leading spaces are added to every title, whether given or default.
		title = "    " + title;
		initializeLayout();
	}

	private void initializeLayout() {
		this.initTitleAndCloseButton(title , KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE), UiAsset.CLOSE_BUTTON_SMALL, true).padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(10));
		Container imgContainer = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
		TextureAssetImage reqImg = new TextureAssetImage(UiAsset.SOCIAL_REQUEST_SENT.getAsset());
		// The picture sits at scaled offsets inside the brown window, with a negative y.
		reqImg.setY(AssetConfig.scale(-30));
		reqImg.setX(AssetConfig.scale(30));
		// the picture reaches over the title row: it must leave the close button its taps
		reqImg.setTouchable(Touchable.disabled);
		imgContainer.addActor(reqImg);

		this.add(imgContainer).padBottom(AssetConfig.scale(5));


		addTextButton(UiAsset.BUTTON_MID, WidgetId.YES_BUTTON , UiText.OKAY.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true).padBottom(AssetConfig.scale(20));
	}

	@Override
	public void click(IWidgetId iWidgetId) {
		switch ((WidgetId)iWidgetId) {
		case CLOSE_BUTTON: 
		case YES_BUTTON:
			// This popup is stashed first, then the gift-selection popup, and only then does the
			// inbox tab open.
			this.stash(false); 
			PopUp popup = (PopUp)PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_SELECT_GIFT_POPUP);
			if(popup != null)
			{
				popup.stash();					
			}
			KiwiGame.uiStage.activeModeHud.getSocialWidget().activateAndOpenTab(WidgetId.SOCIAL_INBOX);
			break;
		default:
			super.click(iWidgetId);
			break;
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {

	}
}
