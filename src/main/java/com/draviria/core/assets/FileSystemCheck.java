package com.draviria.core.assets;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Pool;

import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** This class is used to check existence of files on the file system, optionally on a background thread */
public class FileSystemCheck implements Runnable {

    /**
     * A single worker thread, so asynchronous checks run one at a time in submission order.
     */
    private static ExecutorService fileExistservice = Executors.newFixedThreadPool(1);
    private static FileCheckPool pool = new FileCheckPool();
    
    // This set contains names of all the files which are scheduled for file existence check
    // This is needed to avoid duplicate checks on same file.
    private static HashSet<String> fileNameHashSet = new HashSet<String>(10);

    private String path;
    private boolean notifyMissingAssetHandler = false;

    @Override
    public void run() {
        // We will check if asset file exists on disk based on enable/disable flag of CIM.
        // If CIM is enabled then we will first see if there is a file available in CIM location else we will see if there is
        // file avaible in default asset location and if neither is found we will notify listener.
        // If CIM is not enabled then we will verify if asset is available in local location in assets folder
        //                            else asset is not available and listener should be informed.

        String cimFilePath = GameAssetManager.getCimFilePath(this.path);
        // When CIM is disabled or the path has no CIM location, the CIM step is skipped and only
        // the default location is checked.
        boolean assetExists = false;
        // Check if asset is available in CIM location
        if(AssetConfig.isCIMEnabled && cimFilePath != null) {
            assetExists = checkOnFileSystem(cimFilePath, false);
        }
        else {
            assetExists = false; // the default location below must still be checked
        }
        
        if(assetExists == false) {
            // Asset was not available in CIM folder, now let's check it in default location
            checkOnFileSystem(this.path, true);
        }
        
        // Removing the path lets a later check for the same file be scheduled again; this must
        // happen before returning the object to the pool.
        synchronized (fileNameHashSet) {
            fileNameHashSet.remove(this.path);
            // After this the instance may be reset for another path, so it must not be used again.
            pool.free(this);
        }
    }

    public void reset(String path, boolean notifyMissingAssetHandler) {
        this.path = path;
        this.notifyMissingAssetHandler = notifyMissingAssetHandler;
    }
    
    private boolean checkOnFileSystem(String path, boolean callAssetHandler) {
        boolean assetFound = true;
        // A file counts as found only if a handle exists and reports exists().
        FileHandle portInFileHandle = AssetConfig.assetStorage.getFileHandle(path);
        if(portInFileHandle == null || portInFileHandle.exists() == false) {
            portInFileHandle = null;
        }

        IMissingAssetHandler missingAssetHandler = TextureAsset.getAssetManager()
                                                .getMissingAssetHandler();
        String relativeAssetPath = AssetStorage.getRelativeAssetPath(path);
        // Found files are recorded as EXTERNAL for the file resolver.
        if(portInFileHandle != null) {
            GameAssetManager.GameFileHandleResolver.updateFileInfoMap(
                    relativeAssetPath,
                    GameAssetManager.FileStatus.EXTERNAL);
        }
        else {
            assetFound = false;
            // The handler is told only on the default-location check, and only if that check
            // requested notification.
            if(callAssetHandler == true && notifyMissingAssetHandler && missingAssetHandler != null) {
                missingAssetHandler.onMissingAsset(relativeAssetPath);
            }
        }
        return assetFound;
    }

    /** Schedules file for existence check
     * @param path - file path to verify
     * @param notifyMissingAssetHandler - notify handler if file doesn't exists in anywhere 
     * @param async - whether to run check in asynchronous thread
     */
    public static void check(final String path, boolean notifyMissingAssetHandler, boolean async) {
        // Null or empty paths are ignored.
        if(path == null || path.length() <= 0) {
            return;
        }
        // The lock covers the duplicate test, the pool access and the set insertion, so two
        // callers cannot both schedule the same path. A synchronous check runs fully inside this
        // lock, and a pending path silently drops later requests, including their notify flag.
        synchronized (fileNameHashSet) {
            if(fileNameHashSet.contains(path)) {
                return;
            }
            FileSystemCheck fsc = pool.obtain();
            if(fsc != null) {
                fsc.reset(path, notifyMissingAssetHandler);
                fileNameHashSet.add(path);
                if(async) {
                    fileExistservice.submit(fsc);
                }
                else {
                    fsc.run();
                }
            }
        }
    }
    
    private static class FileCheckPool extends Pool<FileSystemCheck> {

        @Override
        protected FileSystemCheck newObject() {
            return new FileSystemCheck();
        }
        
    }

}
