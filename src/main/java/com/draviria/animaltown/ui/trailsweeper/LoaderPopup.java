/*
 * Shows a centred grey loading spinner until the static TrailSweeper.isMapDataReceived flag is
 * set. Each frame, act checks the flag; once it is true, the popup stashes itself and pushes a
 * TSMapSelectionPopUp onto the PopupGroup. Any click on the popup stashes it.
 */
package com.draviria.animaltown.ui.trailsweeper;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.LoaderSpriteAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * Shows a loading spinner until the trail sweeper map data has been received,
 * then opens the map selection popup.
 */
public class LoaderPopup extends PopUp {
	
	public LoaderPopup() {
		super(WidgetId.TRAIL_SWEEPER_LOADER_POPUP);
		// The background is 10 scaled units smaller than the UI viewport in each dimension.
		setBackground(Config.UI_VIEWPORT_WIDTH - (int)AssetConfig.scale(10), Config.UI_VIEWPORT_HEIGHT - (int)AssetConfig.scale(10));
		initializeLayout();
		// Registering this popup as its own listener routes touch events to click.
		setListener(this);
		addListener(getListener());
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
	}
	
	public void initializeLayout(){
		
		// No spinner is created when the map data is already in; act then replaces the popup on
		// its first frame.
		if(!TrailSweeper.isMapDataReceived){
			// On later calls the existing spinner is shown again instead of adding a second one.
			if(loaderImage == null){
				loaderImage = new TextureAssetImage(LoaderSpriteAsset.getLoadingSpinnerAsset(Color.GRAY));
				loaderImage.setTouchable(Touchable.disabled);
				// Centres a 128 by 64 scaled area within the popup's current size.
				loaderImage.setX((getWidth() - AssetConfig.scale(128)) / 2);
				loaderImage.setY((getHeight() - AssetConfig.scale(64)) / 2);
				addActor(loaderImage);
			}else{
				loaderImage.setVisible(true);
			}
		}
	}
	
	@Override
	public void click(IWidgetId widgetId) {
		// Every widget id, including the popup's own, leads to stash.
		WidgetId id = (WidgetId) widgetId;
		switch (id) {
		case TRAIL_SWEEPER_LOADER_POPUP:
			stash();
			break;
		default:
			stash();
			break;
		}
	}
	
	@Override
	public void act(float delta){
		super.act(delta);
		// This is polled every frame, so the map selection popup opens on the first frame after
		// the flag turns true.
		if(TrailSweeper.isMapDataReceived){
				stash();
				PopupGroup.getInstance().addPopUp(new TSMapSelectionPopUp("cart_asset"));
		}
	}
}
