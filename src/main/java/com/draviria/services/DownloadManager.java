/*
 * Runs each queued download intent on the worker thread that PriorityIntentService provides. It
 * reads back the extras that a DownloadTask packed, has the shared CommonDownloadManager fetch and
 * unzip the file, and then hands the result to a StorageTask service request. That request is a
 * failed-download, copy or unzip operation, chosen from the outcome and the URL's ending. The two
 * static helpers work on the inherited priorityMsgQueue and service state. One logs what is
 * queued; the other drops on-demand and prioritized entries, stores a pause time and sends a
 * RESUME task.
 */
package com.draviria.services;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com.draviria.util.Config;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadManager extends PriorityIntentService {

	/**
	 * Created once when the class loads and shared by every intent this service handles, so
	 * downloads all go through one manager instance.
	 */
	private static CommonDownloadManager downloadManager = CommonDownloadManager.getDownloadManager(false);
	
	public static enum DownloadStatus {
		SUCCESS, FILE_NOT_FOUND, ERROR, POST_DOWNLOAD_ERROR;
	}
	
	public static String TAG = "GENERAL|DOWNLOADS";

	public DownloadManager() {
		super("DownloadManager");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.d(Config.DOWNLOAD_TAG, "Handling download intent...");
		// The id falls back to -1 when the extra is absent, for example on a control-only
		// DownloadTask.
		int id = intent.getIntExtra(DownloadTask.DOWNLOAD_ID, -1);
		String url = intent.getStringExtra(DownloadTask.DOWNLOAD_URL);
		String urlBackup = intent.getStringExtra(DownloadTask.DOWNLOAD_BACKUP_URL);
		String localPath = intent.getStringExtra(DownloadTask.LOCAL_ABSOLUTE_TEMP_FILEPATH);
		String unzipLocation = intent.getStringExtra(DownloadTask.LOCAL_ABSOLUTE_UNZIP_PATH);
		String finalFileName = intent.getStringExtra(DownloadTask.LOCAL_FINAL_FILE_NAME);
		Log.d("DOWNLOADDEBUG", "Downloadmanager handle intent called for: " + finalFileName + " path: "+localPath);
		// A missing flag counts as not on-demand, so the download is treated as a regular one.
		boolean isLargeTodo = intent.getBooleanExtra(DownloadTask.ON_DEMAND, false);
		intent.getIntExtra("kiwi_intent_priority", 0);
		// The class object is not used here; it is passed unchanged to whichever StorageTask is
		// created below.
		Class<?> storageManagerClass = (Class<?>) intent.getSerializableExtra(DownloadTask.STORAGE_MANAGER_CLASS);
		intent.getStringExtra(DownloadTask.URL_TAIL);
		
		// Blocks this worker until the fetch and any unzip have finished. Only the returned
		// boolean decides between post-processing and the failure request.
		boolean downloadSuccess = downloadManager.downloadAndUnzip(id, url, urlBackup, localPath, unzipLocation, finalFileName, false,isLargeTodo);
		
		if (downloadSuccess) {
			this.postProcessDownload(id, localPath, unzipLocation, finalFileName, url, storageManagerClass);
			try {
				// Holds the worker for the configured interval before the next queued intent is
				// handled. An interrupt just ends the wait early.
				Thread.sleep(Config.DOWNLOAD_RETRY_INTERVAL);
			} catch (InterruptedException e) {
			}
		} else {
			// On failure the storage request carries an empty relative file name, because no
			// unzipped name was resolved.
			StorageTask storageTask = new StorageTask(this, id, StorageTask.STORAGE_OPERATION.FAILED_DOWNLOAD, localPath, unzipLocation,
					finalFileName, "", storageManagerClass);
			try {
				// Exceptions from starting the service are swallowed, so a failed hand-off never
				// stops the worker from taking the next intent.
				startService(storageTask);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Picks at most one storage request from the URL. A suffix from Config.validFileFormats whose
	 * relative name resolves gives COPY_OP with that name. Otherwise a ".zip" ending gives
	 * UNZIP_OP, and a URL containing the graph host prefix gives COPY_OP with an empty name.
	 * Anything else is only logged.
	 */
	private void postProcessDownload(int id, String localPath, String unzipLocation, String finalFileName, String urlPath,
			Class<?> storageManagerClass) {
		for (String fileType : Config.validFileFormats) {
			if (urlPath.endsWith(fileType)) {
				String unzipFinalFileName = downloadManager.getRelativePathName(localPath, unzipLocation, finalFileName);
				// A null name does not end the search: the loop tries the remaining formats, then
				// falls through to the checks below.
				if (unzipFinalFileName != null) {
					StorageTask storageTask = new StorageTask(this, id, StorageTask.STORAGE_OPERATION.COPY_OP, localPath, unzipLocation,
							finalFileName, unzipFinalFileName, storageManagerClass);
					try {
						startService(storageTask);
					} catch (Exception e) {
					}
					// Returning here keeps the zip and host checks below from issuing a second
					// request for the same file.
					return;
				}
			}
		}

		if (urlPath.endsWith(".zip")) {
			String unzipFinalFileName = downloadManager.getRelativePathName(localPath, unzipLocation, finalFileName);
			StorageTask storageTask = new StorageTask(this, id, StorageTask.STORAGE_OPERATION.UNZIP_OP, localPath, unzipLocation,
					finalFileName, unzipFinalFileName, storageManagerClass);
			try {
				startService(storageTask);
			} catch (Exception e) {
			}
		} else if (urlPath.contains("https://graph.facebook.com/")) {
			StorageTask storageTask = new StorageTask(this, id, StorageTask.STORAGE_OPERATION.COPY_OP, localPath, unzipLocation,
					finalFileName, "", storageManagerClass);

			try {
				startService(storageTask);
			} catch (Exception e) {
			}
		} else {
			Log.i(TAG, "UNSUPPORTED FILE DOWNLOAD : " + localPath);
		}
	}

	/**
	 * Debug dump of the queued file names; each entry's Message obj is cast to Intent to read the
	 * extra.
	 */
	public static void printAllIntents(){
		Iterator<FifoEntry> itr = priorityMsgQueue.iterator();
		while(itr.hasNext()){
			FifoEntry entry = itr.next();
			Intent intent = (Intent) entry.getEntry().obj;
			Log.d("DOWNLOADDEBUG", "fileName: "+intent.getStringExtra(DownloadTask.LOCAL_FINAL_FILE_NAME));
		}
	}
	/*
	 * Clear entire on-demand download
	 */
	public static void clearOnDemandPendingDownloads(Context context, int dldPauzeTimeonGameStart) {
		// With no queue there is nothing to filter, so no pause is stored and no RESUME task is
		// sent.
		if (priorityMsgQueue == null)
			return;
		List<FifoEntry> butFinalTasks = new ArrayList<FifoEntry>();
		Log.d("DOWNLOADDEBUG","Clearing priorityQueue");
		Log.d("DOWNLOADDEBUG","PriorityQueue total size : "+priorityMsgQueue.size());
		state = ServiceState.EXIT;
		for(FifoEntry entry:priorityMsgQueue){
			Message msg = entry.getEntry();
			Intent intent = (Intent) msg.obj;
			// An entry is kept when its intent is null, or when it is neither on-demand nor has a
			// positive arg2. For example, arg2 0 and not on-demand is kept; arg2 100 is dropped
			// even if it is not on-demand, and an on-demand entry with arg2 0 is dropped.
			if (intent == null || (!intent.getBooleanExtra(DownloadTask.ON_DEMAND, false) && !(msg.arg2 > 0))) {
				butFinalTasks.add(entry);
				continue;
			}
			// Dropped messages go back to the Message pool, so nothing may touch them after this.
			msg.recycle();
		}
		// The queue is rebuilt from the kept list instead of removing entries while the loop walks
		// it. Kept entries keep their FifoEntry sequence numbers, so their relative order stays
		// the same.
		priorityMsgQueue.clear();
		
		priorityMsgQueue.addAll(butFinalTasks);
		Log.d("DOWNLOADDEBUG","PriorityQueue pending download size : "+priorityMsgQueue.size());
		// The int argument is stored in the shared pause field, which the name treats as
		// milliseconds.
		pauseTimeInMillis = dldPauzeTimeonGameStart;
		
		DownloadTask dltask = new DownloadTask(context, DownloadTask.DownloadTaskType.RESUME);
		try {
			context.startService(dltask);
		} catch (Exception e) {
		}
	}

}
