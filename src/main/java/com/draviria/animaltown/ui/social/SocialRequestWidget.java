/*
 * Shows one pending social inbox item (a neighbor invite, a gift request or received gift, a team
 * invite, or a message) as a card that can be accepted, declined or flipped over. The accept and
 * decline handlers check limits that depend on the item type, then call
 * SocialNetwork.respondToRequest, lower User.socialNotificationCount without letting it go below
 * zero, refresh the stage badge and remove the card. An inner group builds a front face
 * (description and buttons) and a back face (expiry text and countdown), and swaps them halfway
 * through a squash animation. When the countdown runs out, the item is removed from its pending
 * list and the card disappears with the same notification bookkeeping.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.social.SocialGift.SocialGiftType;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.PendingMessage;
import com.draviria.animaltown.social.SocialInviteSlotBuyPopUp;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserSocialGift;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.groups.ActionGroup;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.AllNeighborsDetail.NeighborRequestStatus;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.PendingSocialGift.PendingSocialGiftStatus;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.PendingSocialRequest;
import com.draviria.social.data.SocialNeighbor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Card bound to the request held in target; the request's runtime type picks every branch of text,
 * button and handler logic below.
 */
public class SocialRequestWidget extends SocialWidget.SocialContentWidget<PendingSocialRequest> {
    /**
     * Created once in initializeLayout and holds both card faces; tapping the card forwards to its
     * animate method.
     */
    private SocialRequestWidgetGroup requestGroup;
    /**
     * Assigned by both initializeFrontView and initializeBackView; the back view is built second,
     * so after layout this field points at the back-face label, not the front one.
     */
    Label descLabel;

    public SocialRequestWidget(PendingSocialRequest socialRequestData) {
        super(WidgetId.SOCIAL_REQUEST_WIDGET, socialRequestData);
    }

