/*
 * Lets the player look up another player by game ID or by email and routes the server's answer to
 * the invite widget. Tapping either search button opens a platform text dialog with a
 * SearchTextInputListener, which cleans the entry, writes it onto that button and, if anything is
 * left, sends the search with this popup as the notifier. The response handler parses the returned
 * players, drops the player's own entry and current neighbours, then either hands the rest to the
 * invite widget and closes, or shows an already-neighbours or not-found popup. The listener field
 * is shared state: each response clears the text on the button that the last opened dialog wrote
 * to.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.Log.Log;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.CustomTextField;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialFriend;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;
import com.draviria.util.Utilities;
import com.draviria.workers.CustomRunnable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements GameServerNotifier so the popup itself can be passed to the search call and receive
 * either the parsed response or the failure callback.
 */
public class SocialSearchNeighborsPopup extends PopUp implements GameServerNotifier {
    
    SocialInviteFriendsWidget socialInviteFriendsWidget;
    /**
     * The two cells are kept so that click and the input listener can reach each button's text,
     * which shows the query last entered in that row.
     */
    Cell<TransformableButton> kiwiIDCell;
    Cell<TransformableButton> emailIDCell;
    Container searchContainer;
    Container emailContainer;
    Container kiwiIDContainer;
    Container mainContainer;
    Object responseObj;
    CustomTextField textField;
    /**
     * The listener of the most recently opened dialog, or null before any dialog has opened; the
     * response handler uses it to blank the button that started the search.
     */
    private SearchTextInputListener listener=null;

