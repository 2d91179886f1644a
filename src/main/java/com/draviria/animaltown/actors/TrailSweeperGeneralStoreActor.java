/*
 * A contract building tied to the trail sweeper. A tap opens the contract popup, reusing it if
 * present, when canContract() allows. Starting a contract closes the contract popup and the trail
 * sweeper popups, moves the asset into the contract state for the chosen slot, and charges the
 * slot's cost in collectables and resources. When an upgrade finishes, the trail sweeper is asked
 * to add maps that are unlocked or missing from map selection. The building can never be sold.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.trailsweeper.TSContractPopUp;
import com.draviria.animaltown.ui.trailsweeper.TrailSweeper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.HashMap;
import java.util.Map;

public class TrailSweeperGeneralStoreActor extends ContractActor {

    public TrailSweeperGeneralStoreActor(String name,
            TextureAsset backgroundTiledAsset, TextureAsset animationTiledAsset,
            UserAsset userAsset, TileActor primaryTile, boolean drawShadow) {
        super(name, backgroundTiledAsset, animationTiledAsset, userAsset, primaryTile, drawShadow);
    }

    @Override
    protected void afterStateTransition(AssetState currentState, AssetState neighbourState,
            Map<DbResource.Resource, Integer> resourceCount, int currentLevel) {
        super.afterStateTransition(currentState, neighbourState, resourceCount, currentLevel);
        // Only a finished upgrade refreshes trail sweeper maps; every other activity gets the base
        // handling alone.
        if(currentState.getActivity().isUpgrade()){
            TrailSweeper.getInstance().findAnyUnlockedMapAndAddToParentGroup();
            TrailSweeper.addMapsNotVisibleInMapSelectionPopup();
        }
    }

    @Override
    public void tap(float x, float y, int count) {
        // Base tap handling runs first; the contract popup is then offered only if canContract()
        // allows it.
        super.tap(x, y, count);
        if(canContract()){
            checkAndAddContractPopUp(this);
        }
    }
    
    @Override
    public void showContractPopUp() {
        // The open contract popup is found by widget id and reused; a new one is built with the
        // argument 1 only when none exists.
        PopUp tsContractPopUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.CONTRACT_POPUP);
        if (tsContractPopUp == null) {
            tsContractPopUp = new TSContractPopUp(this, 1);
        }
        PopupGroup.getInstance().addPopUp(tsContractPopUp);
    }

    @Override
    protected void hideContractPopup() {
        PopUp contractCollectablePopup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.CONTRACT_POPUP);
        if (contractCollectablePopup != null) {
            contractCollectablePopup.stash();
        }
        // Map and selection popups are stashed as well, so no trail sweeper popup stays open over
        // the contract flow.
        removeTSPopupsIfAny();
    }

    private void removeTSPopupsIfAny() {
       PopUp mapPopup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.TRAIL_SWEEPER_MAP_POPUP);
       if (mapPopup != null) {
           mapPopup.stash();
       }
       PopUp selectionPopup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.TRAIL_SWEEPER_SELECTION_POP);
       if (selectionPopup != null) {
           selectionPopup.stash();
       }
    }

    @Override
    public void checkAndStartSpecifiedStateTransition(int slotId) {
        hideContractPopup();
        // The target is whatever state the asset maps to the ZCONTRACT activity.
        AssetState nextState = userAsset.getAsset().getStateFromActivity(Config.ActivityName.ZCONTRACT);
        Map<IGameItem, Integer> costMap = getContractCost(slotId);
        // The slot is stored as the contract level before the attempt and reset when the attempt
        // returns false, so a failed start leaves no slot recorded.
        userAsset.setContractLevel(slotId);
        if (!super.checkAndStartSpecifiedStateTransition(nextState, costMap)) {
            userAsset.resetContractLevel();
        }
    }
    
    @Override
    public boolean checkAndStartSpecifiedStateTransition(AssetState nextState, Map<IGameItem, Integer> costMap) {
        removeTSPopupsIfAny();
        // A running transition is cancelled first so the new state replaces it.
        if (isTransitioning) {
            cancelStateTransition(null);
        }
        // Kept so the flag can be restored if the preconditions below fail.
        boolean currentCanTransition = canTransition;
        userAsset.moveToSpecifiedState(nextState);
        canTransition = userAsset.canTransition();

        // If the asset cannot transition in the new state, the change is only synced and true is
        // returned without charging any cost.
        if (!canTransition) {
            syncStateChange(nextState, null);
            startStateTransitionIfAny();
            return true;
        }

        // Once the preconditions pass, collectables are reduced one at a time with the asset id
        // attached. Resources are gathered as negative counts and applied in a single update, so a
        // resource cost of 50 becomes -50.
        if (checkPreConditionsAndStartStateTransition(false)) {
            Map<DbResource.Resource, Integer> resourceCountMap = new HashMap<DbResource.Resource, Integer>();
            for (IGameItem item : costMap.keySet()) {
                if (item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)) {
                    try {
                        Map<String,String> userData = new HashMap<String, String>();
                        userData.put("asset_id", userAsset.getAsset().id);
                        User.reduceCollectableCount((Collectable) item, costMap.get(item), null, false, userData);
                    } catch (User.NegativeCountException e) {
                        e.printStackTrace();
                    }
                } else if (item.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)) {
                    resourceCountMap.put(((DbResource) item).getResource(), -costMap.get(item));
                }
            }
            User.updateResourceCount(resourceCountMap);
            return true;
        } else {
            // On failure the earlier flag and previous state are restored and any pending
            // transition is restarted before false is returned.
            canTransition = currentCanTransition;
            userAsset.moveToSpecifiedState(userAsset.getPreviousState());
            startStateTransitionIfAny();
        }
        return false;
    }
    
    @Override
    public boolean canBeSold() {
        return false;
    }
    
    @Override
    public boolean isSellableCategory(){
        return false;
    }


}
