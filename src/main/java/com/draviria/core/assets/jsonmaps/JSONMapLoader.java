/*
 * Loads JSON map files for a libGDX AssetManager by parsing each map in getDependencies and
 * turning its assets into dependency descriptors for skeleton data, plain textures, or a single
 * texture atlas. The parsed data is kept in jsonMapData and returned by loadSync, so
 * getDependencies must run before loadSync for the same file. When a map names an atlas, loadSync
 * checks that the atlas holds a region for every asset; on a mismatch it deletes the map file,
 * unloads the atlas and marks both UNKNOWN. Two static maps record which map files use each
 * dependency and which dependencies have failed, so notifyFailedAsset can reset those maps and
 * later loads can skip the failed files.
 */
package com.draviria.core.assets.jsonmaps;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.cedarsoftware.util.io.android.JsonReader;
import com.draviria.backend.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.AssetLoadListener;
import com.draviria.core.assets.AssetLogger;
import com.draviria.core.assets.AssetStorage;
import com.draviria.core.assets.GameAssetManager;
import com.draviria.core.assets.PackedAssetLoader;
import com.draviria.core.assets.SkeletalAsset;
import com.draviria.core.assets.skeleton.Animation;
import com.draviria.core.assets.skeleton.SkeletonData;
import com.draviria.core.particleeffects.ParticleEffectAsset;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JSONMapLoader extends AsynchronousAssetLoader<JSONMapAssetData, JSONMapAsset.JSONMapParameter> {

    /**
     * Parsed map set by getDependencies and handed back by loadSync; it is per loader instance and
     * is replaced each time getDependencies runs.
     */
    protected JSONMapAssetData jsonMapData;
    /**
     * Map file name to the dependency file names reported through notifyFailedAsset for it;
     * static, so it is shared by every loader until dispose clears it.
     */
    protected static ObjectMap<String,Set<String>> failedAssetsMap = new ObjectMap<>();

    // map of dependency file name to the json map files that use it
    public static Map<String, Set<String>> jsonMapAssetMap = new HashMap<>();

    /**
     * Dependency names already emitted by the current getDependencies call; cleared at the start
     * of each call so a file shared by several assets is requested once.
     */
    protected List<String> addedDeps = new ArrayList<>();

    public JSONMapLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    /**
     * Parsing happens in getDependencies, so the background step has nothing left to do.
     */
    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, JSONMapAsset.JSONMapParameter parameter) {
        //no data for json map
    }

    @Override
    public JSONMapAssetData loadSync(AssetManager manager, String fileName, FileHandle file, JSONMapAsset.JSONMapParameter parameter) {
        // A non-null parameter without a callback gets the shared AssetLoadListener instance.
        if (parameter != null && parameter.loadedCallback == null) {
            parameter.loadedCallback = AssetLoadListener.getInstance();
        }
        // Only maps that name an atlas are checked against its regions; other maps return the
        // parsed data as is.
        boolean hasAtlasDependency = JSONMapAsset.getAtlasDependency(fileName) != null;
        if (hasAtlasDependency && !verifyAtlasRegions(manager, fileName)) {
            //delete the map file, unload its atlas and mark both as unknown
            FileHandle fileHandle = resolve(fileName);
            if (fileHandle != null) {
                AssetLogger.debug("LOAD_EXCEPTION: deleting filehandle: " + fileName);
                fileHandle.delete();
            }
            // A failure while unloading the atlas is only logged, so the map file's status below
            // is still reset.
            try {
                AssetLogger.debug("LOAD_EXCEPTION: unloading atlas: " + JSONMapAsset.getAtlasDependency(fileName));
                manager.unload(JSONMapAsset.getAtlasDependency(fileName));
                GameAssetManager.GameFileHandleResolver.updateFileInfoMap(JSONMapAsset.getAtlasDependency(fileName),  GameAssetManager.FileStatus.UNKNOWN);
            } catch (Exception e) {
                AssetLogger.debug("LOAD_EXCEPTION: error unloading atlas: " + JSONMapAsset.getAtlasDependency(fileName));
            }
            GameAssetManager.GameFileHandleResolver.updateFileInfoMap(fileName,  GameAssetManager.FileStatus.UNKNOWN);
            // Returning null here means the map yields no data for this load.
            jsonMapData = null;
        }
        return jsonMapData;
    }

    protected boolean verifyAtlasRegions(AssetManager manager, String fileName) {
        // The atlas was requested as a dependency, so it is expected to be loaded by the time
        // loadSync runs.
        TextureAtlas atlas = manager.get(JSONMapAsset.getAtlasDependency(fileName), TextureAtlas.class);
        Array<TextureAtlas.AtlasRegion> regions = atlas.getRegions();
        // Region names go into a set so each asset is a single lookup.
        Set<String> atlasRegions = new HashSet<>();
        for (TextureAtlas.AtlasRegion atlasRegion : regions) {
            atlasRegions.add(atlasRegion.name);
        }
        if (jsonMapData == null) {
            System.out.println();
        }
        for (BaseJSONAsset baseJSONAsset : jsonMapData.getAllAssets()) {
            // Particle assets are not checked against the atlas regions here.
            if (AssetConfig.isParticleAsset(baseJSONAsset.asset)) {
                continue;
            }

            if (AssetConfig.isSkeletonAsset(baseJSONAsset.asset)) {
                // For skeletons, every non-null attachment name in every attachment timeline of
                // every animation must match an atlas region; the first missing one fails the
                // whole map.
                SkeletonData data = manager.get(baseJSONAsset.getAssetPath(), SkeletonData.class);
                for (Animation animation : data.getAnimations()) {
                    Array<Animation.Timeline> timelines = animation.getTimelines();
                    for (Animation.Timeline timeline : timelines) {
                        if (timeline instanceof Animation.AttachmentTimeline) {
                            String[] attachments = ((Animation.AttachmentTimeline) timeline).getAttachmentNames();
                            for (String attachmentName : attachments) {
                                if (attachmentName != null && !regionInAtlas(atlasRegions, attachmentName)) {
                                    AssetLogger.debug("LOAD_EXCEPTION: " + baseJSONAsset.asset + " missing skel dependency: " + attachmentName
                                            + "for file: " + fileName);
                                    return false;
                                }
                            }
                        }
                    }
                }
            } else {
                // The region name is the asset name up to its first dot, e.g. "tree.cim" is
                // checked as "tree"; a name without a dot is used whole.
                String mapAssetName = baseJSONAsset.asset.split("\\.")[0];
                if (!regionInAtlas(atlasRegions, mapAssetName)) {
                    AssetLogger.debug("LOAD_EXCEPTION: " + baseJSONAsset.asset + " missing for file: " + fileName);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Exact, case-sensitive membership test; protected so a subclass can change how names are
     * matched.
     */
    protected boolean regionInAtlas(Set<String> atlasRegions, String region) {
        return atlasRegions.contains(region);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, JSONMapAsset.JSONMapParameter parameter) {
        if (fileName.contains(".map")) {
            System.out.println();
        }
        try {
            // Reset per-call state so data and dedup entries from a previous map do not carry
            // over.
            jsonMapData = null;
            addedDeps.clear();
            GameAssetManager.GameFileHandleResolver assetResolver = GameAssetManager.assetResolver;
            FileHandle fileHandle = resolve(fileName);

            // if reading fails and the file came from external storage,
            // the external copy is deleted and its status reset
            try {
                InputStream is = fileHandle.read();
                // The first character of the file text, expected to be the opening brace, is
                // replaced by a brace plus an "@type" entry naming JSONMapAssetData, so the reader
                // builds that class; e.g. {"x":1} becomes {"@type":"<class name>", "x":1}.
                jsonMapData = (JSONMapAssetData) JsonReader.toJava("{\"@type\":\"" + JSONMapAssetData.class.getName() + "\", " + Utility.readTextFile(is).substring(1), false);
            } catch (GdxRuntimeException e) {
                // Only a GdxRuntimeException is handled here; for a file whose status is EXTERNAL
                // the copy is deleted and its status reset to UNKNOWN.
                GameAssetManager.FileStatus status = GameAssetManager.GameFileHandleResolver.getFileStatus(fileName);
                // something went wrong with the external copied file?
                if (status.equals(GameAssetManager.FileStatus.EXTERNAL)) {
                    fileHandle.delete();
                    GameAssetManager.GameFileHandleResolver.updateFileInfoMap(fileName, GameAssetManager.FileStatus.UNKNOWN);
                    jsonMapData = null;
                }
            }
            // The dependency list is built from jsonMapData as left by the parsing step above.
            return getNonAtlasDependencies(fileHandle, fileName, parameter);
        } catch (Throwable e) {
            throw e;
        }
    }

    private Array<AssetDescriptor> getNonAtlasDependencies(FileHandle jsonMapFileHandle, String jsonMapFileName, JSONMapAsset.JSONMapParameter parameter) {
        boolean hasAddedAtlasDependency = false;
        Array<AssetDescriptor> dependencies = new Array<>();
        for (BaseJSONAsset asset : jsonMapData.getAllAssets()) {
            // Each asset's base path is the map's own directory, expressed relative to asset
            // storage.
            FileHandle parentHandle = jsonMapFileHandle.parent();
            asset.setAssetBasePath(AssetStorage.getRelativeAssetPath(parentHandle.path()));
            // Backslashes become forward slashes and ".cim" becomes ".png", e.g.
            // "maps\forest\tree.cim" turns into "maps/forest/tree.png".
            String pngFileName = asset.getAssetPath().replaceAll("\\\\", "/").replace(".cim", ".png");
            String relativeFileName = AssetStorage.getRelativeAssetPath(pngFileName);

            // Files recorded by notifyFailedAsset for this map are left out, so a failed
            // dependency is not requested again.
            Set<String> failedAssets = failedAssetsMap.get(jsonMapFileName);
            boolean hasDependencyFailed = failedAssets != null && failedAssets.contains(relativeFileName);

            if (!addedDeps.contains(relativeFileName) && !hasDependencyFailed) {

                AssetDescriptor dependency = null;

                String atlasFileName = JSONMapAsset.getAtlasDependency(jsonMapFileName);

                // Skeletons get a SkeletonData dependency using the AssetConfig default filters
                // rather than the caller's parameter, and are linked to the map's atlas when there
                // is one.
                if (AssetConfig.isSkeletonAsset(relativeFileName)) {
                    if (atlasFileName != null) {
                        SkeletalAsset.setSkeletalAtlas(relativeFileName, atlasFileName);
                        asset.setPackFile(atlasFileName);
                    }
                    SkeletalAsset.SkeletalAssetParameter skeletalAssetParam = new SkeletalAsset.SkeletalAssetParameter();
                    skeletalAssetParam.minFilter = AssetConfig.DEFAULT_MIN_TEXTURE_FILTER;
                    skeletalAssetParam.magFilter = AssetConfig.DEFAULT_MAG_TEXTURE_FILTER;
                    dependency = new AssetDescriptor<>(relativeFileName, SkeletonData.class, skeletalAssetParam);
                } else if (AssetConfig.isParticleAsset(relativeFileName)) {
                    // Particle assets only register their atlas and add no descriptor; the
                    // continue also skips the bookkeeping below.
                    if (atlasFileName != null) {
                        ParticleEffectAsset.addToPackFileMap(relativeFileName, atlasFileName);
                        asset.setPackFile(atlasFileName);
                    }
                    continue;
                } else {
                    if (atlasFileName != null) {
                        asset.setPackFile(atlasFileName);
                        // only one atlas dependency is added per map
                        if (!hasAddedAtlasDependency) {
                            relativeFileName = atlasFileName;
                            PackedAssetLoader.PackedAssetParameter packedAssetParam = new PackedAssetLoader.PackedAssetParameter();
                            packedAssetParam.minFilter = parameter.minFilter;
                            packedAssetParam.magFilter = parameter.magFilter;
                            dependency = new AssetDescriptor<>(relativeFileName, TextureAtlas.class, packedAssetParam);
                            hasAddedAtlasDependency = true;
                        }
                    } else {
                        // Without an atlas, each asset loads as its own texture with format,
                        // mipmaps and filters copied from the map parameter.
                        TextureLoader.TextureParameter params = new TextureLoader.TextureParameter();
                        params.format = parameter.format;
                        params.genMipMaps = parameter.genMipMaps;
                        params.minFilter = parameter.minFilter;
                        params.magFilter = parameter.magFilter;
                        dependency = new AssetDescriptor<>(relativeFileName, Texture.class, params);
                    }
                }

                // Records the map as a user of this file so notifyFailedAsset can find it, and
                // marks the name as added for this call.
                if (dependency != null) {
                    if (!jsonMapAssetMap.containsKey(relativeFileName)) {
                        jsonMapAssetMap.put(relativeFileName, new HashSet<>(1));
                    }
                    jsonMapAssetMap.get(relativeFileName).add(jsonMapFileName);
                    addedDeps.add(relativeFileName);
                    dependencies.add(dependency);
                }
            }
        }
        return dependencies;
    }

    /**
     * Builds a one-item list holding a TextureAtlas descriptor with the parameter's filters, and
     * records the map as a user of that atlas in jsonMapAssetMap.
     */
    private Array<AssetDescriptor> getAtlasDependency(String mapFileName, String atlasFileName, JSONMapAsset.JSONMapParameter parameter) {
        Array<AssetDescriptor> dependencies = new Array<>();
        PackedAssetLoader.PackedAssetParameter packedAssetParam = new PackedAssetLoader.PackedAssetParameter();
        packedAssetParam.minFilter = parameter.minFilter;
        packedAssetParam.magFilter = parameter.magFilter;
        AssetDescriptor dependency = new AssetDescriptor<>(atlasFileName, TextureAtlas.class, packedAssetParam);
        if (!jsonMapAssetMap.containsKey(atlasFileName)) {
            jsonMapAssetMap.put(atlasFileName, new HashSet<>(1));
        }
        jsonMapAssetMap.get(atlasFileName).add(mapFileName);
        dependencies.add(dependency);
        return dependencies;
    }

    /**
     * When a dependency fails, every map that uses it is marked UNKNOWN and the file is added to
     * each map's failed set; the name must match the key recorded by getNonAtlasDependencies (the
     * relative png, skeleton or atlas name), otherwise nothing happens.
     */
    public static void notifyFailedAsset(String fileName) {
        if (jsonMapAssetMap.containsKey(fileName)) {
            Set<String> mapFileNames = jsonMapAssetMap.get(fileName);

            GameAssetManager.GameFileHandleResolver.updateFileInfoMap(mapFileNames,  GameAssetManager.FileStatus.UNKNOWN);
            for (String mapFileName : mapFileNames) {
                Set<String> failedAssets = failedAssetsMap.get(mapFileName);
                if (failedAssets == null) {
                    failedAssets = new HashSet<>();
                    failedAssetsMap.put(mapFileName, failedAssets);
                }
                failedAssets.add(fileName);
            }
        }
    }

    /**
     * Clears both static maps, dropping failure and usage records for every loader instance.
     */
    public static void dispose() {
        failedAssetsMap.clear();
        jsonMapAssetMap.clear();
    }
}
