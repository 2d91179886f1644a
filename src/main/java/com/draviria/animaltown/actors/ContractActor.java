/*
 * Drives a producer asset's contract cycle. When the asset sits in its last state, a tap offers a
 * contract popup, and starting a level goes through checkAndStartSpecifiedStateTransition into the
 * ZCONTRACT state. The chosen level is stored on the UserAsset before the transition starts. It is
 * cleared when the start is refused, when a cancel leaves the asset in the contract state, or when
 * a post-contract state is left. getContractCost builds the level's costs, which
 * allPreConditionsCompleted checks and the parent transition receives. While a level is set,
 * getLevel reports it.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.GeneratorBoost.GeneratorBoostModel;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.CompleteAssetPopup;
import com.draviria.animaltown.ui.popups.ContractPopUp;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContractActor extends CitizenProducerActor {

    public ContractActor(String name, TextureAsset asset, TextureAsset deadAsset, UserAsset userAsset, TileActor basePrimaryTile, boolean createOnly) {
        super(name, asset, deadAsset, userAsset, basePrimaryTile, createOnly);
    }

    @Override
    protected void afterStateTransition(AssetState fromState, AssetState toState, Map<DbResource.Resource, Integer> resourceCosts, int NumChops) {
        super.afterStateTransition(fromState, toState, resourceCosts, NumChops);
        // Leaving a post-contract state ends the contract cycle, so the stored level is cleared
        // and getLevel falls back to the inherited level.
        if (fromState.getActivity().isPostContract()) {
            userAsset.resetContractLevel();
        }
    }

    @Override
    public void startStateTransition(Map<DbResource.Resource, Integer> resourceCosts) {
        // When the asset is idle in the ZCONTRACT state, its current state is synced first, with
        // no cost map, before the parent starts the next transition.
        if(!userAsset.isInTransition()&&userAsset.getState()!=null&&AssetHelper.getActivity(Config.ActivityName.ZCONTRACT.getName()).equals(userAsset.getState().getActivity())){
          syncStateChange(userAsset.getState(), null);
        }
        super.startStateTransition(resourceCosts); 
        
    }
    
    
    @Override
    public void cancelStateTransition(Map<DbResource.Resource, Integer> resourceCosts) {
        super.cancelStateTransition(resourceCosts);
        AssetState contractState = userAsset.getAsset().getStateFromActivity(Config.ActivityName.ZCONTRACT);
        AssetState previousState = userAsset.getAsset().getLastState();
        // Only a cancel that leaves the asset in the contract state rolls back: the level is
        // cleared and the asset is sent to the state from getLastState with no cost map.
        if(userAsset.getState().id==contractState.id){
            userAsset.resetContractLevel();
            checkAndStartSpecifiedStateTransition(previousState, null);
        }
        
    }

    @Override
    public void tap(float x, float y, int count) {
        super.tap(x, y, count);
        // Parent tap handling runs first; the popup is only considered when the asset is in its
        // last state.
        if (canContract()) {
            checkAndAddContractPopUp(this);
        }
    }

    public boolean canContract() {
        return userAsset.getState().isLastState();
    }

    public void checkAndAddContractPopUp(ContractActor animalActor) {
        // The animalActor argument is not read; the popup is suppressed in edit mode and in a
        // neighbor village.
        if (canContract() && !KiwiGame.gameStage.editMode && !KiwiGame.isNeighborVillage) {
            showContractPopUp();
        }
    }

    protected void showContractPopUp(){
        PopUp p = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.CONTRACT_POPUP);
        if(p == null) {
            p = new ContractPopUp(this);
        }
        PopupGroup.getInstance().addPopUp(p);
    }

    @Override
    protected void showNextActivityCallout(){

        if (activityStatus != null && userAsset.getNextActivity() != null) {
            if (userAsset.getNextActivity().isPostContract()) {
                // For a post-contract next activity, the callout shows the first reward
                // collectable at the current contract level as <id>_inventory.png. It falls back
                // to callout_default.png when that texture is missing or there is no reward.
                List<AssetStateRewardCollectable> rewardCollectables = userAsset.getState().getRewardCollectables(userAsset.getContractLevel());
                if(rewardCollectables.size()>0) {
                    String rewardImagePath = Config.ASSET_FOLDER_DOOBERS
                            + "/" + ((Collectable) rewardCollectables.get(0).getReward()).id + "_inventory.png";
                    if(!TextureAsset.exists(rewardImagePath))  rewardImagePath = Config.ASSET_FOLDER_DOOBERS+"/callout_default.png";
                    activityStatus.showCallout(userAsset.getNextActivity(), rewardImagePath);
                }else {
                    activityStatus.showCallout(userAsset.getNextActivity(), Config.ASSET_FOLDER_DOOBERS+"/callout_default.png");
                }
            }else{
                super.showNextActivityCallout();
            }
        }
    }

    protected Map<IGameItem, Integer> getContractCost(int contractLevel) {

        AssetState contractState = userAsset.getAsset().getStateFromActivity(Config.ActivityName.ZCONTRACT);
        Map<IGameItem, Integer> resourceCosts = new HashMap<>();
        // Collectables and resources share one map keyed by IGameItem. Null lists and non-positive
        // quantities are skipped, so an empty map means the level costs nothing.
        List<AssetStateCollectable> collectableCosts = contractState.getAllCollectables(contractLevel);
        if (collectableCosts != null) {
            for (AssetStateCollectable costsCollectable : collectableCosts) {
                if (costsCollectable.quantity > 0)
                    resourceCosts.put(costsCollectable.getCollectable(), costsCollectable.quantity);
            }
        }
        List<AssetStateCost> costs = contractState.getAllCosts(contractLevel);
        if (costs != null) {
            for (AssetStateCost costConstraint : costs) {
                if (costConstraint.quantity > 0)
                    resourceCosts.put(costConstraint.resource, costConstraint.quantity);
            }
        }

        return resourceCosts;
    }

    public boolean allPreConditionsCompleted(int contractLevel) {
        // An asset already transitioning never passes.
        if(isTransitioning == true) return false;
        Map<IGameItem, Integer> resourceCosts = getContractCost(contractLevel);
        // Resources are checked first, and the first one for which JamPopup.show returns true
        // stops the check, so a jam popup takes priority over the collectable popup.
        for (IGameItem cost : resourceCosts.keySet()) {
            if (cost.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)) {
                if (resourceCosts.get(cost) > 0) {
                    boolean jamPopupShown = JamPopup.show(userAsset.getAsset(), ((DbResource) cost).getResource(), resourceCosts.get(cost), JamPopup.JamPopupSource.CONTRACT_PURCHASE, "","", false);
                    if (jamPopupShown) return false;
                }
            }
        }
        // Since getContractCost keeps only positive quantities, any collectable in the map opens
        // CompleteAssetPopup and fails the check. True means no jam popup was shown and the level
        // has no collectable cost.
        for (IGameItem cost : resourceCosts.keySet()) {
            if (cost.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)) {
                if (resourceCosts.get(cost) > 0) {
                    showCompleteAssetPopup(contractLevel, resourceCosts, cost);
                    return false;
                }
            }
        }
        return true;
    }

    public void checkAndStartSpecifiedStateTransition(int level) {
        hideContractPopup();
        AssetState contractState = userAsset.getAsset().getStateFromActivity(Config.ActivityName.ZCONTRACT);
        Map<IGameItem, Integer> resourceCosts = getContractCost(level);
        // The level is stored before the parent call so it is in place while the transition
        // starts. A false return means the transition did not start, and the level is cleared.
        userAsset.setContractLevel(level);
        boolean keepContractLevel = super.checkAndStartSpecifiedStateTransition(contractState, resourceCosts);
        if (!keepContractLevel) {
            userAsset.resetContractLevel();
        } else if (GeneratorBoostModel.getUserBoostForAsset(userAsset.id + "") != null) {
            // A contract started under a boost: its rewards are multiplied (getCollectableRewards).
            GeneratorBoostModel.updateUserBoostForLastActivity(userAsset, true);
        }
    }

    

    @Override
    public int getLevel() {
        // A contract level of 0 means no contract is active.
        if (userAsset.getContractLevel() == 0)
            return super.getLevel();
        return userAsset.getContractLevel();
    }

    protected void showCompleteAssetPopup(int contractLevel, Map<IGameItem, Integer> resourceCosts, IGameItem cost) {
        // Only contractLevel is used; resourceCosts and cost are not read here.
        PopUp completeAssetPopup = new CompleteAssetPopup(this, KiwiGame.getSkin(), contractLevel);
        PopupGroup.getInstance().addPopUp(completeAssetPopup);
    }

    protected void hideContractPopup() {
        PopupGroup popupGroup = PopupGroup.getInstance();
        PopUp p = (PopUp)popupGroup.findPopUp(WidgetId.CONTRACT_POPUP);
        if (p != null) p.stash();
    }
}
