package com.draviria.animaltown.util;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.user.User;

/**
 * A preference which is user specific and is stored using local values
 * 1. If you are creating a preference only for "prefs" then you would only be required to add the name of the preference
 */
public enum IUserPrefs {

	PREVIOUS_BOGO_SALE_POPUP_TIME,                //used for tracking of sale popups
	PREVIOUS_SALE_POPUP_TIME,                     //used for tracking of sale popups
	PREVIOUS_HOLIDAY_POPUP_TIME,                  //used for tracking of holiday popup
	PREVIOUS_TEAM_CHALLENGE_POPUP_TIME,           //used for tracking of team challenge trigger popup
	PREVIOUS_SPIN_THE_WHEEL_TIME, 
	PREVIOUS_MEMORY_GAME_TIME,
	LAST_VIDEO_AD_PLAYED_TIME,
	CONTRACT_FINISH_COUNT_MAP,
	TRADE_INTRO_POPUP_SHOWN_TIME,
	TRADE_INTRO_POPUP_SHOWN_COUNT,
	HELPER_WARDROBE_INTRO_POPUP_SHOWN_COUNT,
	TRADE_CONTRACT_COST,
	PREVIOUS_PROGRESSIVE_SALE_POPUP_TIME,
	PREVIOUS_MINI_GAME_POPUP_TIME,
	PREVIOUS_RESOURCE_SALE_POPUP_TIME,
	PREVIOUS_MOVE_TO_INVENTORY_POPUP_TIME,
	MOVE_TO_INVENTORY_POPUP_COUNT,
	HELPER_OUTFIT_INTRO_POPUP_SHOWN_COUNT,
	HELPER_OUTFIT_INTRO_POPUP_SHOWN_TIME,
	LOCATION_INTRO_POPUP_SHOWN_COUNT,
	LOCATION_INTRO_POPUP_SHOWN_TIME,
	LAST_USER_MARKET_VERSION,
	IS_STATIC_DB_COPY_SET,
	IS_HD_SUPPORT_ON,
	MIN_APP_DIFF_UPDATED,
	PLAYER_SEGMENT,
	HELPER_AXE_SALE_POPUP_SHOWN_TIME,
	ASSET_AXE_SALE_POPUP_SHOWN_TIME,
	LAST_ACTIVE_TIME,
	LAST_HIBERNATE_TIME,
	DISPLAY_COUNT,
	TITLE_POPUP_SHOWN,              
	
	CHALLENGE_SCORE_BALANCE,
	LAST_CHAT_MESSAGE,
	UNREAD_MESSAGE_COUNT,
	
	PREVIOUS_THREE_DOOR_POPUP_TIME,            //used for tracking of three_door popup
	PREVIOUS_GENERIC_POPUP_TIME,            
	CRYSTALBALL_POPUP_SHOWN_TIME,
	PREVIOUS_DUNGEON_POPUP_TIME,
	SHOWN_FORTUNE_ID,
	POINTER_DISABLED_ACTORS,

	//TC features
	TC_UNLOCKED_PATTERNS,
	TC_GROTTO_LEVEL,
	TC_GROTTO_GUE_SEEN,
	TC_STREAK_REWARDS,
	
	STATIC_DIFF_URL,
	STATIC_DB_UPDATED_TIME,
	BACKGROUND_DIFF_START_AFTER,
	BACKGROUND_DIFF_REPEATE_INTERVAL,
	BACKGROUND_DIFF_ROLLOUT_PERCENT,
	USER_LAST_APP_LAUNCH_TIME,
	DB_DOWNLOAD_TIME_OUT_KEY ,
	DB_DOWNLOAD_START_AFTER_KEY ,
	FORCE_CDN_DB_DOWNLOAD,
	PENDING_DOWNLOAD_VERSION,
	DB_DOWNLOAD_ROLLOUT_PERCENT,

	LOAD_TIME, //load time for an asset

	SESSION_KEY,
	
	PREVIOUS_TEAM_CHALLENGE_POPUP_SHOWN_TIME,   //Previous team challenge popup shown time
	PREVIOUS_GENERIC_POPUP_BOTH_TIME,
	PREVIOUS_GENERIC_POPUP_IMAGE_TIME,
	PREVIOUS_GENERIC_POPUP_TEXT_TIME,
	PREVIOUS_GENERIC_POPUP_TEXT_TIME2,
	PREVIOUS_GENERIC_POPUP_BOTH_TIME2,
	PREVIOUS_GENERIC_POPUP_IMAGE_TIME2,
	PREVIOUS_SNL_POPUP_TIME		//This is to track SnLPopup
	;
	
	/**
	 * Joins the lower-cased enum name and the lower-cased suffix, e.g. PLAYER_SEGMENT with suffix
	 * "Abc" gives the key "player_segment:abc".
	 */
	private static String SEPERATOR = ":";
	
	//complete name of this prefs with suffix
	private String completeName = null;
	
	//adds a seperator with the given suffix to prefs name.
	private void setSuffix(String prefsSuffix) {
		// A null or empty suffix gives the bare lower-cased name with no separator, so "" and null
		// map to the same key.
		if(prefsSuffix == null || prefsSuffix.equals("")) {
			completeName = Utility.toLowerCase(name());
		} else {
			completeName = Utility.toLowerCase(name()) + SEPERATOR + Utility.toLowerCase(prefsSuffix);
		}		
	}
	
	//value as String Pref
	public String getPrefsValue(String prefsSuffix, String defaultValue) {
		// Every accessor must set the suffix first, since completeName still holds the key from
		// the previous call.
		setSuffix(prefsSuffix);
		return User.getUserPreferences().getString(completeName, defaultValue);
	}
	
	//value as Boolean Pref
	public boolean getPrefsValue(String prefsSuffix, boolean defaultValue) {
		setSuffix(prefsSuffix);
		return User.getUserPreferences().getBoolean(completeName, defaultValue);
	}
	
	//value as String
	public void setPrefsValue(String prefsSuffix, String value) {
		setSuffix(prefsSuffix);
		User.getUserPreferences().put(completeName,value);	
	}
	
	//value as String
	public void setPrefsValueOnServer(String prefsSuffix, String value) {
		// Sends the value to the server first and then writes it locally, so the local copy is
		// written after the server call returns.
		setSuffix(prefsSuffix);
		ServerApi.addUserPreferencesOnServer(completeName, value, true);
		User.getUserPreferences().put(completeName,value);		
	}
	
	//value as Boolean
	public void setPrefsValue(String prefsSuffix, boolean value) {
		setSuffix(prefsSuffix);
		User.getUserPreferences().put(completeName, value);	
	}
	
	public void remove(String prefsSuffix) {
		setSuffix(prefsSuffix);
		User.getUserPreferences().remove(completeName);
	}
	
	/**
	 * Deletes on the server first and then removes the local entry under the same key.
	 */
	public void removeOnServer(String prefsSuffix) {
		setSuffix(prefsSuffix);
		ServerApi.deleteUserPreferencesOnServer(completeName, true);
		User.getUserPreferences().remove(completeName);
	}
	
	/**
	 * Writes through the device preferences rather than the user preferences, so values set here
	 * are not seen by getPrefsValue.
	 */
	@Deprecated
	public void setPrefsValueOnInit(String prefsSuffix, String value) {
		setSuffix(prefsSuffix);
		KiwiGame.deviceApp.setPreferences(completeName, value);	
	}
	
	@Deprecated
	public String getPrefsValueOnInit(String prefsSuffix, String defaultValue) {
		setSuffix(prefsSuffix);
		return KiwiGame.deviceApp.getPreferences(completeName, defaultValue);
	}
}
