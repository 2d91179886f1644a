/*
 * Runs the gift-sending tab of the social panel: it lists the gifts that can be sent and then
 * either sends a chosen gift straight to a preselected neighbor or replaces the list with a
 * neighbor picker. The send press in the item-level click stores selectedGift. The later
 * network-tile and send-selected handlers read that gift, so a gift must be chosen before they
 * fire. giftButtonsContainer holds the send-selected button and is only created in
 * addContentToBottomContainer, which must therefore run before a gift is chosen. For gifts with a
 * limited allowance, the remaining count is checked against the amount to send before anything
 * goes out, and the send count is then raised by that amount.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserSocialGift;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;

import java.util.HashSet;
import java.util.Set;

public class SocialGiftList extends SocialWidget.SocialContent<SocialGiftWidget> implements IClickListener {

    private GameScrollPane socialNetworksPane;
    private SocialNetworkList socialNetworkList;
    private SocialNetworkName selectedSocialNetwork;
    private SocialGiftingNeighborList neighborsContainer;
    /**
     * Set when a gift's send button is pressed; a later send reuses it with the expiry time
     * written at that press.
     */
    private SocialGift selectedGift;
    /**
     * Starts hidden and is shown only once the neighbor picker replaces the gift list.
     */
    private Container giftButtonsContainer;
    /**
     * When true, sending skips the neighbor picker and goes directly to selectedNeighbor.
     */
    private boolean neighborSelected = false;
    private SocialNeighbor selectedNeighbor = null;

    public SocialGiftList() {
    }

    public SocialGiftList(boolean neighborSelected, SocialNeighbor selectedNeighbor) {
        this.neighborSelected = neighborSelected;
        this.selectedNeighbor = selectedNeighbor;
    }

    /**
     * Builds the scrollable gift list. The network list is created and wired to this listener, but
     * it is not added to the layout here.
     */
    protected void initializeLayout() {
        Container networkItems = new Container();
        initializeItemsTable(networkItems);
        add(socialNetworksPane = new GameScrollPane(networkItems, UiAsset.SHOP_ITEM_TILE.getWidth()));

        // Initialize social network list as well
        socialNetworkList = new SocialNetworkList(false);
        socialNetworkList.setListener(this);
        // On a rebuild after the bottom container exists, the send-selected controls are hidden
        // again because the gift list is back on screen.
        if(giftButtonsContainer != null) {
            giftButtonsContainer.setVisible(false);
        }
    }

    /**
     * Adds one SocialGiftWidget per listable gift, and adds nothing when the gift catalogue is
     * null.
     */
    private void initializeItemsTable(Table networkItems) {
        if(SocialNetwork.getSocialGifts() == null) {
            return;
        }
        SocialGiftWidget socialGiftWidget;
        for (SocialGift gift : SocialNetwork.getSocialGifts()) {
            // A quantity of -1 excludes the gift, as does a visibility that does not include
            // SOCIAL_GIFT.
            if(gift.isVisible(SocialGift.GiftVisibility.SOCIAL_GIFT) && gift.quantity != -1) {
                // With a preselected neighbor, gifts whose names begin with "fb_"
                // (case-insensitive) are listed only if that neighbor's network source equals the
                // Facebook network name; without one, every visible gift is listed.
                if(!neighborSelected  || !gift.getName().toLowerCase().startsWith("fb_") || SocialNetworkName.FACEBOOK.getName().equals(selectedNeighbor.networkSource)){
                    socialGiftWidget = new SocialGiftWidget(gift);
                    addToContainer(socialGiftWidget, networkItems);
                }
            }
        }
    }

    @Override
    protected void click(WidgetId id, SocialGiftWidget widget) {
        switch (id) {
            case FLIP_BUTTON:
                widget.giftGroup.animate();
                break;
            case SOCIAL_SEND_GIFT_BUTTON:
                // Direct send to the preselected neighbor. The send count is updated by one gift
                // quantity after checking the remaining count when the allowance is counted.
                if(neighborSelected && selectedNeighbor != null ){
                    selectedGift = widget.target;
                    // An available value of -1 means no allowance check; otherwise, if fewer gifts
                    // remain than one send needs, the press does nothing and shows no message.
                    if(selectedGift.available != -1 && UserSocialGift.getRemainingCount(selectedGift.name, selectedGift.type) < selectedGift.quantity) {
                        break;
                    }
                    selectedGift.expiryTime = AssetHelper.SocialHelper.getGiftSendExpiryTime();
                    UserSocialGift.updateSendCount(selectedGift.name, selectedGift.type, selectedGift.quantity);
                    // The single neighbor is wrapped in a set because giftNeighbors takes a
                    // collection, the same call used for multi-select sending.
                    Set<SocialNeighbor> toUpdate = new HashSet<SocialNeighbor>();
                    toUpdate.add(selectedNeighbor);
                    SocialNetwork.giftNeighbors(toUpdate, selectedGift, null, PendingSocialGift.PendingSocialGiftStatus.GIFTSEND.getValue());
                    PopupGroup.getInstance().addPopUp(new SocialRequestSentPopup(UiText.GIFTS_SENT.getText()));
                    break;
                }else{
                    // Without a preselected neighbor, the gift list is swapped for a neighbor
                    // picker built from the gift's name and type.
                    clear();
                    initNeighborsContainer(widget.target.name, widget.target.type);
                    add(neighborsContainer).expand().pad(AssetConfig.scale(15.0f)).padLeft(AssetConfig.scale(25.0f));
                    giftButtonsContainer.setVisible(true);
                    // The send-selected button starts disabled because no neighbor has been ticked
                    // yet in the fresh picker.
                    disableButton(WidgetId.SOCIAL_SEND_GIFT_SELECTED_BUTTON);

                    selectedGift = widget.target;
                    selectedGift.expiryTime = AssetHelper.SocialHelper.getGiftSendExpiryTime();
                    java.util.List<SocialNeighbor> eligibleNeighbors = SocialNetwork.getEligibleNeighborsForGift(selectedGift.name);
                    // With no eligible neighbors, the picker gets an invite prompt whose button
                    // comes back to this listener as SOCIAL_INVITE_BUTTON.
                    if(eligibleNeighbors.size() == 0) {
                        UiAsset buttonAsset = UiAsset.BUTTON_LARGE;
                        VerticalContainer noTroublesButtonContainer = new VerticalContainer(WidgetId.SOCIAL_INVITE_CONTAINER);
                        noTroublesButtonContainer.addLabel(UiText.INVITE_FRIENDS_FOR_GIFTS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE),false);
                        noTroublesButtonContainer.row();
                        noTroublesButtonContainer.addTextButton(buttonAsset, WidgetId.SOCIAL_INVITE_BUTTON, UiText.ADD_FRIENDS_BUTTON.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true);
                        noTroublesButtonContainer.setListener(this);
                        neighborsContainer.setListener(this);
                        neighborsContainer.add(noTroublesButtonContainer);
                    }
                }
            default:
                break;
        }
    }

    private void initNeighborsContainer(String giftName, String fbGiftName) {
        neighborsContainer = new SocialGiftingNeighborList(this, giftName, fbGiftName);
    }

    @Override
    public void click(IWidgetId widgetId) {
        WidgetId id = (WidgetId) widgetId;
        switch (id) {
            case SOCIAL_NETWORK_TILE:
                SocialNetworkWidget widget = socialNetworkList.lastSelectedTarget;
                SocialNetworkName selectedNetwork = widget.target;
                // Rebuilds the neighbor picker for the gift already stored in selectedGift, so
                // this tile only works after a gift's send button has been pressed.
                initNeighborsContainer(selectedGift.name, selectedGift.type);
                clear();
                add(neighborsContainer).expand().pad(AssetConfig.scale(15.0f)).padLeft(AssetConfig.scale(25.0f));
                giftButtonsContainer.setVisible(true);
                break;
            case SOCIAL_SELECT_ALL_BUTTON:
                neighborsContainer.toggleSelectAll();
                break;
            case SOCIAL_SEND_GIFT_SELECTED_BUTTON:
                // For a limited gift, the whole batch must fit the allowance. For example,
                // quantity 2 and 3 ticked neighbors need at least 6 remaining; otherwise nothing
                // is sent and no message appears.
                if(selectedGift.available != -1) {
                    int availableGift = UserSocialGift.getRemainingCount(selectedGift.name, selectedGift.type);
                    if(availableGift >= (selectedGift.quantity * (neighborsContainer.selectedNeighbors.size()))) {
                        SocialNetwork.giftNeighbors(neighborsContainer.selectedNeighbors, selectedGift, null, PendingSocialGift.PendingSocialGiftStatus.GIFTSEND.getValue());
                        // The set is read for the send and for the count before it is cleared
                        // below; clearing first would send nothing and add zero.
                        UserSocialGift.updateSendCount(selectedGift.name, selectedGift.type, selectedGift.quantity * (neighborsContainer.selectedNeighbors.size()));
                        // Clearing the selection and refreshing the picker resets the UI, and the
                        // button is disabled because nobody is ticked any more.
                        neighborsContainer.selectedNeighbors.clear();
                        neighborsContainer.refresh();
                        PopupGroup.getInstance().addPopUp(new SocialRequestSentPopup(UiText.GIFTS_SENT.getText()));
                        giftButtonsContainer.disableButton(WidgetId.SOCIAL_SEND_GIFT_SELECTED_BUTTON);
                    }
                }else{
                    // An unlimited gift is sent to all ticked neighbors without updating any send
                    // count.
                    SocialNetwork.giftNeighbors(neighborsContainer.selectedNeighbors, selectedGift, null, PendingSocialGift.PendingSocialGiftStatus.GIFTSEND.getValue());
                    neighborsContainer.selectedNeighbors.clear();
                    neighborsContainer.refresh();
                    PopupGroup.getInstance().addPopUp(new SocialRequestSentPopup(UiText.GIFTS_SENT.getText()));
                    giftButtonsContainer.disableButton(WidgetId.SOCIAL_SEND_GIFT_SELECTED_BUTTON);
                }

                break;
            case SOCIAL_INVITE_BUTTON:
                // Reuses an open invite-friends pop-up after refreshing it with the user's
                // Facebook profile, or else creates one tied to the active HUD's social widget.
                SocialInviteFriendsWidget inviteWidget = (SocialInviteFriendsWidget) PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET);
                SocialUser toAdd = User.socialProfiles.get(SocialNetworkSource.FACEBOOK);
                if(inviteWidget == null) {
                    inviteWidget = new SocialInviteFriendsWidget(SocialNetworkName.FACEBOOK, toAdd, true,null, KiwiGame.uiStage.activeModeHud.getSocialWidget());
                }
                else{
                    inviteWidget.refresh(SocialNetworkName.FACEBOOK, toAdd);
                }
                PopupGroup.getInstance().addPopUp(inviteWidget);
                break;
            default: // do nothing
        }
    }

    @Override
    protected void addContentToBottomContainer(Container bottomContainer) {
        // The container is built once and reused, so repeated calls keep its current visibility
        // and button state while still adding it to the given bottom container.
        if (giftButtonsContainer == null) {
            giftButtonsContainer = new Container(WidgetId.SOCIAL_SEND_GIFT_SELECTED_CONTAINER);
            giftButtonsContainer.setVisible(false);
            giftButtonsContainer.addTextButton(UiAsset.SOCIAL_SELECT_BUTTON, WidgetId.SOCIAL_SEND_GIFT_SELECTED_BUTTON, UiText.GIFT_SELECTED.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true).expand().padRight(150.0f);

            giftButtonsContainer.setListener(this);
            giftButtonsContainer.disableButton(WidgetId.SOCIAL_SEND_GIFT_SELECTED_BUTTON);
        }
        bottomContainer.add(giftButtonsContainer).expand().right().padRight(AssetConfig.scale(10.0f));
    }

    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {
    }

    /**
     * The send-selected button lives in giftButtonsContainer rather than among the base class's
     * own buttons, so its id is forwarded there first; every id still reaches the superclass.
     */
    public void enableButton(WidgetId id) {
        if (WidgetId.SOCIAL_SEND_GIFT_SELECTED_BUTTON.equals(id)) {
            giftButtonsContainer.enableButton(id);
        }
        super.enableButton(id);
    }

    /**
     * Mirrors enableButton: the send-selected id is disabled in giftButtonsContainer as well as
     * passed on to the superclass.
     */
    public void disableButton(WidgetId id) {
        if (WidgetId.SOCIAL_SEND_GIFT_SELECTED_BUTTON.equals(id)) {
            giftButtonsContainer.disableButton(id);
        }
        super.disableButton(id);
    }
}
