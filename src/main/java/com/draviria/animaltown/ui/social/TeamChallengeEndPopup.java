/*
 * Popup shown when a challenge quest ends; by default it uses the first challenge quest. After the
 * base class handles a click, the see-my-team button stashes the popup and opens the social widget
 * on the team-challenges tab, and close stashes it with true.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;

public class TeamChallengeEndPopup extends BaseChallengePopup {

	public TeamChallengeEndPopup(Quest challengeQuest) {
		super(WidgetId.TEAM_CHALLENGES_END_POPUP, challengeQuest);
	}
	
	public TeamChallengeEndPopup() {
		super(WidgetId.TEAM_CHALLENGES_END_POPUP, Quest.getFirstChallengeQuest());
	}

	@Override
	public void click(IWidgetId id) {
		super.click(id);
		switch ((WidgetId) id) {
		case SEE_MY_TEAM_BUTTON:
			stash();
			KiwiGame.uiStage.activeModeHud.getSocialWidget().activateAndOpenTab(WidgetId.TEAM_CHALLENGES);
			break;
		case CLOSE_BUTTON:
			stash(true);
			break;
		}
	}
}
