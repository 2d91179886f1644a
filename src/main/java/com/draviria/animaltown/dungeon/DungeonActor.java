/*
 * Map object for the dungeon that opens the dungeon popup when tapped, through the static
 * openPopup that the HUD icon also calls. openPopup resumes a parked DungeonPopup.instance, and
 * its pending confirmPopup, when reward tiles remain. Otherwise it builds a new DungeonPopup. It
 * shows an info notice when the feature is off.
 */
package com.draviria.animaltown.dungeon;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.AnimationActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.GenericInfoPopup;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.popup.PopupGroup;

public class DungeonActor extends AnimationActor {
    public DungeonActor(String tiledId, TiledAsset normalAsset, TiledAsset publicVisitAsset, UserAsset userAsset, TileActor residingTile, boolean isFloatingObject) {
        super(tiledId, normalAsset, publicVisitAsset, userAsset, residingTile, isFloatingObject);
    }

    @Override
    public void tap(float x, float y, int count) {
        super.tap(x, y, count);
        openPopup();
    }

    public static void openPopup(){
        if(SaleSystem.FeatureClass.dungeon_feature.isFeatureOn()){
            // Nothing opens in edit mode or while visiting a neighbor's village.
            if(KiwiGame.gameStage.editMode || KiwiGame.isNeighborVillage){
                return;
            }
            else if(DungeonPopup.instance!=null && DungeonPopup.instance.maze.anyRewardTileLeft()){
                PopupGroup.getInstance().addPopUp(DungeonPopup.instance);
                DungeonPopup.instance = null;
                // A confirmation that was open with the parked dungeon is restored on top of it
                // and cleared the same way.
                if(DungeonPopup.confirmPopup!=null){
                    PopupGroup.getInstance().addPopUp(DungeonPopup.confirmPopup);
                    DungeonPopup.confirmPopup=null;
                }
            }
            else{
                // A parked dungeon with no reward tiles left is not reused.
                PopupGroup.getInstance().addPopUp(new DungeonPopup(false));
            }
        }
        else PopupGroup.getInstance().addPopUp(new GenericInfoPopup(WidgetId.GENERIC_POPUP,
                "Hello players! ",
                "Please await Furious Pete's return, which will happen shortly."));
    }


}
