/*
 * Collects analytics key/value pairs into a map, reading each value from user preferences, the
 * game's session key or the user's XP level. set(BIParam) resolves one enum constant to its key
 * text and value, then stores the pair through setExtraParam. The varargs set and chained calls
 * add several pairs, and getExtraParams returns the accumulated map.
 */
package com.draviria.animaltown.util;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.user.User;
import com.draviria.util.UserPreference;

import java.util.HashMap;
import java.util.Map;

public class BIParamBuilder {
	/**
	 * Each constant carries the key string under which its value is stored in the map.
	 */
	public enum BIParam {
		DEVICE_ID("device_id"),
		EMAIL("email_address"),
		APP_VERSION("app_version"),
		ANDROID_ID("android_id"),
		USER_ID("user_id"),
		CREATION_TIME("creation_time"),
		UTM_SOURCE("utm_source"),
		UTM_CAMPAIGN("utm_campaign"),
		UTM_MEDIUM("utm_medium"),
		UTM_CONTENT("utm_content"),
		OS_ID("os_id"),
		CONNECTION_ID("connection_type"),
		MANUFACTURER("manufacturer"),
		MODEL("device_model"),
		CARRIER("carrier"),
		COUNTRY("country"),
		UTM_OTHER("utm_other"),
		PLAYER_FLAG("payer_flag"),
		SESSION_KEY("session_key"),
        LEVEL("level");
		
		private String mText;
		
		BIParam(String text) {
			mText = text;
		}
		
		public String getText() {
			return mText;
		}
	}
	
	private UserPreference mUserPreference;
	private Map<String, String> mExtraparams;
	
	
	public BIParamBuilder(UserPreference userPreference){
		mUserPreference = userPreference;
		mExtraparams = new HashMap<String, String>();
	}
	
	/**
	 * Looks up the value for param and stores it under param's text key; setting the same param
	 * twice replaces the earlier value, since the map holds one value per key.
	 */
	public BIParamBuilder set(BIParam param) {
		String key = param.getText();
		// Stays "" for a constant with no case, so UTM_OTHER is stored as "utm_other" mapped to
		// "".
		String value = "";
		switch (param) {
			case DEVICE_ID:
				value = mUserPreference.getDeviceId();
				break;
			case EMAIL:
				value = mUserPreference.getPrimaryEmail();
				break;
			case APP_VERSION:
				value = mUserPreference.getAppVersion();
				break;
			case ANDROID_ID:
				value = mUserPreference.getAndroidId();
				break;
			case USER_ID:
				value = mUserPreference.getString("kiwi_user_id_007");
				break;
			case CREATION_TIME:
				value = mUserPreference.getString("kiwi_creation_time_007");
				break;
			case UTM_SOURCE:
				value = mUserPreference.getReferrerDetails("utm_source");
				break;
			case UTM_CAMPAIGN:
				value = mUserPreference.getReferrerDetails("utm_campaign");
				break;
			case UTM_MEDIUM:
				value = mUserPreference.getReferrerDetails("utm_medium");
				break;
			case UTM_CONTENT:
				value = mUserPreference.getReferrerDetails("utm_content");
				break;
			case OS_ID:
				// The SDK version comes back as an int and is stored as its decimal string.
				value = Integer.toString(mUserPreference.getSdkVersion());
				break;
			case CONNECTION_ID:
				value = mUserPreference.getConnectionDetails();
				break;
			case MANUFACTURER:
				value = mUserPreference.getDeviceManufacturer();
				break;
			case MODEL:
				value = mUserPreference.getDeviceModel();
				break;
			case CARRIER:
				value = mUserPreference.getCarrierName();
				break;
			case COUNTRY:
				value = mUserPreference.getUserLocation();
				break;
			case PLAYER_FLAG:
				value = mUserPreference.getString("kiwi_payer_flag_007");
				break;
			case SESSION_KEY:
				value = KiwiGame.sessionKey;
				break;
			case LEVEL:
				// Uses the level of the XP resource; when the map has no XP entry, the value
				// becomes "-1".
				Level level = User.currentLevelMap.get(DbResource.Resource.XP);
				if(level != null) {
					value = Integer.toString(level.level);	
				} else {
					value = "-1";
				}
				break;
            default:
                break;
		}
		
		setExtraParam(key, value);
		return this;
	}
	
	/**
	 * Applies set to each param in order; with no arguments the map is left unchanged.
	 */
	public BIParamBuilder set(BIParam ...params) {
		for (int i = 0; i < params.length; i++) {
			set(params[i]);
		}
		
		return this;
	}
	
	/**
	 * Returns the builder's own map, not a copy, so later set calls appear in it and the caller's
	 * changes reach the builder.
	 */
	public Map<String, String> getExtraParams() {
		return mExtraparams;
	}
	
	/**
	 * Can also be called directly for keys outside the enum; an existing key is overwritten.
	 */
	public BIParamBuilder setExtraParam(String key, String value) {
		mExtraparams.put(key, value);
		return this;
	}
}
