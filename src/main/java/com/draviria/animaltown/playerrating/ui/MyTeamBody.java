/*
 * Builds the "my team" tab body of the leaderboard popup, choosing its whole layout once from the
 * challenge state given to the constructor. For team states it lays out a stats panel on the left,
 * a 2x2 grid of member slots on the right and a row of buttons beneath. The no-team and
 * no-challenge states get an intro or a waiting message instead. Button clicks go to click, which
 * switches the parent popup's tab, and joining a random team goes through a confirmation popup
 * whose onConfirm asks the parent to do the join. Each frame, act re-reads the shared
 * ChatBody.chatNotifications counter and, during an active pie baker challenge, the team's total
 * score.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.chat.ChatThread;
import com.draviria.animaltown.db.ChallengeReward;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.playerrating.UserRatingTier;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.IGenericConfirmationPopup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericConfirmationPopup;
import com.draviria.animaltown.ui.social.UserTeamInvite;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.CustomDisablingTextButton;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.progressbar.ProgressBar;
import com.draviria.core.utility.Size;
import com.draviria.intl.KiwiSkin;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener, as the listener for the tick mark's timed action, and as the
 * callback for the random-team confirmation popup.
 */
public class MyTeamBody extends Container implements ActionCompleteListener, IGenericConfirmationPopup {

	public static List<UserTeamInvite> invitesList = new ArrayList<UserTeamInvite>();

	private TeamChallenge		teamChallenge;
	private Quest				challengeQuest;
	private boolean				isRandomTeam	= false;
	private LeaderboardPopup	parent;
	private Container			chatCountContainer, invitesCountContainer, leftContainer, rightContainer, buttonContainer;
	private TextureAssetImage	joined;
	/**
	 * Created only by initLeftContainer, so it stays null in the no-team and no-challenge states;
	 * act checks for that before writing to it.
	 */
	IntlLabel					teamScoreStr;
	/**
	 * When true, act rewrites the team score label every frame from teamChallenge, so the shown
	 * score follows changes without rebuilding the view.
	 */
	private boolean				isPieBakerChallengeActive;
	private Label				chatCounter;
	/**
	 * Last notification count written into chatCounter; act compares against it so the label text
	 * only changes when the shared counter moves.
	 */
	private int					chatCount	= 0;
	/**
	 * Fixed at construction and read by initButtons, initLeftContainer, initRightContainer,
	 * initUnStaffedMember and click, so it must be set before any of them run.
	 */
	public LeaderboardPopup.ChallengeState		currentState;
	private Label				invitesCounter;

