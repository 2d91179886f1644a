/*
 * An Intent addressed to DownloadManager that carries one download request as extras under the
 * public key constants. DownloadManager.onHandleIntent reads those keys back. The long
 * constructors describe a full download, with or without a backup URL. The short constructor
 * carries only a task type such as PAUSE, RESUME or EXIT.
 */
package com.draviria.services;

import android.content.Context;
import android.content.Intent;

public class DownloadTask extends Intent {
	/**
	 * Sender and reader both look the keys up through these fields, so each value only has to be
	 * distinct among this intent's extras.
	 */
	public static String DOWNLOAD_ID = "downloadId";
	public static String DOWNLOAD_URL = "urlPath";
	public static String DOWNLOAD_BACKUP_URL = "urlBackupPath";
	public static String LOCAL_ABSOLUTE_TEMP_FILEPATH = "localFilePath";
	public static String LOCAL_ABSOLUTE_UNZIP_PATH = "unzipLocation";
	public static String LOCAL_FINAL_FILE_NAME = "finalFileName";
	public static String ON_DEMAND = "onDemand";
	public static String URL_TAIL = "subUrl";
	public static String STORAGE_MANAGER_CLASS = "storageManagerClass";
	public static String SUB_FOLDER = "subFolder";
	
	public DownloadTask(Context context, int downloadId, String downloadUrl, String localAbsoluteTempFilePath,
			String unzipLocation, String localFinalFileName, String subFolder, String subUrl,
			int intentPriority, Class<?> storageManagerClass, DownloadTaskType downloadTaskType, boolean onDemand) {
		// Delegates with a null backup URL, so DownloadManager reads null for DOWNLOAD_BACKUP_URL.
		this(context, downloadId, downloadUrl, null, localAbsoluteTempFilePath, unzipLocation, localFinalFileName, subFolder, subUrl,
				intentPriority, storageManagerClass, downloadTaskType, onDemand);
	}

	public DownloadTask(Context context, int downloadId, String downloadUrl, String downloadBackupUrl, String localAbsoluteTempFilePath,
			String unzipLocation, String localFinalFileName, String subFolder, String subUrl,
			int intentPriority, Class<?> storageManagerClass, DownloadTaskType downloadTaskType, boolean onDemand) {
		// The explicit component makes startService deliver this intent to DownloadManager
		// whatever its extras hold.
		super(context, DownloadManager.class);
		
		putExtra(DownloadTask.DOWNLOAD_ID, downloadId);
		putExtra(DownloadTask.DOWNLOAD_URL, downloadUrl);
		putExtra(DownloadTask.DOWNLOAD_BACKUP_URL, downloadBackupUrl);
		putExtra(DownloadTask.LOCAL_ABSOLUTE_TEMP_FILEPATH, localAbsoluteTempFilePath);
		putExtra(DownloadTask.LOCAL_ABSOLUTE_UNZIP_PATH, unzipLocation);
		putExtra(DownloadTask.LOCAL_FINAL_FILE_NAME, localFinalFileName);
		putExtra(DownloadTask.SUB_FOLDER, subFolder);
		putExtra(DownloadTask.URL_TAIL, subUrl);
		// This literal key has no constant, so it has to stay identical to the string
		// DownloadManager reads.
		putExtra("kiwi_intent_priority", intentPriority);
		// A Class object is Serializable, so it travels as a serializable extra and is cast back
		// to Class on the reading side.
		putExtra(DownloadTask.STORAGE_MANAGER_CLASS, storageManagerClass);
		// The type is stored as its enum name, for example "RESUME", under the key that
		// PriorityIntentService defines.
		putExtra(PriorityIntentService.DOWNLOAD_TASK_TYPE, downloadTaskType.toString());
		putExtra(ON_DEMAND, onDemand);
		
	}

	/**
	 * Control-only form: none of the download extras are set, so reading them gives defaults such
	 * as id -1 and null paths.
	 */
	public DownloadTask(Context context, DownloadTaskType downloadTaskType) {
		super(context, DownloadManager.class);
		putExtra(PriorityIntentService.DOWNLOAD_TASK_TYPE, downloadTaskType.toString());
	}

	public static enum DownloadTaskType {
		DOWNLOAD_REQUEST, PAUSE, RESUME, EXIT;
	}
}
