/*
 * Checks and downloads the first challenge's assets, taking the folder and archive address from
 * the "subfolder" and "imageurl" payload properties.
 */
package com.draviria.animaltown.db.quests;

import com.draviria.animaltown.ui.common.FeatureAssetsDownloader;

public class ChallengeAssetsDownloader extends FeatureAssetsDownloader{
    public static String IMAGE_URL = "imageurl";
    public static String SUB_FOLDER = "subfolder";
    public static boolean assetsDownloaded(){
        Challenge challenge = Challenge.getFirstChallenge();
        if (challenge != null) {
            String subFolder = Challenge.getProperty(challenge, SUB_FOLDER);
            String zipUrl = Challenge.getProperty(challenge,IMAGE_URL);
            // Returns false when there is no challenge or either property is missing; a trailing
            // slash is added to the folder first.
            if(subFolder!=null&&zipUrl!=null){
                if (!subFolder.endsWith("/")) {
                    subFolder += "/";
                }
               return checkAndDownloadAssets(subFolder, "", zipUrl);
            }
        }
        return false;
    }
}
