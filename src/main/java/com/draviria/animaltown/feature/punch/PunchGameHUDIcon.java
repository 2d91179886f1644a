/*
 * A HUD icon for the punch mini-game sale. Clicking it opens the punch popup with the source
 * "icon". When the sale timer ends, the icon removes itself from the HUD and stashes any open
 * full-game punch popup without animation.
 */
package com.draviria.animaltown.feature.punch;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class PunchGameHUDIcon extends SaleHUDIcon{
    
    public PunchGameHUDIcon() { 
        super(WidgetId.PUNCH_HUD_ICON, 
              WidgetId.MG_PUNCH_FULLGAME_POPUP,
              UiAsset.PUNCH_HUD_ICON,
              SaleSystem.FeatureClass.punch_mini_game.getEndTime()
              );
    }

    @Override
    public void notifyTimerUpdate() {
        
    }
    
    @Override
    public void click(IWidgetId widgetId) {
        WidgetId id = (WidgetId)widgetId;
        switch (id) {
        case PUNCH_HUD_ICON:
            PunchPopup.showPunchPopup("icon",true);
            break;
        }
    }
    
    @Override
    public void endTimer() {
    	KiwiGame.uiStage.removeFromHudIcons(WidgetId.PUNCH_HUD_ICON);
    	PopUp popUp = (PopUp)PopupGroup.getInstance().findPopUp(WidgetId.MG_PUNCH_FULLGAME_POPUP);
    	// findPopUp returns null when the full-game popup is not open; in that case only the icon
    	// is removed.
    	if(popUp != null)
    		popUp.stash(false);
    }
    
    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {}
    
    @Override
    public void act(float delta) {
        super.act(delta);
    }
}
