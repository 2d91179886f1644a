/*
 * Sets up the STATIC_DB file database by passing the given name and version to FileDbHelper under
 * the STATIC_DB type. User-data copying, custom initialisation and sanity checking are left empty,
 * so the only work it adds is marking an upgrade on the shared STATIC_DB DbManager.
 */
package com.draviria.animaltown.db;

import android.content.Context;

import com.draviria.animaltown.db.support.GenericDbHelper;

public class ServiceDbHelper extends FileDbHelper {
	
 	public static String APK_DATABASE_NAME					= GameDbHelper.APK_DATABASE_NAME;
	public static final int NEW_DATABASE_VERSION 			= 37;
    /**
     * Resolved once, when the class loads, by asking the STATIC_DB manager for the file name of
     * version 37.
     */
    public static String NEW_GAME_DATABASE_NAME             = DbManager.get(GenericDbHelper.DbType.STATIC_DB).getDbVersionFileName( NEW_DATABASE_VERSION );
    
	public ServiceDbHelper(Context pContext, String pDbName, int pNewDBversion) {
		super(pContext, pDbName, pNewDBversion, GenericDbHelper.DbType.STATIC_DB);	
	}
	
	@Override
    protected void setUpgradeFlag() {
		DbManager dbManager = DbManager.get(GenericDbHelper.DbType.STATIC_DB);
		dbManager.dbUpgraded = true;
    }
	
	@Override
	protected void populateUserDataFromOldDb() {
		return;
	}

	@Override
	protected void populateUserDataIntoNewDb() {
		return;
	}

	@Override
	public boolean onCreateCustomInit() {
		return true;
	}

	@Override
	protected void performDbSanity() {/*NOP*/}
	
}
