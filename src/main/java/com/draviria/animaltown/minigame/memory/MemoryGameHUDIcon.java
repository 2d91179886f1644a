/*
 * Shows the HUD icon for the memory mini game sale feature, with a timer set to that feature's end
 * time. A click on the icon adds a MemoryGameIntroPopUp built with the shared uiResource. When the
 * timer ends, endTimer removes the icon and clears the static isMemoryGameStillOn flag.
 */
package com.draviria.animaltown.minigame.memory;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class MemoryGameHUDIcon extends SaleHUDIcon {

   MemoryGameUIResource uiResource;
   /**
    * Static flag: each new icon sets it to true and endTimer sets it to false.
    */
   public static boolean isMemoryGameStillOn = true;

   public MemoryGameHUDIcon(MemoryGameUIResource uiResource) {
      super(WidgetId.MEMORY_GAME_HUD_ICON, WidgetId.MG_MEMORY_GAME_POPUP, UiAsset.MEMORY_GAME_HUD_ICON, SaleSystem.FeatureClass.memory_mini_game.getEndTime());
      this.uiResource = uiResource;
      isMemoryGameStillOn = true;
   }

   @Override
   public void click(IWidgetId widgetId) {
      WidgetId id = (WidgetId) widgetId;
      switch (id) {
         case MEMORY_GAME_HUD_ICON: {
            // Opens the intro popup, whose id differs from the MG_MEMORY_GAME_POPUP id passed to
            // super.
            PopupGroup.getInstance().addPopUp(
                  new MemoryGameIntroPopUp(WidgetId.MG_MEMORY_GAME_INTRO_POPUP, uiResource, "memory_game", "hud_icon", true));

            break;
         }
         default:
            break;
      }
   }

   @Override
   public void endTimer() {
      // widgetId is cast straight to WidgetId here, with no lookup by name.
      KiwiGame.uiStage.removeFromHudIcons((WidgetId) widgetId);
      isMemoryGameStillOn = false;
   }
}
