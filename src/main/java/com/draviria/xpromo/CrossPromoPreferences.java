/*
 * Stores and reads string settings for the cross-promotion code in Android SharedPreferences,
 * split over two files: a per-game file named common_params_ plus the game id, used by the generic
 * key getter and setter, and a shared common_params file holding the source game id and
 * environment. The typed helpers for user, email, device, deal counts and ad time all go through
 * the generic pair with the main activity context and Config.GAME_ID. That context must therefore
 * be available before they are called. Reads fall back to the given default when the stored value
 * fails its regex or any exception occurs.
 */
package com.draviria.xpromo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class CrossPromoPreferences {
	/**
	 * Opened on the first get or set and reused by every later call, so the game_id passed on that
	 * first call decides which per-game file all later calls use.
	 */
	private static SharedPreferences crossPromoSharedPreferences = null;

	/**
	 * Returns the stored string only if it matches valueRegex, otherwise logs and returns
	 * defaultValue; with regex \\d+ a stored "abc" yields the default while "42" is returned. Any
	 * exception also yields defaultValue.
	 */
	public static String getValueForTheKey(Context context, String game_id,
			String key, String valueRegex, String defaultValue) {
		try {
			if (crossPromoSharedPreferences == null) {
				crossPromoSharedPreferences = context.getSharedPreferences(
						"common_params_" + game_id, Context.MODE_PRIVATE);
			}
			String value = crossPromoSharedPreferences.getString(key,
					defaultValue);
			if (CrossPromoPreferences.isValid(valueRegex, value)) {
				return value;
			}
			System.err.println("CENTRALXPROMO:: Got value for the key - " + key
					+ " defaultValue-" + defaultValue + " value-" + value);
		} catch (Exception e) {
			System.err
					.println("CENTRALXPROMO:: Exception in getting value for the key - "
			+ key + " defaultValue-" + defaultValue);
			// Default fallback.
			e.printStackTrace();
		}
		return defaultValue;
	}

	/**
	 * Writes with commit, so the value is on disk when the method returns; failures are logged and
	 * swallowed, and the caller gets no signal.
	 */
	public static void setValueForTheKey(Context context, String game_id,
			String key, String defaultValue) {
		try {
			if (crossPromoSharedPreferences == null) {
			crossPromoSharedPreferences = context.getSharedPreferences(
						"common_params_" + game_id, Context.MODE_PRIVATE);
			}
			Editor crossPromoPrefsEditor = crossPromoSharedPreferences.edit();
			crossPromoPrefsEditor.putString(key, defaultValue);
			crossPromoPrefsEditor.commit();
		} catch (Exception e) {
			System.err
					.println("CENTRALXPROMO:: Exception in setting value for the key - "
			+ key + " defaultValue-" + defaultValue);
			e.printStackTrace();
		}
	}

	/**
	 * A null regex accepts every value; otherwise the whole value must match, since String.matches
	 * anchors at both ends.
	 */
	private static boolean isValid(String regex, String value) {
		if (regex == null) {
		return true;
		}
		return value.matches(regex);
	}

	public static void setGameId(Context context, String game_id) {
		// Uses the shared file without a game suffix, so the source game id is found without
		// knowing any game id first.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"common_params", Context.MODE_PRIVATE);
		Editor prefEdit = sharedPreferences.edit();
		prefEdit.putString("source_game_id", game_id);
		prefEdit.commit();
	}

	public static void setEnv(Context context, boolean isProduction) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"common_params", Context.MODE_PRIVATE);
		Editor prefEdit = sharedPreferences.edit();
		// Stored as the text true or false; getGameEnv returns it as text and gives false when
		// unset.
		prefEdit.putString("source_game_env", isProduction + "");
		prefEdit.commit();
	}

	public static String getGameId(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"common_params", Context.MODE_PRIVATE);
		// Gives "0" when no source game id has been stored yet.
		return sharedPreferences.getString("source_game_id", "0");
	}

	public static String getGameEnv(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"common_params", Context.MODE_PRIVATE);
		return sharedPreferences.getString("source_game_env", "false");	
	}
	
	/**
	 * Only an all-digit id is accepted; anything else, or no stored id, gives -1.
	 */
	public static String getUserId(){
		return CrossPromoPreferences.getValueForTheKey(
				CrossPromoGame.getMainActivityContext(), Config.GAME_ID,
				"user_id", "\\d+", "-1");
	}
	
	public static String getEmailId(){
		return CrossPromoPreferences.getValueForTheKey(
				CrossPromoGame.getMainActivityContext(), Config.GAME_ID,
				"email_id", null, "unknown");
	}
	
	public static String getDeviceId(){
		return CrossPromoPreferences.getValueForTheKey(
				CrossPromoGame.getMainActivityContext(), Config.GAME_ID,
				"device_id", null, "unknown");
	}
	
	/**
	 * Has a null default, so it returns null when no count has been stored for this deal.
	 */
	public static String getCountForDeal(String dealId){
		return CrossPromoPreferences.getValueForTheKey(
				CrossPromoGame.getMainActivityContext(), Config.GAME_ID,
				Config.getDealCountKey(dealId), null, null);
	}
	
	public static void setCountForDeal(String dealId,String value){
		CrossPromoPreferences.setValueForTheKey(
				CrossPromoGame.getMainActivityContext(), Config.GAME_ID,
				Config.getDealCountKey(dealId), value);
	}
	
	public static void setEpochOfAd() {
		// Whole seconds since the epoch, so 12345 ms would be stored as "12".
		long adServedTime = System.currentTimeMillis() / 1000;
		CrossPromoPreferences.setValueForTheKey(CrossPromoGame.getMainActivityContext(), Config.GAME_ID, "ad_served_epoch", "" + adServedTime);
	}
	
}