    @Override
    public void click(IWidgetId widgetId) {
        super.click(widgetId);
        
        switch ((WidgetId) widgetId)
        {
		    case SOCIAL_ACCEPT_REQUEST_BUTTON: {
				// Passed to respondToRequest as the response status: gift paths leave it 0, the
				// neighbor path sets it from requestAcceptStatus or REQUESTREJECTED, and team
				// invites use 1.
				int acceptStatus = 0;
				if (target instanceof PendingSocialGift) {
					PendingSocialGift sg = (PendingSocialGift) target;
					// Answering a neighbor's gift request spends the player's own gift allowance,
					// so both the per-neighbor gift rule and the remaining count are checked
					// before responding.
					if (sg.getStatus() == PendingSocialGiftStatus.GIFTREQUEST) {
						int remainingCount = 0;
						SocialNeighbor neighbor = target.getRequestingNeighbor();
						UserSocialGift gift = UserSocialGift.getuserSocialGift(sg.getName(), sg.getType());
						remainingCount = UserSocialGift.getRemainingCount(sg.getName(), sg.getType());
						// Returning here skips respondToRequest, remove() and the notification
						// decrement, so the card stays in the inbox.
						if (!SocialNetwork.canGift(neighbor)) {
							AndroidCustomLogger.getInstance().log("Can't gift neighbor : " + gift.name);
							PopupGroup.getInstance()
									.addPopUp(
											new SocialGenericSmallPopUp(WidgetId.SOCIAL_GIFT_ALREADY_SENT, "Gift Sent",
													UiText.SOCIAL_GIFT_ALREADY_SENT_TEXT));
							return;
						} else {
							// An available value of -1 skips both this quantity check and the
							// send-count update below. Example: remainingCount 2 and a requested
							// quantity of 3 show the exhausted popup and return without
							// responding.
							if (gift.available != -1 && remainingCount < sg.getQuantity()) {
								String giftName = null;
								// Resolves the display name used in the exhausted popup; types
								// other than COLLECTABLE and RESOURCE leave giftName null.
								switch (SocialGiftType.valueOf(Utility.toUpperCase(sg.getType()))) {
								case COLLECTABLE:
									Collectable collectable = Collectable.findById(Utility.toLowerCase(sg.getName()));
									giftName = Utility.toLowerCase(collectable.getName());
									break;

								case RESOURCE:
									DbResource.Resource dbResource = DbResource.findByResourceId(Utility.toLowerCase(sg.getName()));
									giftName = Utility.toLowerCase(dbResource.getName());
									break;

								default:
									break;

								}
								AndroidCustomLogger.getInstance().log("Not enough quantity to gift : " + gift.name);
								PopupGroup.getInstance().addPopUp(new SocialGenericSmallPopUp(WidgetId.SOCIAL_GIFT_ALREADY_SENT,
										"Gifts Sent", UiText.SOCIAL_GIFT_RESPONSE_EXHAUSTED_TEXT_HEADER.getText() + " "
												+ Utility.toUpperCase(giftName) + " "
												+ UiText.SOCIAL_GIFT_RESPONSE_EXHAUSTED_TEXT_FOOTER.getText()));
								return;
							}
							// Stamps the neighbor's last gift time with server time before
							// responding; the count update only runs for limited gifts.
							neighbor.lastGiftTime = Utility.getCurrentEpochTimeOnServer();
							if(gift.available != -1)
								UserSocialGift.updateSendCount(sg.getName(), sg.getType(), sg.getQuantity());
						}
					} else if ((sg.getStatus() == PendingSocialGiftStatus.GIFTSEND || sg.getStatus() == PendingSocialGiftStatus.GIFTSENTFROMREQUEST)
							&& isMaxAcceptsReached()) {
						// Received gifts (GIFTSEND or GIFTSENTFROMREQUEST) are refused once the
						// accept cap is reached; returning keeps the card so it can be accepted
						// later.
						AndroidCustomLogger.getInstance().log("Max Accept breached");
						SocialGenericSmallPopUp.getPopup(WidgetId.MAX_ACCEPTS_POPUP, "Limit Exceeded", UiText.MAX_ACCEPTS_DESC, null);
						return;
					}
				} else if (target instanceof SocialNeighbor) {
					SocialNeighbor neighbor = (SocialNeighbor) target;
						// Accepting a pending invite needs a free invite slot collectable unless
						// the network source contains "facebook"; without one, the player is
						// offered a gold purchase and nothing is sent.
						if (neighbor.isPendingRequest()) {
							int freeSlots = User.getCollectableCount("inviteslotcollectable");
							if (freeSlots > 0 || neighbor.networkSource.toLowerCase().contains("facebook")) {
								acceptStatus = neighbor.requestAcceptStatus();
							} else {
								DbResource.Resource resourceType = DbResource.Resource.GOLD;
								SocialInviteSlotBuyPopUp.show(resourceType, JamPopup.JamPopupSource.SOCIAL_BUY_SLOT,
										UiText.SOCIAL_INVITE_SLOT_BUY_POPUP_TITLE, "inviteslot_refill", null, this);
								return;
							}
						} else {
							// Pressing accept on a neighbor entry that is no longer pending still
							// answers it, but with the rejected status.
							acceptStatus = NeighborRequestStatus.REQUESTREJECTED.value;
						}
						
						// One invite slot is consumed for every accepted non-facebook invite,
						// before respondToRequest runs; the slotCount check keeps the collectable
						// count from going negative.
						if(neighbor.isPendingRequest() && !neighbor.networkSource.toLowerCase().contains("facebook")) {
							int slotCount = User.getCollectableCount("inviteslotcollectable");
							if(slotCount > 0)
								User.getCollectables().put("inviteslotcollectable", slotCount-1);
						}
				}
				else if(target instanceof UserTeamInvite) {
					// Finds the player's current team challenge so that an invite from the same
					// team, or a challenge already sent to the server, is handled before any
					// response is sent.
					TeamChallenge tc = TeamChallenge.getTeamChallengeByChallengeId(SocialWidget.challengeQuest.id);
					// Both of these branches use break, which leaves the switch and skips
					// respondToRequest and remove(), yet still lowers the notification count.
					if((tc != null) && ((UserTeamInvite)target).teamId == tc.teamId){
						PopupGroup.getInstance().addPopUp(new GenericInfoPopup(WidgetId.TEAM_FULL_POPUP, UiText.SOCIAL_ALREADY_MEMBER.getText(), UiText.SOCIAL_ALREADY_MEMBER_DESC.getText()));
						if (User.socialNotificationCount > 0) {
							User.socialNotificationCount -= 1;
						}
						KiwiGame.uiStage.updateSocialNotificationCount();
						break;
					}
					else if((tc != null) && (tc.sentToServer)){
						if (User.socialNotificationCount > 0) {
							User.socialNotificationCount -= 1;
						}
						KiwiGame.uiStage.updateSocialNotificationCount();
						PopupGroup.getInstance().addPopUp(new LeaveTeamPopup((UserTeamInvite) target, this));
						break;
					}
					acceptStatus = 1;
				}
				
				// Every accept path that did not return or break reaches here, including
				// PendingMessage targets, which keep acceptStatus 0.
				SocialNetwork.respondToRequest(target, null, true, acceptStatus, true);
				
				// The gift status is read after respondToRequest; the accepted popup appears only
				// when that status is GIFTSENDACCEPTED, with the configured request expiry time.
				if (target instanceof PendingSocialGift) {
					PendingSocialGift sg = (PendingSocialGift) target;
					if (sg.getStatus() == PendingSocialGiftStatus.GIFTSENDACCEPTED) {
						SocialGift gift = new SocialGift(sg.getName(), sg.getQuantity(), sg.getType(),
								AssetHelper.SocialHelper.getGiftRequestExpiryTime());
						SocialNeighbor neighbor = target.getRequestingNeighbor();
						PopupGroup.getInstance()
								.addPopUp(new SocialRequestAcceptedPopup("Gift Accepted!", neighbor, gift));
					}
				}
				// The count is lowered only while positive, so repeated responses never push the
				// badge below zero.
				if(User.socialNotificationCount > 0){
					User.socialNotificationCount--;
				}
				KiwiGame.uiStage.updateSocialNotificationCount();
				remove();
            } break;

            case SOCIAL_DECLINE_REQUEST_BUTTON: {
            	// Neighbor declines write REQUESTREJECTED into the neighbor first and pass true as
            	// the third argument; team invites send status 2 with false; messages are deleted
            	// locally without a network response; any other type is rejected with false.
            	if(target instanceof SocialNeighbor) {
            		SocialNeighbor socialNeighbor = (SocialNeighbor) target;
            		socialNeighbor.status = NeighborRequestStatus.REQUESTREJECTED.value;
            		SocialNetwork.respondToRequest(target, null, true, socialNeighbor.status, false);
            	}
            	else if(target instanceof UserTeamInvite) {
            		SocialNetwork.respondToRequest(target, null, false, 2, false);
            	}
            	else if(target instanceof PendingMessage) {
            		((PendingMessage) target).getAggMsg().delete();
            	}
            	else {
            		SocialNetwork.respondToRequest(target, null, false, NeighborRequestStatus.REQUESTREJECTED.value, false);
            	}
				if(User.socialNotificationCount > 0){
					User.socialNotificationCount--;
				}
				KiwiGame.uiStage.updateSocialNotificationCount();
            	remove();
            } break;

            case SOCIAL_REQUEST_WIDGET:{

                // Tapping the card body starts the flip animation; the name argument is not read
                // by animate.
                requestGroup.animate(getName());
            }break;
        }
    }

