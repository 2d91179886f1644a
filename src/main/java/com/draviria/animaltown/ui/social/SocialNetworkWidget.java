/*
 * Renders one network's tile in the social panel: logo, description and icon, then either a login
 * or register button or the signed-in user's short name. In the constructor,
 * getNetworkResponseListener picks the callback that network logins report to. For KIWI, the
 * register button asks the server whether the account exists. onGameServerResponse then either
 * starts login for a new user or completes with the returned id and name and opens the
 * profile-picture popup. Completed registrations are stored in User.socialProfiles, redrawn via
 * showAuth and announced to the HUD and quests. BaseSocialNetwork.onRequestStart and
 * onRequestFinish bracket each network or server request.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.SocialActivityTask;
import com.draviria.animaltown.social.RefreshInvitesOnFacebookLogin;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.SocialNetworkResponseListener;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialUser;
import com.draviria.social.facebook.FacebookLoginHandler;
import com.draviria.workers.CustomRunnable;

import org.json.JSONObject;

public class SocialNetworkWidget extends SocialWidget.SocialContentWidget<SocialNetworkName> implements ISocialRegistration, GameServerNotifier{

    /**
     * Created on the first logged-out showAuth for a non-KIWI network, then hidden or reshown with
     * ignore and setVisible instead of being added again.
     */
    private Cell<TransformableButton> loginButtonCell = null;
    /**
     * Set whenever showAuth runs logged out for KIWI; a logged-in call drops it from layout and
     * hides it.
     */
    private Cell<TransformableButton> registerButtonCell = null;
    /**
     * Name label added by a logged-in showAuth; a non-KIWI logged-out call removes it and sets it
     * back to null.
     */
    private Label userNetworkName = null;
    private Cell iconImageCell ;
    private SocialNetworkName socialNetworkName;
    public SocialWidget socialWidget;
    /**
     * Chosen by getNetworkResponseListener; null for any network other than FACEBOOK or KIWI.
     */
    public SocialNetworkResponseListener<SocialUser> socialResponseListener;
    /**
     * Non-null only for KIWI; the register button passes it to the existing-user check.
     */
    public KiwiGameServerNotifier kiwiGameServerNotifier;
    private SocialUser socialUser;
    private SocialInviteFriendsWidget friendsInviteWidget;


    /**
     * With showInstantly, the tile counts as logged in only when the network reports a login and a
     * stored profile exists, so showAuth gets a non-null user in its logged-in branch on this
     * path.
     */
    public SocialNetworkWidget(SocialNetworkName target,boolean showInstantly, SocialWidget socialWidget) {
        super(UiAsset.SHOP_ITEM_TILE,target,WidgetId.SOCIAL_NETWORK_TILE.setSuffix(target.getName()));
        setWidth(UiAsset.SHOP_ITEM_TILE.getWidth());
        setHeight(UiAsset.SHOP_ITEM_TILE.getHeight());
        this.socialNetworkName = target;
        this.socialWidget = socialWidget;
        socialResponseListener = getNetworkResponseListener(target, this);
        kiwiGameServerNotifier = null;
        if(target == SocialNetworkName.KIWI) {
            kiwiGameServerNotifier = new KiwiGameServerNotifier(target,socialResponseListener);
        }
        if(showInstantly) {
            SocialUser socUser = User.socialProfiles.get(SocialNetworkSource.get(target.getName()));
            showAuth(SocialNetwork.isLoggedIn(target) && null!=socUser, socUser);
        }
    }

    /**
     * Names are compared case-insensitively; the registration argument receives completion and
     * retry calls, and the constructor passes this widget.
     */
    public SocialNetworkResponseListener<SocialUser> getNetworkResponseListener(SocialNetworkName target, ISocialRegistration registration){
        if(target.getName().equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName())){
            return new FacebookSocialNetworkReponseListener(registration,target);
        }else if(target.getName().equalsIgnoreCase(SocialNetworkName.KIWI.getName())){
            return new KiwiSocialNetworkResponseListener(registration);
        }
        return null;
    }

    @Override
    protected void initializeLayout() {

        TextureAssetImage kiwiLogoImage = new TextureAssetImage(UiAsset.SOCIAL_KIWI_LOGO);
        // Any target other than FACEBOOK gets the KIWI logo here and the KIWI icon below.
        add(target.equals(SocialNetworkName.FACEBOOK) ?
                new TextureAssetImage(UiAsset.SOCIAL_FACEBOOK_LOGO) : kiwiLogoImage).padTop(AssetConfig.scale(20));
        add(new IntlLabel(target.description,KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN),true)).expandX();
        iconImageCell = add(target.equals(SocialNetworkName.FACEBOOK) ?
                new TextureAssetImage(UiAsset.SOCIAL_FB_ICON) : new TextureAssetImage(UiAsset.SOCIAL_KIWI_ICON)).
                expandX().padTop(AssetConfig.scale(10)).padLeft(AssetConfig.scale(-10));
    }

    /**
     * Keeps the first whitespace-separated word and cuts it to 12 characters plus "..". For
     * example, "Bartholomewson Lee" becomes "Bartholomews..", "Ann Lee" stays "Ann", and a name
     * with a leading space, like " Ann", gives "" because split keeps the empty first element. A
     * null name throws.
     */
    private String userNameDislayString(String name){
        String actualUserName = "";
        if(name.length() > 0){
            actualUserName = name.split("\\s")[0];
        }
        if(actualUserName.length() > 12){
            actualUserName = actualUserName.substring(0, 12) + "..";
        }
        return actualUserName;
    }

    public void showAuth(boolean loggedIn, SocialUser socialUser ) {
    	// KIWI shows a register button until logged in; other networks show a login button or the user name
        if(SocialNetworkName.KIWI.equals(target)) {
            // The KIWI branch follows the loggedIn argument, like the other networks.
            if(!loggedIn){
                // For KIWI, a new register cell is added on every logged-out call, without
                // checking for an earlier one.
                registerButtonCell = addTextButton(UiAsset.SOCIAL_TILE_BUTTON_LONG, WidgetId.SOCIAL_REGISTER_BUTTON ,
                                                      "REGISTER", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true);
                registerButtonCell.padBottom(AssetConfig.scale(20)).padTop(AssetConfig.scale(30));
                registerButtonCell.getWidget().setVisible(true);
            }else{
                if(registerButtonCell != null){
                    // ignore(true) takes the cell out of the layout and setVisible hides the
                    // button, so the name label added next takes its place.
                    registerButtonCell.ignore(true);
                    registerButtonCell.getWidget().setVisible(false);
                }
                // KIWI uses the user's own display-name method, not the local first-word
                // truncation.
                add(userNetworkName = new Label(socialUser.userNameDislayString(),
                        KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE))).expandX().padBottom(25).padTop(35);
            }
        } else {
            if(!loggedIn) {
                if(loginButtonCell == null) {
                    loginButtonCell = addTextButton(UiAsset.SOCIAL_TILE_BUTTON_LONG, WidgetId.SOCIAL_LOGIN_BUTTON,
                            "LOGIN", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true);
                    loginButtonCell.padBottom(AssetConfig.scale(20)).padTop(AssetConfig.scale(30));
                } else {
                    // The existing cell is put back into the layout rather than adding a second
                    // login button.
                    loginButtonCell.ignore(false);
                    loginButtonCell.getWidget().setVisible(true);
                }
                if(userNetworkName != null) {
                    // Removing the label keeps a stale name from showing beside the login button
                    // after a logout.
                    userNetworkName.remove();
                    userNetworkName = null;
                }
            } else {
                if(loginButtonCell != null) {
                    loginButtonCell.ignore(true);
                    loginButtonCell.getWidget().setVisible(false);
                }
                // socialUser must be non-null here; the shown name is the shortened network user
                // name.
                add(userNetworkName = new Label(userNameDislayString(socialUser.getNetworkUserName()),
                        KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN))).padBottom(AssetConfig.scale(25)).padTop(AssetConfig.scale(35));
            }
        }
        // Cells were added or hidden, so the parent layout has to be recomputed.
        invalidateHierarchy();
    }

    @Override
    public void onRegisterationComplete(SocialUser socialUser) {
        this.socialUser = socialUser;
        // The network source is set to this tile's network before storing, so lookups by target
        // name find the profile.
        socialUser.networkSource = target.getName();
        User.socialProfiles.put(SocialNetworkSource.get(this.socialUser.networkSource), this.socialUser);
        showAuth(true, this.socialUser);
        // The HUD is refreshed only when the stage and the active HUD exist.
        if(KiwiGame.uiStage != null && KiwiGame.uiStage.activeModeHud != null) {
            KiwiGame.uiStage.activeModeHud.namePlate.updateSocialName();
            KiwiGame.uiStage.activeModeHud.onLoginSuccess();
        }
        BaseSocialNetwork.onRequestFinish();
        // The quest notice is queued on CustomRunnable and reads this.socialUser when it runs,
        // using the lowercased network source as the activity key.
        CustomRunnable.setRunnable(new Runnable() {
            @Override
            public void run() {
                QuestTask.notifyAction(ActivityTaskType.SOCIAL_ACTIVITY,
                        Utility.toLowerCase(SocialNetworkWidget.this.socialUser.networkSource),
                        SocialActivityTask.SocialActivity.REGISTER);
            }
        });
    }

    /**
     * Receives KIWI login results; a success either completes registration or, for a taken name,
     * triggers a retry.
     */
    private class KiwiSocialNetworkResponseListener implements SocialNetworkResponseListener<SocialUser> {

        private  ISocialRegistration parentWidget;

        public KiwiSocialNetworkResponseListener(ISocialRegistration parentWidget){
            this.parentWidget = parentWidget;
        }


        @Override
        public void onSuccess(SocialUser registeredUser) {
            registeredUser.networkSource = SocialNetworkName.KIWI.getName();

            // A networkUserId of "exists" marks a name already taken; networkUserId must be
            // non-null here or the comparison throws.
            if(registeredUser.networkUserId.equalsIgnoreCase("exists")) {
                //Reset register button
                KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_REGISTER_BUTTON).setVisible(true);
                // The retry flag and the tried name are stored statically on SocialRegisterPopup.
                SocialRegisterPopup.isRetry = true;
                SocialRegisterPopup.triedKiwiId = registeredUser.getNetworkUserName();
                // retryLogin replays a register-button click, which runs the existing-user check
                // again.
                parentWidget.retryLogin(WidgetId.SOCIAL_REGISTER_BUTTON);

            }else {
                parentWidget.onRegisterationComplete(registeredUser);
            }
        }

        @Override
        public void onError(Exception exception) {
            // The request is finished on an exception so the request bracket opened by the click
            // is closed.
            BaseSocialNetwork.onRequestFinish();
        }

        @Override
        public void onComplete() {
        }


        @Override
        public void onError(final SocialErrors networkError) {
        }
    }

    /**
     * Carries the profile that showAuth receives once the network confirms the logout.
     */
    private class LogoutListener implements SocialNetworkEmptyResponseListener {

        private SocialUser registeredUser;

        public LogoutListener(SocialUser registeredUser) {
            this.registeredUser = registeredUser;
        }

        @Override
        public void onSuccess(Object response) {
            BaseSocialNetwork.onRequestFinish();
            // The response must be a Boolean; a null or non-Boolean value throws on this cast or
            // unboxing.
            boolean isLoggedOut = (Boolean) response;
            if(isLoggedOut) {
                // The redraw is queued on CustomRunnable, and the invite widget reference is
                // dropped so a later tile click builds a new one.
                CustomRunnable.setRunnable(new Runnable() {
					@Override
						public void run() {
						showAuth(false, registeredUser);
						}
					});
                	friendsInviteWidget= null;
            }
        }

        @Override
        public void onError(SocialErrors error){
        }

        @Override
        public void onError(Exception exception) {
            BaseSocialNetwork.onRequestFinish();
        }

        @Override
        public void onComplete() {
            // Success, exceptions and completion all finish the request; onError with SocialErrors
            // does not.
            BaseSocialNetwork.onRequestFinish();
        }

    }

    private class FacebookSocialNetworkReponseListener implements SocialNetworkResponseListener<SocialUser> {
        
        private SocialNetworkName target;
        private ISocialRegistration parentWidget;
        
        public FacebookSocialNetworkReponseListener(ISocialRegistration parentWidget,SocialNetworkName target){
            this.parentWidget = parentWidget;
            this.target = target;
        }

        @Override
        public void onSuccess(SocialUser registeredUser) {
            // The login request ends here; the server registration below opens a new one with
            // onRequestStart.
            BaseSocialNetwork.onRequestFinish();

            registeredUser.networkSource = SocialNetworkName.FACEBOOK.getName();

            // Known user: register on server and complete registration
            // New user: register on server and refresh invites
            if(User.socialProfiles.containsKey(SocialNetworkSource.get(target.getName()))) {
                SocialUser oldRegisteredUser = User.socialProfiles.get(SocialNetworkSource.get(target.getName()));
                // A login whose network user id differs from the stored profile is undone: the old
                // profile is logged out, the wrong-account popup is queued, and registration is
                // skipped.
                if(!oldRegisteredUser.networkUserId.equals(registeredUser.networkUserId)){
                    // Have to log out of the network as the network user id does not match the stored profile.
                    SocialNetwork.logout(target,new LogoutListener(oldRegisteredUser));
                    CustomRunnable.setRunnable(new Runnable() {
                        @Override
                        public void run() {
                        	FBWrongAccountLoginPopUp.getPopup();
                        }
                    });
                    return;
                }
                BaseSocialNetwork.onRequestStart();
                ServerApi.SocialServerApi.registerUser(registeredUser);
                parentWidget.onRegisterationComplete(registeredUser);
            }else {
                BaseSocialNetwork.onRequestStart();
                // First Facebook login: invites are refreshed through
                // RefreshInvitesOnFacebookLogin, and the widget stays untouchable until
                // resetSocialWidget enables it again.
                RefreshInvitesOnFacebookLogin fbLogin = new RefreshInvitesOnFacebookLogin(parentWidget, registeredUser);
                parentWidget.setTouchable(Touchable.disabled);
                fbLogin.registerUserOnserver();
            }
        }

        @Override
        public void onError(final SocialErrors networkError) {
            BaseSocialNetwork.onRequestFinish();
            // Only INVALID_ACCESS_TOKEN is handled; it logs out using the stored profile for this
            // network, and other errors only finish the request.
            switch (networkError){
                case INVALID_ACCESS_TOKEN:
                    SocialNetwork.logout(target,new LogoutListener(User.socialProfiles.get(SocialNetworkSource.get(target.getName()))));
                    break;
            }
        }

        @Override
        public void onError(Exception exception) {
            BaseSocialNetwork.onRequestFinish();
            // DifferentUserException names the network and the profile already held, and that
            // network is logged out with that profile.
            if(exception instanceof FacebookLoginHandler.DifferentUserException) {
                final FacebookLoginHandler.DifferentUserException diffUserException = (FacebookLoginHandler.DifferentUserException)exception;
                SocialNetwork.logout(SocialNetworkName.get(diffUserException.networkSource.getName()),
                        new LogoutListener(diffUserException.existingUser));
                CustomRunnable.setRunnable(new Runnable() {
                    @Override
                    public void run() {
                    	FBWrongAccountLoginPopUp.getPopup();
                    }
                });
            }
        }

        @Override
        public void onComplete() {
            BaseSocialNetwork.onRequestFinish();
        }
    }


    @Override
    public boolean isLocked(){
        // The tile counts as locked whenever its network is not logged in.
        return !SocialNetwork.isLoggedIn(socialNetworkName);
    }


    @Override
    public void click(IWidgetId widgetId) {
        // Login and register open a request before the async call. A tile click opens the invite
        // popup only when logged in and otherwise returns before super.click.
        switch ((WidgetId)widgetId) {
            case SOCIAL_LOGIN_BUTTON:
                BaseSocialNetwork.onRequestStart();
                SocialNetwork.login(target, socialResponseListener);

            break;
            case SOCIAL_REGISTER_BUTTON:
            	BaseSocialNetwork.onRequestStart();
            	// The check reports to kiwiGameServerNotifier, not to this widget.
            	ServerApi.checkForExistingKiwiUser(kiwiGameServerNotifier);
            break;
            case SOCIAL_NETWORK_TILE:
                if(!SocialNetwork.isLoggedIn(target)){
                    return;
                }
                socialUser = User.socialProfiles.get(SocialNetworkSource.get(target.getName()));
                // The invite popup uses the stored profile for this network, which is kept in
                // socialUser.
                friendsInviteWidget = new SocialInviteFriendsWidget(target, socialUser, true, null,socialWidget);
                PopupGroup.getInstance().addPopUp(friendsInviteWidget);
                break;

            default:
            break;
        }

        super.click(widgetId);
    }


    @Override
    public void onGameServerResponse(GameResponse response) {
        // itemId carries a JSON string with a "type" field. Values other than "new" and "old" do
        // nothing, and parse errors or missing keys are printed and ignored.
        String responseString = response.itemId;
        try{
            // {"type":"new"}
            JSONObject checkKiwiUserJsonResponse = new JSONObject(responseString);
            String responseStatus_or_Type = checkKiwiUserJsonResponse.getString("type");
            if(responseStatus_or_Type.equals("new") ) // kiwi user doesnt exist on server. Start login for new user sign-up
            {
                BaseSocialNetwork.onRequestFinish();
                CustomRunnable.setRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Login for a new user is queued on CustomRunnable instead of being
                        // started inside the response callback.
                        SocialNetwork.login(target, socialResponseListener);
                    }
                });

            }
            else if(responseStatus_or_Type.equals("old") ) // kiwi user exists on server. continue with that account
            {
                final SocialUser socialUser = new SocialUser();
                socialUser.networkUserId = checkKiwiUserJsonResponse.getString("id");
                socialUser.setNetworkUserName(checkKiwiUserJsonResponse.getString("name"));
                // The user built from "id" and "name" goes through the same success path as a
                // network login; afterwards the popup lets the player pick a picture, with this
                // widget as its notifier.
                socialResponseListener.onSuccess(socialUser);
                // Show Choose ProfilePic Pop-up for Already existing kiwi user
                BaseSocialNetwork.onRequestFinish();
                CustomRunnable.setRunnable(new Runnable() {
                    @Override
                    public void run() {
                        PopupGroup.getInstance().addPopUp(new SocialProfilePicPopup(socialUser, SocialNetworkWidget.this));
                    }
                });

            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onGameServerRequestFailure() {

    }

	@Override
	public String updateUserAssetIdInUrl(String url) { return null; }

    @Override
    public void retryLogin(WidgetId widgetId) {
        // Replays click with the given id; for the register button this reruns the existing-user
        // check.
        click(widgetId);
    }

    @Override
    public void onLoginSuccess(final SocialUser socUser) {
        BaseSocialNetwork.onRequestFinish();
        CustomRunnable.setRunnable(new Runnable() {
            @Override
            public void run() {
                resetSocialWidget(socUser);
            }
        });
    }

    /**
     * Always re-enables this tile. The rest runs only while the SOCIAL_WIDGET popup is open: it is
     * re-enabled, its last tab is cleared, the profile is stored under the user's network source,
     * and the invites tab is reopened. With no popup open, the profile is not stored here.
     */
    public void resetSocialWidget(SocialUser user) {
        this.setTouchable(Touchable.enabled);
        if(null != PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET)){
            PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET).setTouchable(Touchable.enabled);
            socialWidget.isFromActiveModHud = false;
        	socialWidget.setLastSelectedTab(null);
            User.socialProfiles.put(SocialNetworkSource.get(user.networkSource), user);

        	// Reselect Invite Friends Widget automatically.
        	socialWidget.activateAndOpenTab(WidgetId.SOCIAL_INVITES);
        }
    }
}
