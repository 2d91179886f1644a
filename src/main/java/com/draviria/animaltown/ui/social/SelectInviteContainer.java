/*
 * Implements a selectable friend tile for an invite list, along with a pooled wrapper and the pool
 * that supplies tiles. A wrapper borrows a tile from a shared static pool. Its refreshData hands
 * the tile a friend through setBackedFriend and then calls refreshLayout. That builds the layout
 * on first use or swaps in the new friend's assets, then runs checkAndLockItem to match the lock
 * and tick to the parent's selection. setSelected checks invite limits against the counters in
 * User.userSocialData and reports each accepted change back to the parent. Both methods cast
 * parentContainer to SocialInviteFriendsWidget, so setParentContainer must have set one before
 * they run.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.ItemPool;
import com.draviria.animaltown.ui.common.PoolItemWrapper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.social.data.SocialFriend;

/**
 * Tile for one invitable friend; selection is gated by invite limits and by
 * SocialNetwork.canInvite.
 */
public class SelectInviteContainer extends SelectNeighborContainer implements ItemPool.IPoolItem{

    /**
     * Set through setParentContainer; the code below needs it to be a SocialInviteFriendsWidget.
     */
    protected Container parentContainer ;
    /**
     * Kept in step with the inherited socialUser by setBackedFriend.
     */
    public SocialFriend socialFriend;

    //Create a pure neighbor tile
    public SelectInviteContainer(){
        // The pool uses this constructor; it builds no layout, so name stays null until
        // refreshLayout builds it.
        super(null, WidgetId.SOCIAL_FRIEND_CONTAINER, true);
    }

    public SelectInviteContainer(SocialFriend friend){
        super(friend, WidgetId.SOCIAL_FRIEND_CONTAINER, true);
        socialFriend = friend;
        initializeLayout();
    }

    /**
     * Updates both references so that base-class code reading socialUser and this class reading
     * socialFriend see the same friend.
     */
    public void setBackedFriend(SocialFriend friend){
        socialFriend = friend;
        socialUser = socialFriend;
    }

    @Override
    public void initializeLayout() {
        super.initializeLayout();
    }

    @Override
    public boolean setSelected(boolean isSelected) {
        
        SocialInviteFriendsWidget parent = (SocialInviteFriendsWidget)parentContainer;
        int maxNumSendInvite = GameParameter.maxsocialinvites;
        int  invitesSent = User.userSocialData.invitesSent;
        
        // Facebook has its own limit and its own sent counter; every other network shares the
        // generic pair.
        if(parent.getSocialNetwork() == SocialNetworkName.FACEBOOK){
            maxNumSendInvite = GameParameter.maxfbinvites;
            invitesSent = User.userSocialData.fbInvitesSent;
        }
        
        // Friends already ticked in the parent plus invites already sent.
        int totalInvites = parent.getSelectFriendsSize() + invitesSent;
        
        // Once the sent count equals the limit, every selection attempt is refused, including
        // attempts to deselect.
        if(maxNumSendInvite == invitesSent){
            String title = UiText.TOO_MANY_INVITES.getText();
            UiText message = UiText.MANY_INVITES_DESC;
            SocialGenericSmallPopUp.getPopup(WidgetId.MAX_INVITE_POPUP, title, message, null);
            return false;
        }
        else if(totalInvites >= maxNumSendInvite && !isSelected()){
            // Only a new selection is refused here. With limit 10, 4 sent and 6 ticked, total is
            // 10, so a seventh tick is rejected and "X" in the message becomes 6, the ticked
            // count.
            String title = UiText.TOO_MANY_INVITES.getText();
            String message = UiText.SOCIAL_INVITE_LEFT.getText().replace("X", "" + (totalInvites - invitesSent));
            SocialGenericSmallPopUp.getPopup(WidgetId.MAX_INVITE_POPUP, title, message, null);
            return false;
        }
        else if(!canTakeInviteAction(isSelected)){
            return false;
        }
        else if(!SocialNetwork.canInvite(socialFriend)){
            // A friend who cannot be invited is refused with an already-sent notice.
            String title = "Invite Sent";
            UiText message = UiText.SOCIAL_INVITE_ALREADY_SENT_TEXT;
            SocialGenericSmallPopUp.getPopup(WidgetId.SOCIAL_INVITE_ALREADY_SENT, title, message, null);
            return false;
        }
        else{
            // The base class applies the change first, so isSelected() below reads the resulting
            // state.
            super.setSelected(isSelected);
            if(isSelected()){
                parent.addSelectedFriends(socialFriend);
                // The tick is created once and reused. Its x is centred and then shifted right by
                // a third of the width: with width 150 and tick 30, x = 120/2 + 50 = 110.
                if(selectTick == null) {
                    selectTick =  new TextureAssetImage(UiAsset.PROFILE_SELECT_BUTTON);
                    selectTick.setX((this.getWidth() - selectTick.getWidth()) / 2 + this.getWidth() / 3);
                    selectTick.setY((this.getHeight() - selectTick.getHeight()) / 2);
                }
                this.addActor(selectTick);
                parent.enableSendInviteButton();
            }
            else{
                parent.removeSelectedFriend(socialFriend);
                if(selectTick != null)
                    selectTick.remove();
                // The send button is disabled only when no selected friends remain.
                if(parent.getSelectFriendsSize() == 0){
                    parent.disableSendInviteButton();
                }    
            }
             // The button text shows the selected friends plus the invites already sent.
             parent.updateInviteButtonText(parent.getSelectFriendsSize() + invitesSent);
        }
        // Returned only after every check passed and the change was applied.
        return true;
    }

