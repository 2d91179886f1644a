/*
 * Places and removes 2x2 fog actors over the water at the outer edge of the map. create either
 * builds a fog actor on a newly created tile block or returns the one already there, and it loads
 * a shared fog tile asset once into a static field that disposeOnFinish clears.
 * createSeaInExpansion picks a sea span for an expansion direction and adds sea base tiles, then
 * createSeaFog lays fog along row -7. addFogBlock adds fog columns there, and createChildrenAlongX
 * extends each column in steps of 2. clearFogBlock undoes a column by removing its children first
 * and then its head actor.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TiledAsset;

public class FinalBorderActor extends PlaceableActor
{
    /**
     * Touch is disabled, so the fog actor never handles taps itself.
     */
    public FinalBorderActor(String name, TiledAsset asset, TiledAsset placeholderAsset, TileActor baseTile, boolean valid)
    {
        super(name, asset, placeholderAsset, baseTile, valid, true);
        setTouchable(Touchable.disabled);
    }

    /**
     * Shared by every fog actor and loaded lazily by create. After disposeOnFinish sets it to
     * null, the next create reloads it using the current location prefix.
     */
    private static TiledAsset fogWaterTile;
    @Override
    public TileActor.TileType getTileType()
    {
        // Fog sits over the sea, so it reports the WATER tile type.
        return TileActor.TileType.WATER;
    }

    /**
     * Does nothing, so fog actors keep no user asset.
     */
    @Override
    protected void setUserAsset(UserAsset userAsset)
    {
    }

    public static FinalBorderActor create(int x, int y)
    {
        // A null result means no fresh 2x2 block was made at (x, y). In that case only a fog actor
        // already on the tile at (x, y) is returned, and anything else gives null.
        TileActor baseTile = TileActor.createTileActors(x, y, 2, 2, true);
        if(baseTile == null)
        {
            baseTile = TileActor.getTileActorAt(x, y,false);
            // Recognizes fog by its name containing FINAL_BORDER_FOG_NAME, and the cast relies on
            // every actor with such a name being a FinalBorderActor.
            if( baseTile == null || baseTile.placedActor == null || !baseTile.placedActor.getName().contains(Config.FINAL_BORDER_FOG_NAME))
                return null;
            else
                return (FinalBorderActor) baseTile.placedActor;
        }

        String name = Config.FINAL_BORDER_FOG_NAME;
        if(fogWaterTile == null)
        {
			fogWaterTile = PackedAsset.getTiledAsset(Config.BGS_FOLDER + Config.CURRENT_LOCATION.getPrefix() + Config.BORDER_SPRITE_ASSET_NAME, Config.FINAL_WATER_TILE_NAME + "-fog",2,2);
        }

        TiledAsset placeHolder = fogWaterTile;
        name = Config.FINAL_BORDER_FOG_NAME;
        // On an empty tile the fog asset is used as both asset and placeholder, valid is false,
        // and the actor is registered with the game stage.
        if(baseTile.placedActor == null)
        {
            FinalBorderActor actor = get(name, baseTile, placeHolder);
            KiwiGame.gameStage.addPlaceableActor(actor);
            return actor;
        }
        else
        {
            if(baseTile.placedActor instanceof FinalBorderActor)
            {
                return (FinalBorderActor) baseTile.placedActor;
            }
            else
            {
                // Another kind of actor occupies the tile. If the parameter flag is set, a server
                // expansion reset is requested and the exit thread starts, and the exception is
                // thrown either way.
                if (GameParameter.resetFinalBorderActorIssue) {
                    ServerApi.takeResetExpansionAction(ServerAction.RESET_USER_EXPANSION, true, null);
                    KiwiGame.startExitThread();
                }
            }
            throw new IllegalStateException("FinalBorderActor needs to be present at location : " + x + "-" + y);

        }

    }

    public void createChildrenAlongX()
    {
        // Rows step down by 2 and stay at or above -5. For example, with isoY 3 the children go at
        // rows 1, -1, -3 and -5, and the loop stops at -7.
        for (int n = getBasePrimaryTile().isoY - 2; n >= -5; n-=2)
        {
            create(getBasePrimaryTile().isoX, n);
        }
    }

    public void clearChildrenAlongX()
    {
        // Walks the same rows as createChildrenAlongX and removes whatever actor is placed on each
        // tile, whether or not it is fog.
        for (int n = getBasePrimaryTile().isoY - 2; n >= -5; n-=2)
        {
            TileActor baseTile = TileActor.getTileActorAt(getBasePrimaryTile().isoX, n);
            if (baseTile != null)
            {
                if (baseTile.placedActor != null)
                {
                    KiwiGame.gameStage.removeActor(baseTile.placedActor);
                    baseTile.placedActor = null;
                }
            }
        }
    }

    /**
     * Drops the cached fog asset so the next create loads it again.
     */
    public static void disposeOnFinish() {
        fogWaterTile = null;
    }

    private static FinalBorderActor get(String name, TileActor baseTile, TiledAsset placeholder)
    {
        return new FinalBorderActor(name, placeholder, placeholder, baseTile, false);
    }


    public static void createSeaInExpansion(BorderActor.TileGroup enabledGroup, int newDirection) {
        // Other directions keep the full span from rightCornerIsoX + 1 down to leftCornerIsoX - 2.
        // For example, with leftCornerIsoX 10 and direction 3, the sea covers 9 to 8, tempFogX is
        // 6, and createSeaFog(3, 10, 6) puts fog at x = 10, 8 and 6.
        int seaStartX = enabledGroup.rightCornerIsoX + 1;
        int seaEndX = enabledGroup.leftCornerIsoX - 2;
        switch (newDirection) {
            case 1:
                seaStartX = enabledGroup.rightCornerIsoX + 1;
                seaEndX = enabledGroup.rightCornerIsoX;
                break;
            case 3:
                seaStartX = enabledGroup.leftCornerIsoX - 1;
                seaEndX = enabledGroup.leftCornerIsoX - 2;
                break;
            default:
                break;
        }

        UserAssetRenderer.addSeaBaseTiles(seaStartX, seaEndX);

        // fog blocks are 2 tiles wide
        int tempFogX = seaEndX - 2;

        createSeaFog(newDirection, seaStartX + 1, tempFogX);
    }

    public static void createSeaFog(int direction, int seaStartX, int tempFogX)
    {
        // Create Border Fog
        for (int i = seaStartX; i >= tempFogX; i -= 2) {
            FinalBorderActor.create(i, -7);
        }

        // Direction 8 adds fog columns at both ends of the span, 3 only at the tempFogX end, and 1
        // only at the seaStartX end.
        switch (direction) {
            default:
                break;
            case 8:
                addFogBlock(seaStartX, Config.FINAL_BORDER_START_ISOY);
                addFogBlock(tempFogX, Config.FINAL_BORDER_START_ISOY);
                break;
            case 3:
                addFogBlock(tempFogX, Config.FINAL_BORDER_START_ISOY);
                break;
            case 1:
                addFogBlock(seaStartX, Config.FINAL_BORDER_START_ISOY);
                break;

        }
    }

    public static void addFogBlock(int fogX, int fogY) {

        // Acts only when fogY is at or below FINAL_BORDER_START_ISOY, and the column head is then
        // always placed one row below that start. Children are added only when create returns a
        // fog actor.
        if (fogY <= Config.FINAL_BORDER_START_ISOY) {
            FinalBorderActor childrenFinalBorderActor = FinalBorderActor.create(fogX, Config.FINAL_BORDER_START_ISOY - 1);
            if (childrenFinalBorderActor != null) {
                childrenFinalBorderActor.createChildrenAlongX();
            }
        }
    }

    public static void clearFogBlock(TileActor baseTile) {
        // Both 1 and -1 are tested because Java's % keeps the sign of the dividend, so -3 % 2 is
        // -1, and this way odd rows of either sign match.
        if(((baseTile.isoY % 2) == 1 || (baseTile.isoY % 2) == -1)) {
            if (baseTile.placedActor != null && baseTile.placedActor.getName().contains(Config.FINAL_BORDER_FOG_NAME)) {
                FinalBorderActor childrenFinalBorderActor = (FinalBorderActor) baseTile.placedActor;
                childrenFinalBorderActor.clearChildrenAlongX();
                KiwiGame.gameStage.removeActor(baseTile.placedActor);
                baseTile.placedActor = null;
            }
        }
    }

}
