/*
 * Keeps one DbManager per DbType, each owning a reference-counted FileDbHelper: getHelper creates
 * it on first use and counts holders, and releaseHelper closes it when the count reaches zero.
 * Every helper's connection source is published to AssetHelper under the manager's type. Startup
 * runs beforeDbHelperInit to find the newest versioned file on disk, then checkAndDoCopyOrUpgrade
 * to open that old file at the new version, delete it when versions differ, create the new file,
 * copy the bundled database when needed and run sanity checks. Each get and release also appends a
 * short tag to callingClassInfo, printed by getCallingClassInfo.
 */
package com.draviria.animaltown.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.draviria.Log.Log;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.animaltown.downloads.ATStorageManager;
import com.draviria.animaltown.notifications.ATNotificationService;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.skullislandexplorers.AndroidGame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps a single Db connection per DbType.
 * Upgrades, opening and closing of DB connection are taken care of here.
 *
 */
public class DbManager {


	/**
	 * Static registry filled by get; dispose empties it without closing any helper.
	 */
	public static Map<DbType,DbManager> dbManagers = new HashMap<DbType, DbManager>();
	/**
	 * Per type, a growing string of get and release tags for diagnostics.
	 */
	public static  Map<DbType,String> callingClassInfo = new HashMap<DbType,String>();

	/**
	 * Maximum number of class-name characters used in each tag.
	 */
	public static int CALLING_CLASS_TAG_LEN = 4;

	/**
	 * Name of the database file bundled in the app assets, set by initialize.
	 */
	public String APK_DATABASE_NAME;
	/**
	 * Set by beforeDbHelperInit to the newest versioned file found, or to the bundled name when
	 * none exists.
	 */
	public String OLD_GAME_DATABASE_NAME;

	/**
	 * Shared helper; null while nobody holds a reference.
	 */
	public FileDbHelper dbHelper = null;
	/**
	 * Number of outstanding getHelper calls for the shared helper.
	 */
	private final AtomicInteger usageCounter = new AtomicInteger(0);

	// These data members will be set by initialize, so DO NOT SET THEM DIRECTLY
	public int  NEW_DATABASE_VERSION = 0;
	public String NEW_GAME_DATABASE_NAME = null;

	/**
	 * Stays 0 when beforeDbHelperInit finds no versioned file.
	 */
	public int OLD_DATABASE_VERSION = 0;

	/**
	 * Read by checkAndDoCopyOrUpgrade and checkSanity to decide whether user data must be carried
	 * into the new database.
	 */
	public boolean dbUpgraded = false;

	public DbType type;

	private DbManager(DbType _type) {
		this.type= _type;
	}


	/**
	 * Synchronized so two threads cannot create separate managers for one type.
	 */
	public static synchronized DbManager get(DbType type) {
		
		if (dbManagers.containsKey(type) == false) {
			EventLogger.DATABASE.info(type.name() + " DB MANAGER created");
			DbEventLogger.get().add(type, DbEventLogger.DbEvent.DB_MANAGER_CREATED);
			dbManagers.put(type,new DbManager(type));
		}

		return dbManagers.get(type);
	}


	public String getDbVersionFileName(int version) {
		// Builds the versioned file name, e.g. version 37 gives the type prefix followed by
		// "37.sqlite".
		return  type.getPrefix() + version + ".sqlite";
	}

