/*
 * Popup offering ways to enter a challenge quest; by default it uses the first challenge quest.
 * After the base class handles a click, each button records an event payload for close and stashes
 * the popup. Form-team then opens the neighbours tab, join-random asks TeamChallenge to join a
 * random team, and see-my-team opens the team-challenges tab.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;

public class TeamChallengeStartPopup extends BaseChallengePopup {
	public TeamChallengeStartPopup(Quest challengeQuest) {
		super(WidgetId.TEAM_CHALLENGES_START_POPUP, challengeQuest);
	}
	
	public TeamChallengeStartPopup() {
		super(WidgetId.TEAM_CHALLENGES_START_POPUP, Quest.getFirstChallengeQuest());
	}

	@Override
	public void click(IWidgetId id) {
		super.click(id);
		switch ((WidgetId) id) {
		case FORM_TEAM_BUTTON:
			setEventPayloadOnClose("form_team");
			stash(true);
			// The neighbours tab opens only when challengeActiveGUEQuest() returns null; otherwise
			// the popup is just stashed.
			if (challengeActiveGUEQuest() == null) {
				KiwiGame.uiStage.activeModeHud.getSocialWidget().activateAndOpenTab(WidgetId.SOCIAL_FRIENDS);
			}
			break;
		case JOIN_RANDOM_TEAM_BUTTON:
			setEventPayloadOnClose("join_random_team");
			stash(true);
			TeamChallenge.joinRandomTeam(quest);
			break;
		case SEE_MY_TEAM_BUTTON:
			setEventPayloadOnClose("see_my_team");
			stash(true);
			KiwiGame.uiStage.activeModeHud.getSocialWidget().activateAndOpenTab(WidgetId.TEAM_CHALLENGES);
			break;
		case CLOSE_BUTTON:
			stash(true);
			break;
		}
	}
}
