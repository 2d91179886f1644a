/*
 * Connects the game's Google Play Games features to GooglePlayGameHelper. The constructor creates
 * the helper and registers this object as its listener. After that, the sign-in callbacks enable
 * or disable the achievements button on the settings popup. UI clicks start sign-in, sign-out or
 * the achievements screen. notify forwards achievement increments and unlocks only while the
 * player is signed in. The hosting activity must pass its activity results to onActivityResult so
 * the helper can finish its sign-in flows.
 */
package com.draviria.gms;

import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.Games;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.gms.IGoogleServiceListener;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.SettingsPopUp;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.skullislandexplorers.AndroidGame;

public class AndroidGoogleServiceManager implements IGoogleServiceListener, GooglePlayGameHelper.GameHelperListener {
	private GooglePlayGameHelper helper = null;
	private AndroidGame game = null;
	public static final String SIGN_SUCCESSFUL_KEY = "google_play_sign_in_successful";
	
	public AndroidGoogleServiceManager(AndroidGame game) {
		super();
		this.game = game;
		// 1 requests the games client
		this.helper = new GooglePlayGameHelper(game, 1);
		this.helper.setup(this);
	}

	@Override
	public void onSignInFailed() {
		// A dialog appears only when the helper reports a sign-in error; otherwise a failed
		// sign-in just updates the popup button.
		if(helper.hasSignInError()) {
			game.createDialog(UiText.GOOGLE_SIGN_IN_ERROR_TITLE.getText(), UiText.GOOGLE_SIGN_IN_ERROR_MESSAGE.getText());
		}
		// Returns early when no popup group exists, so findPopUp is never reached without one.
		if(PopupGroup.getInstance(false) == null)
			return;
		SettingsPopUp settingsPopUp = (SettingsPopUp)PopupGroup.getInstance().findPopUp(WidgetId.SETTINGS_POPUP);
		if(settingsPopUp != null)
			settingsPopUp.disableGoogleAchievementButton();
	}

	/**
	 * Request code for the achievements screen; no code here checks for it when results come back.
	 */
	static final int RC_UNUSED = 9003;
	
	@Override
	public void onSignInSucceeded() {
		if(PopupGroup.getInstance(false) == null)
			return;
		SettingsPopUp settingsPopUp = (SettingsPopUp) PopupGroup.getInstance().findPopUp(WidgetId.SETTINGS_POPUP);
		if (settingsPopUp != null)
			settingsPopUp.enableGoogleAchievementPopupButton();
	}
	
	/**
	 * Must be called from the hosting activity's onActivityResult; every request code is forwarded
	 * to the helper unfiltered.
	 */
	public void onActivityResult(int resultCode, int responseCode, Intent data){
		helper.onActivityResult(resultCode, responseCode, data);
	}

	@Override
	public void onSignOut() {
		
	}

	/**
	 * Only disables the settings button. The actual helper.signOut call happens on a
	 * GOOGLE_SIGN_OUT click.
	 */
	@Override
	public void signOut() {
		if(PopupGroup.getInstance(false) == null)
			return;
		SettingsPopUp settingsPopUp = (SettingsPopUp)PopupGroup.getInstance().findPopUp(WidgetId.SETTINGS_POPUP);
		if(settingsPopUp != null)
			settingsPopUp.disableGoogleAchievementButton();
	}

	@Override
	public void onClick(IWidgetId widgetId) {
		// widgetId must be a WidgetId, or the cast throws ClassCastException.
		switch((WidgetId)widgetId) {
		case GOOGLE_SIGN_IN: 
			if (isGooglePlayServicesAvailable())
				helper.beginUserInitiatedSignIn();
			break;
		case GOOGLE_SIGN_OUT: helper.signOut(); break;
		case GOOGLE_ACHIEVEMENTS:
			if(isSignedIn()) {
				Intent intent = Games.Achievements.getAchievementsIntent(helper.getApiClient());
				game.startActivityForResult(intent, RC_UNUSED);
			}
			break;
		default: break;
		}
	}

	/**
	 * SERVICE_MISSING shows the update dialog with true, and any other non-success status shows it
	 * with false. In both cases the method returns false, so sign-in is not started.
	 */
	private boolean isGooglePlayServicesAvailable() {
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(game);
		if(status == ConnectionResult.SUCCESS)
			return true;
		else if (status == ConnectionResult.SERVICE_MISSING)
			game.showGoogleServicesUpdateDialogPopup(true);
		else
			game.showGoogleServicesUpdateDialogPopup(false);
		return false;
	}
	
	@Override
	public void notify(Object target, Object actionType, String id, int delta) {
		// Only the ACHIEVEMENTS target is handled. While signed out, updates are dropped rather
		// than queued. INCREMENT uses delta as the step count, and UNLOCK ignores it.
		switch((Config.GoogleServiceTarget)target) {
		case ACHIEVEMENTS: {
			if(helper.isSignedIn()) {
				if(actionType == Config.GoogleServiceAction.INCREMENT)
					Games.Achievements.increment(helper.getApiClient(), id, delta);
				else if(actionType == Config.GoogleServiceAction.UNLOCK) 
					Games.Achievements.unlock(helper.getApiClient(), id);
			} return;
		}
		default: break;
		}
	}

	@Override
	public boolean isSignedIn() {
		return helper.isSignedIn();
	}

	public GooglePlayGameHelper getHelper() {
		return helper;
	}
}
