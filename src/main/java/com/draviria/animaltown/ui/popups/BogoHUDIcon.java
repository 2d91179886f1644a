/*
 * Shows the buy-one-get-one sale as a HUD countdown icon whose end time is
 * GameParameter.bogoEndTime. A click records the current epoch time as the last sale-popup time
 * and looks up the configured sale category. A BogoPopup opens only when that category exists and
 * the sale is still valid; otherwise the inherited endTimer runs.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class BogoHUDIcon extends SaleHUDIcon {
    public BogoHUDIcon() {
        super(WidgetId.BOGO_HUD_ICON, WidgetId.BOGO_POPUP, UiAsset.BOGO_SALE_HUD_ICON, GameParameter.bogoEndTime);
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case BOGO_HUD_ICON:
                // The time is stored before the validity check, so it is written even when no
                // popup opens.
                IUserPrefs.PREVIOUS_BOGO_SALE_POPUP_TIME.setPrefsValue("", String.valueOf(Utility.getCurrentEpochTime()));
                AssetCategory aBogoAssetCategory = AssetHelper.getAssetCategory(GameParameter.bogocategory);
                // A missing category or an invalid sale both lead to endTimer, which this class
                // inherits from SaleHUDIcon.
                if ((aBogoAssetCategory != null) && (BogoPopup.isBogoSaleValid())) {
                    BogoPopup popup = new BogoPopup(aBogoAssetCategory, false);
                    PopupGroup.getInstance().addPopUp(popup);
                } else {
                    endTimer();
                }
                break;
            default:
                break;
        }
    }
}
