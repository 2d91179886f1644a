package com.draviria.animaltown.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.skullislandexplorers.AndroidGame;

/*This is the Base class for the database specific for the Animaltown.
* It itself is extended from the OrmLiteSqliteOpenHelper.
*/
public abstract class FileDbHelper extends OrmLiteSqliteOpenHelper {
	/**
	 * Which database this helper belongs to; every DbEventLogger entry below is tagged with it.
	 */
	public GenericDbHelper.DbType type;
	protected FileDbHelper(Context context, String databaseName, int databaseVersion, GenericDbHelper.DbType typeDB) {
		super(context, databaseName, null, databaseVersion);
		type = typeDB;		
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		DbEventLogger.get().add(type, DbEventLogger.DbEvent.CREATE);
		EventLogger.DATABASE.info("onCreate of database name = " + db.getPath() + "  & db.getVersion() = " + db.getVersion());
	}

	@Override
	public void onOpen(SQLiteDatabase sqliteDb) {
		DbEventLogger.get().add(type, DbEventLogger.DbEvent.OPEN);
		EventLogger.DATABASE.info("onOpen of the database = " + sqliteDb.getPath() + "  & db.getVersion() = " + sqliteDb.getVersion());
	}	
	
	@Override
	public void close() {		
		EventLogger.DATABASE.info("closing the current helper.."+this);
		// CLOSE is logged only after super.close() returns, so a failing close leaves no CLOSE
		// event.
		super.close();
		DbEventLogger.get().add(type, DbEventLogger.DbEvent.CLOSE);
	}
	
    // this is where we'll do the database version upgrade if it changes
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		DbEventLogger.get().add(type, DbEventLogger.DbEvent.UPGRADE);
		EventLogger.INIT_DATABASE.info(type.name() + " UPGRADE of the database = " + db.getPath() + "  from oldVersion=" + oldVersion + "  to newVersion= " + newVersion + " -- db.getVersion() = " + db.getVersion());
		// Data is carried over only when moving to a higher version. The flag is set before
		// copying so the manager already counts as upgraded if the copy fails part way.
		if (newVersion > oldVersion) {
			setUpgradeFlag();
			populateUserDataFromOldDb();
		}
	}
	protected abstract void setUpgradeFlag();

	// this is where the upgrade takes place like copying of pending downloads, pending purchase and other info
	protected abstract void populateUserDataFromOldDb();

	protected abstract void populateUserDataIntoNewDb();

	/** Child DB helper need to implement this since only these classes are used to call the health check/sanity check library functions*/
	protected abstract void performDbSanity();

    public abstract boolean onCreateCustomInit();

    /**
     * Logs the corruption, clears the application database and then always throws DbException, so
     * callers never continue past this call.
     */
    public void onCorruption(Context context,Exception e) {
        DbEventLogger.get().add(type, DbEventLogger.DbEvent.DB_CORRUPT);
        
        ((AndroidGame)context).clearApplicationDataBase();
        
        throw new DbException(e);    
    }
    public static class DbException extends RuntimeException {
    	protected DbException(Exception ex) {
    		// Keeps the original exception only as the cause; the message stays null.
    		initCause(ex);
    	}
    	public DbException(String string) {
    		super(string);
    	}
	}

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // A failed downgrade is reported and then swallowed, so opening continues instead of
        // crashing.
        try {
            super.onDowngrade(db, oldVersion,  newVersion);

        } catch (Exception e) {
            String val = " oldVersion : " + oldVersion;
            val += " newVersion : " + newVersion;
            AndroidCustomLogger.getInstance().handleException(new Exception("DB Downgrade " + val));
        }
    }
}