	public MyTeamBody(LeaderboardPopup.ChallengeState state, LeaderboardPopup parent, TeamChallenge teamChallenge, Quest challengeQuest, boolean joinAnimFlag) {
		super();

		this.parent = parent;
		this.teamChallenge = teamChallenge;
		this.challengeQuest = challengeQuest;

		// Takes the default viewport size minus scaled margins, so the body fills the popup area
		// below its header and beside its tab column.
		setWidth(Config.VIEWPORT_DEFAULT_WIDTH - AssetConfig.scale(300.0f));
		setHeight(Config.VIEWPORT_DEFAULT_HEIGHT - AssetConfig.scale(180.0f));
		setX(AssetConfig.scale(200.0f));
		right();
		padRight(-AssetConfig.scale(30.0f));
		padBottom(AssetConfig.scale(165.0f));

		// Makes buttons added directly to this container report to click below.
		setListener(this);

		isPieBakerChallengeActive = false;
		if (challengeQuest != null) {
			// Only the first quest task is checked; it must exist and be a ChallengeTask, or this
			// line throws. The flag also needs the quest itself to be active.
			isPieBakerChallengeActive = ((ChallengeTask) challengeQuest.getQuestTasks().get(0)).getType().equals(ChallengeTask.ChallengeType.PIE_BAKER) && challengeQuest.isActiveQuest();
		}

		currentState = state;
		if (teamChallenge != null) {
			isRandomTeam = teamChallenge.randomFlag;
		}
		boolean animateJoined = true;
		switch (state) {
		case NO_TEAM_JOINED:
			initForNoTeamJoined();
			break;
		case TEAM_JOINED:
		case TEAM_CHALLENGE_NOT_STARTED:
		case CHALLENGE_ACTIVITY_STARTED:
		case TEAM_ACTIVITY_STARTED_GUE:
		case TEAM_FORMATION_GUE:
			// The activity GUE state never shows the tick mark. Formation GUE shows it without the
			// move action, so onActionCompleted is never called and the tick stays in place.
			if (state == LeaderboardPopup.ChallengeState.TEAM_ACTIVITY_STARTED_GUE) {
				joinAnimFlag = false;
			}
			if (state == LeaderboardPopup.ChallengeState.TEAM_ACTIVITY_STARTED_GUE || state == LeaderboardPopup.ChallengeState.TEAM_FORMATION_GUE) {
				animateJoined = false;
			}
			// Left and right panels share the first table row; row() sends the buttons added by
			// initButtons onto a second row beneath them.
			initLeftContainer();
			initRightContainer();
			row();
			// Seeds the counter so the first act call does not rewrite a chat badge label that was
			// just built from the same value.
			chatCount = ChatBody.chatNotifications;
			initButtons();

			break;
		case NO_CHALLENGE_FOR_USER:
			// The no-challenge state shows only a message, so no buttons, counters or score label
			// exist in it.
			initForChallengeNotStarted();

			break;
		default:
			break;

		}

		// The tick mark is an absolute-position actor laid over the table rather than a cell in
		// it.
		if (joinAnimFlag) {
			joined = new TextureAssetImage(UiAsset.JOINED_TICK_MARK);
			joined.setX(AssetConfig.scale(250.0f));
			joined.setY(AssetConfig.scale(185.0f));
			addActor(joined);
			if (animateJoined) {
				// moves in place, so the tick mark just stays for a second before onActionCompleted removes it
				joined.addAction(Actions.moveTo(AssetConfig.scale(250.0f), AssetConfig.scale(185.0f), 1.0f), this);
			}
		}

	}

