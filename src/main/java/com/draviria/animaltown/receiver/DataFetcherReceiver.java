/*
 * Runs a SQL command carried in a broadcast intent against the game database and writes the
 * outcome to the DATA_FETCHER event log. onReceive sets up the game DB helper, passes the intent's
 * query and type extras to fetchDataFromDB, and then releases the helper. The type picks the mode:
 * select logs a header of padded column names and then one line per row, update logs the affected
 * row count, desc lists a named table's columns, and any other type logs an unsupported message.
 */
package com.draviria.animaltown.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.j256.ormlite.dao.GenericRawResults;
import com.draviria.Log.Log;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbManager;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.util.Utility;

import java.sql.SQLException;
import java.util.ArrayList;

public class DataFetcherReceiver extends BroadcastReceiver {

	DbManager serviceDbManager;
	/**
	 * initializeDatabaseConnections always returns true, so this flag never stops the fetch.
	 */
	boolean dbConnectionEstablishedSuccefully = false;
	/**
	 * Width each column name is padded to by Utility.getFixedString in header output.
	 */
	int fixedWidth = 15;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("DataFetcherReceiver", "Received Intent");
		dbConnectionEstablishedSuccefully = initializeDatabaseConnections(context);
		if (dbConnectionEstablishedSuccefully) {
			fetchData(intent);
		}
		// Releases the helper taken under this class's key in getConnectionSource.
		releaseConnectionSource();
	}

	public void fetchData(Intent intent) {
		String query = "";
		String type = "";
		try {
			// getStringExtra returns null for a missing extra, and a null query is passed on
			// unchanged.
			query =  intent.getStringExtra("query");
			type  = intent.getStringExtra("type");
		} catch (Exception e) {

		}
		// Without an explicit type the query is run as a select
		if (type == null || type.equalsIgnoreCase("")) {
			type = "select";
		}
		fetchDataFromDB(type, query);

		if (ServerConfig.usedServer.equals(ServerConfig.IntegratedServer.PROD) && !type.equalsIgnoreCase("select")) { 
		}
	}

	public void fetchDataFromDB(String type, String sqlCmd) {
		String result = "";
		// Holds the type at index 0 and the command at index 1; desc reads the table name from
		// index 1.
		ArrayList parameters = new ArrayList();
		parameters.add(type);
		parameters.add(sqlCmd);
		try {
			// Matching is case-insensitive, so "SELECT" works.
			if (((String) parameters.get(0)).equalsIgnoreCase("select")) {
				// Raw SQL goes through the activity DAO's connection and is not limited to that
				// DAO's table.
				GenericRawResults<String[]> rawResults =
						AssetHelper.getActivityDao().queryRaw(sqlCmd);
				// page through the results
				//get the field names
				String[] columns = rawResults.getColumnNames();
				String line = "";
				for (String columName : columns) {
					line += Utility.getFixedString(fixedWidth, columName)+" | ";
				} 
				line += "\n";
				// The header and each row are logged as they are built, so result stays empty and
				// the final log call prints an empty line for select.
				EventLogger.DATA_FETCHER.info(line);
				for (String[] resultArray : rawResults) {
					line = "";
					for (String res : resultArray) {
						// Cell values are not padded, so columns line up with the header only when
						// values fit its width.
						line += res+" | ";
					}
					line += "\n";
					EventLogger.DATA_FETCHER.info(line);
				}
			} else if (((String) parameters.get(0)).equalsIgnoreCase("update")){
				// Running some update. need to log it
				result +=  AssetHelper.getActivityDao().updateRaw(sqlCmd)+" row(s) updated\n";
			} else if (((String) parameters.get(0)).equalsIgnoreCase("desc")) {
				// sqlCmd is taken as a table name and a one-row select is run only to read its
				// columns, e.g. "user" gives "select * from user limit 1".
				String desc = "select * from "+(String)parameters.get(1)+" limit 1";
				GenericRawResults<String[]> rawResults =
						AssetHelper.getActivityDao().queryRaw(desc);
				//get the field names
				String[] columns = rawResults.getColumnNames();
				for (String columName : columns) {
					result += Utility.getFixedString(fixedWidth, columName)+" | ";
					// The newline sits inside the loop, so each column name goes on its own line.
					result += "\n";
				}
			}else {
				result = result + "" + "Unsupported sql command";
			}
		} catch (SQLException e) {
			e.printStackTrace();
			// The SQL error message is appended so it appears in the final log line.
			result = result + "\n" + e.getMessage();
		}
		EventLogger.DATA_FETCHER.info(result);
	}

	private boolean initializeDatabaseConnections(Context context) {
		long time = System.currentTimeMillis();
		EventLogger.DATA_FETCHER.info("DB initialize:start:"+time);
		serviceDbManager = DbManager.get(GenericDbHelper.DbType.GAME_DB);
		// The GAME_DB manager is initialized before a helper is taken from it.
		serviceDbManager.initialize();
		getConnectionSource(context);
		time = System.currentTimeMillis();
		EventLogger.DATA_FETCHER.info("DB initialize:End:"+time);
		return true;
	}

	public void getConnectionSource(Context context) {
		EventLogger.DATA_FETCHER.info("GAME_DB :- Getting Connection Source");
		DbManager.get(GenericDbHelper.DbType.GAME_DB).getHelper(context.getApplicationContext(),DataFetcherReceiver.class).getConnectionSource();
	}

	public void releaseConnectionSource()
	{
		EventLogger.DATA_FETCHER.info("GAME_DB :- releasing Connection Source");
		DbManager.get(GenericDbHelper.DbType.GAME_DB).releaseHelper(DataFetcherReceiver.class);
	}

}
