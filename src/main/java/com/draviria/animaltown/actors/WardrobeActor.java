/*
 * A draggable building that, after the base tap handling, opens a new helper outfits popup for
 * itself whenever it is tapped outside edit mode.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.popups.HelperOutfitsPopup;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.popup.PopupGroup;

public class WardrobeActor extends DraggableActor{

    public static final String WARDROBE_SUFFIX = "wardrobe";

    public WardrobeActor(String name, TextureAsset backgroundTiledAsset, TextureAsset animationTiledAsset, UserAsset userAsset, 
    		TileActor primaryTile, boolean drawShadow) {
        super(name, backgroundTiledAsset, animationTiledAsset, userAsset, primaryTile, drawShadow);
    }

    @Override
    public void tap(float x, float y, int count) {
        super.tap(x, y, count);
        if(!KiwiGame.gameStage.editMode){
            // A fresh popup is created on each such tap, with this actor passed to it.
            PopupGroup.getInstance().addPopUp(new HelperOutfitsPopup(this));
        }
    }
}
