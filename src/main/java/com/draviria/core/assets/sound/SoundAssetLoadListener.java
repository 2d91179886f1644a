/*
 * Receives the asset manager's error callbacks, logs each failure, and records the failed file
 * name in SoundAsset.failedAssets so that SoundAsset stops requesting that file. The
 * finished-loading callback does nothing.
 */
package com.draviria.core.assets.sound;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;

public class SoundAssetLoadListener implements AssetLoaderParameters.LoadedCallback, AssetErrorListener {

    @Override
    public void finishedLoading(AssetManager assetManager, String s, Class aClass) { }

    @Override
    public void error(AssetDescriptor assetDescriptor, Throwable throwable) {

        Gdx.app.error(getClass().getSimpleName(), "Unable to load asset : " + assetDescriptor.fileName + " of type " + assetDescriptor.type, throwable);

        // Keyed by file name only, not by type.
        SoundAsset.failedAssets.add(assetDescriptor.fileName);
    }
}