	/**
	 * Compares the gifts accepted so far with the configured maximum. Example: a maximum of 5 and
	 * 5 accepted gifts return true, so further received gifts are refused.
	 */
	public static <T> boolean isMaxAcceptsReached() {
		return User.userSocialData.giftsAccepted >= AssetHelper.SocialHelper.getMaxAccepts();
	}

    /**
     * Builds the front-face text from the target type. A neighbor that is no longer pending falls
     * through to the generic "have a request" text, and a gift in any other status gets an empty
     * string.
     */
    public String getRequestDesc()
    {
    	
        if(target instanceof SocialNeighbor)
        {
        		SocialNeighbor socialNeighbor = (SocialNeighbor) target;
        		if (socialNeighbor.status == NeighborRequestStatus.REQUESTPENDING.value || socialNeighbor.status == NeighborRequestStatus.REQUESTNEWPENDING.value) {
        			return socialNeighbor.getNetworkUserName() + " " + UiText.SOCIAL_NEIGHBOR_REQUEST.getText();
        		}
        }
        else if(target instanceof PendingSocialGift) {

			PendingSocialGift sg = (PendingSocialGift) target;
			// The gift is built only to get its display name and quantity for the text.
			SocialGift gift = new SocialGift(sg.getName(), sg.getQuantity(), sg.getType());
			SocialNeighbor neighbor = target.getRequestingNeighbor();
			
			if (sg.getStatus().equals(PendingSocialGiftStatus.GIFTREQUEST)) {
				return neighbor.getNetworkUserName() + " " + UiText.SOCIAL_HAS_REQUESTED.getText() + " "
						+ gift.getName() + " " + UiText.SOCIAL_PLEASE_HELP.getText();
			} else if (sg.getStatus().equals(PendingSocialGiftStatus.GIFTSEND)
					|| sg.getStatus().equals(PendingSocialGiftStatus.GIFTSENTFROMREQUEST)) {
				return neighbor.getNetworkUserName() + " " + UiText.SOCIAL_SENT_YOU.getText() + " " + gift.quantity
						+ " " + gift.getName() + "!";
			}
			return "";
        }
        else if((target instanceof UserTeamInvite)){
        	return ((UserTeamInvite) target).getSocialNeighbor().getNetworkUserName() + UiText.TEAM_CHALLENGE_REQUEST_FRONT_TEXT.getText();
        }
        else if (target instanceof PendingMessage) {
        	return ((PendingMessage) target).getAggMsg().title;
        }

    	return UiText.SOCIAL_HAVE_A_REQUEST.getText();
    }

