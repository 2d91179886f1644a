/*
 * Shows a full-screen popup where a new KIWI user picks a profile picture from ProfilePicList
 * before the account is created. The selected picture lives in static state on ProfilePicList,
 * read and cleared on confirm or close. Confirm copies the selected picture id into
 * socialUser.picture and falls through to close. Closing with nothing selected sets "bearcub"
 * instead. Both paths clear the selection and send ServerApi.SocialServerApi.newKiwiUser with the
 * stored notifier before the popup closes.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.backend.GameServerNotifier;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.social.data.SocialUser;

public class SocialProfilePicPopup extends PopUp {

    TextureAssetImage paneBg = null;
    Container verticalContainer = null;
    private ProfilePicList profilePicList;
    public SocialUser socialUser = null;
    public GameServerNotifier gameServerNotifier = null;

    /**
     * Confirm and close both write socialUser.picture, so those clicks need a non-null user; the
     * no-argument constructor leaves it null.
     */
    public SocialProfilePicPopup(SocialUser socialUser, GameServerNotifier gameServerNotifier) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.PROFILE_PIC_POPUP);
        this.socialUser = socialUser;
        this.gameServerNotifier = gameServerNotifier;
        initializeLayout();
    }

    public SocialProfilePicPopup(){
        this(null, null);
    }

    private void initializeLayout() {

        initTitleAndCloseButton(UiText.SELECT_PROFILE_PIC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE), UiAsset.CLOSE_BUTTON, true).padTop(AssetConfig.scale(5)).expand(true, false);
         verticalContainer = new VerticalContainer();
        profilePicList = new ProfilePicList();
        verticalContainer.add(profilePicList).expand().padBottom(AssetConfig.scale(10));
        verticalContainer.setListener(this);
        verticalContainer.addTextButton(UiAsset.SOCIAL_TILE_BUTTON_LONG, WidgetId.SOCIAL_PROFILE_PIC_CONFIRM_BUTTON, UiText.CONFIRM.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true).
                padBottom(AssetConfig.scale(10));
        add(verticalContainer).expand();
        // The confirm button starts disabled.
        verticalContainer.disableButton(WidgetId.SOCIAL_PROFILE_PIC_CONFIRM_BUTTON);
    }

    public ProfilePicList getProfilePicList(){
        return profilePicList;
    }


    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId)widgetId) {
            case SOCIAL_PROFILE_PIC_CONFIRM_BUTTON:
            	if(ProfilePicList.getSelectedPicWidget()!=null){
            	socialUser.picture = ProfilePicList.getSelectedPicWidget().target.getId();
            	}
            	// There is no break, so confirm continues into the close case with the id
            	// rewritten, and super.click treats it as a close.
            	widgetId = WidgetId.CLOSE_BUTTON;
            case CLOSE_BUTTON:
            	if(ProfilePicList.getSelectedPicWidget()==null){
                	// With no selection the picture falls back to "bearcub", so the new user is
                	// always sent with a picture id.
                	socialUser.picture = "bearcub";
                	}
            	ProfilePicWidget selectedPicWidget = ProfilePicList.getSelectedPicWidget();
                if(selectedPicWidget!=null){
                    // Removing the marker and clearing the static selection keeps the next list
                    // from starting with this choice.
                    selectedPicWidget.select_button.remove();
                    ProfilePicList.setSelectedPicWidget(null);
                }
            	// Register the user with the user profile pic.
                ServerApi.SocialServerApi.newKiwiUser(socialUser,gameServerNotifier);
                super.click(widgetId);
                break;
     	    default:
     	        // Any other id goes to the default PopUp handling.
     	        super.click(widgetId);
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

}
