package com.draviria.animaltown.feature.bonuscenter;

import com.draviria.animaltown.ui.common.FeatureAssetsDownloader;

/**
 * Downloader for the bonus center asset pack.
 */
public class BonusCenterAssetsDownloader extends FeatureAssetsDownloader {

	public static String assetSubfolder = "ui/bonus_center/";
	public static String assetUrlTail = assetSubfolder + "bonus_center.zip";

	/**
	 * True when the pack's marker file is present; otherwise its download is requested and false
	 * returned.
	 */
	public static boolean assetsDownloaded() {
		return checkAndDownloadAssets(assetSubfolder, "", assetUrlTail);
	}
}
