/*
 * Stores one downloadable file per row, keyed by the path after the base URL, with its folder,
 * local file name, version and minimum level. initialize must run first, since the static methods
 * use the shared downloadDao. pushDownloadIntoDb writes a row and optionally mirrors it as a
 * PendingDownload, while pushIntoPendingDownloads queues the downloads between the last recorded
 * version and the current market version. A user preference holds that recorded version so each
 * range is queued once.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.Log.Log;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.db.PendingDownload;
import com.draviria.util.Config;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "downloads")
public class Download extends BaseDaoEnabled<Download, Integer> {

    public static Dao<Download, Integer> downloadDao;

    @DatabaseField(columnName = "downloadid", generatedId = true)
    public int id;

    @DatabaseField
    public String subFolderName;

    @DatabaseField
    public String finalFileName;

    //path after the base url
    @DatabaseField(uniqueIndex = true)
    public String urlTail;

    @DatabaseField
    public long version;

    @DatabaseField
    public int minLevel;

    public Download(){}
    
    public Download(String subFolderName, String finalFileName, String urlTail, int level) {
        this.subFolderName = subFolderName;
        this.finalFileName = finalFileName;
        this.urlTail = urlTail;
        this.minLevel = level;
    }

    /**
     * Sets the version, mirrors the entry into pending downloads when the database is copied to
     * the SD card, and creates the row only when createEntry is true.
     */
    public static void pushDownloadIntoDb(Download download, boolean createEntry, long version) {
        try {
            Log.d("_DOWNLOAD", "Creating  download from "+ download.urlTail +" to "+download.finalFileName);
            download.version = version;
            if (ServerConfig.COPY_DATABASE_TO_SDCARD) {
                PendingDownload.pushDownloadIntoDb(new PendingDownload(download.subFolderName, download.finalFileName, download.urlTail, download.minLevel));
            }
            if (createEntry) {
                downloadDao.createIfNotExists(download);
            }
        } catch (SQLException e) {
            Log.d(Config.DOWNLOAD_TAG, "Insert  Download Failed : "+download.urlTail );
            // On an SQL failure the stored row with the same urlTail is read instead; its minLevel
            // is lowered when the new one is smaller, e.g. stored 10 and new 5 becomes 5, and its
            // id is copied into the given object so the caller holds the stored row's id.
            try {
            Download dbEntry = Download.getEntry(download.urlTail);

                if (dbEntry != null && dbEntry.minLevel > download.minLevel) {
                Log.w(Config.DOWNLOAD_TAG, "Updating min level for "+download.urlTail+" to "+download.minLevel );
                    dbEntry.minLevel = download.minLevel;
                    dbEntry.update();
            }

                if (dbEntry != null) {
                    download.id = dbEntry.id;
                }

            } catch(Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            // Other exceptions are printed and the method returns normally.
            e.printStackTrace();
        }
    }

    /**
     * Returns the first row whose urlTail equals the argument, or null when none matches or the
     * query fails; the unique index allows at most one.
     */
    public static Download getEntry(String urlTail) {
        QueryBuilder<Download, Integer> qb = downloadDao.queryBuilder();
        Where<Download, Integer> where = qb.where();
        try {
            where.eq("urlTail", urlTail);

            List<Download> download = qb.query();

            if (!download.isEmpty())
                return download.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Stores the DAO for the static methods; the flag passed to the cache setup is false for
     * STATIC_DB and true for any other type.
     */
    public static void initialize(Dao<Download, Integer> downloadDao, GenericDbHelper.DbType dbType) {
        Download.downloadDao = downloadDao;
        if (dbType.equals(GenericDbHelper.DbType.STATIC_DB)) {
            GenericDbHelper.checkAndSetDaoCache(Download.downloadDao, false);
        } else {
            GenericDbHelper.checkAndSetDaoCache(Download.downloadDao, true);
        }
    }

    /**
     * Hash and equality use only the generated id, so two objects not yet saved, both with id 0,
     * compare equal.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + id;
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
        Download other = (Download) obj;
        if (id != other.id)
            return false;
        return true;
    }

    /**
     * Runs only when the market version exceeds the stored one, read as "0" when unset; e.g.
     * stored 3 and market 5 queues the downloads listed between 3 and 5, then stores 5 so later
     * calls do nothing until the market version rises.
     */
    public static void pushIntoPendingDownloads() {
        final long marketVersion = MarketVersion.getMarketVersion();
        final long pendingDownloadVersion = Integer.parseInt(IUserPrefs.PENDING_DOWNLOAD_VERSION.getPrefsValue("", "0"));

        if (marketVersion > pendingDownloadVersion) {
            List<Download> downloadList = AssetHelper.getDownloadList(pendingDownloadVersion, MarketVersion.getMarketVersion());
            for (Download download: downloadList) {
                PendingDownload.pushDownloadIntoDb(new PendingDownload(download.subFolderName, download.finalFileName, download.urlTail, download.minLevel));
            }
            // Saved after queuing, so an exception inside the loop leaves the old version and the
            // range is queued again on a later call.
            IUserPrefs.PENDING_DOWNLOAD_VERSION.setPrefsValue("", ""+marketVersion);
        }
    }
}
