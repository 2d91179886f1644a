package com.draviria.core.assets;

/**
 * Sprites the core caches by type; SpriteAsset.getCached loads "misc/sprite_" + name + ".txt".
 */
public class SpriteAssetType extends ExtendibleEnum {

    public static final SpriteAssetType GENERAL_LOADER_SPINNER = new SpriteAssetType("general_loader_spinner", false);

    public final boolean checkTransparent;

    public SpriteAssetType(String name, boolean checkTransparent) {
        super(name);
        this.checkTransparent = checkTransparent;
    }
}
