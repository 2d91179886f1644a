/*
 * Represents one isometric map tile typed as land, coast or water, plus static helpers that find,
 * test and create tiles through the game stage's base tile group. The constructor turns iso
 * coordinates into map coordinates and registers the tile with the sprite cache. A placement check
 * passes when the tile's own type matches the expected one, or when a coast asset's last row ends
 * on the final border row. Free-tile queries treat COAST as WATER. Rendering values come from the
 * BASE_BORDER_TILE asset.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.GameTiledAsset;
import com.draviria.animaltown.db.Helper;
import com.draviria.core.actors.CorePlaceableActor;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.actors.ITileType;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.assets.TiledAssetType;
import com.draviria.core.ui.basic.SpriteCacheManager;
import com.draviria.el.SharedConfig;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TileActor extends CoreTileActor {

    /**
     * Land is walkable but not sailable; coast and water are sailable but not walkable, which
     * tap() relies on to decide whether a helper may be sent.
     */
    public static enum TileType implements ITileType {
        LAND(true, false),
        COAST(false, true),
        WATER(false, true);

        boolean isWalkable = false;
        boolean isSailable = false;

        TileType(boolean isWalkable, boolean isSailable) {
            this.isWalkable = isWalkable;
            this.isSailable = isSailable;
        }

        @Override
        public boolean areSimilar(ITileType other) {
            if (this.equals(other))
                return true;
            // WATER and COAST count as similar in both directions, while LAND matches only itself.
            if (this.equals(WATER) && other.equals(COAST))
                return true;
            if (this.equals(COAST) && other.equals(WATER))
                return true;
            return false;
        }
    }

    public TileActor(int isoX, int isoY, ITileType type) {
        super((short) isoX, (short) isoY, type);

        // The map position uses the initial default map height, and through the iso-size-1 variant
        // no horizontal shift is applied.
        Vector2 vec = getMapCoordinatesFromIsoCoordinates(isoX, isoY, SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, new Vector2());
        this.x = vec.x;
        this.y = vec.y;

        SpriteCacheManager.addAssetToList(SpriteCacheManager.SpriteCacheType.TILEACTORS, this);
    }

    public void doHelperAction(HelperActor helper) {
        helper.walkToTile(this);
    }

    // A coast asset qualifies when its last row lies on the final border row
    private boolean checkAndValidateIfCoastAsset(int tilesY, ITileType type) {
        if (!TileType.COAST.equals(type))
            return false;

        // Example: isoY 10 and tilesY 3 give endRow 12, so the asset qualifies only when
        // FINAL_BORDER_START_ISOY is 12.
        int endRow = isoY + tilesY - 1;
        return endRow == Config.FINAL_BORDER_START_ISOY;
    }

    public static TiledAsset getTileAsset() {
        return TiledAsset.getCached(TiledAssetType.BASE, 1, 1);
    }

    /**
     * Checks only LAND tiles and stops at the first one whose tilesX by tilesY footprint fits;
     * isRandom only changes the order in which tiles are tried.
     */
    public static boolean isAvailable(boolean isRandom, int tilesX, int tilesY) {
        Iterable<CoreTileActor> iter = isRandom ? getRandomFreeTileList(TileType.LAND)
                : getFreeTileList(TileType.LAND);
        for (CoreTileActor tile : iter) {
            if (tile.isAvailable(tilesX, tilesY)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same land-only search, but tiles that serve as a helper's base tile are dropped first.
     */
    public static boolean isAvailableExcludingHelper(int tilesX, int tilesY) {
        for (CoreTileActor tile : getAllFreeTilesExcludingHelpers(TileType.LAND)) {
            if (tile.isAvailable(tilesX, tilesY))
                return true;
        }
        return false;
    }

    @Override
    public boolean isAvailable(CorePlaceableActor actor) {
        // The cast means any actor here must be a PlaceableActor, otherwise a ClassCastException
        // is thrown; its own tile type is passed as the expected type.
        return super.isAvailable(actor,
                actor.getTilesX(), actor.getTilesY(), ((PlaceableActor) actor).getTileType());
    }

    @Override
    public boolean checkPreConditionforAvailability(int tilesX, int tilesY, ITileType expectedType) {
        if (getTileType().equals(expectedType))
            return true;

        if (checkAndValidateIfCoastAsset(tilesY, expectedType))
            return true;

        return false;
    }

    public boolean hasPath() {
        return placedActor != null && placedActor.isPath();
    }

    /**
     * When returnRelativeTile is set and no free tile exists, falls back to the base tile of a
     * random relative actor, which may itself be null.
     */
    public static TileActor getRandomFreeTile(ITileType expectedType, boolean returnRelativeTile) {
        TileActor tile = (TileActor) KiwiGame.gameStage.baseTileGroup.getRandomFreeTile(expectedType);
        if (returnRelativeTile && tile == null) {
            return getRandomRelativeActorTile();
        }
        return tile;
    }

    public static TileActor getRandomFreeTile(TileType expectedType) {
        // Coast requests draw from free water tiles and never use the relative-actor fallback.
        if (TileType.COAST.equals(expectedType))
            return getRandomFreeTile(TileType.WATER, false);
        return getRandomFreeTile(expectedType, false);
    }

    public static TileActor getRandomRelativeActorTile() {
        List<RelativeActor> relativeActors = RelativeActor.getRelativeActorList();
        // Returns null when there are no relative actors; otherwise picks one uniformly and
        // returns its base primary tile.
        return (relativeActors.size() > 0) ? relativeActors.get(random.nextInt(relativeActors.size())).getBasePrimaryTile() : null;
    }

    /**
     * Converts the viewport centre into stage coordinates and hit-tests the base tile group, so
     * the result is null when nothing lies under the centre.
     */
    public static TileActor getScreenCenterTileActor() {
        int gameScreenCenterX = Config.viewportWidth / 2;
        int gameScreenCenterY = Config.viewportHeight / 2;
        Vector2 touch = new Vector2();
        touch.set(gameScreenCenterX, gameScreenCenterY);
        KiwiGame.gameStage.screenToStageCoordinates(touch);
        return (TileActor) KiwiGame.gameStage.baseTileGroup.hit(touch.x, touch.y, true);
    }

    @Override
    public void tap(float x, float y, int count) {
        super.tap(x, y, count);

        // A tile holding anything other than a path swallows the tap after the base handling.
        if (placedActor != null && !placedActor.isPath())
            return;

        // Only walkable tiles outside edit mode send the nearest free helper here.
        if (!KiwiGame.gameStage.editMode && ((TileType) getTileType()).isWalkable) {
            Helper.actWithNearestFreeHelper(this);
        }
        // In edit mode without purchase mode, tapping empty ground or a path clears the current
        // context actor.
        if (!KiwiGame.gameStage.purchaseMode && KiwiGame.gameStage.editMode) {
            KiwiGame.gameStage.removeContextActor();
        }

        BorderActor.disableLastSelectedExpansion();
    }

    @Override
    public boolean hasSameCategoryPlaced(CoreTileActor otherTile) {
        // Yields false if either tile is empty or the other tile is null; otherwise both placed
        // actors are cast to PlaceableActor and their user assets compared.
        if (placedActor == null || otherTile == null || otherTile.placedActor == null)
            return false;

        return ((PlaceableActor) this.placedActor)
                .userAsset.hasSameAsset(((PlaceableActor) otherTile.placedActor).userAsset);
    }

    /**
     * Picks a start tile near the screen centre, replaces it with the configured default centre
     * when it lies on the wrong side of the final border row, then searches outward for the
     * closest free tile fitting tileX by tileY.
     */
    public static CoreTileActor findClosestFreeTileOnScreenCenter(int tileX, int tileY, TileType type) {
        CoreTileActor baseTile = TileActor.getScreenCenterTileActor();
        if (baseTile == null) {
            int[] coords = Config.getDefaultGameCenterCoords(type, tileX);
            baseTile = CoreTileActor.getTileActorAt(coords[0], coords[1]);
        } else {
            switch (type) {
                case LAND:
                    // Land belongs below the border row, so a centre tile with isoY at or under
                    // FINAL_BORDER_START_ISOY is rejected.
                    if (baseTile.isoY <= Config.FINAL_BORDER_START_ISOY) {
                        int[] coords = Config.getDefaultGameCenterCoords(type, tileX);
                        baseTile = CoreTileActor.getTileActorAt(coords[0], coords[1]);
                    }
                    break;
                case COAST:
                case WATER:
                    // The footprint must end before the border row. Example: border row 20 and
                    // tileY 3 reject isoY 18 because 18 > 17, but keep isoY 17.
                    if (baseTile.isoY > Config.FINAL_BORDER_START_ISOY - tileY) {
                        int[] coords = Config.getDefaultGameCenterCoords(type, tileX);
                        baseTile = CoreTileActor.getTileActorAt(coords[0], coords[1]);
                    }
                    break;
            }
        }
        // If even the default centre tile does not exist, a random free tile of the type is used.
        if (baseTile == null)
            baseTile = getRandomFreeTile(type);

        // The closest-fit search runs only when free tiles of the type exist; otherwise the start
        // tile is returned unchanged.
        if (baseTile != null && !getFreeTileList(type).isEmpty()) {
            baseTile = CoreTileActor.findClosestFreeTileWithDimension(baseTile, 0, tileX, tileY, type);
        }
        return baseTile;
    }

    public boolean makePlaceForSecondBorderForest() {
        // Clears any placed actor whose name contains the second-border fog name, removing it from
        // the stage and reporting whether something was removed.
        if (placedActor != null && placedActor.getName().contains(Config.SECOND_BORDER_FOG_NAME)) {
            KiwiGame.gameStage.removeActor(placedActor);
            placedActor = null;
            return true;
        } else
            return false;
    }

    public void removePlaceActor() {
        if (placedActor != null) {
            KiwiGame.gameStage.removeActor(placedActor);
            placedActor = null;
        }
    }

    public boolean makePlaceForFirstLandFogBorder() {
        // Narrower than the second-border variant: the name must contain the fog name immediately
        // followed by "1".
        if (placedActor != null && placedActor.getName().contains(Config.SECOND_BORDER_FOG_NAME + "1")) {
            KiwiGame.gameStage.removeActor(placedActor);
            placedActor = null;
            return true;
        } else
            return false;
    }

    /**
     * True only when no tile yet exists anywhere in the rectangle; a zero width or height yields
     * true.
     */
    public static boolean isFreeForNewTiles(int isoX, int isoY, int widthInIso, int heightInIso) {
        for (int x = 0; x < widthInIso; ++x) {
            for (int y = 0; y < heightInIso; ++y) {
                CoreTileActor tileActor = CoreTileActor.getTileActorAt(isoX + x, isoY + y);
                if (tileActor != null) {
                    return false;
                }
            }
        }
        return true;
    }

    public static TileActor createTileActors(int isoX, int isoY, int widthInIso, int heightInIso, boolean ensureTilesExists) {
        if (ensureTilesExists) {
            // With ensureTilesExists, an existing tile anywhere in the rectangle aborts the whole
            // creation and null is returned.
            if (!isFreeForNewTiles(isoX, isoY, widthInIso, heightInIso)) {
                return null;
            }
        }

        for (int x = 0; x < widthInIso; ++x) {
            for (int y = 0; y < heightInIso; ++y) {
                // Each missing tile is created with a type chosen by its row, as decided in
                // getTileActorAt(int, int, boolean).
                TileActor.getTileActorAt(isoX + x, isoY + y, true);
            }
        }
        // Returns the rectangle's corner tile at isoX, isoY.
        return TileActor.getTileActorAt(isoX, isoY);
    }

    public boolean isPlacedActorSecondBorder() {
        return placedActor != null && (placedActor.getName().contains(Config.SECOND_BORDER_NAME) || placedActor.getName().contains(Config.SECOND_BORDER_FOG_NAME));
    }

    public boolean isPlacedActorBorderActor() {
        return placedActor != null &&
                (placedActor.getName().contains("thicket")
                        || placedActor.getName().contains("first-border-"));
    }

    public boolean occupiedByHelper() {
        // Compares positions rather than identity, so a helper whose base tile sits at this tile's
        // x and y counts as occupying it.
        for (HelperActor helper : Helper.getAllHelpers()) {
            if (helper.getBasePrimaryTile() != null) {
                if (helper.getBasePrimaryTile().getX() == this.getX() && helper.getBasePrimaryTile().getY() == this.getY())
                    return true;
            }
        }
        return false;
    }

    public static Vector2 getMapCoordinatesFromIsoCoordinates(int isoX, int isoY, int mapSizeY,
                                                              Vector2 result) {
        return getMapCoordinatesFromIsoCoordinatesIsoSize(isoX, isoY, mapSizeY, 1, result);
    }

    public static Vector2 getMapCoordinatesFromIsoCoordinatesIsoSize(int isoX,
                                                                     int isoY, int mapSizeY, int isoSize, Vector2 result) {
        Vector2 vec = CoreTileActor.getMapCoordsFromIsoCoords(isoX, isoY, result);
        int tileW = TiledAsset.getTileWidth();
        // Shifts left by half a tile width per extra iso unit. Example: tileW 64 and isoSize 3
        // give 64 / 2 * 2 = 64 pixels left; integer division drops odd halves.
        vec.x += -(tileW / 2 * (isoSize - 1));
        return vec;
    }

    /**
     * Walks the footprint through neighbour links, along X and then along Y from each column tile,
     * and returns a code; tiles held by baseActor itself do not count as collisions.
     */
    public int isAvailableDebug(PlaceableActor baseActor, int tilesX, int tilesY) {
        CoreTileActor tile = this;
        for (int x = 0; x < tilesX; ++x) {
            if (tile == null)
                return 0; //0 --> outside map bounds
            CoreTileActor tileY = tile;
            for (int y = 0; y < tilesY; ++y) {
                if (tileY == null)
                    return 0; //0 --> outside map bounds
                if (tileY.placedActor != null &&
                        (baseActor == null || tileY.placedActor != baseActor))
                    return 1; //1 --> Collides with other objects

                tileY = tileY.getNextTileActorOnYAxis();
            }
            tile = tile.getNextTileActorOnXAxis();
        }
        return 2; //Available
    }

    public static TileActor getTileActorAt(int x, int y) {
        return (TileActor) CoreTileActor.getTileActorAt(x, y);
    }

    public static TileActor getTileActorAt(int x, int y, ITileType expectedType, boolean createIfRequired) {
        return (TileActor) KiwiGame.gameStage.baseTileGroup.getTileAt(x, y, createIfRequired, expectedType);
    }

    public static TileActor getTileActorAt(int x, int y, boolean createIfRequired) {
        TileType expectedType = null;
        if (createIfRequired) {
            // New tiles with isoY up to FINAL_BORDER_START_ISOY become water and all others land;
            // without creation no type is passed.
            expectedType = (y <= Config.FINAL_BORDER_START_ISOY) ? TileType.WATER : TileType.LAND;
        }
        TileActor tileActor = (TileActor) KiwiGame.gameStage.baseTileGroup.getTileAt(x, y, createIfRequired, expectedType);

        return tileActor;
    }

    public static LinkedList<CoreTileActor> getAllFreeTilesExcludingHelpers(TileType type) {
        // The cast requires the tile group's free list to be a LinkedList. Each helper base tile
        // is then removed from the shuffled list.
        LinkedList<CoreTileActor> tiles = (LinkedList<CoreTileActor>) getRandomFreeTileList(type);
        for (TileActor tile : Helper.getAllHelperBaseTiles()) {
            if (tiles.contains(tile))
                tiles.remove(tile);
        }
        return tiles;
    }

    public static List<CoreTileActor> getFreeTileList(ITileType expectedType) {
        // COAST has no list of its own, so free water tiles are returned instead.
        if (expectedType.equals(TileType.COAST))
            return KiwiGame.gameStage.baseTileGroup.getFreeTileList(TileType.WATER);
        return KiwiGame.gameStage.baseTileGroup.getFreeTileList(expectedType);
    }

    public static int getFreeTileSize(ITileType expectedType) {
        return KiwiGame.gameStage.baseTileGroup.getFreeTileSize(expectedType);
    }

    public static List<CoreTileActor> getRandomFreeTileList(ITileType type) {
        List<CoreTileActor> tileList = getFreeTileList(type);
        // Shuffles in place whatever list getFreeTileList returns.
        Collections.shuffle(tileList);
        return tileList;
    }

    public static boolean isTileActorTextureLoaded() {
        // Lazily initialises the game tile assets on the first check so the load state can be
        // read.
        if (GameTiledAsset.BASE_BORDER_TILE == null) {
            GameTiledAsset.initialize();
        }
        return GameTiledAsset.BASE_BORDER_TILE.isLoaded();
    }

    public boolean handleTouchDrag() {
        return false;
    }

    @Override
    public TextureRegion getTextureRegion() {
        return GameTiledAsset.BASE_BORDER_TILE.getTextureRegion();
    }

    @Override
    public float getWidth() {
        return GameTiledAsset.BASE_BORDER_TILE.getWidth();
    }

    @Override
    public float getHeight() {
        return GameTiledAsset.BASE_BORDER_TILE.getHeight();
    }

    @Override
    public boolean getFlipX() {
        return false;
    }

    @Override
    public boolean getFlipY() {
        return false;
    }

    @Override
    public int getLayer() {
        // A layer of -1 keeps tiles beneath actors drawn on higher layers.
        return -1;
    }

    @Override
    public float getRotation() {
        return 0;
    }

    @Override
    public float getScaleX() {
        return 1;
    }

    @Override
    public float getScaleY() {
        return 1;
    }
}
