/*
 * Shows the scratch-off ticket sale as a HUD countdown icon built on SaleHUDIcon, which receives
 * the sale's end time when the icon is constructed. A click builds a ScratchOffTicketPopup and
 * hands it to the shared PopupGroup. If building the popup throws, the icon removes itself from
 * the HUD instead. When the timer ends, the icon leaves the HUD and any open popup with the
 * scratch-off popup id is stashed. Focus, unfocus and timer-update notifications do nothing here.
 */
package com.draviria.animaltown.ui.feature.scratchoff;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.feature.scratchoffticket.UiResource;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class ScratchOffTicketHUDIcon extends SaleHUDIcon {

    public ScratchOffTicketHUDIcon() {
        // The end time is read from the scratch-off sale's feature entry at the moment this
        // constructor runs.
        super(WidgetId.SCRATCHOFF_TICKET_HUD_ICON, WidgetId.SCRATCH_OFF_TICKET_POPUP, UiAsset.SCRATCH_OFF_HUD_ICON, SaleSystem.FeatureClass.scratchoff_ticket_sale.getEndTime());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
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
    public void endTimer() {
        // The icon is taken off the HUD first, so it goes even when no popup is open.
        KiwiGame.uiStage.removeFromHudIcons(WidgetId.SCRATCHOFF_TICKET_HUD_ICON);
        // findPopUp looks the popup up by id, and the result is cast to PopUp so that stash can be
        // called on it.
        PopUp popup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.SCRATCH_OFF_TICKET_POPUP);
        if (popup != null) {
            popup.stash(false);
        }
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case SCRATCHOFF_TICKET_HUD_ICON:
                // Each click builds a new UiResource and a new popup, so nothing carries over from
                // an earlier opening.
                UiResource uiResource = new UiResource();
                ScratchOffTicketPopup popUp = null;
                try {
                    popUp = new ScratchOffTicketPopup(UiAsset.BACKGROUND_FULLSCREEN, uiResource, "scratchoffticket", "hud");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (popUp != null) {
                    PopupGroup.getInstance().addPopUp(popUp);
                } else {
                    // When the popup could not be built, the icon is removed so it does not stay
                    // on the HUD with nothing to open.
                    KiwiGame.uiStage.removeFromHudIcons(WidgetId.SCRATCHOFF_TICKET_HUD_ICON);
                }
                break;
            default:
                break;
        }
    }

}
