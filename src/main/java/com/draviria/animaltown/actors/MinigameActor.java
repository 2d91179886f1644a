/*
 * Runs the base tap behaviour for a minigame building, then shows the lobby popup once the user
 * asset has reached its final state and the village is neither in edit mode nor a neighbor's. An
 * existing lobby popup in the popup group is reused; otherwise a new one is built for this actor.
 * The level it reports is the asset's contract level, falling back to the inherited level while
 * that is zero.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.slot.LobbyPopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.popup.PopupGroup;

public class MinigameActor extends AnimationActor {
    public static final String MINIGAME_PREFIX = "mg_";

    public MinigameActor(String name, TextureAsset textureAsset, TextureAsset textureAssetMask, UserAsset asset, TileActor container, boolean hasUserGivenName) {
        super(name, textureAsset, textureAssetMask, asset, container, hasUserGivenName);
    }

    public void tap(float x, float y, int count) {
        super.tap(x, y, count);
        if (canContract()) {
            checkAndAddContractPopUp(this);
        }
    }

    /**
     * Only the asset's last state allows contracting; every earlier state returns false.
     */
    public boolean canContract() {
        if (userAsset.getState().isLastState()) {
            return true;
        }
        return false;
    }

    public void checkAndAddContractPopUp(MinigameActor minigameActor) {
        // Edit mode and neighbor visits suppress the popup even when the asset can be contracted.
        if (canContract() && !KiwiGame.gameStage.editMode && !KiwiGame.isNeighborVillage) {
            showContractPopUp();
        }
    }

    protected void showContractPopUp() {
        // A lobby popup the group already holds is reused, so a new LobbyPopup bound to this actor
        // is built only when none is found.
        PopUp popUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.LOBBY_POPUP);
        if (popUp == null) {
            popUp = new LobbyPopup(this);
        }
        PopupGroup.getInstance().addPopUp(popUp);
    }

    @Override
    public int getLevel() {
        int contractLevel = userAsset.getContractLevel();
        // Zero falls back to the inherited level; any other value wins, e.g. contract level 3
        // returns 3 whatever the base level is.
        if (contractLevel == 0) {
            return super.getLevel();
        }
        return contractLevel;
    }

    protected void hideContractPopup() {
        // When no lobby popup is found, nothing happens.
        final PopUp popUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.LOBBY_POPUP);
        if (popUp != null) {
            popUp.stash();
        }
    }

}
