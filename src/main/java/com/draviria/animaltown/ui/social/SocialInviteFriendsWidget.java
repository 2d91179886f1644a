/*
 * Shows a full-screen popup that lists the player's friends on Facebook or on the game's own Kiwi
 * network, lets the player pick some, and sends them invites. The constructor or a tab click sets
 * the active network and makes sure the user is registered on it, logging in or asking the server
 * first if not. It then fetches friends; the list arrives through onSuccess, searchResult or a
 * passed-in list and is drawn by initFriends as selectable tiles, two per column. The chosen
 * friends live in selectedFriends; the invite button checks several limits before calling
 * SocialNetwork.inviteFriends, and its listener records the invites as pending neighbors and
 * redraws the list. Facebook friends are cached in a static list shared by all instances until
 * disposeOnFinish clears it.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.SocialActivityTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.TabFriendContainer;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.ContainerGroup;
import com.draviria.core.ui.basic.FriendContainer;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkResponseListener;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.AllNeighborsDetail;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.SocialFriend;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;
import com.draviria.util.Utilities;
import com.draviria.workers.CustomRunnable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base UI for invite friends
 */
public class SocialInviteFriendsWidget extends PopUp implements ISocialRegistration, SocialNetworkResponseListener<List<SocialFriend>>, Comparator<SocialFriend> {

    /**
     * Rebuilt on every initFriends call. Its children are VerticalContainers, each holding one or
     * two TransformableSelectInviteContainerWrapper tiles, and toggleSelectAll casts them on that
     * basis.
     */
    private Container friendsContainer;
    /**
     * Scroll-window area that is cleared before each redraw. Its width and height set the size of
     * the friend scroll pane.
     */
    private Container contentContainer;
    /**
     * Copy of the last friend list with existing neighbors removed, sorted by IaComparator. It
     * stays null until a list first arrives, and isEmpty treats null as empty.
     */
    private List<SocialFriend> friends;
    private List<SocialFriend> pendingFriends;
    /**
     * Parent widget. It is re-enabled, and closed on CLOSE_BUTTON, when this popup closes, and its
     * network tile is updated after registration.
     */
    public SocialWidget socialWidget;
    /**
     * Network shown now. It is changed by refresh and searchResult, and it is forced to KIWI
     * whenever Facebook is disabled in Config.
     */
    private SocialNetworkName socialNetwork;
    /**
     * Profile used when requesting friends. It may be null when the player isn't registered on the
     * network.
     */
    private SocialUser socialUser;
    private VerticalContainer networkTabs;

    /**
     * Built once together with the tabs, and it holds only the tabs that Config enables.
     */
    private ContainerGroup networkGroup;
    /**
     * A new notifier is created for each Kiwi registration check and passed to
     * ServerApi.checkForExistingKiwiUser.
     */
    public KiwiGameServerNotifier kiwiGameServerNotifier;
    /**
     * Recreated on each refresh. It supplies the registration listener and receives forwarded
     * friend-request errors.
     */
    public SocialNetworkWidget socialNetworkWidget;
    /**
     * A HashSet, so adding the same friend twice keeps one entry by SocialFriend equality.
     * isSelectedForInvite instead matches case-insensitively on id and source.
     */
    private Set<SocialFriend> selectedFriends = new HashSet<SocialFriend>();
    private Set<SocialFriend> finalInvitedFriends = new HashSet<SocialFriend>();
    /**
     * Current select-all state, flipped by toggleSelectAll and reset to false by refreshButtons.
     */
    private boolean allSelected = false;
    /**
     * Static cache of the Facebook friend list. onSuccess fills it only while it is null,
     * requestFriendCall reuses it while logged in, and it is cleared when the player is logged out
     * or by disposeOnFinish.
     */
    public static List<SocialFriend> fbStaticFriends;
    private Container buttonsContainer = new Container();
    /**
     * Kept so updateInviteButtonText can relabel the button. It is null until initializeLayout
     * runs.
     */
    private Cell<TransformableButton> inviteButton;

