package com.draviria.db;

/**
 * Marks a table row whose files are fetched from the asset server through pending downloads.
 */
public interface IDownloadable {
}
