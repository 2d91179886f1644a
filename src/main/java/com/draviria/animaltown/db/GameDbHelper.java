/*
 * Opens and upgrades the game's main database file through the FileDbHelper hooks, and decides at
 * startup how the current-version file is obtained. init resets the upgrade flags and asks the
 * GAME_DB DbManager whether a copy or upgrade is required. It then either swaps in the static
 * service database file, or creates an empty new-version database, fills it through
 * androidGame.copyDatabases and runs sanity checks. On an upgrade the base class onUpgrade calls
 * setUpgradeFlag and then populateUserDataFromOldDb, which stores the old file's pending downloads
 * and purchases in public static lists. These static fields are process-wide state written and
 * read across these steps.
 */
package com.draviria.animaltown.db;

import android.content.Context;

import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.db.PendingDownload;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.skullislandexplorers.AndroidGame;

import java.util.List;

public class GameDbHelper extends FileDbHelper {

	public static String APK_DATABASE_NAME = "KiwiGame.mp3";
	/**
	 * Market version read from the old database during an upgrade; it stays 0 until
	 * populateUserDataFromOldDb runs.
	 */
	protected static long userMarketVersion = 0;
	
	// pending downloads and purchases which are to be copied from the old userDB to the new 
	public static List<PendingDownload> oldPendingDownloadList = null;
	/**
	 * Both lists stay null unless populateUserDataFromOldDb found the pending download table in
	 * the old file.
	 */
	public static List<PlanPurchaseTransaction> oldPendingPurchaseList = null;

	public GameDbHelper(Context context, String databaseName, int databaseVersion) {
		super(context, databaseName, databaseVersion, GenericDbHelper.DbType.GAME_DB);
	}

	public static final int NEW_DATABASE_VERSION = 37;
	/**
	 * Computed once when the class initialises, so NEW_DATABASE_VERSION decides which file name is
	 * used both for the new database and for the swap target.
	 */
	public static String NEW_GAME_DATABASE_NAME = DbManager.get(GenericDbHelper.DbType.GAME_DB).getDbVersionFileName(NEW_DATABASE_VERSION);	
	
	/**
	 * Returns false only when copying into the freshly created database fails, after deleting that
	 * current-version file. Any exception is logged to DbEventLogger and rethrown wrapped in a
	 * RuntimeException.
	 */
	public static boolean init(AndroidGame androidGame) {
		DbManager gameDbManager = DbManager.get(GenericDbHelper.DbType.GAME_DB);
		gameDbManager.resetUpgradeFlags();
		
		DbManager serviceDb = DbManager.get(GenericDbHelper.DbType.STATIC_DB);
		try {	    	
			// dbUpgraded was cleared by resetUpgradeFlags just above and is set to true only
			// through setUpgradeFlag.
			boolean cRequired = gameDbManager.checkAndSetCopyOrUpgrade(androidGame, gameDbManager.OLD_GAME_DATABASE_NAME, NEW_DATABASE_VERSION);
	    	// The service database path is taken only when a copy is required and no upgrade
	    	// happened; an upgrade, or no copy being required, leads to a fresh new-version
	    	// database instead.
	    	if(!gameDbManager.dbUpgraded && cRequired){
	    		checkAndReplaceGameDBWithServiceDB(androidGame, gameDbManager,serviceDb);	    		
	    	}
	    	else{
	    			// This flag is set before the copy, so it stays true even when copyDatabases
	    			// fails and init returns false.
	    			KiwiGame.isGameDBReplaced = true;
	    			DbEventLogger.get().add(gameDbManager.type, DbEventLogger.DbEvent.VERSION_UPDATED);
	    			EventLogger.INIT_DATABASE.info(gameDbManager.type.name() + " Database version is being updated");

	    			// creates an empty database of new version 
	        		gameDbManager.createNewDB(androidGame, GameDbHelper.class);			
	        		
	        			EventLogger.LOADING.debug("Copy DB Starts at:"+System.currentTimeMillis());         			
	        			if(!androidGame.copyDatabases()){       					
	        					DbManager.get(GenericDbHelper.DbType.GAME_DB).deleteCurrentVersionDB(androidGame);
	        					return false;
	        			}
						// Set only after a successful copy.
						DatabaseLoader.getLoader().updateDiffAtStart = true;
	        			EventLogger.LOADING.debug("Copy DB Ends at "+System.currentTimeMillis());  
	        			gameDbManager.checkSanity(androidGame, GameDbHelper.class);
	    	}
	    	
	    	return true;
		} catch(Exception ex){
			DbEventLogger.get().add(gameDbManager.type, ex);
			throw new RuntimeException(ex);
		}
	
	}

