/*
 * Shows a popup where the player picks a social ID and has the server check it. Tapping the input
 * button opens the platform text dialog prefilled with the button's text. The nested listener
 * cleans the typed text, writes it back to that button, and enables or disables confirm. Confirm
 * checks the length, sends the name to the server with this popup as the notifier, and blocks
 * confirm until onGameServerResponse runs. A valid reply opens the profile picture popup with the
 * constructor's notifier; an invalid one shows retry text. The static isRetry and triedKiwiId are
 * read during layout, so they must be set before construction.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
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
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.data.InappropriateNames;
import com.draviria.social.data.SocialUser;
import com.draviria.workers.CustomRunnable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialRegisterPopup extends PopUp implements GameServerNotifier{

	VerticalContainer mainContainer;
	Container loginAndAnnouncer;
	Container loginContainer ;
    private Label loginLabel;
    private GameServerNotifier notifier;
    Cell<TransformableButton> confirmCell;
    Cell<TransformableButton> registerCell;
    /**
     * Shared by every instance and read only in initializeLayout; it is cleared on close and on a
     * valid reply.
     */
    public static boolean isRetry; 
	/**
	 * enteredId is set when the dialog opens, to the button text at that moment, not to what the
	 * player then types; triedKiwiId prefills the input button only when isRetry is set.
	 */
	public static String enteredId = "", triedKiwiId = "";
	
	public SocialRegisterPopup(GameServerNotifier notifier) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.KIWI_REGISTER_POPUP);
		// Layout is built before the notifier is stored; the layout code never reads it.
		initializeLayout();
		this.notifier = notifier;
        // Routes this popup's own button clicks, such as close, into click below.
        this.setListener(this);
	}
	
	public void initializeLayout() {
		/* title */
		Cell titleCell = initTitleAndCloseButton(UiText.REGISTER_USER_POPUP_TITLE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE), UiAsset.CLOSE_BUTTON_SMALL, true).padTop(AssetConfig.scale(-20));
		titleCell.expand(false, false);
		
		((Container)titleCell.getWidget()).getCells().get(1).padRight(-20f);		
		mainContainer = new VerticalContainer();
		loginAndAnnouncer = new Container();
		loginContainer = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
		loginContainer.size(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL.getWidth(), UiAsset.BACKGROUND_WINDOW_BROWN_SMALL.getHeight());
		
		String enteredtext = "";
		
		if(isRetry){
			enteredtext = triedKiwiId;
		
		}

		// The input button doubles as the text field: its label is the name that the confirm case
		// reads and sends.
		registerCell = loginContainer.addTextButton(UiAsset.SEARCH_TEXT_BUTTON, UiAsset.SEARCH_TEXT_BUTTON,   WidgetId.SOCIAL_KIWI_REGISTER_INPUT_BUTTON,
				enteredtext, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), false).padTop(AssetConfig.scale(40)).padLeft(AssetConfig.scale(30));
		if(isRetry)
			loginLabel = new Label(UiText.SOCIAL_REGISTER_RETRY_INSTRUCTION.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
		else
			loginLabel = new Label(UiText.SOCIAL_REGISTER_INSTRUCTION.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
		
		loginContainer.add(loginLabel).padTop(AssetConfig.scale(10)).padLeft(AssetConfig.scale(40));
		loginAndAnnouncer.addImage(UiAsset.SOCIAL_ANNOUNCER).padRight(AssetConfig.scale(30));
		loginAndAnnouncer.add(loginContainer);
		mainContainer.add(loginAndAnnouncer).expand();
				
		// Both containers report to this popup so that their buttons reach click.
		mainContainer.setListener(this);	
		loginContainer.setListener(this);
		// Kept so that confirm can be made untouchable while the server check runs and touchable
		// again after an invalid reply.
		confirmCell = mainContainer.addTextButton(UiAsset.BUTTON_MID, WidgetId.SOCIAL_REGISTER_CONFIRM_BUTTON,
				UiText.CONFIRM.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true).expand().padTop(AssetConfig.scale(15));
		this.add(mainContainer);
	}
	
	@Override
	public void click(IWidgetId widgetId) {		
		switch((WidgetId) widgetId){		
			case SOCIAL_KIWI_REGISTER_INPUT_BUTTON:
			// The listener gets the input button to write cleaned text into and the main container
			// to toggle confirm in.
			RegisterTextInputListener l = new RegisterTextInputListener((TextButton)registerCell.getWidget().getButton(), mainContainer, loginContainer);
				String text = "";
				if(((TextButton)registerCell.getWidget().getButton()).getText().length() > 0)
					text = ((TextButton)registerCell.getWidget().getButton()).getText().toString();
			    // The entered text comes back later through the listener's input method, not as a
			    // return value here.
			    Gdx.input.getTextInput(l, "Enter Your Garden City ID", text);
			    enteredId = text;
				break;
				
			case SOCIAL_REGISTER_CONFIRM_BUTTON:
				// Runs before the length checks, so it also happens when the name is rejected.
				BaseSocialNetwork.onRequestCancel();
				String registerName = ((TextButton)registerCell.getWidget().getButton()).getText().toString();
				// Bounds are 6 to 14 characters inclusive, matching the listener: "abc12" (5)
				// shows the minimum-length popup, while "abcdef" (6) goes on to the server.
				if(registerName.length() < 6){
					PopupGroup.getInstance().addPopUp(new InappropriateNamePopup(UiText.REGISTER_KIWIID_MIN_LENGTH, loginContainer));
					break;
				}
				if(registerName.length() > 14){
					PopupGroup.getInstance().addPopUp(new InappropriateNamePopup(UiText.REGISTER_KIWIID_MAX_LENGTH, loginContainer));
					break;
				}
				
				BaseSocialNetwork.onRequestStart();
				// Passing this popup makes the reply arrive in onGameServerResponse; disabling
				// confirm stops repeat requests for the same name.
				ServerApi.SocialServerApi.validateKiwiId(registerName, this);
				((TextButton)confirmCell.getWidget().getButton()).setTouchable(Touchable.disabled);
				break;
				
			// Closing resets the static retry state, shows the register button again and makes the
			// invite widget's tabs tappable if that popup is open.
			case CLOSE_BUTTON:
				isRetry = false;
				enteredId = "";
				Actor socialBtn = KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_REGISTER_BUTTON);
				if(socialBtn != null)
					socialBtn.setVisible(true);
				SocialInviteFriendsWidget inviteFriends = (SocialInviteFriendsWidget)PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET);
				if(inviteFriends != null)
					inviteFriends.setTabsTouchable(Touchable.enabled);
				BaseSocialNetwork.onRequestCancel();
				break;
		}
		// Runs for every id, so the superclass also sees the close button.
		super.click(widgetId);
	}

    @Override
    protected void pushRequiredTextureAssets() {
         
    }
    
	/**
	 * Receives the text dialog's result and decides whether confirm may be pressed.
	 */
	public static class RegisterTextInputListener implements Input.TextInputListener {
		
		
		private TextButton button;
		private Container confirmButtonContainer;
		private Container loginContainer;
		
		public RegisterTextInputListener (TextButton button, Container container, Container container2) {			
			this.button = button;
			this.confirmButtonContainer= container;
			this.loginContainer = container2;
		}
		
    	@Override
    	public void input (String text) {
    		// Quotes are dropped, whitespace runs become one underscore, then anything but
    		// letters, digits and underscore is removed. For example, "My "Cool" Town!" becomes
    		// "My_Cool_Town" (12 characters).
    		String reg = text.replaceAll("\"", "");
    		reg = reg.replaceAll("\\s+", "_");
    		reg = reg.replaceAll("[^a-zA-Z0-9_]",  "");
    		
    		// Text over 14 characters is cut to its first 14 and shown, but confirm stays disabled
    		// until the player enters it again.
    		if(reg.length() > 14) {
    			PopupGroup.getInstance().addPopUp(new InappropriateNamePopup(UiText.REGISTER_KIWIID_MAX_LENGTH, loginContainer));
    			String regId = reg.substring(0,14);
    			button.setText(regId);
    			confirmButtonContainer.disableButton(WidgetId.SOCIAL_REGISTER_CONFIRM_BUTTON);
    		}
    		else if(reg.length() < 6) {
    			PopupGroup.getInstance().addPopUp(new InappropriateNamePopup(UiText.REGISTER_KIWIID_MIN_LENGTH, loginContainer));
    			button.setText(reg);
    			confirmButtonContainer.disableButton(WidgetId.SOCIAL_REGISTER_CONFIRM_BUTTON);
    		}
    		else {
    			// A rejected name leaves the button's previous text in place and disables confirm.
    			if(InappropriateNames.isInappropriate(reg)) {
    				PopupGroup.getInstance().addPopUp(new InappropriateNamePopup(UiText.INAPPROPRIATE_NAME_DESCRIPTION, loginContainer));
    				confirmButtonContainer.disableButton(WidgetId.SOCIAL_REGISTER_CONFIRM_BUTTON);
    			}
    			else {
    				button.setText(reg);
    				confirmButtonContainer.enableButton(WidgetId.SOCIAL_REGISTER_CONFIRM_BUTTON);
    			}
    		}	
    	}


		/**
		 * Cancelling leaves both the button text and the confirm state as they were.
		 */
		@Override
		public void canceled() {
		
		}

    }


	@Override
	public void onGameServerResponse(GameResponse gameResponse) {
			
		// The reply's itemId holds a JSON object with string fields "id" and "valid". If parsing
		// fails, nothing below runs and confirm stays untouchable.
		try {
			String response = gameResponse.itemId;
			JSONObject registrationResp = new JSONObject(response);
			
			final String registerId = registrationResp.getString("id");
			String validRes = registrationResp.getString("valid");
			
			// This runnable is handed over before the validity check, so onRequestFinish is set up
			// for both valid and invalid replies.
			CustomRunnable.setRunnable(new Runnable() {
				
				@Override
				public void run() {
					BaseSocialNetwork.onRequestFinish();
				}
			});
			// The comparison ignores case, so "TRUE" also counts as valid.
			if(validRes.compareToIgnoreCase("true") == 0){
				
				// The current user's ID is parsed as a long and paired with the ID the server
				// returned.
				final SocialUser user = new SocialUser(Long.parseLong(User.getUserId()), "kiwi", null, registerId);
				List inputs = new ArrayList<PopUp>();
				// The popup travels in the inputs list so that the runnable can reach it as
				// intputObjList.get(0) and deactivate it after opening the next popup.
				inputs.add(this);
				CustomRunnable.setRunnable(new CustomRunnable(inputs) {
					
					@Override
					public void run() {
						 
						PopupGroup.getInstance().addPopUp(new SocialProfilePicPopup(user, notifier));
						((PopUp)intputObjList.get(0)).deactivate();
					}
				});
				isRetry = false;
				
			} else {
				// On an invalid name, the label switches to the retry instruction and confirm
				// becomes tappable again.
				loginLabel.setText(UiText.SOCIAL_REGISTER_RETRY_INSTRUCTION.getText());
				((TextButton)confirmCell.getWidget().getButton()).setTouchable(Touchable.enabled);
			}
			
		} catch (JSONException e) {
		}
	}

	@Override
	public void onGameServerRequestFailure() {
		
	} 
	
	@Override
	public String updateUserAssetIdInUrl( String url){
		// Returns the URL unchanged.
		return url;
	}
	
	
	
	/**
	 * Returns the instruction label's current text, which changes to the retry text after an
	 * invalid reply.
	 */
	public String getLoginText(){
		return loginLabel.getText().toString();
	}
	
}
