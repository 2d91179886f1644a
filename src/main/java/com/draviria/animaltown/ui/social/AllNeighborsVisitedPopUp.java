/*
 * Small social popup telling the player every neighbour has been visited, with an invite button.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;

public class AllNeighborsVisitedPopUp extends SocialGenericSmallPopUp {

	public AllNeighborsVisitedPopUp() {
		super(WidgetId.ALL_NEIGHBORS_VISITED_POPUP, UiText.SOCIAL_ALL_NEIGHBORS_VISITED_TITLE.getText(), UiText.SOCIAL_ALL_NEIGHBORS_VISITED_TEXT, UiText.SOCIAL_INVITE.getText());
	}
	
	@Override
	public void click(IWidgetId widgetId) {
		switch((WidgetId) widgetId) {
			case CLOSE_BUTTON:
				stash(false);
				break;
			// Closes this popup, slides the HUD down, then opens the social widget on the invites
			// tab. Ids other than close and yes are ignored.
			case YES_BUTTON:
				stash(false);
				KiwiGame.uiStage.activeModeHud.slideDown();
				KiwiGame.uiStage.activeModeHud.getSocialWidget().activateAndOpenTab(WidgetId.SOCIAL_INVITES);
				break;
		}
	}
}
