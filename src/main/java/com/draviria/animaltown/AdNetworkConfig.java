/*
 * Static settings for analytics and ad networks: event and category labels, app identifiers, and
 * the levels that count as milestones. Most fields are public and non-final, so any code can
 * reassign them at runtime; only the four final strings are fixed.
 */
package com.draviria.animaltown;

import java.util.HashSet;
import java.util.Set;

public class AdNetworkConfig {
	

	public static  String ANALYTICS_LEVEL_EVENT = "Level reached";
	public static  String ANALYTICS_PAYER_FLAG_EVENT = "Payer Flag set";
	public static  String GOOGLE_ANALYTICS_ACTIVITY_PAGE_CODE = "/KiwiGame";
	public static  String ANALYTICS_GAME_PLAY_CATEGORY = "Game Play";
	public static  String ANALYTICS_MONETIZATION_CATEGORY = "Monetization";
	public static final String EVENT_LEVEL_UP = "level-";

	
	// in app marketing
	public static final String INMOBI_AT_APP_ID = "YOUR_INMOBI_APP_ID";
	public static final String CHARTBOOST_APP_ID = "YOUR_CHARTBOOST_APP_ID";
	public static final String CHARTBOOST_APP_SIGN = "YOUR_CHARTBOOST_APP_SIGNATURE";

	/**
	 * Filled once by the static block below with levels 3 and 10; being a HashSet, a repeated
	 * level keeps one entry and iteration order is not preserved.
	 */
	public static Set<Integer> ANALYTICS_LEVEL_TRACKED = new HashSet<Integer>();
	static{
		ANALYTICS_LEVEL_TRACKED.add(3);
		ANALYTICS_LEVEL_TRACKED.add(10);
	}

	public static int FIKSU_REGISTRATION_LEVEL = 3;
	
}