    /**
     * An uninvitable friend gets the lock image and is marked selected through the base class,
     * which bypasses the limit checks. Otherwise the tick mirrors the parent's selection set, so a
     * recycled tile drops the state left over from its previous friend.
     */
    public void checkAndLockItem(){
        if(!SocialNetwork.canInvite(socialUser)){
            if(lockedImg == null){
                lockedImg = new TextureAssetImage(UiAsset.SOCIAL_INVITE_LOCKED);
                // The lock image sits at a fixed scaled offset of (30, 55).
                lockedImg.setX(AssetConfig.scale(30));
                lockedImg.setY(AssetConfig.scale(55));
            }
            if(selectTick != null)
                this.removeActor(selectTick); 
            this.addActor(lockedImg);
            super.setSelected(true);
        }
        else{
            if(lockedImg != null)
                lockedImg.remove();
            SocialInviteFriendsWidget parent = (SocialInviteFriendsWidget) parentContainer;
            if(parent.isSelectedForInvite(socialFriend)){
                if(selectTick != null)
                    this.addActor(selectTick);
                else{
                    selectTick =  new TextureAssetImage(UiAsset.PROFILE_SELECT_BUTTON);
                    selectTick.setX((this.getWidth() - selectTick.getWidth()) / 2 + this.getWidth() / 3);
                    selectTick.setY((this.getHeight() - selectTick.getHeight()) / 2);
                    this.addActor(selectTick);
                }
                super.setSelected(true);
            }
            else{
                if(selectTick != null){
                    selectTick.remove();
                }
                super.setSelected(false);
            }
        }
    }

    public void refreshLayoutForNewAsset(){
        // The existing actors are reused instead of rebuilt; the background is hidden when the
        // friend has no background asset.
        UiAsset backGroundNew = SocialNetwork.getProfileBackgroundAsset(socialFriend);
        if(backGroundNew != null){
            backGround.clearBackedAsset();
            backGround.setAsset(backGroundNew.getAsset());
            backGround.setVisible(true);
        } else {
            backGround.setVisible(false);
        };

        TextureAsset imageBackupNew =  SocialNetwork.getProfilePicAsset(socialFriend);
        friendImage.clearBackedAsset();
        // A default profile background asset is passed as the fallback image.
        friendImage.setAsset(imageBackupNew, UiAsset.PROFILE_PIC_BACKGROUND_DEFAULT_FB.getAsset());

        friendImage.setScaleX(imageWidth / friendImage.getWidth());
        friendImage.setScaleY(imageWidth / friendImage.getHeight());

        String txt = socialFriend.getNetworkUserName();
        // Names longer than 10 characters are cut to their first 10.
        if(txt.length() > 10)
            txt = txt.substring(0,10);
        this.name.setText(txt);
    }

    @Override
    public void refreshLayout() {
        // A null name means the layout was never built, which is the case for a tile made by the
        // pool's no-arg constructor.
        if(name == null)
            initializeLayout();
        else
            refreshLayoutForNewAsset();

        // This runs after the layout step so that the images it adds or removes belong to a built
        // tile.
        checkAndLockItem();

    }

    @Override
    public void setParentContainer(Container container) {
        this.parentContainer = container;
    }

    @Override
    public PoolItemWrapper getPoolItemWrapperObject() {
        return null;
    }


    /**
     * Holds the friend data, while the visible tile is borrowed from a single static pool of 20
     * shared by every wrapper.
     */
    public static class SelectInviteContainerWrapper extends PoolItemWrapper{

        private static ItemPool selectInviteItemPool = new SelectInviteContainerPool(20);
        public SocialFriend socialFriend;

        public SelectInviteContainerWrapper(Container parent, SocialFriend friend) {
            super(WidgetId.SOCIAL_FRIEND_CONTAINER_WRAPPER, parent, UiAsset.SOCIAL_INVITE_TILE);
            socialFriend = friend;
        }

        @Override
        public void refreshData() {
            // item is null when no tile is currently assigned, and then nothing happens.
            SelectInviteContainer selectInviteContainer = ((SelectInviteContainer)item);
            if(selectInviteContainer != null){
                selectInviteContainer.setBackedFriend(socialFriend);
                selectInviteContainer.refreshLayout();
            }
        }

        @Override
        public ItemPool<ItemPool.IPoolItem> getPool() {
            return selectInviteItemPool;
        }

        public void freeSelectInviteContainer() {
            if (item != null) {
                // The tile goes back to the pool and the reference is cleared, so a repeated call
                // does nothing.
                selectInviteItemPool.free(item);
                item = null;
            }
        }

        public static void disposeOnFinish() {
            // Clears the static pool shared by all wrappers.
            selectInviteItemPool.clear();
        }

        public void setSelected(boolean selected){
            SelectInviteContainer inviteContainer = (SelectInviteContainer)item;
            if(inviteContainer != null)
                inviteContainer.setSelected(selected);
        }
    }
    public static class TransformableSelectInviteContainerWrapper extends TransformableContainer{

        SelectInviteContainerWrapper wrapper;

        public TransformableSelectInviteContainerWrapper(SelectInviteContainerWrapper wrapper){
            super(wrapper);
            this.wrapper = wrapper;
        }

        public SelectInviteContainerWrapper getWrapper(){
            return this.wrapper;
        }

    }


    public static class SelectInviteContainerPool extends ItemPool<SelectInviteContainer> {

        public SelectInviteContainerPool(int initialObjects) {
            // Passes the same count for both ItemPool constructor arguments.
            super(initialObjects, initialObjects);
        }

        @Override
        protected SelectInviteContainer newObject() {
            // Pooled tiles start without a friend or layout; refreshData supplies both.
            return new SelectInviteContainer();
        }
    }
}
