/*
 * Extends StorageManager to keep the user-tables database helper open for the service's lifetime,
 * retry failed removals of pending download rows, and top up the download queue. A failed removal
 * stores its id in a list that flushAndRemoveDownloadedEntries later replays. Every call to
 * checkAndInitiateNextDownloadBatch counts toward a threshold that triggers
 * UserDownloads.initPendingDownloads. A boot intent skips the base handling and only counts as one
 * initiation.
 */
package com.draviria.animaltown.downloads;

import android.content.Intent;

import com.draviria.Log.Log;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.DbManager;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.user.UserDownloads;
import com.draviria.db.PendingDownload;
import com.draviria.services.StorageManager;

import java.util.ArrayList;
import java.util.List;

public class ATStorageManager extends StorageManager {
    public static String ON_BOOT = "on_boot_downloads";
    private List<Integer> downloadEntriesRemovalList = new ArrayList<Integer>(); //Ids of downloaded entries whose removal failed, to be flushed later
    /**
     * Static, so the count is shared by all instances for as long as the process lives.
     */
    private static int sessionDownloadInitiatedCount=0;

    @Override
    public void onCreate() {
        // Acquired before super.onCreate, so the helper exists while the base class starts;
        // onDestroy releases the same class key.
        DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).getHelper(this, ATStorageManager.class);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).releaseHelper(ATStorageManager.class);
        super.onDestroy();
    }


    private void removePendingDownload(int downloadId){
        PendingDownload.removeDownloadFromDb(downloadId);
    }

    @Override
    protected void removePendingDownloadEntry(int downloadId) {
        try{
            removePendingDownload(downloadId);
        }catch (Exception e){
            EventLogger.DOWNLOADS.error("Error while removing pending download entry", e);
            // The contains check keeps the retry list free of duplicate ids when the same removal
            // fails again.
            if(!downloadEntriesRemovalList.contains(downloadId)) downloadEntriesRemovalList.add(downloadId); //Adding in id in flushing list
        }
    }

    @Override
    protected void flushAndRemoveDownloadedEntries() {
        // If any removal throws, clear is skipped and the whole list, including ids already
        // removed, is retried on the next flush.
        try {
            if (!downloadEntriesRemovalList.isEmpty()) {
                for(Integer downloadId : downloadEntriesRemovalList){
                    PendingDownload.removeDownloadFromDb(downloadId);
                }
                downloadEntriesRemovalList.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Comparing from the constant side means a null action falls through to the base handler
        // instead of throwing.
        if( ON_BOOT.equals(intent.getAction())){
            checkAndInitiateNextDownloadBatch(0);
            return ;
        }
        super.onHandleIntent(intent);
    }

    @Override
    protected void checkAndInitiateNextDownloadBatch(int downloadId) {
        sessionDownloadInitiatedCount++;
        // Queue the next batch once three quarters of the current one have been initiated
        if (sessionDownloadInitiatedCount >= (Config.DOWNLOAD_BATCH_SIZE*3L/4L)) {
            Log.d(com.draviria.util.Config.DOWNLOAD_TAG, "ReInitiating Next Download Batch");
            UserDownloads.initPendingDownloads(Config.DOWNLOAD_BATCH_SIZE);
            sessionDownloadInitiatedCount = 0;
        }
    }
}
