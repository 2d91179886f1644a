/*
 * Renders one pending team invite. The inviting player's picture, truncated name and rating appear
 * on the left, and a "Join my Team?" message with a Join button on the right. Clicking Join leads
 * to one of three outcomes, based on the TeamChallenge passed in and the invite's team: an
 * "already a member" notice, a LeaveTeamPopup, or an immediate response to the invite followed by
 * removing this row and notifying the owning InvitesBody. Each outcome may lower the shared social
 * notification count, and each refreshes its display on the UI stage.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.social.TeamChallengeNotifications;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.GenericInfoPopup;
import com.draviria.animaltown.ui.social.UserTeamInvite;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.utility.Size;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.data.SocialNeighbor;

public class InviteContainer extends Container {
	

	private TeamChallenge teamChallenge;
	private UserTeamInvite invite;
	private LeaderboardPopup parentPopup;
	private InvitesBody parent;

	public InviteContainer(TeamChallenge teamChallenge,UserTeamInvite invite, LeaderboardPopup popup,InvitesBody body){
		this.teamChallenge = teamChallenge;
		this.invite = invite;
		this.parentPopup = popup;
		this.parent = body;
		setListener(this);
		initLayout();
	}
	
	private void initLayout() {
		add(initMemberContainer());
		VerticalContainer buttonAndMessageContainer = new VerticalContainer(this);
		Label message = new Label("Join my \n Team?",KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
		message.setWrap(true);
		message.setAlignment(Align.center);
		message.setWidth(AssetConfig.scale(150));
		buttonAndMessageContainer.add(message);
		buttonAndMessageContainer.addTextButton(new Size((int) AssetConfig.scale(100), (int) AssetConfig.scale(40)),UiAsset.BUTTON_SMALL, UiAsset.BUTTON_SMALL, WidgetId.JOIN_TEAM_BUTTON, "Join!",KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE),true);
		add(buttonAndMessageContainer).padLeft(AssetConfig.scale(0)).padTop(AssetConfig.scale(40));
	}
	
	private Container initMemberContainer() {
		SocialNeighbor neighbor = invite.getSocialNeighbor();
		UiAsset backGround = SocialNetwork.getProfileBackgroundAsset(neighbor);
		TextureAssetImage profileImage = SocialNetwork.getProfilePicImage(neighbor);

		Container imageContainer = new Container(WidgetId.SOCIAL_NEIGHBOR_WIDGET);
		// The frame background is drawn only when the neighbor's userId is not -1 and a background
		// asset exists. It is drawn at 45% scale.
		if(neighbor.userId != -1 && null != backGround){
			TextureAssetImage image = new TextureAssetImage(backGround);
			image.setScale(0.45f, 0.45f);
			imageContainer.addActor(image);
		}
		imageContainer.setWidth(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getWidth() * 0.57f);
		imageContainer.setHeight(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getHeight() * 0.75f);
		if(neighbor.userId != -1){
			// The picture is scaled to half the default neighbor image's size. For a default image
			// 100 wide and a picture 200 wide, scaleX is 100*0.5/200 = 0.25. Pictures for userId
			// -1 keep their own scale.
			profileImage.setScaleX(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getWidth() * 0.5f / profileImage.getWidth());
			profileImage.setScaleY(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getHeight() * 0.5f / profileImage.getHeight());
		}
		imageContainer.addActor(profileImage);
		String name = neighbor.getNetworkUserName();
		// Names longer than ten characters are cut to their first ten, so "ABCDEFGHIJKL" shows as
		// "ABCDEFGHIJ".
		name = name.length() > 10 ? name.substring(0, 10) : name;
		Label label = new Label(name, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE));

		imageContainer.row();
		Container container = new Container(UiAsset.FRIEND_RATING);
		container.add(new Label(neighbor.userRating+"", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE))).padLeft(AssetConfig.scale(22));
		imageContainer.addActor(container);
		imageContainer.row();
		// The negative bottom padding pushes the name label 17 scaled units below the bottom of
		// the image area.
		imageContainer.add(label).expand().bottom().padBottom(AssetConfig.scale(-17));
		
		return imageContainer;
	
	}

	@Override
	public void click(IWidgetId widgetId) {
		WidgetId id = (WidgetId) widgetId;
		switch(id){
		case JOIN_TEAM_BUTTON:
			// This branch covers an invite for the same team the challenge already has. Only a
			// notice is shown, and this invite row stays in place.
			if(teamChallenge != null && invite.teamId == teamChallenge.teamId){
				PopupGroup.getInstance().addPopUp(new GenericInfoPopup(WidgetId.TEAM_FULL_POPUP,UiText.SOCIAL_ALREADY_MEMBER.getText(), UiText.SOCIAL_ALREADY_MEMBER_DESC.getText()));
				// The count is lowered only under the old team challenge flow, and never below
				// zero. The display refresh after it runs either way.
				if(GameParameter.enableOldTeamChallengesFlow && User.socialNotificationCount>0)
					User.socialNotificationCount--;
				KiwiGame.uiStage.updateSocialNotificationCount();
			}
			else if(teamChallenge != null && teamChallenge.sentToServer){
				if(GameParameter.enableOldTeamChallengesFlow && User.socialNotificationCount>0)
					User.socialNotificationCount--;
				KiwiGame.uiStage.updateSocialNotificationCount();
				PopupGroup.getInstance().addPopUp(new LeaveTeamPopup(invite,this));
			}else{
				// In every other case the invite is answered straight away through SocialNetwork.
				// This row is then removed from its parent and onInviteAccepted runs.
				SocialNetwork.respondToRequest(invite, null, true, 1, true );
				if(GameParameter.enableOldTeamChallengesFlow && User.socialNotificationCount>0)
					User.socialNotificationCount--;
				KiwiGame.uiStage.updateSocialNotificationCount();
				this.remove();
				onInviteAccepted();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Informs the owning InvitesBody, refetches team challenge notifications, and calls
	 * BaseSocialNetwork.onRequestStart, in that order.
	 */
	public void onInviteAccepted(){
		parent.onInviteAccepted();
		TeamChallengeNotifications.getInstance().getTeamChallengeNotifications(true);
		BaseSocialNetwork.onRequestStart();
	}
	
}
