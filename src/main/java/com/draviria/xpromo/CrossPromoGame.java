/*
 * Runs a cross-promotion flow for a game: it loads game settings and deal data from remote
 * endpoints into per-game preferences, checks game-wide ad conditions, picks the best eligible
 * deal for a placement and hands it to an XpromoView to display. The public entry points post
 * their work to one shared background HandlerThread, so network reads and deal selection run off
 * the caller's thread, in the order the work was posted. Static state (the initialised flag, the
 * main-thread Handler and context, the view lists and counters) is set by initialize and reset by
 * dispose. Deal selection reads only what initialize stored, so showAd runs it after initialize.
 */
package com.draviria.xpromo;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static, so a process holds a single cross-promo state that is shared by all
 * callers.
 */
public class CrossPromoGame {
	private static Context mainActivityContext = null;
	private static Handler mainActivityHandler = null;
	/**
	 * Set to true only after every step of initialize has succeeded. If a step throws, the flag
	 * stays false and the next call retries the whole initialisation. dispose clears it.
	 */
	private static boolean IS_XPROMO_INITIALISED = false;
	/**
	 * Separator inside popup_locations entries that turns an entry into a prefix match in
	 * isPlacementLocationValid.
	 */
	private static String RegexCharacter = "__";
	/**
	 * The handler-thread tasks iterate these lists. Copy-on-write lists let that iteration
	 * continue while other threads add or remove views, without a ConcurrentModificationException.
	 */
	public static List<XpromoView> visibleViews = new CopyOnWriteArrayList<XpromoView>();
	public static List<XpromoView> hiddenViews = new CopyOnWriteArrayList<XpromoView>();
	
	/**
	 * Created lazily by whichever public method posts first, and shared by all of them. dispose
	 * quits it and sets it back to null.
	 */
	static HandlerThread handlerThread = null;
	/**
	 * Reset to 0 by initialize, stashAllViews, hideAllViews and dispose.
	 */
	public static int numVisibleViews = 0;
	
	/**
	 * In this class the flag is only ever reset to true, and that happens in dispose.
	 */
	public static boolean IS_FIRST_TIME_IN_SESSION = true;

