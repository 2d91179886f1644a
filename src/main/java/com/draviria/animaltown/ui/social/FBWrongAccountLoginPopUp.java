/*
 * Small popup telling the player they logged in with the wrong Facebook account, with an OK
 * button. The message puts User.getFBName() between two localized text parts. getPopup reuses a
 * popup already registered in PopupGroup under the same widget id, or else builds one, and then
 * adds it.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericSmallPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.badlogic.gdx.scenes.scene2d.utils.Align;

public class FBWrongAccountLoginPopUp extends GenericSmallPopUp {

	public FBWrongAccountLoginPopUp() {

		super(WidgetId.FBWRONGLOGIN_POPUP, "Wrong Account", UiAsset.RATE_APP_ANNOUNCER, UiText.OK.getText());
		initializeContent();
	}

	@Override
	public void initializeContent() {
		// Message = first part + Facebook name + second part. It is wrapped and centred with a
		// scaled minimum width of 260.
		String FBWrongAccoutTextDesc = (UiText.FBWRONGLOGIN_DESC_ONE.getText() + User.getFBName() + UiText.FBWRONGLOGIN_DESC_TWO.getText());
		IntlLabel text = new IntlLabel(FBWrongAccoutTextDesc, KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
		text.setAlignment(Align.center, Align.center);
		text.setWrap(true);
		announcement.add(text).minWidth(AssetConfig.scale(260)).padLeft(AssetConfig.scale(23)).center().expandY().padBottom(AssetConfig.scale(15));
	}

	public static void getPopup() {
		// The find-then-create step means repeated calls show the existing instance instead of
		// building a second one.
		PopUp popup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.FBWRONGLOGIN_POPUP);
		if (popup == null) {
			popup = new FBWrongAccountLoginPopUp();
		}

		PopupGroup.getInstance().addPopUp(popup);
	}
}
