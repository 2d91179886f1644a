/*
 * Extends the libGDX asset manager with a shared resolver that decides, per relative asset path,
 * whether a file comes from the bundled internal files or from external asset storage. The
 * resolver keeps a static path-to-status map. Its constructor builds the map from the bundled
 * "assetList", a scan of the external assets folder and a persisted list, and dumpFileInfo writes
 * the map back out. Resolution consults this map and, for images, the status of the matching
 * ".cim" path. The manager's load, unload, reference-count and error overrides share static
 * texture-state and timeline maps, and route failures to the custom loaders and texture assets.
 */
package com.draviria.core.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.MusicLoader;
import com.badlogic.gdx.assets.loaders.SoundLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.SnapshotArray;
import com.draviria.core.assets.skeleton.SkeletonData;
import com.draviria.core.assets.utils.SerializeDeserializeUtil;
import com.draviria.core.particleeffects.ParticleEffectAssetLoader;
import com.draviria.core.particleeffects.ParticleEffectData;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The error method below is this class's AssetErrorListener callback: it fans a failed load out to
 * the loaders and to the texture assets tracked for that path.
 */
public class GameAssetManager extends AssetManager implements AssetErrorListener {
    /**
     * The first GameAssetManager constructed creates this resolver. Later constructions see it
     * non-null and skip the loader registration block entirely.
     */
    public static GameFileHandleResolver assetResolver;

    /**
     * Of these values, the shown code assigns only DISPOSED, in unload(String, int) when the
     * target count is zero or less.
     */
    public enum TextureLoadState {
        INITIALIZED,
        ADDED,
        LOADED,
        ACTIVE,
        DISPOSED,
    }

    /**
     * INTERNAL paths resolve through Gdx.files.internal and EXTERNAL paths through
     * AssetConfig.assetStorage. At startup DOWNLOADING and NOT_ON_CDN are reset to UNKNOWN. During
     * resolution, UNKNOWN falls back to the ".cim" status or a file-system check.
     */
    public enum FileStatus {
        UNKNOWN,
        INTERNAL,
        EXTERNAL,
        DOWNLOADING,
        NOT_ON_CDN
    }

    /**
     * The same static status map is shared by every resolver instance. Keys are normalized through
     * AssetStorage.getRelativeAssetPath, and each read or write locks on the map itself.
     */
    public static class GameFileHandleResolver implements FileHandleResolver {
        /**
         * May be null; exists() checks for null before asking whether a path is being downloaded.
         */
        private IMissingAssetHandler missingAssetHandler;
        private static HashMap<String, FileStatus> fileInfoMap = new HashMap<String, FileStatus>();
        
        /**
         * If the local "assetList" exists, this returns the result of deleting it and leaves the
         * in-memory map untouched. Otherwise it clears the map and returns false.
         */
        public boolean deleteLocalFileInfoFile() {
            FileHandle fh = Gdx.files.local("assetList");
            if(fh.exists()) {
                AssetLogger.debug("FileHandleResolver Reading from Internal file");
                return fh.delete();
            } else {
                if(fileInfoMap != null) {
                    synchronized (fileInfoMap) {
                        fileInfoMap.clear();
                    }
                }
            }
            return false;
        }


        /**
         * Walks the external tree recursively, with depth 0 as the root. Files directly in the
         * root (depth 1) are skipped, and deeper files are recorded as EXTERNAL. For example,
         * root/a.png is ignored while root/img/a.png is stored under its relative path.
         */
        private static void updateFileInfoMapFromExternal(FileHandle external, int depth) {
        	if(external == null)
        		return;
            if (external != null) {	
                if (!external.isDirectory()) {
                    if(depth == 1)
                        return;
                    fileInfoMap.put(AssetStorage.getRelativeAssetPath(external.path()), FileStatus.EXTERNAL);
                } else {
                    // Only the root is checked for existence; children come from list() and are
                    // assumed present.
                    if (depth == 0) {
                        if (!external.exists()) {
                            return;
                        }
                    }

                    int newDepth = depth + 1;
                    FileHandle[] handles = external.list();
                    for(FileHandle fh : handles) {
                        updateFileInfoMapFromExternal(fh,newDepth);
                    }
                }
            }
        }

