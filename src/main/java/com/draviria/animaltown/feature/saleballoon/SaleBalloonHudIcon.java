/*
 * Shows a countdown icon on the HUD until a sale balloon discount ends, passing the end time to
 * the SaleHUDIcon base. Tapping the icon opens the discounted shop tab or the bundle popup through
 * SaleBalloonController. When the timer ends, it refreshes the shop and lets the base class
 * finish. It then clears the resource's shop plans, or stashes an open BundleSalePopup showing the
 * same plan.
 */
package com.draviria.animaltown.feature.saleballoon;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.BundleSalePopup;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class SaleBalloonHudIcon extends SaleHUDIcon {

	private long endEpochTime;
	public SaleBalloonHudIcon(long endEpochTime) {
		super(WidgetId.SALE_BALLOON_HUD_ICON , WidgetId.SALE_BALLOON_WHEEL_POPUP, UiAsset.SALE_BALLOON_HUD_ICON, endEpochTime);
		
		this.endEpochTime = endEpochTime;
	}

    @Override
    public void click(final IWidgetId widgetId) {
        // Only this icon's own id reacts; other ids are ignored.
        switch ((WidgetId) widgetId) {

            case SALE_BALLOON_HUD_ICON:
                SaleBalloonController.openShopOrBundlePopup(SaleBalloonBIEventManager.hudIconName);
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
	public void notifyTimerUpdate() {

	}


	@Override
	public void act(float delta) {
		super.act(delta);

	}

    /**
     * The shop tab is refreshed before the base class ends the timer. For a bundle sale, the popup
     * is stashed only if it is open and shows the active plan's id.
     */
    @Override
    public void endTimer() {

        SaleBalloonController.refreshShopForActiveSale();
        super.endTimer();
        DbResource.Resource activeDiscountResource = SaleBalloonController.getActiveDiscountResource();
        if(activeDiscountResource !=null) {
            WidgetId widgetId = ActiveModeHud.getResourceButton(activeDiscountResource);
            KiwiGame.uiStage.market.clearResourcePlans(widgetId);
        } else {
            Plan activePlan = SaleBalloonController.getActiveBundlePlan();
            BundleSalePopup popup = (BundleSalePopup) PopupGroup.getInstance().findPopUp(WidgetId.BUNDLE_SALE_POPUP);
            if (popup != null && activePlan != null && popup.getPlan().id == activePlan.id) {
                popup.stash(false);
            }
        }
    }

}
