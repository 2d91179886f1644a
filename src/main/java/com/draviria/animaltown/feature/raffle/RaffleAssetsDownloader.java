package com.draviria.animaltown.feature.raffle;

import com.draviria.animaltown.ui.common.FeatureAssetsDownloader;

/**
 * Downloader for the raffle asset pack.
 */
public class RaffleAssetsDownloader extends FeatureAssetsDownloader {

	public static String assetSubfolder = "ui/raffle/";
	public static String assetUrlTail = assetSubfolder + "raffle.zip";

	/**
	 * True when the pack's marker file is present; otherwise its download is requested and false
	 * returned.
	 */
	public static boolean assetsDownloaded() {
		return checkAndDownloadAssets(assetSubfolder, "", assetUrlTail);
	}
}
