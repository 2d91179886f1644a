/*
 * Runs as an IntentService that pulls a static-data diff from a server and applies it to STATIC_DB
 * in one transaction. onCreate initialises the STATIC_DB and USER_TABLES_DB managers and acquires
 * both helpers only if the version-37 static database file exists. onHandleIntent does nothing
 * unless that step succeeded, and onDestroy releases the helpers under the same condition. For
 * each intent, fetchData builds the diff URL from a stored preference and the current market
 * version, then reads a UserDataWrapper with limited retries. checkAndDoDBUpdate applies the diff
 * only when the server version is newer and then records the result in user preferences.
 */
package com.draviria.animaltown.db;

import android.app.IntentService;
import android.content.Intent;

import com.j256.ormlite.misc.TransactionManager;
import com.draviria.android.AndroidUserPreference;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.support.StaticBgsDBTransactionCallable;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StaticBackGroundDataUpdater extends IntentService {

    public static String DIFF_OP_KEY = "DIFF_OP";
    DbManager serviceDbManager;
    DbManager userTablesDbManager;

    private UserDataWrapper userDataWrapper;
    AndroidUserPreference preferences;
    boolean dbConnectionEstablishedSuccefully = false;
    /**
     * Sets how many failed reads are allowed before giving up. Because retryCount is static and
     * only ever incremented, the count carries over between intents handled in the same process.
     */
    final static int MAX_RETRY_COUNT = 2;
    static int retryCount = 0;

    long staticDbVersion;

    public StaticBackGroundDataUpdater() {
        super( "StaticDataUpdater" );
    }

    @Override
    public void onCreate( ) {
        super.onCreate();
        // This result gates both onHandleIntent and onDestroy, so helpers are released only when
        // they were acquired.
        dbConnectionEstablishedSuccefully = initializeDatabaseConnections();
    }

    @Override
    public void onDestroy( ) {
        super.onDestroy();
        if ( dbConnectionEstablishedSuccefully ) {
            releaseConnectionSource();
        }
    }

    private boolean initializeDatabaseConnections( ) {
        EventLogger.BGS_DIFF_SERVICE.info( "DB initialize:start:" + System.currentTimeMillis() );
        serviceDbManager = DbManager.get( GenericDbHelper.DbType.STATIC_DB );
        serviceDbManager.initialize( );

        userTablesDbManager = DbManager.get( GenericDbHelper.DbType.USER_TABLES_DB );
        userTablesDbManager.initialize();

        // Checks for the file named after ServiceDbHelper.NEW_DATABASE_VERSION; when it is absent,
        // the method returns false before any helper is acquired.
        boolean dbPresent = DbManager.checkDataBase( getApplicationContext( ), DbManager.get( GenericDbHelper.DbType.STATIC_DB ).getDbVersionFileName( ServiceDbHelper.NEW_DATABASE_VERSION ) );

        if ( !dbPresent ) {
            EventLogger.BGS_DIFF_SERVICE.info( "Service DB not Found" );
            return false;
        }

        getConnectionSource();
        EventLogger.BGS_DIFF_SERVICE.info( "DB initialize:End:" + System.currentTimeMillis() );
        return true;
    }
    
    public void getConnectionSource(  ) {
        EventLogger.BGS_DIFF_SERVICE.info( "STATIC_DB :- Getting Connection Source" );
        DbManager.get( GenericDbHelper.DbType.STATIC_DB ).getHelper( this, StaticBackGroundDataUpdater.class ).getConnectionSource( );
        
        EventLogger.BGS_DIFF_SERVICE.info( "USER_TABLES_DB :- Getting Connection Source" );
        DbManager.get( GenericDbHelper.DbType.USER_TABLES_DB ).getHelper( this, StaticBackGroundDataUpdater.class ).getConnectionSource( );
    }
    
    public void releaseConnectionSource( ) {
        EventLogger.BGS_DIFF_SERVICE.info( "STATIC_DB :- releasing Connection Source" );
        DbManager.get( GenericDbHelper.DbType.STATIC_DB ).releaseHelper( StaticBackGroundDataUpdater.class );
        
        EventLogger.BGS_DIFF_SERVICE.info( "USER_TABLES_DB :- releasing Connection Source" );
        DbManager.get( GenericDbHelper.DbType.USER_TABLES_DB ).releaseHelper( StaticBackGroundDataUpdater.class );
    }

    /**
     * IntentService delivers intents one at a time on a worker thread, so fetchData never runs
     * concurrently within one service instance.
     */
    @Override
    protected void onHandleIntent( Intent intent ) {
        if ( dbConnectionEstablishedSuccefully ) {
            EventLogger.BGS_DIFF_SERVICE.info( "DB Connection Succesfull" );
            updateDbUsingDiff( intent );
        }
    }

    private void updateDbUsingDiff( Intent intent ) {
        preferences = AndroidUserPreference.getInstance( false, getApplicationContext( ) );
        User.setUserPreferences( preferences );
        // A second acquire and release pair, using the application context, brackets fetchData in
        // addition to the pair made in onCreate and onDestroy.
        DbManager.get( GenericDbHelper.DbType.STATIC_DB ).getHelper(this.getApplicationContext( ), StaticBackGroundDataUpdater.class);
        DbManager.get( GenericDbHelper.DbType.USER_TABLES_DB ).getHelper(this.getApplicationContext( ), StaticBackGroundDataUpdater.class);
        fetchData( );
        DbManager.get(GenericDbHelper.DbType.STATIC_DB).releaseHelper(StaticBackGroundDataUpdater.class);
        DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).releaseHelper(StaticBackGroundDataUpdater.class);
    }

    private void fetchData( ) {
        // A null or empty URL preference means no diff source is configured, so nothing is
        // fetched.
        String marketUrl = IUserPrefs.STATIC_DIFF_URL.getPrefsValue( "", "" );
        if ( marketUrl == null || marketUrl.equalsIgnoreCase( "" ) ) {
            return;
        }

        boolean shouldRetry = true;
        boolean maxRetryCountExceeded = false;
        staticDbVersion = MarketVersion.getMarketVersion( GenericDbHelper.DbType.STATIC_DB );
        // The local market version is sent as the version parameter (version 12 sets version=12 on
        // the URL) and is kept in staticDbVersion for the comparison in checkAndDoDBUpdate.
        marketUrl = Utility.modifyUrlParam( marketUrl, "version", staticDbVersion + "" );
        EventLogger.BGS_DIFF_SERVICE.debug( "Static Diff Intent Received and URL is " + marketUrl );

        // With retryCount starting at 0 and MAX_RETRY_COUNT at 2, up to three reads are tried:
        // failures raise the count to 1, then 2, and the third failure ends the loop.
        while ( shouldRetry && !maxRetryCountExceeded ) {

            try {
                userDataWrapper = ( UserDataWrapper ) com.draviria.backend.Utility.readFromUrlStream( marketUrl, 0, null, false, UserDataWrapper.class );
                // keep retrying while the server gives no usable response
                shouldRetry = userDataWrapper == null;
            }
            catch ( Exception e ) {
                EventLogger.BGS_DIFF_SERVICE.debug( "Unable to update market " );
                userDataWrapper = null;
            }
            finally {
                // An exception leaves shouldRetry true, so a thrown read and a null response both
                // count as failures; a non-null wrapper is applied and ends the loop.
                if ( userDataWrapper != null ) {
                    checkAndDoDBUpdate();
                }
                else {
                    if ( retryCount < MAX_RETRY_COUNT ) {
                        retryCount++;
                    }
                    else {
                        maxRetryCountExceeded = true;
                        testDiffServiceThroughNotification( "BGS_DIFF_SERVICE", "serverImproperResponse Last Ver:-" + staticDbVersion );
                    }
                }
            }
        }

    }
    
    /**
     * Formats the current local time as 24-hour hours, minutes and seconds, for example 14:05:09.
     */
    public static String getCurrentTimeStamp(){
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        String currentDateAndTime = df.format(new Date());
        return currentDateAndTime;
    }

    private void checkAndDoDBUpdate( ) {
        long oldVersion = staticDbVersion;
        EventLogger.BGS_DIFF_SERVICE.info( "OLD USER MARKET VERSION stored as :- " + oldVersion );
        testDiffServiceThroughNotification( "BGS_DIFF_SERVICE", "STATIC DB Version:- " + oldVersion );

        // Only a strictly newer server version triggers the update: local 12 with server 14
        // updates, while server 12 or 11 leaves the database as it is.
        if ( oldVersion < userDataWrapper.version ) {
            IUserPrefs.MIN_APP_DIFF_UPDATED.setPrefsValue( "", false );
            doDBUpdate( );
            // The version is read again after the transaction, so the log shows what MarketVersion
            // now returns rather than the server's number.
            long newVersion = MarketVersion.getMarketVersion( GenericDbHelper.DbType.STATIC_DB );
            EventLogger.BGS_DIFF_SERVICE.info( "STATIC DB updated with Version : " + newVersion );
            IUserPrefs.IS_STATIC_DB_COPY_SET.setPrefsValue( "", "true" );
            // Stored in whole seconds, so 5,999 ms since the epoch is stored as 5.
            IUserPrefs.STATIC_DB_UPDATED_TIME.setPrefsValue("", (System.currentTimeMillis()/1000) + "");
            EventLogger.BGS_DIFF_SERVICE.info( "STATIC DB needs to be copied" );
            testDiffServiceThroughNotification( "BGS_DIFF_SERVICE", "[updated] STATIC DB Version : " + newVersion );
        }

    }

    private void doDBUpdate( ) {

        try {
            // ORMLite commits the callable's writes together and rolls them back if it throws, so
            // a failed diff leaves the static tables unchanged.
            TransactionManager.callInTransaction( AssetHelper.getConnectionSource( GenericDbHelper.DbType.STATIC_DB ), new StaticBgsDBTransactionCallable( userDataWrapper ) );
        }
        catch ( SQLException e ) {
            e.printStackTrace();
            // The SQLException is reported as a DATABASE_STATE_ERROR with a fixed message and not
            // rethrown, so checkAndDoDBUpdate carries on and still sets the update preferences.
            AndroidCustomLogger.getInstance().handleException( new Exception( "STATIC_DB Update Transaction Failed" ), LogEventType.DATABASE_STATE_ERROR );
        }
        finally {
            this.userDataWrapper = null;
        }
    }

    private void testDiffServiceThroughNotification( String title, String msg ) {}
}
