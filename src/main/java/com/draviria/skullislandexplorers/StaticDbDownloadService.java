/*
 * Downloads a zipped game database from an address in the start intent, unpacks it next to the
 * download and copies the extracted database into the app's new game database. onStartCommand
 * passes the intent to handleIntent, which logs a start event and launches a
 * DownloadFileAsyncTask. The service is the task's listener, so onDownloadComplete or
 * onDownloadError carries the flow on. A Timer armed at the same moment cancels a task still
 * running after the configured timeout. Success, failure and a timeout cancel each end with a
 * report event and a local broadcast carrying a boolean under RESULT.
 */
package com.draviria.skullislandexplorers;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.draviria.android.AndroidUserPreference;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.common.Decompress;
import com.draviria.animaltown.common.DownloadFileAsyncTask;
import com.draviria.animaltown.db.DbManager;
import com.draviria.animaltown.db.FileDbHelper;
import com.draviria.animaltown.db.GameDbHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.util.BIParamBuilder;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.events.EventManager;
import com.draviria.util.Config;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class StaticDbDownloadService extends Service implements DownloadFileAsyncTask.OnFileDownloadListener{

	static String Tag = "StaticDbDownloadService";
	AndroidUserPreference preferences;
	/**
	 * Set in handleIntent; the download callbacks log the elapsed milliseconds against it.
	 */
	long startTime = 0;
	public static String DB_DOWNLOAD_URL_KEY = "DB_DOWNLOAD_URL_KEY";
	public static String RESULT = "RESULT";
	DownloadFileAsyncTask downloadTask; 
	/**
	 * Makes startDownload ignore further start commands while a download is pending; only the
	 * timeout cancel path sets it back to false.
	 */
	boolean taskScheduled = false;

	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		EventLogger.CDN_DB_DOWNLOAD.debug("StaticDbDownloadService onCreate");

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventLogger.CDN_DB_DOWNLOAD.debug("StaticDbDownloadService onDestroy");

	}

	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returns the base Service's start mode unchanged; the intent is handled after that call.
        int result = super.onStartCommand(intent, flags, startId);
        handleIntent(intent);
        return result;
    }
		
	/**
	 * Starts the download of the zipped database whose address the intent carries under
	 * DB_DOWNLOAD_URL_KEY; the intent may be null when the system restarts the service, and then
	 * nothing starts.
	 */
	protected void handleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		preferences = AndroidUserPreference.getInstance(false, getApplicationContext());
		startTime = System.currentTimeMillis();
		// The preference flag, defaulting to false, is sent in the start event as "forced" or
		// "default".
		logDBDownloadStartEvent(IUserPrefs.FORCE_CDN_DB_DOWNLOAD.getPrefsValue("", false));
		// getDownloadDestinationPath returns null when external storage is unavailable, and that
		// null is passed to the task as is.
		startDownload(intent.getStringExtra(DB_DOWNLOAD_URL_KEY), getDownloadDestinationPath());
	}

	
	private void logDBDownloadStartEvent(boolean isForceDownload) {
        // Seeds the events server address from Config on first use, so the event log has a target.
        if (preferences.getString("events_server_url", null) == null) {
            preferences.put("events_server_url", Config.EVENTS_SERVER_URL);
        }

        // Shifts the shared load timestamps so stepTime is the gap since the previous loading
        // step; e.g. a previous time of 1000 and a current time of 1750 give 750.
        KiwiGame.previousTime = KiwiGame.loadTime;
        KiwiGame.loadTime = Utility.getCurrentEpochTime();
            
        long stepTime = (KiwiGame.loadTime - KiwiGame.previousTime);
            
        BIParamBuilder builder = new BIParamBuilder(preferences);

        builder.set(BIParamBuilder.BIParam.DEVICE_ID, BIParamBuilder.BIParam.EMAIL, BIParamBuilder.BIParam.APP_VERSION, BIParamBuilder.BIParam.ANDROID_ID).
                set(BIParamBuilder.BIParam.USER_ID, BIParamBuilder.BIParam.CREATION_TIME, BIParamBuilder.BIParam.SESSION_KEY, BIParamBuilder.BIParam.LEVEL).
                setExtraParam("delta_time_from_last_step", Long.toString(stepTime)).
                setExtraParam("forced", isForceDownload ? "forced" : "default");
                
            
        // While the game is paused the event is buffered; otherwise buffered events are flushed
        // first so they are logged before this one.
        if (KiwiGame.isPaused) {
            KiwiGame.bufferPendingLoadEvent("db_download_start", builder.getExtraParams());
        } else {
            KiwiGame.flushPendingLoadEvents();
            EventManager.logLoadingEvents(preferences, "db_download_start", builder.getExtraParams());
        }
    }
	
	private void logDBDownloadReportEvent(String status) {
        // Same timestamp shift as the start event, so the report's delta covers the time since the
        // last logged loading step.
        KiwiGame.previousTime = KiwiGame.loadTime;
        KiwiGame.loadTime = Utility.getCurrentEpochTime();
            
        long stepTime = (KiwiGame.loadTime - KiwiGame.previousTime);

        BIParamBuilder builder = new BIParamBuilder(preferences);

        builder.set(BIParamBuilder.BIParam.DEVICE_ID, BIParamBuilder.BIParam.EMAIL, BIParamBuilder.BIParam.APP_VERSION, BIParamBuilder.BIParam.ANDROID_ID).
                set(BIParamBuilder.BIParam.USER_ID, BIParamBuilder.BIParam.CREATION_TIME, BIParamBuilder.BIParam.SESSION_KEY, BIParamBuilder.BIParam.LEVEL).
                setExtraParam("delta_time_from_last_step", Long.toString(stepTime)).
                setExtraParam("status",status).
                setExtraParam("load_interruption_flag", KiwiGame.connectionErrorTypeForBI);
            
        if (KiwiGame.isPaused) {
            KiwiGame.bufferPendingLoadEvent("db_download_report", builder.getExtraParams());
        } else {
            KiwiGame.flushPendingLoadEvents();
            EventManager.logLoadingEvents(preferences, "db_download_report", builder.getExtraParams());
        }
    }
	
	String getDownloadDestinationPath() {
		// getExternalFilesDir returns null when shared storage is not available, and the method
		// then returns null.
		File externalFilesDir = getApplicationContext().getExternalFilesDir(null);
		String path = null;
		if (externalFilesDir != null)
			path= externalFilesDir.getAbsolutePath() + "/assets/data/KiwiGame.zip";

		return path;
	}
	
	private void startDownload(String url , String destinationPath) {
		//Create DownloadFileAsyncTask
		if(taskScheduled){
			return;
		}
		EventLogger.CDN_DB_DOWNLOAD.debug("Downlaod Started");
		downloadTask = new DownloadFileAsyncTask(this);
		downloadTask.setOnLoadListener(this);
		downloadTask.execute(url , destinationPath);
		
		// The timeout is stored as a string in preferences and falls back to the Config default; a
		// stored value that is not a number makes parseInt throw NumberFormatException.
		int timeOutInSeconds = Integer.parseInt(IUserPrefs.DB_DOWNLOAD_TIME_OUT_KEY.getPrefsValue("", ""+com.draviria.animaltown.Config.DB_DOWNLOAD_DEFAULT_TIME_OUT));
		EventLogger.CDN_DB_DOWNLOAD.debug("Db Download Time Out is "+timeOutInSeconds);
		// The timer only delegates to the task field; with a timeout of 30 the check runs 30000 ms
		// after the download starts.
		Timer timer = new Timer();
        timer.schedule(new TimerTask() {
			@Override
			public void run() {
				task.run();
			}
		}, timeOutInSeconds*1000);
		
		taskScheduled = true;
	}
	
	/**
	 * Runs once when the timeout expires and acts only if the download is still running; after a
	 * cancel, taskScheduled is false again so a later start command can begin a new download.
	 */
	TimerTask task = new TimerTask() {
		
		@Override
		public void run() {
			String status = downloadTask.getStatus().name();
			boolean isRunning = status.equalsIgnoreCase(AsyncTask.Status.RUNNING.name());
			if (downloadTask != null && isRunning) {
				// cancel(true) may interrupt the worker thread; the report and the broadcast are
				// sent only when the cancel succeeds.
				boolean isCacelled = downloadTask.cancel(true);
				if(isCacelled){
					EventLogger.CDN_DB_DOWNLOAD.debug("Download Canceled");
					logDBDownloadReportEvent("timeout");
					sendLocalBroadCastforResult(false);
					taskScheduled = false;
				}
			}
		}
	};
	@Override
	public void onDownloadStart() {
		
	}

	@Override
	public void onDownloadError(String string) {
		// Logs the failure time and the milliseconds since handleIntent, then reports failure and
		// broadcasts false.
		EventLogger.CDN_DB_DOWNLOAD.debug("Downlaod Failed At");
		EventLogger.CDN_DB_DOWNLOAD.debug(""+System.currentTimeMillis());
		EventLogger.CDN_DB_DOWNLOAD.debug("Delta");
		EventLogger.CDN_DB_DOWNLOAD.debug(""+(System.currentTimeMillis() - startTime));
		logDBDownloadReportEvent("failure");
		sendLocalBroadCastforResult(false);
	}

	@Override
	public void onDownloadComplete(String result) {
		EventLogger.CDN_DB_DOWNLOAD.debug("Downlaod finished At");
		EventLogger.CDN_DB_DOWNLOAD.debug(""+System.currentTimeMillis());
		EventLogger.CDN_DB_DOWNLOAD.debug("Delta");
		EventLogger.CDN_DB_DOWNLOAD.debug(""+(System.currentTimeMillis() - startTime));
		String newDBFilePath = null;
		// The copy's destination is the new game database file in the app's database folder.
		newDBFilePath = getApplication().getDatabasePath(GameDbHelper.NEW_GAME_DATABASE_NAME).getAbsolutePath();
		// Extraction goes into the folder that holds the zip: for /x/assets/data/KiwiGame.zip the
		// folder is /x/assets/data/.
		int lastIndex = result.lastIndexOf("/");
	    String unZippedFilePath = result.substring(0, lastIndex) +"/";
		// Every archive entry is checked before anything is removed or extracted, so an archive
		// that fails the check leaves the current database files in place.
		if (!entriesStayInside(result, unZippedFilePath)) {
			EventLogger.CDN_DB_DOWNLOAD.debug("Archive entry outside of extraction folder");
			logDBDownloadReportEvent("failure");
			sendLocalBroadCastforResult(false);
			return;
		}
		removeApplicationDataBase();
		final Decompress decompress = new Decompress(result , unZippedFilePath);
		decompress.unzip();
		// The extracted database is expected beside the archive under the same base name with an
		// .mp3 extension; replace changes every ".zip" in the path, not only the ending.
		result = result.replace(".zip", ".mp3");
		boolean finalResult = createAndCopyDataBase(result, newDBFilePath);
		// This flag is set whether or not the copy succeeded.
		KiwiGame.isGameDBReplaced = true;
        logDBDownloadReportEvent(finalResult? "success" :"failure");
		sendLocalBroadCastforResult(finalResult);
	}
	
	/**
	 * Resolves each entry name against baseDir to a canonical path and accepts it only if it
	 * equals the base or lies under it; e.g. an entry "../x.db" resolves outside, so the method
	 * returns false. An IOException, such as from an unreadable zip, also returns false.
	 */
	private static boolean entriesStayInside(String zipPath, String baseDir) {
		try {
			String canonicalBase = new File(baseDir).getCanonicalPath();
			// Adding the separator keeps a sibling folder such as /data2 from matching the base
			// /data by prefix.
			String basePrefix = canonicalBase + File.separator;
			ZipFile zipFile = new ZipFile(zipPath);
			try {
				Enumeration<? extends ZipEntry> entries = zipFile.entries();
				while (entries.hasMoreElements()) {
					String entryPath = new File(baseDir, entries.nextElement().getName()).getCanonicalPath();
					if (!entryPath.equals(canonicalBase) && !entryPath.startsWith(basePrefix)) {
						return false;
					}
				}
			} finally {
				// Closed in finally, so an early false return still releases the zip file.
				zipFile.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public void sendLocalBroadCastforResult(boolean result){
		EventLogger.CDN_DB_DOWNLOAD.debug("Sending Local BroadCast with"
				+ "status :- " + ((result) ? "True" : "False"));
		// Receivers listen for an action equal to the service's simple class name and read the
		// boolean extra under RESULT.
		Intent intent = new Intent(StaticDbDownloadService.class.getSimpleName());
		intent.putExtra(RESULT, result);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
	/**
	 * Creates a new game DB and then copies the data
	 * from the source DB to the destination DB
	 * @return outcome of db copy operation
	 */
	public boolean createAndCopyDataBase(String sourceDBPath, String destinationDBPath) {

		// create the new game DB
		boolean newdb = createNewDB(DbManager.get(GenericDbHelper.DbType.GAME_DB),
				getApplicationContext(), StaticDbDownloadService.class);

		// When the empty database cannot be created, nothing is copied and the source file is
		// kept.
		if (!newdb)
			return false;

		boolean copyResult = copyDatabases(sourceDBPath, destinationDBPath);
		if(!copyResult){
			String dbFileName = DbManager.get(GenericDbHelper.DbType.GAME_DB).getDbVersionFileName(37);
			// After a failed copy, the game database file named by getDbVersionFileName is deleted
			// through the context.
			getApplicationContext().deleteDatabase(dbFileName);
			EventLogger.CDN_DB_DOWNLOAD.debug("copy databases failed");
			return false;
		}else{
			EventLogger.CDN_DB_DOWNLOAD.debug("createAndCopyDataBase Succesfull");
			// Also delete the extracted source db, as it has already been copied
			File file = new File(sourceDBPath);
			if (file.exists()) {
				file.delete();
			}
			EventLogger.CDN_DB_DOWNLOAD.debug("deleting Extracted DB on Successfull copy to dest");

			return true;
		}

	}
	
	/**
	 * Copy data from source DB to destination DB
	 * @param sourceDbPath absolute path of the source DB
	 * @param destinationDbPath absolute path of the destination DB
	 * @return outcome of the copy
	 */
	boolean copyDatabases(String sourceDbPath, String destinationDbPath) {

		return Utility.copyDataBaseAbsoluteToAbsolute(sourceDbPath, destinationDbPath);
	}
	
	 public boolean createNewDB(DbManager manager, Context context, Class askingClass) {
	        // The helper is obtained for askingClass and released in finally, on success and on
	        // failure alike.
	        FileDbHelper dbHelper = manager.getHelper(context, askingClass);
	        boolean status = false;
	        try {
	            // check for newly created db
	            dbHelper.getReadableDatabase();
	            // The database is opened before onCreateCustomInit runs, and that call's result
	            // becomes the status.
	            status = dbHelper.onCreateCustomInit();
	        } catch (Exception e) {
	            // Log the exception, try opening the database directly and report success
	            e.printStackTrace();
	            SQLiteDatabase db = null;
	            try {
	                File file = new File(getApplication().getDatabasePath(manager.NEW_GAME_DATABASE_NAME)
	                        .getAbsolutePath());
	                db = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
	            } catch (Exception ex) {
	                ex.printStackTrace();
	            }
	            if (db != null && db.isOpen()) {
	                db.close();
	            }
	            // Status is true on this path even when opening the file directly also threw.
	            status = true;
	        } finally {
	            manager.releaseHelper(askingClass);
	        }
	        EventLogger.CDN_DB_DOWNLOAD.debug("new empty db created");
	        return status;
	    }
	 
	 public void removeApplicationDataBase(){
			// Only the folder that holds the new game database is scanned.
			File dbFile = getApplication().getDatabasePath(GameDbHelper.NEW_GAME_DATABASE_NAME);
			File dbDir = new File(dbFile.getParent());
			if (dbDir.exists()) {
				for (String oldDbFileName : dbDir.list()) {
					// A file must contain this name fragment and also pass isDeleteableDatabase
					// before it is deleted.
					if (oldDbFileName.contains("brightwood37.sqlite")) {
						if (GenericDbHelper.DbType.isDeleteableDatabase(oldDbFileName)) {
							deleteDir(new File(dbDir, oldDbFileName));
							EventLogger.CDN_DB_DOWNLOAD.info("Removing Old DB :- "+ dbDir +"/"+oldDbFileName +" DELETED *******************");
						}
					}
				}
			}
		}
		
		/**
		 * Deletes a file, or a folder after its contents depth-first; it returns false at the
		 * first child that cannot be deleted, and later children stay in place.
		 */
		public static boolean deleteDir(File dir) {
			if (dir != null && dir.isDirectory()) {
				String[] children = dir.list();
				for (int i = 0; i < children.length; i++) {
					boolean success = deleteDir(new File(dir, children[i]));
					if (!success) {
						return false;
					}
				}
			}
			return dir.delete();
		}

}