		/**
		 * Build order matters because later sources overwrite earlier ones. First, bundled list
		 * entries become INTERNAL. Next, the external folder is scanned as EXTERNAL. Then
		 * persisted non-INTERNAL entries are applied, and finally transient statuses are reset.
		 * The map is cleared only when no persisted list was found. With a persisted list,
		 * existing entries survive and are merged.
		 */
		private static void populateFileInfoMap() {
            boolean externalExists = false;
            FileHandle internalFile = Gdx.files.internal("assetList");
            FileHandle externalAssetFile = null;
            if (AssetConfig.assetStorage != null) {
                externalAssetFile = AssetConfig.assetStorage.getFileHandle(AssetStorage.INTERNAL_ASSETS_FOLDER + AssetConfig.externalAssetList);
                // On a desktop jar the persisted list is never read, so externalExists stays false
                // and the folder is rescanned instead.
                if(!AssetConfig.isDesktopJar)
                {
                    if (externalAssetFile.exists()) {
                        externalExists = true;
                    }
                }
            }
            if (fileInfoMap == null) {
            	fileInfoMap = new HashMap<String, FileStatus>();
            }
            synchronized (fileInfoMap) {	
                if (externalExists == false) {
                    fileInfoMap.clear();
                }
                if (internalFile.exists()) {
                    AssetLogger.debug("FileHandleResolver Reading from Internal file");
                    // Each trimmed line of the bundled list is taken as one relative path.
                    BufferedReader br = new BufferedReader(Gdx.files.internal("assetList").reader());
                    String line;
                    try {
                        while ((line = br.readLine()) != null) {
                            line = line.trim();
                            fileInfoMap.put(line, FileStatus.INTERNAL);
                        }
                    } catch (IOException e) {
                        // A read failure is rethrown unchecked, which aborts the resolver's
                        // construction.
                        throw new RuntimeException(e);
                    }
                }
                // A desktop jar always scans the external folder by its absolute path. Other
                // platforms scan only when no persisted list exists, because that list already
                // carries the external entries.
                if (AssetConfig.isDesktopJar && AssetConfig.assetStorage != null) {
                    updateFileInfoMapFromExternal(Gdx.files.absolute(AssetConfig.assetStorage.getAssetsFileHandle().path()), 0);
                } else {
                    if (externalExists == false && AssetConfig.assetStorage != null) {
                    	updateFileInfoMapFromExternal(AssetConfig.assetStorage.getAssetsFileHandle(), 0);
                    }
                }	
                if (externalExists == true) {
                    try {
                        // Each line is expected as "path,STATUS", the format dumpFileInfo writes.
                        BufferedReader br = externalAssetFile.reader(8192);
                        String line;
                        while ((line = br.readLine()) != null) {
                            String[] tokens = line.split(",");
                            // Entries stored as INTERNAL are skipped; the bundled list provides them
                            if(FileStatus.valueOf(tokens[1]) != FileStatus.INTERNAL) {
                                // A line without a comma, or with an unknown status name, throws
                                // here. The catch below then clears the whole map, including the
                                // INTERNAL entries just read.
                                fileInfoMap.put(tokens[0], FileStatus.valueOf(tokens[1] ));
                            }
                        }
                        br.close();
                    } catch (Exception e) {
                        AssetLogger.error("Error reading externalAssetFile", e);
                        fileInfoMap.clear();
                    }	
                }
                // Downloading status always changes to unknown at start up
                for(Map.Entry<String,FileStatus> stringFileStatusEntry  : fileInfoMap.entrySet()) {
                    // setValue on the entry changes the value in place without restructuring the
                    // map, so it is allowed while iterating.
                    if(stringFileStatusEntry.getValue() == FileStatus.DOWNLOADING || stringFileStatusEntry.getValue()== FileStatus.NOT_ON_CDN) {
                        stringFileStatusEntry.setValue(FileStatus.UNKNOWN);
                    }
                }
            } 
        }
        
        /**
         * Each construction repopulates the shared static map, not a per-instance copy.
         */
        public GameFileHandleResolver(IMissingAssetHandler missingAssetHandler) {
            this.missingAssetHandler = missingAssetHandler;
            populateFileInfoMap(); 
        }

