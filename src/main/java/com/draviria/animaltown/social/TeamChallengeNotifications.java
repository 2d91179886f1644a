/*
 * Receives the server's team-challenge diff and turns it into local state and UI refreshes. A
 * lazily created shared instance is passed as the listener to getTeamChallengeDiff. The response
 * names its payload in itemId, which is wrapped into typed JSON, read with json-io and used to
 * repopulate teams, the leaderboard or invites. UI work is deferred through runnables, and two
 * flags carry intent from request to response: reopening the team tab and granting a season
 * reward.
 */
package com.draviria.animaltown.social;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.cedarsoftware.util.io.android.JsonReader;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.playerrating.ui.LeaderboardPopup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.GenericInfoPopup;
import com.draviria.animaltown.ui.social.SocialWidget;
import com.draviria.animaltown.ui.social.UserTeamInvite;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.workers.CustomRunnable;

public class TeamChallengeNotifications implements GameServerNotifier {

	private static TeamChallengeNotifications teamChallengeNotifier;
	public boolean refreshTeamChallenges = true;
	private boolean openTeamMemberTab = false;
	public boolean seasonEnded = false;
	
	public static TeamChallengeNotifications getInstance() {
		if (teamChallengeNotifier == null) {
			teamChallengeNotifier = new TeamChallengeNotifications();
		}
		return teamChallengeNotifier;
	}

	/**
	 * The flag is only raised here; it stays set until resetMyTeamBody clears it after a response.
	 */
	public void getTeamChallengeNotifications(boolean openTeamMemberTab) {
		if(openTeamMemberTab){
			this.openTeamMemberTab = openTeamMemberTab;
		}

		ServerApi.SocialServerApi.getTeamChallengeDiff(this);
	}
	
	public void getTeamChallengeNotificationsOnSeasonEnd(boolean seasonEnded){
		this.seasonEnded = seasonEnded;
		ServerApi.SocialServerApi.getTeamChallengeDiff(this);
	}

	@Override
	public void onGameServerResponse(GameResponse response) {
		try {
			if (Config.DEBUG) EventLogger.TEAM_CHALLENGE.debug("Team Challenge Response");
			{
				String str = response.itemId;
				String[] itemIds = str.split(":");

				// itemId has the form 'key':value with single quotes; e.g. 'teamChallenges':[...]
				// becomes {"@type":"...TeamChallengeData","teamChallenges":[...]}, from which
				// JsonReader builds the typed object.
				if (itemIds[0].equals("'teamChallenges'")) {
					str = "{\"@type\":\"com.draviria.animaltown.social.TeamChallengeData\"," + str.replaceAll("'", "\"") + "}";
					TeamChallengeData result = (TeamChallengeData)JsonReader.toJava(str,Config.DEBUG);
					BaseSocialNetwork.onRequestFinish();
					User.populateTeamChallenges(result.teamChallenges,false);
					LeaderboardPopup.initLeaderboardData(result);
					// Order matters here: resetSocialWidget reads openTeamMemberTab before
					// resetMyTeamBody may clear it.
					CustomRunnable.setRunnable(new Runnable() {
						@Override
						public void run() {
							resetSocialWidget();
							resetMyTeamBody();
						}
					});
					// The season reward is given once per flagged request, and then the flag is
					// reset.
					if(seasonEnded){
						User.checkAndGiveRewardForCurrentSeason(true);
						seasonEnded=false;
					}
				} else if (itemIds[0].equals("'teamInviteResponseStatus'")) {
					String httpStatusCode = itemIds[1];
					BaseSocialNetwork.onRequestFinish();
					// Status 3 shows the team-full popup and 4 the locked-team popup; other codes
					// only end the request indicator.
					if (Integer.parseInt(httpStatusCode) == 3 ) {
						PopupGroup.getInstance().addPopUp(new GenericInfoPopup(WidgetId.TEAM_FULL_POPUP, UiText.SOCIAL_TEAM_FULL.getText(), UiText.SOCIAL_TEAM_FULL_DESC2.getText()));
					}
					if (Integer.parseInt(httpStatusCode) == 4 ) {
						PopupGroup.getInstance().addPopUp(new GenericInfoPopup(WidgetId.USER_TEAM_LOCKED_POPUP, UiText.SOCIAL_USER_TEAM_LOCKED.getText(), UiText.SOCIAL_USER_TEAM_LOCKED_DESC2.getText()));
					}
				}
				// Checked as a separate if rather than an else branch, though a key matched above
				// cannot match here.
				if (itemIds[0].equals("'userTeamInvites'")) {
					str = "{\"@type\":\"com.draviria.animaltown.social.UserTeamInviteData\"," + str.replaceAll("'", "\"") + "}";
					UserTeamInviteData result = (UserTeamInviteData)JsonReader.toJava(str,Config.DEBUG);
					
					
					UserTeamInvite.initInvites(result.userTeamInvites);
					KiwiGame.setRunnable(new Runnable() {
						@Override
						public void run() {
							resetTeamInviteWidget();
						}
					});
				}

			}
		}catch (Exception e) {
			if (Config.DEBUG) EventLogger.TEAM_CHALLENGE.debug("Team Challenge Response could not be read: " + e);
			// Any parse or index error ends up here, and the failure path only stops the request
			// indicator.
			onGameServerRequestFailure();
		}
	}

	@Override
	public void onGameServerRequestFailure() {
		BaseSocialNetwork.onRequestFinish();

	}

	@Override
	public String updateUserAssetIdInUrl(String str) {
		return str;
	}

	
	public void resetSocialWidget(){
		if(PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET) != null){
			PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET).setTouchable(Touchable.enabled);
			if(openTeamMemberTab){
				SocialWidget socialWidget = (KiwiGame.uiStage.activeModeHud.getSocialWidget());
				socialWidget.setLastSelectedTab(null);
				socialWidget.activateAndOpenTab(WidgetId.TEAM_CHALLENGES);
				SocialWidget.isRefreshed = true;
			}
		}
	}
	
	public void resetMyTeamBody(){
		if(PopupGroup.getInstance().findPopUp(WidgetId.LEADERBOARD_POPUP) != null){
			PopupGroup.getInstance().findPopUp(WidgetId.LEADERBOARD_POPUP).setTouchable(Touchable.enabled);
			// The tab flag is cleared only here, and only when the leaderboard popup is open.
			if(openTeamMemberTab){
				((LeaderboardPopup)PopupGroup.getInstance().findPopUp(WidgetId.LEADERBOARD_POPUP)).initTab(WidgetId.MY_TEAM_TAB, false);
				openTeamMemberTab = false;
			}
		}
	}
	
	public void resetTeamInviteWidget(){
		if(PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET) != null){
			SocialWidget socialWidget = KiwiGame.uiStage.activeModeHud.getSocialWidget();
			socialWidget.refreshTabContainer(WidgetId.SOCIAL_INBOX);
			SocialWidget.isRefreshed = true;
		}
	}
	
	/**
	 * Dropping the instance lets getInstance build a fresh one with default flags.
	 */
	public static void disposeOnFinish() {
		teamChallengeNotifier = null;
	}
}
