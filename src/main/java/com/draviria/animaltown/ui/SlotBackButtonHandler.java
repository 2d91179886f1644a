/*
 * Handles the back button by opening the slots popup over the lobby popup. It finds the lobby
 * popup in PopupGroup and creates and adds one if none is there. It then adds a slots popup built
 * on that lobby unless a slots popup is already open.
 */
package com.draviria.animaltown.ui;

import com.draviria.animaltown.slot.LobbyPopup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.MiniGameSlotsPopup;
import com.draviria.core.ui.popup.PopupGroup;

public class SlotBackButtonHandler implements BackButtonHandler {
	@Override
	public void onBackPressed() {
		LobbyPopup lobbyPopup = (LobbyPopup) PopupGroup.getInstance().findPopUp(WidgetId.LOBBY_POPUP);
		if (lobbyPopup == null) {
			lobbyPopup = new LobbyPopup();
			PopupGroup.getInstance().addPopUp(lobbyPopup);
		}
		// Without this check, repeated back presses would stack more slots popups.
		if(PopupGroup.getInstance().findPopUp(WidgetId.SLOT_POPUP) == null)
			PopupGroup.getInstance().addPopUp(new MiniGameSlotsPopup(lobbyPopup));
	}

	@Override
	public String getText() {
		// Fixed label text for this handler.
		return "slots";
	}

}
