package com.draviria.core.assets;

import com.draviria.services.DownloadManager;

/**
 * Told about asset files that are not on the device, and about their downloads.
 */
public interface IMissingAssetHandler {

    /** Queues the download of a file that is not on the device. */
    void onMissingAsset(String fileName);

    boolean isBeingDownloaded(String relFileName);

    void onDownloadComplete(String relFileName);

    void onDownloadFailed(String relFileName, DownloadManager.DownloadStatus status);

    /** Called with the extracted path of a file taken out of a downloaded zip. */
    void onUnzip(String relFileName);

    String getAssetsRootPath();

    String getDownloadServerUrlPrefix();
}
