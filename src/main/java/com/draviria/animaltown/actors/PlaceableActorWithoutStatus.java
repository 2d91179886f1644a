/*
 * Adapts a placeable actor so that its activity status is shown only while the user is marked
 * active or a transition is running. Transition setup is split in two: the public
 * initializeStateTransitions only refreshes canTransition, while startStateTransition also runs
 * the parent's initialization when no activity status exists yet, and does so before the parent
 * starts the transition.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TextureAsset;

import java.util.Map;

public class PlaceableActorWithoutStatus extends PlaceableActor {

    /**
     * Cleared whenever the activity status is deactivated; while it and isTransitioning are both
     * false, the status stays hidden.
     */
    protected boolean isUserActive = false;

    public PlaceableActorWithoutStatus(String name, TextureAsset textureAsset, TextureAsset textureAssetMask, UserAsset asset, TileActor container, boolean hasUserGivenName) {
        super(name, textureAsset, textureAssetMask, asset, container,hasUserGivenName);
    }

    public PlaceableActorWithoutStatus(String actorName, TextureAsset cropAsset,
                                       TextureAsset textureAssetMask, TileActor container, boolean verticalPlacerOn) {
        super(actorName, cropAsset, textureAssetMask, container,verticalPlacerOn,true);
    }

    public PlaceableActorWithoutStatus(String name, TextureAsset textureAsset, TextureAsset textureAssetMask, UserAsset asset, TileActor container, boolean hasUserGivenName, boolean verticalPlacerOn) {
        super(name, textureAsset, textureAssetMask, asset, container,hasUserGivenName,verticalPlacerOn);
    }

    @Override
    public void startStateTransition(Map<DbResource.Resource, Integer> resourceDifference) {
        // Runs before the parent starts the transition, so canTransition is current and an
        // activity status exists by then.
        initializeStateTransitions(false);
        super.startStateTransition(resourceDifference);
    }

    @Override
    protected void activateActivityStatus() {
        if (toShowActivityStatus()) {
            super.activateActivityStatus();
        }
    }

    @Override
    public void initializeStateTransitions() {
        initializeStateTransitions(true);
    }

    protected void initializeStateTransitions(boolean isBaseCall) {
        // Without a user asset, neither canTransition nor the activity status is touched.
        if (userAsset == null) {
            return;
        }
        canTransition = userAsset.canTransition();
        // The base path skips the parent's initialization; the non-base path runs it only when
        // activityStatus is null, so an existing status is not rebuilt.
        if ( ! isBaseCall && activityStatus == null) {
            super.initializeStateTransitions();
        }
    }

    @Override
    protected boolean toShowActivityStatus() {
        // If neither flag is set, the status is hidden whatever the parent would decide; if either
        // is set, the parent's rule applies.
        if ( ! isUserActive && ! isTransitioning) {
            return false;
        }
        return super.toShowActivityStatus();
    }

    @Override
    protected void deactivateActivityStatus() {
        isUserActive = false;
        super.deactivateActivityStatus();
    }
}
