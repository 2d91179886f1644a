/*
 * Shows the challenge button on the HUD, with a countdown and a badge that adds unread chat to
 * pending team invites. setChallengeQuest supplies the quest and picks the timer's target. After
 * that, act runs every frame. It refreshes the badge, polls for challenge assets, and moves the
 * quest between statuses as server time passes its special times. On a click, the player's level,
 * social profile and state of a dependent quest decide which popup opens. Pending guide quests can
 * hold back the leaderboard popup.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.ChallengeAssetsDownloader;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.Raid.RaidNetworkManager;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.common.AssetsDownloadingPopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.quest.QuestUI;
import com.draviria.animaltown.ui.social.GenericInfoPopup;
import com.draviria.animaltown.ui.social.UserTeamInvite;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialUser;

import java.util.ArrayList;
import java.util.List;

public class ChallengeHudContainer extends Container implements TimerListener {

	/**
	 * Counts down to whichever challenge boundary setChallengeQuest picked; endTimer hides its
	 * container once the time is reached.
	 */
	private TimerLabel challengeHudTimer;
	private Label challengeNotifications;
	/**
	 * Cached counts; each is compared with its source so the badge text, their sum, is rebuilt
	 * only when one changes.
	 */
	private int invitesCount = 0;
	private int chatCount = 0;

	private Quest challengeQuest;
	/**
	 * True from the first frame the quest is PRE_ACTIVATED until it activates; only then are
	 * pending invites counted.
	 */
	private boolean teamFormationActive = false;

	/**
	 * Seconds since the last five-second check; zero means the check runs on this frame.
	 */
	protected float lastActCalledTimestamp = 0;
    private boolean assetsDownloaded = false;

    private Container timerContainer = new Container();
    private TextureAssetImage timerBackground;

	public ChallengeHudContainer(WidgetId widgetId) {
		super(getHudIcon(), widgetId);
        timerBackground = new TextureAssetImage(UiAsset.SALE_TIMER);
        timerBackground.setScale(0.9f, 0.9f);
        timerContainer.addImage(timerBackground);

        // The starting end time is ten seconds before server now, until setChallengeQuest supplies
        // a real boundary.
        challengeHudTimer = new TimerLabel(Utility.getCurrentEpochTimeOnServer()-10, "", true, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_10_WHITE, false), this);
        timerContainer.add(challengeHudTimer).padLeft(AssetConfig.scale(-83f));
        timerContainer.setX(AssetConfig.scale(40));
        timerContainer.setY(AssetConfig.scale(12));
        addActor(timerContainer);

        Container notificationHolder = new Container();
		Container chatContainer = new Container(UiAsset.ALERT);
		challengeNotifications = new IntlLabel("0", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE));
		chatContainer.add(challengeNotifications).padTop(AssetConfig.scale(-3f));
		notificationHolder.setX(AssetConfig.scale(66));
		notificationHolder.setY(AssetConfig.scale(54));
		notificationHolder.add(chatContainer).width(AssetConfig.scale(18)).height(AssetConfig.scale(18));
		addActor(notificationHolder);

		// Outside the default location the button ignores touches and shows the alternate icon
		// from getHudIcon.
		if (Config.CURRENT_LOCATION != GameLocation.DEFAULT) {
			setTouchable(Touchable.disabled);
		} else {
			setTouchable(Touchable.enabled);
		}
	}

	private static UiAsset getHudIcon() {
		return Config.CURRENT_LOCATION == GameLocation.DEFAULT ? UiAsset.HUD_CHALLENGE_ICON : UiAsset.HUD_CHALLENGE_ICON_D;
	}

	/**
	 * Inside the user window the timer counts to userEndTime. Between actualStartTime and
	 * userStartTime it counts to userStartTime. When now equals userStartTime, the first branch
	 * wins. Outside both windows, or for null, the timer is left unchanged.
	 */
	public void setChallengeQuest(Quest challengeQuest) {
		this.challengeQuest = challengeQuest;
		if (challengeQuest != null) {

			long now = Utility.getCurrentEpochTimeOnServer();
			if (now >= challengeQuest.getSpecialTime("userStartTime") && now <= challengeQuest.getSpecialTime("userEndTime")) {
				challengeHudTimer.setEndTime(challengeQuest.getSpecialTime("userEndTime"));
				addActor(timerContainer);
			} else if (now >= challengeQuest.getSpecialTime("actualStartTime") && now <= challengeQuest.getSpecialTime("userStartTime")) {
				challengeHudTimer.setEndTime(challengeQuest.getSpecialTime("userStartTime"));
				addActor(timerContainer);
			}
		}
	}

	protected boolean assetsDownloaded() {
		return assetsDownloaded;
	}

	protected void onAssetsDownload() {
		this.assetsDownloaded = true;
		hideLoadingPopup();
	}

	/**
	 * Closes the asset download popup only when it was opened from the grotto main popup or the
	 * raid fishing popup; popups opened from other sources stay open.
	 */
	private void hideLoadingPopup() {
		PopUp assetsDownloadingPopup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.ASSETS_DOWNLOADING_POPUP);

		if (assetsDownloadingPopup != null && assetsDownloadingPopup instanceof AssetsDownloadingPopup) {
			AssetsDownloadingPopup downloadingPopup = (AssetsDownloadingPopup) assetsDownloadingPopup;
			if (downloadingPopup.getSource().equalsIgnoreCase(WidgetId.GROTTO_MAIN_POPUP.getName())) {
				assetsDownloadingPopup.stash();
			}
			if (downloadingPopup.getSource().equalsIgnoreCase(WidgetId.RAID_FISHING_POPUP.getName())) {
				assetsDownloadingPopup.stash();
			}
		}
	}

	/**
	 * Latches the flag once the downloader reports done, so onAssetsDownload runs a single time.
	 */
	protected void actPerFiveSecond() {
		// check if assets are downloading or downloaded
		if (!assetsDownloaded() && ChallengeAssetsDownloader.assetsDownloaded()) {
			onAssetsDownload();
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// The check runs on the first frame and again on the frame after the counter passes 5 s
		// and resets. At 60 fps that is about every 301 frames.
		if (lastActCalledTimestamp == 0) {
			actPerFiveSecond();
		}
		lastActCalledTimestamp += delta;
		if (lastActCalledTimestamp >= 5) {
			lastActCalledTimestamp = 0;
		}
		// Chat count comes from a static counter that the chat body updates; here it is only read.
		if(chatCount != ChatBody.chatNotifications) {
			chatCount = ChatBody.chatNotifications;
			challengeNotifications.setText(""+(invitesCount+chatCount));
		}
		if (challengeQuest != null) {
			if (teamFormationActive) {
				if (invitesCount != UserTeamInvite.getPendingInvitesForChallenge(challengeQuest.id).size()) {
					invitesCount = UserTeamInvite.getPendingInvitesForChallenge(challengeQuest.id).size();
					challengeNotifications.setText(""+(invitesCount+chatCount));
				}
			}
			long epochNow = Utility.getCurrentEpochTimeOnServer();
			switch(challengeQuest.getStatus()) {
			// When userStartTime is reached, the quest turns ACTIVATED, is sent to the server and
			// activated. The timer is retargeted to userEndTime, and the badge drops the invites
			// because team formation is over.
			case PRE_ACTIVATED:
				teamFormationActive = true;
				if (epochNow - challengeQuest.getSpecialTime("userStartTime") >= 0) {
					challengeQuest.setStatus(QuestStatus.ACTIVATED, false);
					ServerApi.takeAction(ServerAction.QUEST_UPDATE, challengeQuest, new ArrayList(), null, true);
					challengeQuest.activate(false);
					setChallengeQuest(challengeQuest);
					challengeHudTimer.setEndTime(challengeQuest.getSpecialTime("userEndTime"));
					addActor(timerContainer);
					if (challengeQuest.isChallengeQuest()) {
						TeamChallenge.onChallengeActivation(challengeQuest, false);
					}
					invitesCount = 0;
					teamFormationActive = false;
					if (challengeNotifications != null) {
						challengeNotifications.setText(""+chatCount);
					}
				}
				break;
			// At userEndTime a quest with zero deltaEndTime expires fully and leaves the active
			// list and quest queue. Any other value only marks it USER_EXPIRED. Before that,
			// raid-specific data is ticked every frame.
			case ACTIVATED:
				if (epochNow - challengeQuest.getSpecialTime("userEndTime") >= 0) {
					TeamChallenge.onChallengeTimeCompletion(challengeQuest);
					if (challengeQuest.getDeltaEndTime() == 0) {
						challengeQuest.setStatus(QuestStatus.ACTUAL_EXPIRED, true);
						Quest.removeFromActiveQuests(challengeQuest);
						QuestUI.populateQuestQueueUIStatic();
					} else {
						challengeQuest.setStatus(QuestStatus.USER_EXPIRED, true);
					}
				} else {
					refreshActiveChallengeSepcificData(delta);
				}
				break;
			// Closes any open expired-quest popup before the quest is forced to complete.
			case READY_FOR_ACTUAL_EXPIRY:
				if (epochNow - challengeQuest.actualExpiryTime >= 0) {
					PopUp expiredPopup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.EXPIRED_QUEST_POPUP);
					if (expiredPopup != null) {
						expiredPopup.stash(false);
					}
					challengeQuest.setStatus(QuestStatus.ACTUAL_EXPIRED, false);
					challengeQuest.forceComplete(true);
				}
				break;
			default:
				break;
			}
		}

	}

	ChallengeTask task;
	/**
	 * Expects the quest's first task to be a ChallengeTask; any other first task fails the cast.
	 * The raid network manager is ticked with this frame's delta only when the lowercased task
	 * type contains the raid fishing name.
	 */
	public void refreshActiveChallengeSepcificData(float delta){
		task = (ChallengeTask)challengeQuest.getQuestTasks().get(0);
		if(StringUtils.toLowerCase(task.getType().toString()).contains(ChallengeTask.ChallengeType.RAID_FISHING.getName())){
			RaidNetworkManager.getInstance().act(delta);
		}
	}


	@Override
	public void notifyTimerUpdate() {
	}

	/**
	 * Removing the container hides the countdown; setChallengeQuest and the activation step add it
	 * back.
	 */
	@Override
	public void endTimer() {
		challengeHudTimer.setText("");
		removeActor(timerContainer);
	}


	/**
	 * Ignores srcId and opens the flow on the fallback tab.
	 */
	public void click(IWidgetId srcId, WidgetId fallback) {
		checkGUEandshowPopup(fallback);
	}




	/**
	 * The unlock info popup appears unless all of these hold: the player meets the social level,
	 * has a KIWI profile, and the dependent quest exists but is not active. When all hold, a
	 * non-zero badge opens My Team. Otherwise a quest in its formation or active window opens
	 * Challenge Info, and Leaderboard opens in any other case.
	 */
	@Override
	public void click(IWidgetId srcId) {
		WidgetId source = (WidgetId)srcId;
		switch(source) {
		case HUD_CHALLENGE_BUTTON:


			boolean showInfoPopup = true;

				SocialUser socialUser = User.socialProfiles.get(SocialNetworkSource.get(SocialNetworkName.KIWI.getName()));
				if (User.getLevel(DbResource.Resource.XP) >= Config.SOCIAL_MINIMUM_USER_LEVEL && socialUser != null) {
					Quest dependentQuest = AssetHelper.getQuest(Config.TEAM_CHALLENGE_DEPENDENT_QUEST);
					if(dependentQuest !=null && !Quest.activeQuests.contains(dependentQuest)) {
						showInfoPopup = false;
						if (chatCount+invitesCount > 0) {
							checkGUEandshowPopup(WidgetId.MY_TEAM_TAB);
						} else {
							if (challengeQuest != null && (challengeQuest.isBetweenActualandUserStartTime() || challengeQuest.isBetweenUserStartandUserEndTime())) {
								checkGUEandshowPopup(WidgetId.CHALLENGE_INFO_TAB);
							}  else {
								checkGUEandshowPopup(WidgetId.LEADERBOARD_TAB);
							}
						}
					}
				}
				if(showInfoPopup) {
					PopupGroup.getInstance().addPopUp(new GenericInfoPopup(WidgetId.CHALLENGE_UNLOCK_INFO_POPUP, UiText.CHALLENGE_UNLOCK_TITLE.getText(), UiText.CHALLENGE_UNLOCK_DESC.getText()));
				}
			break;
        default: break;
		}
	}

	/**
	 * With no quest, or outside both windows, the leaderboard opens at once on srcId. Otherwise
	 * each active guide quest fires the team_challenge_gue game event and may set a progress flag
	 * for the current window. A popup-description quest whose popup is not shown, or a
	 * first-challenge guide quest, stops the leaderboard from opening. With no guide quests it
	 * opens directly.
	 */
	public void checkGUEandshowPopup(WidgetId srcId) {
		if (challengeQuest == null) {
			PopupGroup.getInstance().addPopUp(new LeaderboardPopup(LeaderboardPopup.TeamChallengeHeaderTab.LEADERBOARD, WidgetId.LEADERBOARD_POPUP, srcId, false, "hud"));
			return;
		} else if (!challengeQuest.isBetweenActualandUserStartTime() && !challengeQuest.isBetweenUserStartandUserEndTime()){
			PopupGroup.getInstance().addPopUp(new LeaderboardPopup(LeaderboardPopup.TeamChallengeHeaderTab.LEADERBOARD, WidgetId.LEADERBOARD_POPUP, srcId, false, "hud"));
			return;
		}
		List<Quest> questList = ChallengeHudContainer.getActiveChallengeGUEQuests();
		boolean guePending = false;
		for (Quest quest : questList) {
			QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, "team_challenge_gue");
			if (quest.isPopupDescQuest()) {
				if (challengeQuest.isBetweenActualandUserStartTime()) {
					Config.TEAM_FORMATION_GUE_IN_PROGRESS = true;
				} else if(challengeQuest.isBetweenUserStartandUserEndTime()) {
					Config.TEAM_ACTIVITY_STARTED_GUE_IN_PROGRESS = true;						
				}
				if (!quest.checkAndShowPopupDesc()) {
					guePending = true;
				}
			}
			if (quest.isFirstChallengeGUEQuest()) {
				if (challengeQuest.isBetweenActualandUserStartTime()) {
					Config.TEAM_FORMATION_GUE_IN_PROGRESS = true;
				} else if(challengeQuest.isBetweenUserStartandUserEndTime()) {
					Config.TEAM_ACTIVITY_STARTED_GUE_IN_PROGRESS = true;						
				}
				guePending = true;
			}
		}

		if (!guePending) {
			PopupGroup.getInstance().addPopUp(new LeaderboardPopup(LeaderboardPopup.TeamChallengeHeaderTab.LEADERBOARD, WidgetId.LEADERBOARD_POPUP, srcId, false, "hud"));
		}
	}


	/**
	 * Returns a new list holding the active quests flagged as challenge guide quests, in the order
	 * of the active list.
	 */
	public static List<Quest> getActiveChallengeGUEQuests() {
		List<Quest> guequests = new ArrayList<Quest>();
		for (Quest each : Quest.activeQuests) {
			if(each.isChallengeGUEQuest()) guequests.add(each);
		}
		return guequests;
	}

}
