/*
 * HUD icon for the helper sale that opens a new HelperSalePopup when it is clicked.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class HelperSaleHUDIcon extends SaleHUDIcon {
    public HelperSaleHUDIcon() {
        // The image path is built from the configured helper id, and a fixed second texture is
        // passed to the image alongside it; the sale end time comes from HelperSalePopup.
        super(WidgetId.HELPER_SALE_HUD_ICON, WidgetId.HELPER_SALE_POPUP, new TextureAssetImage(TextureAsset.get("ui/sale/le_helper_sale/le_" + GameParameter.GameParam.LE_HELPER_SALE_HELPER_ID.getValue() +"_saleHUD.png", false), TextureAsset.get("ui/sale/le_helper_sale/le_zombie_porcupine_saleHUD.png", false), true), HelperSalePopup.getHelperSaleEndTime());
    }

    @Override
    public void click(IWidgetId id) {
        switch((WidgetId)id) {
            case HELPER_SALE_HUD_ICON:
                PopupGroup.getInstance().addPopUp(new HelperSalePopup());
                break;
        }
    }
}
