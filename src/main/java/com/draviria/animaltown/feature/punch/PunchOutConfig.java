/*
 * Holds static strings used as BI event values for the punch-out minigame. The session, source, id
 * and category entries are shared mutable state that setBiParam overwrites for the current
 * session; every map the models and widgets build reads them at call time.
 */
package com.draviria.animaltown.feature.punch;

public class PunchOutConfig {
	public static String play = "play";
	public static String play_collectable = "play_collectable";
	public static String invest = "invest";
	public static String minigame = "minigame";
	public static String punch = "punch";
	public static String from_play = "from_play";
	public static String session_id = "";
	public static String minigame_id = "";
	public static String category = "";
	public static String punch_out_more = "punch_out_more";
	public static String purchased = "purchased";
	public static String minigame_source = "";
	public static String recieved = "recieved";
	public static String used = "used";
	public static String punch_popup = "punch_popup";
	
	/**
	 * Maps are built from these fields when they are sent, so this must run before a session's
	 * first event to tag it correctly.
	 */
	public static void setBiParam(String sessionId, String minigameSource, String minigameId, String category) {
		session_id = sessionId;
		minigame_source = minigameSource;
		minigame_id = minigameId;
		PunchOutConfig.category = category;
	}
}
