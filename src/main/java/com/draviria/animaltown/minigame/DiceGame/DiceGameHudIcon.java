/*
 * Shows the HUD icon for the dice game sale feature. It counts down to that feature's end time,
 * and when the timer ends it removes itself from the HUD and clears the sale timers for its class;
 * tapping it opens a new DiceGamePopup.
 */
package com.draviria.animaltown.minigame.DiceGame;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class DiceGameHudIcon extends SaleHUDIcon {
    public DiceGameHudIcon() {
        // The feature's end time is read once, when the icon is built.
        super(WidgetId.DICE_GAME_HUD_ICON, WidgetId.MG_DICE_GAME_POPUP, UiAsset.DICE_GAME_HUD_IMAGE, SaleSystem.FeatureClass.dice_game.getEndTime());

    }

    @Override
    public void endTimer() {
        KiwiGame.uiStage.removeFromHudIcons(WidgetId.getValue(widgetId.getName()));
        SaleSystem.clearSaleSystemTimers(this.getClass());
    }

    @Override
    public void click(IWidgetId id) {
        switch ((WidgetId) id) {
            case DICE_GAME_HUD_ICON:
                // A new popup is built on every tap rather than reusing an earlier one.
                DiceGamePopup dGpopup = new DiceGamePopup(WidgetId.MG_DICE_GAME_POPUP, "Dice_game", "hud_icon");
                PopupGroup.getInstance().addPopUp(dGpopup);
                break;
        }
    }
}
