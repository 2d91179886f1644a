/*
 * Builds a HUD icon that tracks one sale plan bundle and reopens the matching pop-up while the
 * bundle is live. Construction marks the plan ACTIVE. When the timer ends or the plan is seen as
 * PURCHASED, the plan becomes EXPIRED and BundleSalePopup.checkandActivate runs. A click then
 * branches on the plan's current sale status.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class BundleSaleHUDIcon extends SaleHUDIcon {

    private Plan planBundle;
    /**
     * Both times are passed on unchanged to every pop-up this icon opens.
     */
    private long currentEpochTime;
    private long endEpochTime;

    public BundleSaleHUDIcon(Plan planBundle,long currentEpochTime, long endEpochTime) {
        super(WidgetId.BUNDLE_SALE_HUD_ICON, WidgetId.BUNDLE_SALE_POPUP, UiAsset.SALE_TREASURE_CHEST, endEpochTime);
        this.planBundle = planBundle;
        this.currentEpochTime = currentEpochTime;
        planBundle.setSaleStatus(Plan.SaleStatus.ACTIVE);
        this.endEpochTime = endEpochTime;
    }

    @Override
    public void endTimer() {
        super.endTimer();
        // This overwrites a PURCHASED status, so the check in act triggers only once per purchase.
        planBundle.setSaleStatus(Plan.SaleStatus.EXPIRED);
        BundleSalePopup.checkandActivate();

    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId)widgetId){
            case BUNDLE_SALE_HUD_ICON:
                // Expired starter packs get a last-chance pop-up. Any other expired plan, and any
                // purchased plan, removes the icon instead.
                switch (planBundle.getSaleStatus()){
                    case ACTIVE:
                        BundleSalePopup plant = new BundleSalePopup(planBundle, currentEpochTime, endEpochTime);
                        plant.setIsHudClicked(true);
                        PopupGroup.getInstance().addPopUp(plant);
                        break;
                    case EXPIRED:
                        if(planBundle.name.startsWith("starter_pack")){
                            PopupGroup.getInstance().addPopUp(new LastChanceBundleSalePopup(planBundle, currentEpochTime, endEpochTime));
                        }else{
                            KiwiGame.uiStage.removeFromHudIcons(WidgetId.BUNDLE_SALE_HUD_ICON);
                        }

                        break;
                    case PURCHASED:
                        KiwiGame.uiStage.removeFromHudIcons(WidgetId.BUNDLE_SALE_HUD_ICON);
                        break;
                }
                break;
        }
    }

    public Plan getPlan(){
        return planBundle;
    }

    /**
     * Checked every frame, which ends the sale as soon as the plan is marked purchased elsewhere.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        if(Plan.SaleStatus.PURCHASED.equals(planBundle.getSaleStatus())){
            endTimer();
        }
    }
}
