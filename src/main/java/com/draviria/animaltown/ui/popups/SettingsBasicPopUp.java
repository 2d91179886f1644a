/*
 * Base for settings popups: a fullscreen background with a settings window image added at
 * construction. Contents, close button, click handling and focus hooks are empty here, so a
 * subclass supplies them.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;

public class SettingsBasicPopUp extends PopUp implements IClickListener {
	
	/**
	 * Protected, so subclasses can read and position against the window image.
	 */
	protected Image windowBg;

	public SettingsBasicPopUp(WidgetId widgetId) {
		super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);
		addWindowBackGround();
		
	}
	
	protected void initializeContents() {
		
	}

	protected void initializeCloseButton() {
	}

	private void addWindowBackGround() {
		windowBg = new TextureAssetImage(UiAsset.SETTINGS_WINDOW_BG);
		// Centers the window image horizontally, then shifts it right by a scaled 2. Its Y comes
		// from Config.SETTINGS_WINDOW_BG_Y.
		windowBg.setX((getWidth() - windowBg.getWidth())/2 +(AssetConfig.scale(2)));
		windowBg.setY(AssetConfig.scale(Config.SETTINGS_WINDOW_BG_Y));
		addActor(windowBg);
	}

	@Override
	public void click(IWidgetId widgetId) {
		
	}

	@Override
	protected void pushRequiredTextureAssets() {
		
	}

	@Override
	public void focus() {}

	@Override
	public void unfocus() {}
}
