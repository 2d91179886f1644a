/*
 * Holds the shared background tile assets: one base border tile and two 3x3 tables of free and
 * obstructed tiles. initialize must run before any field is read, since all three are null until
 * then, and later calls reuse the same objects.
 */
package com.draviria.animaltown.assets;

import com.draviria.core.assets.TiledAsset;

public class GameTiledAsset {

    public static TiledAsset BASE_BORDER_TILE;
    public static TiledAsset[][] BASE_BORDER_TILES;
    public static TiledAsset[][] BASE_OBSTRUCTED_TILES;

    public static void initialize() {
        // Only BASE_BORDER_TILE is checked, so all three fields are built together on the first
        // call only.
        if (BASE_BORDER_TILE == null) {
            BASE_BORDER_TILE = new TiledAsset("bgs/bgTile_base1x1.png", 1, 1);
            // The row index is the first size number minus one and the column is the second minus
            // one, so [1][2] holds the 2x3 tile. The 1x3 and 3x1 cells are null, so callers must
            // check a cell before using it.
            BASE_BORDER_TILES = new TiledAsset[][]{
                    {new TiledAsset("bgs/bgTile_free1x1.png", 1, 1),
                            new TiledAsset("bgs/bgTile_free1x2.png", 1, 2),
                            null},
                    {new TiledAsset("bgs/bgTile_free2x1.png", 2, 1),
                            new TiledAsset("bgs/bgTile_free2x2.png", 2, 2),
                            new TiledAsset("bgs/bgTile_free2x3.png", 2, 3)},
                    {null,
                            new TiledAsset("bgs/bgTile_free3x2.png", 3, 2),
                            new TiledAsset("bgs/bgTile_free3x3.png", 3, 3)}

            };
            BASE_OBSTRUCTED_TILES = new TiledAsset[][]{
                    {new TiledAsset("bgs/bgTile_obstructed1x1.png", 1, 1),
                            new TiledAsset("bgs/bgTile_obstructed1x2.png", 1, 2),
                            null},
                    {new TiledAsset("bgs/bgTile_obstructed2x1.png", 2, 1),
                            new TiledAsset("bgs/bgTile_obstructed2x2.png", 2, 2),
                            new TiledAsset("bgs/bgTile_obstructed2x3.png", 2, 3)},
                    {null,
                            new TiledAsset("bgs/bgTile_obstructed3x2.png", 3, 2),
                            new TiledAsset("bgs/bgTile_obstructed3x3.png", 3, 3)}
            };
        }
        // Sits outside the guard, so the base tile is marked blocking again on every call.
        BASE_BORDER_TILE.setAsBlockingAsset();
    }
}
