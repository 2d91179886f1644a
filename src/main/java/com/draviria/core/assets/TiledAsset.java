/*
 * Wraps background tile textures together with their tile counts and caches them. The static block
 * fetches the base outline tile when the class loads and marks it as blocking. getTileWidth and
 * getTileHeight load that base tile on first use and keep its size in static fields until
 * disposeOnFinish clears them. getCached keeps its own map keyed by file name, on top of the
 * image-key lookup done by the static get methods.
 */
package com.draviria.core.assets;

import java.util.HashMap;
import java.util.Map;

public class TiledAsset extends TextureAsset {

    /**
     * Tile counts, which getCached fills from its resize arguments.
     */
    public int tilesX, tilesY;
    /**
     * Zero means not yet measured; filled from the base outline tile and reset by disposeOnFinish.
     */
    private static int tileHeight, tileWidth;
    private static Map<String, TiledAsset> assetMap = new HashMap<String, TiledAsset>();

    static {
        getBaseOutlineTile().setAsBlockingAsset();
    }

    protected TiledAsset(String fileName, int tileX, int tileY, int sourceOffsetX, int sourceOffsetY,
            int sourceTileWidth, int sourceTileHeight, boolean performAlphaTransparentCheck) {
        super(fileName, sourceOffsetX, sourceOffsetY, sourceTileWidth, sourceTileHeight, performAlphaTransparentCheck);
        this.tilesX = tileX;
        this.tilesY = tileY;
    }

    protected TiledAsset(String fileName, int tileX, int tileY, int sourceOffsetX, int sourceOffsetY,
            int sourceTileWidth, int sourceTileHeight) {
        this(fileName, tileX, tileY, sourceOffsetX, sourceOffsetY, sourceTileWidth, sourceTileHeight,
                AssetConfig.transparencyForTiledAsset);
    }

    protected TiledAsset(String fileName, int tileX, int tileY, boolean performAlphaTransparentCheck) {
        super(fileName, performAlphaTransparentCheck);
        this.tilesX = tileX;
        this.tilesY = tileY;
    }

    public TiledAsset(String fileName, int tileX, int tileY) {
        this(fileName, tileX, tileY, AssetConfig.transparencyForTiledAsset);
    }

    public static TiledAsset getCached(TiledAssetType assetType, int xResize, int yResize) {
        // Resize values go into the file name, e.g. BASE at 1 by 1 becomes bgTile_ + BASE.name +
        // 1x1.png under assetFolderBgs.
        String keyName = AssetConfig.assetFolderBgs + "/bgTile_" + assetType.name + xResize + "x" + yResize + ".png";
        if (!assetMap.containsKey(keyName)) {
            // The resize values are passed on as the tile counts of the new asset.
            assetMap.put(keyName, get(keyName, xResize, yResize));
        }
        return assetMap.get(keyName);
    }

    public static TiledAsset getBaseOutlineTile() {
        return getCached(TiledAssetType.BASE, 1, 1);
    }

    public static boolean isLowResTileLoaded() {
        return getBaseOutlineTile().isLowResAsset();
    }

    public static int getTileWidth() {
        // Loads the base tile on demand because its size is unknown until its texture is read.
        if (tileWidth == 0) {
            if (!getBaseOutlineTile().isLoaded()) {
                getBaseOutlineTile().load();
            }
            tileWidth = getBaseOutlineTile().getWidth();
        }
        return tileWidth;
    }

    public static int getTileHeight() {
        if (tileHeight == 0) {
            if (!getBaseOutlineTile().isLoaded()) {
                getBaseOutlineTile().load();
            }
            tileHeight = getBaseOutlineTile().getHeight();
        }
        return tileHeight;
    }

    /**
     * After this, the next tile-size query looks up the base tile again and measures it anew.
     */
    public static void disposeOnFinish() {
        assetMap.clear();
        tileWidth = 0;
        tileHeight = 0;
    }

    public static TiledAsset get(String fileName, int tileX, int tileY) {
        String imageKey = getImageKey(fileName, tileX, tileY);
        TiledAsset cachedTiledAsset = getExistingAsset(fileName, imageKey, TiledAsset.class);
        if (cachedTiledAsset == null) {
            cachedTiledAsset = new TiledAsset(fileName, tileX, tileY);
            cachedTiledAsset.imageKey = imageKey;
        }
        return cachedTiledAsset;
    }

    private static String getImageKey(String fileName, int x, int y) {
        // Digits are joined without a separator, so the key depends on the tile counts as well as
        // the file name.
        return fileName + x + y;
    }

    public static TiledAsset get(String fileName, int tileX, int tileY, int sX, int sY, int sW, int sH) {
        String imageKey = getImageKey(fileName, tileX, tileY, sX, sY, sW, sH);
        TiledAsset cachedTiledAsset = getExistingAsset(fileName, imageKey, TiledAsset.class);
        if (cachedTiledAsset == null) {
            cachedTiledAsset = new TiledAsset(fileName, tileX, tileY, sX, sY, sW, sH);
            cachedTiledAsset.imageKey = imageKey;
        }
        return cachedTiledAsset;
    }

    /**
     * Extends the basic key with the source rectangle, so different cut-outs of one file are
     * cached separately.
     */
    private static String getImageKey(String fileName, int tileX, int tileY, int sX, int sY, int sW, int sH) {
        return getImageKey(fileName, tileX, tileY) + sX + sY + sW + sH;
    }

}