	/**
	 * Adds the bottom button row for team states. Negative right padding shifts each button across
	 * the row, and the padTop of -8 on the button's inner cell lifts its caption. Alert badges are
	 * placed as free actors at fixed scaled x offsets so they sit over the button corners. The
	 * team states read teamChallenge here, so it must be non-null.
	 */
	private void initButtons() {
		switch (currentState) {
		case CHALLENGE_ACTIVITY_STARTED:
		case TEAM_CHALLENGE_NOT_STARTED:

			((CustomDisablingTextButton) ((TransformableButton) addTextButton(UiAsset.BUTTON_LARGE, WidgetId.NEW_TEAM_CHAT_BUTTON, "Team Chat", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true).padBottom(
					AssetConfig.scale(-30.0f)).padTop(AssetConfig.scale(15.0f)).padRight(AssetConfig.scale(-350.0f)).getWidget()).getChildren().get(0)).getCells().get(0).padTop(AssetConfig.scale(-8.0f));
			
			// Chat stays disabled while the chat thread is disconnected, after the challenge has
			// actually expired, or while the team has fewer than two members. Because the badge is
			// built only in the enabled branch, chatCounter stays null otherwise and act skips it.
			if( !ChatThread.connected || teamChallenge.status.equals(TeamChallenge.TeamChallengeStatus.ACTUAL_EXPIRED.getName()) || teamChallenge.teamMembers.length < 2){
				disableButton(WidgetId.NEW_TEAM_CHAT_BUTTON);
			} else {
				enableButton(WidgetId.NEW_TEAM_CHAT_BUTTON);
				chatCountContainer = new Container(UiAsset.ALERT);
				chatCounter = CustomSkin.getOptimizedLabel(null, ChatBody.chatNotifications + "", (int) AssetConfig.scale(18.0f), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.WHITE, 0, (int) AssetConfig.scale(26.0f));
				chatCountContainer.add(chatCounter).padTop(AssetConfig.scale(-3.0f));
				chatCountContainer.setX(AssetConfig.scale(273.0f));
				chatCountContainer.setY(AssetConfig.scale(50.0f));
				addActor(chatCountContainer);
			}
			break;
		case TEAM_JOINED:
			((CustomDisablingTextButton) ((TransformableButton) addTextButton(UiAsset.BUTTON_LARGE, WidgetId.INVITES_BUTTON, "Invites", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true).padBottom(
					AssetConfig.scale(-30.0f)).padTop(AssetConfig.scale(15.0f)).padRight(AssetConfig.scale(-140.0f)).getWidget()).getChildren().get(0)).getCells().get(0).padTop(AssetConfig.scale(-8.0f));
			
			((CustomDisablingTextButton) ((TransformableButton) addTextButton(UiAsset.BUTTON_LARGE, WidgetId.NEW_TEAM_CHAT_BUTTON, "Team Chat", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true).padBottom(
					AssetConfig.scale(-30.0f)).padTop(AssetConfig.scale(15.0f)).padRight(AssetConfig.scale(-140.0f)).padLeft(AssetConfig.scale(-100.0f)).getWidget()).getChildren().get(0)).getCells().get(0).padTop(AssetConfig.scale(-8.0f));
			
			// Invites need a quest that UserTeamInvite allows inviting for. The badge shows how
			// many invites are pending for this team's challenge id.
			if(challengeQuest == null || !UserTeamInvite.canInvite(challengeQuest.id)){
				disableButton(WidgetId.INVITES_BUTTON);
			} else {
				enableButton(WidgetId.INVITES_BUTTON);
				invitesCountContainer = new Container(UiAsset.ALERT);
				invitesCounter = CustomSkin.getOptimizedLabel(null, UserTeamInvite.getPendingInvitesForChallenge(teamChallenge.challengeId).size() + "", (int) AssetConfig.scale(18.0f), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.WHITE, 0, (int) AssetConfig.scale(26.0f));
				invitesCountContainer.add(invitesCounter).padTop(AssetConfig.scale(-3.0f));
				invitesCountContainer.setX(AssetConfig.scale(168.0f));
				invitesCountContainer.setY(AssetConfig.scale(50.0f));
				addActor(invitesCountContainer);
			}
			
			// Unlike the active-challenge case, the joined-team case does not check for expiry
			// before enabling chat.
			if( !ChatThread.connected || teamChallenge.teamMembers.length < 2){
				disableButton(WidgetId.NEW_TEAM_CHAT_BUTTON);
			} else {
				enableButton(WidgetId.NEW_TEAM_CHAT_BUTTON);
				chatCountContainer = new Container(UiAsset.ALERT);
				chatCounter = CustomSkin.getOptimizedLabel(null, ChatBody.chatNotifications + "", (int) AssetConfig.scale(18.0f), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.WHITE, 0, (int) AssetConfig.scale(26.0f));
				chatCountContainer.add(chatCounter).padTop(AssetConfig.scale(-3.0f));
				chatCountContainer.setX(AssetConfig.scale(423.0f));
				chatCountContainer.setY(AssetConfig.scale(50.0f));
				addActor(chatCountContainer);
			}
			
			break;

		// The GUE states show a chat button but never enable or disable it explicitly, and click
		// ignores every widget in these states.
		case TEAM_ACTIVITY_STARTED_GUE:
		case TEAM_FORMATION_GUE:
			
			((CustomDisablingTextButton) ((TransformableButton) addTextButton(UiAsset.BUTTON_LARGE, WidgetId.NEW_TEAM_CHAT_BUTTON, "Team Chat", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true).padBottom(
					AssetConfig.scale(-30.0f)).padTop(AssetConfig.scale(15.0f)).padRight(AssetConfig.scale(-350.0f)).getWidget()).getChildren().get(0)).getCells().get(0).padTop(AssetConfig.scale(-8.0f));
			break;

		default:
			break;
		}
	}

