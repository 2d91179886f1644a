/*
 * Animated ruin asset that stays inert while its state is the one named broken. Outside edit mode,
 * taps and widget clicks then open a waiting popup instead of reaching the inherited handlers. The
 * transition overrides only pass through to the parent class.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.popups.RuinsWaitingPopUp;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.Map;

public class RuinAnimationActor extends AnimationActor
{
    /**
     * Matched against the state name with equals, so only an exact, case-sensitive name blocks
     * input.
     */
    String firstState = "broken";

    public RuinAnimationActor(String type, TextureAsset tileIcon, TextureAsset boughtEffect, UserAsset userAsset, TileActor tile, boolean startTransition)
    {
        super(type, tileIcon, boughtEffect, userAsset, tile, startTransition);
    }

    @Override
    public void startStateTransition(Map<DbResource.Resource, Integer> collectedResources)
    {
        super.startStateTransition(collectedResources);
    }

    @Override
    public boolean checkPreConditionsAndStartStateTransition(boolean deductRequirements)
    {
       boolean retVal = super.checkPreConditionsAndStartStateTransition(deductRequirements);
        
        return retVal;
    }

    @Override
    public void tap(float worldX, float worldY, int button)
    {
        if( isUnlocked() )
           super.tap(worldX, worldY, button);   
    }

    @Override
    public void click(IWidgetId widgetId)
    {
        if( isUnlocked() )
           super.click(widgetId);
    }
    
    /**
     * Calling this shows the waiting popup each time it returns false, so every blocked tap or
     * click adds a popup. In edit mode it returns true whatever the state.
     */
    public boolean isUnlocked() 
    {
        if(userAsset.getState().state.equals(firstState)  && !KiwiGame.gameStage.editMode){
                PopupGroup.getInstance().addPopUp(new RuinsWaitingPopUp(this));     
                return false;
            }
        return true;
    }
}