    /**
     * Only a GIFTREQUEST gift is labelled "GIFT ITEM"; every other gift status and every non-gift
     * target gets "ACCEPT".
     */
    private String getButtonDesc()
    {

        if(target instanceof PendingSocialGift) {
            PendingSocialGift sg = ((PendingSocialGift) target);
            if (sg.getStatus() == PendingSocialGiftStatus.GIFTREQUEST) 
            {
                return "GIFT ITEM";
            } else if (sg.getStatus() == PendingSocialGiftStatus.GIFTSEND) 
            {
                return "ACCEPT";
            } else if (sg.getStatus() == PendingSocialGiftStatus.GIFTSENTFROMREQUEST) 
            {
                return "ACCEPT";
            }
            else 
            {
                return "ACCEPT";
            }
        }
        return "ACCEPT";
    }

    @Override
    protected void initializeLayout() {
        if (requestGroup == null) {

            requestGroup = new SocialRequestWidgetGroup(this);
            requestGroup.setWidth(UiAsset.BACKGROUND_TILE_ITEM.getWidth());
            requestGroup.setHeight(UiAsset.BACKGROUND_TILE_ITEM.getHeight());
            add(requestGroup).align(Align.center);
        }

    }


    /**
     * Holds the two faces and swaps them by removing one actor and adding the other. Expiry is
     * handled through TimerLabel callbacks and, for team invites, also by polling in act.
     */
    private class SocialRequestWidgetGroup extends ActionGroup implements TimerListener, ActionCompleteListener{
        Container buttonsContainer;
        Container back,front;
        Action moveAction;
        /**
         * True while the back face is attached.
         */
        boolean flipped = false;
        /**
         * Set only for team invites whose quest was found; act compares it with server time every
         * frame.
         */
        Long endTimerValue = null;
        /**
         * Set only by the team-invite path of endTimer, so act does not call endTimer again on
         * later frames.
         */
        boolean removed = false;
        private  SocialRequestWidget parentWidget;

