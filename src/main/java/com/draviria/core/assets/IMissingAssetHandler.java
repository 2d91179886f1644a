package com.draviria.core.assets;

import com.draviria.services.IDownloadListener;

/**
 * Told about asset files that are not on the device; as a download listener, also about their
 * downloads.
 */
public interface IMissingAssetHandler extends IDownloadListener {

    /** Queues the download of a file that is not on the device. */
    void onMissingAsset(String fileName);

    boolean isBeingDownloaded(String relFileName);

    String getDownloadServerUrlPrefix();
}
