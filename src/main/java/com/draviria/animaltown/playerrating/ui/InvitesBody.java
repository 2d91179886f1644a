/*
 * Builds the team-challenge invites panel shown inside a LeaderboardPopup, with a layout chosen by
 * the challenge state passed in. Both layouts put the pending team requests in a left column;
 * NO_TEAM_JOINED adds an intro or a Get Neighbors button plus Start a Team and Join a Random Team,
 * while TEAM_JOINED adds a grid of neighbor cells with Select All, Invite and a return arrow.
 * Button taps arrive in click(), which calls the invite routines and then asks the parent popup to
 * rebuild a tab. Both invite routines record an invite locally for each neighbor, send one server
 * action with ids grouped by game id, then send a push notification and show a toast. The
 * selectedNeighbors map is public and is read and cleared here but never filled here.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.common.IGenericConfirmationPopup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericConfirmationPopup;
import com.draviria.animaltown.ui.social.SocialInviteFriendsWidget;
import com.draviria.animaltown.ui.social.UserTeamInvite;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.CustomDisablingTextButton;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.utility.Size;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InvitesBody extends Container implements IGenericConfirmationPopup{

	public static List<UserTeamInvite> invitesList = new ArrayList<UserTeamInvite>();
	private Container leftContainer,rightContainer, friendsContainer;
	private Label requestCount;
	private boolean inviteAllEnabled = false, selectAllToggled = false;
	private TeamChallenge teamChallenge;
	private Quest challengeQuest;
	/**
	 * The state this panel's layout was built for, as passed to the constructor.
	 */
	public LeaderboardPopup.ChallengeState currentState;
	private LeaderboardPopup parentPopup;
	/**
	 * Neighbors chosen for the Invite button, keyed by a Long; inviteSelected() sends invites to
	 * these entries and then empties the map.
	 */
	public Map<Long, SocialNeighbor> selectedNeighbors;
	
	
	/**
	 * Lays out one or two columns and a row of buttons according to prevState; any other state
	 * leaves only the left-side setup and listener, with no columns. The panel registers itself as
	 * the listener, so its click() receives the button taps.
	 */
	public InvitesBody(LeaderboardPopup.ChallengeState prevState, TeamChallenge team,LeaderboardPopup parentReWidget,Quest quest){
		teamChallenge = team;
		challengeQuest = quest;
		currentState = prevState;
		parentPopup = parentReWidget;
		setWidth(Config.VIEWPORT_DEFAULT_WIDTH - AssetConfig.scale(300));
		setHeight(Config.VIEWPORT_DEFAULT_HEIGHT - AssetConfig.scale(180));
		setX(AssetConfig.scale(200));
		right().padRight(-AssetConfig.scale(30));
		padBottom(AssetConfig.scale(165));
		setListener(this);
		selectedNeighbors = new HashMap<Long, SocialNeighbor>();
		switch (prevState) {
		case NO_TEAM_JOINED:
			initLeftContainer();
			initRightContainerForNoTeamJoined();
			row();
			// Each addTextButton chain pads the returned cell, takes its TransformableButton,
			// reaches the CustomDisablingTextButton as its first child and moves that button's
			// first cell up by a scaled 8 to lift the label.
			Size formTeamSize = new Size((int)AssetConfig.scale(240), (int)AssetConfig.scale(55));
				((CustomDisablingTextButton)((TransformableButton)addTextButton(formTeamSize, UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE, 
						WidgetId.FORM_TEAM_BUTTON, "Start a Team", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true).padRight(AssetConfig.scale(-130)).padBottom(AssetConfig.scale(-30)).padTop(AssetConfig.scale(10)).getWidget()).getChildren().get(0)).getCells()
						.get(0).padTop(AssetConfig.scale(-8));
				// Start a Team stays disabled unless the neighbor list holds more than one entry,
				// matching the intro-versus-Get Neighbors choice made in
				// initRightContainerForNoTeamJoined().
				if(SocialNeighbor.getAllNeighbors().size()<=1)
					disableButton(WidgetId.FORM_TEAM_BUTTON);
				((CustomDisablingTextButton)((TransformableButton)addTextButton(formTeamSize, UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE, 
						WidgetId.JOIN_RANDOM_TEAM_BUTTON, "Join a Random Team", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true).padLeft(AssetConfig.scale(60)).padBottom(AssetConfig.scale(-30)).padTop(AssetConfig.scale(10)).getWidget()).getChildren().get(0)).getCells()
						.get(0).padTop(AssetConfig.scale(-8));
			break;
		case TEAM_JOINED:
				initLeftContainer();
				initRightContainer();
				row();
				// Select All and Invite share this size and use the same label-raising chain as
				// the buttons of the other state.
				Size size = new Size((int)AssetConfig.scale(240), (int)AssetConfig.scale(55));
				((CustomDisablingTextButton)((TransformableButton)addTextButton(size, UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE, 
						WidgetId.SELECT_DESELECT_ALL_BUTTON, "Select All", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true).padRight(AssetConfig.scale(-100)).padBottom(AssetConfig.scale(-30)).padTop(AssetConfig.scale(15)).getWidget()).getChildren().get(0)).getCells()
						.get(0).padTop(AssetConfig.scale(-8));
				((CustomDisablingTextButton)((TransformableButton)addTextButton(size, UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE, 
						WidgetId.INVITE_SELECTED_BUTTON, "Invite", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true).padRight(AssetConfig.scale(-100)).padBottom(AssetConfig.scale(-30)).padTop(AssetConfig.scale(15)).getWidget()).getChildren().get(0)).getCells()
						.get(0).padTop(AssetConfig.scale(-8));
				// Invite starts disabled because nothing is selected yet;
				// checkAndEnableInviteButton() turns it on once selectedNeighbors has entries.
				disableButton(WidgetId.INVITE_SELECTED_BUTTON);
				// The return arrow is an image in a container with its own widget id, placed at a
				// fixed scaled offset above the columns.
				Container returnButtonCont = new Container(WidgetId.RETURN_BUTTON);
				TextureAssetImage returnButton = new TextureAssetImage(UiAsset.SHOP_RETURN_BUTTON);
				returnButton.setScale(0.8f);
				returnButtonCont.addImage(returnButton);
				TransformableContainer returnButtonContainer = new TransformableContainer(returnButtonCont);
				returnButtonContainer.setX(AssetConfig.scale(-90));
				returnButtonContainer.setY(AssetConfig.scale(450));
				// The container gets this panel as listener and that listener is attached to it,
				// so a tap on the arrow reaches click() as RETURN_BUTTON.
				returnButtonCont.setListener(this);
				returnButtonCont.addListener(returnButtonCont.getListener());
				addActor(returnButtonContainer);
				// inviteAllEnabled was set by initRightContainer() above, so this check depends on
				// the right column being built first; with no invitable neighbor the bulk buttons
				// stay disabled.
				if(!inviteAllEnabled){
					disableButton(WidgetId.TEAM_INVITE_ALL_BUTTON);
					disableButton(WidgetId.SELECT_DESELECT_ALL_BUTTON);
				}
			break;
		}
	}
	
	/**
	 * Runs every frame; once the quest's userStartTime is at or before the server clock, invites
	 * no longer apply and the parent switches back to the My Team tab.
	 */
	@Override
	public void act(float delta) {
		super.act(delta);
		if(challengeQuest != null && challengeQuest.getSpecialTime("userStartTime") <= Utility.getCurrentEpochTimeOnServer())
			parentPopup.initTab(WidgetId.MY_TEAM_TAB, false);
	}
	
	/**
	 * Counts neighbors that are not default neighbors and can be invited while team inviting is
	 * active for the quest; a null quest or an inactive invite window gives a count of zero, which
	 * disables Invite All.
	 */
	public void checkAndDisableInviteAllButton(){
		List<SocialNeighbor> neighbors = SocialNeighbor.getAllNeighbors();
		int count = 0;
		for (SocialNeighbor neighbor : neighbors) {
			if(neighbor.isDefaultNeighbor)
				continue;
			if(challengeQuest != null && UserTeamInvite.isTeamInvitingActive(challengeQuest) && SocialNetwork.canInvitetoTeam(neighbor))
			{
				count++;
			}
		}
		if(count == 0){
			disableButton(WidgetId.TEAM_INVITE_ALL_BUTTON);
		}
	}
	
	/**
	 * Invites every eligible neighbor at once. Ids are grouped by game id, e.g. neighbors 11 and
	 * 12 in game "a" give {"a": [11, 12]} and the id string "11,12,".
	 */
	private void inviteAllNeighbors() {
		Map<String,List<Long>> usersMap = new HashMap<String, List<Long>>();
		StringBuffer usersIdString = new StringBuffer();
		if(challengeQuest != null && UserTeamInvite.isTeamInvitingActive(challengeQuest)){
			List<SocialNeighbor> neighbors = SocialNeighbor.getAllNeighbors();
			for (SocialNeighbor neighbor : neighbors) {
				if(SocialNetwork.canInvitetoTeam(neighbor) && !neighbor.isDefaultNeighbor){
					// A list is created the first time a game id is seen, so later neighbors of
					// the same game append to it.
					if(usersMap.get(neighbor.gameId) == null){
						usersMap.put(neighbor.gameId, new ArrayList<Long>());
					}
					// A team is obtained from createTeam for each neighbor, and its team id and
					// challenge id go into the locally recorded invite, which names the current
					// user as sender.
					TeamChallenge team = TeamChallenge.createTeam(challengeQuest,true,true);
					UserTeamInvite.addToUserInvites(new UserTeamInvite(team.teamId,  neighbor.userId, Long.parseLong(User.getUserId()),0,team.challengeId));
					usersMap.get(neighbor.gameId).add(Long.valueOf(neighbor.userId));
					usersIdString.append(neighbor.userId).append(",");
				}
			}
			
		}
		// An empty map means no neighbor qualified, so no server call, notification or toast
		// happens.
		if(usersMap.size() > 0){
			ServerApi.takeAction(ServerAction.TEAM_INVITE_ALL_NEIGHBORS, usersMap, teamChallenge);	
			// Drops the trailing comma; the map is non-empty only after at least one id and comma
			// were appended, so "11,12," becomes "11,12".
			String uIds = usersIdString.substring(0,usersIdString.length()-1);
			Challenge challenge = AssetHelper.getChallengeById(challengeQuest.id);
			String title = challenge.inviteReceivedTitle;
			String message = challenge.inviteReceivedMessage;
			// This local teamChallenge is looked up by the challenge id and hides the field of the
			// same name; the server action above used the field. The notification and toast are
			// skipped when no team is found.
			TeamChallenge teamChallenge = TeamChallenge.getTeamChallengeByChallengeId(challenge.id);
			if(teamChallenge != null){
				ServerApi.SocialServerApi.sendGCMNotification(uIds,title,message,"invite_sent",teamChallenge.teamId,teamChallenge.challengeId);	
				ATToastMessage.displayMessage(UiText.SOCIAL_REQUEST_SENT.getText());
			}
		}
		// Runs whether or not any invite went out.
		selectAllNeighbors();
	}
	
	/**
	 * Ties the Invite button's enabled state to whether any neighbor is selected.
	 */
	public void checkAndEnableInviteButton(){
		if(selectedNeighbors.size() > 0)
			enableButton(WidgetId.INVITE_SELECTED_BUTTON);
		else 
			disableButton(WidgetId.INVITE_SELECTED_BUTTON);
	}
	
	/**
	 * Walks the neighbor grid, whose children are wrappers holding a PlayerRatingNeighborContainer
	 * as first child. Empty wrappers and cells already invited are skipped, and the whole pass
	 * stops at the first cell whose setSelected(true) returns false.
	 */
	public void selectAllNeighbors(){
		for (Actor actor : friendsContainer.getChildren()) {
			Group friendUpperContainer = (Group)actor;
			if(friendUpperContainer.getChildren().size <= 0)
				continue;
			PlayerRatingNeighborContainer neighboContainer = (PlayerRatingNeighborContainer)friendUpperContainer.getChildren().get(0);
			if(!neighboContainer.isInvited()){
				if(!neighboContainer.setSelected(true))
					break;
			}
		}
	}
	
	/**
	 * Clears the selection on every cell not yet invited; unlike selectAllNeighbors() it never
	 * stops early.
	 */
	public void deSelectAllNeighbors(){
		for (Actor actor : friendsContainer.getChildren()) {
			Group friendUpperContainer = (Group)actor;
			if( friendUpperContainer.getChildren().size <= 0)
				continue;
			PlayerRatingNeighborContainer neighboContainer = (PlayerRatingNeighborContainer)friendUpperContainer.getChildren().get(0);
			if(!neighboContainer.isInvited()){
				neighboContainer.setSelected(false);
			}
		}
	}

	/**
	 * Alternates between selecting and clearing all cells on each tap and swaps the button label
	 * to match. The label is found through the cell's table, its first child button and that
	 * button's first cell.
	 */
	private void checkAndToggleSelectAllButton() {
		if(!selectAllToggled){
			selectAllNeighbors();
			Table table = (Table)getCell(WidgetId.SELECT_DESELECT_ALL_BUTTON).getWidget();
			((Label)((CustomDisablingTextButton)table.getChildren().get(0)).getCells().get(0).getWidget()).setText("DeSelect All");
		}
		else{
			deSelectAllNeighbors();
			Table table = (Table)getCell(WidgetId.SELECT_DESELECT_ALL_BUTTON).getWidget();
			((Label)((CustomDisablingTextButton)table.getChildren().get(0)).getCells().get(0).getWidget()).setText("Select All");
		}
		selectAllToggled = !selectAllToggled;
	}

	/**
	 * Sends invites to the entries in selectedNeighbors only, repeating the eligibility checks,
	 * grouping and notification steps of inviteAllNeighbors().
	 */
	private void inviteSelected() {
		Map<String,List<Long>> usersMap = new HashMap<String, List<Long>>();
		StringBuffer userIdsString = new StringBuffer();
		if(challengeQuest != null && UserTeamInvite.isTeamInvitingActive(challengeQuest)){
			
			Set<Map.Entry<Long, SocialNeighbor>> entrySet = selectedNeighbors.entrySet();
			for (Map.Entry<Long, SocialNeighbor> entry : entrySet) {
				SocialNeighbor neighbor = entry.getValue();
				if(SocialNetwork.canInvitetoTeam(neighbor) && !neighbor.isDefaultNeighbor){
					if(usersMap.get(neighbor.gameId) == null){
						usersMap.put(neighbor.gameId, new ArrayList<Long>());
					}
					TeamChallenge team = TeamChallenge.createTeam(challengeQuest,true,true);
					UserTeamInvite.addToUserInvites(new UserTeamInvite(team.teamId,  neighbor.userId, Long.parseLong(User.getUserId()),0,team.challengeId));
					usersMap.get(neighbor.gameId).add(Long.valueOf(neighbor.userId));
					userIdsString.append(neighbor.userId).append(",");
				}
			}
			
		}
		if(usersMap.size() > 0){
			ServerApi.takeAction(ServerAction.TEAM_INVITE_ALL_NEIGHBORS, usersMap, teamChallenge);	
			// As in inviteAllNeighbors(), the trailing comma is removed, which is safe because a
			// non-empty map implies at least one appended id.
			String uIds = userIdsString.substring(0,userIdsString.length()-1);
			Challenge challenge = AssetHelper.getChallengeById(challengeQuest.id);
			String title = challenge.inviteReceivedTitle;
			String message = challenge.inviteReceivedMessage;
			TeamChallenge teamChallenge = TeamChallenge.getTeamChallengeByChallengeId(challenge.id);
			if(teamChallenge != null){
				ServerApi.SocialServerApi.sendGCMNotification(uIds,title,message,"invite_sent",teamChallenge.teamId,teamChallenge.challengeId);
				ATToastMessage.displayMessage(UiText.SOCIAL_REQUEST_SENT.getText());	
			}
		}
		// The selection is cleared whether or not anything was sent, so the following
		// checkAndEnableInviteButton() in click() disables Invite.
		selectedNeighbors.clear();
	}

	@Override
	public void click(IWidgetId widget) {
		WidgetId widgetId = (WidgetId) widget;
		switch (widgetId) {
		case RETURN_BUTTON:
			parentPopup.initTab(WidgetId.MY_TEAM_TAB, false);
			break;
		case INVITE_SELECTED_BUTTON:
			inviteSelected();
			checkAndEnableInviteButton();
			// After sending, the parent rebuilds this tab so the new invites show as checked
			// cells.
			parentPopup.initTab(WidgetId.INVITES_BODY,false);
			break;
		case SELECT_DESELECT_ALL_BUTTON:
			checkAndToggleSelectAllButton();
			checkAndEnableInviteButton();
			break;
		case TEAM_INVITE_ALL_BUTTON:
			inviteAllNeighbors();
			// Invite All is disabled after one use.
			disableButton(WidgetId.TEAM_INVITE_ALL_BUTTON);
			break;
		case FORM_TEAM_BUTTON:
			parentPopup.initTab(WidgetId.INVITES_BODY_CHANGED_STATE,false);
			break;
		case JOIN_RANDOM_TEAM_BUTTON:
			// Joining a random team first asks for confirmation; this panel is the popup's
			// listener, so onConfirm() or onCancel() runs next.
			PopupGroup.getInstance().addPopUp(new GenericConfirmationPopup(this, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, UiText.CONFIRM_JOIN_RANDOM_TEAM_TITLE.getText(), UiText.CONFIRM_JOIN_RANDOM_TEAM_DESC.getText()));
			break;
		case GET_NEIGHBORS_BUTTON:
			// An existing invite-friends popup is refreshed and reused; only when none is open is
			// a new one created.
			SocialInviteFriendsWidget inviteFriendsWidget = (SocialInviteFriendsWidget) PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET);
			SocialUser socialUser = User.socialProfiles.get(SocialNetworkSource.get(SocialNetworkName.KIWI.getName()));
			if(inviteFriendsWidget == null){
				inviteFriendsWidget = new SocialInviteFriendsWidget(SocialNetworkName.KIWI, socialUser, true, null, KiwiGame.uiStage.activeModeHud.getSocialWidget()); 
			}else{
				inviteFriendsWidget.refresh(SocialNetworkName.KIWI, socialUser);
			}
			PopupGroup.getInstance().addPopUp(inviteFriendsWidget);
			break;
		}
	}
	
	/**
	 * Fills the right column for a player without a team: the big team icon, then either the
	 * wrapped intro text when there is more than one neighbor, or a Get Neighbors button
	 * otherwise.
	 */
	private void initRightContainerForNoTeamJoined(){
		rightContainer = new Container(UiAsset.CHALLENGE_INFO_DESC_BG);
		add(rightContainer).width(AssetConfig.scale(400)).height(UiAsset.CHALLENGE_INFO_DESC_BG.getHeight()).padLeft(AssetConfig.scale(5));
		Container container = new VerticalContainer(this);
		container.addImage(UiAsset.MY_TEAM_ICON_BIG);
		if(SocialNeighbor.getAllNeighbors().size()>1){
			IntlLabel introTextLabel = new IntlLabel(UiText.MY_TEAM_INTRO_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE), true);
			// centered both ways
			introTextLabel.setAlignment(Align.center, Align.center);
			introTextLabel.setWrap(true);
			container.add(introTextLabel).width(AssetConfig.scale(280));
		}else{
			Size size = new Size((int)AssetConfig.scale(170), (int)AssetConfig.scale(44));
			((CustomDisablingTextButton)((TransformableButton)container.addTextButton(size, UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE, 
					WidgetId.GET_NEIGHBORS_BUTTON, "Get Neighbors", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).padTop(AssetConfig.scale(30)).getWidget()).getChildren().get(0)).getCells()
			.get(0).padTop(AssetConfig.scale(-8));
		}
		rightContainer.add(container);
	}
	
	/**
	 * Builds the right column as a vertically scrolling grid of neighbor cells, four per row. The
	 * row break depends on the count of placed cells, so default neighbors, which are skipped,
	 * leave no gaps; the fifth placed cell (index 4) starts the second row.
	 */
	private void initRightContainer() {
		rightContainer = new Container(UiAsset.CHALLENGE_INFO_DESC_BG);
		rightContainer.top().left();
		friendsContainer = new Container();
		ScrollPane scrollPane = new ScrollPane(friendsContainer);
		// Horizontal scrolling is disabled and vertical scrolling kept.
		scrollPane.setScrollingDisabled(true, false);
		friendsContainer.top();
		int index = 0, count = 0;
		List<SocialNeighbor> neighbors = SocialNeighbor.getAllNeighbors();
		for (SocialNeighbor neighbor : neighbors) {
			if(neighbor.isDefaultNeighbor)
				continue;
			if(index > 0 && index %4 == 0){
				friendsContainer.row();
			}
			PlayerRatingNeighborContainer neighborContainer = new PlayerRatingNeighborContainer(WidgetId.SOCIAL_NEIGHBOR_WIDGET, neighbor, challengeQuest, this);
			TransformableContainer tranformableContainer = new TransformableContainer(neighborContainer);
			friendsContainer.add(tranformableContainer).padLeft(AssetConfig.scale(13));
			index++;
			// A cell is tappable only while the quest's invite window is active and the neighbor
			// can be invited; otherwise it is marked invited with a check image and made
			// untouchable, which also keeps it out of select-all and deselect-all.
			if(challengeQuest != null && UserTeamInvite.isTeamInvitingActive(challengeQuest) && (SocialNetwork.canInvitetoTeam(neighbor))){
				neighborContainer.setTouchable(Touchable.enabled);
				count++;
			}
			else{
				neighborContainer.setInvited(true);
				neighborContainer.addCheckedImage();
				neighborContainer.setTouchable(Touchable.disabled);
			}
		}
		// Any tappable cell enables the Invite All and Select All buttons in the constructor.
		if(count > 0){
			inviteAllEnabled = true;
		}
		rightContainer.add(scrollPane).height(UiAsset.CHALLENGE_INFO_DESC_BG.getHeight() - AssetConfig.scale(10)).padTop(AssetConfig.scale(5));
		add(rightContainer).width(AssetConfig.scale(400)).height(UiAsset.CHALLENGE_INFO_DESC_BG.getHeight()).padLeft(AssetConfig.scale(5));
	}

	/**
	 * Builds the left column: a Requests(n) heading from the pending invites for this team's
	 * challenge, then a vertically scrolling list with one InviteContainer per invite.
	 */
	private void initLeftContainer() {
		leftContainer = new Container(UiAsset.CHALLENGE_INFO_DESC_BG);
		requestCount = new IntlLabel("Requests("+UserTeamInvite.getPendingInvitesForChallenge(teamChallenge.challengeId).size()+")", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
		leftContainer.add(requestCount);
		leftContainer.row();
		VerticalContainer requestsContainer = new VerticalContainer();
		ScrollPane pane = new ScrollPane(requestsContainer);
		requestsContainer.top();
		pane.setScrollingDisabled(true, false);
		leftContainer.add(pane).width(UiAsset.CHALLENGE_INFO_DESC_BG.getWidth()+AssetConfig.scale(20)).height(UiAsset.CHALLENGE_INFO_DESC_BG.getHeight() - AssetConfig.scale(50));
		add(leftContainer).left();
		
		List<UserTeamInvite> invites = UserTeamInvite.getPendingInvitesForChallenge(teamChallenge.challengeId);
		for (int i = 0; i < invites.size(); i++) {
			// Invites without a social neighbor are left out of the list, though the heading count
			// still includes them.
			if(invites.get(i).getSocialNeighbor() == null)
				continue;
			InviteContainer inviteContainer = new InviteContainer(teamChallenge,invites.get(i),parentPopup,this);
			requestsContainer.add(inviteContainer).padLeft(AssetConfig.scale(0)).padTop(AssetConfig.scale(-20));
			// A horizontal rule follows each listed invite except the one at the last index.
			if(i<invites.size()-1)
				requestsContainer.addImage(UiAsset.HORIZONTAL_RULE).width(AssetConfig.scale(200)).padTop(AssetConfig.scale(15));
		}
		
	}


	/**
	 * Runs when the join-random-team confirmation is accepted; the button is disabled before the
	 * parent popup performs the join.
	 */
	@Override
	public void onConfirm() {
		disableButton(WidgetId.JOIN_RANDOM_TEAM_BUTTON);
		parentPopup.prsJoinRandomTeam(challengeQuest);
	}

	/**
	 * Cancelling the confirmation leaves the panel as it was.
	 */
	@Override
	public void onCancel() {
		
	}

	/**
	 * Recounts the pending invites for the heading and tells the parent popup to show the
	 * team-joined view.
	 */
	public void onInviteAccepted() {
		requestCount.setText("Requests("+UserTeamInvite.getPendingInvitesForChallenge(teamChallenge.challengeId).size()+")");
		parentPopup.setShowTeamJoined(true);
	}

	
	
}
