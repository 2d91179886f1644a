package com.draviria.animaltown.feature.individualchallenge;

import com.draviria.animaltown.ui.common.FeatureAssetsDownloader;

public class IndividualChallengeDownloader extends FeatureAssetsDownloader{
	
	public static String assetSubfolder1 = "ui/bonus_center/";
	public static String assetUrlTail1 = assetSubfolder1 + "bonus_center.zip";
	
	public static String assetSubfolder2 = "ui/individual_challenge/";
	public static String assetUrlTail2 = assetSubfolder2 + "individual_challenge.zip";
	
	public static boolean assetsDownloaded(){
		// Both bundles must be present. Because && stops early, the second is only checked once
		// the first has succeeded.
		return checkAndDownloadAssets(assetSubfolder1, "", assetUrlTail1)
				&& checkAndDownloadAssets(assetSubfolder2, "", assetUrlTail2);
	}
	
}
