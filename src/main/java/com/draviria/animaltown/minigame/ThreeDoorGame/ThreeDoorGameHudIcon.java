/*
 * Shows the HUD icon for the three door sale feature, with a timer set to that feature's end time.
 * A click on the icon adds a ThreeDoorChoicePopup to the popup group. When the timer ends,
 * endTimer removes the icon and stashes the choice and end-confirmation popups if they are open.
 * It also clears this class's sale timers, removes placeable actors whose names contain
 * "sw_three_door", and sets the user's three door collectable count to zero.
 */
package com.draviria.animaltown.minigame.ThreeDoorGame;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class ThreeDoorGameHudIcon extends SaleHUDIcon {

   public ThreeDoorGameHudIcon() {
      super(WidgetId.THREE_DOOR_GAME_HUD_ICON, WidgetId.MG_THREE_DOOR_GAME_CHOICE_POPUP, UiAsset.THREE_DOOR_HUD_IMAGE,
            SaleSystem.FeatureClass.three_door.getEndTime());
   }

   @Override
   public void click(IWidgetId widgetId) {
      WidgetId id = (WidgetId) widgetId;
      switch (id) {
         case THREE_DOOR_GAME_HUD_ICON: {
            PopupGroup.getInstance().addPopUp(
                  new ThreeDoorChoicePopup(WidgetId.MG_THREE_DOOR_GAME_CHOICE_POPUP, "Three_door_game", "hud_icon"));

            break;
         }
         default:
            break;
      }
   }

   @Override
   public void endTimer() {

      // The WidgetId is looked up from the icon's widget name before it is removed from the HUD
      // icons.
      KiwiGame.uiStage.removeFromHudIcons(WidgetId.getValue(widgetId.getName()));
      // findPopUp may return null when the popup isn't open, so each stash is guarded.
      PopUp choicePopup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.MG_THREE_DOOR_GAME_CHOICE_POPUP);
      if (choicePopup != null)
         choicePopup.stash(false);

      SaleSystem.clearSaleSystemTimers(this.getClass());
      PopUp confirmPopup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.THREE_DOOR_GAME_END_CONFIRMATION_POPUP);
      if (confirmPopup != null)
         confirmPopup.stash(false);

      // Matching is by substring, so any placeable actor whose name contains "sw_three_door" is
      // removed from the game stage.
      for (int i = 0; i < KiwiGame.gameStage.placeableActorsList.size(); i++)

         if (KiwiGame.gameStage.placeableActorsList.get(i).getName().contains("sw_three_door"))
            KiwiGame.gameStage.removeActor(KiwiGame.gameStage.placeableActorsList.get(i));

      try {
         // remove all remaining three door collectables from the user
         User.reduceCollectableCount(AssetHelper.getCollectableById(Config.THREE_DOOR_COLLECTABLE_ID), User.getCollectableCount(Config.THREE_DOOR_COLLECTABLE_ID), null, true, null);

      } catch (User.NegativeCountException e) {
         // A NegativeCountException is only printed, because this is the last teardown step and
         // nothing after it depends on the result.
         e.printStackTrace();
      } 
   }
}