        /**
         * Persists the map as "path,STATUS" lines so populateFileInfoMap can restore external and
         * download statuses on the next start. Nothing is written without asset storage or on a
         * desktop jar.
         */
        public static void dumpFileInfo() {
        	if (AssetConfig.assetStorage == null)
                return;
            if (AssetConfig.isDesktopJar)
                return;
        	FileHandle externalFile = AssetConfig.assetStorage.getFileHandle(AssetStorage.INTERNAL_ASSETS_FOLDER + AssetConfig.externalAssetList);

        	if(externalFile.exists()) {	
        		// Removing the old file first means the append-mode write below starts from an
        		// empty file.
        		externalFile.deleteDirectory(); // Clear previous file 
        	}
            synchronized (fileInfoMap) {
    			try {
    				OutputStream bw = externalFile.write(true);
    				BufferedOutputStream bis = new BufferedOutputStream(bw,8192);
    				String line;
    				for(String fileName : fileInfoMap.keySet()) {
    					line = fileName + "," + fileInfoMap.get(fileName).name() + "\n";
    					// getBytes uses the platform default charset.
    					bis.write(line.getBytes());
    				}
                    bis.flush();
    				bis.close();

    			}catch (Exception e) {
    				AssetLogger.error("Error writing externalInfoFile", e);
                    // On a write failure the partial file is removed and the in-memory map is
                    // cleared, so the next start rebuilds the map from scratch.
                    externalFile.deleteDirectory();
                    fileInfoMap.clear();
    			}	
            }
		}

        public boolean exists(String relativeFilePath, boolean notify) {
            return exists(relativeFilePath, notify, false);
        }

        /**
         * Returns false while the handler reports the path as downloading, even if a file would
         * resolve. Otherwise the call goes through resolve, which can record an UNKNOWN entry and
         * run the file-system check as side effects.
         */
        public boolean exists(String relativeFilePath, boolean notify, boolean skipFileCheck) {
            if (missingAssetHandler != null && missingAssetHandler.isBeingDownloaded(relativeFilePath)) {
                return false;
            }
            return resolve(relativeFilePath, notify, skipFileCheck) != null;
        }

        public FileHandle resolve(String relativeFilePath, boolean notify) {
            return resolve(relativeFilePath, notify, false);
        }

        /**
         * On a desktop jar the order is: external file, internal file, external ".cim", then
         * internal ".cim". The first match is recorded in the map and returned. Note that the
         * ".cim" branches return the ".cim" handle itself. Otherwise the map decides, and
         * unrecorded paths are stored as UNKNOWN before the switch.
         */
        public FileHandle resolve(String relativeFilePath, boolean notify, boolean skipFileCheck) {
            // Normalizing here keeps lookups consistent with the keys written by the update and
            // remove methods.
            relativeFilePath = AssetStorage.getRelativeAssetPath(relativeFilePath);
            if (AssetConfig.isDesktopJar && AssetConfig.assetStorage != null) {
                FileHandle resolvedHandle = AssetConfig.assetStorage.getFileHandle(relativeFilePath);
                if (resolvedHandle.exists()) {
                    // These writes go through updateFileInfoMap and the map read below takes the map
                    // lock too.
                    updateFileInfoMap(relativeFilePath, FileStatus.EXTERNAL);
                    return resolvedHandle;
                }
                FileHandle internalHandle = Gdx.files.internal(relativeFilePath);
                if (internalHandle.exists()) {
                	updateFileInfoMap(relativeFilePath, FileStatus.INTERNAL);
                    return internalHandle;
                }
                String cimPath = GameAssetManager.getCimFilePath(relativeFilePath);
                if(cimPath != null) {
                    FileHandle cimResolve = AssetConfig.assetStorage.getFileHandle(cimPath);
                    if(cimResolve.exists()){
                        updateFileInfoMap(cimPath, FileStatus.EXTERNAL);
                        return cimResolve;
                    }
                }
                // Recomputes the same path as above. It is non-null only for paths ending in one
                // of AssetConfig.IMAGE_EXTS.
                cimPath = GameAssetManager.getCimFilePath(relativeFilePath);
                if(cimPath != null) {
                    FileHandle cimInternal = Gdx.files.internal(GameAssetManager.getCimFilePath(relativeFilePath));
                    if(cimInternal.exists()){
                        updateFileInfoMap(cimPath, FileStatus.INTERNAL);
                        return cimInternal;
                    }
                }
            }

            // Resolve file
            FileStatus resolvedStatus;
            // The lock covers only the lookup and the insert. The switch below runs outside it.
            synchronized (fileInfoMap) {
                resolvedStatus = fileInfoMap.get(relativeFilePath);
                if(resolvedStatus == null) {
                    resolvedStatus = FileStatus.UNKNOWN;
                    fileInfoMap.put(relativeFilePath, resolvedStatus);
                }
            }
            // The result is null for EXTERNAL without storage, for DOWNLOADING and NOT_ON_CDN, and
            // for UNKNOWN when neither storage nor the ".cim" status settles it.
            switch(resolvedStatus) {
            case INTERNAL: return Gdx.files.internal(relativeFilePath);
            case EXTERNAL : if(AssetConfig.assetStorage != null) { 
                return AssetConfig.assetStorage.getFileHandle(relativeFilePath);
            }
            break;
            case UNKNOWN : if(AssetConfig.assetStorage != null) { 

                // The status of the matching cim file decides where the image is
                FileStatus status = GameAssetManager.getCimStatus(relativeFilePath);
                // Suppose "ui/logo.png" is UNKNOWN and ".png" is among the image extensions. If
                // "ui/logo.cim" is recorded INTERNAL, this returns the internal handle of
                // "ui/logo.png", not of the ".cim" file.
                if(status == FileStatus.INTERNAL) {
                    return Gdx.files.internal(relativeFilePath);
                } else if(status == FileStatus.EXTERNAL) {
                    return AssetConfig.assetStorage.getFileHandle(relativeFilePath);

                } else {

                    // Unknown file resolve
                    FileSystemCheck.check(relativeFilePath, notify, !skipFileCheck);
                }

            }
            break;
            default: break;
            }
            return null;
        }

