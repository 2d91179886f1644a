package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.FBWrongAccountLoginPopUp;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.utility.Size;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.facebook.FacebookLoginHandler;

/**
 * Serves as the click listener for the items container, the rows and the close button, and as its
 * own social response listener; of those response callbacks, only the exception overload does any
 * work.
 */
public class SettingsPopUp extends SettingsBasicPopUp implements SocialNetworkEmptyResponseListener{
	
	/**
	 * Skin style key looked up in fillInItemMenuTable for the More Games, About, Help and QA
	 * Console buttons; it is public, static and not final.
	 */
	public static String SETTINGS_MAIN_BUTTON = "settings_main_button";
	/**
	 * Assigned only when a SettingsItem is built with the SETTINGS_GOOGLE_SIGN_IN name; while it
	 * is null, the enable and disable methods do nothing.
	 */
	Cell<TransformableButton> achivementCell = null;
	/**
	 * The text label inside the Google sign-in button, assigned in the same branch as
	 * achivementCell so the two are set together.
	 */
	Label googleSignTextLabel = null;
	/**
	 * The container inside the scroll pane; fillInItemMenuTable reads the same object back from
	 * the pane through a local variable of the same name.
	 */
	VerticalContainer itemsTable = null;
	
	public SettingsPopUp() {
		super(WidgetId.SETTINGS_POPUP);
		initTitleAndCloseButton(UiText.SETTINGS_TITLE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_52_WHITE), this, UiAsset.CLOSE_BUTTON, true);
		initializeContents();
	}

	/**
	 * Places the bottom and top edge images at fixed scaled offsets, (26, 18) and (30, 368), as
	 * direct actors of the popup rather than inside the layout table.
	 */
	private void addScrollEdge() {
		TextureAssetImage bottomEdge = new TextureAssetImage(UiAsset.FULLSCREEN_SCROLL_BOTTOM);
		bottomEdge.setX(AssetConfig.scale(26));
		bottomEdge.setY(AssetConfig.scale(18));
		addActor(bottomEdge);
		
		TextureAssetImage topEdge = new TextureAssetImage(UiAsset.FULLSCREEN_SCROLL_TOP);
		topEdge.setX(AssetConfig.scale(30));
		topEdge.setY(AssetConfig.scale(368));
		addActor(topEdge);
	}

	@Override
	protected void initializeContents() {
		// The popup listens to the container so that clicks on its plain buttons, such as More
		// Games and QA Console, reach the click switch below.
		itemsTable = new VerticalContainer();
		itemsTable.setListener(this);
		
		ScrollPane menuItemsPane =  new ScrollPane(itemsTable);
		// Rows are added before the pane is placed in the layout, so the pane already holds all of
		// its content when it is sized.
		fillInItemMenuTable(menuItemsPane);
		
		Cell c = add(menuItemsPane);
		// Height is the window background height minus 10 scaled units, width is the full
		// background width; the int casts drop any fractional part.
		c.prefHeight((int)windowBg.getHeight() - AssetConfig.scale(10)).prefWidth((int)windowBg.getWidth());
		c.padBottom(AssetConfig.scale(28)).padLeft(AssetConfig.scale(5)).padTop(AssetConfig.scale(28));
		// Starts the pane scrolled 20 scaled units down instead of at the very top.
		menuItemsPane.setScrollY(AssetConfig.scale(20));
	}
	
	private void fillInItemMenuTable(ScrollPane menuItemsPane) {
		VerticalContainer itemsTable = (VerticalContainer) menuItemsPane.getWidget();
		Label.LabelStyle style = skin.get(LabelStyleName.SETTINGS_MENU.getName(), Label.LabelStyle.class);
		
		// Each toggle row reads its initial on/off state from UserGameSettings once, at build
		// time; the trailing null text selects the ON/OFF button branch in SettingsItem.
		itemsTable.add(new SettingsItem(UiText.SETTINGS_MUSIC_LABEL.getText(), WidgetId.SETTINGS_MUSIC_BUTTON, this, UserGameSettings.getMusic(), null)).padBottom(AssetConfig.scale(Config.SETTINGS_ITEM_BOTTOM_PADDING));
		itemsTable.add(new SettingsItem(UiText.SETTINGS_SOUND_LABEL.getText(), WidgetId.SETTINGS_SOUND_BUTTON, this, UserGameSettings.getSound(), null)).padBottom(AssetConfig.scale(Config.SETTINGS_ITEM_BOTTOM_PADDING));

		// A plain heading label, not a SettingsItem, so it takes no clicks and only groups the
		// three notification rows below it.
		itemsTable.add(new Label(UiText.SETTINGS_NOTIFICATIONS_LABEL.getText(), style)).padRight(AssetConfig.scale(12));
		
		itemsTable.add(new SettingsItem(UiText.SETTINGS_SOCIAL_LABEL.getText(), WidgetId.SETTINGS_SOCIAL_BUTTON, this, UserGameSettings.getSocialNotifications(), null)).padBottom(AssetConfig.scale(Config.SETTINGS_ITEM_BOTTOM_PADDING));
		itemsTable.add(new SettingsItem(UiText.SETTINGS_HARVEST_LABEL.getText(), WidgetId.SETTINGS_HARVEST_BUTTON, this, UserGameSettings.getHarvestNotifications(), null)).padBottom(AssetConfig.scale(Config.SETTINGS_ITEM_BOTTOM_PADDING));
		// The last notification row uses a different bottom padding constant from the rows above
		// it.
		itemsTable.add(new SettingsItem(UiText.SETTINGS_REMINDERS_LABEL.getText(), WidgetId.SETTINGS_REMINDERS_BUTTON, this, UserGameSettings.getReminderNotifications(), null)).padBottom(AssetConfig.scale(Config.SETTINGS_ITEM_BOTTOM_PADDING1));
		
		// Each button below receives the result of cloneTextButtonStyle on this skin style, rather
		// than the shared style object itself.
		TextButton.TextButtonStyle mainButtonStyle = skin.get(SETTINGS_MAIN_BUTTON, TextButton.TextButtonStyle.class);
		Cell buttonCell;
		buttonCell = itemsTable.addTextButton(UiAsset.SETTINGS_BUTTON_MIDDLE, WidgetId.MORE_GAMES_BUTTON, UiText.SETTINGS_MORE_GAMES.getText(), UiUtility.cloneTextButtonStyle(mainButtonStyle), true);
		// The button's first inner cell gets 10 scaled units of bottom padding, which lifts its
		// content; the same step is repeated after each button below.
		buttonCell.padBottom(AssetConfig.scale(Config.SETTINGS_ITEM_BOTTOM_PADDING2));
		((TransformableButton)buttonCell.getWidget()).getButton().getCells().get(0).padBottom(AssetConfig.scale(10));
		
		buttonCell = itemsTable.addTextButton(UiAsset.SETTINGS_BUTTON_MIDDLE, WidgetId.ABOUT_KIWI_BUTTON, UiText.SETTINGS_ABOUT_KIWI.getText(), UiUtility.cloneTextButtonStyle(mainButtonStyle), true);
		buttonCell.padBottom(AssetConfig.scale(Config.SETTINGS_ITEM_BOTTOM_PADDING2));
		((TransformableButton)buttonCell.getWidget()).getButton().getCells().get(0).padBottom(AssetConfig.scale(10));
		
		buttonCell = itemsTable.addTextButton(UiAsset.SETTINGS_BUTTON_LARGE, WidgetId.SETTINGS_HELP_AND_SUPPORT_BUTTON, UiText.SETTINGS_HELP_AND_SUPPORT.getText() , UiUtility.cloneTextButtonStyle(mainButtonStyle), true);
		buttonCell.padBottom(AssetConfig.scale(Config.SETTINGS_ITEM_BOTTOM_PADDING2));
		((TransformableButton)buttonCell.getWidget()).getButton().getCells().get(0).padBottom(AssetConfig.scale(10));
		
		// The QA Console button exists only when the server config is not real production; its
		// caption is a fixed literal, and it passes false as the final argument where the other
		// buttons pass true.
		if (!ServerConfig.isRealEnvProduction()) {
			buttonCell = itemsTable.addTextButton(UiAsset.SETTINGS_BUTTON_MIDDLE, WidgetId.QA_CONSOLE_BUTTON, "QA Console", UiUtility.cloneTextButtonStyle(mainButtonStyle), false);
			buttonCell.padBottom(AssetConfig.scale(Config.SETTINGS_ITEM_BOTTOM_PADDING2));
			((TransformableButton)buttonCell.getWidget()).getButton().getCells().get(0).padBottom(AssetConfig.scale(10));
		}
		itemsTable.addLabel(UiText.RIGHTS_RESERVED.getText(), skin.getStyle(LabelStyleName.SETTINGS_COPYRIGHT.getName(), Label.LabelStyle.class), true);
		
	}

	/**
	 * Receives row WidgetIds forwarded by SettingsItem as well as direct button ids; toggle cases
	 * invert the stored flag, so with music true a click stores false.
	 */
	@Override
	public void click(IWidgetId widgetId) {
		WidgetId id = (WidgetId) widgetId;
		switch (id) {
		case SETTINGS_MUSIC_BUTTON:
			UserGameSettings.setMusic(!UserGameSettings.getMusic());
			break;
		 case SETTINGS_SOUND_BUTTON:
			UserGameSettings.setSound(!UserGameSettings.getSound());
			break;
		// Logout runs only when deviceApp exists and reports Android mode; otherwise the click
		// does nothing. Both the success and the exception callback hand
		// BaseSocialNetwork.onRequestFinish to KiwiGame.setRunnable, and the other two callbacks
		// are empty.
		case SETTINGS_SOCIAL_LOGOUT_BUTTON:
			if(KiwiGame.deviceApp != null){
					if(KiwiGame.deviceApp.getGameMode().equals(Config.GameMode.ANDROID)){
						SocialNetwork.logout(SocialNetworkName.FACEBOOK, new SocialNetworkEmptyResponseListener() {
							@Override
							public void onSuccess(Object result) {
								KiwiGame.setRunnable(new Runnable() {
								@Override
								public void run() {
									BaseSocialNetwork.onRequestFinish();
								}
							}, true);
							}

							@Override
							public void onError(Exception e) {
								KiwiGame.setRunnable(new Runnable() {
								@Override
								public void run() {
									BaseSocialNetwork.onRequestFinish();
								}
							}, true);
							}

							@Override
							public void onComplete() {
							}

							@Override
							public void onError(SocialErrors error) {
							}
						});
					}
			}
			break;
		// Reads the current Google sign-in state and sends the opposite action, so a signed-in
		// user gets GOOGLE_SIGN_OUT; nothing happens if no listener is set.
		case SETTINGS_GOOGLE_SIGN_IN:	
			if (KiwiGame.googleServiceListener != null) {
				if (KiwiGame.googleServiceListener.isSignedIn()) {
					KiwiGame.googleServiceListener.onClick(WidgetId.GOOGLE_SIGN_OUT);
				} else {
					KiwiGame.googleServiceListener.onClick(WidgetId.GOOGLE_SIGN_IN);
				}
			}
			break;
		case SETTINGS_LANGUAGE_BUTTON:
			PopupGroup.getInstance().addPopUp(new LanguageSettingsPopUp(WidgetId.LANGUAGE_SETTINGS_POPUP));
			break;
		case SETTINGS_HD_BUTTON:
			PopupGroup.getInstance().addPopUp(new HDConfirmationPopup(UiAsset.BACKGROUND_MEDIUM, WidgetId.HD_CONFIRMATION_POPUP));
			break;
		case SETTINGS_SOCIAL_BUTTON:
			UserGameSettings.setSocialNotifications(!UserGameSettings.getSocialNotifications());
			break;
		case SETTINGS_HARVEST_BUTTON:
			UserGameSettings.setHarvestNotifications(!UserGameSettings.getHarvestNotifications());
			break;
		case SETTINGS_REMINDERS_BUTTON:
			UserGameSettings.setReminderNotifications(!UserGameSettings.getReminderNotifications());
			break;
		// These three cases deactivate this popup before adding the new one, and the title is the
		// localized text uppercased, so "more games" plus "!" becomes "MORE GAMES!".
		case MORE_GAMES_BUTTON:
			deactivate();
			PopupGroup.getInstance().addPopUp(new SettingsMiscPopUp((UiText.SETTINGS_MORE_KIWI_GAMES.getText() + "!").toUpperCase(), WidgetId.MORE_GAMES_POPUP));
			break;
		case ABOUT_KIWI_BUTTON:
			deactivate();
			PopupGroup.getInstance().addPopUp(new SettingsMiscPopUp(UiText.SETTINGS_ABOUT_KIWI.getText().toUpperCase(), WidgetId.ABOUT_KIWI_POPUP));
			break;	
		case SETTINGS_HELP_AND_SUPPORT_BUTTON:
			deactivate();
			// The help popup is created with the help button's own WidgetId, not a separate popup
			// id.
			PopupGroup.getInstance().addPopUp(new SettingsMiscPopUp(UiText.SETTINGS_HELP_AND_SUPPORT.getText().toUpperCase(), WidgetId.SETTINGS_HELP_AND_SUPPORT_BUTTON));
			break;
		// The QA console is added first and this popup is then stashed with true, whereas the
		// close button stashes with false.
		case QA_CONSOLE_BUTTON:
			PopupGroup.getInstance().addPopUp(new QAConsole());
			stash(true);
			break;		
		case CLOSE_BUTTON:
			stash(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Adds the settings row and button textures to whatever the parent already requires, so they
	 * are declared before the popup draws its rows.
	 */
	@Override
	protected void pushRequiredTextureAssets() {
		super.pushRequiredTextureAssets();
		setRequiredAsset(UiAsset.SETTINGS_ROW.getAsset(), 
				UiAsset.SETTINGS_BUTTON_SMALL_D.getAsset(),
				UiAsset.SETTINGS_BUTTON_SMALL.getAsset(),
				UiAsset.SETTINGS_BUTTON_MIDDLE.getAsset(),
				UiAsset.SETTINGS_BUTTON_LARGE.getAsset());
	}
	
	/**
	 * One settings row: a label on the left and a button on the right whose kind is chosen from
	 * the row name and the text argument; it handles its inner buttons' ids and forwards its own
	 * row id upward.
	 */
	private class SettingsItem extends Container implements IClickListener{
		
		/**
		 * The listener that receives this row's WidgetId, looked up from the row name through
		 * WidgetId.getValue.
		 */
		IClickListener superListener;
		TextButton button;

		public SettingsItem(String label,WidgetId name, IClickListener listener, boolean isOn, String text){
			super(UiAsset.SETTINGS_ROW, name);
			
			setListener(this);
			this.superListener = listener;
			
			this.addLabel(label, KiwiGame.getSkin().getStyle(LabelStyleName.SETTINGS_ITEM.getName(), Label.LabelStyle.class), true).left().padLeft(Config.SETTINGS_ITEM_LEFT_PADDING).padBottom(AssetConfig.scale(5));
			// Sets a flag on the shared skin that is not reset in this constructor, so it stays
			// set after the row is built.
			KiwiGame.getSkin().useOrigFont = true;
			// A null text selects the Config.SETTINGS_BUTTON style; any other text selects
			// BOLD_24_CUSTOMBROWN.
			TextButton.TextButtonStyle buttonSyle = (text == null)? KiwiGame.getSkin().get(Config.SETTINGS_BUTTON, TextButton.TextButtonStyle.class):KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN);
			Cell c;
			// Branch order matters: the logout and Google names are tested before text == null, so
			// those rows get their own buttons even when built with null text.
			if(WidgetId.SETTINGS_SOCIAL_LOGOUT_BUTTON == name){
				TextButton.TextButtonStyle smallButtonStyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN);
				// The logout button uses the SETTINGS_GOOGLE_SIGN_IN inner id, so its click goes
				// through that case in click() and forwards SETTINGS_SOCIAL_LOGOUT_BUTTON, the row
				// name, to the popup.
				c = this.addTextButton(UiAsset.SETTINGS_BUTTON_SMALL, UiAsset.SETTINGS_BUTTON_SMALL_D, WidgetId.SETTINGS_GOOGLE_SIGN_IN, isOn ? UiText.DISCONNECT.getText() : UiText.CONNECT.getText(), smallButtonStyle, true).right().expand().padRight(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING).padTop(AssetConfig.scale(2));
			}else if(WidgetId.SETTINGS_GOOGLE_SIGN_IN == name){
				//Create two button one for login/logout and one for achivements
				TextButton.TextButtonStyle smallButtonStyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN);
				// The button's text depends on isOn: Sign Out when it is true, Sign In otherwise.
				c = this.addTextButton(UiAsset.SETTINGS_BUTTON_SMALL, UiAsset.SETTINGS_BUTTON_SMALL, WidgetId.SETTINGS_GOOGLE_SIGN_IN, isOn ? UiText.SIGN_OUT.getText() : UiText.SIGN_IN.getText(), smallButtonStyle, true).right().expand().padRight(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING).padTop(AssetConfig.scale(2));
				// Stored in the outer popup field, so if more than one Google row is built, the
				// last one decides what enable and disable act on.
				achivementCell = this.addButton(UiAsset.GOOGLE_GAMES_CONTROLLER, WidgetId.SETTINGS_GOOGLE_ACHIEVEMENT).right().padRight(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING).padTop(AssetConfig.scale(2));
				
				// The sign-in button's text label is kept so the enable and disable methods can
				// rewrite it later; its cell is then given 58 scaled units of left padding.
				googleSignTextLabel =  (Label)((TransformableButton)c.getWidget()).getButton().getCells().get(0).getWidget();
				((TransformableButton)c.getWidget()).getButton().getCells().get(0).padLeft(AssetConfig.scale(58));
				// Calls the outer popup method, which works here because achivementCell was
				// assigned just above; a signed-out row starts with its achievements button
				// hidden.
				if(!isOn)
					disableGoogleAchievementButton();
			}else if(text == null){
				// Standard toggle row: its inner id is SETTINGS_BUTTON, and its text is ON or OFF
				// according to isOn.
				c = this.addTextButton(UiAsset.SETTINGS_BUTTON_SMALL, UiAsset.SETTINGS_BUTTON_SMALL_D, WidgetId.SETTINGS_BUTTON, isOn ? UiText.ON.getText() : UiText.OFF.getText(), buttonSyle,true).right().expand().padRight(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING).padTop(AssetConfig.scale(2));
			}else if(name == WidgetId.SETTINGS_LANGUAGE_BUTTON){
                // For Japanese, Korean, Portuguese and French, the row shows an empty-text button
                // plus a separate image button pulled left by negative padding; other locales show
                // getLanguageText(text) and pass false as the final argument.
                if(IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode())){
                    c = this.addTextButton(UiAsset.SETTINGS_BUTTON_SMALL, UiAsset.SETTINGS_BUTTON_SMALL, WidgetId.SETTINGS_TEXT_BUTTON, "", buttonSyle, true).right().expand().padRight(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING).padTop(AssetConfig.scale(2));
					this.addTextButton(UiAsset.LANGUAGE_JAPANESE, WidgetId.SETTINGS_TEXT_BUTTON, "", buttonSyle).padLeft(-AssetConfig.scale(280)).padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(-120));
                }else if(IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.KOREAN.getLocaleCode())) {
                    c = this.addTextButton(UiAsset.SETTINGS_BUTTON_SMALL, UiAsset.SETTINGS_BUTTON_SMALL, WidgetId.SETTINGS_TEXT_BUTTON, "",buttonSyle, true).right().expand().padRight(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING).padTop(AssetConfig.scale(2));
					this.addTextButton(UiAsset.LANGUAGE_KOREAN, WidgetId.SETTINGS_TEXT_BUTTON, "", buttonSyle).padLeft(-AssetConfig.scale(280)).padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(-120));
				} else if(IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.PORTUGUESE.getLocaleCode())) {
					c = this.addTextButton(UiAsset.SETTINGS_BUTTON_SMALL, UiAsset.SETTINGS_BUTTON_SMALL, WidgetId.SETTINGS_TEXT_BUTTON, "",buttonSyle, true).right().expand().padRight(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING).padTop(AssetConfig.scale(2));
					Cell iconC = this.addTextButton(UiAsset.LANGUAGE_PORTUGUESE, WidgetId.SETTINGS_TEXT_BUTTON, "", buttonSyle).padLeft(-AssetConfig.scale(270)).padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(-120));
					TextButton btn = (TextButton)iconC.getWidget();
					// Shrinks the Portuguese icon to half its width and 70% of its height, for
					// example 100x40 becomes 50x28, and then sizes the cell to match so the layout
					// uses the reduced size.
					btn.setSize(btn.getWidth() * 0.5f, btn.getHeight() * 0.7f);
					iconC.width(btn.getWidth());
					iconC.height(btn.getHeight());
				} else if(IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.FRENCH.getLocaleCode())) {
					c = this.addTextButton(UiAsset.SETTINGS_BUTTON_SMALL, UiAsset.SETTINGS_BUTTON_SMALL, WidgetId.SETTINGS_TEXT_BUTTON, "",buttonSyle, true).right().expand().padRight(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING).padTop(AssetConfig.scale(2));
					this.addTextButton(new Size((int)AssetConfig.scale(128), (int)AssetConfig.scale(44)), UiAsset.LANGUAGE_FRENCH, WidgetId.SETTINGS_TEXT_BUTTON, "", buttonSyle).padLeft(-AssetConfig.scale(270)).padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(-120));
				} else if(IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.GERMAN.getLocaleCode())) {
					c = this.addTextButton(UiAsset.SETTINGS_BUTTON_SMALL, UiAsset.SETTINGS_BUTTON_SMALL, WidgetId.SETTINGS_TEXT_BUTTON, IntlFontGenerator.IntlLanguages.getLanguageText(text), buttonSyle, false).right().expand().padRight(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING).padTop(AssetConfig.scale(2));
				} else if(IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode())) {
					c = this.addTextButton(UiAsset.SETTINGS_BUTTON_SMALL, UiAsset.SETTINGS_BUTTON_SMALL, WidgetId.SETTINGS_TEXT_BUTTON, IntlFontGenerator.IntlLanguages.getLanguageText(text), buttonSyle, false).right().expand().padRight(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING).padTop(AssetConfig.scale(2));
				} else if(IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.SPANISH.getLocaleCode())) {
					c = this.addTextButton(UiAsset.SETTINGS_BUTTON_SMALL, UiAsset.SETTINGS_BUTTON_SMALL, WidgetId.SETTINGS_TEXT_BUTTON, IntlFontGenerator.IntlLanguages.getLanguageText(text), buttonSyle, false).right().expand().padRight(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING).padTop(AssetConfig.scale(2));
				} else {
					c = this.addTextButton(UiAsset.SETTINGS_BUTTON_SMALL, UiAsset.SETTINGS_BUTTON_SMALL, WidgetId.SETTINGS_TEXT_BUTTON, IntlFontGenerator.IntlLanguages.getLanguageText(text), buttonSyle, false).right().expand().padRight(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING).padTop(AssetConfig.scale(2));
				}

			}
			else{
				// Fallback for any other row that has text: the text is shown as given, using the
				// SETTINGS_TEXT_BUTTON inner id.
				c = this.addTextButton(UiAsset.SETTINGS_BUTTON_SMALL, UiAsset.SETTINGS_BUTTON_SMALL, WidgetId.SETTINGS_TEXT_BUTTON, text, buttonSyle, true).right().expand().padRight(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING).padTop(AssetConfig.scale(2));
			}
			// Every branch above assigns c, so this always picks up the row's main text button,
			// never the achievements or flag button.
			button = (TextButton)((TransformableButton)c.getWidget()).getButton();
			button.getCells().get(0).padBottom(AssetConfig.scale(8)).padRight(AssetConfig.scale(10));
			// A checked button means off: isOn true leaves it unchecked, matching the text choice
			// in toggleOnOffButton.
			button.setChecked(!isOn);
			
			// A logout row built in the off state cannot be touched, so a click cannot start a
			// logout.
			if(WidgetId.SETTINGS_SOCIAL_LOGOUT_BUTTON == name && !isOn){
					button.setTouchable(Touchable.disabled);
				}
			}
		
		

		@Override
		public void click(IWidgetId id) {
			// Maps the ids of the row's own inner buttons: most cases update the text and then
			// forward the row name, while the achievements button talks to the Google listener
			// directly.
			switch((WidgetId) id){
			case SETTINGS_GOOGLE_SIGN_IN:
				superListener.click(WidgetId.getValue(getName()));
				break;
			// Runs toggleTextButton before forwarding, so any text or touch change is already
			// applied when the popup handles the click.
			case SETTINGS_SOCIAL_NET_VALUE:
				toggleTextButton();
				superListener.click(WidgetId.getValue(getName()));
				break;
			case SETTINGS_BUTTON:
				toggleOnOffButton(UiText.ON.getText(), UiText.OFF.getText());
				superListener.click(WidgetId.getValue(getName()));
				break;
			case SETTINGS_TEXT_BUTTON:
				superListener.click(WidgetId.getValue(getName()));
				break;
			// Not forwarded to the popup; it opens achievements only when a Google service
			// listener exists.
			case SETTINGS_GOOGLE_ACHIEVEMENT:
				if (KiwiGame.googleServiceListener != null) {
					KiwiGame.googleServiceListener.onClick(WidgetId.GOOGLE_ACHIEVEMENTS);
				}
				break;
			default:
				break;
			}
		}

		/**
		 * Acts only when the button is checked: it sets the connect label and blocks further
		 * touches. An unchecked button is left unchanged.
		 */
		private void toggleTextButton(){
			if(button.isChecked()){
				button.setText(UiText.SETTINGS_CONNECT_LABEL.getText());
				button.setTouchable(Touchable.disabled);
			}
		}
		
		/**
		 * Unchecked gets the first string (ON) and checked gets the second (OFF), matching how the
		 * constructor maps isOn to the checked state.
		 */
		private void toggleOnOffButton(String checked, String unChecked){
			if(!button.isChecked()){
				button.setText(checked);
			}else{
				button.setText(unChecked);
			}
		}
		

		/**
		 * Focus changes need no visual response for a settings row.
		 */
		@Override
		public void focus() {	
		}

		@Override
		public void unfocus() {
		}
	}

	/**
	 * A DifferentUserException logs out the network named in the exception, passing no listener,
	 * and then schedules request completion along with the wrong-account popup; any other
	 * exception only schedules request completion.
	 */
	@Override
	public void onError(Exception e) {
		if (e instanceof FacebookLoginHandler.DifferentUserException ) {
			String social = ((FacebookLoginHandler.DifferentUserException) e).networkSource.getName();
			SocialNetwork.logout(SocialNetworkName.get(social), null);
			KiwiGame.setRunnable(new Runnable() {
				@Override
				public void run() {
					BaseSocialNetwork.onRequestFinish();
					FBWrongAccountLoginPopUp.getPopup();
				}
			}, true);
		} else {
			KiwiGame.setRunnable(new Runnable() {
				@Override
				public void run() {
					BaseSocialNetwork.onRequestFinish();
				}
			}, true);
		}
	}

	/**
	 * A success response needs no handling on this popup.
	 */
	@Override
	public void onSuccess(Object result) {
	}

	@Override
	public void onError(SocialErrors error) {
	}

	@Override
	public void onComplete() {
	}

	/**
	 * Un-ignoring the cell brings the achievements button back into the layout, and invalidating
	 * the hierarchy makes the layout recompute; the label then reads Sign Out. googleSignTextLabel
	 * is set in the same branch as achivementCell, so the single null check covers both.
	 */
	public void enableGoogleAchievementPopupButton() {
		if (achivementCell != null) {
			achivementCell.ignore(false);
			achivementCell.getWidget().setVisible(true);
			achivementCell.getLayout().invalidateHierarchy();
			this.googleSignTextLabel.setText(UiText.SIGN_OUT.getText());
			
		}
	}
	
	/**
	 * The reverse of the enable method: the cell is ignored by the layout, the button is hidden,
	 * and the label reads Sign In.
	 */
	public void disableGoogleAchievementButton() {
		if (achivementCell != null) {
			achivementCell.ignore(true);
			achivementCell.getWidget().setVisible(false);
			achivementCell.getLayout().invalidateHierarchy();
			this.googleSignTextLabel.setText(UiText.SIGN_IN.getText());
			
		}
	}
}
