/*
 * HUD icon for the progressive sale. The base class gets its widget ids, the treasure-chest art
 * and the sale's end time. A click opens the progressive sale popup, but only when that popup's
 * definition is found.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.ProgressiveSalePopUp;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class ProgressiveSaleHUDIcon extends SaleHUDIcon {


  public ProgressiveSaleHUDIcon() {
    // The end time is read once, when the icon is built.
    super(WidgetId.PROGRESSIVE_SALE_HUD_ICON, WidgetId.PROGRESSIVE_SALE_POPUP, UiAsset.SALE_TREASURE_CHEST, SaleSystem.FeatureClass.progressive_sale.getEndTime());
  }

  @Override
  public void click(IWidgetId widgetId) {
    WidgetId id = (WidgetId) widgetId;
    switch (id) {
      case PROGRESSIVE_SALE_HUD_ICON:
        // If the definition is missing, the click does nothing and no popup is built.
        PopupDefinition popupDefinition = AssetHelper.getInstance(PopupDefinition.class, ProgressiveSalePopUp.PROGRESSIVE_SALE_POPUP_ID);
        if (popupDefinition == null) {
          return;
        }
        ProgressiveSalePopUp popup = new ProgressiveSalePopUp();
        popup.setIsHudClicked(true);
        PopupGroup.getInstance().addPopUp(popup);
        break;
    }
  }


}