    public SocialSearchNeighborsPopup(SocialInviteFriendsWidget socialInviteFriendsWidget) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SEARCH_NEIGHBOR_POPUP);
        this.socialInviteFriendsWidget= socialInviteFriendsWidget;
        initializeLayout();
        setListener(this);        
        
    }

    @Override
    protected void pushRequiredTextureAssets() {
        
    }
    
    public void initializeLayout() {
        
          this.initTitleAndCloseButton(UiText.SOCIAL_SEARCH_NEIGHBORS.getText(), (int) AssetConfig.scale(330), (int) AssetConfig.scale(536), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.BOLD_32_WHITE, false);
          this.getCloseButtonCell().padTop(AssetConfig.scale(13)).padRight(AssetConfig.scale(10));
          mainContainer  = new Container();
          searchContainer = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
          searchContainer.size(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL.getWidth(), UiAsset.BACKGROUND_WINDOW_BROWN_SMALL.getHeight());
          kiwiIDContainer = new Container();
          // Registering the popup as listener makes taps on the input button in this row arrive in
          // click below; the email row does the same.
          kiwiIDContainer.setListener(this);
          // Each input row is the background's width minus scale(10) and a quarter of its height
          // tall.
          kiwiIDContainer.size(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL.getWidth()-AssetConfig.scale(10), UiAsset.BACKGROUND_WINDOW_BROWN_SMALL.getHeight()/4);
          kiwiIDCell =  kiwiIDContainer.addTextButton(UiAsset.SEARCH_TEXT_BUTTON, UiAsset.SEARCH_TEXT_BUTTON, WidgetId.SOCIAL_KIWI_ID_INPUT_BUTTON, "", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true);
          kiwiIDCell.padLeft(AssetConfig.scale(20));
          emailContainer = new Container();
          emailContainer.setListener(this);
          emailContainer.size(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL.getWidth()-AssetConfig.scale(10), UiAsset.BACKGROUND_WINDOW_BROWN_SMALL.getHeight()/4);
          emailIDCell =  emailContainer.addTextButton(UiAsset.SEARCH_TEXT_BUTTON, UiAsset.SEARCH_TEXT_BUTTON, WidgetId.SOCIAL_EMAIL_INPUT_BUTTON, "", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true);
          emailIDCell.padLeft(AssetConfig.scale(20));
          Label searchByKiwiID = new Label("Search by Garden City ID", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));
          Label searchByEmailId = new Label("Search by Email ", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));
          mainContainer.addImage(UiAsset.SOCIAL_ANNOUNCER).padRight(AssetConfig.scale(35));
          searchContainer.add(searchByKiwiID).padTop(AssetConfig.scale(15)).padLeft(AssetConfig.scale(5));
          searchContainer.add(kiwiIDContainer).padTop(AssetConfig.scale(10));
          searchContainer.add(searchByEmailId);
          searchContainer.add(emailContainer).padTop(AssetConfig.scale(10));
          mainContainer.add(searchContainer).expand();
          this.add(mainContainer).top().expand().padBottom(AssetConfig.scale(20));
    }
    
    @Override
    public void click(IWidgetId widgetId) {
        switch((WidgetId) widgetId) {
        case SOCIAL_KIWI_ID_INPUT_BUTTON:
            {
                listener=new SearchTextInputListener((TextButton) kiwiIDCell.getWidget().getButton(), this,false);
                // The dialog starts with the button's current text, so a second search begins from
                // the last cleaned query.
                Gdx.input.getTextInput (listener,"Enter Garden City Id To Search", ((TextButton) kiwiIDCell.getWidget().getButton()).getText().toString());
                break;
            }
        case SOCIAL_EMAIL_INPUT_BUTTON:
            {
                listener=new SearchTextInputListener((TextButton) emailIDCell.getWidget().getButton(), this,true);
                Gdx.input.getTextInput (listener,"Enter Email Id To Search", ((TextButton) emailIDCell.getWidget().getButton()).getText().toString());
                break;
            }
        default:
                break;
        }
        // Every id, including the two input buttons, also goes to the base popup, which handles
        // ids such as the close button.
        super.click(widgetId);
    }

    @Override
    public void onGameServerRequestFailure() {
        System.out.println("Request Failure");
        // A failed request only ends the loading state started when the search was sent; the
        // button text is left as it was.
        BaseSocialNetwork.onRequestFinish();
    }

    @Override
    public void onGameServerResponse(GameResponse response) {
        SocialUser ourSelf = User.socialProfiles.get(SocialNetworkSource.KIWI);
        // The server puts the JSON text of the result in the itemId field.
        String data = response.itemId;
        try {

            JSONObject jObject = new JSONObject(data);

            List<SocialFriend> installed = new ArrayList<SocialFriend>();
            // Populating the android list.
            List<SocialFriend> android = new ArrayList<SocialFriend>();
            List<SocialFriend> notInstalled = new ArrayList<SocialFriend>();

            List<SocialFriend> invitableFriends = new ArrayList<SocialFriend>();

            // Expects {"data":[...]}, each entry having id, name and picture, and optionally
            // installed and a devices array of objects with os; a missing required key throws
            // JSONException and the whole response falls to the catch below.
            JSONArray list = jObject.getJSONArray("data");

            for (int index = 0; index < list.length(); index++) {

                JSONObject friend = list.getJSONObject(index);

                SocialFriend friendSocialFriend = new SocialFriend();
                friendSocialFriend.networkUserId = friend.getString("id");
                // Without a game profile for the player nothing is filtered; otherwise the
                // player's own id is skipped so they cannot find themselves.
                if(ourSelf != null){
                    if(friendSocialFriend.networkUserId.equals(ourSelf.networkUserId)){
                        continue;
                    }
                }

                friendSocialFriend.setNetworkUserName(friend.getString("name"));
                friendSocialFriend.networkSource = SocialNetworkName.KIWI.getName();
                friendSocialFriend.picture = friend.getString("picture");

                // A missing installed key counts as false.
                if (friend.has("installed") && friend.getBoolean("installed")) {
                    friendSocialFriend.installed = true;
                } else {
                    friendSocialFriend.installed = false;
                }
                if (friend.has("devices")) {
                    JSONArray array = friend.getJSONArray("devices");
                    for (int counter = 0; counter < array.length(); counter++) {
                        String dev = array.getJSONObject(counter).getString("os");
                        // The os value is lowercased first, so "Android" and "ANDROID" both match.
                        if (Utilities.toLowerCase(dev).equals("android")) {
                            friendSocialFriend.androidDevice = true;
                        }
                    }
                }

                // Each entry goes into exactly one list: installed wins over android, and an entry
                // in neither goes to notInstalled; contains relies on SocialFriend equality to
                // skip repeats.
                if (friendSocialFriend.installed) {
                    if (!installed.contains(friendSocialFriend)) {
                        installed.add(friendSocialFriend);
                    }
                } else if (friendSocialFriend.androidDevice) {
                    if (!android.contains(friendSocialFriend)) {
                        android.add(friendSocialFriend);
                    }
                } else {
                    if (!notInstalled.contains(friendSocialFriend)) {
                        notInstalled.add(friendSocialFriend);
                    }
                }
            }
            // Only installed and Android entries go forward, installed ones first.
            installed.addAll(android);
            String displayName="";
            boolean isCurrentneighbor = false;
            // Each entry is added and then removed again if it is already a neighbour. Example:
            // results A (neighbour) and B give invitableFriends [B], isCurrentneighbor true and
            // displayName "A"; with several neighbours, displayName holds the last one's name.
            for (SocialFriend friend : installed) {
                invitableFriends.add(friend);
                if (SocialNeighbor.isNeighbor(friend)) {
                    invitableFriends.remove(friend);
                    isCurrentneighbor = true;
                    displayName = friend.getNetworkUserName();
                }
            }

            // Any entry left to invite takes priority over the already-neighbours message, even
            // when some results were neighbours.
            if (invitableFriends.size() > 0) {
                BaseSocialNetwork.onRequestFinish();
                socialInviteFriendsWidget.searchResult(SocialNetworkName.KIWI,ourSelf,invitableFriends);
                List<Object> inputList = new ArrayList<Object>();
                inputList.add(this);
                // The close click is wrapped in a CustomRunnable given to KiwiGame.setRunnable
                // rather than made here, with the popup passed in through the runnable's input
                // list.
                KiwiGame.setRunnable(new CustomRunnable(inputList) {
                    @Override
                    public void run() {
                        ((SocialSearchNeighborsPopup) intputObjList.get(0)).click(WidgetId.CLOSE_BUTTON);
                    }
                });
                
            } else if(isCurrentneighbor){
                BaseSocialNetwork.onRequestFinish();
                List<Object> inputList = new ArrayList<Object>();
                // The neighbour's name travels in the runnable's input list and replaces the first
                // '#' in the text of the message.
                inputList.add(displayName);
                CustomRunnable.setRunnable(new CustomRunnable(inputList) {
                    @Override
                    public void run() {
                       
                        SocialGenericSmallPopUp.getPopup(WidgetId.SOCIAL_USER_NOT_FOUND_POPUP, "NEIGHBORS ALREADY",
                                UiText.SOCIAL_USER_EXISTING.getText().replaceFirst("#", (String) intputObjList.get(0)), "OKAY");
                    }
                });
            }
            else{
                BaseSocialNetwork.onRequestFinish();
                CustomRunnable.setRunnable(new Runnable() {
                    @Override
                    public void run() {
                        SocialGenericSmallPopUp.getPopup(WidgetId.SOCIAL_USER_NOT_FOUND_POPUP, "FRIEND NOT FOUND", UiText.SOCIAL_USER_NOT_FOUND, "OKAY");
                    }
                });
            }
            // Clears the query from the button that opened the last dialog, whichever of the three
            // outcomes was taken.
            if(listener!=null)
            {
            listener.button.setText("");
            }
            socialInviteFriendsWidget.refreshButtons();
        }
        catch (JSONException e) {
            // On a parse error the exception is only logged: no popup is shown and the loading
            // state is not ended here.
            Log.e(BaseSocialNetwork.LOGGING_TAG, "Error in getting the friends", e);
        }
        
    }
    
    private void setResponse(final Object response){
        this.responseObj = response;
    }
    
    @Override
    public String updateUserAssetIdInUrl(String url) {
        return url;
    }
    
    /**
     * One instance is made per dialog opening, tied to the button it writes to and to the notifier
     * that will receive the server's answer.
     */
    public static class SearchTextInputListener implements Input.TextInputListener {
       
        private TextButton button;
        private GameServerNotifier notifier;
        private boolean isSearchByEmail;
        public SearchTextInputListener(TextButton button,GameServerNotifier notifier,boolean isSearchByEmail) {
            this.button=button;
            this.notifier=notifier;
            this.isSearchByEmail=isSearchByEmail;
        }

        @Override
        public void input (String text) {
           
            // Whitespace runs become one space, spaces become underscores, then anything other
            // than letters, digits and underscores is dropped. Example: "  ab  c@d " gives " ab
            // c@d ", then "_ab_c@d_", then "_ab_cd_".
            String correctedText  = text.replaceAll("\\s+", " ");
            correctedText = correctedText.replaceAll("\\s", "_");
            correctedText = correctedText.replaceAll("[^a-zA-Z0-9_]","");
            // The shown and searched text is capped at 14 characters.
            if(correctedText.length()>14){
                correctedText =  correctedText.substring(0, 14);
            }
            button.setText(correctedText);
            // An entry that cleans down to nothing sends no request, and the button stays blank.
            if(correctedText.length() == 0)
            {
                return;
            }
            // The email search sends the text as typed, not the cleaned form shown on the button;
            // the ID search sends the cleaned form. The loading state starts after the call is
            // made.
            if(isSearchByEmail){
                ServerApi.SocialServerApi.searchNeighbours("", text, notifier);
                BaseSocialNetwork.onRequestStart();
            }
            else{
                ServerApi.SocialServerApi.searchNeighbours(correctedText, "", notifier);
                BaseSocialNetwork.onRequestStart();

            }
        }

        @Override
        public void canceled () {
           // Cancelling the dialog blanks the button but sends nothing.
           button.setText("");
        }
    }
}
