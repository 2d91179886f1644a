/*
 * Keeps the static game database up to date in the background, one intent at a time. Each intent
 * names a DiffOperation, which picks the diff URL and whether the server timestamp is stored. If
 * the static database file is missing, it is created and the game database file is copied to the
 * service database path. The service then fetches a UserDataWrapper with retries and applies it to
 * the static database inside one transaction. The userDataWrapper field carries the fetched data
 * from onHandleIntent through checkAndDoDBUpdate into doDBUpdate, which clears it.
 */
package com.draviria.animaltown.db;

import android.app.IntentService;
import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.j256.ormlite.misc.TransactionManager;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.db.support.DatabaseLoader.DiffOperation;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.animaltown.db.support.StaticDBTransactionCallable;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.skullislandexplorers.AndroidGame;

import java.io.IOException;
import java.sql.SQLException;

public class StaticDataUpdater extends IntentService{


	public static String DIFF_OP_KEY = "DIFF_OP";
	
	private UserDataWrapper userDataWrapper;
	
	public StaticDataUpdater() {
		super("StaticDataUpdater");
	}

	@Override
	public void onCreate() {
		
		super.onCreate();
	} 
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
	}
		
	/**
	 * retryCount is static, so its value carries over between intents in the same process. On a
	 * first run at most three reads happen: failures one and two raise it to 1 and 2, and the
	 * third failure finds 2 not below 2, so the loop stops.
	 */
	static int retryCount = 0;
	final static int MAX_RETRY_COUNT = 2;
	@Override
	protected void onHandleIntent(Intent intent) {
		// valueOf throws before any database work if the extra is absent or not the exact name of
		// a constant.
		DiffOperation operation = DiffOperation.valueOf(intent.getStringExtra(DIFF_OP_KEY));

		if(!DbManager.checkDataBase(this.getApplicationContext(), DbManager.get(DbType.STATIC_DB).getDbVersionFileName(37))){
			DbManager.get(DbType.STATIC_DB).createNewDB((AndroidGame)KiwiGame.deviceApp.getContextObject(), GameDbHelper.class);
			String oldFile = getApplication().getDatabasePath(GameDbHelper.NEW_GAME_DATABASE_NAME).getAbsolutePath();
			String newFile = getApplication().getDatabasePath(ServiceDbHelper.NEW_GAME_DATABASE_NAME).getAbsolutePath();
			if(Utility.copyDataBaseAbsoluteToAbsolute(oldFile, newFile)){
				EventLogger.DIFF_REQUESTS.info("STATIC DATA UPDATER :- Db Copy done from " + oldFile + " to " + newFile);				
			}else{
				// On a failed copy the method returns before any helper is acquired, so there is
				// nothing to release.
				DbManager.get(DbType.STATIC_DB).deleteCurrentVersionDB((AndroidGame)KiwiGame.deviceApp.getContextObject());
				((AndroidGame)KiwiGame.deviceApp.getContextObject()).suppressNoSpaceErrorDialog();
				return;
			}
		}
		DbManager.get(DbType.STATIC_DB).getHelper(this.getApplicationContext(), StaticDataUpdater.class);
		DbManager.get(DbType.USER_TABLES_DB).getHelper(this.getApplicationContext(), StaticDataUpdater.class);		

		boolean loopAgain = true;
		boolean exitCondition = false;
		String userStaticDataUrl = DatabaseLoader.getDiffUrl(operation);
		EventLogger.DIFF_REQUESTS.debug("Static Diff Intent Received and URL is " + userStaticDataUrl);

		while ( loopAgain == true && exitCondition == false ) {
			try {
				userDataWrapper = null;
				userDataWrapper = (UserDataWrapper) com.draviria.backend.Utility.readFromUrlStream(userStaticDataUrl, null, UserDataWrapper.class);
				// only a read that completes without an exception ends the loop
				loopAgain = false;
			}
			catch (ArrayIndexOutOfBoundsException e) {
				Gdx.app.log(StaticDataUpdater.class.getSimpleName(), "Unable to update market", e);
			}
			catch (NullPointerException e) {
				Gdx.app.log(StaticDataUpdater.class.getSimpleName(), "Unable to update market", e);
			}
			catch (IOException e) {
				Gdx.app.log(StaticDataUpdater.class.getSimpleName(), "Unable to update market", e);
			}
			finally {				
				// The field is nulled before each read, so it is null after any caught exception.
				// It is also null when the read returns null without throwing, which undoes
				// loopAgain = false and counts as a retry.
				if(userDataWrapper == null ){
					loopAgain = true;
					if( retryCount < MAX_RETRY_COUNT){
						retryCount++;
					}else{
						exitCondition  = true;
						KiwiGame.networkMonitor.blockOnConnectionError(ConnectionErrorType.SERVER_IMPROPER_RESPONSE);
					}
				}else{
					// STATIC_ONLY always stores the timestamp; GAME_START and LOCATION_SWITCH
					// store it only while the diff service is disabled.
					if( ((operation.equals(DiffOperation.GAME_START) || operation.equals(DiffOperation.LOCATION_SWITCH)) && DatabaseLoader.getLoader().isDiffServiceDisabled()) || operation.equals(DiffOperation.STATIC_ONLY)){
						User.setPreference("user_market_timestamp", String.valueOf(Utility.getCurrentEpochTimeOnServer())); 
					}
					checkAndDoDBUpdate();
				}
			}
		}
		DbManager.get(DbType.STATIC_DB).releaseHelper(StaticDataUpdater.class);
		DbManager.get(DbType.USER_TABLES_DB).releaseHelper(StaticDataUpdater.class);
	}

	private void checkAndDoDBUpdate() {
		long currentMarketVersion = MarketVersion.getMarketVersion(DbType.STATIC_DB);
		
		IUserPrefs.LAST_USER_MARKET_VERSION.setPrefsValue("", ""+currentMarketVersion);
		EventLogger.DIFF_REQUESTS.info("OLD USER MARKET VERSION stored as :- " + currentMarketVersion);
		
		// Both comparisons read userDataWrapper before doDBUpdate nulls it. With a local version
		// of 5 and a server version of 7, the second branch runs; a local 8 against a server 7
		// applies nothing.
		if(currentMarketVersion == userDataWrapper.version && IUserPrefs.MIN_APP_DIFF_UPDATED.getPrefsValue("", false)){
			doDBUpdate();
			if(KiwiGame.copyGameDbWithServiceDbOnNextSession){
				IUserPrefs.MIN_APP_DIFF_UPDATED.setPrefsValue("", true);
				EventLogger.DIFF_REQUESTS.info("MIN_APP_DIFF_UPDATED Prefences Flag set to TRUE");
			}
		}
		else if (currentMarketVersion < userDataWrapper.version) {
			IUserPrefs.MIN_APP_DIFF_UPDATED.setPrefsValue("", false);
			doDBUpdate();
			long newVersion = MarketVersion.getMarketVersion(DbType.STATIC_DB);
			EventLogger.DIFF_REQUESTS.info("STATIC DB updated with Version : " + newVersion);
			
			KiwiGame.copyGameDbWithServiceDbOnNextSession = true;
		}
		if(KiwiGame.copyGameDbWithServiceDbOnNextSession){
			IUserPrefs.IS_STATIC_DB_COPY_SET.setPrefsValue("", "true");
			EventLogger.DIFF_REQUESTS.info("STATIC DB needs to be copied");
		}
	}

	private void doDBUpdate() {
		// Update static/game data.
		try {
			// callInTransaction commits when the callable returns and rolls back when it throws,
			// so a failed update leaves the static database unchanged. The SQLException is
			// reported as a generic database error.
			TransactionManager.callInTransaction(AssetHelper.getConnectionSource(DbType.STATIC_DB), new StaticDBTransactionCallable(userDataWrapper));
		} catch (SQLException e) {
			e.printStackTrace();
			AndroidCustomLogger.getInstance().handleException(new Exception("STATIC_DB Update Transaction Failed"), LogEventType.DATABASE_STATE_ERROR);
		}finally{
			userDataWrapper = null;
		}
	}
}
