/*
 * Full-viewport popup with a gray loading spinner that also receives a social network's request
 * cycle events. onRequestStart schedules the popup to be added to the PopupGroup, and
 * onRequestFinish schedules its deactivation. Neither acts directly: each passes the popup to a
 * CustomRunnable through its input list. Touch is disabled and the listener removed, so the popup
 * only shows progress and never reacts to input.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.LoaderSpriteAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.workers.CustomRunnable;

import java.util.ArrayList;
import java.util.List;

/**
 * Loading spinner popup shown while a social network request cycle is in progress.
 */
public class SocialNetworkRequestWaitingPopup extends PopUp implements BaseSocialNetwork.RequestCycleHandler {

	public SocialNetworkRequestWaitingPopup() {
		super(Config.VIEWPORT_DEFAULT_WIDTH-1, Config.VIEWPORT_DEFAULT_HEIGHT-1, WidgetId.SOCIAL_NETWORK_WAITING_POPUP);
		// With touch disabled and the listener removed, taps on the overlay do nothing.
		this.setTouchable(Touchable.disabled);
		this.removeListener();
		initializeLayout();
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
	}

	public void initializeLayout() {
		TextureAssetImage spinner = new TextureAssetImage(LoaderSpriteAsset.getLoadingSpinnerAsset(Color.GRAY));
		addActor(spinner);
		// Centres a 128 by 64 scaled area; for an 800-wide popup with scale(128) equal to 128, x
		// is 336.
		spinner.setX((getWidth() - AssetConfig.scale(128))/2);
		spinner.setY((getHeight() - AssetConfig.scale(64))/2);
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

	@Override
	public void onRequestStart() {
		// The popup goes in as the runnable's first input, and run reads it back from index 0.
		List<Object> inputObjList = new ArrayList<Object>();
		inputObjList.add(this);
		KiwiGame.setRunnable(new CustomRunnable(inputObjList) {
			@Override
			public void run() {
				PopupGroup.getInstance().addPopUp((PopUp)inputObjList.get(0));
			}
		});
	}
	@Override
	public void onRequestFinish() {
		List<Object> inputObjList = new ArrayList<Object>();
		inputObjList.add(this);
		// Deactivation is scheduled through CustomRunnable.setRunnable, not KiwiGame.setRunnable
		// as in onRequestStart.
		CustomRunnable.setRunnable(new CustomRunnable(inputObjList) {
			@Override
			public void run() {
				((PopUp)inputObjList.get(0)).deactivate();
			}
		});
	}
}
