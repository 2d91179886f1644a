/*
 * A HUD icon for a timed sale: the sale image is centred on the quest-icon background under a
 * countdown label, and the icon listens for its own clicks. When the countdown ends, the icon
 * removes itself from the HUD icons, stashes the linked popup if one is found and clears the sale
 * timers for its concrete class. Subclasses can show a loading spinner while assets download. They
 * can also override actPerSecond and actPerFiveSecond, which act fires on the first frame and
 * again after each reset.
 */
package com.draviria.animaltown.ui.common;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.LoaderSpriteAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;

public abstract class SaleHUDIcon extends Container implements IClickListener, TimerListener {
	TextureAssetImage loadingAsset;
	private boolean assetsDownloaded = false;
	/**
	 * These are seconds accumulated toward the five-second and one-second hooks. A value of zero
	 * means the hook fires on the next frame.
	 */
	protected float lastActCalledTimestamp = 0;
	protected float actPerSecondTimestamp = 0;
	/**
	 * This is the id of the popup that endTimer looks up and stashes.
	 */
	private WidgetId popupWidgetId;
	
	/**
	 * Sets only the background asset; no image, timer label or click listener is added.
	 */
	public SaleHUDIcon(UiAsset requiredAsset, WidgetId widgetId) {
		super(requiredAsset, widgetId);
	}
	
	public SaleHUDIcon(WidgetId widgetId, WidgetId popupWidgetId ,UiAsset requiredAsset, long endTime) {
		super(UiAsset.QUEST_ICON_BG, widgetId);
		this.popupWidgetId = popupWidgetId;
		TextureAssetImage image = new TextureAssetImage(requiredAsset);
		image.setName(widgetId.getName());
		initializeView(widgetId, image, endTime);
	}
	
	public SaleHUDIcon(WidgetId widgetId, WidgetId popupWidgetId, TextureAssetImage image, long endTime) {
		super(UiAsset.QUEST_ICON_BG, widgetId);
		this.popupWidgetId = popupWidgetId;
		initializeView(widgetId, image, endTime);
	}
	
	protected void initializeView(WidgetId widgetId, TextureAssetImage image, long endTime) {
		this.widgetId = widgetId;
		TextureAssetImage timerImage = new TextureAssetImage(UiAsset.SALE_TIMER);
		
		// Centres the image inside the background: a 100-wide background and a 60-wide image give
		// an x of 20.
		image.setY((UiAsset.QUEST_ICON_BG.getHeight() - image.getHeight()) / 2);
		image.setX((UiAsset.QUEST_ICON_BG.getWidth() - image.getWidth()) / 2);
		
		addActor(image);
		
		timerImage.setX(AssetConfig.scale(-5));
		timerImage.setY(AssetConfig.scale(-14));
		
		addActor(timerImage);
		
		// The icon's required asset becomes the sale image's asset, not the background's.
		this.setRequiredAsset(image.getAsset());
		
		// The label counts down to endTime and reports to this icon, so endTimer runs when it
		// finishes.
		TimerLabel timerLabel = new TimerLabel(endTime, "", true, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE), this);
		timerLabel.setX(AssetConfig.scale(5));
		timerLabel.setY(AssetConfig.scale(-4));
		addActor(timerLabel);
		
		// The same listener is set on both the container and the image, so taps on either one
		// reach this icon.
		setListener(this);
		this.addListener(getListener());
		image.addListener(getListener());
		image.markForDelayedDraw(true);
	}
	
	/**
	 * Creates the spinner once and returns the same one on later calls. It is drawn half-size and
	 * faded over the icon.
	 */
	protected TextureAssetImage enableAssetsLazyDownloadingSpinner() {
		if (loadingAsset == null) {
			loadingAsset = new TextureAssetImage(LoaderSpriteAsset.getLoadingSpinnerAsset());
			loadingAsset.setX(AssetConfig.scale(9));
			loadingAsset.setY(AssetConfig.scale(9));
			loadingAsset.fade(0.4f);
			loadingAsset.setScaleX(0.5f);
			loadingAsset.setScaleY(0.5f);
			this.addActor(loadingAsset);
		}
		return loadingAsset;
	}
	
	protected void setAssetsDownloadedFlag(boolean flag) {
		assetsDownloaded = flag;
		if(!flag)
			enableAssetsLazyDownloadingSpinner();
	}
	
	protected boolean assetsDownloaded() {
		return assetsDownloaded;
	}
	
	protected void onAssetsDownload() {
		this.assetsDownloaded = true;
		hideAssetsDownloadingSpinner(true);
	}
	
	protected void hideAssetsDownloadingSpinner(boolean hide) {
		if(hide) 
			loadingAsset.setVisible(!hide);
		else
			loadingAsset.setVisible(hide);
	}

	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}

	@Override
	public void notifyTimerUpdate() {
	}

	@Override
	public void endTimer() {
		
		KiwiGame.uiStage.removeFromHudIcons(WidgetId.getValue(widgetId.getName()));
		PopUp popUp = (PopUp)PopupGroup.getInstance().findPopUp(popupWidgetId);
		if(popUp != null) {
			popUp.stash(false);
		}
		// Passes the concrete subclass, not SaleHUDIcon, when clearing the sale's timers.
		SaleSystem.clearSaleSystemTimers(getClass());
	}
	
	@Override
	public WidgetId getWidgetId() {
		return WidgetId.getValue(widgetId.getName());
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		checkAndCallActPerSec(delta);
		checkAndCallActPerFiveSec(delta);
	}
	
	protected void checkAndCallActPerFiveSec(float delta) {
		// Fires on the first frame and again on the frame after each reset. With 0.5 s frames, it
		// fires at frame 1, the counter reaches 5.0 at frame 10 and resets, and it fires again at
		// frame 11.
		if (lastActCalledTimestamp == 0) {
			actPerFiveSecond();
		}
		lastActCalledTimestamp += delta;
		if (lastActCalledTimestamp >= 5 ) {
			lastActCalledTimestamp = 0;
		}
	}
	
	protected void checkAndCallActPerSec(float delta) {
		if (actPerSecondTimestamp == 0) {
			actPerSecond();
		}
		actPerSecondTimestamp += delta;
		if (actPerSecondTimestamp >= 1) {
			actPerSecondTimestamp = 0;
		}
	}
	
	protected void actPerFiveSecond() {};
	protected void actPerSecond() {};

}
