/*
 * Wraps the inherited checkAndDownloadAssets for the mystery box, passing its configured subfolder
 * and URL tail, and also a sale end time in the second overload.
 */
package com.draviria.animaltown.feature.mysterybox;

import com.draviria.animaltown.ui.common.FeatureAssetsDownloader;

public class MysteryBoxAssetDownloader extends FeatureAssetsDownloader
{

    public static boolean assetsDownloaded()
    {
        return checkAndDownloadAssets(MysteryBoxConfig.assetSubfolder, "" , MysteryBoxConfig.assetUrlTail);
    }

    public static boolean assetsDownloaded(String salesEndTime)
    {
        return checkAndDownloadAssets(MysteryBoxConfig.assetSubfolder, "" , MysteryBoxConfig.assetUrlTail , salesEndTime);
    }
}
