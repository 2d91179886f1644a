/*
 * A HUD icon for the asset axe sale that hands the sale's end time to SaleHUDIcon. On a click it
 * checks that at least one sale asset is available up to the player's XP level plus the market
 * visibility margin; if so it opens the sale popup from its stored definition, and otherwise it
 * removes itself from the HUD icons.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class AssetAxeSaleHUDIcon extends SaleHUDIcon
{
    public AssetAxeSaleHUDIcon()
    {
        super( WidgetId.ASSET_AXE_SALE_HUD_ICON, WidgetId.ASSET_AXE_SALE_POPUP, UiAsset.ASSET_AXE_SALE_ICON, SaleSystem.FeatureClass.asset_axe_sale.getEndTime() );
    }
    
    public boolean isAssetAxeSaleValid()
    {
        // The range runs from 0 up to the XP level plus Config.MARKET_ASSET_VISIBILITY_LEVEL, so
        // with a margin of 3 a level 10 player is checked against assets up to level 13.
        int totalSaleAssetCount = AssetAxeSalePopup.fetchAvailableAssets( 0, User.currentLevelMap.get( DbResource.Resource.XP ).level + Config.MARKET_ASSET_VISIBILITY_LEVEL ).size();
        return totalSaleAssetCount > 0;
    }
    
    @Override
    public void click( IWidgetId source )
    {
        if ( isAssetAxeSaleValid() )
        {
            PopupDefinition popupDefinition = AssetHelper.getInstance( PopupDefinition.class, AssetAxeSalePopup.ASSET_AXE_SALE_POPUP_ID );
            // A missing definition makes the click do nothing, and the icon stays in place.
            if ( popupDefinition != null )   
            {
                PopupGroup
                        .getInstance()
                        .addPopUp(
                                new AssetAxeSalePopup( popupDefinition ) );
            }
        }
        else
        {
            KiwiGame.uiStage.removeFromHudIcons( WidgetId.ASSET_AXE_SALE_HUD_ICON );
        }
    }
}
