/*
 * Runs storage work on the IntentService worker thread, one intent at a time, choosing a branch by
 * the operation name that StorageTask writes into the intent. Unzip and copy go through the shared
 * CommonStorageManager helper. On success the subclass drops the pending entry and the listener
 * hears of completion; on failure the listener hears of a post-download error. In both cases the
 * subclass is then asked to start the next batch. The other operations create the external top
 * folder, copy bundled assets there recursively, flush downloaded entries, or just move on after a
 * failed download.
 */
package com.draviria.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.res.AssetManager;
import android.util.Log;

import com.draviria.util.Config;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 
 * All the storage related operations happen in this class. Sub classes of this must implement checkAndInitiateNextDownloadBatch(),
 * removePendingDownloadEntry() and flushAndRemoveDownloadedEntries(). Once an unzip or copy of a downloaded file
 * is done, it checks for other pending files to download and starts the download of the same.
 *
 */
public abstract class StorageManager extends IntentService {
  private static String TAG = StorageManager.class.getName();
  private CommonStorageManager storageManager = CommonStorageManager.getStorageManager(false);
  
  public StorageManager() {
      // IntentService uses this name for its worker thread.
      super("StorageManager");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    // A null intent carries no operation, so there is nothing to process.
    if (intent == null)
      return;
    
    String operation = intent.getStringExtra(StorageTask.OPERATION_NAME);
    String destDir, finalFileName; 
    int downloadId;
    String urlTail;
    
    // zip process
    if(operation.equals(StorageTask.STORAGE_OPERATION.UNZIP_OP.name())) {
      String tempFilePath = intent.getStringExtra(StorageTask.ZIPPED_FILE_PATH);      
      destDir = intent.getStringExtra(StorageTask.UNZIP_DIR_LOCATION);
      // A missing id becomes 0, and that 0 is passed unchanged to the subclass bookkeeping calls
      // below.
      downloadId= intent.getIntExtra(StorageTask.DOWNLOAD_ID, 0);
      urlTail = intent.getStringExtra(StorageTask.URL_TAIL);
      Log.i(Config.DOWNLOAD_TAG, "**UnZipping** : "+ tempFilePath + " into destDir: "+ destDir);
      boolean unZippingSuccess =   storageManager.unzipFileAndRemoveEntry(tempFilePath, 
                                                                          destDir,
                                                                          downloadId,
                                                                          false);
      if (unZippingSuccess) {
        removePendingDownloadEntry(downloadId);
        // The listener is a static hook in Config and may be unset; the pending entry is still
        // removed either way.
        if(Config.downloadListener != null) {
          Config.downloadListener.onDownloadComplete(urlTail);
        }
      } else if (Config.downloadListener != null) {
        Config.downloadListener.onDownloadFailed(urlTail, DownloadManager.DownloadStatus.POST_DOWNLOAD_ERROR);  
      }
      // This runs whether the unzip succeeded or not, so one bad archive does not stall the
      // remaining downloads.
      checkAndInitiateNextDownloadBatch(downloadId);
      
    // Asset Assist 
    } else if(operation.equals(StorageTask.STORAGE_OPERATION.INITIALIZE_ASSETS_FOLDER.name())){
      // Only the top folder is made here; the copy-all branch below also makes it first, so the
      // recursive copy has a root to write into.
      storageManager.checkAndCreateDirectory("",Config.EXTERNAL_STORAGE_PATH);
      Log.i(Config.DOWNLOAD_TAG, "**Top level folder has been created**");
    } else if(operation.equals(StorageTask.STORAGE_OPERATION.COPY_ALL_ASSETS_TO_EXTERNAL.name())){
      storageManager.checkAndCreateDirectory("",Config.EXTERNAL_STORAGE_PATH);
      // Starting at the asset root means only the directories listed in Config are taken at the
      // first level.
      copyAssetsToStorage("");
      Log.i(Config.DOWNLOAD_TAG, "**All the required Assets sub-folders are created and copied**");
      
    //copy
    } else if(operation.equals(StorageTask.STORAGE_OPERATION.COPY_OP.name())) {
      String normalCurrentFilePath = intent.getStringExtra(StorageTask.NORMAL_FILE_PATH);      
      destDir = intent.getStringExtra(StorageTask.COPY_DIR_LOCATION);
      finalFileName = intent.getStringExtra(StorageTask.FINAL_FILE_NAME);
      downloadId= intent.getIntExtra(StorageTask.DOWNLOAD_ID, 0);
      urlTail = intent.getStringExtra(StorageTask.URL_TAIL);
                                                                          
      Log.i(Config.DOWNLOAD_TAG, "Request is NormalFilePath : "+ normalCurrentFilePath + " moved to destDir: "+ destDir);
      // Unlike unzip, a copy also needs the final file name, which StorageTask stores only for
      // COPY_OP.
      boolean copyingSuccess = storageManager.copyFileAndRemoveEntry(normalCurrentFilePath, destDir, finalFileName, downloadId, false);      
      if (copyingSuccess) {
        removePendingDownloadEntry(downloadId);
        if(Config.downloadListener != null) {
          Config.downloadListener.onDownloadComplete(urlTail);
        }
      } else {
        if(Config.downloadListener != null) {
          Config.downloadListener.onDownloadFailed(urlTail, DownloadManager.DownloadStatus.POST_DOWNLOAD_ERROR);  
        }
      }
      checkAndInitiateNextDownloadBatch(downloadId);
      
    } else if (operation.equals(StorageTask.STORAGE_OPERATION.FLUSH_REMOVING_DOWNLOADED_ENTRIES.name())) {
      flushAndRemoveDownloadedEntries();
    } else if (operation.equals(StorageTask.STORAGE_OPERATION
        .FAILED_DOWNLOAD.name())) {
      // A failed download carries only its id, so no listener call is made here; the subclass just
      // advances to the next batch.
      checkAndInitiateNextDownloadBatch(intent.getIntExtra(StorageTask.DOWNLOAD_ID, 0));
    }
  }
  
