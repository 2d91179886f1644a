/*
 * Downloads a single file over HTTP to a local path, then hands it to the storage manager to move
 * or unzip into its destination. Failed attempts are retried, and the download can fall back from
 * a primary URL to an optional backup URL. downloadAndUnzip drives the flow: it derives a relative
 * path, clears the old file, calls the recursive downloadFile, post-processes the file and reports
 * to Config.downloadListener. Failover state and per-server statistics are static and shared by
 * all threads. Statistics updates run under a lock on requestCount, and logCDNMetrics periodically
 * flushes them as an analytics event.
 */
package com.draviria.services;

import com.draviria.Log.Log;
import com.draviria.events.EventManager;
import com.draviria.util.Config;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CommonDownloadManager {
	/**
	 * Single instance created by the first getDownloadManager call. storageManager is set at the
	 * same time, and postProcessDownload uses it.
	 */
	private static CommonDownloadManager downloadManager = null;
	private static CommonStorageManager storageManager = null;
	private boolean desktopMode = false;

	/**
	 * Failover state. Once the primary has failed Config.maxConsecutiveFailuresOnPrimaryServer
	 * times in a row, useCloudFront makes new downloads that have a backup URL start on the
	 * backup. This lasts until Config.maxTimeOnSecondaryServer ms have passed since
	 * cloudFrontUsageStartTime.
	 */
	private static volatile long cloudFrontUsageStartTime = 0;
	private static volatile boolean useCloudFront = false;
	private static volatile int consecutiveFailuresOnPrimaryServer = 0;

	/**
	 * Per-server statistics, with index 0 for the primary URL and 1 for the backup. They
	 * accumulate until logCDNMetrics sends them and resets that index.
	 */
	private static volatile int[] downloadCount = { 0, 0 };
	private static volatile int[] failureCount = { 0, 0 };
	private static volatile long[] downloadedFilesSize = { 0, 0 };
	private static volatile long[] timeTaken = { 0, 0 };
	private static volatile int[] requestCount = { 0, 0 };
	/**
	 * Relative paths of files that finished or failed since the last metrics event, split by
	 * whether the download was on demand. These lists are shared by both servers.
	 */
	private static volatile Set<String> successfullFileDownloadList = new HashSet<String>();
	private static volatile Set<String> failedFileDownloadList = new HashSet<String>();
	private static volatile Set<String> onDemandSuccessfullFileDownloadList = new HashSet<String>();
	private static volatile Set<String> onDemandFailedFileDownloadList = new HashSet<String>();

	private CommonDownloadManager(boolean desktop_mode) {
		this.desktopMode = desktop_mode;
	}

	/**
	 * The desktop_mode of the first call fixes both managers, and later arguments are ignored. The
	 * method is synchronized so that concurrent first calls build only one instance.
	 */
	public static synchronized CommonDownloadManager getDownloadManager(boolean desktop_mode) {
		if (downloadManager == null) {
			downloadManager = new CommonDownloadManager(desktop_mode);
			storageManager = CommonStorageManager.getStorageManager(desktop_mode);
		}
		return downloadManager;
	}
	
	/**
	 * Returns true only when the download succeeded and, if unzipFlag is set, post-processing also
	 * succeeded. Without unzipFlag, a successful download returns true with no listener callback
	 * and leaves the file at fileName.
	 */
	public boolean downloadAndUnzip(int id,  String serverUrl,String backupUrl, String fileName,String destDir, String finalFileName, boolean unzipFlag, boolean onDemand) {
		String urlTail = getRelativePathName(fileName,destDir,finalFileName);
		// A null tail means no listener is registered or the paths did not line up; no callback is
		// made in that case.
		if ( urlTail == null ) {
			Log.d("DOWNLOADDEBUG", "urlTail null for fileName: "+finalFileName);
			return false;
		}
		// Any earlier file at fileName is removed before the download starts, so a download that
		// fails before writing leaves no old copy behind.
		CommonStorageManager.deleteExistingFile(fileName);

		DownloadManager.DownloadStatus downloadStatus = downloadFile(serverUrl, backupUrl, fileName,onDemand,urlTail);

		boolean postDownloadSuccessfull = false;
		// postProcessDownload decides by the serverUrl suffix, so the primary URL's extension
		// governs even when the file came from the backup.
		if (downloadStatus == DownloadManager.DownloadStatus.SUCCESS && unzipFlag) {
			postDownloadSuccessfull = postProcessDownload(id, fileName, destDir, finalFileName, serverUrl);

		} else if (downloadStatus != DownloadManager.DownloadStatus.SUCCESS) {
			if (Config.downloadListener != null)
				Config.downloadListener.onDownloadFailed(urlTail, downloadStatus);
		}

		// A post-processing failure is reported with POST_DOWNLOAD_ERROR, which keeps it distinct
		// from a failed transfer.
		if (downloadStatus == DownloadManager.DownloadStatus.SUCCESS) {
			if (!unzipFlag)
				return true;
			if (postDownloadSuccessfull) {
				if (Config.downloadListener != null)
					Config.downloadListener.onDownloadComplete(urlTail);
				return true;
			}else{
				if (Config.downloadListener != null)
					Config.downloadListener.onDownloadFailed(urlTail, DownloadManager.DownloadStatus.POST_DOWNLOAD_ERROR);
				return false;
			}
		}
		return false;
	}
	/**
	 * Convenience form with no backup URL, which also disables failover for this download.
	 */
	public boolean downloadAndUnzip(int id,  String serverUrl, String fileName,String destDir, String finalFileNamePostfix, boolean unzipFlag, boolean onDemand) {
		return downloadAndUnzip(id,serverUrl,null,fileName,destDir,finalFileNamePostfix,unzipFlag,onDemand);
	}
	/**
	 * Builds the path, relative to the listener's assets root, that names this file in callbacks
	 * and metrics. It takes destDir with the root's length cut off its front, then appends either
	 * finalFileNamePostFix or the part of fileName from index destDir.length() - 1 onward. Returns
	 * null when there is no listener, or when a path is shorter than the prefix cut from it.
	 */
	public String getRelativePathName(String fileName, String destDir, String finalFileNamePostFix){
		IDownloadListener listener = Config.downloadListener;
		if ( listener == null )
			return null;
		String storageRoot = Config.downloadListener.getAssetsRootPath();
		String urlTail = null;
		try {
			if ( finalFileNamePostFix == null || finalFileNamePostFix.equals(""))
				urlTail = destDir.substring(storageRoot.length()) + fileName.substring(destDir.length() - 1);
			else
				urlTail = destDir.substring(storageRoot.length()) + finalFileNamePostFix;
		} catch (StringIndexOutOfBoundsException e) {
		}	
		return urlTail;
	}
	/**
	 * Starts with two retries. When a backup exists and useCloudFront is currently set, the first
	 * attempt goes straight to the backup.
	 */
	private DownloadManager.DownloadStatus downloadFile(String fileUrl,String backupUrl, String localFilePath, boolean onDemand, String urlTail) {
		return downloadFile(fileUrl,backupUrl, localFilePath, 2, backupUrl == null ? false : useCloudFront,onDemand, urlTail);
	}

	/**
	 * Each failed attempt counts as a request and a failure, then recurses: retryCount falls from
	 * 2 to 0, giving three attempts on one server. After the third failure on the primary, a
	 * backup, if present, gets its own three attempts, so at most six attempts are made. The
	 * status of the last attempt is returned.
	 */
	private DownloadManager.DownloadStatus downloadFile(String fileUrl,String backupUrl, String localFilePath, int retryCount, boolean trampolineToBackup,boolean onDemand, String urlTail) {
		Log.d(Config.DOWNLOAD_TAG, "Common Download Manager downloading file: " + localFilePath);

		try {
			// Thread.interrupted clears the flag. The catch below sets it again so callers still
			// see the interruption, and no retry follows.
			if (Thread.interrupted()){
				throw new InterruptedException();
			}

			URL url = null;

			if(trampolineToBackup) {
				url = new URL(backupUrl);

				// When the time window on the backup has run out, later downloads go back to the
				// primary; this request still uses the backup.
				synchronized (requestCount) {
					if(useCloudFront && System.currentTimeMillis() - cloudFrontUsageStartTime >  Config.maxTimeOnSecondaryServer) {
						useCloudFront = false;
						consecutiveFailuresOnPrimaryServer = 0;
					}
				}
			} else {
				url = new URL(fileUrl);
			}

			long startTime = System.currentTimeMillis();

			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setReadTimeout(20000);
			connection.setConnectTimeout(20000);
			connection.setRequestMethod("GET");
			connection.connect();

			if (Thread.interrupted()){
				throw new InterruptedException();
			}

			InputStream input = new BufferedInputStream(url.openStream());

			File myFile = new File(localFilePath);
			// Creates missing parent directories so the FileOutputStream below can open the path.
			myFile.getParentFile().mkdirs();

			OutputStream output = new FileOutputStream(localFilePath);

			long totalBytes = 0;
			int count;
			byte[] buffer = new byte[4096];
			while ((count = input.read(buffer)) != -1) {
				output.write(buffer, 0, count);
				totalBytes+=count;
			}

			Log.d(Config.DOWNLOAD_TAG, "Download finished for " + localFilePath);

			long timeElapsed = System.currentTimeMillis() - startTime;

			// Counters and lists are shared across threads, so each update takes the requestCount
			// lock. logCDNMetrics is only called while that lock is held.
			synchronized (requestCount) {
				downloadedFilesSize[trampolineToBackup?1:0] += totalBytes;
				timeTaken[trampolineToBackup?1:0] += timeElapsed ;
				downloadCount[trampolineToBackup?1:0] ++;
				requestCount[trampolineToBackup?1:0] ++;

				if(onDemand){
					addFilePathToList(urlTail, onDemandSuccessfullFileDownloadList);
				} else {
					addFilePathToList(urlTail, successfullFileDownloadList);
				}

				// A success on the primary ends the run of consecutive failures.
				if(!trampolineToBackup) {
					consecutiveFailuresOnPrimaryServer = 0;
				}

				logCDNMetrics(trampolineToBackup, trampolineToBackup?1:0);
			}

			output.flush();
			output.close();
			input.close();

			Log.d(Config.DOWNLOAD_TAG, "DOWNLOAD SUCCESSFUL : " + url.toExternalForm());
			return DownloadManager.DownloadStatus.SUCCESS;

		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return DownloadManager.DownloadStatus.ERROR;
		} catch (Exception e) {
			String urlUsed;
			synchronized (requestCount) {
				urlUsed = trampolineToBackup ? backupUrl : fileUrl;

				failureCount[trampolineToBackup?1:0]++;
				requestCount[trampolineToBackup?1:0] ++;

				if(onDemand){
					addFilePathToList(urlTail, onDemandFailedFileDownloadList);
				} else {
					addFilePathToList(urlTail, failedFileDownloadList);
				}

				logCDNMetrics(trampolineToBackup, trampolineToBackup?1:0);
			}

			// Retries the same server with one fewer retry left.
			if(retryCount > 0) {
				Log.d(Config.DOWNLOAD_TAG, "DOWNLOAD FAILED : " + urlUsed + " ::: Retry Counts Left - " + retryCount);

				return downloadFile(fileUrl,backupUrl, localFilePath, retryCount - 1, trampolineToBackup,onDemand, urlTail);
			} else if(retryCount == 0 && backupUrl != null && !trampolineToBackup) {
				consecutiveFailuresOnPrimaryServer ++;

				if(consecutiveFailuresOnPrimaryServer >= Config.maxConsecutiveFailuresOnPrimaryServer) {
					cloudFrontUsageStartTime =  System.currentTimeMillis();
					useCloudFront = true;
				}

				Log.d(Config.DOWNLOAD_TAG, "DOWNLOAD FAILED : " + fileUrl + " TRYING BACKUP : " + backupUrl);

				return downloadFile(fileUrl, backupUrl, localFilePath, 2 , true, onDemand, urlTail);
			} else {
				Log.d(Config.DOWNLOAD_TAG, "DOWNLOAD FAILED FOREVER : " + urlUsed);
			}

			e.printStackTrace();
			// This is an exact class match. FileNotFoundException, which covers both a missing
			// remote resource such as HTTP 404 and a local path that cannot be opened, maps to
			// FILE_NOT_FOUND; anything else is ERROR.
			if(e.getClass().equals(FileNotFoundException.class))
				return DownloadManager.DownloadStatus.FILE_NOT_FOUND;
			else
				return DownloadManager.DownloadStatus.ERROR;
		}
	}

	/**
	 * Once a server's request count reaches Config.requestCountToSendCDNBiEvent, sends that
	 * server's totals with the four file lists and resets them. Only the given index is reset, but
	 * all four lists are cleared, so an event for one server also drops paths gathered on the
	 * other. The caller must hold the requestCount lock.
	 */
	private void logCDNMetrics(boolean trampolineToBackup,int isBackUp){
		if ( requestCount[isBackUp] >= Config.requestCountToSendCDNBiEvent ){
			Log.d("BI EVENT", "logging cdn_metrics BI event; request count: "+requestCount[isBackUp]+" download count:"+downloadCount[isBackUp]+"failure count:"+failureCount[isBackUp]+"  downloaded files size: "+downloadedFilesSize[isBackUp]+" time taken: "+timeTaken[isBackUp] + (trampolineToBackup ? " on secondary ":" on primary")+"server");
			Map<String,String> biEventParams = new HashMap<String, String>();
			biEventParams.put("request_count",""+requestCount[isBackUp]);
			biEventParams.put("download_count",""+downloadCount[isBackUp]);
			biEventParams.put("failure_count",""+failureCount[isBackUp]);
			biEventParams.put("secondary_flag",trampolineToBackup?"1":"0");

			addFileListParam(biEventParams, successfullFileDownloadList, "successful_downloads");
			addFileListParam(biEventParams, failedFileDownloadList, "failed_downloads");
			addFileListParam(biEventParams, onDemandSuccessfullFileDownloadList, "ondemand_successful_downloads");
			addFileListParam(biEventParams, onDemandFailedFileDownloadList, "ondemand_failed_downloads");

			EventManager.logCDNMetricsEvent(downloadedFilesSize[isBackUp], timeTaken[isBackUp], biEventParams);
			requestCount[isBackUp] = 0;
			timeTaken[isBackUp] = 0;
			downloadCount[isBackUp] = 0;
			failureCount[isBackUp] = 0;
			downloadedFilesSize[isBackUp] =  0;

			successfullFileDownloadList.clear();
			failedFileDownloadList.clear();
			onDemandSuccessfullFileDownloadList.clear();
			onDemandFailedFileDownloadList.clear();
		}
	}

	/**
	 * Image paths are stored without their last four characters, so icons/a.png becomes icons/a;
	 * other paths are kept whole. Because a Set ignores duplicates, a path that was retried
	 * several times appears once.
	 */
	private void addFilePathToList(String urlTail, Set set) {
		if (urlTail.endsWith(".png") || urlTail.endsWith(".jpg") || urlTail.endsWith(".jpeg"))
			set.add(urlTail.substring(0, urlTail.length() - 4));
		else
			set.add(urlTail);
	}

	/**
	 * Joins the set with commas and drops the trailing one, so {a, b} gives a,b in the set's
	 * iteration order. An empty set adds no key at all.
	 */
	private void addFileListParam(Map<String, String> params, Set set,String listName) {
		if (!set.isEmpty()) {
			Iterator<String> itt = set.iterator();
			String listValue = "";
			while (itt.hasNext()) {
				listValue += itt.next() + ",";
			}
			params.put(listName, listValue.substring(0, listValue.length() - 1));
		}
	}

	/**
	 * Files whose URL ends with one of Config.validFileFormats are moved into destDir under
	 * finalFileNamePostFix, and .zip archives are extracted there. The formats are checked first,
	 * so a .zip listed among them is moved, not extracted. Both branches remove the
	 * pending-download entry whatever the outcome; any other suffix returns false without touching
	 * the entry.
	 */
	private boolean postProcessDownload(int downloadId, String fileName, String destDir, String finalFileNamePostFix,String urlPath) {
		for(String extention : Config.validFileFormats) {
			if (urlPath.endsWith(extention)) {
				return storageManager.copyFileAndRemoveEntry(fileName, destDir, finalFileNamePostFix, downloadId, true);
			}
		}
		if (urlPath.endsWith(".zip")) {
			return storageManager.unzipFileAndRemoveEntry(fileName, destDir, downloadId, true);
		}
		Log.d(Config.DOWNLOAD_TAG, "UNSUPPORTED FILE DOWNLOAD : " + fileName);
		return false;
	}
}
