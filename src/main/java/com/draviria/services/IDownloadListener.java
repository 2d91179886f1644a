package com.draviria.services;

/**
 * The game's side of the asset downloads.
 */
public interface IDownloadListener {

	/** The root folder the downloaded assets go under. */
	String getAssetsRootPath();

	void onDownloadComplete(String urlTail);

	void onDownloadFailed(String urlTail, DownloadManager.DownloadStatus status);

	/** A file was taken out of a downloaded archive. */
	void onUnzip(String filePath);
}
