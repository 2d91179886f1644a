/*
 * HUD icon for the spin-the-wheel feature, where a click opens the mini-game popup. When the
 * feature's time runs out, the icon removes itself from the HUD, places the wheel actor and
 * stashes any open wheel popup.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.SpinTheWheelActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.minigame.SpinTheWheelPopup;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class SpinTheWheelHudIcon extends SaleHUDIcon {

  public SpinTheWheelHudIcon(){
    super(WidgetId.SPIN_THE_WHEEL_HUD_ICON, WidgetId.MG_SPIN_THE_WHEEL_POPUP, UiAsset.SPIN_WHEEL_HUD_ICON, SaleSystem.FeatureClass.spin_wheel.getEndTime());
    // The icon listens to its own clicks.
    this.setListener(this);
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
  public void click(IWidgetId widgetId) {
    WidgetId id = (WidgetId)widgetId;
    switch (id) {
      case SPIN_THE_WHEEL_HUD_ICON:
        PopupGroup.getInstance().addPopUp(new SpinTheWheelPopup("spinthewheel_minigame", "spinthewheel"));
        break;
    }
  }

  @Override
  public void endTimer(){
    KiwiGame.uiStage.removeFromHudIcons(WidgetId.SPIN_THE_WHEEL_HUD_ICON);
    SpinTheWheelActor.place();
    // The popup is stashed only if it is currently open, so the timer can end with or without it
    // on screen.
    if (null != PopupGroup.getInstance().findPopUp(WidgetId.MG_SPIN_THE_WHEEL_POPUP)) {
      PopupGroup.getInstance().findPopUp(WidgetId.MG_SPIN_THE_WHEEL_POPUP).stash(true);
    }

  }

  @Override
  public void act(float deltaTime) {
    super.act(deltaTime);

  }
}
