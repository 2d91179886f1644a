/*
 * Builds intents aimed at a given service class, storing an operation name and the extras that
 * StorageManager.onHandleIntent reads back for that operation. The public key constants are shared
 * with the receiver, so both sides must use the same strings.
 */
package com.draviria.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class StorageTask extends Intent {
  
  public static String OPERATION_NAME ="operation";
  public static String DOWNLOAD_ID ="downloadId";
  public static String ZIPPED_FILE_PATH ="unzipFilePath";
  public static String UNZIP_DIR_LOCATION ="unzipDirLocation";
  public static String NORMAL_FILE_PATH ="normalFilePath";
  public static String COPY_DIR_LOCATION ="finalDir";
  public static String FINAL_FILE_NAME ="finalFileName";
  public static String URL_TAIL="urlTail";
  private static String TAG = StorageTask.class.getSimpleName(); 
  
  
  /**
   * Constants travel as their name() string and are matched with name() on the receiving side, so
   * renaming a constant changes the value that is sent.
   */
  public static enum STORAGE_OPERATION {
    UNZIP_OP, INITIALIZE_ASSETS_FOLDER ,COPY_ALL_ASSETS_TO_EXTERNAL,COPY_OP, FLUSH_REMOVING_DOWNLOADED_ENTRIES, FAILED_DOWNLOAD
  }

  /**
   * UNZIP_OP, COPY_OP or FAILED_DOWNLOAD task
   * @param ctx
   * @param downloadId
   * @param operation
   * @param absoluteTempFilePath
   * @param unZipDirLocation
   * @param finalFileName
   * @param urlTail
   * @param clazz 
   */
  
  public StorageTask(Context ctx, int downloadId, STORAGE_OPERATION operation,
      String absoluteTempFilePath, String unZipDirLocation,
      String finalFileName, String urlTail, Class<?> clazz) {
    super(ctx, clazz);
    // Only these three operations get extras here; any other operation passed to this constructor
    // yields an intent that carries only its target class.
    if (operation.equals(STORAGE_OPERATION.UNZIP_OP)) {
      Log.i(TAG, "Initializing the UnZip Task Intent for : " + operation.name());
      putExtra(DOWNLOAD_ID, downloadId);
      putExtra(OPERATION_NAME, operation.name());
      putExtra(ZIPPED_FILE_PATH, absoluteTempFilePath);
      putExtra(UNZIP_DIR_LOCATION, unZipDirLocation);
      putExtra(URL_TAIL, urlTail);
      
    } else if (operation.equals(STORAGE_OPERATION.COPY_OP)) {
      putExtra(DOWNLOAD_ID, downloadId);
      putExtra(OPERATION_NAME, operation.name());
      // The same two path arguments go under different keys depending on the operation: for
      // COPY_OP the temporary path is stored as NORMAL_FILE_PATH and the directory as
      // COPY_DIR_LOCATION.
      putExtra(NORMAL_FILE_PATH, absoluteTempFilePath);
      putExtra(COPY_DIR_LOCATION, unZipDirLocation);
      putExtra(FINAL_FILE_NAME, finalFileName);
      putExtra(URL_TAIL, urlTail);
    } else if (operation.equals(STORAGE_OPERATION.FAILED_DOWNLOAD)){
      // A failed download needs only its id, so the receiver can move on to the next batch.
      putExtra(OPERATION_NAME, operation.name());
      putExtra(DOWNLOAD_ID, downloadId);
    }
    
  }
  
  
  /**
   * Creates a task that carries only the given operation.
   * 
   * @param ctx
   * @param operation
   * @param clazz
   */
  public StorageTask(Context ctx, STORAGE_OPERATION operation, Class<?> clazz) {
    super(ctx, clazz);
    // Used for operations that carry no other data, such as folder setup, the full asset copy and
    // the flush.
    putExtra(OPERATION_NAME, operation.name());
  }

}
