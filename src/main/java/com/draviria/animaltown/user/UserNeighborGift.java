/*
 * Places neighbor gift assets on free land tiles, one asset per tile, and stops when the tiles run
 * out. Each gift becomes a UserAsset with a locally generated id. It is registered in
 * UserAssetRenderer's id map and gift list, and its placed actor is sent to the server as an ADD
 * action. Ids come from a static counter that each call to createNeighborGifts reseeds from the
 * server's highest known id, so new ids always continue after it.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.CoreTileActor;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UserNeighborGift extends UserAsset {
    private static long maxUserAssetId = 0;

    public static List<UserAsset> createNeighborGifts() {
        // Reseeding here makes this batch's ids start just above whatever the server last
        // reported.
        setMaxUserAssetId(User.userDataWrapper.maxUserAssetIdOnServer);

        List<Asset> neighborGiftAssets = AssetHelper.getNeighborGiftAssets();
        List<UserAsset> userNeighborGiftAssets = new ArrayList<>();

        // The cast requires the returned list to be a LinkedList at runtime, otherwise a
        // ClassCastException is thrown.
        LinkedList<CoreTileActor> tiles = (LinkedList) TileActor.getRandomFreeTileList(TileActor.TileType.LAND);

        for (Asset neighborGiftAsset : neighborGiftAssets) {

            // With fewer free tiles than gift assets, the remaining assets get no UserAsset.
            if (tiles.size() == 0) {
                break;
            }
            TileActor tileActor = (TileActor) tiles.remove(0);
            // A null tile ends the method early and returns only the gifts built so far.
            if (tileActor == null) {
                return userNeighborGiftAssets;
            }
            short minX = tileActor.isoX;
            short minY = tileActor.isoY;

            // The asset's first state supplies both the state id and the state object, and both
            // timestamps are taken from server time.
            UserAsset userAsset = new UserAsset(getNextUserAssetId(), neighborGiftAsset.getFirstState().id, neighborGiftAsset.getFirstState(), minX, minY, Utility.getCurrentEpochTimeOnServer(), Utility.getCurrentEpochTimeOnServer() - 1, false, 0, false, 0, 0, 1, null, 0);
            userNeighborGiftAssets.add(userAsset);
            UserAssetRenderer.userAssetIdMap.put(userAsset.id, userAsset);

            // place() creates the actor that the ADD action reports, so the asset must be placed
            // before the server call.
            PlaceableActor placeableActor = userAsset.place();
            ServerApi.takeAction(ServerAction.ADD, placeableActor, null, true);
            UserAssetRenderer.neighborGiftUserAssetList.add(userAsset);
        }

        return userNeighborGiftAssets;
    }

    /**
     * With a server value of 0 the counter is derived from the user id, which must parse as a
     * long; for example, a server value of 500 makes the next id 501.
     */
    public static void setMaxUserAssetId(long maxUserAssetIdOnServer) {
        if (maxUserAssetIdOnServer == 0) {
            maxUserAssetId = Long.parseLong(User.getUserId()) * User.INCREMENT_ID_MULTIPLIER;
        } else {
            maxUserAssetId = maxUserAssetIdOnServer;
        }
    }

    /**
     * Synchronized, so two callers never receive the same increment.
     */
    public static synchronized long getNextUserAssetId() {
        maxUserAssetId = maxUserAssetId + 1;
        return (maxUserAssetId);
    }

}
