package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;

/**
 * Places the three-door citizen near a fixed start tile in the default location.
 */
public class ThreeDoorCitizenProducerActor {

    private Asset asset = null;
    protected ThreeDoorCitizenActor producedCitizenActor;


    public Asset getAsset() {
        if(asset == null) {
            // The asset is looked up lazily and cached; a null result is looked up again on the
            // next call.
            asset = AssetHelper.getAsset("sw_three_door");
        }
        return asset;
    }

    public boolean produceCitizen() {
        if(getAsset() == null) {
            return false;
        }
        if(!Config.CURRENT_LOCATION.equals(GameLocation.DEFAULT)) {
            return false;
        }

        // Search starts at tile (3, 4) and moves right along the row up to 10 times.
        int xPos = 3, yPos = 4;
        TileActor tile = null;
        tile = TileActor.getTileActorAt(xPos, yPos);
        int maxPlaceLimit = 10;
        boolean available = false;

        // move right along the row until a free spot is found; off the land the tile is null,
        // and a random free land tile is taken below
        for (int i = 0; tile != null && i < maxPlaceLimit; i++) {
            available = tile.isAvailable(getAsset().numTilesX, getAsset().numTilesY, TileActor.TileType.LAND);

            if (available) {
                break;
            }
            if(!available) {
                xPos ++;
                tile = TileActor.getTileActorAt(xPos, yPos);
            }
        }
        // A random free land tile is used when the row search found no free spot.
        if(tile == null || !available) {
            tile = TileActor.getRandomFreeTile(TileActor.TileType.LAND);
        }

        // Returns true only when the asset was placed and its continuous animations were started.
        if(getAsset()!=null && tile != null) {
            producedCitizenActor = getAsset().place(tile, ThreeDoorCitizenActor.class);
            if(producedCitizenActor!=null) {
                producedCitizenActor.initializeContinuousAnimations();
                return true;
            }
        }
        return false;
    }
}
