/*
 * Shows a HUD icon that counts down to GameParameter.holidayEndTime through SaleHUDIcon. Clicking
 * the icon opens a HolidayPopUp built from the "holiday" popup definition. When the timer ends,
 * the icon removes itself from the HUD and quietly stashes any open holiday popup.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class HolidayHUDIcon extends SaleHUDIcon {
	public HolidayHUDIcon() {
		super(WidgetId.HOLIDAY_SALE_HUD_ICON,
				WidgetId.HOLIDAY_POPUP,
				UiAsset.SALE_TREASURE_CHEST,
				GameParameter.holidayEndTime);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
	}

	@Override
	public void unfocus() {
	}

	@Override
	public void notifyTimerUpdate() {
	}

	@Override
	public void endTimer() {
		// Removes this icon from the HUD and stashes an open holiday popup with false; nothing
		// else happens if no such popup is open.
		KiwiGame.uiStage.removeFromHudIcons(WidgetId.HOLIDAY_SALE_HUD_ICON);
		final PopUp popup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.HOLIDAY_POPUP);
		if (popup != null) {
			popup.stash(false);
		}
	}

	@Override
	public void focus() {
	}

	@Override
	public void click(IWidgetId id) {
		final WidgetId widgetId = (WidgetId)id;
		// The base click runs before the popup is opened. If the definition is missing, the icon
		// click opens nothing.
		super.click(id);
		switch(widgetId) {
		case HOLIDAY_SALE_HUD_ICON:
			final PopupDefinition myDef = AssetHelper.getInstance(PopupDefinition.class, HolidayPopUp.HOLIDAY_POPUP_ID);
			if(myDef != null) {
				final HolidayPopUp popUp = new HolidayPopUp(myDef);
				PopupGroup.getInstance().addPopUp(popUp);
			}
			break;
		}
	}
}
