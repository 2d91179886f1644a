/*
 * An ORMLite-mapped row for a file download still to be fetched, with a generated id and kept
 * unique by urlTail. initialize must receive a DAO before any static method runs, because they all
 * go through the static downloadDao. pushDownloadIntoDb inserts a row. If the insert throws an
 * SQLException, it finds the stored row by urlTail, keeps the lower of the two minLevel values,
 * and copies the stored id back into the caller's object. update(long) counts attempts and deletes
 * the row once the count passes MAX_DOWNLOAD_ATTEMPTS.
 */
package com.draviria.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.Log.Log;
import com.draviria.util.Config;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "pending_downloads")
public class PendingDownload extends BaseDaoEnabled<PendingDownload, Integer> {
	/**
	 * update(long) deletes only when the stored count is already above this limit: starting from
	 * 0, four calls raise the count to 4 and the fifth call deletes the row.
	 */
	public static final int MAX_DOWNLOAD_ATTEMPTS = 3;

	@DatabaseField(columnName = "download_id", generatedId = true)
	public int id;
	
	@DatabaseField
	public String subFolderName;
	
	@DatabaseField
	public String finalFileName;
	
	public static final String URL_TAIL_COLUMN = "urlTail";
	/**
	 * getEntry queries this column by URL_TAIL_COLUMN, which matches because the column name
	 * defaults to the field name. The unique index lets at most one row exist per urlTail.
	 */
	@DatabaseField(uniqueIndex = true)
	public String urlTail;
	
	@DatabaseField
	public int minLevel;
	
	@DatabaseField
	public long updateTime;
	
	@DatabaseField
	public int downloadAttempts;
	
	/**
	 * This is null until initialize is called, and every static helper dereferences it.
	 */
	private static Dao<PendingDownload, Integer> downloadDao;
	
	public PendingDownload(){}

	public PendingDownload(String subFolder, String _fileName, String subUrl, int _minLevel) {
		this.subFolderName = subFolder;
		this.finalFileName = _fileName;
		this.urlTail = subUrl;
		this.minLevel = _minLevel;
	}

	public static void pushDownloadIntoDb(PendingDownload download) {
		try {
			Log.d("PENDING_DOWNLOAD", "Creating pending download from "+download.urlTail+" to "+download.finalFileName);
			downloadDao.createIfNotExists(download);
		} catch (SQLException e) {
			Log.d(Config.DOWNLOAD_TAG, "Insert Pending Download Failed : "+download.urlTail);
			try {
				PendingDownload pendingDownload = PendingDownload.getEntry(download.urlTail);
				// The stored row keeps the lowest requested level. For example, stored 5 and new 3
				// gives 3, while stored 5 and new 7 leaves 5.
				if (pendingDownload != null && pendingDownload.minLevel > download.minLevel) {
					Log.w(Config.DOWNLOAD_TAG, "Updating min level for "+download.urlTail+" to "+download.minLevel);
					pendingDownload.minLevel = download.minLevel;
					pendingDownload.update();
				}
				// The stored id is copied back so the caller can pass it to removeDownloadFromDb
				// even though its own insert failed.
				if (pendingDownload != null)
					download.id = pendingDownload.id;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the single matching row, or null when none matches or the query throws.
	 */
	public static PendingDownload getEntry(String urlTail) {
		QueryBuilder<PendingDownload, Integer> builder = downloadDao.queryBuilder();
		Where<PendingDownload, Integer> where = builder.where();
		try {
			where.eq(URL_TAIL_COLUMN, urlTail);
			List<PendingDownload> list = builder.query();
			if(!list.isEmpty()) {
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static synchronized void removeDownloadFromDb(int _fileId) {
		Log.d(Config.DOWNLOAD_TAG, "Removing Pending Download Entry: " + _fileId);
		try {
			downloadDao.deleteById(_fileId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void initialize(Dao<PendingDownload, Integer> _downloadDao) {
		downloadDao = _downloadDao;
	}

	/**
	 * Records the time, then either increments and saves downloadAttempts or deletes the row once
	 * the limit has been exceeded.
	 */
	public void update(long modificationTimeInMillis) {
		this.updateTime = modificationTimeInMillis;
		try {
			if (downloadAttempts > MAX_DOWNLOAD_ATTEMPTS) {
				delete();
			} else {
				downloadAttempts++;
				update();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike pushDownloadIntoDb, this sets the level unconditionally and so can raise it.
	 */
	public void updateMinLevel(int level) {
		this.minLevel = level;
		try {
			update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = prime + id;
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PendingDownload other = (PendingDownload) obj;
		if (id != other.id)
			return false;
		return true;
	}

}