        public SocialRequestWidgetGroup(SocialRequestWidget parentWidget)
        {
            this.parentWidget = parentWidget;
            initializeLayout();
        }

        public void initializeLayout()
        {
            front = new Container(UiAsset.BACKGROUND_TILE_ITEM, WidgetId.SOCIAL_REQUEST);
            back = new Container(UiAsset.BACKGROUND_TILE_ITEM, WidgetId.SOCIAL_REQUEST);
            initializeFrontView(front);
            initializeBackView(back);
            addActor(front);
        }

        private void initializeFrontView(final Container container)
        {
            descLabel = new Label(parentWidget.getRequestDesc(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
            descLabel.setWrap(true);
            descLabel.setAlignment(Align.center, Align.center);

            buttonsContainer = new Container();
            
            String networkSource = "kiwi";
            // Accept is hidden for neighbors whose status is neither pending value and for
            // messages, so only the decline button is shown for them.
            boolean showAccept = true;
            if(parentWidget.target instanceof SocialNeighbor) {
            	SocialNeighbor socialNeighbor = (SocialNeighbor) parentWidget.target;
            	networkSource = socialNeighbor.networkSource;
            	 if (socialNeighbor.status != NeighborRequestStatus.REQUESTPENDING.value && socialNeighbor.status != NeighborRequestStatus.REQUESTNEWPENDING.value)
            		 showAccept = false;
            } else if(parentWidget.target instanceof UserTeamInvite) {
            	SocialNeighbor requestingNeighbor = ((UserTeamInvite) parentWidget.target).getRequestingNeighbor();
            	if(requestingNeighbor != null)
            		networkSource = requestingNeighbor.networkSource;
            } else if(parentWidget.target instanceof PendingMessage) {
            	showAccept = false;
            	
            } else if (parentWidget.target instanceof PendingSocialGift) {
            	SocialNeighbor requestingNeighbor = ((PendingSocialGift) parentWidget.target).getRequestingNeighbor();
                if(requestingNeighbor != null) 
                	networkSource = requestingNeighbor.networkSource;
            }
            
            boolean isFbAvailable = false;
            if(networkSource != null && (networkSource.equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName()) ||
            		networkSource.equalsIgnoreCase(SocialNetworkName.KIWI.getName())))
            	isFbAvailable = true;
            
        	if(!isFbAvailable){
        		networkSource = SocialNetworkName.KIWI.getName();
        	}
            
            // The description takes half the tile width minus the scaled left padding, which
            // leaves the other half for the buttons.
            container.add(descLabel).width(UiAsset.BACKGROUND_TILE_ITEM.getWidth()/2-AssetConfig.scale(30)).padLeft(AssetConfig.scale(30)).padTop(AssetConfig.scale(-15));
            
            buttonsContainer.setListener(parentWidget);
            if(showAccept) {
	            buttonsContainer.addButton(UiAsset.SOCIAL_SELECT_BUTTON_LONG, UiAsset.SOCIAL_SELECT_BUTTON_LONG, WidgetId.SOCIAL_ACCEPT_REQUEST_BUTTON).padLeft(AssetConfig.scale(40)).padTop(AssetConfig.scale(20));
				buttonsContainer.addButton(UiAsset.CLOSE_BUTTON_SMALL, WidgetId.SOCIAL_DECLINE_REQUEST_BUTTON).padLeft(AssetConfig.scale(10)).padTop(AssetConfig.scale(20));
            }
            else {
            	// With no accept button, the decline button is pushed right by the close button's
            	// width plus 80 to take the space accept would have used.
            	buttonsContainer.addButton(UiAsset.CLOSE_BUTTON_SMALL, WidgetId.SOCIAL_DECLINE_REQUEST_BUTTON).padLeft(UiAsset.CLOSE_BUTTON_SMALL.getWidth()+80);
            }
            buttonsContainer.setListener(parentWidget);
            container.add(buttonsContainer).padTop(AssetConfig.scale(-15));
        }

		@Override
		public void act (float delta) {
			super.act(delta);
			if ((endTimerValue != null) && !removed && Utility.getCurrentEpochTimeOnServer() > endTimerValue ) {
				endTimer();
			}
		}
        
        private void initializeBackView(Container container)
        {
        	Label timeLabel = null;
        	String desc= "";
        	int timerPadLeft = (int) AssetConfig.scale(-25);
            if(parentWidget.target instanceof PendingSocialNeighbor){
            	timerPadLeft = (int) AssetConfig.scale(-10);
        		desc = UiText.INVITE_EXPIRE.getText();
        		SocialNeighbor socialNeighbor = (SocialNeighbor) parentWidget.target;
        		// The deadline is the send time plus the timeout parameter, with a separate
        		// parameter for facebook invites. Example: a send time of 1000 and a timeout value
        		// of "86400" give a deadline of 87400. Only pending invites get a timer.
        		GameParameter socialInviteTimeout = AssetHelper.getGameParameter(GameParameter.GameParam.SOCIAL_INVITE_TIMEOUT.getKey());
        		if (socialNeighbor.networkSource.equalsIgnoreCase(SocialNetworkSource.FACEBOOK.getName()))
        			socialInviteTimeout = AssetHelper.getGameParameter(GameParameter.GameParam.SOCIAL_INVITE_TIMEOUT_FOR_FB.getKey());
        		if (socialNeighbor.status == NeighborRequestStatus.REQUESTPENDING.value || socialNeighbor.status == NeighborRequestStatus.REQUESTNEWPENDING.value) {
        			timeLabel = new TimerLabel(socialNeighbor.neighborRequestSendTime + Long.parseLong(socialInviteTimeout.value), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE, true), this);
        			((TimerLabel)timeLabel).setTruncateSpace(true);
        		}
        	} else if(parentWidget.target instanceof PendingSocialGift) {
        		PendingSocialGift sg = (PendingSocialGift) parentWidget.target;
        		// Parses the expiry as an English date in the "EEE, d MMM yyyy HH:mm:ss Z"
        		// pattern; getTime gives milliseconds, so dividing by 1000 gives the seconds
        		// TimerLabel takes.
        		SimpleDateFormat dateFormat = new SimpleDateFormat(
        				"EEE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
        		try {
        			Date date = dateFormat.parse(sg.getExpiry_date());
        			long epoch = date.getTime();
        			timeLabel = new TimerLabel(epoch / 1000 , KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE, true), this);
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
        		if(sg.getStatus() == PendingSocialGiftStatus.GIFTREQUEST)
        			{
        				desc = UiText.GIFT_REQUEST_EXPIRE.getText();
        				timerPadLeft = (int) AssetConfig.scale(-20);
        			}
        		else   
        		{
        			desc = UiText.GIFT_EXPIRE.getText();
        			timerPadLeft = (int) AssetConfig.scale(-20);
        		}
        	} else if(parentWidget.target instanceof UserTeamInvite){
        		UserTeamInvite teamInvite = ((UserTeamInvite) parentWidget.target);
        		// Puts the inviting neighbor's name in place of each "#" in the back-face
        		// template.
        		desc = UiText.TEAM_CHALLENGE_REQUEST_BACK_TEXT.getText().replace("#", teamInvite.getSocialNeighbor().getNetworkUserName());
        		Quest quest = AssetHelper.getQuest(teamInvite.challengeId);
        		timerPadLeft = (int) AssetConfig.scale(-5);
        		if(quest != null) {
        			// If the quest's userStartTime has already passed, no timer label is made, but
        			// endTimerValue is still set, so the next act call sees server time past it
        			// and calls endTimer.
        			endTimerValue = new Long(quest.getSpecialTime("userStartTime"));
	        		if(Utility.getCurrentEpochTimeOnServer() < endTimerValue)
	        			timeLabel = new TimerLabel(endTimerValue, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE, true), this);
        		}
        	} else if (parentWidget.target instanceof PendingMessage) {
        		desc = ((PendingMessage) parentWidget.target).getAggMsg().getBackDesc();
        	}
            // Reassigns the shared descLabel to the back-face label.
            descLabel = new IntlLabel(desc, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE, true), false);
            descLabel.setWrap(true);
            // Message text is left-aligned and given two thirds of the tile width, since messages
            // have no countdown beside them.
            if (parentWidget.target instanceof PendingMessage) {
            	descLabel.setAlignment(Align.left, Align.left);
            	container.add(descLabel).width(UiAsset.BACKGROUND_TILE_ITEM.getWidth()*2/3).padLeft(AssetConfig.scale(-25)).padTop(AssetConfig.scale(-20));
            } else {
            	descLabel.setAlignment(Align.center, Align.center);
            	container.add(descLabel).width(UiAsset.BACKGROUND_TILE_ITEM.getWidth()/2).padLeft(AssetConfig.scale(-25)).padTop(AssetConfig.scale(-20));
            }
            // The countdown is added only when one of the branches above built it.
            if(timeLabel != null){
            	container.add(timeLabel).padLeft(timerPadLeft).padTop(AssetConfig.scale(-20));
            }
        }

