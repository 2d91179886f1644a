/*
 * Shows a popup that asks the player to log into a social network and starts the login from its
 * button. The popup is also the login listener. On success it stashes itself and queues either a
 * Facebook invite widget, when fromFBQuest is set, or an invite-news widget for its network. The
 * UI work is deferred through CustomRunnable.setRunnable, and each path calls
 * BaseSocialNetwork.onRequestFinish. On a different-user error it logs that network out and queues
 * a wrong-account popup. The static get methods reuse any popup already registered under the same
 * widget id instead of creating a second one.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkResponseListener;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialUser;
import com.draviria.social.facebook.FacebookLoginHandler;
import com.draviria.workers.CustomRunnable;

import java.util.ArrayList;
import java.util.List;

public class SocialConnectWidget extends PopUp implements SocialNetworkResponseListener<SocialUser> {

    /**
     * Supplies the title and icon and is the network used for login.
     */
    private SocialNetworkName socialNetwork;
    /**
     * When true, a successful login opens the Facebook invite widget instead of the news widget.
     */
    public boolean fromFBQuest = false;
    public SocialConnectWidget(SocialNetworkName socialNetwork) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SOCIAL_CONNECT_WIDGET);
        this.socialNetwork = socialNetwork;
        initializeLayout();
    }

    private void initializeLayout() {
        // "#" in the title is replaced by the network's title.
        this.initTitleAndCloseButton(
                UiText.CONNECT_TO.getText().replaceAll("#",this.socialNetwork.title),
                KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN),
                UiAsset.CLOSE_BUTTON_SMALL, true
        ).padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(8));

        VerticalContainer container = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);

        container.add(
                new IntlLabel(IntlTranslation.getTranslation(UiText.FIND_FRIENDS.getText()).replaceAll("#",this.socialNetwork.title),
                        KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE)
                )
        ).expand().padTop(AssetConfig.scale(10));

        Container bottomContainer = new Container();

        bottomContainer.add(new TextureAssetImage(UiAsset.SOCIAL_LOGIN_ANNOUNCER)).padBottom(AssetConfig.scale(6)).padRight(AssetConfig.scale(20));
        Container logoBG = new Container(UiAsset.SOCIAL_LOGIN_BG);

        logoBG.add(new TextureAssetImage(this.socialNetwork.getIconAsset())).expand();
        bottomContainer.add(logoBG);
        container.add(bottomContainer).expand().bottom();

        this.add(container).expand().top();

        // The button's widget id routes taps to the SOCIAL_LOGIN_BUTTON case in click.
        this.addTextButton(
                UiAsset.BUTTON_XLARGE,
                WidgetId.SOCIAL_LOGIN_BUTTON,
                UiText.LOGIN.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN),
                true
        ).expand().top().padBottom(AssetConfig.scale(20));
    }

    public void click(IWidgetId widgetId) {
        switch((WidgetId) widgetId) {
            case SOCIAL_LOGIN_BUTTON:
                // This popup receives the result through onSuccess, onError and onComplete.
                SocialNetwork.login(socialNetwork, this);
                break;
            default:
                // Any other id falls through to PopUp's own handling.
                super.click(widgetId);
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public void onSuccess(SocialUser user) {
        // The popup is passed through the list because the runnable reads its inputs from
        // intputObjList.
        final List stashList = new ArrayList();
        stashList.add(this);
        CustomRunnable.setRunnable(new CustomRunnable(stashList)
        {
            @Override
            public void run() {
                ((com.draviria.animaltown.ui.common.PopUp) intputObjList.get(0)).stash(false);
            }
        });
        BaseSocialNetwork.onRequestFinish();
        if(fromFBQuest){
            final List inputList = new ArrayList();
            // Uses the stored Facebook profile from User.socialProfiles as the user for the invite
            // widget.
            inputList.add(User.socialProfiles.get(SocialNetworkSource.get(SocialNetworkName.FACEBOOK.getName())));

            CustomRunnable.setRunnable(new CustomRunnable(inputList)
            {
                @Override
                public void run() {
                    SocialInviteFriendsWidget socialInviteFriendsWidget = new SocialInviteFriendsWidget(
                        SocialNetworkName.FACEBOOK, (SocialUser)intputObjList.get(0), true ,null,KiwiGame.uiStage.activeModeHud.getSocialWidget());
                    PopupGroup.getInstance().addPopUp(socialInviteFriendsWidget);
                }
            });
        }
        else{
            final List inputList = new ArrayList();
            // The network is passed into the deferred runnable so the news widget opens for the
            // same network.
            inputList.add(this.socialNetwork);
            CustomRunnable.setRunnable(new CustomRunnable(inputList)
            {
                @Override
                public void run() {
                    // onRequestFinish runs here again, inside the deferred runnable.
                    BaseSocialNetwork.onRequestFinish();
                    SocialInviteFriendsNewsWidget socialInviteFriendsWidget = new SocialInviteFriendsNewsWidget((SocialNetworkName)intputObjList.get(0));
                    PopupGroup.getInstance().addPopUp(socialInviteFriendsWidget);
                }
            });
        }
    }

    @Override
    public void onError(SocialErrors errorMsg) {
        // Ends the pending request without showing anything.
        BaseSocialNetwork.onRequestFinish();
    }

    @Override
    public void onError(Exception e) {
        BaseSocialNetwork.onRequestFinish();
        
        // Only a login under a different account gets further handling; other exceptions only end
        // the request.
        if(e instanceof FacebookLoginHandler.DifferentUserException){
            // Logs out the network named by the exception's source.
            SocialNetwork.logout(SocialNetworkName.get(((FacebookLoginHandler.DifferentUserException)e).networkSource.getName()), null);

            CustomRunnable.setRunnable(new Runnable() {
                @Override
                public void run() {
                    FBWrongAccountLoginPopUp.getPopup();
                }
            });
        }
    }

    public static PopUp get(SocialNetworkName socialNetwork) {
        // Found by widget id; an existing popup is shown again and the network argument is ignored
        // for it.
        PopUp connectWidget = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_CONNECT_WIDGET);

        if(connectWidget == null) {
            connectWidget = new SocialConnectWidget(socialNetwork);
            PopupGroup.getInstance().addPopUp(connectWidget);
        } else {
            PopupGroup.getInstance().addPopUp(connectWidget);
        }
        return connectWidget;
    }

    /**
     * fromFBQuest is set from fromQuest only when a new widget is created here; an existing instance
     * keeps its current flag.
     */
    public static PopUp get(SocialNetworkName socialNetwork, boolean fromQuest) {
        PopUp connectWidget = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_CONNECT_WIDGET);

        if(connectWidget == null) {
            connectWidget = new SocialConnectWidget(socialNetwork);
            ((SocialConnectWidget)connectWidget).fromFBQuest = fromQuest;
            PopupGroup.getInstance().addPopUp(connectWidget);
        } else {
            PopupGroup.getInstance().addPopUp(connectWidget);
        }
        return connectWidget;
    }

    @Override
    public void onComplete() {
        // Ends the request on the thread that runs KiwiGame runnables.
        KiwiGame.setRunnable(new Runnable() {
            @Override
            public void run() {
                BaseSocialNetwork.onRequestFinish();
            }
        });
    }
}
