/*
 * Back-button handler that reopens the dungeon. It restores a parked DungeonPopup and its
 * confirmation when reward tiles remain, or else creates a new one, the same as
 * DungeonActor.openPopup but without the feature, edit-mode and neighbor checks.
 */
package com.draviria.animaltown.dungeon;

import com.draviria.animaltown.ui.BackButtonHandler;
import com.draviria.core.ui.popup.PopupGroup;

public class DungeonBackButtonHandler implements BackButtonHandler {
    @Override
    public void onBackPressed() {
        if(DungeonPopup.instance!=null && DungeonPopup.instance.maze.anyRewardTileLeft()){
            PopupGroup.getInstance().addPopUp(DungeonPopup.instance);
            DungeonPopup.instance = null;
            if(DungeonPopup.confirmPopup!=null){
                PopupGroup.getInstance().addPopUp(DungeonPopup.confirmPopup);
                DungeonPopup.confirmPopup=null;
            }
        }
        else{
            PopupGroup.getInstance().addPopUp(new DungeonPopup(false));
        }
    }

    @Override
    public String getText() {
        return "dungeon";
    }
}
