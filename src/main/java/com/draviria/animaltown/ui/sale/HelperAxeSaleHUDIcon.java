/*
 * Builds the HUD icon for the helper axe sale. A click opens HelperAxeSalePopup only while some
 * helper is still available at the player's visible market level. Otherwise the click removes the
 * icon from the HUD.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class HelperAxeSaleHUDIcon extends SaleHUDIcon {

	public HelperAxeSaleHUDIcon() {
		super(WidgetId.HELPER_AXE_SALE_HUD_ICON, WidgetId.HELPER_AXE_SALE_POPUP, UiAsset.HELPER_AXE_SALE_ICON, 
				SaleSystem.FeatureClass.helper_axe_sale.getEndTime());
	}
	
	public boolean isHelperAxeSaleValid(){
		// Uses the XP level plus the market visibility offset, the same limit the base sale pop-up
		// uses for its assets.
		return HelperAxeSalePopup.fetchAvailableHelpers(0,  User.currentLevelMap.get(DbResource.Resource.XP).level + Config.MARKET_ASSET_VISIBILITY_LEVEL).size() > 0;
	}

	@Override
	public void click(IWidgetId widgetId) {
		
		if(isHelperAxeSaleValid()){
			PopupDefinition def = AssetHelper.getInstance(PopupDefinition.class, HelperAxeSalePopup.HELPER_AXE_SALE_POPUP_ID);
			// When the definition is missing, the icon stays and the click does nothing.
			if (def != null){
				HelperAxeSalePopup helperAxeSaleUp = new HelperAxeSalePopup(def);
				PopupGroup.getInstance().addPopUp(helperAxeSaleUp);
			}
		}else{
			KiwiGame.uiStage.removeFromHudIcons(WidgetId.HELPER_AXE_SALE_HUD_ICON);
		}
	}
}
