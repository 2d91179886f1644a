/*
 * HUD icon for the lost cargo sale, counting down to the lost cargo feature's end time and opening
 * the lost cargo sale popup when tapped.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.actors.LostCargoActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.LostCargoSalePopUp;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class LostCargoSaleHudIcon extends SaleHUDIcon {
	public LostCargoSaleHudIcon() {
		super(WidgetId.LOST_CARGO_HUD_ICON, WidgetId.LOST_CARGO_INTRO_POPUP, UiAsset.LOST_CARGO_HUD_ICON, SaleSystem.FeatureClass.lost_cargo.getEndTime());
		initializeLostCargoActor();
	}

	private void initializeLostCargoActor() {
		// LostCargoActor.generate runs only when the lost cargo asset category exists; otherwise
		// the icon is built with no cargo generated.
		if (AssetHelper.getAssetCategory(Config.AssetCategoryName.LOSTCARGOS.getName()) != null) {
			LostCargoActor.generate();
		}
	}
	
	@Override
	public void click(IWidgetId widgetId) {
		WidgetId id = (WidgetId) widgetId;
		switch (id) {
		case LOST_CARGO_HUD_ICON:
			// Each tap constructs a new LostCargoSalePopUp and adds it to the popup group.
			PopupGroup.getInstance().addPopUp(new LostCargoSalePopUp());
			break;
		default:
			break;
		}
	}
}
