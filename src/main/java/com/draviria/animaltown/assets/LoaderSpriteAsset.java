/*
 * Lazily creates and caches the sprite assets shown during loading: one general loading sprite and
 * one spinner per color. The location-switch screen asset is built anew on each call and never
 * cached.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.graphics.Color;
import com.draviria.animaltown.Config;
import com.draviria.core.assets.SpriteAsset;

import java.util.HashMap;
import java.util.Map;

public class LoaderSpriteAsset {

    private static SpriteAsset loadingAsset;
    /**
     * Keyed by color alone, so the size passed on the first request for a color is the one kept.
     */
    private static Map<Color, SpriteAsset> loadingSpinnerSpriteAssetMap = new HashMap<Color, SpriteAsset>();


    public static SpriteAsset getLoadingAsset (){
        if(loadingAsset == null){
            loadingAsset = new SpriteAsset(getLoadingSpritePath(), null, 1, 1, 0, false);
        }
        return loadingAsset;
    }

    public static SpriteAsset getLoadingSpinnerAsset(Color color, int size){
        // A later call with the same color but another size returns the cached asset. For example,
        // getLoadingSpinnerAsset() caches green at size 4, and getLoadingSpinnerAsset(Color.GREEN)
        // then also gets size 4, not 0.
        if(!loadingSpinnerSpriteAssetMap.containsKey(color)){
            loadingSpinnerSpriteAssetMap.put(color, new SpriteAsset(getLoadingSpinnerPath(color), null, 0, 0, size, false));
        }
        return loadingSpinnerSpriteAssetMap.get(color);
    }

    public static SpriteAsset getLoadingSpinnerAsset() {
        return getLoadingSpinnerAsset(Color.GREEN, 4);
    }

    public static SpriteAsset getLoadingSpinnerAsset(Color color) {
        return getLoadingSpinnerAsset(color, 0);
    }

    private static String getLoadingSpinnerPath(Color color) {
        // Only gray has its own pack. Every other color loads the green pack but still gets its
        // own cache entry.
        if(color.equals(Color.GRAY))
            return "misc/loaderlogogray.txt";
        else
            return "misc/loaderlogogreen.txt";
    }

    public static SpriteAsset getLocationSwitchLoadingScreenAsset() {
        // Reads Config.CURRENT_LOCATION at call time, so the asset follows whichever location is
        // current.
        return new SpriteAsset(Config.CURRENT_LOCATION.getLoadingScreenPackFileName(), 0, false);
    }

    public static String getLoadingSpritePath(){
        return Config.ASSET_FOLDER_DEFAULTS + "/helper_loading.txt";
    }

    public static void disposeOnFinish() {
        // Drops both caches, so the next getter call builds fresh assets.
        loadingSpinnerSpriteAssetMap.clear();
        loadingAsset = null;
    }
}
