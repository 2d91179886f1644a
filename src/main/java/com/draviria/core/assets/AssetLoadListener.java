package com.draviria.core.assets;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;

/**
 * The callback the core's loaders give the asset manager for a file they load: it logs each file
 * as it finishes loading. One shared instance.
 */
public class AssetLoadListener implements AssetLoaderParameters.LoadedCallback {

    private static final AssetLoadListener instance = new AssetLoadListener();

    private AssetLoadListener() {
    }

    public static AssetLoadListener getInstance() {
        return instance;
    }

    @Override
    public void finishedLoading(AssetManager assetManager, String fileName, Class type) {
        AssetLogger.debug("Finished loading asset : " + fileName + " of type " + type.getSimpleName());
    }
}
