/*
 * HUD icon for the silver seed sale, built with that sale's end time; a click opens the silver
 * seed sale popup.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.SilverSeedSalePopup;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class SilverSeedSaleHUDIcon extends SaleHUDIcon {

    public SilverSeedSaleHUDIcon()
    {
      super(WidgetId.SILVER_SEED_SALE_HUD_ICON, WidgetId.SILVER_SEED_INTRO_POPUP, UiAsset.SILVER_SEED_HUD_ICON,SaleSystem.FeatureClass.silver_seed.getEndTime());
    }

  @Override
  public void endTimer()
  {
      // When the sale ends, the market's featured category is refilled, with its name taken as the
      // lower-cased enum name. Only then does the base class handle the end of the timer.
      KiwiGame.uiStage.market.rePopulateCategory(StringUtils.toLowerCase(Config.AssetCategoryName.FEATUREDS.name()));
      super.endTimer();
  }

  @Override
  public void click(IWidgetId widgetId)
  {
    WidgetId id = (WidgetId)widgetId;
    switch (id)
    {
      // Any other widget id does nothing.
      case SILVER_SEED_SALE_HUD_ICON:
        PopupGroup.getInstance().addPopUp(new SilverSeedSalePopup());
        break;
    }

  }
}
