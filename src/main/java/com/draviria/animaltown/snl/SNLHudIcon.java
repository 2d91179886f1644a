/*
 * HUD icon for the snakes-and-ladders popup, whose timer ends at the snl_popup sale feature's end
 * time. A click either opens a fresh popup or re-adds the one parked in SNLPopup.instance and
 * clears that reference, the same way SNLBackButtonHandler does. When the timer ends, the featured
 * market category is rebuilt before the base class finishes.
 */
package com.draviria.animaltown.snl;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class SNLHudIcon extends SaleHUDIcon {

    public SNLHudIcon() {
        super(WidgetId.SNL_HUD_ICON, WidgetId.SNL_POPUP, UiAsset.SNL_HUD, SaleSystem.FeatureClass.snl_popup.getEndTime());
    }

    public static void showSNLPopup() {
    }
@Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case SNL_HUD_ICON:
                if(SNLPopup.instance == null){
                    SNLPopup.showSNLPopup();
                }
                else
                {
                    PopupGroup.getInstance().addPopUp(SNLPopup.instance);
                    SNLPopup.instance = null;
                }                break;
            default:
                break;
        }
    }

    @Override
    public void endTimer() {
        KiwiGame.uiStage.market.rePopulateCategory(StringUtils.toLowerCase(Config.AssetCategoryName.FEATUREDS.name()));
        super.endTimer();
    }
}
