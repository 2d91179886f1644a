/*
 * Presents a location picker for a portal actor on a large background with a title and close
 * button. The constructor lays out the title, then the map with two clickable destination tiles
 * and a locked "coming soon" tile, then asks the device app to fetch an ad for the
 * location-transit placement. Tile taps go to the inner LocationContainer, which stashes the
 * popup. For Atlantis it also switches the portal's location once, by clearing the shared
 * portalActor field.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.PortalActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;

public class PortalPopup extends PopUp implements IClickListener{
	/**
	 * Public so other code can reach the Atlantis tile. It is a child of containerBg, so its x and
	 * y are relative to that background.
	 */
	public LocationContainer atlantisContainer;
	/**
	 * Cleared after the first Atlantis switch; the inner class reads and writes this field
	 * directly.
	 */
	private PortalActor portalActor;
	public PortalPopup(PortalActor portalActor) {
		super(UiAsset.BACKGROUND_LARGE, WidgetId.PORTAL_POPUP);
		this.portalActor = portalActor;
		initializeBackground();
		initializeContents();
		// An ad fetch is requested each time this popup is constructed.
		KiwiGame.deviceApp.fetchAd(AdPlacement.LOCATION_TRANSIT);
	}

	private void initializeContents() {
		Container containerBg = new Container();
		containerBg.setBackground(UiAsset.PORTAL_BG);
		// The negative top padding pulls the map up by scale(40).
		add(containerBg).padTop(AssetConfig.scale(-40));
		
		// The lost island tile is added to the popup itself, while the other tiles are children of
		// containerBg, so their coordinates use different origins.
		LocationContainer lostIslandContainer = new LocationContainer(UiAsset.PORTAL_LOSTISLAND, WidgetId.PORTAL_LOSTISLAND, this);
		lostIslandContainer.setX(AssetConfig.scale(-20));
		lostIslandContainer.setY(AssetConfig.scale(180));
		IntlLabel label1 = new IntlLabel(UiText.SHIPWRECKED_LOST_ISLAND.getText(), 
				KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_TIMER, false));
		label1.setAlignment(Align.center);
		// The top padding pushes the tile name down by scale(92) below the tile's top.
		lostIslandContainer.add(label1).padTop(AssetConfig.scale(92));
		addActor(lostIslandContainer);
		
		TextureAssetImage dashLineImage = new TextureAssetImage(UiAsset.PORTAL_DASHED_LINE);
		dashLineImage.setX(AssetConfig.scale(210));
		dashLineImage.setY(AssetConfig.scale(130));
		containerBg.addActor(dashLineImage);
		
		// The locked placeholder is a plain container with no widget id or click listener set
		// here.
		Container lostContainer = new Container();
		lostContainer.setBackground(UiAsset.PORTAL_LOCKED);
		lostContainer.setX(AssetConfig.scale(335));
		lostContainer.setY(AssetConfig.scale(60));
		IntlLabel lbl = new IntlLabel(UiText.COMING_SOON.getText(), 
				KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_TIMER, false));
		lbl.setAlignment(Align.center);
		lostContainer.add(lbl).padTop(AssetConfig.scale(70)).padLeft(AssetConfig.scale(20));
		containerBg.addActor(lostContainer);
		
		atlantisContainer = new LocationContainer(UiAsset.PORTAL_ATLANTIS, WidgetId.PORTAL_ATLANTIS, this);
		atlantisContainer.setX(AssetConfig.scale(500));
		atlantisContainer.setY(AssetConfig.scale(210));
		IntlLabel lable2 = new IntlLabel(UiText.ATLANTIS.getText(), 
				KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_TIMER, false));
		lable2.setAlignment(Align.center);
		atlantisContainer.add(lable2).padTop(AssetConfig.scale(92));
		containerBg.addActor(atlantisContainer);
	}
	
	private void initializeBackground() {
		initTitleAndCloseButton(UiText.LOCATION.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_40_CUSTOM_BROWN), UiAsset.CLOSE_BUTTON, true);
	}
	
	@Override
	protected void pushRequiredTextureAssets() {		
	}

	@Override
	public void click(IWidgetId widgetId) {
		// Only the close button is handled; any other id does nothing.
		switch((WidgetId)widgetId){
			case CLOSE_BUTTON:
				stash(true);
				break;
		}
	}
	
	private class LocationContainer extends Container implements IClickListener{
		PortalPopup portalPopup;
		LocationContainer(UiAsset bgAsset, WidgetId widgetId,PortalPopup portalPopup){
			super(bgAsset, widgetId);
			this.portalPopup = portalPopup;
			// The gesture listener together with setListener routes taps on the tile to this click
			// with the tile's own widget id; the tile is also made touchable.
			addListener(getListener());
			setListener(this);
			setTouchable(Touchable.enabled);
		}
		@Override
		public void click(IWidgetId widgetId) {
			switch((WidgetId) widgetId){
				// Close and lost island fall through to the same stash, so choosing the lost
				// island keeps the current location.
				case CLOSE_BUTTON: 
				case PORTAL_LOSTISLAND:
					portalPopup.stash(true);
					break;
				case PORTAL_ATLANTIS:
					// The popup is stashed before switching location. The actor reference is then
					// cleared, so a second Atlantis click does not switch twice.
					portalPopup.stash(true);
					if (portalActor != null) {
						portalActor.switchLocation();
						portalActor = null;
					}
					break;
			}
		}
		@Override
		public void focus() {
			
		}
		@Override
		public void unfocus() {
			
		}
	}
}
