/*
 * One popup class serves both the Google sign-in prompt and the sign-out prompt. The static flag
 * isSignInPopup is set by the static show methods just before construction. The constructor reads
 * it to decide whether the Google icon button carries GOOGLE_SIGN_IN or GOOGLE_SIGN_OUT. A click
 * forwards that id to KiwiGame.googleServiceListener when one is set, then stashes the popup.
 * checkAndShowGoogleSignInPopup caps the automatic sign-in prompts with a stored counter.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

public class GoogleSignInSignOutPopup extends PopUp implements IClickListener {

	/**
	 * Read only by the constructor, so it must be set before new; direct construction uses
	 * whatever the last show call left.
	 */
	private static boolean isSignInPopup = false;

	public GoogleSignInSignOutPopup(String title, String desc) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.GOOGLE_SIGN_IN_POPUP);
		initTitleAndCloseButton(title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_28_CUSTOM_BROWN), UiAsset.CLOSE_BUTTON_SMALL, true).padTop(AssetConfig.scale(10));
		Container infoContainer = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
		add(infoContainer).padBottom(AssetConfig.scale(70));
		IntlLabel descLabel = new IntlLabel(desc, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE), true);
		descLabel.setAlignment(Align.center);
		descLabel.setWrap(true);
		infoContainer.add(descLabel).width(AssetConfig.scale(310)).padLeft(AssetConfig.scale(80)).padTop(AssetConfig.scale(30));
		infoContainer.row();
		Container buttonContainer = null;
		if(isSignInPopup){
			buttonContainer = new Container(UiAsset.CHALLENGES_GOOGLE_ICON, WidgetId.GOOGLE_SIGN_IN);
		} else{
			buttonContainer = new Container(UiAsset.CHALLENGES_GOOGLE_ICON, WidgetId.GOOGLE_SIGN_OUT);
		}
		// Sends the icon button's click, with its sign-in or sign-out id, to click below.
		buttonContainer.setListener(this);
		infoContainer.add(buttonContainer).padTop(AssetConfig.scale(20)).padLeft(AssetConfig.scale(80));
	}

	public static void showGoogleSignInPopUp() {
		isSignInPopup = true;
		PopupGroup.getInstance().addPopUp(
				new GoogleSignInSignOutPopup(UiText.GOOGLE_SIGN_IN_TITLE.getText(), UiText.GOOGLE_SIGN_IN_TEXT.getText()));
	}
	
	public static void showGoogleSignOutPopUp() {
		isSignInPopup = false;
		PopupGroup.getInstance().addPopUp(
				new GoogleSignInSignOutPopup(UiText.GOOGLE_SIGN_OUT_TITLE.getText(), UiText.GOOGLE_SIGN_OUT_TEXT.getText()));
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
			case GOOGLE_SIGN_IN:
				if (KiwiGame.googleServiceListener != null) {
					KiwiGame.googleServiceListener.onClick((WidgetId) widgetId);
				}
				break;
			case GOOGLE_SIGN_OUT:
				if (KiwiGame.googleServiceListener != null) {
					KiwiGame.googleServiceListener.onClick((WidgetId) widgetId);
				}
				break;
		}
		// Runs for every id that reaches this handler, so the popup closes even when no Google
		// listener is set.
		stash();
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	public static void checkAndShowGoogleSignInPopup() {
		// Never prompts while visiting a neighbor village, and in that case the counter is left
		// unchanged.
		if(KiwiGame.isNeighborVillage) return;
		int prevCount = UserGameSettings.getGoogleSignInPopupShownCount();
		prevCount++;
		// Example: a stored count of 2 becomes 3, which is saved and shown; a stored 3 becomes 4,
		// and nothing is saved or shown, so at most three automatic prompts appear.
		if (prevCount <= 3) {
			UserGameSettings.setGoogleSignInPopupShownCount(prevCount);
			showGoogleSignInPopUp();
		}
	}
}