        @Override
        public FileHandle resolve(String fileName) {
            // This is the entry point the libGDX loaders use, with notify on. When resolution
            // yields null, a handle from AssetConfig for the relative path is returned instead, so
            // loaders still receive a handle for unresolved paths.
            FileHandle fh = resolve(fileName, true);
            if (fh != null) {
                return fh;
            }
            return AssetConfig.getFileHandle(AssetStorage.getRelativeAssetPath(fileName));
        }

        public IMissingAssetHandler getMissingAssetHandler() {
            return missingAssetHandler;
        }

        /**
         * After removal, the next resolve of this path re-records it as UNKNOWN.
         */
        public static void removeFromFileInfoMap(String loadedFile) {
             loadedFile = AssetStorage.getRelativeAssetPath(loadedFile);
             synchronized (fileInfoMap) {
                    fileInfoMap.remove(loadedFile);
                }
        }
        public static void updateFileInfoMap(String loadedFile, FileStatus status) {
                loadedFile = AssetStorage.getRelativeAssetPath(loadedFile);
                synchronized (fileInfoMap) {
                    fileInfoMap.put(loadedFile,status);
                }
        }

        /**
         * The whole set is applied under a single lock, so readers see either none or all of it.
         */
        public static void updateFileInfoMap(Set<String> loadedFiles, FileStatus status) {
            synchronized (fileInfoMap) {
                for (String file :
                        loadedFiles) {
                    String relativeAssetPath = AssetStorage.getRelativeAssetPath(file);
                    fileInfoMap.put(relativeAssetPath, status);
                }
            }
        }
        /**
         * Returns null for a path never recorded; hasFailed treats null the same as UNKNOWN.
         */
        public static FileStatus getFileStatus(String file) {
            String relativeAssetPath = AssetStorage.getRelativeAssetPath(file);
            synchronized (fileInfoMap) {
                return fileInfoMap.get(relativeAssetPath);
            }
        }
    }

    /**
     * Per-texture-path state, looked up in allTextureFileLoadState. assetsFromTexture stays null
     * until it is assigned. error() walks it to notify each asset built from the texture.
     */
    public static class TextureFileState {
        public short disposeRefCount = 0;
        public TextureLoadState state;
        public SnapshotArray<TextureAsset> assetsFromTexture = null;
        public TextureFileState(short ref, TextureLoadState s) {
            state = s;
            disposeRefCount = ref;
        }
    }
	/**
	 * Written and restored as a whole map by the two transparency file methods below.
	 */
	static Map<String, TransparencyData> transparencyData = new HashMap<String, TransparencyData>();
    /**
     * Keyed by relative texture path. getAssetFileName, unload and error look entries up here, and
     * clearAllAssets empties it.
     */
    static Map<String, TextureFileState> allTextureFileLoadState = new HashMap<String, TextureFileState>();
    /**
     * Maps a dependency name to the set of timelines using it. unload stops when a dependency's
     * set has more than one member.
     */
    public static Map<String, Set<String>> timelineAssetMap = new HashMap<String, Set<String>>();
    /**
     * While false, update() reports not-done without loading anything. finishLoading forces it
     * true for its own duration.
     */
    public boolean isUpdateEnabled = true;

