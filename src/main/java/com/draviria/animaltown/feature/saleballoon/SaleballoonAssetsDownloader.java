/*
 * Passes sale-balloon asset checks to the shared FeatureAssetsDownloader, forwarding the pack name
 * and version with an empty second argument.
 */
package com.draviria.animaltown.feature.saleballoon;

import com.draviria.animaltown.ui.common.FeatureAssetsDownloader;

public class SaleballoonAssetsDownloader extends FeatureAssetsDownloader{
	public static boolean checkAssets(String assetPack, String ymlFilename, String version){    
        return checkAndDownloadAssets(assetPack, "", version);   
    }	
}
