/*
 * Shows a small popup asking for a Google +1, logging BI events with the player's XP level when it
 * is shown and when it is accepted. Clicking the +1 image logs its own event and then runs the YES
 * path. That path stashes the popup, logs acceptance, stores the "kiwigplus" preference and asks
 * the intent sender to rate the app. showGooglePlusAppPopUp decides by preferences and level
 * whether to fetch the popup through get.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.events.EventManager;

public class GooglePlusAppPopup extends GenericSmallPopUp {

	public GooglePlusAppPopup() {
		super(WidgetId.GOOGLE_PLUS_APP_POPUP, UiText.RATE_APP_POPUP_TITLE.getText() , UiAsset.GOOGLE_PLUS_1_ANNOUNCER, "OK");
		initializeContent();
		EventManager.logGooglePlus1Event(User.getLevel(DbResource.Resource.XP), Config.GooglePlus_BI_Events.SHOWN.getName());		
	}
	
	@Override
	public void initializeContent() {

		// The description is positioned absolutely inside the announcement container rather than
		// in a table cell.
		Label desc = new Label(UiText.GOOGLE_PLUS1_POPUP_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
		desc.setAlignment(Align.center, Align.center);
		desc.setWrap(true);
		desc.setX(AssetConfig.scale(26));
		desc.setY(AssetConfig.scale(60));
		announcement.addActor(desc);
		// Makes this popup the listener of the announcement so the +1 image button's clicks reach
		// click.
		announcement.setListener(GooglePlusAppPopup.this);
		// The button has empty text, so only its +1 image shows.
		announcement.addTextButton(UiAsset.GOOGLE_PLUS_1_IMAGE, WidgetId.SOCIAL_GOOGLE_PLUS1_BUTTON, "", buttonStyle , true).expandX().bottom().padTop(AssetConfig.scale(145));
		character.setX(AssetConfig.scale(-5));
		character.setY(AssetConfig.scale(-40));
	}
	
	@Override
	public void click(IWidgetId id) {
		switch ((WidgetId) id) {
		case SOCIAL_GOOGLE_PLUS1_BUTTON:
			// No break: an image click logs GOOGLE_PLUS_IMAGE_CLICKED and then everything the
			// YES_BUTTON case does.
			EventManager.logGooglePlus1Event(User.getLevel(DbResource.Resource.XP), Config.GooglePlus_BI_Events.GOOGLE_PLUS_IMAGE_CLICKED.getName());
		case YES_BUTTON:
			stash(false);
			EventManager.logGooglePlus1Event(User.getLevel(DbResource.Resource.XP), Config.GooglePlus_BI_Events.OKAY_AND_PLUS_ONE.getName());
			// Once set, showGooglePlusAppPopUp no longer shows the popup.
			User.setPreference("kiwigplus", true);
			KiwiGame.intentSender.rateApp();
			break;
		case CLOSE_BUTTON:
			stash(false);
			break;
		default:
		}
	}

	public static void showGooglePlusAppPopUp(int level) {
		// Requires that the player has not yet accepted and that the "kiwi_rated_app_007"
		// preference is true.
		if(!User.getBooleanPreference("kiwigplus") && User.getBooleanPreference("kiwi_rated_app_007")){
		int startLevel = AssetHelper.getGooglePlusPopupStartLevel();
		int recurringLevel = AssetHelper.getGooglePlusPopupRecurringLevel();
		// Example: start 10 and recurring 5 show the popup at levels 10, 15, 20, but not at 12 or
		// 8; a recurring level of zero makes the modulo throw ArithmeticException.
		if(level >= startLevel && (level-startLevel)%recurringLevel==0) get();
		}
	}
	
	/**
	 * Delegates to the inherited get with this class and its widget id.
	 */
	public static GooglePlusAppPopup get() {
		return get(GooglePlusAppPopup.class, WidgetId.GOOGLE_PLUS_APP_POPUP);
	}
}
