package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;

/**
 * Team challenge tab: a scrollable row with one TeamMemberWidget per member of the team playing
 * the challenge quest. Like SocialNeighborList it is laid out only on refresh, which the tab does
 * on every activation, so the tiles show the team as it is then.
 */
public class TeamMemberList extends SocialWidget.SocialContent<TeamMemberWidget> {

    private Quest challengeQuest;

    public TeamMemberList(Quest challengeQuest) {
        this.challengeQuest = challengeQuest;
    }

    @Override
    protected void initializeLayout() {
        // The social popup re-reads the first challenge quest on each tab activation.
        if (SocialWidget.challengeQuest != null) {
            challengeQuest = SocialWidget.challengeQuest;
        }
        Container itemsContainer = new Container();
        TeamChallenge team = TeamChallenge.getTeamChallengeByChallengeId(challengeQuest.id);
        if (team != null && team.teamMembers != null) {
            for (TeamChallenge.TeamMember member : team.teamMembers) {
                addToContainer(new TeamMemberWidget(member, UiText.VISIT.getText(), WidgetId.SOCIAL_TEAM_VISIT_BUTTON, challengeQuest.id), itemsContainer);
            }
        }
        add(new GameScrollPane(itemsContainer, UiAsset.SOCIAL_TEAM_MEMBER_BG.getWidth()));
    }
}
