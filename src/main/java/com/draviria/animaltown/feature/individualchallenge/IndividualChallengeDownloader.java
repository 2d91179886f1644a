/*
 * Checks for, and downloads when needed, the bonus center and individual challenge asset bundles.
 * Each zip URL tail is its subfolder plus the zip name, e.g.
 * "ui/individual_challenge/individual_challenge.zip".
 */
package com.draviria.animaltown.feature.individualchallenge;

import com.draviria.animaltown.ui.common.FeatureAssetsDownloader;

public class IndividualChallengeDownloader extends FeatureAssetsDownloader{
	
	public static String bonusCenterAssetSubfolder = "ui/bonus_center/";
	public static String bonusCenterAssetUrlTail = bonusCenterAssetSubfolder + "bonus_center.zip";
	
	public static String individualChallengeAssetSubfolder = "ui/individual_challenge/";
	public static String individualChallengeAssetUrlTail = individualChallengeAssetSubfolder + "individual_challenge.zip";
	
	/**
	 * True only when both checks pass; && skips the individual challenge check when the bonus
	 * center one returns false.
	 */
	public static boolean assetsDownloaded(){
		return checkAndDownloadAssets(bonusCenterAssetSubfolder, "", bonusCenterAssetUrlTail)
				&& checkAndDownloadAssets(individualChallengeAssetSubfolder, "", individualChallengeAssetUrlTail);
	}
	
}
