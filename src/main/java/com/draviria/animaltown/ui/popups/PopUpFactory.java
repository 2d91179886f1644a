/*
 * Turns a quest's specialDescription into a WidgetId. For the Facebook invite and connect ids it
 * calls FacebookQuestPopup.check with the matching description text, button text, id and quest;
 * any other id does nothing.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

public class PopUpFactory {

	public static void getPopUp(Quest q) {
		WidgetId widgetId = WidgetId.getValue(q.specialDescription);

		switch (widgetId) {
			case FB_INVITE:
				FacebookQuestPopup.check(UiText.INVITE_FB_QUEST_DESC, UiText.FB_INVITE_FRIENDS, WidgetId.FB_INVITE, q);
				break;
			case FB_CONNECT:
				FacebookQuestPopup.check(UiText.CONNECT_TO_FB_QUEST_DESC, UiText.FB_CONNECT, WidgetId.FB_CONNECT, q);
				break;
		}
	}
}
