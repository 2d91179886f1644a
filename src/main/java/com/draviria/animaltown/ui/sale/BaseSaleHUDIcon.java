/*
 * Shows the HUD icon for the premium asset helper sale, counting down to that feature's end time.
 * A tap opens the last-chance popup when less than a day remains, or the general sale popup
 * otherwise. checkAndRemoveHudIcon removes the icon, and stashes any open sale popup, once no
 * asset is on sale.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class BaseSaleHUDIcon extends SaleHUDIcon {

    private long currentEpochTime = 0;

    public BaseSaleHUDIcon() {
        super(WidgetId.BASE_SALE_HUD_ICON, WidgetId.SALE_POPUP, UiAsset.ASSET_HUD, SaleSystem.FeatureClass.premium_asset_helper_sale.getEndTime());
        currentEpochTime = Utility.getCurrentEpochTimeOnServer();
    }

    @Override
    public void click(IWidgetId widgetId) {
        WidgetId id = (WidgetId) widgetId;
        long localUserTimeSeconds = Utility.getCurrentEpochTimeOnServer();
        switch (id) {
            case BASE_SALE_HUD_ICON:
                // 86400 seconds is one day; with an end time of 100000 and a server time of 20000,
                // 80000 seconds remain, so the last-chance popup opens.
                if (SaleSystem.FeatureClass.premium_asset_helper_sale.getEndTime() - localUserTimeSeconds < 86400) {
                    LastChanceSalePopUp.addLastChanceSalePopUp(false);
                }
                else {
                    GeneralSalePopUp.addGeneralSalePopUp(false);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void focus() { 
    }

    @Override
    public void unfocus() {
    }

    @Override
    public void act(float deltaTime) {
        super.act(deltaTime);
    }

    @Override
    public void notifyTimerUpdate() {
    }
    
    /**
     * Removal depends only on SaleSystem.isAnyAssetOnSale, not on this icon's own countdown.
     */
    public void checkAndRemoveHudIcon(){
        if(!SaleSystem.isAnyAssetOnSale()) {
            KiwiGame.uiStage.removeFromHudIcons(WidgetId.BASE_SALE_HUD_ICON);
            PopUp saleFeaturePopup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.SALE_POPUP);
            if (saleFeaturePopup != null) {
                saleFeaturePopup.stash(false);
            }
        }
    }
}
