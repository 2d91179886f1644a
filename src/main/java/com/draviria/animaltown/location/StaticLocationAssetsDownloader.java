package com.draviria.animaltown.location;

import com.draviria.animaltown.ui.common.FeatureAssetsDownloader;

/**
 * Fetches the downloadable asset bundle for one static location.
 */
public class StaticLocationAssetsDownloader extends FeatureAssetsDownloader {

	private static final String ASSET_SUBFOLDER_TEMPLATE = "scenes/#/";
	private static final String ASSET_URL_TAIL_TEMPLATE = ASSET_SUBFOLDER_TEMPLATE + "#.zip";

	public static String assetSubfolder = ASSET_SUBFOLDER_TEMPLATE;
	public static String assetUrlTail = ASSET_URL_TAIL_TEMPLATE;
	
	public static boolean assetsDownloaded(String locationName) {
		if(locationName == null || locationName.equals("")) {
			return false;
		}
		// The static fields are rebuilt from the templates on every call, so each call uses its own
		// location's paths.
		assetSubfolder = ASSET_SUBFOLDER_TEMPLATE.replace("#", locationName);
		assetUrlTail = ASSET_URL_TAIL_TEMPLATE.replace("#", locationName);
		return checkAndDownloadAssets(assetSubfolder, "", assetUrlTail, true);
	}
}