        @Override
        public void onActionCompleted(Action source)
        {
            flip();
            addAction(moveAction = Actions.parallel(Actions.moveBy(0f,-55f,0.15f),Actions.scaleTo(1f,1f,0.15f)),null);
        }

        public void flip()
        {
            if(flipped) {
                removeActor(back);
                addActor(front);
            } else {
                removeActor(front);
                addActor(back);
            }
            flipped = !flipped;
        }

        public void animate(String id)
        {
            moveAction = Actions.parallel(Actions.moveBy(0f,55f,0.15f),Actions.scaleTo(1f,0.01f,0.15f));
            addAction(moveAction,this);
        }

		@Override
		public void notifyTimerUpdate () {
		}

		@Override
		public void endTimer () {
			if(parentWidget.target instanceof PendingSocialNeighbor) {
				SocialNeighbor neighbor = (SocialNeighbor) parentWidget.target;
				AndroidCustomLogger.getInstance().log("Remove called on endTimer for : " + neighbor.getNetworkUserName() );
				PendingSocialNeighbor.removeItem((PendingSocialNeighbor) neighbor);
			}else if(parentWidget.target instanceof PendingSocialGift) {
				PendingSocialGift gift = (PendingSocialGift) parentWidget.target;
				AndroidCustomLogger.getInstance().log("Remove called on endTimer for : " + gift.getQuantity() + " " + gift.getName() );
				PendingSocialGift.removeItem(gift);
			}else if(parentWidget.target instanceof UserTeamInvite){
				UserTeamInvite teamInvite = (UserTeamInvite) parentWidget.target;
				AndroidCustomLogger.getInstance().log("Remove called on endTimer for team invite : " + teamInvite.fromUserId);
				UserTeamInvite.removeItem(teamInvite);
				removed = true;
			}
			parentWidget.remove();
			if(User.socialNotificationCount > 0){
				User.socialNotificationCount--;
			}
			KiwiGame.uiStage.updateSocialNotificationCount();
		}

    }
}
