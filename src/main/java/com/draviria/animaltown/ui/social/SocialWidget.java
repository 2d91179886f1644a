/*
 * Full-screen social popup with a left tab menu: inbox, gifts, neighbours, invites, and a
 * team-challenge tab when that flow is enabled and a challenge quest exists. The selected tab's
 * content list fills a shared content area and bottom button strip. Each tab is a TabContainer
 * that owns a SocialContent list. Clicking a tab resets the ContainerGroup, and if the tab is not
 * the last selected one, clears and refills contentContainer and bottomContainer. The static
 * fields are shared by every instance. The constructor must build the layout before activate runs,
 * because activate clicks the group's first container.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.ATKiwirefreshNotifications;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.common.OverlayContainer;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.ContainerGroup;
import com.draviria.core.ui.basic.FriendContainer;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;

public class SocialWidget extends PopUp{
	/**
	 * Checked in activate to skip starting another notification fetch; reset to false when the
	 * close button is clicked.
	 */
	public static boolean isRefreshed = false;
	
	private Container contentContainer;
	private Container bottomContainer;
	/**
	 * Only while true does activate consider a social data refresh; activate sets it back to
	 * false, so each setting covers one activation.
	 */
	public boolean isFromActiveModHud = false;
	ContainerGroup leftMenuGroup;
	/**
	 * Set by TabContainer.activate and compared in TabContainer.click and activateAndOpenTab, so
	 * the tab already shown is not rebuilt.
	 */
	private TabContainer lastSelectedTab;
    SocialManageNeighbourPopup manageNeighbourPopup = null;
	/**
	 * Reassigned in the constructor and on every tab activation; the team-challenge tab is built
	 * only if this is non-null when the layout is made.
	 */
	public static Quest challengeQuest;
	public static SocialNeighborList neighbourList;
	public static TeamMemberList teamMemberList;

    public void setLastSelectedTab(TabContainer lastSelectedTab) {
        this.lastSelectedTab = lastSelectedTab;
    }

    /**
     * Opens the invite-friends popup when logged into Facebook, otherwise the connect popup for
     * Facebook.
     */
    public static void showFbDialogue(){
        if (SocialNetwork.isLoggedIn(SocialNetworkName.FACEBOOK)){
            PopupGroup.getInstance().addPopUp(new SocialInviteFriendsNewsWidget(SocialNetworkName.FACEBOOK));
        }else{
            PopupGroup.getInstance().addPopUp(new SocialConnectWidget(SocialNetworkName.FACEBOOK));
        }
    }

	public SocialWidget() {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SOCIAL_WIDGET);
		challengeQuest = Quest.getFirstChallengeQuest();
		initializeLayout();
	}
	
	@Override
	public boolean activate() {
		// Index 0 is the inbox tab by construction order, so activation opens on the inbox; if the
		// inbox is already lastSelectedTab, its content is not rebuilt.
		leftMenuGroup.getContainerList().get(0).click(WidgetId.SOCIAL_INBOX);
        boolean toReturn = super.activate();
        if(isFromActiveModHud){
        	boolean isShowRefreshPannel = false;
        	// The panel is considered only when a KIWI or FACEBOOK profile exists. A
        	// "refresh_user_social_data" preference equal to "true" (any case) forces it on.
        	// Otherwise it is hidden while the time since the last refresh is under the window:
        	// e.g. a window of 3600, last refresh at 1000 and now 2000 give 1000 < 3600, so it is
        	// hidden. Without preferences it is hidden.
        	if( (User.socialProfiles.get(SocialNetworkSource.KIWI) != null ) || (User.socialProfiles.get(SocialNetworkSource.FACEBOOK) != null)){
        		isShowRefreshPannel = true;
				String refreshUserPref = "";
				if(User.getUserPreferences() != null){
					refreshUserPref = User.getUserPreferences().getString("refresh_user_social_data");
				}
				if(User.getUserPreferences() != null && (refreshUserPref != null && refreshUserPref.equalsIgnoreCase("true")) )
					isShowRefreshPannel = true;
				else if(User.getUserPreferences() != null ){
					long currentRefreshTime =  System.currentTimeMillis() / 1000;
					// Times are in seconds; a missing key defaults to now, giving 0 elapsed
					// seconds. A stored value that is not numeric makes parseLong throw
					// NumberFormatException.
					long lastRefreshTime = Long.parseLong(User.getUserPreferences().getString("socialrefreshtime", ""+currentRefreshTime));
					if( (currentRefreshTime - lastRefreshTime) < GameParameter.refreshSocialDataWindow){
						isShowRefreshPannel = false;
					}
				}
				else
					isShowRefreshPannel = false;
        	}
			isFromActiveModHud = false;
			// When this flag is set, only onRequestStart is called and no notification fetch
			// begins, even if the panel would show.
			if (UserTeamInvite.fireSocialDiff)
			{
				BaseSocialNetwork.onRequestStart();
			}
			else if(isShowRefreshPannel && !isRefreshed){
				// Input to this popup is disabled before the fetch starts, and the fetch object is
				// given this widget.
				setTouchable(Touchable.disabled);
				BaseSocialNetwork.onRequestStart();
                new ATKiwirefreshNotifications(SocialWidget.this).getNewSocialNotifications();
			}
		}
        return toReturn;
	}
	
	/**
	 * Adds this popup to the PopupGroup if none with this id is present. It returns early when the
	 * last tab's name matches ignoring case; otherwise it clicks the first container whose name
	 * matches exactly. A name with no match clicks nothing. The result is true on every path.
	 */
	public boolean activateAndOpenTab(WidgetId widgetId) {
		PopUp widget = PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET);
        if (widget == null) {
            PopupGroup.getInstance().addPopUp(this);
        }
        if (null != lastSelectedTab && lastSelectedTab.getName().equalsIgnoreCase(widgetId.getName())) {
            return true;
        }
        
        for(FriendContainer container: leftMenuGroup.getContainerList()){
			if( container.getName().equals(widgetId.getName()) ) {
				container.click(widgetId);
				break;
			}
		}
		
		return true;
	}

	private void initializeLayout() {
		initTitleAndCloseButton("", UiAsset.CLOSE_BUTTON, true).expand(true, false);
        
		OverlayContainer overlayContainer = new OverlayContainer();

		contentContainer = new Container(UiAsset.RESOURCE_SCROLL_WINDOW);
        UiAsset.SHOP_TAB_RESOURES_D.getWidth();

        // The left menu is added as a free actor rather than a table cell, so its x is set by
        // hand. It overlaps the left side while the content cell sits right-aligned at a scaled
        // width of 600 with a right pad of 30.
        VerticalContainer leftMenu = initializeLeftMenu();
        overlayContainer.size(getWidth(), UiAsset.RESOURCE_SCROLL_WINDOW.getHeight());
		overlayContainer.add(contentContainer = new Container(UiAsset.RESOURCE_SCROLL_WINDOW)).size(AssetConfig.scale(600), UiAsset.RESOURCE_SCROLL_WINDOW.getHeight()).padRight(AssetConfig.scale(30)).expand().right();
        overlayContainer.addActor(leftMenu);
        leftMenu.setX(AssetConfig.scale(18));
		add(overlayContainer).size(overlayContainer.getWidth(), overlayContainer.getHeight()).expand().top();
		bottomContainer = new Container();
		// Buttons added to the strip, such as MANAGE_NEIGHBOUR_BUTTON, report to this popup's
		// click.
		bottomContainer.setListener(this);
        add(bottomContainer).fill().pad(AssetConfig.scale(10)).padLeft(AssetConfig.scale(100));
	}
	
	private VerticalContainer initializeLeftMenu(){
        VerticalContainer leftMenu;
        TabContainer inboxContainer, giftsContainer, friendsContainer, invitesContainer, teamChallengeContaienr = null;
        // Left menu
        int sideBannerWidth = UiAsset.SHOP_TAB_RESOURES.getWidth() - (int) AssetConfig.scale(10.0f);
        leftMenu = new VerticalContainer(
        		sideBannerWidth, 
        		UiAsset.SHOP_TAB_RESOURES_D.getHeight() * 4
        );
        
        FriendContainer.ContainerStyle tabContainerStyleSelected = new FriendContainer.ContainerStyle(
                UiAsset.SHOP_TAB_RESOURES_D, 
                UiAsset.SHOP_TAB_RESOURES);
        
        inboxContainer = new TabContainer(
        		tabContainerStyleSelected,
				WidgetId.SOCIAL_INBOX, 
                UiAsset.SOCIAL_ICON_INBOX, UiAsset.SOCIAL_ICON_INBOX_D,
                UiText.SOCIAL_INBOX.getText(),
                new SocialRequestList()
        );
        leftMenu.add(new TransformableContainer( inboxContainer)).align(Align.left);
    	giftsContainer = new TabContainer(
    			tabContainerStyleSelected,
				WidgetId.SOCIAL_GIFTS, 
                UiAsset.SOCIAL_ICON_GIFTS, UiAsset.SOCIAL_ICON_GIFTS_D,
                UiText.GIFT_NEIGHBORS.getText(),
                new SocialGiftList()
        );
    	leftMenu.add(new TransformableContainer( giftsContainer)).align(Align.left);
    	
    	// Kept static so disposeOnFinish can clear it; its layout is built on refresh, not at
    	// construction.
    	neighbourList = new SocialNeighborList();
    	friendsContainer = new TabContainer(
    			tabContainerStyleSelected,
				WidgetId.SOCIAL_FRIENDS, 
                UiAsset.SOCIAL_ICON_FRIENDS, UiAsset.SOCIAL_ICON_FRIENDS_D,
                UiText.VISIT_NEIGHBORS.getText(),
                neighbourList
        );
    	leftMenu.add(new TransformableContainer(friendsContainer)).align(Align.left);
    	
    	// Passes refresh=false, so the generic refresh in TabContainer.activate skips it, but the
    	// SocialNetworkList branch there refreshes it anyway.
    	invitesContainer = new TabContainer(
    			tabContainerStyleSelected,
				WidgetId.SOCIAL_INVITES, 
                UiAsset.SOCIAL_ICON_INVITE, UiAsset.SOCIAL_ICON_INVITE_D,
                UiText.ADD_NEIGHBORS.getText(),
                new SocialNetworkList(true,this),
                false
        );
    	leftMenu.add(new TransformableContainer(invitesContainer)).align(Align.left);
    	if (GameParameter.enableOldTeamChallengesFlow && null != challengeQuest) {
            // A team is created only when none is keyed by this quest id.
            if (!TeamChallenge.teamChallenges.containsKey(challengeQuest.id)) {
                TeamChallenge.createTeam(challengeQuest, false, false);
            }
            teamMemberList = new TeamMemberList(challengeQuest);
    		// The tab title follows the challenge's isTeamChallenge flag: team text if set,
    		// individual text otherwise.
    		String tabTitleStr = AssetHelper.getChallengeById(challengeQuest.id).isTeamChallenge ? UiText.TEAM_CHALLENGES.getText() : UiText.INDIVIDUAL_CHALLENGES.getText() ;
    		teamChallengeContaienr = new TabContainer(
        			tabContainerStyleSelected,
    				WidgetId.TEAM_CHALLENGES, 
    				UiAsset.SOCIAL_TEAM_CHALLENGE_ICON, UiAsset.SOCIAL_TEAM_CHALLENGE_ICON_D,
    				tabTitleStr,
                    teamMemberList,
    				false
            );
    		leftMenu.setHeight(UiAsset.SHOP_TAB_RESOURES_D.getHeight() * 5) ;
    		// Unlike the other tabs, this one is not wrapped in a TransformableContainer and gets
    		// a negative bottom pad.
    		leftMenu.add(teamChallengeContaienr).align(Align.left).padBottom(AssetConfig.scale(-40));
    	}
    	
    	// The group order matches the menu order, with inbox first, which activate depends on;
    	// five containers are used only when the challenge tab was built.
    	if(GameParameter.enableOldTeamChallengesFlow && (null != teamChallengeContaienr)){
    		leftMenuGroup = new ContainerGroup(
            		this, inboxContainer,
            		giftsContainer, friendsContainer, invitesContainer, teamChallengeContaienr
            );
    	}else{
	    	leftMenuGroup = new ContainerGroup(
	        		this, inboxContainer,
	        		giftsContainer, friendsContainer, invitesContainer
	        );
    	}
    	
       return leftMenu;
	}
	
	/**
	 * Base for a tab's content list; lastSelectedTarget holds the target of the row clicked last.
	 */
	public abstract static class SocialContent<Target> extends Container{
		public Target lastSelectedTarget;
		
		
		protected SocialContent() {
			// SocialNeighborList and TeamMemberList skip layout here; they build when refresh()
			// runs from TabContainer.activate.
			if (!(this instanceof SocialNeighborList) && !(this instanceof TeamMemberList)) initializeLayout();
		}
		
		protected abstract void initializeLayout();
		
		protected void refresh() {
			clear();
			initializeLayout();
		}
		
		/**
		 * Sets the row's parent so its clicks route back here. Network and profile-pic widgets are
		 * wrapped in a TransformableContainer with no pad; other rows get a scaled left pad of 20.
		 */
		protected Cell addToContainer(SocialContentWidget widget, Table container) {
			widget.parentWidget = this;
			
			if (widget instanceof SocialNetworkWidget || widget instanceof ProfilePicWidget) {
				return container.add(new TransformableContainer(widget));	
			} else {
				return container.add(widget).padLeft(AssetConfig.scale(20));		
			}
		}
		
		/**
		 * The target is recorded before forwarding; with no listener set, the click is only
		 * recorded.
		 */
		protected void click(WidgetId id, Target target) {
			lastSelectedTarget = target;
			if (null != super.getListener()){
				super.getListener().getClickListener().click(id);
			}
		}
		
		/**
		 * By default adds nothing; called last in TabContainer.activate with the cleared strip.
		 */
		protected void addContentToBottomContainer(Container bottomContainer) {
		}
	}
	
	/**
	 * One row in a content list, bound to a target; its clicks go to parentWidget.
	 */
	public abstract static class SocialContentWidget<Target> extends  VerticalContainer{
		protected  SocialContent parentWidget;
		protected Target target;
		protected WidgetId lastClickedWidgetId;
		
		public SocialContentWidget(WidgetId id, Target target) {
			super(id);
			// This constructor sizes the row to the tile item asset; the other uses the given
			// asset as background and enables touch.
			this.setWidth(UiAsset.BACKGROUND_TILE_ITEM.getWidth());
			this.setHeight(UiAsset.BACKGROUND_TILE_ITEM.getHeight());
			this.target = target;
			// As in SocialContent, neighbour and team-member rows skip layout at construction.
			if (!(this instanceof SocialNeighborWidget) && !(this instanceof TeamMemberWidget)) initializeLayout();
			// The row is its own listener, and that listener is then attached to the actor.
			super.setListener(this);
			addListener(getListener());
		}
		
		public SocialContentWidget(UiAsset uiAsset, Target target, WidgetId id) {
			super(uiAsset, id);
			this.target = target;
			if (!(this instanceof SocialNeighborWidget) && !(this instanceof TeamMemberWidget)) initializeLayout();
			super.setTouchable(Touchable.enabled);
			super.setListener(this);
			addListener(getListener());

		}

		@Override
		public void focus() {
		}

		@Override
		public void unfocus() {
		}
		
		public Target getTarget(){
			return target;
		}
		
		protected abstract void initializeLayout();
		
		@Override
		public void click(IWidgetId id) {
			lastClickedWidgetId = (WidgetId) id;
			// parentWidget is set only by SocialContent.addToContainer, so a row must be added
			// that way before it is clicked, or this dereferences null.
			parentWidget.click((WidgetId) id, this);
		}
	}
	
	public class TabContainer extends FriendContainer{
		private UiAsset iconUpAsset, iconDownAsset;
		private SocialContent contentObj;
		private Container imageContainer;
		private String title;
		/**
		 * When false, the generic refresh in activate and refresh() is skipped for this tab's
		 * content.
		 */
		private boolean refresh = true;
		public TabContainer(
				ContainerStyle style,
				WidgetId id,
				UiAsset iconUpAsset, UiAsset iconDownAsset,
				String title,
				SocialContent contentObj,
				boolean refresh
		) {
			super(style, id);
			
			this.iconUpAsset = iconUpAsset;
			this.iconDownAsset = iconDownAsset;
			this.contentObj = contentObj;
			this.title = title;
			this.refresh = refresh;
			initializeLayout();
		}
		
		public void refresh(){
			if(null != contentObj && refresh) contentObj.refresh();
			invalidate();
		}
		
		public TabContainer(
				ContainerStyle style,
				WidgetId id,
				UiAsset iconUpAsset, UiAsset iconDownAsset,
				String title,
				SocialContent contentObj
		) {
			this(
					style, 
					id, 
					iconUpAsset, iconDownAsset,
					title, 
					contentObj,
					true
			);
		}

		@Override
		public void click(IWidgetId id) {
			// All containers are reset before the clicked one is handled; activate runs only when
			// this tab differs from lastSelectedTab.
			leftMenuGroup.initializeAllContainers();
				
			if(this != lastSelectedTab) {
				activate();
				
			}
			super.click(id);
		}
		
		@Override
		public boolean activate() {
			challengeQuest =  Quest.getFirstChallengeQuest();
			SocialWidget.this.setTitle(title);
			// Both areas are emptied so the previous tab's list and buttons do not remain.
			contentContainer.clear();
			bottomContainer.clear();
			if (null != contentObj) {
				if ( refresh ){
					contentObj.refresh();
				}

                TabContainer oldLastSelectedTab = lastSelectedTab;
				lastSelectedTab = this;
				
				contentContainer.add(contentObj).expand().padLeft(AssetConfig.scale(20)).padRight(AssetConfig.scale(20)).left();
				
				if (contentObj instanceof SocialNeighborList) {
					bottomContainer.addTextButton(
							UiAsset.BUTTON_XLARGE, UiAsset.BUTTON_XLARGE, 
							WidgetId.MANAGE_NEIGHBOUR_BUTTON, 
							UiText.SOCIAL_MANAGE_NEIGHBORS.getText(), 
							KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE), 
							true
						).padLeft(AssetConfig.scale(80)).padBottom(AssetConfig.scale(15));
					// The button is enabled only with more than one neighbour, the same threshold
					// the click handler checks; one neighbour disables it.
					if(SocialNeighbor.getAllNeighbors().size() > 1)
                        bottomContainer.enableButton(WidgetId.MANAGE_NEIGHBOUR_BUTTON);
                    else
                        bottomContainer.disableButton(WidgetId.MANAGE_NEIGHBOUR_BUTTON);

				}
				
				if (contentObj instanceof SocialNetworkList) {
                    contentObj.refresh();
                    SocialUser user = User.socialProfiles.get(SocialNetworkSource.FACEBOOK);
                    // With Facebook enabled, a profile present, logged in and no focused guided
                    // task, the invite-friends popup is reused or created and shown. The early
                    // return skips addContentToBottomContainer and super.activate, though
                    // lastSelectedTab is already set.
                    if(Config.FACEBOOK_ENABLED && user != null && SocialNetwork.isLoggedIn(SocialNetworkName.FACEBOOK) && !KiwiGame.uiStage.getGuidedTaskGroup().hasFocusedTask()){
                        SocialInviteFriendsWidget inviteFriendsWidget = (SocialInviteFriendsWidget)PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET);
                        if(null == inviteFriendsWidget) {
                            inviteFriendsWidget = new SocialInviteFriendsWidget(SocialNetworkName.FACEBOOK, user, true, null, KiwiGame.uiStage.activeModeHud.getSocialWidget());
                        }
                        PopupGroup.getInstance().addPopUp(inviteFriendsWidget);
                        return true;
                    }
				}

				// These lists are refreshed whatever the refresh flag is.
				if (contentObj instanceof TeamMemberList) {
					contentObj.refresh();
				}

				if (contentObj instanceof SocialRequestList) {
					contentObj.refresh();
				}
				
				contentObj.addContentToBottomContainer(bottomContainer);
				
			}
			return super.activate();
		}
		
		private void initializeLayout() {
			
			// The icon starts with the down asset; activateContainer and deactivateContainer swap
			// it between the down and up assets.
			imageContainer = new Container(iconDownAsset);
			imageContainer.setTouchable(Touchable.disabled);
			add(imageContainer).expand();
		}
		
		@Override
		public void deactivateContainer() {
			imageContainer.setBackground(iconUpAsset);
			super.deactivateContainer();
		}
		
		@Override
		public void activateContainer() {
			imageContainer.setBackground(iconDownAsset);
			super.activateContainer();
		}
	}
	
	
	@Override
	protected void pushRequiredTextureAssets() {
		// The manage-neighbours button in the bottom strip uses this texture.
		setRequiredAsset(UiAsset.BUTTON_XLARGE.getAsset());
	}

	/**
	 * Clears the shared static lists; null lists are skipped.
	 */
	public static void disposeOnFinish() {
		if(null != SocialWidget.neighbourList)
			SocialWidget.neighbourList.clear();

		if(null != SocialWidget.teamMemberList)
			SocialWidget.teamMemberList.clear();
	}

	@Override
	public void click(IWidgetId id){
		WidgetId widgetId  = (WidgetId)id;
		switch (widgetId) {
			case CLOSE_BUTTON:
				// The flag is reset before the base class handles the close.
				isRefreshed = false;
				super.click(id);
				break;
			case SOCIAL_INBOX:
			case SOCIAL_GIFTS:
			case SOCIAL_FRIENDS:
			case SOCIAL_INVITES:
			case TEAM_CHALLENGES:
				// The tab actor is taken from the id and clicked, which leads to
				// TabContainer.click; a null actor is ignored.
				FriendContainer leftSideBarCont = (FriendContainer)id.getActor();
				if (leftSideBarCont != null){
					leftSideBarCont.click(widgetId);
				}
				break;
			case MANAGE_NEIGHBOUR_BUTTON:{
				int count = SocialNeighbor.getNeighborSize();
				// More than one neighbour opens the manage popup; otherwise a small "no neighbour"
				// popup is shown.
				if(count > 1){
					getManageNeighbourPopup();
				} else {
					SocialGenericSmallPopUp.getPopup(WidgetId.SOCIAL_USER_NOT_FOUND_POPUP, "NO NEIGHBOR!",
							UiText.SOCIAL_NO_NEIGHBOR_TO_MANAGE, "OKAY");
				}
			}
				break;
			default:
				super.click(id);
		} //End of switch
	}//End of Click Method
	
	public void  getManageNeighbourPopup() {
		// A new popup is created on every call, replacing the previous reference.
		manageNeighbourPopup = new SocialManageNeighbourPopup(this);
		PopupGroup.getInstance().addPopUp(manageNeighbourPopup);
	}

	/**
	 * Calls refreshBeforeUse on the first tab whose name equals the id's name; with no match
	 * nothing happens.
	 */
	public void refreshTabContainer(WidgetId id){
		for(FriendContainer tabContainer: leftMenuGroup.containerList){
			if( tabContainer.getName().equals(id.getName()) ) {
				tabContainer.refreshBeforeUse();
				break;
			}
		}
	}
}
