/*
 * Builds the HUD icon for the golden seed sale, which opens GoldenSeedSalePopup when clicked. Its
 * countdown uses the golden_seed end time, and when it expires the market's featured category is
 * rebuilt.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GoldenSeedSalePopup;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class GoldenSeedSaleHUDIcon extends SaleHUDIcon {

	public GoldenSeedSaleHUDIcon()
	{
		super(WidgetId.GOLDEN_SEED_SALE_HUD_ICON, WidgetId.GOLDEN_SEED_INTRO_POPUP, UiAsset.GOLDEN_SEED_HUD_ICON, SaleSystem.FeatureClass.golden_seed.getEndTime());
	}
	
	@Override
	public void click(IWidgetId widgetId) 
	{
		switch ((WidgetId)widgetId) {
			case GOLDEN_SEED_SALE_HUD_ICON :
				PopupGroup.getInstance().addPopUp(new GoldenSeedSalePopup());
				break;
		}
	}

	@Override
	public void endTimer() 
	{
		super.endTimer();
		// Runs after the base timer handling, so the featured tab is repopulated after the sale
		// has ended.
		KiwiGame.uiStage.market.rePopulateCategory(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name()));
	}

}