	/**
	 * Runs every frame, so the two label refreshes below cost one string format or comparison per
	 * frame.
	 */
	@Override
	public void act(float delta) {
		super.act(delta);
		if (isPieBakerChallengeActive && teamScoreStr != null) {
			// "%,d" adds the default locale's grouping separators, for example 1234567 becomes
			// "1,234,567" in an English locale.
			teamScoreStr.setText(String.format("%,d", teamChallenge.getTotalScore()));
		}
		if (chatCounter != null && chatCount != ChatBody.chatNotifications) {
			chatCount = ChatBody.chatNotifications;
			chatCounter.setText(chatCount + "");
		}
	}

	/**
	 * Shows the "wait for next challenge" text, replaced by the description of the
	 * "challenge_info_tab" popup definition when that record exists and its description is
	 * non-empty.
	 */
	private void initForChallengeNotStarted() {
		Label label = new IntlLabel(UiText.WAIT_FOR_NEXT_CHALLENGE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN), true);
		PopupDefinition popUpDefinition = GenericDbHelper.getInstance(PopupDefinition.class, "challenge_info_tab");
		if (popUpDefinition != null && popUpDefinition.description != null && popUpDefinition.description.length() > 0)
			label.setText(popUpDefinition.description);
		// centered
		label.setAlignment(Align.center, Align.center);
		label.setWrap(true);
		add(label).width(AssetConfig.scale(400.0f)).padRight(AssetConfig.scale(80.0f));
	}

	/**
	 * Builds the intro shown before a team exists: a large icon, wrapped intro text, and a "Start
	 * a Team" and a "Join a Random Team" button side by side.
	 */
	private void initForNoTeamJoined() {
		VerticalContainer widget = new VerticalContainer();
		widget.addImage(UiAsset.MY_TEAM_ICON_BIG);
		Label label = new IntlLabel(UiText.MY_TEAM_INTRO_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN), true);
		// centered
		label.setAlignment(Align.center, Align.center);
		label.setWrap(true);
		widget.add(label).width(AssetConfig.scale(300.0f));
		// Kept in a field so onConfirm can disable the random-team button. The container takes
		// this view as its listener, so both buttons reach click.
		buttonContainer = new Container(this);
		((CustomDisablingTextButton) buttonContainer.addTextButton(UiAsset.BUTTON_LARGE, WidgetId.FORM_TEAM_BUTTON, "Start a Team", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true)
				.getWidget().getChildren().get(0)).getCells().get(0).padTop(AssetConfig.scale(-8.0f));
		((CustomDisablingTextButton) ((TransformableButton) buttonContainer.addTextButton(UiAsset.BUTTON_LARGE, WidgetId.JOIN_RANDOM_TEAM_BUTTON, "Join a Random Team", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true)
				.padLeft(AssetConfig.scale(40)).getWidget()).getChildren().get(0)).getCells().get(0).padTop(AssetConfig.scale(-8.0f));
		widget.add(buttonContainer).padTop(AssetConfig.scale(60));
		add(widget).padRight(AssetConfig.scale(100));
	}

	/**
	 * In either GUE state every click is swallowed. Otherwise the id must be a WidgetId, because
	 * of the cast. Find-teammate, form-team and invites buttons all open the invites tab.
	 */
	@Override
	public void click(IWidgetId widgetId) {
		if (currentState == LeaderboardPopup.ChallengeState.TEAM_FORMATION_GUE || currentState == LeaderboardPopup.ChallengeState.TEAM_ACTIVITY_STARTED_GUE) {
			return;
		}
		WidgetId widgetIdEnum = (WidgetId) widgetId;

		switch (widgetIdEnum) {
		case FIND_TEAMMATE_BUTTON:
			parent.initTab(WidgetId.INVITES_BODY, false);
			break;
		case FORM_TEAM_BUTTON:
			parent.initTab(WidgetId.INVITES_BODY, false);
			break;
		case JOIN_RANDOM_TEAM_BUTTON:
			// Joining does not happen here. The popup calls back onConfirm or onCancel on this
			// view.
			PopupGroup.getInstance().addPopUp(
					new GenericConfirmationPopup(this, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, UiText.CONFIRM_JOIN_RANDOM_TEAM_TITLE.getText(),
							UiText.CONFIRM_JOIN_RANDOM_TEAM_DESC.getText()));
			break;
		case INVITES_BUTTON:
			parent.initTab(WidgetId.INVITES_BODY, false);
			break;
		case NEW_TEAM_CHAT_BUTTON:
			parent.initTab(WidgetId.CHAT_TAB, false);
			break;
		default:
			break;
		}
	}

	/**
	 * Fills the team stats panel with rank, score, next goal and a progress bar. The bar is
	 * created with a 0 to 100 range and progress -1, and each state may re-initialise it. States
	 * that use teamChallenge or challengeQuest here need them non-null.
	 */
	private void initLeftContainer() {
		leftContainer = new Container(UiAsset.CHALLENGE_INFO_DESC_BG, WidgetId.TEAM_STATS_WIDGET);
		VerticalContainer container = new VerticalContainer();
		ProgressBar teamStatsProgressBar = new ProgressBar(UiAsset.TIER_PROGRESSBAR_BG, UiAsset.TIER_PROGRESSBAR_CENTER, UiAsset.TIER_PROGRESSBAR_LEFT_CURVED,
				UiAsset.TIER_PROGRESSBAR_RIGHT_CURVED, 0L, 100L, -1L);
		String rankString = "0";
		String scoreString = "0";
		String upperGradeString = "NA";
		switch (currentState) {
		case CHALLENGE_ACTIVITY_STARTED:
			scoreString = String.format("%,d", teamChallenge.getTotalScore());
			// In the UiText.OF template, '#' is replaced by the rank clamped to the team count and
			// '@' by the team count. For example, rank 12 with 10 teams puts 10 in place of both.
			String challengeRankString = UiText.OF.getText().replace("#", teamChallenge.rank > teamChallenge.teamCount ? "" + teamChallenge.teamCount : "" + teamChallenge.rank).replace("@",
					"" + teamChallenge.teamCount);
			// A rank of 0 shows "NA" instead of the formatted rank.
			rankString = (teamChallenge.rank == 0) ? "NA" : challengeRankString;
			List<ChallengeReward.Grade> grades = ChallengeReward.getGrades(challengeQuest.id);
			int idx = 0;
			// Linear scan for the first grade whose start to end rank range contains the team's
			// rank. When none matches, idx ends equal to grades.size().
			for (; idx < grades.size(); idx++) {
				if (teamChallenge.rank >= grades.get(idx).challengeReward.startRank && teamChallenge.rank <= grades.get(idx).challengeReward.endRank) {
					break;
				}
			}
			// A rank in the first grade has no higher goal. The bar's bounds are both myGroupScore
			// and its progress is set one past that value.
			if (idx == 0) {
				teamStatsProgressBar.initialize(teamChallenge.myGroupScore, teamChallenge.myGroupScore);
				teamStatsProgressBar.updateProgress(teamChallenge.myGroupScore + 1);
				upperGradeString = "Stay on Top!";
			} else if (idx == grades.size()) {
				upperGradeString = "Team " + grades.get(grades.size() - 1).challengeReward.startRank + "-" + grades.get(grades.size() - 1).challengeReward.endRank;
				if (teamChallenge.getTotalScore() != 0) {
					teamStatsProgressBar.initialize(0, teamChallenge.aboveGroupScore);
					teamStatsProgressBar.updateProgress(teamChallenge.getTotalScore());
				}
			} else {
				// The entry before the matched grade is used as the next goal. With grades 1-1,
				// 2-5 and 6-10 and rank 7, idx is 2 and the goal reads "Team 2-5". The bar spans
				// myGroupScore to aboveGroupScore.
				upperGradeString = "Team " + grades.get(idx - 1).challengeReward.startRank + "-" + grades.get(idx - 1).challengeReward.endRank;
				teamStatsProgressBar.initialize(teamChallenge.myGroupScore, teamChallenge.aboveGroupScore);
				teamStatsProgressBar.updateProgress(teamChallenge.getTotalScore());
				// a negative score for the group above leaves nothing to progress toward
				if( teamChallenge.aboveGroupScore < 0 ){
					teamStatsProgressBar.initialize(teamChallenge.myGroupScore, teamChallenge.myGroupScore);
					teamStatsProgressBar.updateProgress(teamChallenge.myGroupScore);
				}
			}

			break;
		case TEAM_CHALLENGE_NOT_STARTED:
			scoreString = String.format("%,d", teamChallenge.getTotalScore());
			// Same clamping as the active case, but a rank of 0 is shown as is rather than "NA",
			// and the next goal stays "NA".
			rankString = ((teamChallenge.rank > teamChallenge.teamCount) ? UiText.OF.getText().replace("#", "" + teamChallenge.teamCount) : UiText.OF.getText().replace("#", "" + teamChallenge.rank))
					.replace("@", "" + teamChallenge.teamCount);
			break;

		case TEAM_ACTIVITY_STARTED_GUE:
		case TEAM_FORMATION_GUE:
			scoreString = "0";
			// GUE states always show the first grade's range as the goal, so the quest must have
			// at least one grade.
			grades = ChallengeReward.getGrades(challengeQuest.id);

			upperGradeString = "Team " + grades.get(0).challengeReward.startRank + "-" + grades.get(0).challengeReward.endRank;
			break;

		default:
			// Reached for TEAM_JOINED, which shows "NA" for rank and score while the goal stays
			// "NA".
			scoreString = "NA";
			rankString = "NA";
			break;
		}
		container.add(new IntlLabel("Team Rank:", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE)));
		container.add(new IntlLabel(rankString, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_CUSTOM_YELLOW))).padTop(AssetConfig.scale(-8.0f));
		container.add(new IntlLabel("Team Score:", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE))).padTop(AssetConfig.scale(15.0f));
		// Stored in teamScoreStr so act can refresh it during a pie baker challenge.
		teamScoreStr = CustomSkin.getOptimizedLabel(null, scoreString + "", (int) AssetConfig.scale(20.0f), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.THICKYELLOW, 0,
				(int) AssetConfig.scale(210.0f));
		container.add(teamScoreStr).padTop(AssetConfig.scale(-8.0f));
		container.add(new IntlLabel("Next Goal:", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE))).padTop(AssetConfig.scale(20.0f));
		container.add(new IntlLabel(upperGradeString, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_YELLOW))).padTop(AssetConfig.scale(-8.0f));
		container.add(teamStatsProgressBar).padTop(AssetConfig.scale(5.0f));
		leftContainer.add(container);
		add(leftContainer).width(UiAsset.CHALLENGE_INFO_DESC_BG.getWidth() + AssetConfig.scale(20.0f)).height(UiAsset.CHALLENGE_INFO_DESC_BG.getHeight())
				.padRight(AssetConfig.scale(10.0f)).padTop(AssetConfig.scale(30.0f));
	}

	/**
	 * Fills four member slots in a 2x2 grid. GUE states fill every slot with the same preview of
	 * the default neighbor. Other states place a TeamMemberContainer for each real member and an
	 * unstaffed placeholder for each remaining slot; more than four members are not shown.
	 */
	private void initRightContainer() {
		rightContainer = new Container(WidgetId.TEAM_MEMBERS_WIDGET);
		add(rightContainer).padTop(AssetConfig.scale(18.0f));
		int i = 0;
		switch (currentState) {
		case TEAM_ACTIVITY_STARTED_GUE:
		case TEAM_FORMATION_GUE:
			SocialNeighbor neighbor =  null;
			if (SocialNeighbor.getAllNeighbors().size() > 0) {
				// When several neighbors are flagged as default, the last one in the list wins.
				// When none is, the four slots stay empty.
				for (SocialNeighbor socialNeighbor : SocialNeighbor.getAllNeighbors()) {
					if( socialNeighbor.isDefaultNeighbor ){
						neighbor = socialNeighbor;
					}
				}
			}
			for (; i < 4; i++) {
				// True only at i == 2, so slots 1 and 2 form the first row and slots 3 and 4 the
				// second.
				if (i > 0 && i % 2 == 0)
					rightContainer.row();
				// The widget id is built by upper-casing TEAM_MEMBER_WIDGET's name and appending 1
				// to 4, so WidgetId.getValue must know all four of those names.
				VerticalContainer teamMemberContainer = new VerticalContainer(UiAsset.CHALLENGE_INFO_DESC_BG, WidgetId.getValue(WidgetId.TEAM_MEMBER_WIDGET.getName().toUpperCase() + (i + 1)));
				teamMemberContainer.setListener(this);
				rightContainer.add(teamMemberContainer).width(UiAsset.CHALLENGE_INFO_DESC_BG.getWidth()).height(UiAsset.CHALLENGE_INFO_DESC_BG.getHeight() / 2 - AssetConfig.scale(2.5f)).padTop(
						AssetConfig.scale(5.0f)).padLeft(AssetConfig.scale(10.0f)).padTop(AssetConfig.scale(12.0f));
				if (neighbor != null) {
					initDummyTeamMember(neighbor, teamMemberContainer);
				}
			}
			break;

		default:
			for (; i < 4; i++) {
				if (i > 0 && i % 2 == 0)
					rightContainer.row();
				Container teamMemberContainer;
				// teamMembers must be non-null here; slots past its length become placeholders.
				if (i < teamChallenge.teamMembers.length) {
					teamMemberContainer = new TeamMemberContainer(teamChallenge.teamMembers[i], challengeQuest);
				} else {
					teamMemberContainer = new VerticalContainer(UiAsset.CHALLENGE_INFO_DESC_BG);
					initUnStaffedMember(teamMemberContainer);
					teamMemberContainer.setListener(this);
				}

				rightContainer.add(teamMemberContainer).width(UiAsset.CHALLENGE_INFO_DESC_BG.getWidth()).height(UiAsset.CHALLENGE_INFO_DESC_BG.getHeight() / 2 - AssetConfig.scale(2.5f)).padTop(
						AssetConfig.scale(5.0f)).padLeft(AssetConfig.scale(10.0f)).padTop(AssetConfig.scale(12.0f));

			}
			break;
		}
	}

	/**
	 * Placeholder slot with an unstaffed image. A "Find Team Mate" button is added only in
	 * TEAM_JOINED while team inviting is active, and it reaches click through the listener that
	 * the caller sets on this container.
	 */
	private void initUnStaffedMember(Container teamMemberContainer) {
		teamMemberContainer.addImage(UiAsset.UNSTAFFED_TEAM_MEMBER);
		switch (currentState) {
		case TEAM_JOINED:
			if (challengeQuest != null && UserTeamInvite.isTeamInvitingActive(challengeQuest)) {
				((CustomDisablingTextButton) ((TransformableButton) teamMemberContainer.addTextButton(new Size((int) AssetConfig.scale(180.0f), (int) AssetConfig.scale(38.0f)), UiAsset.BUTTON_MID, UiAsset.BUTTON_MID, WidgetId.FIND_TEAMMATE_BUTTON,
						"Find Team Mate", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true).padTop(AssetConfig.scale(10.0f)).getWidget()).getChildren().get(0)).getCells().get(0).padTop(AssetConfig.scale(-8.0f));
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Preview card for a GUE slot. The score and rating are fixed at "0", and a reward badge for
	 * the tier of rank 1 in the challenge's season is added when the season is non-empty and such
	 * a tier exists.
	 */
	private void initDummyTeamMember(SocialNeighbor socialNeighbor, VerticalContainer teamMemberWidget) {
		// Names longer than 10 characters are cut to their first 10, so "abcdefghijkl" becomes
		// "abcdefghij".
		String name = (socialNeighbor.getNetworkUserName().length() > 10) ? socialNeighbor.getNetworkUserName().substring(0, 10):socialNeighbor.getNetworkUserName();
		// User.getUserId must parse as a long or this throws NumberFormatException. A match with
		// the neighbor's id shows "Me".
		name = (socialNeighbor.userId == Long.parseLong(User.getUserId())) ? "Me" : name;
		teamMemberWidget.add(new IntlLabel(name, KiwiGame.getSkin().getStyle(LabelStyleName.EXTRABOLD_BORDER_18))).padTop(AssetConfig.scale(-20.0f));
		Container container = new Container();
		container.add(initProfileContainer(socialNeighbor));

		VerticalContainer scoreContainer = new VerticalContainer();
		scoreContainer.add(new IntlLabel("Score:", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_BLACK)));
		scoreContainer.add(new IntlLabel("0", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_THICK_BROWN))).padTop(AssetConfig.scale(-8.0f));
		container.add(scoreContainer).padLeft(AssetConfig.scale(15.0f));
		teamMemberWidget.add(container);
		Container ratingContainer = new Container(UiAsset.TEAMMATE_RATING);
		ratingContainer.add(new IntlLabel("0", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE))).padLeft(AssetConfig.scale(20.0f));
		teamMemberWidget.add(ratingContainer);
		// The challenge for the quest id must exist, or the season check throws.
		Challenge challenge = AssetHelper.getChallengeById(challengeQuest.id);
		if (challenge.season != null && !challenge.season.equals("")){
			UserRatingTier rewardTier = AssetHelper.getUserRatingTierForRank(challenge.season, 1L);
			if( rewardTier != null ){
				TextureAssetImage rewardImage = new TextureAssetImage(UserRatingTier.getRewardAsset(challenge.season,rewardTier.id));
				rewardImage.setScale(0.8f, 0.8f);
				rewardImage.setX(AssetConfig.scale(-10));
				rewardImage.setY(AssetConfig.scale(80.0f));
				teamMemberWidget.addActor(rewardImage);
			}
		}
	}

	/**
	 * Builds the profile picture tile. The background image is added only for a real user id (not
	 * -1) with a known background asset. The container's size is a fixed fraction of the default
	 * neighbor image.
	 */
	private Container initProfileContainer(SocialUser socialNeighbor) {
		UiAsset asset = SocialNetwork.getProfileBackgroundAsset(socialNeighbor);
		TextureAssetImage profilePicImage = SocialNetwork.getProfilePicImage(socialNeighbor);
		Container profilePicContainer = new Container(WidgetId.SOCIAL_NEIGHBOR_WIDGET);
		if (socialNeighbor.userId != -1 && asset != null) {
			TextureAssetImage profilePicBg = new TextureAssetImage(asset);
			profilePicBg.setScale(0.42f, 0.42f);
			profilePicContainer.addActor(profilePicBg);
		}
		profilePicContainer.setWidth(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getWidth() * 0.57f);
		profilePicContainer.setHeight(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getHeight() * 0.75f);
		if (socialNeighbor.userId != -1) {
			// Scales the picture to 46% of the default image's size relative to 180 scaled units;
			// for a default image exactly 180 units wide, the x scale is 0.46.
			profilePicImage.setScaleX((UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getWidth() * 0.46f) / AssetConfig.scale(180.0f));
			profilePicImage.setScaleY((UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getHeight() * 0.46f) / AssetConfig.scale(180.0f));
		} 
		// Pictures whose path contains the default social user name are shifted 15 units right.
		if (socialNeighbor.picture!= null && socialNeighbor.picture.contains(Config.DEFAULT_SOCIAL_USER_NAME)) {
			profilePicImage.setX(AssetConfig.scale(15.0f));
		}
		profilePicImage.setY(AssetConfig.scale(6.0f));
		profilePicContainer.addActor(profilePicImage);
		return profilePicContainer;
	}

	/**
	 * The only action given this listener is the tick mark's one-second move, so completion
	 * removes the tick.
	 */
	@Override
	public void onActionCompleted(Action action) {
		removeActor(joined);
	}

	/**
	 * Disables the random-team button before asking the parent to join, so a second tap cannot
	 * send a repeat request. buttonContainer exists only in the no-team state, which is the only
	 * state that shows that button.
	 */
	@Override
	public void onConfirm() {
		buttonContainer.disableButton(WidgetId.JOIN_RANDOM_TEAM_BUTTON);
		parent.prsJoinRandomTeam(challengeQuest);
	}

	/**
	 * Cancelling leaves the view unchanged and the random-team button enabled.
	 */
	@Override
	public void onCancel() {

	}
}
