/*
 * Asks the player to confirm switching HD support, showing a description, an image, and Cancel and
 * Exit buttons. The Exit button flips the stored HD setting, starts the game's exit thread and
 * sets a static flag. A later call to disposeOnFinish uses that flag to reset the popup group, the
 * border tile and the loaded assets, once per change. Cancel and close dismiss this popup and open
 * a fresh settings popup in place of any existing one.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.GameTiledAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.ActivityStatus;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.GameAssetManager;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;

public class HDConfirmationPopup extends PopUp {
	/**
	 * Static so it outlives this popup instance; only the restart click sets it and only
	 * disposeOnFinish clears it.
	 */
	private static boolean hdPrefChanged = false;
	private String localeCode = null;
	
	public HDConfirmationPopup(UiAsset uiAsset, WidgetId widgetId) {
		super(uiAsset, widgetId);
		// The title's vertical position is the popup height minus a scaled 63.
		initTitleAndCloseButton(UiText.RESTART_GAME.getText(), (int)(this.getHeight() - AssetConfig.scale(63)),(int) this.getWidth(), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.SPEEDUP_POPUP_TITLE, false);
		initializeContent();
	}
	
	public void initializeContent(){
		VerticalContainer layoutTable = new VerticalContainer(437, 233);
		VerticalContainer backgroundTable = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
		backgroundTable.setX(AssetConfig.scale(193));
		backgroundTable.setY(AssetConfig.scale(80));
		addActor(backgroundTable);
		
		Label contentTxt = new Label(UiText.RESTART_GAME_DESC2.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
		contentTxt.setAlignment(Align.center, Align.center);
		contentTxt.setWrap(true);
		backgroundTable.add(contentTxt);
		
		TextureAssetImage crocodile = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
		crocodile.setX(AssetConfig.scale(4));
		crocodile.setY(AssetConfig.scale(84));
		addActor(crocodile);
		
		addTextButton(UiAsset.BUTTON_MID, WidgetId.CANCEL_BUTTON, UiText.CANCEL.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true)
			.bottom().padLeft(AssetConfig.scale(-180)).padBottom(AssetConfig.scale(-54));
		
		addTextButton(UiAsset.BUTTON_MID, WidgetId.RESTART_BUTTON, UiText.EXIT.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true)
			.bottom().padLeft(AssetConfig.scale(275)).padBottom(AssetConfig.scale(21));
	}	

	@Override
	protected void pushRequiredTextureAssets() {}
	
	@Override
	public void click(IWidgetId widgetId) {
		switch((WidgetId)widgetId){
			case RESTART_BUTTON:
				// The setting is inverted, so true becomes false and false becomes true, before
				// the exit thread starts.
				UserGameSettings.setHDSupport(!UserGameSettings.getHDSupport());
				KiwiGame.startExitThread();
				// Marks that teardown is needed; without it disposeOnFinish does nothing.
				hdPrefChanged = true;
				break;
			
			case CLOSE_BUTTON:
				//fall through
			case CANCEL_BUTTON:
				stash(true);
				// The settings popup may not be open, hence the null check; an existing one is
				// stashed before a new SettingsPopUp is added.
				PopUp settingsPopUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.SETTINGS_POPUP);
				if(settingsPopUp!=null){
					settingsPopUp.stash();
				}
				PopupGroup.getInstance().addPopUp(new SettingsPopUp());
				break;
		default:
				break;
		}
	}
	
	public String getLocaleCode() {
		return localeCode;
	}

	public void setLocaleCode(String localeCode) {
		this.localeCode = localeCode;
	}

	public static void disposeOnFinish() {
		if(hdPrefChanged) {
			// The flag is cleared first, so a repeated call performs no second teardown.
			hdPrefChanged = false;
			PopupGroup.disposeOnFinish(false);
			GameTiledAsset.BASE_BORDER_TILE = null;
			GameAssetManager.clearAllAssets();
			ActivityStatus.clearAssets();
		}
	}
}
