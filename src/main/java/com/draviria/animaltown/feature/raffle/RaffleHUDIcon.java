/*
 * HUD icon for the raffle mini game, built on the shared sale icon with the raffle feature end
 * time. A tap opens the raffle popup, or a downloading popup while raffle assets are still
 * missing. A five-second poll notices when the download finishes.
 */
package com.draviria.animaltown.feature.raffle;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.AssetsDownloadingPopup;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class RaffleHUDIcon extends SaleHUDIcon{

	public RaffleHUDIcon() {
		super(WidgetId.RAFFLE_HUD_ICON, WidgetId.MG_RAFFLE_MAIN_POPUP, UiAsset.RAFFLE_HUD_ICON, SaleSystem.FeatureClass.raffle_mini_game.getEndTime());
		setAssetsDownloadedFlag(RaffleAssetsDownloader.assetsDownloaded());
	}


	@Override
	public void click(IWidgetId clickedWidgetId) {
		WidgetId widgetId = (WidgetId) clickedWidgetId;
		switch (widgetId) {
			case RAFFLE_HUD_ICON:
				if(assetsDownloaded()) {
					// While a past round's saved percentages are pending, the tap reruns the
					// settlement check in RaffleModel instead of opening the popup, and its
					// boolean result is not used.
					if(RaffleModel.showOldRaffleReward){
						RaffleModel.isOldRaffleActive();
					}else{
						RafflePopup.showRafflePopup("icon", true);
					}
				} else {
					PopupGroup.getInstance().addPopUp(new AssetsDownloadingPopup("hud"));
				}
					
				
	
				break;
		}
	}
	
	@Override
	protected void actPerFiveSecond() {
		super.actPerFiveSecond();
		
		if(!assetsDownloaded() && RaffleAssetsDownloader.assetsDownloaded()) {
			onAssetsDownload();
		}
	}
}
