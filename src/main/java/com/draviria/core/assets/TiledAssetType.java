package com.draviria.core.assets;

/**
 * Ground tiles the core caches by type; TiledAsset.getCached loads "bgs/bgTile_" + name + size.
 */
public class TiledAssetType extends ExtendibleEnum {

    public static final TiledAssetType BASE = new TiledAssetType("base");

    public TiledAssetType(String name) {
        super(name);
    }
}