    /**
     * Picks the starting tab: Facebook by default, the Kiwi tab for Kiwi. A Facebook request made
     * while Facebook is disabled is switched to Kiwi with the stored Kiwi profile.
     */
    public SocialInviteFriendsWidget(SocialNetworkName socialNetwork, SocialUser socialUser, boolean fromNetwork,
                                     List<SocialFriend> fromFriendList, SocialWidget socialWidget) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET);
        this.socialWidget = socialWidget;
        this.socialNetwork = socialNetwork;
        this.socialUser = socialUser;
        WidgetId initialState = WidgetId.SOCIAL_FB_TAB;
        if (socialNetwork.getName().equals(SocialNetworkName.KIWI.getName())) {
            initialState = WidgetId.SOCIAL_KIWI_TAB;
        }
        if (!Config.FACEBOOK_ENABLED && socialNetwork.getName().equals(SocialNetworkName.FACEBOOK.getName())) {
            initialState = WidgetId.SOCIAL_KIWI_TAB;
            this.socialNetwork = SocialNetworkName.KIWI;
            this.socialUser = User.socialProfiles.get(SocialNetworkSource.KIWI);
        }

        // The layout must exist first, because checkAndRequestFriends at once disables
        // networkTabs, which initializeLayout creates.
        initializeLayout(initialState);
        this.socialNetworkWidget = new SocialNetworkWidget(this.socialNetwork, false, null);
        checkAndRequestFriends(this.socialNetwork, fromNetwork, fromFriendList);
    }

    public void setTabsTouchable(Touchable touchTable) {
        networkTabs.setTouchable(touchTable);
    }

    /**
     * Locks the tabs while the request runs. A registered player goes straight to
     * requestFriendCall. Otherwise Facebook performs a login, and Kiwi asks the server whether the
     * user exists. Both use a listener from socialNetworkWidget that is given this widget.
     */
    public void checkAndRequestFriends(SocialNetworkName clickedNetwork, boolean fromNetwork, List<SocialFriend> fromFriendList) {
        networkTabs.setTouchable(Touchable.disabled);
        if (User.isRegisteredOnNetwork(clickedNetwork)) {
            requestFriendCall(clickedNetwork, fromNetwork, fromFriendList);
        } else {
            SocialNetworkResponseListener<SocialUser> listener = socialNetworkWidget.getNetworkResponseListener(clickedNetwork, this);
            // Starts the request indicator that onRegisterationComplete later ends with
            // onRequestFinish.
            BaseSocialNetwork.onRequestStart();
            if (SocialNetworkName.FACEBOOK == clickedNetwork) {
                SocialNetwork.login(clickedNetwork, listener);
            } else {
                kiwiGameServerNotifier = new KiwiGameServerNotifier(clickedNetwork, listener);
                ServerApi.checkForExistingKiwiUser(kiwiGameServerNotifier);
            }
        }
    }


    /**
     * Switches the network and user and applies the same Facebook-disabled fallback. It then
     * clears the content, relabels the search button and title, and refreshes the invite label.
     * Finally it rebuilds socialNetworkWidget and always fetches from the network, because
     * fromNetwork is true.
     */
    public void refresh(SocialNetworkName socialNetworkName, SocialUser user) {
        this.socialNetwork = socialNetworkName;
        this.socialUser = user;
        if (!Config.FACEBOOK_ENABLED && socialNetworkName.getName().equals(SocialNetworkName.FACEBOOK.getName())) {
            this.socialNetwork = SocialNetworkName.KIWI;
            this.socialUser = User.socialProfiles.get(SocialNetworkSource.KIWI);
        }
        contentContainer.clear();
        Cell cell = getButtonsContainer().getCell(WidgetId.SOCIAL_SEARCH_BY_ID_BUTTON);
        if (this.socialNetwork.getName().equalsIgnoreCase(SocialNetworkName.KIWI.getName())) {
            getButtonsContainer().changeTextInTextImage(cell, UiText.SOCIAL_SEARCH_NEIGHBORS.getText());
        } else if (this.socialNetwork.getName().equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName())) {
            getButtonsContainer().changeTextInTextImage(cell, UiText.SOCIAL_SEARCH_FRIENDS.getText());
        }
        setTitle(getPopupTitle().getText());
        // Kiwi and Facebook keep separate counters of invites already sent.
        int maxInvites = User.userSocialData.invitesSent;
        if (this.socialNetwork == SocialNetworkName.FACEBOOK) {
            maxInvites = User.userSocialData.fbInvitesSent;
        }
        this.updateInviteButtonText(maxInvites);
        socialNetworkWidget = new SocialNetworkWidget(this.socialNetwork, false, null);
        checkAndRequestFriends(this.socialNetwork, true, null);
    }

    /**
     * When fromNetwork is false, the given list is drawn directly, and a null list leaves the view
     * unchanged. For Facebook while logged in with a cached list, the cache is drawn and the tabs
     * are unlocked with no network call. Otherwise the request goes out with the socialNetwork
     * field and socialUser, and the answer comes back through this widget's onSuccess or onError.
     */
    private void requestFriendCall(SocialNetworkName network, boolean fromNetwork, List<SocialFriend> fromFriendList) {
        networkTabs.setTouchable(Touchable.disabled);
        if (fromNetwork) {
            if (network.getName().equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName())) {
                if (SocialNetwork.isLoggedIn(SocialNetworkName.FACEBOOK) && fbStaticFriends != null) {
                    networkTabs.setTouchable(Touchable.enabled);
                    initFriends(fbStaticFriends);
                    return;
                }
                // Dropping the cache here lets the next onSuccess store the fresh list, because
                // onSuccess only caches while the field is null.
                fbStaticFriends = null;
            }
            BaseSocialNetwork.onRequestStart();
            SocialNetwork.requestSocialFriends(socialNetwork, socialUser, this);
        } else {
            initFriends(fromFriendList);
        }
    }

    public SocialUser getRequestingUser() {
        return this.socialUser;
    }

    /**
     * Adopts the network and user the search ran against. The drawing is passed to
     * CustomRunnable.setRunnable rather than done in this call.
     */
    public void searchResult(SocialNetworkName socialNetworkName, SocialUser socialUser, final List<SocialFriend> searchResults) {
        this.socialNetwork = socialNetworkName;
        this.socialUser = socialUser;
        CustomRunnable.setRunnable(new Runnable() {
            @Override
            public void run() {
                initFriends(searchResults);
            }
        });

    }

    public boolean friendsSeleced() {
        return selectedFriends.size() > 0;
    }

    /**
     * Linear scan comparing lowercased networkUserId and networkSource. For example, a friend
     * "AB1"/"Facebook" counts as selected when "ab1"/"facebook" is in the set, even if the objects
     * differ.
     */
    public boolean isSelectedForInvite(SocialFriend friend) {
        for (SocialFriend sFriend : selectedFriends) {
            if (Utilities.toLowerCase(sFriend.networkUserId).equals(Utilities.toLowerCase(friend.networkUserId))
                    && Utilities.toLowerCase(sFriend.networkSource).equals(Utilities.toLowerCase(friend.networkSource))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null friend is ignored.
     */
    public void addSelectedFriends(SocialFriend friend) {
        if (friend != null)
            selectedFriends.add(friend);
    }

    public void removeSelectedFriend(SocialFriend friend) {
        selectedFriends.remove(friend);
    }

    public int getSelectFriendsSize() {
        return selectedFriends.size();
    }

    /**
     * Clears the selection first, so the label update below passes only the sent count (0 + sent).
     * The invite button is disabled until something is picked again.
     */
    public void refreshButtons() {
        allSelected = false;
        changeTextInTextImage(getButtonsContainer().getCell(WidgetId.SOCIAL_SELECT_ALL_BUTTON), UiText.SELECT_ALL.getText());
        selectedFriends.clear();
        int maxInvites = User.userSocialData.invitesSent;
        if (socialNetwork == SocialNetworkName.FACEBOOK) {
            maxInvites = User.userSocialData.fbInvitesSent;
        }
        updateInviteButtonText(getSelectFriendsSize() + maxInvites);
        disableSendInviteButton();
    }

    /**
     * Flips the label, then walks every tile and gives each invitable friend the new state. It
     * stops once the count reaches collectableCount, which is the Kiwi invite-slot collectables or
     * unlimited for Facebook. For example, with 3 slots and 5 invitable friends, only the first 3
     * in display order change.
     */
    private void toggleSelectAll() {
        allSelected = !allSelected;
        int alradySelectedCount = 0;

        // The button's label is the first child of its Table.
        if (allSelected) {
            ((Label) ((Table) getButtonsContainer().getCell(WidgetId.SOCIAL_SELECT_ALL_BUTTON).getWidget()).getChildren().get(0)).setText(UiText.DESELECT_ALL.getText());
        } else {
            ((Label) ((Table) getButtonsContainer().getCell(WidgetId.SOCIAL_SELECT_ALL_BUTTON).getWidget()).getChildren().get(0)).setText(UiText.SELECT_ALL.getText());
        }

        int collectableCount = User.getCollectableCount("inviteslotcollectable");
        if (socialNetwork == SocialNetworkName.FACEBOOK) {
            collectableCount = Integer.MAX_VALUE;//Unlimited FB invites
        }
        // With nothing drawn yet, only the label and flag change.
        if (friendsContainer == null) return;

        // The label lets the inner check leave both loops once the cap is hit.
        outer:
        for (Actor actor : friendsContainer.getChildren()) {
            Group group = (Group) actor;
            if (alradySelectedCount >= collectableCount)
                break outer;
            for (Actor actor2 : group.getChildren()) {
                if (alradySelectedCount >= collectableCount)
                    break;
                SelectInviteContainer.SelectInviteContainerWrapper wrapper = ((SelectInviteContainer.TransformableSelectInviteContainerWrapper) actor2).getWrapper();
                // Friends that SocialNetwork.canInvite rejects are skipped and don't count toward
                // the cap.
                if (SocialNetwork.canInvite(wrapper.socialFriend)) {
                    wrapper.setSelected(allSelected);
                    alradySelectedCount++;
                }
            }
        }
    }

    public List<SocialFriend> getFriends() {
        return friends;
    }

    public boolean isEmpty() {
        return friends == null ? true : friends.isEmpty();
    }

    /**
     * Null input leaves every field and the view as they were. Otherwise it copies the list
     * without existing neighbors, sorts it, replaces the content with a new scroll pane, and lays
     * friends out two per column. For example, 5 friends give columns (0,1), (2,3) and (4).
     */
    private void initFriends(List<SocialFriend> friends) {
        if (friends == null)
            return;
        this.friends = new ArrayList<SocialFriend>();
        this.pendingFriends = new ArrayList<SocialFriend>();
        // Each friend is added and then removed again if it is already a neighbor. Only
        // non-neighbors remain, and the input list itself is not changed.
        for (SocialFriend socialFriend : friends) {
            this.friends.add(socialFriend);
            if (SocialNeighbor.isNeighbor(socialFriend))
                this.friends.remove(socialFriend);
        }
        contentContainer.clear();
        friendsContainer = new Container();
        ScrollPane scrollPane = new ScrollPane(friendsContainer);
        int i = 0;
        Collections.sort(this.friends, IaComparator);
        VerticalContainer vc = null;
        // Two friends per column
        while (i < this.friends.size()) {
            vc = new VerticalContainer();
            SelectInviteContainer.SelectInviteContainerWrapper sFriend = new SelectInviteContainer.SelectInviteContainerWrapper(this, this.friends.get(i));
            vc.add(new SelectInviteContainer.TransformableSelectInviteContainerWrapper(sFriend)).expand().top();
            // The second tile in a column is added only if it exists, which is what happens with
            // an odd count.
            if ((i + 1) < this.friends.size()) {
                sFriend = new SelectInviteContainer.SelectInviteContainerWrapper(this, this.friends.get(i + 1));
                vc.add(new SelectInviteContainer.TransformableSelectInviteContainerWrapper(sFriend)).padTop(AssetConfig.scale(10)).expand().top();
            }
            friendsContainer.add(vc).expandY().top().padLeft(AssetConfig.scale(10));
            i += 2;
        }

        // The scroll pane fills the content area, less 20 scaled units in each dimension.
        contentContainer.add(scrollPane).expand().size((int) contentContainer.getWidth() - AssetConfig.scale(20), (int) contentContainer.getHeight() - AssetConfig.scale(20)).padTop(AssetConfig.scale(20));
        int maxInvites = User.userSocialData.invitesSent;
        if (socialNetwork == SocialNetworkName.FACEBOOK) {
            maxInvites = User.userSocialData.fbInvitesSent;
        }
        // The label check uses the current selection size plus the invites already sent on this
        // network.
        updateInviteButtonText(getSelectFriendsSize() + maxInvites);

    }

    /**
     * Puts Android-device friends first, then those with the game installed, then those with a
     * higher gameCount, and returns 0 when all three are equal. For example, A (Android, not
     * installed) comes before B (not Android, installed) because the device is compared first.
     * Collections.sort is stable, so ties keep their incoming order.
     */
    public static Comparator<SocialFriend> IaComparator = new Comparator<SocialFriend>() {
        @Override
        public int compare(SocialFriend s1, SocialFriend s2) {
            if (s1.androidDevice && !s2.androidDevice) {
                return -1;
            } else if (!s1.androidDevice && s2.androidDevice) {
                return 1;
            }
            if (s1.installed && !s2.installed) {
                return -1;
            } else if (s2.installed && !s1.installed) {
                return 1;
            }

            if (s1.gameCount > s2.gameCount) {
                return -1;
            } else if (s2.gameCount > s1.gameCount) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    /**
     * Adds the selection size to the right sent counter at once. The deferred step reports the
     * INVITE quest action with the captured count and stores each friend as a REQUESTPENDING
     * neighbor. It then clears the selection and redraws. selectedFriends is read inside the
     * runnable, so it must still hold the invited friends when that runs.
     */
    public void afterInviteSent() {
        if (socialNetwork == SocialNetworkName.FACEBOOK) {
            User.userSocialData.fbInvitesSent += selectedFriends.size();
        } else {
            User.userSocialData.invitesSent += selectedFriends.size();
        }
        final int count = selectedFriends.size();
        CustomRunnable.setRunnable(new Runnable() {
            @Override
            public void run() {
                QuestTask.notifyAction(ActivityTaskType.SOCIAL_ACTIVITY, Utility.toLowerCase(socialUser.networkSource), SocialActivityTask.SocialActivity.INVITE, count);
                for (SocialFriend friend : selectedFriends) {
                    PendingSocialNeighbor.addPendingRequests(new PendingSocialNeighbor(
                            friend.userId,
                            friend.networkSource,
                            friend.networkUserId,
                            friend.getNetworkUserName(),
                            0l,
                            0l,
                            AllNeighborsDetail.NeighborRequestStatus.REQUESTPENDING.value,
                            friend.picture,
                            true));
                }
                selectedFriends.clear();
                initFriends(friends);
            }
        });


    }

    /**
     * Resets the label to the standard invite text only when the given count is within the
     * network's cap (maxfbinvites for Facebook, otherwise maxsocialinvites). Above the cap the
     * label is left as it is. It does nothing before initializeLayout sets inviteButton.
     */
    public void updateInviteButtonText(int maxInvited) {
        int maxInvites = GameParameter.maxsocialinvites;
        if (socialNetwork == SocialNetworkName.FACEBOOK)
            maxInvites = GameParameter.maxfbinvites;
        if (inviteButton != null && maxInvited <= maxInvites)
            ((Label) inviteButton.getWidget().getButton().getChildren().get(0)).setText(UiText.SOCIAL_INVITE_BUTTON_TEXT.getText());
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case SOCIAL_SELECT_ALL_BUTTON:
                toggleSelectAll();
                break;

            case SOCIAL_INVITE_SELECTED_BUTTON:
                // An empty selection does nothing.
                if (selectedFriends.size() <= 0) return;
                boolean showFail = true;
                //Max apps request check
                int maxInvites = 10;
                GameParameter param = AssetHelper.getGameParameter(GameParameter.GameParam.MAX_SOCIAL_INVITES.getKey());
                int maxInvited = User.userSocialData.invitesSent;
                Object[] invedArray = selectedFriends.toArray();
                if (((SocialFriend) invedArray[0]).networkSource.equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName())) {
                    maxInvites = 20;//default for Facebook
                    param = AssetHelper.getGameParameter(GameParameter.GameParam.MAX_FB_INVITES.getKey());
                    maxInvited = User.userSocialData.fbInvitesSent;
                }
                if (param != null) {
                    maxInvites = Integer.parseInt(param.value);
                }

                //Max slot check: count pending requests on this network
                int count = 0;
                // Counts requests on the current network that are still in use, both
                // REQUESTPENDING and REQUESTNEWPENDING, while holding the PendingSocialNeighbor
                // class lock.
                synchronized (PendingSocialNeighbor.class) {
                    for (PendingSocialNeighbor neighbor : PendingSocialNeighbor.neighborRequestsSent) {
                        if ((neighbor.status == AllNeighborsDetail.NeighborRequestStatus.REQUESTPENDING.value ||
                                neighbor.status == AllNeighborsDetail.NeighborRequestStatus.REQUESTNEWPENDING.value) &&
                                neighbor.networkSource.equalsIgnoreCase(socialNetwork.getName())) {
                            count++;
                        }
                    }
                }

                int inviteSlots = User.getCollectableCount("inviteslotcollectable");
                if (((SocialFriend) invedArray[0]).networkSource.equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName())) {
                    inviteSlots = Integer.MAX_VALUE;//Unlimited FB invites
                }
                // First check is the remaining send allowance. With max 10, sent 8 and 3 selected,
                // 3 > 2 gives a popup filled with 8 and 2. With sent 12, the first # is clamped to
                // 10 and the second to 0.
                if (selectedFriends != null && (selectedFriends.size() > (maxInvites - maxInvited))) {
                    showFail = false;
                    String desc = IntlTranslation.getTranslation(UiText.MAX_INVITE_SENT_DESC1.getText());
                    desc = desc.replaceFirst("#", "" + (maxInvited >= maxInvites ? maxInvites : maxInvited));
                    desc = desc.replace("#", "" + ((maxInvites - maxInvited) <= 0 ? 0 : (maxInvites - maxInvited)));
                    SocialGenericSmallPopUp.getPopup(WidgetId.MAX_INVITE_POPUP, UiText.TOO_MANY_INVITES.getText(), desc, null);
                }

                // Second check: no invite slots at all.
                if (inviteSlots <= 0 && showFail) {
                    showFail = false;
                    MaxInvitesReachedPopUp.getPopup(WidgetId.MAX_INVITE_POPUP, UiText.NO_MORE_SOCIAL_SLOTS.getText(), UiText.NO_SOCIAL_SLOTS_TEXT.getText(), UiText.BUY_SOCIAL_SLOTS.getText());
                }
                // Not enough free slots for the selection
                if (selectedFriends != null && (selectedFriends.size() > inviteSlots - count) && showFail) {
                    showFail = false;
                    if (count != 0) {
                        String desc = IntlTranslation.getTranslation(UiText.MAX_INVITE_SENT_DESC2.getText());
                        desc = desc.replaceFirst("#", inviteSlots + "");
                        desc = desc.replace("#", count + "");
                        MaxInvitesReachedPopUp.getPopup(WidgetId.MAX_INVITE_POPUP, UiText.TOO_MANY_INVITES.getText(), desc, UiText.BUY_SOCIAL_SLOTS.getText());
                    } else {
                        String desc = IntlTranslation.getTranslation(UiText.MAX_INVITE_SENT_DESC3.getText());
                        desc = desc.replaceFirst("#", inviteSlots + "");
                        desc = desc.replace("#", inviteSlots + "");
                        MaxInvitesReachedPopUp.getPopup(WidgetId.MAX_INVITE_POPUP, UiText.TOO_MANY_INVITES.getText(), desc, UiText.BUY_SOCIAL_SLOTS.getText());
                    }
                }

                // showFail stays true only when every check passed, and then the invites are sent.
                // On any failure the selection is cleared and the list redrawn so the tiles are
                // reset. The button is disabled in both cases.
                if (showFail) {
                    SendAppRequestResponseListener requestResponseListener = new SendAppRequestResponseListener(this);
                    SocialNetwork.inviteFriends(socialNetwork, selectedFriends, requestResponseListener);
                    getButtonsContainer().disableButton(WidgetId.SOCIAL_INVITE_SELECTED_BUTTON);
                } else {
                    selectedFriends.clear();
                    initFriends(friends);
                    getButtonsContainer().disableButton(WidgetId.SOCIAL_INVITE_SELECTED_BUTTON);
                }
                break;

            // Facebook opens the Facebook search popup. Kiwi opens the neighbor search only with a
            // current user; otherwise it refreshes with the stored Kiwi profile, which goes
            // through registration again.
            case SOCIAL_SEARCH_BY_ID_BUTTON:
                if (socialNetwork.getName().equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName())) {
                    PopupGroup.getInstance().addPopUp(new FacebookSearchNeighborPopup(this));
                } else if (socialNetwork.getName().equalsIgnoreCase(SocialNetworkName.KIWI.getName())) {
                    SocialUser user = User.socialProfiles.get(SocialNetworkSource.get(SocialNetworkName.KIWI.getName()));
                    if (socialUser == null) {
                        refresh(SocialNetworkName.KIWI, user);
                    } else {
                        PopupGroup.getInstance().addPopUp(new SocialSearchNeighborsPopup(this));
                    }

                }
                break;

            // Resets selection, buttons and content, marks the tab, and refreshes with the stored
            // Facebook profile. The tabs are re-enabled right after the refresh call.
            case SOCIAL_FB_TAB:
                refreshButtons();
                if (contentContainer != null) {
                    contentContainer.clear();
                }
                if (friendsContainer != null)
                    friendsContainer.clear();
                networkTabs.setTouchable(Touchable.disabled);
                initNetworkTabs(WidgetId.SOCIAL_FB_TAB);
                SocialUser user = User.socialProfiles.get(SocialNetworkSource.get(SocialNetworkName.FACEBOOK.getName()));
                refresh(SocialNetworkName.FACEBOOK, user);
                networkTabs.setTouchable(Touchable.enabled);
                break;

            // Same as the Facebook tab, but the tabs stay locked until the friend-request or
            // registration callbacks unlock them.
            case SOCIAL_KIWI_TAB:
                refreshButtons();
                if (contentContainer != null)
                    contentContainer.clear();
                if (friendsContainer != null)
                    friendsContainer.clear();
                networkTabs.setTouchable(Touchable.disabled);
                initNetworkTabs(WidgetId.SOCIAL_KIWI_TAB);
                SocialUser user1 = User.socialProfiles.get(SocialNetworkSource.get(SocialNetworkName.KIWI.getName()));
                refresh(SocialNetworkName.KIWI, user1);
                break;

            // In a Java switch the default branch's position doesn't matter, so RETURN_BUTTON and
            // CLOSE_BUTTON still reach their own case.
            default:
                super.click(widgetId);
                break;

            // Both clear the selection, redraw, close this popup and re-enable the parent.
            // CLOSE_BUTTON also closes the parent.
            case RETURN_BUTTON:
            case CLOSE_BUTTON:
                selectedFriends.clear();
                initFriends(friends);
                super.click(WidgetId.CLOSE_BUTTON);
                socialWidget.setTouchable(Touchable.enabled);
                if (widgetId.equals(WidgetId.CLOSE_BUTTON))
                    socialWidget.click(WidgetId.CLOSE_BUTTON);
        }
    }

    public void enableSendInviteButton() {
        getButtonsContainer().enableButton(WidgetId.SOCIAL_INVITE_SELECTED_BUTTON);
    }

    public void disableSendInviteButton() {
        getButtonsContainer().disableButton(WidgetId.SOCIAL_INVITE_SELECTED_BUTTON);
    }

    private boolean selectAllOption() {
        return !socialNetwork.equals(SocialNetworkName.FACEBOOK);
    }

    /**
     * Any network other than Facebook gets the Kiwi title.
     */
    private UiText getPopupTitle() {
        switch (socialNetwork) {
            case FACEBOOK:
                return UiText.FACEBOOK_INVITE_POPUP_TITLE;
            case KIWI:
                return UiText.KIWI_INVITE_POPUP_TITLE;
            default:
                return UiText.KIWI_INVITE_POPUP_TITLE;
        }
    }

    /**
     * Builds the title, return button and content area, then the button row: select-all, invite,
     * and a search button labelled for the network. The invite button starts disabled. The tabs
     * are added last as a free actor placed by hand.
     */
    private void initializeLayout(WidgetId initialState) {
        initTitleAndCloseButton(Utility.toUpperCase(getPopupTitle().getText()),
                (int) AssetConfig.scale(425),
                (int) AssetConfig.scale(800),
                UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_32_WHITE, false);
        getCloseButtonCell().padTop(AssetConfig.scale(7));
        addButton(UiAsset.SHOP_RETURN_BUTTON, WidgetId.RETURN_BUTTON).left().padTop(AssetConfig.scale(-100)).padLeft(AssetConfig.scale(5));
        add(contentContainer = new Container(UiAsset.RESOURCE_SCROLL_WINDOW)).expandX().right().padRight(AssetConfig.scale(50));
        UiAsset buttonTexAsset = UiAsset.BUTTON_LARGE;
        //Buttons container
        getButtonsContainer().setListener(this);

        getButtonsContainer().addTextButton(buttonTexAsset, WidgetId.SOCIAL_SELECT_ALL_BUTTON, UiText.SELECT_ALL.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true)
                .expand().left().padLeft(AssetConfig.scale(40));
        int maxInvites = GameParameter.maxsocialinvites;
        int maxInvited = User.userSocialData.invitesSent;
        if (socialNetwork == SocialNetworkName.FACEBOOK) {
            maxInvited = User.userSocialData.fbInvitesSent;
            maxInvites = GameParameter.maxfbinvites;
        }
        inviteButton = getButtonsContainer().addTextButton(buttonTexAsset, WidgetId.SOCIAL_INVITE_SELECTED_BUTTON, "INVITE", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true).expand().right().padRight(AssetConfig.scale(15));
        if (socialNetwork.getName().equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName())) {
            getButtonsContainer().addTextButton(buttonTexAsset, WidgetId.SOCIAL_SEARCH_BY_ID_BUTTON, UiText.SOCIAL_SEARCH_FRIENDS.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true).expand().right().padRight(AssetConfig.scale(25));
        } else if (socialNetwork.getName().equalsIgnoreCase(SocialNetworkName.KIWI.getName())) {
            getButtonsContainer().addTextButton(buttonTexAsset, WidgetId.SOCIAL_SEARCH_BY_ID_BUTTON, UiText.SOCIAL_SEARCH_NEIGHBORS.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true).expand().right().padRight(AssetConfig.scale(25));
        }

        add(getButtonsContainer()).fill().pad(AssetConfig.scale(10));
        getButtonsContainer().disableButton(WidgetId.SOCIAL_INVITE_SELECTED_BUTTON);

        initNetworkTabs(initialState);
        // (popup height + content height) / 2 is the top edge of a vertically centred content
        // area. Subtracting the tabs' height and adding 10 scaled units lines the tab stack's top
        // up there.
        networkTabs.setY((getHeight() + contentContainer.getHeight()) / 2 - networkTabs.getHeight() + AssetConfig.scale(10));
        addActor(networkTabs);

    }

    /**
     * Needs no extra texture assets.
     */
    @Override
    protected void pushRequiredTextureAssets() {
        return;
    }

    /**
     * The tabs are built only on the first call, stacked two tab heights tall. Later calls only
     * act on the tab that was passed in. The Facebook container is still created and registered
     * when Facebook is disabled, so getCell lookups for its id keep working.
     */
    private void initNetworkTabs(WidgetId id) {
        if (networkTabs == null) {
            networkTabs = new VerticalContainer(UiAsset.SHOP_TAB_RESOURES.getWidth(),
                    UiAsset.SHOP_TAB_RESOURES.getHeight() * 2);
            FriendContainer.ContainerStyle containerStyle = new FriendContainer.ContainerStyle(UiAsset.SHOP_TAB_RESOURES_D, UiAsset.SHOP_TAB_RESOURES);

            /*FACEBOOK TAB*/
            TabFriendContainer fbContainer = new TabFriendContainer(containerStyle, SocialNetworkName.FACEBOOK, WidgetId.SOCIAL_FB_TAB, false);
            if (Config.FACEBOOK_ENABLED) {
                // The Facebook tab exists only when
                // Facebook is enabled, so the group membership has to match.
                networkTabs.add(new TransformableContainer(fbContainer)).align(Align.left);
            }

            /*KIWI TAB*/
            TabFriendContainer kiwiContaienr = new TabFriendContainer(containerStyle, SocialNetworkName.KIWI, WidgetId.SOCIAL_KIWI_TAB, false);
            networkTabs.add(new TransformableContainer(kiwiContaienr)).align(Align.left);

            // the tabs are found by their ids below (each sits in a TransformableContainer's cell)
            networkTabs.register(WidgetId.SOCIAL_FB_TAB, fbContainer);
            networkTabs.register(WidgetId.SOCIAL_KIWI_TAB, kiwiContaienr);
            if (Config.FACEBOOK_ENABLED) {
                networkGroup = new ContainerGroup(this, fbContainer, kiwiContaienr);
            } else {
                networkGroup = new ContainerGroup(this, kiwiContaienr);
            }
        }
        switch (id) {
            case SOCIAL_FB_TAB:
            case SOCIAL_KIWI_TAB:
                ((TabFriendContainer) ((networkTabs.getCell(id).getWidget()))).deactivateContainer();
                break;

            default:
                break;
        }
    }


    /**
     * Stores the profile under its network source. It counts as success only when the player is
     * logged in and the user is non-null. It updates the parent's tile and the HUD, ends the
     * request indicator, reports a deferred REGISTER quest action, and then fetches friends from
     * the network. A null user gets only the failed tile update and the request end.
     */
    @Override
    public void onRegisterationComplete(SocialUser user) {
        this.socialUser = user;
        if (socialUser != null)
            User.socialProfiles.put(SocialNetworkSource.get(socialUser.networkSource), socialUser);
        boolean success = SocialNetwork.isLoggedIn(socialNetwork) && socialUser != null;
        // The tile is found by SOCIAL_NETWORK_TILE with the network name as suffix.
        Cell socialNetworkTile = socialWidget.getCell(WidgetId.SOCIAL_NETWORK_TILE.setSuffix(socialNetwork.getName()));
        Object object = socialNetworkTile.getWidget();

        if (object != null && object instanceof SocialNetworkWidget) {
            ((SocialNetworkWidget) object).showAuth(success, socialUser);
        }
        if (KiwiGame.uiStage != null && KiwiGame.uiStage.activeModeHud != null) {
            KiwiGame.uiStage.activeModeHud.onLoginSuccess();
        }
        BaseSocialNetwork.onRequestFinish();
        if (socialUser != null)
        CustomRunnable.setRunnable(new Runnable() {
            @Override
            public void run() {
                QuestTask.notifyAction(ActivityTaskType.SOCIAL_ACTIVITY, Utility.toLowerCase(socialUser.networkSource), SocialActivityTask.SocialActivity.REGISTER);
            }
        });
        if (socialUser != null) {
            requestFriendCall(socialNetwork, true, null);
        }
    }

    /**
     * Every retry switches to the Kiwi tab, whatever id is passed.
     */
    @Override
    public void retryLogin(WidgetId upSuffixId) {
        this.click(WidgetId.SOCIAL_KIWI_TAB);
    }

    @Override
    public void onLoginSuccess(SocialUser user) {
        setTouchable(Touchable.enabled);
        BaseSocialNetwork.onRequestFinish();
    }

    /**
     * With no friends loaded yet, a request indicator is started. onSuccess ends it with
     * onRequestFinish.
     */
    @Override
    public boolean activate() {
        if (isEmpty()) {
            super.activate();
            BaseSocialNetwork.onRequestStart();
            return true;
        }
        return super.activate();
    }

    /**
     * Does nothing if there is no popup group. If this popup isn't in the group, nothing is drawn
     * and the request isn't finished, but the tabs are still unlocked. The first Facebook result
     * is cached in fbStaticFriends.
     */
    @Override
    public void onSuccess(final List<SocialFriend> friends) {
        if (PopupGroup.getInstance(false) == null)
            return;
        if (PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET) != null) {
            if (fbStaticFriends == null && socialNetwork.getName().equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName())) {
                fbStaticFriends = friends;
            }
            CustomRunnable.setRunnable(new Runnable() {
                @Override
                public void run() {
                    initFriends(friends);
                }
            });

            BaseSocialNetwork.onRequestFinish();
        }
        networkTabs.setTouchable(Touchable.enabled);

    }

    /**
     * Unlocks the tabs and hands the error to the network widget's listener for the current
     * network.
     */
    @Override
    public void onError(SocialErrors errors) {
        networkTabs.setTouchable(Touchable.enabled);
        socialNetworkWidget.getNetworkResponseListener(socialNetwork, this).onError(errors);
    }

    @Override
    public void onError(Exception e) {
        networkTabs.setTouchable(Touchable.enabled);
        socialNetworkWidget.getNetworkResponseListener(socialNetwork, this).onError(e);
    }

    @Override
    public void onComplete() {

    }

    /**
     * Always returns 0; the list is sorted with IaComparator instead.
     */
    @Override
    public int compare(SocialFriend socialFriend, SocialFriend socialFriend2) {
        return 0;
    }

    /**
     * Clears the shared Facebook cache so the next Facebook fetch goes to the network.
     */
    public static void disposeOnFinish() {
        if (fbStaticFriends != null) {
            fbStaticFriends.clear();
            fbStaticFriends = null;
        }
    }

    public Container getButtonsContainer() {
        return buttonsContainer;
    }

    public void setButtonsContainer(Container buttonsContainer) {
        this.buttonsContainer = buttonsContainer;
    }

    public SocialNetworkName getSocialNetwork() {
        return socialNetwork;
    }

    /**
     * Inner class, so it reads and changes the enclosing widget's fields directly.
     */
    private class SendAppRequestResponseListener implements SocialNetworkResponseListener<String> {
        public SocialInviteFriendsWidget parentWidget;

        public SendAppRequestResponseListener(SocialInviteFriendsWidget socialInviteFriendsWidget) {
            this.parentWidget = socialInviteFriendsWidget;
        }

        @Override
        public void onSuccess(String data) {
            networkTabs.setTouchable(Touchable.enabled);
            if (parentWidget != null) {
                SocialUser socialUser1 = User.socialProfiles.get(socialNetwork.getSocialNetworkSource());
                ServerApi.SocialServerApi.inviteFriends(socialUser1, parentWidget.selectedFriends, null);
                afterInviteSent();
                ATToastMessage.displayMessage(UiText.SOCIAL_REQUEST_SENT.getText());
            }
        }

        @Override
        public void onError(SocialErrors errorTypes) {
            networkTabs.setTouchable(Touchable.enabled);

        }

        @Override
        public void onError(Exception exception) {
            networkTabs.setTouchable(Touchable.enabled);
            if (parentWidget != null) {
                parentWidget.selectedFriends.clear();
                initFriends(parentWidget.friends);
            }
        }

        @Override
        public void onComplete() {
        }
    }
}
