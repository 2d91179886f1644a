/*
 * Stores one market version number per game build in the market_versions table of a chosen
 * database, keyed by Config.VERSION_STRING and using the game database by default. Writes go
 * through createOrUpdate, so a second write for the same build overwrites the first. Reads return
 * 0 when the row is missing or the query fails, and missing rows, zero values and failed writes
 * are reported through the crash logger.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;

import java.sql.SQLException;

@DatabaseTable(tableName = "market_versions")
public class MarketVersion extends BaseDaoEnabled<MarketVersion, String> {
	
	@DatabaseField(id = true, columnName = "market_version_id")
	public String id;
	@DatabaseField
	public int version;

	public MarketVersion() {
		//do nothing
	}
	
	/**
	 * Private, so every row this class writes is keyed by the current build's version string and
	 * there is one row per build.
	 */
	private MarketVersion(int version) {
		this.id = Config.VERSION_STRING;
		this.version = version;
	}
	
	public static void updateMarketVersion(int marketVersion) {
		updateMarketVersion(marketVersion, GenericDbHelper.DbType.GAME_DB);
	}
	
	/**
	 * A failed write is dropped after the stack trace is printed. It is reported to the crash
	 * logger only when deviceApp.handleMarketVersionError returns true.
	 */
	public static void updateMarketVersion(int marketVersion, GenericDbHelper.DbType dbType) {
		try {
			AssetHelper.getDao(dbType, MarketVersion.class).createOrUpdate(new MarketVersion(marketVersion));
		} catch (SQLException e) {
			e.printStackTrace();
			if (KiwiGame.deviceApp.handleMarketVersionError()) {
				AndroidCustomLogger.getInstance().handleException(new Exception("Error writing market version"), LogEventType.DATABASE_STATE_ERROR);
			}
		}
	}
	
	/**
	 * Any exception from the query leaves marketVersion null, and it is then handled the same way
	 * as a missing row.
	 */
	public static long getMarketVersion(GenericDbHelper.DbType dbType) {
		MarketVersion marketVersion = null;
		
		try {
			marketVersion = (MarketVersion) AssetHelper.getDao(dbType, MarketVersion.class).queryForId(Config.VERSION_STRING);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		if(marketVersion != null) {
			// A stored zero is logged and reported as a database error, but it is still returned,
			// so callers get 0 here just as they do when the row is absent.
			if(marketVersion.version == 0) {
				AndroidCustomLogger.getInstance().log("MarketVersion is zero in DB");
				AndroidCustomLogger.getInstance().handleException(new Exception("Market version zero"), LogEventType.DATABASE_STATE_ERROR);
				AndroidCustomLogger.getInstance().log("Market Version is 0 in DB");
			}
			return marketVersion.version;
		} else {
			// Reporting a missing row is gated by handleMarketVersionError, just as a failed write
			// is.
			if (KiwiGame.deviceApp.handleMarketVersionError()) {
				AndroidCustomLogger.getInstance().handleException(new Exception("Error reading market version"), LogEventType.DATABASE_STATE_ERROR);
			}
		}
		return 0;
	}
	
	public static long getMarketVersion() {
		return getMarketVersion(GenericDbHelper.DbType.GAME_DB);
	}
}
