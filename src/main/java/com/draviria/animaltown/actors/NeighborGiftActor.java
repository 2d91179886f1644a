/*
 * Acts as an asset actor that is neither drawn nor tappable while its user asset's next activity
 * is automatic, and otherwise draws and taps like its parent. It turns off the fallback asset, the
 * speed-up popup and the helper requirement. After each state transition it asks the active-mode
 * HUD to recheck its harvest timer.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TextureAsset;

import java.util.Map;

public class NeighborGiftActor extends AnimationActor {
    public NeighborGiftActor(String name, TextureAsset textureAsset, TextureAsset textureAssetMask, UserAsset asset, TileActor container, boolean hasUserGivenName) {
        super(name, textureAsset, textureAssetMask, asset, container, hasUserGivenName);
    }

    @Override
    public void tap(float x, float y, int count) {
        // An automatic next activity swallows the tap completely, so the parent's tap handling
        // never runs.
        if (!userAsset.getNextActivity().isAuto()) {
            super.tap(x, y, count);
        }
    }

    @Override
    public boolean isFallBackAssetActive() {
        return false;
    }

    @Override
    public void showSpeedUpPopup() {
        // do nothing
    }


    @Override
    public boolean helperRequired() {
        return false;
    }


    public void afterStateTransition(AssetState startState, AssetState toState,
                                     Map<DbResource.Resource, Integer> resourceDifference, int currentMaxCount) {
        super.afterStateTransition(startState, toState, resourceDifference,currentMaxCount);
        // Runs after the parent's transition work, so the harvest-timer check follows the state
        // change.
        KiwiGame.uiStage.activeModeHud.checkAndActivateHarvestTimer();
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        // Uses the same condition as tap, so while hidden the actor is also untappable.
        if (!userAsset.getNextActivity().isAuto()) {
            super.draw(batch, parentAlpha);
        }
    }


}
