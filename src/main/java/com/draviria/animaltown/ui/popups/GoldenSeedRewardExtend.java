/*
 * Golden seed reward popup variant that, once the parent constructor has built the layout and
 * reward content, adds one more plant button in a custom brown bold style while a golden seed sale
 * is running.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;

public class GoldenSeedRewardExtend extends GoldenSeedRewardPopup {
    private int rewardQuantity;
    private IGameItem rewardItem;
    private Container content;

    public GoldenSeedRewardExtend(IGameItem rewardItem, int rewardQuantity, WidgetId widgetId) {
        super(rewardItem,rewardQuantity,widgetId);
        // The parent constructor already ran initializeLayout and initializeContent.
        setText();

    }

    private void setText() {
        // The plant button is only added while a golden seed sale is running.
        if (SaleSystem.isGoldenSeedSaleOn()) {
            // The button reuses the PLANT_BUTTON id, so clicks reach the parent's handler, which
            // opens the featured market. It uses a bottom padding of 20 where the parent uses 25.
            addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.PLANT_BUTTON, UiText.PLANT_MORE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true).right().padRight(AssetConfig.scale(114)).bottom().padBottom(AssetConfig.scale(20));
        }
    }
}
