/*
 * HUD button that advertises a location and opens its intro popup when tapped. The constructor
 * builds the icon image from the location's prefix, with the atlantis icon as fallback, and wires
 * the same listener onto both the container and the image. checkAndRemoveHudIcon removes the icon
 * from the HUD and stashes any open intro popup once the user owns the location's portal asset.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class LocationHUDIcon extends SaleHUDIcon implements IClickListener {

	/**
	 * Suffix for the icon path: with prefix p, the path is Config.HUD_ICON_PATH + p + "hud.png".
	 */
	String HUD = "hud.png";
	GameLocation location;
	public LocationHUDIcon(GameLocation location) {
		super(UiAsset.QUEST_ICON_BG, WidgetId.LOCATION_HUD_ICON);
		this.location = location;
		// Falls back to the atlantis icon when the location has none
		UiAsset hud = UiAsset.getUiAsset(Config.HUD_ICON_PATH + location.getPrefix()+HUD, Config.HUD_ICON_PATH + "loc_atlantis_"+HUD,0,0,85,71,false);
		TextureAssetImage image = new TextureAssetImage(hud);
		// The image takes the widget's name and shares its listener, so a tap on either the image
		// or the background reaches click with the same id.
		image.setName(widgetId.getName());
		add(image);
		setListener(this);
		addListener(getListener());
		image.addListener(getListener());
	}
	
	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
       
        case LOCATION_HUD_ICON:
        	PopupGroup.getInstance().addPopUp(new LocationIntroPopup(WidgetId.LOCATION_INTRO_POPUP));
            break;
        default:
            break;
        }
        
		
	}

	@Override
	public void focus() {
		
	}

	@Override
	public void unfocus() {
		
	}
	
	public void checkAndRemoveHudIcon() {
		// Owning even one copy of the portal asset is enough to remove the icon.
		if (!UserAsset.getUserAssetsbyAssetId(location.getPortalAsset().id).isEmpty()) {
			KiwiGame.uiStage.removeFromHudIcons(WidgetId.LOCATION_HUD_ICON);
			PopUp locationIntro = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.LOCATION_INTRO_POPUP);
			if (locationIntro != null) {
				locationIntro.stash(false);
			}
		}
	}
}
