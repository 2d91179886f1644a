/*
 * Popup group that withholds scheduled popups during neighbor visits and in neighbor villages,
 * hides the device web view whenever a popup is added, and allows a web view only when no popup is
 * shown or queued and edit mode is off.
 */
package com.draviria.animaltown;

import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.utility.Utility;

public class GamePopupGroup extends PopupGroup {

    @Override
    protected boolean canShowSchedulePopup() {
        return super.canShowSchedulePopup() && !KiwiGame.isVisitingNeighbor && !KiwiGame.isNeighborVillage;
    }

    @Override
    public void addPopUp(BasePopUp popUp) {
        super.addPopUp(popUp);
        KiwiGame.deviceApp.hideWebView();
    }

    @Override
    public boolean isWebViewAddable() {
        return getCurrentPopUp() == null && getScheduledPopupQueue().size <= 0 && !Utility.getMainGame().isEditMode();
    }
}