	/**
	 * Copies the service database file over the game database file only when the service file
	 * exists and the IS_STATIC_DB_COPY_SET preference is the string "true". In every case the
	 * session flag and the preference are reset to false at the end, so one setting of the
	 * preference allows at most one swap.
	 */
	private static void checkAndReplaceGameDBWithServiceDB(final AndroidGame androidGame,
			DbManager gameDbManager,DbManager serviceDb) {
		EventLogger.DATABASE.info("CHECK and will Copy Service DB " + serviceDb.getDbVersionFileName(NEW_DATABASE_VERSION));
		if (DbManager.checkDataBase(androidGame, serviceDb.getDbVersionFileName(NEW_DATABASE_VERSION))) {
			
			String isStaticDBCopySet = IUserPrefs.IS_STATIC_DB_COPY_SET.getPrefsValueOnInit("","false");
			if (isStaticDBCopySet.equals("true")) {
				String fromDatabasePath = androidGame.getActualDatabasePath(ServiceDbHelper.NEW_GAME_DATABASE_NAME);
				String toDatabasePath = androidGame.getActualDatabasePath(NEW_GAME_DATABASE_NAME);
				Utility.copyDataBaseAbsoluteToAbsolute(fromDatabasePath, toDatabasePath);
				EventLogger.DATABASE.info("DB Swap done from " + fromDatabasePath + " to " + toDatabasePath);
				
				// A helper is opened only long enough to read the market version from the copied
				// file, and is released before the sanity check.
				gameDbManager.getHelper(androidGame, GameDbHelper.class);
				
				long pickUpServiceVersion = MarketVersion.getMarketVersion();
				gameDbManager.releaseHelper(GameDbHelper.class); 
				
				EventLogger.DATABASE.info("GAME_DB Update done with version :- "+ pickUpServiceVersion + " and isStaticDBCopySet is "+isStaticDBCopySet);
				
				gameDbManager.checkSanity(androidGame, GameDbHelper.class);
				KiwiGame.wasCopiedFromServiceDB = true;
			}
		}
		KiwiGame.copyGameDbWithServiceDbOnNextSession = false;
		IUserPrefs.IS_STATIC_DB_COPY_SET.setPrefsValueOnInit("","false");
	}
	
	
	@Override
	protected void setUpgradeFlag() {
		DbManager.get(GenericDbHelper.DbType.GAME_DB).dbUpgraded = true;
	}

	/** Copy the data from old database to the new databases pending downloads, pending purchase and other info*/
	@Override
	protected void populateUserDataFromOldDb() {		
		// Read before the old tables are queried and stored in LAST_USER_MARKET_VERSION as a
		// string.
		userMarketVersion = MarketVersion.getMarketVersion();
		IUserPrefs.LAST_USER_MARKET_VERSION.setPrefsValueOnInit("",""+userMarketVersion);
		EventLogger.DATABASE.info("GAME_DB : User Data copied from the old database");		
		
		try{
			// Purchases are read only when the pending download table exists. A failing query
			// keeps whatever was already assigned and is reported instead of thrown.
			if(AssetHelper.getDao(GenericDbHelper.DbType.GAME_DB, PendingDownload.class).isTableExists()){
				oldPendingDownloadList = AssetHelper.getDao(GenericDbHelper.DbType.GAME_DB, PendingDownload.class).queryForAll();
				// With 101 or more rows the whole list is set to null rather than trimmed to 100.
				if(oldPendingDownloadList.size() > 100){
					oldPendingDownloadList = null; // more than 100 pending downloads are not copied
				}
				oldPendingPurchaseList = AssetHelper.getDao(GenericDbHelper.DbType.GAME_DB, PlanPurchaseTransaction.class).queryForAll();
				EventLogger.DATABASE.info("GAME_DB : Copying OLD SINGLE DB pending downloads and pending purchases");   			
			}
		} catch (Exception e) {
			e.printStackTrace();
			AndroidCustomLogger.getInstance().handleException(new Exception("Inserting Old Single DB Model Data into new User DB Failed"),LogEventType.DATABASE_COPY_ERROR);
		}
	}
	
	@Override
	protected void populateUserDataIntoNewDb() {
		EventLogger.DATABASE.info("GAME_DB : Populated User Data into New database");	
	}

	/** This does the necessary health checks and sanity checks for the specified database */
	@Override
	protected void performDbSanity() {
		try {
			// A DbException from the loader is rethrown unchanged; other runtime exceptions pass
			// through uncaught as well.
			DatabaseLoader.performDbSanity();
			EventLogger.INIT_DATABASE.info("GAME_DB Sanity done");
		} catch (DbException ex) {
			throw ex;
		}  		
	}

	@Override
	public boolean onCreateCustomInit() {
		// Returns true with no extra setup after creation.
		return true;
	}

}
