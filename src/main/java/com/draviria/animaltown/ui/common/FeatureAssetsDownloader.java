/*
 * Decides whether a feature's assets are present by looking for a marker file in the feature's
 * asset folder, and asks the texture asset manager's missing-asset handler to fetch the feature's
 * download path when the marker is absent. In high-resolution mode, the marker and download paths
 * are mapped to their high-resolution forms before the lookup. The return value reports only
 * whether the marker was found; false means a download was requested, not that it finished.
 */
package com.draviria.animaltown.ui.common;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.GameAssetManager;
import com.draviria.core.assets.TextureAsset;

public abstract class FeatureAssetsDownloader {

    private static String MARKER_FILE_NAME = "marker.txt";

    /**
     * This will only check if markerfile exists or not and return a status to check if download started. It doesn't return assets downloaded status
     * @param featureAssetsFolderPath - feature folder contains all the assets.
     */
    public static boolean checkAndDownloadAssets(String featureAssetsFolderPath, String featureName, String featureDownloadPath) {
        String markerFilePath = featureAssetsFolderPath + MARKER_FILE_NAME;

        if (AssetConfig.isHighResolution) {
            markerFilePath = AssetConfig.getHighResFilePath(markerFilePath);
            featureDownloadPath = AssetConfig.getHighResFilePath(featureDownloadPath);
        }

        if (Config.DEBUG) {
            EventLogger.DOWNLOADS.debug("Checking if marker file exists filepath:" + markerFilePath);
        }

        if (GameAssetManager.assetResolver.exists(markerFilePath, false, true)) {
            return true;
        } else if (GameAssetManager.assetResolver.exists(markerFilePath, false, true)) {
            return true;
        }

        downloadFeatureAssets(featureDownloadPath);
        return false;
    }

    /**
     * Same check as the method above, but with a caller-supplied marker file name and no debug
     * logging.
     */
    protected static boolean checkAndDownloadAssets(String featureAssetsFolderPath, String featureName, String featureDownloadPath, String markerFileName) {
        String markerFilePath = featureAssetsFolderPath + markerFileName;

        if (AssetConfig.isHighResolution) {
            markerFilePath = AssetConfig.getHighResFilePath(markerFilePath);
            featureDownloadPath = AssetConfig.getHighResFilePath(featureDownloadPath);
        }

        if (GameAssetManager.assetResolver.exists(markerFilePath, false, true)) {
            return true;
        } else if (GameAssetManager.assetResolver.exists(markerFilePath, false, true)) {
            return true;
        }

        downloadFeatureAssets(featureDownloadPath);
        return false;
    }

    /**
     * High-resolution path mapping is applied only when checkMarkerfile is false; when it is true,
     * the plain marker and download paths are used.
     */
    protected static boolean checkAndDownloadAssets(String featureAssetsFolderPath, String featureName, String featureDownloadPath, boolean checkMarkerfile) {
        String markerFilePath = featureAssetsFolderPath + MARKER_FILE_NAME;

        // when set, the high resolution paths are not used
        if (!checkMarkerfile) {
            if (AssetConfig.isHighResolution) {
                markerFilePath = AssetConfig.getHighResFilePath(markerFilePath);
                featureDownloadPath = AssetConfig.getHighResFilePath(featureDownloadPath);
            }
        }

        if (!GameAssetManager.assetResolver.exists(markerFilePath, false, true)) {
            if (GameAssetManager.assetResolver.exists(markerFilePath, false, true)) {
                return true;
            }
            downloadFeatureAssets(featureDownloadPath);
            return false;
        }

        return true;
    }

    /**
     * Delegates the fetch to the missing-asset handler, as for any other missing asset, and
     * returns without waiting for it.
     */
    private static void downloadFeatureAssets(String featureDownloadPath) {

        TextureAsset.getAssetManager().getMissingAssetHandler().onMissingAsset(featureDownloadPath);

    }

    /**
     * Always returns false.
     */
    public static boolean assetsDownloaded() {
        return false;
    }
}