  /**
   * This recursion copies all the required assets to external storage.
   * At the top level only the configured asset directories are copied.
   * @param assetSubDir
   */
  protected void copyAssetsToStorage(String assetSubDir){
    String[] files;
    AssetManager assetManager = this.getAssets();
    try {
      // Lists the entry names directly under the given asset path, which are joined with that path
      // below.
      files = assetManager.list(assetSubDir);
    
      for (int i=0; i<files.length; i++){
        
        if (assetSubDir == "" && !isAssetDirectory(files[i])){
          continue;
        }
         
        String[] contents = assetManager.list(assetSubDir == "" ? files[i] : (assetSubDir+"/"+files[i]));
        // An entry that lists children is handled as a directory; one that lists none is copied as
        // a file.
        if(contents.length != 0){
          // is a subDir
          
          storageManager.checkAndCreateDirectory(files[i], Config.EXTERNAL_STORAGE_PATH + (assetSubDir == "" ? assetSubDir : (assetSubDir+"/")));
          // Depth-first: the sub-path grows by one name per level, so for asset sub-path "sounds"
          // and entry "a.ogg" the file branch copies "sounds/a.ogg" to EXTERNAL_STORAGE_PATH +
          // "sounds/a.ogg".
          copyAssetsToStorage(assetSubDir == "" ? files[i] : (assetSubDir+"/"+files[i]));
        } else{
          // is a file 
          String assetFilePath = (assetSubDir == "" ? assetSubDir : (assetSubDir+"/")) + files[i];
          String sdCardFilePath = Config.EXTERNAL_STORAGE_PATH + (assetSubDir == "" ? assetSubDir : (assetSubDir+"/")) + files[i];
          copyFile(assetFilePath, sdCardFilePath);
        }
      } 
    } catch (IOException e) {
      // The catch sits inside each call, so an I/O error ends only the current directory's loop,
      // and the caller's loop one level up keeps going.
      Log.e(Config.DOWNLOAD_TAG, "I/O Exception", e);
    }
     
  }
  
  /**
   * Validate assetsName is a directory on not.
   * 
   * @param assetsName
   * @return true: assetsName is a directory
   *         false: assetsName is not a directory
   */
  private boolean isAssetDirectory(String assetsName) {
    // A linear, exact and case-sensitive match against the configured directory names.
    for(String dirName : Config.ASSET_DIRECTORIES.values()) {
      if (assetsName.equals(dirName)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Copies a file from assets folder of the apk into external storage.
   * 
   * @param assetsFilePath
   * @param sdCardFilePath
   */
  private void copyFile(String assetsFilePath, String sdCardFilePath) {
    AssetManager assetManager = this.getAssets();

    Log.i(Config.DOWNLOAD_TAG, "Copying the file from : assets/"
        + assetsFilePath + " to " + sdCardFilePath);

    try {
      InputStream in = assetManager.open(assetsFilePath);
      OutputStream out = new FileOutputStream(sdCardFilePath);

      byte[] buffer = new byte[1024];
      int read;
      // Copies in 1 KB chunks until read returns -1 at the end of the stream, writing only the
      // bytes actually read.
      while ((read = in.read(buffer)) != -1) {
        out.write(buffer, 0, read);
      }
      in.close();
      out.flush();
      out.close();
    } catch (Exception e) {
      // A failure is logged and swallowed, so copyAssetsToStorage continues with the next entry
      // and cannot tell that this file was not copied.
      Log.e(Config.DOWNLOAD_TAG, "Exception", e);
    }

  }
  
  private String getRelativePathName(String absolutePath,String destDir,String finalFileName){
    String relativeImagePath = null;
    if(Config.downloadListener !=null){
    destDir = destDir.substring(Config.downloadListener.getAssetsRootPath().length());
    }else{
      return relativeImagePath;
    }
    relativeImagePath = destDir + finalFileName;
        return relativeImagePath;
  }
  
  
  
  protected abstract void checkAndInitiateNextDownloadBatch(
      int downloadId);
  
  protected abstract void removePendingDownloadEntry(int downloadId);
  
  protected abstract void flushAndRemoveDownloadedEntries();
}
