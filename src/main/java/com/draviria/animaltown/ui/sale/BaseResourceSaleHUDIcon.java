/*
 * Shows the resource-sale HUD icon, whose countdown runs to GameParameter.resourceSaleEndTime.
 * Tapping the icon opens the resource sale popup through ResourceSalePopUp.addResourceSalePopUp.
 * When the countdown ends, the icon removes itself from the HUD and also stashes the resource sale
 * popup if it is open, so neither stays visible after the sale.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class BaseResourceSaleHUDIcon extends SaleHUDIcon {

    private long currentEpochTime = 0;

    public BaseResourceSaleHUDIcon() {
        super(WidgetId.BASE_RESOURCE_SALE_HUD_ICON, WidgetId.RESOURCE_SALE_POPUP, UiAsset.SALE_TREASURE_CHEST, GameParameter.resourceSaleEndTime);
        currentEpochTime = Utility.getCurrentEpochTimeOnServer();
    }

    @Override
    public void click(IWidgetId widgetId) {
        WidgetId id = (WidgetId) widgetId;
        switch (id) {
            case BASE_RESOURCE_SALE_HUD_ICON:
                // Each tap asks for the popup again; unlike the periodic check in
                // BaseResourceSalePopUp, it has no cooldown.
                ResourceSalePopUp.addResourceSalePopUp();
                break;

            default:
                break;
        }
    }

    @Override
    public void act(float deltaTime) {
        super.act(deltaTime);
    }

    @Override
    public void endTimer() {
        KiwiGame.uiStage.removeFromHudIcons(WidgetId.BASE_RESOURCE_SALE_HUD_ICON);
        // findPopUp may return null when the popup is not currently held by the popup group, hence
        // the check before stashing.
        PopUp resourceSalePopup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.RESOURCE_SALE_POPUP);
        if (resourceSalePopup != null) {
            resourceSalePopup.stash(false);
        }
    }

    @Override
    public void notifyTimerUpdate() {
    }

    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {
    }
}
