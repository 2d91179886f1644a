/*
 * Manages the user tables database file, which keeps pending downloads and plan purchase
 * transactions. When the file is replaced, all rows of both tables are read from the old database
 * into static lists and then re-created in the new one. On a first create, lists left by
 * GameDbHelper are moved into this database instead. The lists live only in memory, so the read
 * from the old database has to happen before the insert into the new one.
 */
package com.draviria.animaltown.db;

import android.content.Context;

import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.db.PendingDownload;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.skullislandexplorers.AndroidGame;

import java.sql.SQLException;
import java.util.List;

public class UserDataTablesDbHelper extends FileDbHelper {

	public static final int NEW_DATABASE_VERSION = 1;
	public static String APK_DATABASE_NAME =  "userTables.mp3";
	/**
	 * Computed once at class load, which requires DbManager to already answer for USER_TABLES_DB.
	 */
	public static String NEW_GAME_DATABASE_NAME = DbManager.get(DbType.USER_TABLES_DB).getDbVersionFileName(NEW_DATABASE_VERSION);

	private static List<PendingDownload> pendingDownloadList = null;
	private static List<PlanPurchaseTransaction> pendingPurchaseList = null;
	
	public UserDataTablesDbHelper(Context context, String databaseName, int databaseVersion) {
		super(context, databaseName, databaseVersion, DbType.USER_TABLES_DB);
		
	}
	
	public static boolean init(AndroidGame context) {
		return DbManager.get(DbType.USER_TABLES_DB).checkAndDoCopyOrUpgrade(context ,UserDataTablesDbHelper.class);
	}

	@Override
	protected void setUpgradeFlag(){
		DbManager.get(DbType.USER_TABLES_DB).dbUpgraded = true;
	}
	
	@Override
	protected void populateUserDataFromOldDb() {
		try {
			// If the first query throws, the second list is not read; it keeps any earlier value,
			// null at first.
			pendingDownloadList = AssetHelper.getDao(DbType.USER_TABLES_DB, PendingDownload.class).queryForAll();
			
			pendingPurchaseList = AssetHelper.getDao(DbType.USER_TABLES_DB, PlanPurchaseTransaction.class).queryForAll();
			
			EventLogger.INIT_DATABASE.info(DbType.USER_TABLES_DB.name() + " User Data copied from the OLD database");
		} catch (SQLException e) {
			e.printStackTrace();
			AndroidCustomLogger.getInstance().handleException(new Exception("Old User Table Data Read Failed"), LogEventType.DATABASE_COPY_ERROR);
		}
	}
 
	@Override
	protected void populateUserDataIntoNewDb(){
		try {
			if(pendingDownloadList != null){
				for(PendingDownload pd : pendingDownloadList){
					// Each row is pointed at the DAO that AssetHelper returns now before create()
					// inserts it. No transaction wraps these loops, so rows created before a
					// failure remain.
					pd.setDao(AssetHelper.getPendingDownloadDao());
					pd.create();
				}
				EventLogger.INIT_DATABASE.info("Pending Downloads copied into new db....");
			}
			
			if(pendingPurchaseList != null){
				for(PlanPurchaseTransaction pt : pendingPurchaseList){
					pt.setDao(AssetHelper.getPlanPurchaseTransacionDao());
					pt.create();
				}
				EventLogger.INIT_DATABASE.info("Pending Purchases copied into new db....");
			}
		} catch (SQLException e) {
			e.printStackTrace();
			AndroidCustomLogger.getInstance().handleException(new Exception("Inserting Old User Table Data into new DB Failed"), LogEventType.DATABASE_COPY_ERROR);
		}
	}

	@Override
	protected void performDbSanity() {
		EventLogger.DATABASE.info("USER_TABLES_DB Sanity done");
	}
	
	@Override 
	public boolean onCreateCustomInit(){
		
		// The result is true when there is nothing to move or the move fails, and false after a
		// full move.
		if(GameDbHelper.oldPendingDownloadList != null || GameDbHelper.oldPendingPurchaseList != null){
			//Insert Pending Downloads Into new DataBase
			try {
				if(GameDbHelper.oldPendingDownloadList != null){
					for(PendingDownload pd : GameDbHelper.oldPendingDownloadList){
						pd.setDao(AssetHelper.getPendingDownloadDao());
						pd.create();
					}
					EventLogger.INIT_DATABASE.info(type.name() + " Pending Downloads copied into New two DB Model");
				}
				//Insert Plan Purchases
				if(GameDbHelper.oldPendingPurchaseList != null){
					for(PlanPurchaseTransaction pt : GameDbHelper.oldPendingPurchaseList){
						pt.setDao(AssetHelper.getPlanPurchaseTransacionDao());
						pt.create();
					}
					EventLogger.INIT_DATABASE.info(type.name() + " Pending Purchases copied into New two DB Model");
				}
				//Release Old Data Resources
				
				GameDbHelper.oldPendingDownloadList = null;
				GameDbHelper.oldPendingPurchaseList = null;
				
			} catch (SQLException e) {
				e.printStackTrace();
				AndroidCustomLogger.getInstance().handleException(new Exception("Inserting OLD SINGLE DB Model Data into new DB Failed"), LogEventType.DATABASE_COPY_ERROR);
				return true;
			}
			return false;
		}else
			return true;
	}
}
