/*
 * Shows the HUD icon for a timed sale feature. Clicking the icon opens the full-screen
 * flick-and-win popup. When the feature's end time passes, the icon is removed from the HUD and
 * any open copy of that popup is stashed.
 */
package com.draviria.animaltown.feature.flickNwin;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class FlickNWinHUDIcon extends SaleHUDIcon {

	public FlickNWinHUDIcon() {
		// The end time is read from the feature class once, when the icon is built.
		super(WidgetId.FLICK_N_WIN_HUD_ICON,WidgetId.MG_FLICK_N_WIN_POPUP,UiAsset.FLICK_N_WIN_HUD_ICON,SaleSystem.FeatureClass.flick_n_win_mini_game.getEndTime());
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
	public void click(final IWidgetId source) {
		// Only the icon's own id opens the popup; any other source id falls through and is
		// ignored.
		switch ((WidgetId) source) {
		case FLICK_N_WIN_HUD_ICON:
			PopupGroup.getInstance().addPopUp(new FlickNWinPopUp(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.MG_FLICK_N_WIN_POPUP, "flick_n_win_mini_game", "hud_icon"));
			break;
		default:
			break;
		}
	}
	
	@Override
	public void endTimer() {
		KiwiGame.uiStage.removeFromHudIcons(WidgetId.FLICK_N_WIN_HUD_ICON);
		PopUp popup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.MG_FLICK_N_WIN_POPUP);
		// The popup may not be open when the timer ends, so a missing one is skipped.
		if(popup!=null){
			popup.stash(true);
		}
	}
	
	@Override
	public void act(final float delta) {
		super.act(delta);
	}
}