    // Finishes loading and sleeps in 500 ms steps until all assets are loaded or the wait time is used up
    public boolean wait(Array<? extends TextureAsset> assetArray, int totalWaitInMs) {
        // The check runs after each finishLoading pass. Take totalWaitInMs = 1200: checks happen
        // at 0, 500, 1000 and 1500 ms, and at 1500 the current loaded flag is returned. With 0, a
        // single pass decides. An interrupted sleep does not advance waitedMs, so that step is
        // retried.
        boolean allLoaded = false;
        int waitedMs = 0;
        while (!allLoaded) {
            boolean loaded = true;
            finishLoading();
            for (TextureAsset asset : assetArray) {
                if (!asset.isLoaded()) {
                    loaded = false;
                }
            }
            if (waitedMs >= totalWaitInMs) {
                return loaded;
            }
            if (!loaded) {
                try {
                    AssetLogger.info("Assets not present, waiting for download, sleeping for 500 ms, total wait in ms : " + waitedMs);
                    Thread.sleep(500L);
                    waitedMs += 500;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            allLoaded = loaded;
        }
        return true;
    }

    /**
     * Uses the first extension in AssetConfig.IMAGE_EXTS that the path ends with, and replaces
     * everything after the last dot with "cim". If ".png" is listed, "a/b.x.png" becomes
     * "a/b.x.cim". Returns null for non-image paths.
     */
    public static String getCimFilePath(String imagePath) {
        for (int i = 0; i < AssetConfig.IMAGE_EXTS.length; i++) {
            if(imagePath.endsWith(AssetConfig.IMAGE_EXTS[i])) {
                return imagePath.substring(0,imagePath.lastIndexOf(".")) + ".cim";
            }
        }
        return null;
    }

    /**
     * Returns null both for non-image paths and for ".cim" paths that have no recorded status.
     */
    public static FileStatus getCimStatus(String imagePath) {
        String cimPath = getCimFilePath(imagePath);
        if(cimPath != null) {
            return GameFileHandleResolver.getFileStatus(cimPath);
        }
        return null;
    }

    /**
     * A path counts as failed when its status is null, UNKNOWN or NOT_ON_CDN, and it is either not
     * an image or its ".cim" status is in the same set. DOWNLOADING, INTERNAL and EXTERNAL never
     * count as failed.
     */
    public static boolean hasFailed(String path) {
        FileStatus status = GameFileHandleResolver.getFileStatus(path);
        if( status == null || status == FileStatus.UNKNOWN || status == FileStatus.NOT_ON_CDN) {
            String cimpath = getCimFilePath(path);
            if(cimpath == null) {
                //If it is not a image file
                return true;
            }
            status = GameFileHandleResolver.getFileStatus(cimpath);
            if (status == null || status == FileStatus.UNKNOWN || status == FileStatus.NOT_ON_CDN) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDownloading(String path) {
        FileStatus status = GameFileHandleResolver.getFileStatus(path);
        if(status == FileStatus.DOWNLOADING) {
            return true;
        }
        return false;
    }

    /**
     * Loaders are registered only when the static resolver is created here. Every registered
     * loader shares that one resolver.
     */
    public GameAssetManager(IMissingAssetHandler missingAssetHandlerParam) {
        super();
        IMissingAssetHandler missingAssetHandler = missingAssetHandlerParam;
        if(assetResolver == null) {
            assetResolver = new GameFileHandleResolver(missingAssetHandler);
            setLoader(Texture.class, new TransparencyTextureLoader(assetResolver));
            setLoader(TextureAtlas.class, new PackedAssetLoader(assetResolver));
            setLoader(SkeletonData.class, new SkeletalAssetLoader(assetResolver));
            setLoader(Sound.class, new SoundLoader(assetResolver));
            setLoader(Music.class, new MusicLoader(assetResolver));
            setLoader(ParticleEffectData.class, new ParticleEffectAssetLoader(assetResolver));
        }
    }

    @Override
    public synchronized <T> void load(String fileName, Class<T> type, AssetLoaderParameters<T> parameter) {
        super.load(fileName, type, parameter);
        if (AssetConfig.isDebug) {
            System.out.println("asset debug: loading file " + fileName);
        }
        // A load without a parameter, or an atlas parameter other than a PackedAssetParameter,
        // is passed on as given; otherwise its texture data or status is reset before it is
        // handed to the async loader.
        if (type == Texture.class && parameter != null) {
            // This cast assumes every non-null Texture parameter is a TextureParameter; any other
            // type throws ClassCastException after super.load has already queued the asset.
            TextureLoader.TextureParameter textureParameters = (TextureLoader.TextureParameter) parameter;
            textureParameters.textureData = null;
            TransparencyTextureLoader.AsyncTextureLoader.add(fileName, textureParameters);
        } else if (type == TextureAtlas.class && parameter instanceof PackedAssetLoader.PackedAssetParameter) {
            PackedAssetLoader.PackedAssetParameter packedAssetParameter = (PackedAssetLoader.PackedAssetParameter) parameter;
            packedAssetParameter.status = null;
            PackedAssetLoader.AsyncTextureAtlasLoader.add(fileName, packedAssetParameter);
        }
    }

    @Override
    public synchronized <T> String getAssetFileName(T asset) {
        String result = super.getAssetFileName(asset);
        if (result == null && asset instanceof Texture) {
            Texture t = (Texture) asset;
            if (t.getTextureData() instanceof FileTextureData) {
                FileTextureData ftd = (FileTextureData) t.getTextureData();
                String relativePath = AssetStorage.getRelativeAssetPath(ftd.getFileHandle().path());
                 if(relativePath.endsWith(".cim")) {
                     relativePath = relativePath.replace(".cim",".png");
                 }
                if (allTextureFileLoadState.containsKey(relativePath))
                    return relativePath;
            }
        }
        return result;
    }

    @Override
    public synchronized int getReferenceCount(String fileName) {
        try {
            return (super.getReferenceCount(fileName));
        } catch (GdxRuntimeException e) {
           AssetLogger.error("Unable to get reference count",e);
        }
        return (0);
    }

    @Override
    public synchronized void setReferenceCount(String fileName, int refCount) {
        try {
            super.setReferenceCount(fileName, refCount);
        } catch (GdxRuntimeException e) {
           AssetLogger.error("Unable to set reference count",e);
        }
    }

    @Override
    public synchronized boolean update() {
        if (!isUpdateEnabled)
            return (false);
        try {
            return (super.update());
        } catch (Throwable e) {
            return (false);
        }
    }

    @Override
    public void finishLoading() {
        boolean oldUpdate = isUpdateEnabled;
        isUpdateEnabled = true;
        super.finishLoading();
        isUpdateEnabled = oldUpdate;
    }

    /**
     * Drives the asset's reference count down to refCount. First, the asset is marked DISPOSED
     * when the target is zero or less. Next, its count is raised to at least refCount and each
     * dependency is raised to at least that count. Finally, unload is called once per excess
     * reference. Example: a count of 3 with refCount 1 gives two unloads. A count of 1 with
     * refCount 2 is raised to 2 and not unloaded.
     */
    public synchronized void unload(String assetName, int refCount) {
        if (refCount <= 0) {
            TextureFileState tfs = allTextureFileLoadState.get(assetName);
            if (tfs != null) {
                tfs.state = TextureLoadState.DISPOSED;
            }
        }
        // For a name not loaded this reads 0, so a target of 0 performs no unloads.
        int assetRefCount = getReferenceCount(assetName);
        if (assetRefCount < refCount) {
            setReferenceCount(assetName, refCount);
            assetRefCount = refCount;
        }
        @SuppressWarnings("unchecked")
        Array<String> deps = this.getDependencies(assetName);
        if (deps != null) {
            for (String dep : deps) {
                boolean depUnloadEnable = false;
                if (timelineAssetMap.containsKey(dep)) {    //pack is being used by more than one timeline
                    if (timelineAssetMap.get(dep).size() > 1) {
                        depUnloadEnable = true;
                    }
                }
                if (depUnloadEnable) {
                    AssetLogger.debug("Multiple pack files for same image file, cannot unload : ", dep);
                    // Returning here skips all unloads, but any DISPOSED mark and count raises
                    // already made stay in place.
                    return;
                }
                if (getReferenceCount(dep) < assetRefCount) {
                    setReferenceCount(dep, assetRefCount);
                }
            }
        }
        if (assetRefCount > refCount) {
            for (int i = 0; i < (assetRefCount - refCount); i++) {
                unload(assetName);
            }
        }
    }

    public void beforeUnload(String assetName) {
        if (AssetConfig.isDebug) {
            AssetLogger.debug("asset debug: unloading file ", assetName);
        }
        // A count of 1 means the next unload will dispose the asset.
        if (getReferenceCount(assetName) == 1) { //about to be unloaded
            Object asset = get(assetName);
            if (asset instanceof TextureAtlas) {
                TextureAtlas atlas = (TextureAtlas)asset;
                // Emptying the atlas's texture set means the atlas's own dispose has no page
                // textures to dispose.
                atlas.getTextures().clear();
            }
        }
    }

    @Override
    public synchronized void unload(String assetName) {
        try {
            beforeUnload(assetName);
            super.unload(assetName);
        } catch (GdxRuntimeException e) {
            AssetLogger.error("Unable to unload the file",e);
        }
    }

    @Override
    public synchronized <T> T get(String fileName, Class<T> type) {
    	if(type == Texture.class) {
                // Texture lookups use the relative path with each backslash turned into a forward
                // slash, matching how names are normalized elsewhere. Other types are looked up by
                // the name exactly as given.
                return super.get(AssetStorage.getRelativeAssetPath(fileName).replaceAll("\\\\", "/"), type);
        }    

        return super.get(fileName, type);
    }

    public static void clearAllAssets() {
        // Only texture load state is cleared; the transparency and timeline maps keep their
        // contents.
        allTextureFileLoadState.clear();
    }

    public IMissingAssetHandler getMissingAssetHandler() {
    	// Null until the first manager has created the static resolver.
    	if(assetResolver != null)
        	return assetResolver.getMissingAssetHandler();
    	return null;
    }

    public static Map<String, TextureFileState> getTextureFileLoadStateMap() {
        // Returns the live static map, so callers' changes are seen by unload, getAssetFileName
        // and error.
        return allTextureFileLoadState;
    }

    @Override
    public void error(AssetDescriptor asset, Throwable throwable) {
        FileStatus fileStatus = GameFileHandleResolver.getFileStatus(asset.fileName);
        AssetLogger.debug("Loading Error File Name",asset.fileName);
        AssetLogger.debug("Loading Error Exception",throwable);
        AssetLogger.debug("Loading Error File Status",fileStatus);

        // All three loaders are notified before the texture check, so atlas, skeleton and particle
        // failures are reported even for untracked paths.
        PackedAssetLoader.notifyFailedAsset(asset.fileName);
        SkeletalAssetLoader.notifyFailedAsset(asset.fileName);
        ParticleEffectAssetLoader.notifyFailedAsset(asset.fileName);

        TextureFileState tfs = allTextureFileLoadState.get(asset.fileName);
        if (tfs == null)
            return;

        SnapshotArray<TextureAsset> assets = tfs.assetsFromTexture;
        if (assets != null) {
            // Between begin() and end(), changes to the array go to a copy, so callbacks may
            // modify it safely during this walk. PackedAsset entries are left out.
            Object[] items = assets.begin();
            int size = assets.size;
            for (int i = 0; i < size; i++) {
                TextureAsset textureAsset = (TextureAsset) items[i];
                if (!(textureAsset instanceof PackedAsset)) {
                    textureAsset.onErrorLoading();
                }
            }
            assets.end();
        }
    }

    public static void writeTransparencyDataToFile(String filePath) throws IOException {
        // Serializes the whole current map; any IOException propagates to the caller.
        boolean done = SerializeDeserializeUtil.serialize(filePath,transparencyData);
        if(AssetConfig.DEBUG) {
            AssetLogger.debug("Transparency Data Loaded result:" + done);
        }
    }

    @SuppressWarnings("unchecked")
    public static void readTransparencyDataToFile(String filePath) throws IOException {
        // A null result leaves the existing map in place. Otherwise the map is replaced by the
        // result of an unchecked cast, so a wrong stored type would surface later on use.
        Object mapObject = SerializeDeserializeUtil.deserialize(filePath);
        if (mapObject != null) {
            transparencyData = (Map<String, TransparencyData>) mapObject;
            if(AssetConfig.DEBUG) {
                AssetLogger.debug("Transparency Data Loaded from File, size:" + transparencyData.size() );
            }
        }
    }


}
