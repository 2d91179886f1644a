/*
 * Tracks the names of assets whose download is pending and records the outcome when a download
 * ends. The three static collections are shared by every instance of every subclass.
 * isBeingDownloaded reports membership in pendingDownloadCache. The completion, failure and unzip
 * callbacks all pass through removeFile, which runs the beforeRemoveFile hook before dropping the
 * name. A finished non-zip download marks the file as external and flags its texture as loaded; a
 * failure marks it as missing on the CDN only for FILE_NOT_FOUND.
 */
package com.draviria.core.assets;

import com.draviria.services.DownloadManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseMissingAssetHandler implements IMissingAssetHandler {

    protected static Set<String> pendingDownloadCache = new HashSet<String>();
    protected static ExecutorService threadexecutor = Executors.newSingleThreadExecutor();
    /**
     * Filled only through updateFileNameDownloadUrlMap, which skips a null name or URL; a repeated
     * name overwrites the earlier URL.
     */
    protected static Map<String, String> fileNameDownloadUrlMap = new HashMap<>();

    @Override
    public boolean isBeingDownloaded(String relFileName) {
        return pendingDownloadCache.contains(relFileName);
    }

    @Override
    public void onDownloadComplete(String relFileName) {
        removeFile(relFileName);

        // A zip only clears its pending entry here. onUnzip re-enters this method with the path
        // trimmed by getRelativeAssetPath.
        if (!relFileName.endsWith(".zip")) {
            GameAssetManager.GameFileHandleResolver.updateFileInfoMap(relFileName, GameAssetManager.FileStatus.EXTERNAL);
            TextureAsset.setLoadedState(AssetStorage.getRelativeAssetPath(relFileName));
        }
    }

    @Override
    public void onDownloadFailed(String relFileName, DownloadManager.DownloadStatus status) {
        removeFile(relFileName);
        if (DownloadManager.DownloadStatus.FILE_NOT_FOUND.equals(status)) {
            GameAssetManager.GameFileHandleResolver.updateFileInfoMap(relFileName, GameAssetManager.FileStatus.NOT_ON_CDN);
        }

    }

    public static void disposeOnFinish() {
        clearPendingDownloadCache();
    }

    public static void clearPendingDownloadCache() {
        pendingDownloadCache.clear();
    }

    private void removeFile(String fileName) {
        beforeRemoveFile(fileName);

        pendingDownloadCache.remove(fileName);
        // Example: finishing "bgs/sky.cim" also clears "bgs/sky.png", so a request pending under
        // either extension is released.
        if (fileName.endsWith(".cim")) {
            String pngFileName = fileName.substring(0, fileName.lastIndexOf(".")) + ".png";
            pendingDownloadCache.remove(pngFileName);
        }
    }

    /**
     * returns the root assets folder.
     *
     * @return assets Folder path
     */
    @Override
    public String getAssetsRootPath() {
        return AssetConfig.assetStorage.getAssetsRootPath();
    }

    public static void updateFileNameDownloadUrlMap(String relFileName, String dnldUrl) {
        if (relFileName != null && dnldUrl != null) {
            fileNameDownloadUrlMap.put(relFileName, dnldUrl);
        }
    }

    @Override
    public void onUnzip(String relFileName) {
        onDownloadComplete(AssetStorage.getRelativeAssetPath(relFileName));
    }

    /**
     * Runs while the name is still cached, so an override still sees isBeingDownloaded as true; it
     * does nothing by default.
     */
    protected void beforeRemoveFile(String relFileName) {

    }
}