	/**
	 * Holds the default base URL until initialize succeeds and replaces it with gameBaseUrl.
	 * dispose restores the default.
	 */
	public static String GAME_BASE_URL = "http://g102-live.xpromo.example/g102/";
	
	
	// initialize the basic environment for the x-promo platform.
	private static void initialize(Context mainActivityContext, String gameId, String userId, 
											String gameBaseUrl, boolean isProd, String level, String payer) {
		
		// Once initialised, later calls skip all network fetches and preference writes until
		// dispose. A later call with a different level or payer therefore leaves the stored
		// level_id and payer_id unchanged.
		if(IS_XPROMO_INITIALISED) {
			return;
		}
		// Steps run in order: credited deals, diff data, ad conditions, device specs. The first
		// exception stops the remaining steps. Preferences written by earlier steps are kept.
		try {
			// initialize the cross promo global preferences.
			CrossPromoPreferences.setGameId(mainActivityContext, gameId);
			CrossPromoPreferences.setEnv(mainActivityContext, isProd);
			
			numVisibleViews = 0;
			
			// get all the credited deals for the current user for the current game.
			storeCreditedDeals(mainActivityContext, gameId, userId, gameBaseUrl);
			
			// get all the game ad conditions for the game given.
			String data = getDiffData(mainActivityContext, gameId, level, payer, isProd);
			initialiseGameAdConds(mainActivityContext, gameId, data);
			
			// set all the static device specifications
			initialiseDeviceSpecs(mainActivityContext, gameId, userId, level, payer);
			
			// These statics are assigned only after every fetch has succeeded, so a failed
			// initialisation leaves Config and the stored context as they were.
			Config.IS_CURRENT_ENVIRONMENT_PROD = isProd;
			
			CrossPromoGame.mainActivityContext = mainActivityContext;
			
			// A Handler on the main looper lets code running on the background thread post UI work
			// to the main thread.
			mainActivityHandler = new Handler(mainActivityContext.getMainLooper());
			
			Config.GAME_ID = gameId;
			IS_XPROMO_INITIALISED = true;
			GAME_BASE_URL = gameBaseUrl;
		} catch (Exception e) {
			System.err.println("CENTRALXPROMO - Error in initailisaztion");
			e.printStackTrace();
		}
	}
	
	
	/**
	 * saving the credited deals of the game.
	 * @param context
	 * @param gameId
	 * @param userId
	 * @param gameBaseUrl
	 * @throws Exception 
	 */
	private static void storeCreditedDeals(Context context, String gameId, String userId, String gameBaseUrl) throws Exception {
		// The request carries the user id and a fixed locale "en".
		String creditedDealsUrl = Config.getCreditedDealsUrl(gameBaseUrl);
		String params = "user_id=" + userId + "&locale_code=" + "en";
		String creditedDealsUrlStr = creditedDealsUrl + "?" + params;
		
		String output = Utility.readFromUrl(creditedDealsUrlStr);
		JSONObject jsonObject = new JSONObject(output);
		// getString throws if the response has no credited_deals field, and that aborts
		// initialize. The stored value is the comma-separated list that isDealCredited splits.
		String credited_deals = jsonObject.getString("credited_deals");
		
		CrossPromoPreferences.setValueForTheKey(context, gameId, "credited_deals", credited_deals);
	}
	
	
	/**
	 * retrieving the data from the diff api.
	 * @param context
	 * @param gameId
	 * @param level
	 * @param payer
	 * @param isProd
	 * @throws Exception 
	 */
	private static String getDiffData(Context context, String gameId, String level, String payer, boolean isProd) throws Exception {
		String input = "0";
		input = CrossPromoPreferences.getValueForTheKey(context, gameId, "diff_version", "\\d+", "0");
		
		String diffApiUrl = Config.getDiffUrl(isProd);
		
		// The query sends the game id, level, payer flag and app version, and a fixed locale "en".
		String params = "game_id=" + gameId + "&" + "locale_code=" + "en" + "&" + "level=" + level + "&" + 
						"payer_flag=" + payer + "&version=" + Utility.getAppVersion(context);
		
		diffApiUrl = diffApiUrl + "?" + params;
		
		// Returns the raw response body. initialiseGameAdConds treats an empty body as "nothing to
		// update".
		return Utility.readFromUrl(diffApiUrl);
	}

	
	/**
	 * Stores each deal object from the diff under its own deal key. It then records the deal ids
	 * as a comma-terminated list; for example, ids 7 and 9 give "7,9,".
	 */
	private static void initialisePrefs(Context context, String gameId, String data) throws Exception {
		if(data.length() == 0) {
			return ;
		}
		
		JSONObject jsonObject = new JSONObject(data);
		// An empty JSON object {} carries no deals, so nothing is stored.
		if(jsonObject.keys().hasNext() == false) {
			return;
		}

		// getJSONArray throws if inxp_game_details is absent, and the exception propagates out
		// through initialize.
		JSONArray arrJsonObject = jsonObject.getJSONArray("inxp_game_details");
		String dealIds = "";
		int componentsCount = arrJsonObject.length();
		for(int i = 0; i < componentsCount; i++) {
			JSONObject dealJsonObject = null;
			dealJsonObject = arrJsonObject.getJSONObject(i);
			String dealString = dealJsonObject.toString();
			String dealId = dealJsonObject.getString("id");
			dealIds = dealIds + dealId + ",";
			CrossPromoPreferences.setValueForTheKey(context, gameId, 
												Config.getDealKey(dealId), dealString);
		}
		
		// The whole list is overwritten, so a deal missing from the new diff drops out of
		// selection even though its deal key stays stored.
		CrossPromoPreferences.setValueForTheKey(context, gameId, "xpromo_deal_list", dealIds);
	}
	
	
	/**
	 * Storing the game ad conditions in the shared preferences. Skipped when the stored diff version is unchanged.
	 * @param context
	 * @param gameId
	 * @param data
	 * @throws Exception
	 */
	private static void initialiseGameAdConds(Context context, String gameId, String data) throws Exception {
		if(data.length() == 0) {
			return ;
		}
		
		JSONObject jsonObject = new JSONObject(data);
		if(jsonObject.keys().hasNext() == false) {
			return;
		}

		// The version is compared as a string. For example, a stored "12" and a response version
		// of 12 match, so the method returns and neither the settings nor the deals are rewritten.
		String diff_version 		= jsonObject.getInt("version") + "";
		
		// grab the current diff version
		String currentDiffVersion = CrossPromoPreferences.getValueForTheKey(context, gameId, "diff_version", "\\d+", "0");
		
		if(currentDiffVersion.equals(diff_version)) {
			return;
		}
		
		// initialize all the system preferences.
		String placement_frequency 	= jsonObject.getInt("placement_frequency") + "";
		String max_rejection		= jsonObject.getInt("max_rejection") + "";
		String min_level			= jsonObject.getInt("min_level") + "";
		String xpromo_enabled		= jsonObject.getInt("xpromo_enabled") + "";
		
		CrossPromoPreferences.setValueForTheKey(context, gameId, "diff_version", diff_version);
		CrossPromoPreferences.setValueForTheKey(context, gameId, "placement_frequency", placement_frequency);
		CrossPromoPreferences.setValueForTheKey(context, gameId, "max_rejection", max_rejection);
		CrossPromoPreferences.setValueForTheKey(context, gameId, "min_level", min_level);
		CrossPromoPreferences.setValueForTheKey(context, gameId, "xpromo_enabled", xpromo_enabled);
		
		// Deal details are refreshed only on this path, that is, only when the diff version has
		// changed.
		initialisePrefs(context, gameId, data);
	}

	
	/**
	 * Saves the caller's user, payer and level, plus the device's email account and device id,
	 * under the game's preferences.
	 */
	private static void initialiseDeviceSpecs(Context context, String gameId, String userId, String level, String payer) {
		String emailAccountId = Utility.getPrimaryEmailAccount(context);
		String deviceId = Utility.getDeviceId(context);
		
		CrossPromoPreferences.setValueForTheKey(context, gameId, "user_id", userId);
		CrossPromoPreferences.setValueForTheKey(context, gameId, "payer_id", payer);
		CrossPromoPreferences.setValueForTheKey(context, gameId, "level_id", level);
		CrossPromoPreferences.setValueForTheKey(context, gameId, "email_id", emailAccountId);
		CrossPromoPreferences.setValueForTheKey(context, gameId, "device_id", deviceId);
	}
	
	
	/**
	 * checking for the frequency of the placement
	 * @param context
	 * @param gameId
	 * @return
	 * @throws Exception
	 */
	private static boolean isFrequencyValid(Context context, String gameId) throws Exception {
		// placement_frequency is read as the number of allowed shows per day.
		String regexPattern = "\\d+";
		String key = "placement_frequency";
		String placement_frequencyStr = CrossPromoPreferences.getValueForTheKey(context, gameId, key, regexPattern, null);
		
		// This read passes no default, and a null result rejects the placement.
		if(placement_frequencyStr == null) {
			return false;
		}
		
		int placement_frequency = Integer.parseInt(placement_frequencyStr);
		
		// A value of zero or below rejects the placement. This also keeps the division on the next
		// line from dividing by zero.
		if(placement_frequency <= 0) {
			return false;
		}
		
		// Gives the minimum gap in seconds, using integer division. For example, 4 per day gives
		// 86400 / 4 = 21600 s (6 h). Any value above 86400 gives a gap of 0.
		int frequency = (24 * 60 * 60) / placement_frequency;
		
		long currentTime = System.currentTimeMillis() / 1000;
		
		regexPattern = "\\d+";
		key = "ad_served_epoch";
		// With the default "0", the next available time equals the gap itself, so with a realistic
		// current epoch the first show passes.
		long lastAvailableTime = Long.parseLong(CrossPromoPreferences.getValueForTheKey(context, gameId, key, regexPattern, "0"));
		
		long nextAvailableTime = lastAvailableTime + frequency;
		
		// Example: last shown at 1000 with a gap of 21600, so the placement becomes valid from
		// 22600 onward.
		if(currentTime >= nextAvailableTime) {
			return true;
		}
		
		return false;
	}
	
	
	private static boolean isPlacementValid(Context context, String gameId, String level) throws Exception {
		int MINIMUM_LEVEL_VALUE = 3;
		String regex = "\\d+";
		String key = "min_level";
		
		// Falls back to a minimum level of 3 as the default value.
		String minLevelStr = CrossPromoPreferences.getValueForTheKey(context, gameId, key, regex, MINIMUM_LEVEL_VALUE + "");
		if(minLevelStr == null) {
			return false;
		}
		
		int minLevel = Integer.parseInt(minLevelStr);
		// A non-numeric level throws NumberFormatException. areGameAdConditionsValid catches it
		// and returns false.
		int userLevel = Integer.parseInt(level);
		
		// Example: a minimum of 3 and a user level of 5 give true. The boundary is inclusive, so
		// level 3 passes.
		if(userLevel >= minLevel) {
			return true;
		}
		
		return false;
	}
	
	
	private static boolean isXpromoEnabled(Context context, String gameId) throws Exception {
		String regexPattern = "\\d+";
		String key = "xpromo_enabled";
		// The default "0" means an unset flag reads as disabled.
		String isXpromoEnabledStr = CrossPromoPreferences.getValueForTheKey(context, gameId, key, regexPattern, "0");
		
		if(isXpromoEnabledStr == null) {
			return false;
		}
		
		int isXpromoEnabledInt = Integer.parseInt(isXpromoEnabledStr);
		
		// Any non-zero number enables cross promotion.
		if(isXpromoEnabledInt == 0) {
			return false;
		}
		
		return true;
	}

	
	/**
	 * Checking for the game level ad conditions: enabled flag, frequency and min-level.
	 * @param context
	 * @param gameId
	 * @param level
	 * @return
	 */
	private static boolean areGameAdConditionsValid(Context context, String gameId, String level) {
		try {
			
			// The && chain short-circuits: frequency is checked only when enabled, and level only
			// when frequency passes. Any exception makes the result false.
			if(isXpromoEnabled(context, gameId) && isFrequencyValid(context, gameId) && isPlacementValid(context, gameId, level)) {
				return true;
			}
		} catch (Exception e) {
			System.err.println("CENTRALXPROMO:: Exception in validating the placement");
			e.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * checking whether the deal passed comes under the conditions of the game.  
	 * @param context
	 * @param gameId
	 * @param placement
	 * @param dealId
	 * @param dealJson
	 * @param checkRejectionCount
	 * @return Returns true, if valid else false.
	 * @throws Exception
	 */
	private static boolean isValidAd(Context context, String gameId, String placement, String dealId, JSONObject dealJson, boolean checkRejectionCount) throws Exception {
		/**
		 *  XPROMO_ENABLED check
		 */
		if(dealJson.getInt("xpromo_enabled") <= 0) {
			// A deal without xpromo_enabled makes getInt throw. That exception leaves this method
			// and abandons the whole selection in getAd.
			System.out.println("CENTRALXRPOMO:: deal-" + dealId + "-rejected because not enabled");
			return false;
		}
		
		/*
		 * GAME DATE validation
		 */
		if(isGameDateValid(dealJson) == false) {
			System.out.println("CENTRALXRPOMO:: deal-" + dealId + "-rejected because deal date expired");
			return false;
		}
		
		/**
		 * deals already credited check.
		 */
		if(isDealCredited(context, gameId, dealId)) {
			System.out.println("CENTRALXRPOMO:: deal-" + dealId + "-rejected because deal already credited");
			return false;
		}
		
		/**
		 * max rejection count exceeded check
		 */
		if(isRejectCountExceeded(context, gameId, dealId) && checkRejectionCount) {
			System.out.println("CENTRALXRPOMO:: deal-" + dealId + "-rejected because exceeded max limit");
			return false;
		}
		
		/**
		 * placement location check
		 */
		if(isPlacementLocationValid(context, gameId, dealId, placement, dealJson) == false) {
			System.out.println("CENTRALXRPOMO:: deal-" + dealId + "-rejected becausenot valid placement for the ad");
			return false;
		}
		
		/**
		 * action complete check
		 */
		if(isActionCompleted(context, gameId, dealId, dealJson)) {
			System.out.println("CENTRALXRPOMO:: deal-" + dealId + "-rejected because action completed");
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns true when the user has already done the deal's action in the target app, which
	 * rejects the deal. An app that is not installed counts as not done. An action that is neither
	 * INSTALL nor ADVANCE_LEVELS_TO_ counts as not done.
	 */
	private static boolean isActionCompleted(Context context, String gameId, String dealId, JSONObject dealJson) {
		try {
			String packageName = dealJson.getString("package_name");
			String completeAction = dealJson.getString("complete_action");
			
			if(Utility.isPackageInstalled(context, packageName) == false) {
				return false;
			}
			
			if("INSTALL".equals(completeAction)) {
				return true;
			} else if(completeAction.startsWith("ADVANCE_LEVELS_TO_")) {
				String userGameStateJson = Utility.getGameStateJsonData(context, packageName);
				
				if(userGameStateJson == null) {
					// If the target app has no game state to read, the action counts as completed.
					return true;
				}
				
				// validates the game state json before mapping it
				JSONObject jsonObjectForGameState = new JSONObject(userGameStateJson);
				UserGameState userGameState = JsonWrapper.getInstance().fromJson(userGameStateJson, UserGameState.class);
				
				// Example: "ADVANCE_LEVELS_TO_10" gives a required level of 10. A stored
				// currentLevel of 12 then counts as completed.
				String requiredLevel = completeAction.replace("ADVANCE_LEVELS_TO_", "");
				
				int currentLevel = Integer.parseInt(userGameState.currentLevel);
				int levelNeeded = Integer.parseInt(requiredLevel);
				
				if(currentLevel >= levelNeeded) {
					return true;
				}
			}
		} catch (Exception e) {
			System.err.println("CENTRALXPROMO:: Exception in checking action for the deal - " + dealId);
			e.printStackTrace();
			// Any failure, such as a malformed state or non-numeric levels, counts as completed,
			// so the deal is rejected.
			return true;
		}
		return false;
	}

	/**
	 * An entry matches if it equals the placement exactly. An entry containing "__" also matches
	 * if its text before "__" is a substring of the placement. For example, "level__x" matches
	 * placement "level_end" because "level_end" contains "level".
	 */
	private static boolean isPlacementLocationValid(Context context, String gameId, String dealId, String placement, JSONObject dealJson) {
		try {
			String inputLocations = dealJson.getString("popup_locations");
			
			List<String> allPlacementsForTheDeal = Arrays.asList(inputLocations.split(","));
			
			if(allPlacementsForTheDeal.contains(placement)) {
				return true;
			}
			
			for(String placementItem: allPlacementsForTheDeal) {
				if(placementItem.contains(RegexCharacter)) {
					// An entry that starts with "__" splits to an empty first part, and an empty
					// string is contained in every placement.
					if(placement.contains(placementItem.split(RegexCharacter)[0])) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			System.err.println("CENTRALXPROMO:: Exception in checking placement for the deal - " + dealId);
			e.printStackTrace();
		}
		return false;
	}

	
	/**
	 * Example: with max_rejection 5 (the default passed here) and a stored count of 5 for the
	 * deal, the limit is exceeded, since the comparison is inclusive.
	 */
	private static boolean isRejectCountExceeded(Context context, String gameId, String dealId) {
		try {
			String regexPattern = "\\d+";
			String key = "max_rejection";
			
			String maxRejectionStr = CrossPromoPreferences.getValueForTheKey(context, gameId, key, regexPattern, "5");
			// A null read, like any exception below, counts as exceeded, which is the stricter
			// outcome.
			if(maxRejectionStr == null) {
				return true;
			}
			
			key = Config.getDealCountKey(dealId);
			
			String countForTheDealStr = CrossPromoPreferences.getValueForTheKey(context, gameId, key, regexPattern, "0");
			if(countForTheDealStr == null) {
				return true;
			}
			
			int maxRejectionInt = Integer.parseInt(maxRejectionStr);
			int countForTheDealInt = Integer.parseInt(countForTheDealStr);
			
			if(countForTheDealInt >= maxRejectionInt) {
				return true;
			}
			return false;
		} catch (Exception e) {
			System.err.println("CENTRALXPROMO:: Exception in checking reject count for the deal - " + dealId);
			e.printStackTrace();
		}
		return true;
	}

	
	/**
	 * Entries are compared exactly, without trimming. For example, a list "3, 4" contains " 4" but
	 * not "4".
	 */
	private static boolean isDealCredited(Context context, String gameId, String dealId) {
		String regexPattern = null;
		String key = "credited_deals";
		String defaultValue = null;
		
		String creditedDealsList = CrossPromoPreferences.getValueForTheKey(context, gameId, key, regexPattern, defaultValue);
		
		try {
			List<String> creditedDeals = Arrays.asList(creditedDealsList.split(","));
			if(creditedDeals.contains(dealId)) {
				return true;
			}
		} catch (Exception e) {
			System.err.println("CENTRALXPROMO:: Exception in checking credited deals");
			e.printStackTrace();
		}
		
		return false;
	}


	/**
	 * Dates are yyyy-MM-dd, parsed as midnight in the "PST" zone. Blank or absent start and end
	 * dates impose no limit.
	 */
	private static boolean isGameDateValid(JSONObject dealJson) {
		try {
			SimpleDateFormat dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd");
			dateFormatGmt.setTimeZone(TimeZone.getTimeZone("PST"));
			
			long currentTime = System.currentTimeMillis();
			
			String startDateStr = dealJson.getString("start_date");
			String endDateStr = dealJson.getString("end_date");
			
			// Before midnight of the start date, the deal is not yet valid.
			if(startDateStr != null && "".equalsIgnoreCase(startDateStr.trim()) == false) {
				long startMillis = dateFormatGmt.parse(startDateStr).getTime();
				
				if(currentTime < startMillis) {
					return false;
				}
			}
			
			if(endDateStr != null && "".equalsIgnoreCase(endDateStr.trim()) == false) {
				// the end date stays valid for one full day after its start
				long endMillis = dateFormatGmt.parse(endDateStr).getTime();
				
				if(currentTime > (endMillis + (1000 * 24 * 60 * 60))) {
					return false;
				}
			}
		} catch (Exception e) {
			System.err.println("CENTRALXPROMO:: Exception in checking game date expiry");
			e.printStackTrace();
		} 
		
		return true;
	}
	
	
	// get a game advertisement based on the placement.
	private static JSONObject getAd(Context context, String gameId, String placement) {
		try {
			String deaList = CrossPromoPreferences.getValueForTheKey(context, gameId, "xpromo_deal_list", null, null);
			if(deaList == null) {
				return null;
			}
			
			int priority_order = Integer.MAX_VALUE;
			JSONObject lowestRejectedDealJson = null;
			
			int priority_orderFinal = Integer.MAX_VALUE;
			JSONObject lowestRejectedDealJsonFinal = null;
			
			// Splitting the comma-terminated list drops the trailing empty part. Blank ids left by
			// stray commas or spaces are skipped below.
			List<String> dealList = Arrays.asList(deaList.split(","));
			
			for(String dealId: dealList) {
				
				String dealIdCurrent = dealId.trim();
				if(dealIdCurrent.equalsIgnoreCase("")) {
					continue;
				}
				
				String oneDealStr = CrossPromoPreferences.getValueForTheKey(context, gameId, Config.getDealKey(dealIdCurrent), null, null);
				// An unparsable stored deal throws, and the catch makes the whole selection return
				// null rather than skipping only that deal.
				JSONObject oneDealJson = new JSONObject(oneDealStr);
				
				if(isValidAd(context, gameId, placement, dealIdCurrent, oneDealJson, true)) {
					int tempPriorityOrder = oneDealJson.getInt("priority_order");
					// Strict less-than keeps the earlier deal on ties. For example, priorities 3,
					// 1, 1 select the first deal with priority 1.
					if(tempPriorityOrder < priority_order) {
						priority_order = tempPriorityOrder;
						lowestRejectedDealJson = oneDealJson;
					}
				}
			}
			
			// no deal passed with the rejection limit, so retry ignoring it
			if(lowestRejectedDealJson == null) {
				for(String dealId: dealList) {
					
					String dealIdCurrent = dealId.trim();
					if(dealIdCurrent.equalsIgnoreCase("")) {
						continue;
					}
					
					String oneDealStr = CrossPromoPreferences.getValueForTheKey(context, gameId, Config.getDealKey(dealIdCurrent), null, null);
					JSONObject oneDealJson = new JSONObject(oneDealStr);
					
					if(isValidAd(context, gameId, placement, dealIdCurrent, oneDealJson, false)) {
						int tempPriorityOrder = oneDealJson.getInt("priority_order");
						if(tempPriorityOrder < priority_orderFinal) {
							priority_orderFinal = tempPriorityOrder;
							lowestRejectedDealJsonFinal = oneDealJson;
						}
					}
				}
				return lowestRejectedDealJsonFinal;
			}
			return lowestRejectedDealJson;
		} catch (Exception e) {
			System.err.println("CENTRALXPROMO:: Exception in serving the Ad");
			e.printStackTrace();
		}
		
		return null;
	}
	
	
	/**
	 * initializes the cross promo platform environment, picks a suitable deal and shows it
	 * 
	 * @param context
	 * @param gameId
	 * @param userId
	 * @param placement
	 * @param lvl
	 * @param baseUrl
	 * @param env
	 * @param isAlreadyInhouseShowed
	 * @param isToBeShowedAfterFTUE
	 * @param payer
	 */
	public static void showAd(Context context, String gameId, String userId, 
							String placement, String lvl, String baseUrl, 
							boolean env, boolean isAlreadyInhouseShowed, boolean isToBeShowedAfterFTUE, String payer) {

		// Each call builds a new Handler, but all of them share the same looper, so tasks from
		// every public method run one at a time in posting order.
		if(handlerThread == null) {
			handlerThread = new HandlerThread("MyHandlerThread");
			handlerThread.start();
		}

		Handler innerHandler = new Handler(handlerThread.getLooper());

		innerHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					
					try {
						// initialize the xpromo environment, i.e call game diff api and store all the things into it.
						initialize(context, gameId, userId, baseUrl, env, lvl, payer);
						
						
						try {
							// Sends a show_ad tracking event with epoch seconds and deal_id "non".
							// A failure here is logged and does not stop the flow.
							String xpromoTimeTrackUrl = Config.getXpromoTimeTrackUrl(env);
							
							long currentTimeMillis = System.currentTimeMillis() / 1000;
							String params = "current_epoch_time=" + currentTimeMillis + "&event_name=show_ad" + 
									"&source_user_id=" + CrossPromoPreferences.getUserId() + "&source_game_id=" + 
									Config.GAME_ID + "&deal_id=" + "non";
							
							xpromoTimeTrackUrl = xpromoTimeTrackUrl + "?" + params; 
							
							Utility.readAsyncFromUrl(xpromoTimeTrackUrl);
						} catch (Exception e) {
							System.err.println("CENTRALXPROMO- Exception in sending event");
							e.printStackTrace();
						}
						
						
						try {
							
							String userGameStateJson = "";
							boolean isSuccess = false;
							
							// Publishes this game's current level in the same state shape that
							// isActionCompleted reads from other packages. A failed write is only
							// logged.
							UserGameState userGameState = new UserGameState(lvl + "");
							userGameStateJson = JsonWrapper.getInstance().toJson(userGameState);
							
							isSuccess = Utility.writeGameStateJsonData(context, userGameStateJson);
							if(isSuccess) {
								System.out.println(CrossPromoGame.class.getSimpleName() + "SUCCESS : Writing the" + 
												" game state : "  + userGameStateJson);
							} else {
								System.out.println(CrossPromoGame.class.getSimpleName() + "FAILED : Writing the" + 
										" game state : "  + userGameStateJson);
							}
						} catch(Exception e) {
							e.printStackTrace();
						}
						
						
						// check the game ad conditions validity.
						if(!areGameAdConditionsValid(context, gameId, lvl)) {
							return;
						}
						
						// get a suitable ad for the game advertisement by checking the ad conditions.
						JSONObject adJson = getAd(context, gameId, placement);
						if(adJson == null) {
							System.err.println("CENTRALXPROMO -No ad found");
							return;
						}
						
						XpromoView xpromoView = new XpromoView();
						xpromoView.showWebView(adJson, lvl, true, env, placement, isToBeShowedAfterFTUE, payer);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	
	/**
	 * Null until initialize succeeds, and null again after dispose.
	 */
	public static Handler getMainActivityHandler() {
		return mainActivityHandler;
	}
	
	
	/**
	 * Null until initialize succeeds, and null again after dispose. showthankyoupopup reads its
	 * preferences through this context.
	 */
	public static Context getMainActivityContext() {
		return mainActivityContext;
	}
	
	
	/**
	 * Does nothing when no handler thread exists. quit() discards messages still queued, so posted
	 * tasks that have not yet run are dropped. Stored preferences are not cleared, so deals and
	 * settings persist into the next initialisation.
	 */
	public static void dispose() {
		if(handlerThread != null) {
			handlerThread.quit();
			handlerThread = null;
			IS_XPROMO_INITIALISED = false;
			hiddenViews.clear();
			visibleViews.clear();
			numVisibleViews = 0;
			mainActivityHandler = null;
			mainActivityContext = null;
			GAME_BASE_URL = "http://g102-live.xpromo.example/g102/";
			IS_FIRST_TIME_IN_SESSION = true;
		}
	}
	
	private static JSONObject getJSONObjectForAd(String packageName) {
		
		return null;
	}


	/**
	 * Returns the first stored deal whose package_name equals packageName, with no eligibility
	 * checks. It runs on the caller's thread and finds only deals that an earlier initialisation
	 * stored. Any exception gives null.
	 */
	public static JSONObject getAdOfPackage(Context context, String gameId, String packageName) {
		try {
			String dealList = CrossPromoPreferences.getValueForTheKey(context, gameId, "xpromo_deal_list", null, null);
			if(dealList == null) {
				return null;
			}
			
			List<String> dealIds = Arrays.asList(dealList.split(","));
			for(String dealId: dealIds) {
				String dealIdCurrent = dealId.trim();
				if(dealIdCurrent.equalsIgnoreCase("")) {
					continue;
				}
				String oneDealStr = CrossPromoPreferences.getValueForTheKey(context, gameId, Config.getDealKey(dealIdCurrent), null, null);
				JSONObject oneDealJson = new JSONObject(oneDealStr);
				
				String foundPackageName = oneDealJson.getString("package_name");
				
				if(foundPackageName.equals(packageName)) {
					return oneDealJson;
				}
			}
		} catch (Exception e) {
			System.err.println("CENTRALXPROMO:: Exception in serving the Ad");
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * The work is posted to the shared thread, so it runs after any showAd work queued earlier.
	 */
	public static void stashAllViews() {
		if(handlerThread == null) {
			handlerThread = new HandlerThread("MyHandlerThread");
			handlerThread.start();
		}
		
		Handler innnerHandler = new Handler(handlerThread.getLooper());
		
		innnerHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					for(XpromoView xpromoView: visibleViews) {
						xpromoView.stashXpromoView();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The finally block resets the count even when a stash throws partway through
					// the list.
					numVisibleViews = 0;
				}
			}
		});
	}
	
	
	public static void hideAllViews() {
		if(handlerThread == null) {
			handlerThread = new HandlerThread("MyHandlerThread");
			handlerThread.start();
		}
		
		Handler innnerHandler = new Handler(handlerThread.getLooper());
		
		innnerHandler.post(new Runnable() {
			@Override
			public void run() {
			
				try {
					for(XpromoView xpromoView: visibleViews) {
						xpromoView.hideXpromoView();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The finally block resets the count even when a hide throws partway through
					// the list.
					numVisibleViews = 0;
				}
			}
		});
	}
	
	
	/**
	 * Only redisplays the views in hiddenViews. It changes neither numVisibleViews nor either
	 * list.
	 */
	public static void showAllHiddenViews() {
		if(handlerThread == null) {
			handlerThread = new HandlerThread("MyHandlerThread");
			handlerThread.start();
		}
		
		Handler innnerHandler = new Handler(handlerThread.getLooper());
		
		innnerHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					for(XpromoView xpromoView: hiddenViews) {
						xpromoView.showHiddenWebView();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}


	/**
	 * Initialises, then shows the stored deal with the given id directly. It skips the game
	 * conditions and every eligibility check, and uses placement "none".
	 */
	public static void showthankyoupopup(Context context, String gameId, String userId, String dealId, String lvl, boolean isToBeShowedAfterFTUE, boolean env, String payer, String baseUrl) {
		
		if(handlerThread == null) {
			handlerThread = new HandlerThread("MyHandlerThread");
			handlerThread.start();
		}

		Handler innerhandler = new Handler(handlerThread.getLooper());
		
		innerhandler.post(new Runnable() {
			@Override
			public void run() {
				initialize(context, gameId, userId, baseUrl, env, lvl, payer);
				try {
					// Reads through the context and game id that a successful initialize stored,
					// not through the arguments. If initialisation never succeeded, this throws,
					// and the catch only logs it.
					String adJsonStr = CrossPromoPreferences.getValueForTheKey(getMainActivityContext(), Config.GAME_ID, Config.getDealKey(dealId), null, null);
					JSONObject adJson = new JSONObject(adJsonStr);
					XpromoView xpromoView = new XpromoView();
					xpromoView.showWebView(adJson, lvl, false, Config.IS_CURRENT_ENVIRONMENT_PROD, "none", isToBeShowedAfterFTUE, payer);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
