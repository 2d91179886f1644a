/*
 * Shows one neighbour tile in the team-invite list: profile picture, rating badge and a name
 * shortened to ten characters. Selecting the tile adds the neighbour to the parent's
 * selectedNeighbors map and shows a check mark, and deselecting reverses both. After either change
 * the parent re-evaluates its invite button. Selection is refused with an info pop-up when the
 * team is locked or the sent pending invites have reached the limit. sendTeamMemberRequest issues
 * the team invite and, when a team challenge exists, a push notification and a toast.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.GenericInfoPopup;
import com.draviria.animaltown.ui.social.SocialWidget;
import com.draviria.animaltown.ui.social.UserTeamInvite;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.ContainerSelectButton;
import com.draviria.social.data.SocialNeighbor;

public class PlayerRatingNeighborContainer extends ContainerSelectButton {

	private SocialNeighbor neighbor;
	private Quest challengeQuest;
	private InvitesBody parent;
	private TextureAssetImage checkedImage;
	/**
	 * When true, the check mark sits at a smaller offset and the profile picture is drawn at 65%
	 * opacity.
	 */
	private boolean invited = false;
	private Container profilePicContainer;

	public PlayerRatingNeighborContainer(WidgetId widgetId, SocialNeighbor socialNeighbor, Quest challengeQuest, InvitesBody parent) {
		super(null, null, widgetId);
		neighbor = socialNeighbor;
		this.challengeQuest = challengeQuest;
		this.parent = parent;
		checkedImage = new TextureAssetImage(UiAsset.SENT_CHECK);
		initLayout();
	}

	public void setInvited(boolean invited) {
		this.invited = invited;
	}

	public boolean isInvited() {
		return invited;
	}

	public SocialNeighbor getSocialNeighbor() {
		return neighbor;
	}

	private void initLayout() {
		profilePicContainer = new Container();
		UiAsset asset = SocialNetwork.getProfileBackgroundAsset(neighbor);
		TextureAssetImage defaultWidgetAsset = SocialNetwork.getProfilePicImage(neighbor);
		// For a userId of -1, the background image is skipped and the picture keeps its own scale.
		if (neighbor.userId != -1){
			if (asset != null) {
				TextureAssetImage img = new TextureAssetImage(asset);
				img.setScale(.45f, .45f);
				profilePicContainer.addActor(img);
			}
		}
		// Tile size comes from the default neighbour image: 57% of its width and 75% of its
		// height.
		profilePicContainer.setWidth(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getWidth() * 0.57f);
		profilePicContainer.setHeight(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getHeight() * 0.75f);
		if (neighbor.userId != -1){
			// Scales the picture to half the default image's width, relative to a scaled 180 base.
			// For example, a default width of 200 with scale(180)=180 gives 100/180, about 0.56.
			defaultWidgetAsset.setScaleX((UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getWidth() * 0.5f) / AssetConfig.scale(180));
			defaultWidgetAsset.setScaleY((UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getHeight() * 0.5f) / AssetConfig.scale(180));
		}
		profilePicContainer.addActor(defaultWidgetAsset);
		add(profilePicContainer);
		// Names longer than ten characters are cut: "Alexandrina" becomes "Alexandrin".
		String name = neighbor.getNetworkUserName().length() > 10  ? neighbor.getNetworkUserName().substring(0, 10) : neighbor.getNetworkUserName();
		Label networkName = new Label(name, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE));
		profilePicContainer.row();
		Container rating_container=new Container(UiAsset.FRIEND_RATING);
		Label ratingLabel = new Label(""+neighbor.userRating, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE));
		rating_container.add(ratingLabel).padLeft(AssetConfig.scale(22));
		profilePicContainer.addActor(rating_container);
		row();
		// The negative bottom padding pulls the name down below the cell edge.
		add(networkName).expand().bottom().padBottom(AssetConfig.scale(-17));

	}

	/**
	 * Shows the mark only when not yet selected. addCheckedImage sets selected but does not touch
	 * the parent's map or invite button.
	 */
	public void checkAndAddCheckedImage() {
		if (selected == false)
			addCheckedImage();
	}

	public void addCheckedImage() {
		if (!invited) {
			checkedImage.setX(AssetConfig.scale(55));
			checkedImage.setY(AssetConfig.scale(60));
		} else {
			checkedImage.setX(AssetConfig.scale(25));
			checkedImage.setY(AssetConfig.scale(30));
			profilePicContainer.setColor(1, 1, 1, 0.65f);
		}
		this.addActor(checkedImage);
		this.selected = true;
	}

	/**
	 * Only removes the image. The selected flag is reset by setSelected.
	 */
	public void removeCheckedImage() {
		this.removeActor(checkedImage);
	}

	@Override
	public boolean setSelected(boolean selected) {
		// The limits apply only when selecting a non-default neighbour with a quest present.
		// Returning false leaves the map, the mark and the selected flag unchanged. In the pop-up
		// text, '#' is replaced by the team maximum or by the invite limit.
		if (selected && !neighbor.isDefaultNeighbor && challengeQuest != null) {
			TeamChallenge filledTeam = TeamChallenge.getTeamChallengeByChallengeId(challengeQuest.id);
			if (filledTeam != null && filledTeam.lockedFlag) {
				PopupGroup.getInstance().addPopUp(new GenericInfoPopup(WidgetId.TEAM_FULL_POPUP, UiText.SOCIAL_TEAM_FULL.getText(), UiText.SOCIAL_TEAM_FULL_DESC.getText().replace("#", "" + TeamChallenge.TEAM_MAX_COUNT)));
				return false;
			} else if (UserTeamInvite.getSentPendingInvites().size() >= GameParameter.maxteaminvites) {
				PopupGroup.getInstance().addPopUp(
						new GenericInfoPopup(WidgetId.TEAM_FULL_POPUP, UiText.SOCIAL_TEAM_INVITE_FULL.getText(), UiText.SOCIAL_MAX_TEAM_INVITES.getText().replace("#", "" + GameParameter.maxteaminvites)));
				return false;
			}
		}
		if (selected) {
			// The map is keyed by userId, so selecting the same neighbour again replaces the entry
			// instead of duplicating it.
			parent.selectedNeighbors.put(neighbor.userId, neighbor);
			addCheckedImage();
		} else {
			parent.selectedNeighbors.remove(neighbor.userId);
			removeCheckedImage();
		}
		parent.checkAndEnableInviteButton();
		// selected is set last, after the map and the invite button are updated.
		this.selected = selected;
		return true;
	}

	public void sendTeamMemberRequest() {
		// The invite uses this tile's quest, while the notification text comes from the challenge
		// of SocialWidget.challengeQuest. '#' becomes the neighbour's name and '&' the name from
		// User.getNetworkUserName for the neighbour's network source.
		TeamChallenge.teamInvite(challengeQuest, neighbor);
		Challenge challenge = AssetHelper.getChallengeById(SocialWidget.challengeQuest.id);
		String title = challenge.inviteReceivedTitle.replace("#", neighbor.getNetworkUserName()).replace("&", User.getNetworkUserName(neighbor.networkSource));
		String message = challenge.inviteReceivedMessage.replace("#", neighbor.getNetworkUserName()).replace("&", User.getNetworkUserName(neighbor.networkSource));
		TeamChallenge teamChallenge = TeamChallenge.getTeamChallengeByChallengeId(challenge.id);
		// Without a team challenge for that challenge id, no notification or toast is sent.
		if (teamChallenge != null) {
			ServerApi.SocialServerApi
					.sendGCMNotification("" + neighbor.userId, title, message, "invite_sent", teamChallenge.teamId, teamChallenge.challengeId);
			ATToastMessage.displayMessage(UiText.SOCIAL_REQUEST_SENT.getText());
		}
	}
}
