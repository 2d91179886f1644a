/*
 * Decorates the area around the playable map with six image actors placed just beyond its iso
 * bounds: two past the maximum Y edge and two past each X edge. Each placement picks one of four
 * texture files from its iso coordinates, converts iso to map coordinates and adds the image to
 * the game stage. A static list remembers every placed image, so repositionDistantActors can
 * remove them all and place a fresh set from the current bounds.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.math.Vector2;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.TextureAsset;
import com.draviria.el.SharedConfig;

import java.util.ArrayList;
import java.util.List;

public class DistantActorsHandler {
    /**
     * Every image this class has put on the stage; emptied only by repositionDistantActors.
     */
    private static List<TextureAssetImage> distantActors = new ArrayList<TextureAssetImage>();
    private static int xOffset = 15;
    private static int yOffset = 12;
    private static int maxDistantActorTypes = 4;
    private static String distantAssetsPrefix = "distantassets/distant_asset";

    public static void placeOutOfArenaActors() {
        int isoPosX;
        int isoPosY;
        // Half of each iso span, max minus min divided by two; with bounds 0..40 this gives 20.
        int middlePointX = (UserAssetRenderer.getInstance().getMaxIsoX() - UserAssetRenderer.getInstance().getMinIsoX()) / 2;
        int middlePointY = (UserAssetRenderer.getInstance().getMaxIsoY() - UserAssetRenderer.getInstance().getMinIsoY()) / 2;

        //place two distant actors behind the far end of the map
        isoPosX = middlePointX;
        isoPosY = UserAssetRenderer.getInstance().getMaxIsoY() + yOffset;
        placeDistantActor(isoPosX, isoPosY);
        placeDistantActor(isoPosX + 2, isoPosY + 2);

        //place two distant actors beyond the left end of the map
        isoPosX = UserAssetRenderer.getInstance().getMinIsoX() - xOffset;
        isoPosY = middlePointY;
        placeDistantActor(isoPosX, isoPosY);
        placeDistantActor(isoPosX - 2, isoPosY + 3);

        //place two distant actors beyond the right end of the map
        isoPosX = UserAssetRenderer.getInstance().getMaxIsoX() + xOffset;
        isoPosY = middlePointY;
        placeDistantActor(isoPosX, isoPosY);
        placeDistantActor(isoPosX + 2, isoPosY - 2);
    }

    private static void placeDistantActor(int isoPosX, int isoPosY) {
        TextureAssetImage distantActor;
        int assetIndex;
        String assetFileName;
        Vector2 out;
        // asset file names are numbered from 1
        assetIndex = ((isoPosX + isoPosY) % maxDistantActorTypes) + 1;
        assetFileName = distantAssetsPrefix + "_" + assetIndex + ".png";
        distantActor = new TextureAssetImage(TextureAsset.get(assetFileName, false));
        out = TileActor.getMapCoordinatesFromIsoCoordinates(isoPosX, isoPosY, SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, new Vector2());
        distantActor.setX(out.x);
        distantActor.setY(out.y);
        distantActors.add(distantActor);
        KiwiGame.gameStage.addActor(distantActor);
    }

    /**
     * Removes each tracked image from the stage and clears the list before placing again, so old
     * images neither stay on screen nor pile up in the list.
     */
    public static void repositionDistantActors() {
        for (TextureAssetImage distantActor : distantActors) {
            distantActor.remove();
        }
        distantActors.clear();
        placeOutOfArenaActors();
    }
}
