/*
 * Handles requests for assets that are not on the device. It marks each file as downloading,
 * records it in the pending set so repeat requests are ignored, logs an analytics event, and,
 * unless the file is a deferred animation, queues a background download. Before the download is
 * built, the file name is rewritten to the name of the archive that holds it. beforeRemoveFile
 * logs a matching "downloaded" event for names that are in the pending set.
 */
package com.draviria.animaltown.assets;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetStorage;
import com.draviria.core.assets.BaseMissingAssetHandler;
import com.draviria.core.assets.GameAssetManager;
import com.draviria.db.PendingDownload;
import com.draviria.events.EventManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MissingAssetHandler extends BaseMissingAssetHandler {

    private static final String CDN_ASSET_EVENT = "cdn_assets";

    @Override
    public void onMissingAsset(String fileName) {
        boolean shouldImmediatelyDownload = true;
        String downloadUrl = fileNameDownloadUrlMap.get(fileName);
        // For example, "helpers/dog/anim_walk.txt" with no URL is deferred, while
        // "boundhelpers/dog/anim_walk.txt" is fetched at once.
        if(downloadUrl == null){
            //without an explicit url, animation files are deferred unless they are animation text files in boundhelpers
            shouldImmediatelyDownload = !fileName.contains("anim_") || (fileName.contains("anim_") && fileName.contains("boundhelpers/") && fileName.endsWith(".txt"));
        }
        GameAssetManager.FileStatus fileStatus = GameAssetManager.GameFileHandleResolver.getFileStatus(AssetStorage.getRelativeAssetPath(fileName));
        // Skips names already pending and files the resolver marks NOT_ON_CDN. A null status,
        // meaning a file never seen before, still proceeds.
        if (!pendingDownloadCache.contains(fileName) && (fileStatus == null || fileStatus != GameAssetManager.FileStatus.NOT_ON_CDN)) {

            // Deferred files are marked and cached too. While their name stays in the pending set,
            // this method will not request them again.
            GameAssetManager.GameFileHandleResolver.updateFileInfoMap(fileName, GameAssetManager.FileStatus.DOWNLOADING);
            pendingDownloadCache.add(fileName);

            logMissingAssetEvent(fileName);

            if (shouldImmediatelyDownload) {
                // Runs on the executor, off the calling thread.
                threadexecutor.execute(new DownloadRequest(fileName, downloadUrl));
            }

        }
    }

    /**
     * Any exception is caught and logged, so an analytics failure cannot stop the download path.
     * The event carries the player's XP level.
     */
    private void logMissingAssetEvent(String fileName) {
        try{
            EventLogger.DOWNLOADS.debug("Pushed the missssing asssset " + fileName + " for CDN priority download");
            Map<String, String> params = new HashMap<String, String>();
            params.put("action", "requested");
            params.put("filename", fileName);
            EventManager.logBIEvent(CDN_ASSET_EVENT, User.getLevel(DbResource.Resource.XP), params);
        }catch (Exception e){
            EventLogger.DOWNLOADS.error("error while logging BI event for missing asset event " + fileName, e);
        }
    }

    @Override
    protected void beforeRemoveFile(String fileName) {
        try{
            Map<String, String> params = new HashMap<String, String>();
            params.put("action", "downloaded");
            // Logs only for names that are in the pending set.
            if(pendingDownloadCache.contains(fileName)){
                EventLogger.DOWNLOADS.debug("Downloaded the missssing asssset " + fileName);
                params.put("filename", fileName);
                EventManager.logBIEvent(CDN_ASSET_EVENT, User.getLevel(DbResource.Resource.XP), params);
            }
            // A .cim file also counts for its matching .png, so "a/b.cim" checks "a/b.png". The
            // event still carries the .cim name.
            if(fileName.endsWith(".cim")){
                String pngAssetName = fileName.substring(0, fileName.lastIndexOf(".")) + ".png";
                if(pendingDownloadCache.contains(pngAssetName)){
                    EventLogger.DOWNLOADS.debug("Downloaded the missssing asssset " + pngAssetName);
                    params.put("filename", fileName);
                    EventManager.logBIEvent(CDN_ASSET_EVENT, User.getLevel(DbResource.Resource.XP), params);
                }

            }
        }catch (Exception e){
            EventLogger.DOWNLOADS.error("error while logging BI event post download of  missing asset for " + fileName, e);
        }

    }

    /**
     * Turns one missing file name into a download request that runs on the executor.
     */
    private static class DownloadRequest implements Runnable {
        private String fileName;
        private String downloadURL;

        public DownloadRequest(String fileName, String downloadURL) {
            // The name is rewritten here on the queuing thread, so the neighbor-visit flag is read
            // when the request is queued.
            this.fileName = changeFileNameForDownload(fileName);
            this.downloadURL = downloadURL;
        }

        @Override
        public void run() {
            // The parent path becomes the subfolder (null for a name with no slash), and the leaf
            // becomes the final file name.
            File file = new File(fileName);
            String subFolderName = file.getParent();
            String finalFileName = file.getName();
            int priority = Config.ON_DEMAND_DOWNLOADS_PRIORITY;

            if(KiwiGame.isNeighborVillage){
                priority = Config.ON_DEMAND_DOWNLOADS_IN_NEIGHBOR_TOWN_PRIORITY;
            }
            // Without an explicit URL, the rewritten file name itself is used as the URL tail.
            String url = fileName;
            if (downloadURL != null) {
                url = downloadURL;
            }
            PendingDownload pendingDownload = new PendingDownload(subFolderName, finalFileName, url, Config.ON_DEMAND_DOWNLOADS_PRIORITY);
            try {
                EventLogger.DOWNLOADS.debug("Immediate download request for " + pendingDownload.urlTail);
                KiwiGame.downloadGameAssets(pendingDownload.subFolderName, pendingDownload.finalFileName, pendingDownload.urlTail, 100, pendingDownload.id, true);
            } catch (Exception e) {
                e.printStackTrace();
                EventLogger.DOWNLOADS.error("Could not start immediate download for " + fileName, e);
            }
        }
    }

    /**
     * Maps an asset name to the archive to download. The steps run in order, each on the result of
     * the last. When not visiting a neighbor, names containing "_last", or ending in "_first.png",
     * and not starting with "relative", keep only the text before that marker, so
     * "pets/cat_last.png" becomes "pets/cat.zip".
     */
    private static String changeFileNameForDownload(String fileName){
        if(!KiwiGame.isVisitingNeighbor){
            if(fileName.contains("_last") && !fileName.startsWith("relative")){
                String repackString = fileName.split("_last")[0].replace("_last", "");
                fileName = repackString+".zip";
            }
            if(fileName.endsWith("_first.png") && !fileName.startsWith("relative")){
                String repackString = fileName.split("_first")[0].replace("_first", "");
                fileName = repackString+".zip";
            }
        }
        // "ui/menu/pack.txt" becomes "ui/menu.zip".
        if(fileName.contains("/pack.txt")){
            fileName = fileName.replace("/pack.txt", ".zip");
        }
        // Keeps only the first two path parts, so "helpers/dog/anim_walk.txt" becomes
        // "helpers/dog.zip".
        if(fileName.contains(".txt") && fileName.startsWith("helpers/") && fileName.split("/").length >= 2){
            String[] strings = fileName.split("/");
            fileName = strings[0]+"/"+strings[1]+".zip";
        }
        // "boundhelpers/dog/anim_walk.txt" becomes "boundhelpers/dog/walk.zip".
        if(fileName.contains(".txt") && fileName.startsWith("boundhelpers/") && fileName.split("/").length >= 2){
            fileName = fileName.replace("/anim_", "/");
            fileName = fileName.replace(".txt", ".zip");
        }

        return fileName;
    }

    @Override
    public String getDownloadServerUrlPrefix() {
        // Read from the server config on each call.
        return ServerConfig.ASSET_SERVER_URL;
    }

}
