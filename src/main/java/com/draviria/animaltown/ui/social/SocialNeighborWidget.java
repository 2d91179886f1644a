/*
 * Builds one tile in the social neighbor list: a username cut to ten characters, a profile picture
 * and action buttons. Which buttons appear depends on whether the neighbor is a real user (userId
 * other than -1), whether the tile is in selection mode, and whether the slot is locked. Layout
 * runs once, from the constructor. Clicks from the tile's containers and buttons come back through
 * click, which uses the widget id to choose between visiting, gifting, team invites, buying a
 * slot, adding or removing neighbors, and toggling a selection marker. Team challenge checks read
 * the shared SocialWidget.challengeQuest.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.SocialInviteSlotBuyPopUp;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.common.MessagePopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalButtonView;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.PopupDescPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;
import com.draviria.social.kiwi.KiwiNetwork;

public class SocialNeighborWidget extends SocialWidget.SocialContentWidget<SocialNeighbor> {

	String buttonTitle;
	WidgetId buttonWidgetId;
	/**
	 * Tracks whether select_button is currently attached; the default branch of click flips it
	 * each time.
	 */
	boolean isSelected = false;
	/**
	 * Chooses the locked layout in initializeLayout, and a buy-slot click is acted on only while
	 * it is true.
	 */
	boolean isLocked = false;
	TextureAssetImage select_button; 
	TextureAssetImage friendImage;
	TextureAssetImage lockedImg,lockedSlotImg;
	/**
	 * When true, a real neighbor gets one titled text button instead of the visit and gift
	 * buttons, and clicks with unhandled ids toggle selection.
	 */
	boolean selectAble;
	Asset defaultAsset = null;
	/**
	 * Holds the visit, gift and team invite buttons; sendTeamMemberRequest disables the invite
	 * button inside it.
	 */
	Container buttonContainer;
	private PopUp comingSoonPopup;
	Container imageContainer = null;
	Asset asset = null;
	KiwiNetwork.KiwiNetworkRequestHandler reqHandler;
	/**
	 * initializeLayout comes last because it reads the title, button id, selectable flag and
	 * locked flag assigned just above.
	 */
	public SocialNeighborWidget(SocialNeighbor neighbor, String title, WidgetId buttonId, boolean slectable, boolean locked) {
		super(UiAsset.SHOP_ITEM_TILE, neighbor, WidgetId.SOCIAL_NEIGHBOR_TILE);
		buttonTitle = title;
		buttonWidgetId = buttonId;
		selectAble = slectable;
		isLocked = locked;
		initializeLayout();
	}

	

	@Override
	protected void initializeLayout() {
		Container usernameContainer = new Container();
		buttonContainer = new Container();
		// Clicks on buttons inside this container are routed back to this tile's click method.
		buttonContainer.setListener(this);
        reqHandler=new KiwiNetwork.KiwiNetworkRequestHandler();
        select_button = new TextureAssetImage(UiAsset.PROFILE_SELECT_BUTTON);
        // Centres the selection marker on the tile using the tile size at layout time; the marker
        // is only attached once the tile is selected.
        select_button.setX((getWidth()-select_button.getWidth())/2);
        select_button.setY((getHeight()-select_button.getHeight())/2);
		Container spaceContainer = new Container(AssetConfig.scale(30), AssetConfig.scale(35));
		usernameContainer.add(spaceContainer);
		// Names longer than ten characters keep only their first ten, so "abcdefghijkl" is shown
		// as "abcdefghij".
		String userName = ((target.getNetworkUserName().length()>10) ? target.getNetworkUserName().substring(0, 10):target.getNetworkUserName()); 
		Label usernameLabel = new Label(userName, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
		// The negative left padding pulls the label back over part of the 30-unit spacer added
		// before it.
		usernameContainer.add(usernameLabel).expand().padLeft(AssetConfig.scale(-50));
		if(SocialWidget.challengeQuest != null) {
			UserTeamInvite.isTeamInvitingActive(SocialWidget.challengeQuest);
		}
		
		// A real neighbor outside selection mode gets its username row lifted by 25 scaled units.
		if(target.userId != -1 && !selectAble) {
			add(usernameContainer).fillX().pad(AssetConfig.scale(10)).padTop(AssetConfig.scale(-25));
		} else {
			add(usernameContainer).fillX().pad(AssetConfig.scale(10));
		}
		UiAsset asset = SocialNetwork.getProfileBackgroundAsset(target);
		TextureAssetImage profileImage = SocialNetwork.getProfilePicImage(target);
		// Placeholder tiles (userId -1) and neighbors with no background asset get a plain
		// container.
		if(target.userId != -1 && asset != null ){
			imageContainer = new Container(asset, WidgetId.SOCIAL_NEIGHBOR_WIDGET);
		} else {
			imageContainer = new Container(WidgetId.SOCIAL_NEIGHBOR_WIDGET);
		}
		// The container is always sized to the default neighbor image, whatever background it has.
		imageContainer.setWidth(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getWidth());
		imageContainer.setHeight(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getHeight());
		int leftBlankSpace = 0;
		if(target.userId != -1) {
			// Scales the picture to fill the container; for example, a 50-wide picture in a
			// 100-wide container gets scaleX 2.
			profileImage.setScaleX(imageContainer.getWidth()/profileImage.getWidth());
			profileImage.setScaleY(imageContainer.getHeight()/profileImage.getHeight());
			profileImage.setX(AssetConfig.scale(5));
			profileImage.setY(AssetConfig.scale(-12));
			// Only real neighbors get the 10-unit left indent applied when the image container is
			// added.
			leftBlankSpace = 10;
		}
		if(!isLocked) {
			imageContainer.addActor(profileImage);
			add(imageContainer).size(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getWidth(), UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getHeight()).expandX().padRight(AssetConfig.scale(15)).padLeft(AssetConfig.scale(leftBlankSpace));
			imageContainer.setListener(this);

			if(target.userId != -1) {
				// The visit button is always shown here; gift and team invite buttons appear only
				// for non-default neighbors or while a popup-description quest is active.
				if(!selectAble){
					buttonContainer.addButton(UiAsset.SOCIAL_VISIT_BUTTON, buttonWidgetId).padLeft(AssetConfig.scale(3)).padRight(AssetConfig.scale(5)).padBottom(AssetConfig.scale(-10));
					// The top padding is 20 scaled units by default and drops to 0 when the team
					// invite row is added below.
					int padTop = (int) AssetConfig.scale(20);
					if(!target.isDefaultNeighbor || PopupDescPopup.popupDescActiveQuestForSocialWidget() != null) {
						// Both gift variants carry the same id, so click checks canGift again to
						// choose between the gift popup and the already-sent popup.
						if(SocialNetwork.canGift(target)) {
							buttonContainer.addButton(UiAsset.SOCIAL_GIFT_BUTTON, WidgetId.GIFT_NEIGHBOR_BUTTON).padBottom(AssetConfig.scale(-10));
						} else {
							buttonContainer.addButton(UiAsset.SOCIAL_GIFT_CHECKED_BUTTON, WidgetId.GIFT_NEIGHBOR_BUTTON).padBottom(AssetConfig.scale(-10));
						}
						// The invite row appears only with the old team flow enabled and a
						// challenge quest set, and only for a default neighbor or while team
						// inviting is active.
						if(GameParameter.enableOldTeamChallengesFlow && SocialWidget.challengeQuest != null
								&& (target.isDefaultNeighbor || UserTeamInvite.isTeamInvitingActive(SocialWidget.challengeQuest))) {
							padTop = (int) AssetConfig.scale(0);
							buttonContainer.row();
							buttonContainer.addButton(UiAsset.SOCIAL_TEAM_INVITE_BUTTON, WidgetId.TEAM_INVITE_BUTTON).padRight(AssetConfig.scale(-100)).padBottom(AssetConfig.scale(-25));
							// The invite button stays visible but disabled when this neighbor
							// cannot be invited.
							if(!SocialNetwork.canInvitetoTeam(target)) {
								buttonContainer.disableButton(WidgetId.TEAM_INVITE_BUTTON);
							}
						}
					} 
					add(buttonContainer).padTop(padTop);
				}
				else{
					addTextButton(UiAsset.SOCIAL_TILE_BUTTON, buttonWidgetId, buttonTitle, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE),true).expand().padBottom(AssetConfig.scale(20));
				}
			} else {
				// A placeholder slot shows an "ADD" button that carries the tile's button id.
				addTextButton(UiAsset.SOCIAL_TILE_BUTTON, buttonWidgetId, "ADD", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE),true).expand().padBottom(AssetConfig.scale(7)).padRight(AssetConfig.scale(10));
			}
		}
		
		
		if(isLocked) {
			// The gold price shown on the buy button comes from the first plan named
			// "inviteslot_refill".
			int cost= ((Plan) AssetHelper.getPlansWithName("inviteslot_refill").get(0)).getCostGold();
			lockedSlotImg = new TextureAssetImage(UiAsset.SHOP_ITEM_TILE_LOCKED);
			lockedSlotImg.setY(AssetConfig.scale(8));

			imageContainer.add(profileImage);
			add(imageContainer).size(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getWidth(), UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getHeight()).expandX().padRight(AssetConfig.scale(15));
			
			// The overlay is added after the image cell, so it is drawn above it.
			addActor(lockedSlotImg);
			Container buySlotContainer = new VerticalContainer();
			buySlotContainer.setWidth(getWidth());
			// The buy area covers half the tile height minus 10 scaled units.
			buySlotContainer.setHeight(getHeight()/2 - AssetConfig.scale(10));
			buySlotContainer.addLabel("BUY ANOTHER SLOT", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE), false).top().padTop(AssetConfig.scale(10));
			VerticalButtonView buySlotImageButton = new VerticalButtonView(UiAsset.BUTTON_MID, UiAsset.GOLD_BUTTON, cost+"", this, KiwiGame.getSkin(), WidgetId.INVENTORY_ITEM_BUYSLOT_BUTTON, true);
			SocialUser kiwi = User.socialProfiles.get(SocialNetworkSource.KIWI);
			// With no KIWI profile the buy button ignores touches and fades to 30% alpha over 0.05
			// s; otherwise it is made touchable and faded fully in.
			if(kiwi == null) {
				buySlotImageButton.setTouchable(Touchable.disabled);
				buySlotImageButton.addAction(Actions.alpha(0.3f, 0.05f, Interpolation.fade), null);
			} else {
				buySlotImageButton.setTouchable(Touchable.enabled);
				buySlotImageButton.addAction(Actions.fadeIn(0.05f), null);
			}
			buySlotImageButton.setListener(this);
			buySlotContainer.add(buySlotImageButton).top().expand();
			buySlotContainer.setY(-AssetConfig.scale(20));
			addActor(buySlotContainer);
		}
	}
	
	private PopUp getComingSoonPopup() {
		if(comingSoonPopup == null) {
			comingSoonPopup = new MessagePopup("Coming Soon!", UiText.SOCIAL_NEIGHBOR_VISIT_COMING_SOON.getText());
		}
		return comingSoonPopup;
	}
	
	@Override
	public void click(IWidgetId widgetId) {
		// The cast assumes every id routed to this tile is a WidgetId.
		WidgetId id = (WidgetId) widgetId;
		switch (id) {
		case TEAM_INVITE_BUTTON:
			// Default neighbors, and any tile when no challenge quest is set, ignore the invite
			// click.
			if(!target.isDefaultNeighbor && SocialWidget.challengeQuest != null) {
				TeamChallenge activeInTeam = TeamChallenge.getTeamChallengeByChallengeId(SocialWidget.challengeQuest.id);
				// A locked team counts as full; the popup text replaces "#" with TEAM_MAX_COUNT.
				if(activeInTeam != null && activeInTeam.lockedFlag) {
					//Reached max members
					PopupGroup.getInstance().addPopUp(new GenericInfoPopup(WidgetId.TEAM_FULL_POPUP, UiText.SOCIAL_TEAM_FULL.getText(), UiText.SOCIAL_TEAM_FULL_DESC.getText().replace("#", ""+TeamChallenge.TEAM_MAX_COUNT)));
					break;
				}
				// The invite is blocked once pending sent invites reach the limit; with a limit of
				// 5 and 5 pending, the popup is shown and nothing is sent.
				if(UserTeamInvite.getSentPendingInvites().size() >= GameParameter.maxteaminvites) {
					//Reached max invite sent
					PopupGroup.getInstance().addPopUp(new GenericInfoPopup(WidgetId.TEAM_FULL_POPUP, UiText.SOCIAL_TEAM_INVITE_FULL.getText(), UiText.SOCIAL_MAX_TEAM_INVITES.getText().replace("#", ""+GameParameter.maxteaminvites)));
					break;
				}
				sendTeamMemberRequest();
			}
			break;
		case SOCIAL_VISIT_BUTTON:
			KiwiGame.isRandomVisit=false;
			// Choosing the neighbor already being visited only shows a popup and does not start a
			// new visit.
			if(KiwiGame.isNeighborVillage && target.equals(KiwiGame.visitingNeighbor)){
				SocialGenericSmallPopUp.getPopup(WidgetId.VISITING_SAME_NEIGHBOR_POPUP,
						"OHH!!",
						UiText.SOCIAL_VISITING_SAME_NEIGHBOR_TEXT,
						null);
				break;
			}
			// Any open social widget is stashed before the visit starts.
			PopUp currenSocialWidget = (PopUp)PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET);
				if(currenSocialWidget != null) {
					currenSocialWidget.stash(false);
				}
			visitNeighbour();
			break;
		case INVENTORY_ITEM_BUYSLOT_BUTTON:
			// Only a locked tile opens the slot purchase; the parent list is refreshed straight
			// after the popup is shown.
			if(isLocked) {
				SocialInviteSlotBuyPopUp.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.SOCIAL_BUY_SLOT,UiText.SOCIAL_INVITE_SLOT_BUY_POPUP_TITLE,"inviteslot_refill",this,null);
				refresh();
			}
			break;	
		case GIFT_NEIGHBOR_BUTTON:
			if(SocialNetwork.canGift(target)) {
				PopupGroup.getInstance().addPopUp(new SocialSelectGiftPopup(target));
			} else {
				PopupGroup.getInstance().addPopUp(new SocialGenericSmallPopUp(WidgetId.SOCIAL_GIFT_ALREADY_SENT, "Gift Sent", UiText.SOCIAL_GIFT_ALREADY_SENT_TEXT));
			}
			break;
		case ADD_NEIGHBORS:
			// Reuses an open invite widget by refreshing it for Facebook, or creates a new one
			// tied to the HUD's social widget.
			SocialInviteFriendsWidget socialInvite=(SocialInviteFriendsWidget) PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET);
			SocialNetworkName friendNetwork=SocialNetworkName.FACEBOOK;
			SocialUser user=User.socialProfiles.get(SocialNetworkSource.get(friendNetwork.getName()));
			if (socialInvite == null) {
				socialInvite = new SocialInviteFriendsWidget(friendNetwork, user, true,null,KiwiGame.uiStage.activeModeHud.getSocialWidget());
			} else {
				socialInvite.refresh(friendNetwork, user);
			}
			PopupGroup.getInstance().addPopUp(socialInvite);
			return;
		case REMOVE_NEIGHBOUR_BUTTON:
			PopupGroup.getInstance().addPopUp(new SocialRemoveNeighborConfirmPopup(this));
			break;
		// Any other id, including the tile's own image container, toggles the selection marker,
		// but only in selection mode.
		default:
			if(selectAble){
			if(!isSelected){
				addActor(select_button);
			}
			else
				select_button.remove();
			isSelected=!isSelected;
			}	
			break;
		}
	}
	
	/**
	 * Sends the invite and disables the button at once, so the same tile cannot send a second
	 * invite. In the challenge texts "#" becomes the neighbor's name and "&" becomes the user's
	 * name on the neighbor's network, so "# joined &" for a neighbor named abc reads "abc joined "
	 * followed by the user's name. The push notification and toast are sent only when a
	 * TeamChallenge record exists for the challenge.
	 */
	public void sendTeamMemberRequest() {
		TeamChallenge.teamInvite(SocialWidget.challengeQuest, target);
		buttonContainer.disableButton(WidgetId.TEAM_INVITE_BUTTON);
		Challenge challenge= AssetHelper.getChallengeById(SocialWidget.challengeQuest.id);
		String inviteReceivedTitle = challenge.inviteReceivedTitle;
		String inviteReceivedMessage = challenge.inviteReceivedMessage;
		inviteReceivedTitle = inviteReceivedTitle.replace("#", target.getNetworkUserName());
		inviteReceivedTitle=inviteReceivedTitle.replace("&", User.getNetworkUserName(target.networkSource));
		inviteReceivedMessage = inviteReceivedMessage.replace("#", target.getNetworkUserName());
		inviteReceivedMessage=inviteReceivedMessage.replace("&", User.getNetworkUserName(target.networkSource));
		TeamChallenge teamChallenge=TeamChallenge.getTeamChallengeByChallengeId(challenge.id);
		if(teamChallenge != null) {
			ServerApi.SocialServerApi.sendGCMNotification(target.userId+"", inviteReceivedTitle, inviteReceivedMessage, "invite_sent", teamChallenge.teamId, teamChallenge.challengeId);
			ATToastMessage.displayMessage(UiText.SOCIAL_REQUEST_SENT.getText());
		}
	}
	
	/**
	 * Rebuilding is left to the parent widget, which owns the list of tiles.
	 */
	public void refresh() {
		parentWidget.refresh();
	}
	
	private void visitNeighbour() {
		KiwiGame.deviceApp.visitNeighbour(target);
	}

	@Override
	public boolean isLocked() {
		return isLocked;
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// While both are set, friendImage is rescaled on every frame to fill the image container.
		if(friendImage != null && imageContainer != null) {
			friendImage.setScaleX(imageContainer.getWidth()/friendImage.getImageWidth());
			friendImage.setScaleY(imageContainer.getHeight()/friendImage.getImageHeight());
		}
		super.draw(batch, parentAlpha);
	};
}
