/*
 * Collects database lifecycle markers and exceptions in memory, grouped by DbType, through one
 * lazily created shared instance, and writes them all to the error log when log is called.
 */
package com.draviria.animaltown.db;

import com.draviria.Log.Log;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * DbEventLogger specifically tracks Database events and any Exception, grouped by DbType.
 */
public class DbEventLogger {

	private static DbEventLogger dbEventLogger;
	/**
	 * Entries per type stay in insertion order; they are DbEvent values or Throwables.
	 */
	private Map<DbType,List<Object>> dbEventList;
	public enum DbEvent {
		DB_MANAGER_CREATED, 
		VERSION_UPDATE_CHECK, 
		VERSION_UPDATED, 
		USER_DATA_COPY_TO_NEW_DB,
		OPEN,
		UPGRADE, 
		APK_AND_DB_UPDATE,
		CREATE, 
		BEFORE_DB_HELPER_INIT,
		AFTER_DB_HELPER_INIT,
		CLOSE,
		DB_CORRUPT
	
	}
	
	public DbEventLogger() {
		dbEventList = new HashMap<DbType,List<Object>>();
	}
	
	public void add(DbType type,Object object) {
			// The first entry for a type creates its list.
			if(!dbEventList.containsKey(type)) {
				dbEventList.put(type, new ArrayList<Object>());
			}
			List<Object> list = dbEventList.get(type);
			list.add(object);
			dbEventList.put(type, list);
		
	}
	
	public static DbEventLogger get() {
		// Created on first call and shared afterwards.
		if(dbEventLogger == null) {
			dbEventLogger = new DbEventLogger();
		}
		
		return dbEventLogger; 
	}
	
	public void log() {
		Set<DbType> keySet =dbEventList.keySet();
		for(DbType type : keySet) {
			Log.e("CRASH-DEBUG",type.name()+" LOGS START");
			List<Object> list = dbEventList.get(type);
			for(Object obj : list) {
				// Throwables print their stack trace; any other entry is logged through toString.
				if(obj instanceof Throwable) {
					((Throwable) obj).printStackTrace();
				}else {
					Log.e("CRASH-DEBUG",obj.toString());
				}
			}
			Log.e("CRASH-DEBUG",type.name()+" LOGS END");	
		}		
	}
}