	protected synchronized FileDbHelper getHelper(Context context, String databaseName , int databaseVersion) {
		FileDbHelper dbHelper = null;
		// The DbType chooses which helper subclass is built.
		Class targetClass = getTargetClass();

		String name =databaseName ;
		int version = databaseVersion;

		Class[] classParams = new Class[] {
				Context.class,
				String.class,	
				Integer.TYPE 
		};



		try {
			// Needs a public constructor taking (Context, String, int); Integer.TYPE is primitive
			// int, so a constructor declared with Integer would not match.
			Constructor constructor = targetClass.getConstructor(classParams);
			Object[] params = new Object[] {
					context,
					name,	
					version
			};
			dbHelper = (FileDbHelper)constructor.newInstance(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (dbHelper.getConnectionSource() == null) {
			EventLogger.DATABASE.info(type.name() + " : Connection coming null");
		}
		// Replaces whatever connection AssetHelper held for this type, so its queries go to this
		// new helper.
		AssetHelper.setConnectionSource(type, dbHelper.getConnectionSource());
		return dbHelper;
	}

	private boolean checkIfDbFileExists(Context context) {

		File databases;
		try {
			// The directory is taken from where Android would place the database file.
			File actualDbFile = context.getDatabasePath(NEW_GAME_DATABASE_NAME);
			databases = new File(actualDbFile.getParent());
		} catch (Exception e) {
			e.printStackTrace();
			databases = new File(context.getApplicationInfo().dataDir + context.getPackageName() + "/databases");
		}
		if(databases.exists()) {
			String files[] = databases.list();
			// Only an exact file-name match counts.
			for(String fileName: files) {
				if(fileName.equals(NEW_GAME_DATABASE_NAME)) {
					return true;
				}
			}
		}
		return false;
	}


	public synchronized <T> FileDbHelper getHelper(Context context,Class<T> className) {
		if(dbHelper == null) {
			// The counter restarts at 0 for a new helper, so the first holder gets count 1.
			usageCounter.set(0);
			// The notification service must not cause the database to be created; it gets null and
			// the counter is left unchanged.
			if(className.equals(ATNotificationService.class) && !checkIfDbFileExists(context)) {
				return null;
			}
			// Fills the name and version if initialize has not run yet.
			checkAndInitialize();
			dbHelper = getHelper(context, NEW_GAME_DATABASE_NAME, NEW_DATABASE_VERSION);

		} else {
			// Calls from ATStorageManager are left out of logging and of the tag string.
			if(!className.equals(ATStorageManager.class)) {
				EventLogger.DATABASE.info(className.getSimpleName() + " :: FiledbHelper not null");	
			}
		}
		int usageCount =usageCounter.incrementAndGet();
		if(!className.equals(ATStorageManager.class)) {
			EventLogger.DATABASE.info(className.getSimpleName() + " :: Getting the helper.." + dbHelper +" usageCount: " + usageCount);
		}

		if(!className.equals(ATStorageManager.class)) {
			if(!callingClassInfo.containsKey(type)) {
				callingClassInfo.put(type, "");
			}
			// Appends a tag of at most four name characters plus the count, e.g. "ATNo_g_1" for
			// ATNotificationService holding the first reference.
			callingClassInfo.put(type, callingClassInfo.get(type) + className.getSimpleName().substring(0,Math.min(className.getSimpleName().length(), CALLING_CLASS_TAG_LEN)) + "_g_" +usageCount);
		}
		return dbHelper;
	}

	public synchronized <T> void releaseHelper(Class<T> className) {
		int usageCount = 0;
		if(dbHelper != null) {

			// The count only drops while a helper exists; otherwise usageCount stays 0 and the
			// closing branch finds nothing to close.
			usageCount = usageCounter.decrementAndGet();
		}
		if(!className.equals(ATStorageManager.class)) {
			EventLogger.DATABASE.info(className.getSimpleName() +" :: Releasing filedbhelper .."+ this.dbHelper +" usageCount: " + usageCount);			
		}

		// The last release closes the helper and clears AssetHelper's connection, so the next
		// getHelper builds a fresh helper.
		if(usageCount == 0) {
			if(dbHelper != null) {
				dbHelper.close();
				AssetHelper.setConnectionSource(type, null);
				dbHelper = null;
			}
		} else if(usageCount < 0) {
			// A negative count means more releases than gets; it is only logged.
			EventLogger.DATABASE.info(className.getSimpleName() + " Too many calls to release helper from usageCount: " + usageCount);
		}
		if(!className.equals(ATStorageManager.class)) {
			if(!callingClassInfo.containsKey(type)) {
				callingClassInfo.put(type, "");
			}
			// Same tag format as getHelper, with "_r_" marking a release.
			callingClassInfo.put(type, callingClassInfo.get(type) + className.getSimpleName().substring(0,Math.min(className.getSimpleName().length(), CALLING_CLASS_TAG_LEN)) + "_r_" +usageCount);
		}
	}

	public void initialize() {
		EventLogger.DATABASE.info(type.name() + " Initialzing DB Params");
		// Sets the bundled name, target version and current file name per type; beforeDbHelperInit
		// and copyDataBase rerun this, overwriting any earlier values.
		switch (this.type) {
		case GAME_DB:
			APK_DATABASE_NAME = GameDbHelper.APK_DATABASE_NAME;
			NEW_DATABASE_VERSION = 37;
			NEW_GAME_DATABASE_NAME = GameDbHelper.NEW_GAME_DATABASE_NAME;
			break;

		case STATIC_DB:
			APK_DATABASE_NAME = ServiceDbHelper.APK_DATABASE_NAME;
			NEW_DATABASE_VERSION = 37;
			NEW_GAME_DATABASE_NAME = ServiceDbHelper.NEW_GAME_DATABASE_NAME;
			break;
			
		case USER_TABLES_DB:
			APK_DATABASE_NAME = UserDataTablesDbHelper.APK_DATABASE_NAME;
			NEW_DATABASE_VERSION = 1;
			NEW_GAME_DATABASE_NAME = UserDataTablesDbHelper.NEW_GAME_DATABASE_NAME;
			break;
		}
	}

	private void checkAndInitialize() {

		// Initializes only while the name or version is still unset.
		if(NEW_GAME_DATABASE_NAME == null || NEW_DATABASE_VERSION == 0) {
			EventLogger.DATABASE.info(type.name() + " Checking And Initialzing DB Params");
			initialize();
		}


	}

	public boolean checkAndDoCopyOrUpgrade(AndroidGame context,Class className) {
		// Cleared at the start of each run.
		dbUpgraded = false;

		try {

			// Also deletes the old file when its version differs from the new one, through
			// afterDbHelperInit.
			boolean oldDbExists = checkAndSetCopyOrUpgrade(context,OLD_GAME_DATABASE_NAME, NEW_DATABASE_VERSION) ;

			// Runs when the upgrade flag is set or the old file could not be opened; otherwise it
			// returns true with nothing more done.
			if(dbUpgraded || !oldDbExists) {
				DbEventLogger.get().add(type, DbEventLogger.DbEvent.VERSION_UPDATED);
				EventLogger.INIT_DATABASE.info(type.name() +" Database version is updated");
				// If the new db needs the apk copy and the copy fails, stop here
				if(createNewDB(context,className)) {
					if(!copyDataBase(context)) {
						return false;
					}
				}

				checkSanity(context,className);

			}


			return true;
		} catch (Exception e) {
			// Any other failure is recorded for the crash log and rethrown wrapped.
			DbEventLogger.get().add(type, e);
			throw new RuntimeException(e);
		}
	}

	public void checkSanity(Context context,Class className) {
		// Takes and releases its own reference, so when it is the only holder the helper is closed
		// again at the end.
		FileDbHelper fileDbHelper = getHelper(context,className);
		fileDbHelper.performDbSanity();

		if(dbUpgraded) {
			// Runs after performDbSanity, and only on upgrade.
			fileDbHelper.populateUserDataIntoNewDb();
			DbEventLogger.get().add(type, DbEventLogger.DbEvent.USER_DATA_COPY_TO_NEW_DB);
		}
		releaseHelper(className);

	}

	/**
	 * Opens the old db (if it can be opened) with a helper for the new version, then
	 * deletes the old db file if the version changed.
	 * @return whether the old db could be opened
	 */
	public boolean checkAndSetCopyOrUpgrade(Context context, String oldDbName, int NewDbVersion) {


		// A read-only open test decides whether the old file is usable.
		boolean apkDBExists = checkDataBase(context, oldDbName);
		if(apkDBExists) {

			DbEventLogger.get().add(type, DbEventLogger.DbEvent.VERSION_UPDATE_CHECK);
			FileDbHelper fileDbHelper = null;
			try {
				EventLogger.DATABASE.info("Get helper called for db: " + oldDbName + " from init");
				// Opens the old file with a helper for the new version, so the helper sees the
				// version change before the file is closed.
				fileDbHelper = getHelper(context,oldDbName, NewDbVersion);
				fileDbHelper.getWritableDatabase();

			} catch (Exception e) {

				e.printStackTrace();
			} finally {
				// The temporary helper is always closed.
				fileDbHelper.close();
				// The temporary helper replaced AssetHelper's connection, so it is pointed back at
				// the shared helper, or cleared when none is open.
				AssetHelper.setConnectionSource(type, dbHelper != null ? dbHelper.getConnectionSource() : null);
			}
		}
		// Runs even when the old file could not be opened; the context must be an AndroidGame.
		afterDbHelperInit((AndroidGame) context);

		return apkDBExists;
	}

	public boolean createNewDB(AndroidGame context,Class className) {
		FileDbHelper fileDbHelper = getHelper(context,className);
		try {

			fileDbHelper.getReadableDatabase();
			// The helper's own result decides whether the bundled database must be copied.
			return fileDbHelper.onCreateCustomInit();

		} catch (Exception e) {
			e.printStackTrace();
			
			SQLiteDatabase db = null;

			try {
				String dbPath = context.getActualDatabasePath(NEW_GAME_DATABASE_NAME);
				// After a failure it only tries a raw read-write open, closes it and returns true,
				// so the caller copies the bundled database over the file.
				db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
				
			} catch (Exception verifyException) {
				verifyException.printStackTrace();
			} finally {
				if (db != null && db.isOpen()) {
					db.close();
				}
			}
			
			return true;
		} finally {
			// Releases the reference taken above on every path.
			releaseHelper(className);
		}

	}

	public void afterDbHelperInit(AndroidGame ctx) {
		DbEventLogger.get().add(type, DbEventLogger.DbEvent.AFTER_DB_HELPER_INIT);
		// Delete old database file if it has been updated
		if (OLD_DATABASE_VERSION != NEW_DATABASE_VERSION) {
			// E.g. old version 36 and new 37 deletes the file for version 36; with no versioned
			// file, OLD_DATABASE_VERSION is 0 and the bundled-name file is deleted.
			boolean deleted = ctx.deleteDatabase(OLD_GAME_DATABASE_NAME);
			EventLogger.DATABASE.info("Old Database " + OLD_GAME_DATABASE_NAME + " deleted : " + deleted);
		}

	}

	public void deleteCurrentVersionDB(AndroidGame ctx) {
		ctx.deleteDatabase(NEW_GAME_DATABASE_NAME);
	}

	public void beforeDbHelperInit(AndroidGame ctx) {
		// Calculate old database version
		DbEventLogger.get().add(type, DbEventLogger.DbEvent.BEFORE_DB_HELPER_INIT);
		initialize();
		
		// Scans from the target version down to 1 and keeps the first file that exists, e.g.
		// target 37 with files 35 and 36 present gives 36.
		for (int i = NEW_DATABASE_VERSION; i > 0; i--) {
			String dbPath = ctx.getActualDatabasePath(getDbVersionFileName(i));
			File f = new File(dbPath);

			if (f.exists()) {
				OLD_DATABASE_VERSION = i;
				break;
			}
		}



		if (OLD_DATABASE_VERSION > 0) {
			OLD_GAME_DATABASE_NAME = getDbVersionFileName(OLD_DATABASE_VERSION);
			EventLogger.DATABASE.info(type.name() + " OLD DB found : " + OLD_GAME_DATABASE_NAME);
		} else {
			// With no versioned file on disk, the bundled name stands in as the old database.
			OLD_GAME_DATABASE_NAME = APK_DATABASE_NAME;
			EventLogger.DATABASE.info(type.name() + " OLD DB not found");
		}
	}


	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transferring byte stream.
	 * */
	public boolean copyDataBase(AndroidGame gameContext) throws IOException {
		initialize();
		String APK_DATABASE_NAME_TO_USE = APK_DATABASE_NAME;
		boolean hasConnection = false;


		// The shared helper is closed before its file is overwritten; hasConnection remembers to
		// reopen afterwards.
		if(this.dbHelper != null) {
			this.dbHelper.close();
			AssetHelper.setConnectionSource(type, null);
			this.dbHelper  = null;
			hasConnection = true;
		}
		String NEW_GAME_DATABASE_NAME_TO_USE = NEW_GAME_DATABASE_NAME;
		try {
			File dbFile = gameContext.getDatabasePath(NEW_GAME_DATABASE_NAME_TO_USE);
			// Copies from Config.DATA_PATH plus the bundled name in app assets to the new database
			// path.
			copyFromResources(gameContext, Config.DATA_PATH + APK_DATABASE_NAME_TO_USE, dbFile.getAbsolutePath());
			EventLogger.INIT_DATABASE.info(type.name() + " : " + APK_DATABASE_NAME_TO_USE + " Db File " + dbFile.getAbsolutePath() + " successfully copied....");
		}

		catch (Exception ex) {
			ex.printStackTrace();
			/*If there is no space left on the device,
			show the no space error instead of failing
			 */
			if(ex.getMessage().contains("No space left on device")){
				gameContext.showNoSpaceErrorDialog();
				return false;
			} else {
				throw new RuntimeException(ex);
			}

		}
		if(hasConnection) {
			// Reopens a helper so AssetHelper again has a connection for this type.
			getHelper(gameContext,NEW_GAME_DATABASE_NAME, NEW_DATABASE_VERSION);
		}
		return true;
	}

	private void copyFromResources(AndroidGame gameContext, String apkDBName, String newDBFile) throws Exception {
		try {
			InputStream is = gameContext.getAssets().open(apkDBName);
			OutputStream os = new FileOutputStream(newDBFile);
			// Copies in 1 KB chunks until read returns no bytes.
			byte[] buffer = new byte[1024];
			int length;
			while ((length = is.read(buffer)) > 0) {
				os.write(buffer, 0, length);
			}

			os.flush();
			os.close();
			is.close();
		} catch (Exception ex) {
			// Rethrown unchanged for copyDataBase to classify.
			throw ex;
		}
	}

	public Class getTargetClass() {
		Class targetClass = null;
		switch(this.type){

		case GAME_DB:
			targetClass = GameDbHelper.class;
			break;

		case STATIC_DB:
			targetClass = ServiceDbHelper.class;
			break;
		case USER_TABLES_DB:
			targetClass = UserDataTablesDbHelper.class;
			break;
		default:
			// Unknown types fall back to the game helper.
			targetClass = GameDbHelper.class;
			break;
		}

		return targetClass;
	}

	/**
	 * reset flags to initial values
	 */
	public void resetUpgradeFlags() {
		dbUpgraded = false;
	}

	/**
	 * Checks if database file can be opened read-only from the app's database directory.
	 */
	protected static synchronized boolean checkDataBase(Context context, String dbName) {

		SQLiteDatabase checkDB = null;
		try {
			String actualPathDB = context.getDatabasePath(dbName).getAbsolutePath();
			// Opened read-only without localized collators; failures are recorded under GAME_DB
			// whichever file is checked.
			checkDB = SQLiteDatabase.openDatabase(actualPathDB, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		} catch (SQLiteException e) {
			DbEventLogger.get().add(GenericDbHelper.DbType.GAME_DB,e);
			EventLogger.INIT_DATABASE.error("Unable to open the database " + dbName, e);
		}
		if (checkDB != null) {
			checkDB.close();
		}
		// True only when the open succeeded; the handle is closed again at once.
		return checkDB != null;
	}


	public static void  getCallingClassInfo() {

		// Writes every type's tag string to both the log and the crash logger; types never used
		// print null.
		for(DbType type: DbType.values()) {
			Log.e("DATABASE", "Type " + type.name() + " , DB Helper Calling Class Info is : " + callingClassInfo.get(type));

			AndroidCustomLogger.getInstance().log("DB Type " + type.name() + " , Calling Class Info is : " + callingClassInfo.get(type));
			
		}

	}
	public static void dispose() {
		dbManagers.clear();
	}

	public static void checkAndUpgradeSchema(Context context) {
		boolean isCopyDatabaseToSdcardEnabled = ServerConfig.COPY_DATABASE_TO_SDCARD;
	}
}
