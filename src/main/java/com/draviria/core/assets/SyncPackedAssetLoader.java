/*
 * A texture atlas loader that fills in a default loaded callback and rewrites the atlas's texture
 * dependencies. For each page texture the parent loader reports, it records the atlas name in
 * PackedAssetLoader.packedAssetMap under the texture's relative path, copies filters from a packed
 * asset parameter, and returns a new descriptor keyed by that relative path. The asset manager
 * asks for dependencies before calling load, so the shared map is filled before the atlas itself
 * is built.
 */
package com.draviria.core.assets;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

import java.util.HashSet;

public class SyncPackedAssetLoader extends TextureAtlasLoader {

    public SyncPackedAssetLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public TextureAtlas load(AssetManager assetManager, String fileName, FileHandle file, TextureAtlasLoader.TextureAtlasParameter parameter) {
        // A null parameter is passed through unchanged, and a callback the caller already supplied
        // is kept.
        if (parameter != null && parameter.loadedCallback == null) {
            parameter.loadedCallback = AssetLoadListener.getInstance();
        }
        return super.load(assetManager, fileName, file, parameter);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String textureAtlasFileName, FileHandle file, TextureAtlasLoader.TextureAtlasParameter parameter) {
        Array<AssetDescriptor> superDependencies = super.getDependencies(textureAtlasFileName, file, parameter);
        Array<AssetDescriptor> returnDependencies = new Array<AssetDescriptor>();

        // Several atlases may share one page image, so each texture path maps to a set of atlas
        // names, each set starting with capacity 1.
        for (AssetDescriptor assetDescriptor : superDependencies) {
            String relativeLibGdxAssetPath = AssetStorage.getRelativeAssetPath(assetDescriptor.fileName);
            if (!PackedAssetLoader.packedAssetMap.containsKey(relativeLibGdxAssetPath)) {
                PackedAssetLoader.packedAssetMap.put(relativeLibGdxAssetPath, new HashSet<String>(1));
            }
            PackedAssetLoader.packedAssetMap.get(relativeLibGdxAssetPath).add(textureAtlasFileName);

            if (parameter instanceof PackedAssetLoader.PackedAssetParameter && assetDescriptor.params instanceof TextureLoader.TextureParameter) {
                // Copy the packed asset's texture filters onto the texture dependency
                PackedAssetLoader.PackedAssetParameter packedAssetParams = (PackedAssetLoader.PackedAssetParameter) parameter;
                TextureLoader.TextureParameter params = (TextureLoader.TextureParameter) assetDescriptor.params;
                // The same params object goes into the new descriptor below, so these filters
                // reach the texture load.
                params.minFilter = packedAssetParams.minFilter;
                params.magFilter = packedAssetParams.magFilter;
            }
            // Keyed by the relative path so the texture matches its packedAssetMap entry; the
            // parent's descriptor itself is not returned.
            AssetDescriptor descriptor = new AssetDescriptor(relativeLibGdxAssetPath, Texture.class, assetDescriptor.params);
            returnDependencies.add(descriptor);
        }
        return returnDependencies;
    }
}
