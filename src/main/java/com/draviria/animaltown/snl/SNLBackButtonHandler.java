/*
 * Back-button handler, labelled SNL, that restores the snakes-and-ladders popup. If no popup is
 * parked in SNLPopup.instance, a new one is shown; otherwise the parked popup is added back to the
 * popup group and the reference is cleared.
 */
package com.draviria.animaltown.snl;

import com.draviria.animaltown.ui.BackButtonHandler;
import com.draviria.core.ui.popup.PopupGroup;

public class SNLBackButtonHandler implements BackButtonHandler {

    @Override
    public void onBackPressed() {
        if(SNLPopup.instance == null){
            SNLPopup.showSNLPopup();
        }
        else
        {
            PopupGroup.getInstance().addPopUp(SNLPopup.instance);
            SNLPopup.instance = null;
        }
    }

    @Override
    public String getText() {
        return "SNL";
    }

}
