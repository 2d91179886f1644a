/*
 * Holds Tapjoy identifiers and constants plus a per-server table that maps game resources to
 * Tapjoy currency ids. initializeCurrencyMap fills the entry for the server currently in use,
 * which AndroidTapjoyTasks later reads when opening walls, and getTapjoyLevelPpaMap turns a flat
 * comma list into the level-to-action map used on level changes.
 */
package com.draviria.animaltown.tapjoy;

import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbResource;

import java.util.HashMap;
import java.util.Map;

public class TapjoyConfig {

	public static String APP_ID = "YOUR_TAPJOY_APP_ID";
	public static String APP_SECRET_KEY = "YOUR_TAPJOY_APP_SECRET_KEY";
	public static String TAPJOY_LEVEL_PPA_MAP = "google_tapjoy_level_ppa_map";
	public static String TAPJOY_PARAM_LEVEL_PPA_MAP = "tapjoy_level_ppa_param_param";
	public static String APP_SDK_KEY = "YOUR_TAPJOY_SDK_KEY";
	public static final String TJC_REACH_LEVEL_ACTION_ID = "YOUR_TAPJOY_REACH_LEVEL_ACTION_ID";
	public static final String TAPJOY_LEVEL_UPDATE_EVENT = "reach_level_n";
	public static final String TAPJOY_TAG = "TAPJOY";
	public static int FEATURED_APP_DISPLAY_COUNT = 10;
	/**
	 * Empty until initializeCurrencyMap runs; callers that chain get on it need the current
	 * server's entry present.
	 */
	public static Map<ServerConfig.IntegratedServer, Map<DbResource.Resource, String>> currencyMap = new HashMap<ServerConfig.IntegratedServer, Map<DbResource.Resource,String>>();

	
	public static void initializeCurrencyMap(String goldCurrencyId, String silverCurrencyId, String cheerCurrencyId, String axeCurrencyId, String energyCurrencyId) {
		Map<DbResource.Resource, String> environmentCurrencyMap = new HashMap<DbResource.Resource, String>();
		environmentCurrencyMap.put(DbResource.Resource.GOLD, goldCurrencyId);
		environmentCurrencyMap.put(DbResource.Resource.SILVER, silverCurrencyId);
		environmentCurrencyMap.put(DbResource.Resource.CHEER, cheerCurrencyId);
		environmentCurrencyMap.put(DbResource.Resource.AXE, axeCurrencyId);
		environmentCurrencyMap.put(DbResource.Resource.ENERGY, energyCurrencyId);
		// Replaces any earlier map stored for the same server.
		currencyMap.put(ServerConfig.usedServer, environmentCurrencyMap);
	}
	public static Map<Integer, String> getTapjoyLevelPpaMap(String levelPpaMapString) {

		Map<Integer, String> levelPpaMap = new HashMap<Integer, String>();
		if(levelPpaMapString!=null && !levelPpaMapString.trim().equals("")) {
			// comma-separated pairs: level,ppa,level,ppa,...
			String levelPpaArray[] = levelPpaMapString.split(",");
			// Stepping by two up to length-1 drops an unpaired last item, e.g. "3,a,7,b,9" gives
			// {3=a, 7=b}; a repeated level keeps its last action.
			for(int i=0;i<levelPpaArray.length-1;i+=2) {
				String level = levelPpaArray[i];
				String ppa = levelPpaArray[i+1];
				// Items are not trimmed, so " 7" or any non-numeric level makes parseInt throw
				// NumberFormatException.
				levelPpaMap.put(Integer.parseInt(level), ppa);
			}
		}
		return levelPpaMap;
	}
}
