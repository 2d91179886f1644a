/*
 * A HUD icon that opens the helper outfit intro popup when tapped. checkAndRemoveHudIcon removes
 * the icon, and stashes any open intro popup, once the user owns at least one asset with the
 * helper wardrobe id.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class HelperOutfitHUDIcon extends SaleHUDIcon implements IClickListener {

	public HelperOutfitHUDIcon() {
		super(UiAsset.HELPER_OUTFIT_HUD_ICON, WidgetId.HELPER_OUTFIT_HUD_ICON);
		// Routes this icon's clicks to click below.
		setListener(this);
	}

	@Override
	public void focus() {

	}

	@Override
	public void unfocus() {

	}

	@Override
	public void click(IWidgetId widget) {
		switch ((WidgetId) widget) {
		case HELPER_OUTFIT_HUD_ICON:
			HelperOutfitIntroPopup popup = new HelperOutfitIntroPopup(WidgetId.HELPER_OUTFIT_INTRO_POPUP);
			PopupGroup.getInstance().addPopUp(popup);
			break;
		}
	}
	
	public void checkAndRemoveHudIcon(){
		// A non-empty list means the wardrobe is owned. A null from findPopUp means no intro popup
		// is open, so there is nothing to stash.
		if(!UserAsset.getUserAssetsbyAssetId(Config.HELPER_WARDROBE_ASSETID).isEmpty()){
			KiwiGame.uiStage.removeFromHudIcons(WidgetId.HELPER_OUTFIT_HUD_ICON);
			PopUp popup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.HELPER_OUTFIT_INTRO_POPUP);
			if(popup != null) popup.stash(false);
		}
	}
}
