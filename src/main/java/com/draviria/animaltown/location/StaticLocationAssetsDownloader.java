package com.draviria.animaltown.location;

import com.draviria.animaltown.ui.common.FeatureAssetsDownloader;

/**
 * Fetches the downloadable asset bundle for one static location.
 */
public class StaticLocationAssetsDownloader extends FeatureAssetsDownloader {

	public static String assetSubfolder = "scenes/#/";
	public static String assetUrlTail = assetSubfolder + "#.zip";
	
	public static boolean assetsDownloaded(String locationName) {
		if(locationName == null || locationName.equals("")) {
			return false;
		}
		// The static fields are overwritten, so only the first call swaps in the name; later calls
		// reuse the first location's paths.
		assetSubfolder = assetSubfolder.replace("#", locationName);
		assetUrlTail = assetUrlTail.replace("#", locationName);
		return checkAndDownloadAssets(assetSubfolder, "", assetUrlTail, true);
	}
}
