/*
 * Holds the process-wide static settings the game client uses to reach its backend: which
 * environment is in use, the base URLs, and every endpoint URL derived from them. Startup runs
 * initializeServerBaseUrls first. It picks usedServer from the build environment, plus an optional
 * override for non-production builds, and fills the base and asset URLs. updateServerUrls must run
 * after it, because each endpoint field stays null until that call builds it from the current
 * SERVER_BASE_URL and locale. The per-game helpers find a base URL by reflection on the
 * SERVER_BASE_URL_<gameId> fields. All state is public, static and mutable, and every caller
 * shares it.
 */
package com.draviria.animaltown.backend;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.util.Utility;
import com.draviria.util.BuildEnvHelper;

/**
 * Only static members are declared here, so callers use the class directly and read the fields
 * after the initialization calls have filled them.
 */
public class ServerConfig
{
	public static final String BACKEND_TAG = "AT_BACKEND";
	public static String CHANGED_ENVIRONMENT_KEY = "client_set_env";

	public static boolean COPY_DATABASE_TO_SDCARD = false;
	public static boolean LOAD_DB_FROM_JSON = false;
	public static String LOCAL_JSON_FILE = "data/at_localdb.json";
	/**
	 * Replaced by initializeServerBaseUrls. Every endpoint that updateServerUrls builds is a plain
	 * concatenation onto whatever value this holds at that moment.
	 */
	public static String SERVER_BASE_URL = "https://qa3.backend.example/g18/index.php/";
	/**
	 * Names the backend environments a build can target. Each constant's lower-cased name is the
	 * key passed to BuildEnvHelper.getServerBaseUrlForEnv, so renaming a constant changes which
	 * base URL is resolved.
	 */
	public enum IntegratedServer {
	    QA, DEV,DEV1,DEV2, SWANN, CMS, LOCAL, PROD_NO_BI, STAGE, STAGE_NO_BI, PROD, SPARROW, TURNER, PEACOCK, AUTOMATION;

	    /**
	     * Upper-cases the name with Utility.toUpperCase and hands it to Enum.valueOf. An exact
	     * constant match returns that constant. For example, "STAGE" gives STAGE.
	     */
	    public static IntegratedServer getValue(String enumName)
	    {
	    	try
	        { 
	          return IntegratedServer.valueOf(Utility.toUpperCase(enumName));
	        }
	    	catch(IllegalArgumentException ex)
	        { 
	    		// valueOf throws IllegalArgumentException for a name with no constant. That
	    		// exception is printed here instead of propagated, so a bad environment string
	    		// never stops startup.
	    		ex.printStackTrace();
	          // An unknown name such as "foo" resolves to QA. Every caller of getValue therefore
	          // lands on QA rather than failing when the string is unrecognized.
	          return QA;
	        }
		}
	 }
	/**
	 * Null until initializeServerBaseUrls runs. Until then, the is* checks below all return false
	 * and getAssetServerUrl takes its non-production branch.
	 */
	public static IntegratedServer usedServer;
	
	/**
	 * The three per-game base URLs are named by suffix. getNeighborDiffUrlByGameId and
	 * getBatchProcessUrlByGameId find them reflectively as "SERVER_BASE_URL_" + gameId, so
	 * renaming one makes those helpers silently fall back to the default URLs.
	 */
	public static String SERVER_BASE_URL_18 = "https://qa3.backend.example/g18/index.php/";
	public static String SERVER_BASE_URL_100018 = "https://qa3.backend.example/g100018/index.php";
	public static String SERVER_BASE_URL_200018 = "https://qa6.backend.example/g200018/index.php/";
	// The chat's Redis server is a setting: system property animaltown.redis.host / .port, else the
	// environment variables ANIMALTOWN_REDIS_HOST / ANIMALTOWN_REDIS_PORT, else loopback.
	public static String REDIS_SERVER = setting("animaltown.redis.host", "ANIMALTOWN_REDIS_HOST", "127.0.0.1");
	/**
	 * Parsed during class initialization. A non-numeric property or environment value throws
	 * NumberFormatException, which surfaces as an ExceptionInInitializerError the first time
	 * ServerConfig is touched.
	 */
	public static int REDIS_PORT = Integer.parseInt(setting("animaltown.redis.port", "ANIMALTOWN_REDIS_PORT", "6379"));
	public static String ASSET_SERVER_URL = "https://cdn.assets.example/si/assets/";
	public static String ASSET_BACKUP_SERVER_URL;

	public static long MARKET_VERSION_PACKED_DB = 0;
	public static final long MARKET_VERSION_FOR_PACKED_EN_DB = 0;

	/**
	 * Java's default of false applies until startup sets this, and isServerUp stays false until
	 * then.
	 */
	public static boolean SEND_ACTION_TO_SERVER;
	public static boolean UPDATE_MARKET = true;
	public static boolean DEBUG_MODE = true;
	public static final boolean SHOW_CONNECTION_ERROR_POPUP = true;
	public static boolean CHECK_INCONSTENT_DATA = false;
	public static boolean SAVE_DIFF_DATA_LOCAL = false;

	public static String DIFF_LOGGER_URL;
	public static String ACRA_LOGGER_URL;

	public static String EVENTS_SERVER_URL;
	public static String EVENTS_BATCH_SERVER_URL;
	public static String MARKET_UPDATE_URL;
	public static String RESOURCE_UPDATE_URL;
	public static String REWARDS_UPDATE_URL;
	public static String SEND_ABS_RESOURCES_TO_SERVER_URL;
	public static String SEND_EXCHANGE_RESOURCES_TO_SERVER_URL;
	public static String NEW_USER_ID_URL;
	public static String BATCH_REQUESTS_URL;
	public static String ADD_ASSET_URL;
	public static String ADD_SALE_ASSET;
	public static String PURCHASE_ASSET_URL;
	public static String UPDATE_ASSET_URL;
	public static String UPDATE_ASSET_ACTIVITY_URL;
	public static String CANCEL_ASSET_ACTIVITY_URL;
	public static String DRAG_ASSET_URL;
	public static String BULK_FLIP_ASSET_URL;
	public static String SELL_ASSET_URL;
	public static String FLIP_ASSET_URL;
	public static String DELETE_ASSET_URL;
	public static String ADD_HAPPINESS_ASSET_URL;
	public static String SPEED_UP_ASSET_URL;
	public static String UPGRADE_LEVEL_URL;
	public static String PURCHASE_PLAN_URL;
	public static String PURCHASE_PLAN_FAILURE_URL;
	public static String PURCHASE_VERIFICATION_URL;
	public static String QUEST_TASK_UPDATE_URL;
	public static String SOCIAL_TEAM_CHALLENGE_SET_STATUS_URL;
	public static String SOCIAL_TEAM_CHALLENGE_PROGRESS_URL;
	public static String SOCIAL_TEAM_LOCK_URL;
	public static String SOCIAL_TEAM_INVITE_ACCEPT_URL;
	public static String SOCIAL_TEAM_INVITE_URL;
	public static String SOCIAL_TEAM_INVITE_REJECT_URL;
	public static String SOCIAL_RANDOM_TEAM_JOIN_URL;
	public static String SOCIAL_TEAM_CREATE_URL;
	public static String USER_CHALLENGE_UPDATE_URL;
	public static String PLAYER_RATING_UPDATE_URL;
	public static String PLAYER_RATING_AROUND_ME_URL;
	public static String UPDATE_USER_SEASON_STATUS_URL;
	public static String TEAM_INVITE_ALL_NEIGHBORS_URL;
	public static String UPDATE_RATING_URL;
	public static String GET_AROUND_ME_USERS_URL;
	public static String QUEST_TASK_SKIP_URL;
	public static String QUEST_UPDATE_URL;
	public static String QUEST_UPDATE_STATE_URL;
	public static String QUEST_SKIP_URL;
	public static String QUEST_FORCE_UPDATE_STATE_URL;
	public static String QUEST_SET_ACTUAL_EXPIRY_URL;
	public static String QUEST_PRE_ACTIVATE_URL;
	public static String QUEST_EXPRIY_RESTORE_URL;
	public static String DAILY_BONUS_UPDATE_URL;
	public static String PURCHASE_ANIMAL_HELPER_URL;
	public static String ADD_ANIMAL_HELPER_URL;
	public static String MOVE_ANIMAL_HELPER_URL;
	public static String ACT_ANIMAL_HELPER_URL;
	public static String FINISH_ACT_ANIMAL_HELPER_URL;
	public static String PURCHASE_AND_UPDATE_ANIMAL_HELPER_OUTFIT;
	public static String UPDATE_ANIMAL_HELPER_OUTFIT;
	public static String UPDATE_LEVEL_URL;
	public static String UNLOCKED_CITIZEN_URL;
	public static String COLLECTABLE_UPDATE_URL;
	public static String JAM_POPUP_URL;
	public static String EXPANSION_URL;
	public static String USER_EXPANSION_URL;
	public static String INVENTORY_ASSET_URL;
	public static String UPDATE_MAX_REGENERATE_COUNT_URL;
	public static String COLLECTABLE_ADD_URL;
	public static String GCM_REGISTRATION_URL;
	public static String GCM_SEND_NOTIFICATION_URL;
	public static String MGSLOTS_SPIN_URL;
	public static String AUTO_GENERATED_ACTOR_CLEAR_URL;
	public static String RESET_USER_EXPANSION_URL;
	public static String TRADE_CONTRACT_START_URL;
	public static String TOTAL_DIFF_DATA_URL;
	public static String USER_DIFF_DATA_URL;
	public static String NEIGHBOR_DIFF_DATA_URL;
	public static String STATIC_DIFF_DATA_URL;
	public static String PURCHASE_BOGO_ITEMS;
	public static String PURCHASE_BOGO_HELPER_URL;
	public static String FEATURE_RESOURCE_UPDATE;
	public static String MINIGAME_RESOURCE_UPDATE_URL;
	public static String JACKPOT_RESOURCE_UPDATE_URL;
	public static String MINIGAME_COLLECTABLE_UPDATE_URL;
	public static String JACKPOT_DATA_URL;
	public static String JACKPOT_CALCULATE_REWARDS;
	public static String JACKPOT_USER_DATA;
	public static String MINI_GAME_RESOURCE_UPDATE;
	public static String MINI_GAME_RESOURCE_UPDATE_URL;
	public static String USER_PREFERENCE_SAVE_URL;
	public static String USER_PREFERENCE_DELETE_URL;
	public static String USER_VALUE_SAVE_URL;
	public static String USER_VALUE_DELETE_URL;
	public static String RATE_APP_UPDATE_RESOURCE_URL;
	public static String DIFF_ACKNOWLEDGEMENT_URL;
	public static String CREATE_KRAKEN_URL;
	public static String FEED_KRAKEN_URL;
	public static String EXPIRE_KRAKEN_URL;
	public static String UPDATE_KRAKEN_STATUS_URL;
	public static String GET_QUALIFIED_KRAKEN;
	public static String GET_KRAKENS_URL;
	public static String GET_RAID_PENDING_REWARDS_URL;
	public static String RAFFLE_UPDATE_URL;
	public static String RAFFLE_INVENTORY_URL;
	public static String RAFFLE_RESET_URL;
	public static String TRAILSWEEPER_GET_MAP_DATA;
	public static String TRAILSWEEPER_STORE_NODE_PROGRESS;
	public static String TRAILSWEEPER_RESET_MAP;
	public static String TRAILSWEEPER_UPDATE_USER_MAP_DATA;
	public static String TRAILSWEEPER_GET_USER_MAP_LIST;
	public static String BONUS_CENTER_ADD;
	public static String BONUS_CENTER_DELETE;
	public static String INDIVIDUAL_CHALLENGE_UPDATE_FEATURE_META_DATA;
	public static String INDIVIDUAL_CHALLENGE_DELETE_FEATURE_META_DATA;
	public static String GENERATOR_BOOST_UPDATE_FEATURE_META_DATA;
	public static String GENERATOR_BOOST_DELETE_FEATURE_META_DATA;
	public static String FEATURE_META_DATA_SET;
	public static String USER_ASSETS;
	public static String UPDATE_SELL;
	public static String USER_SELL;
	public static String AMAZON_PURCHASE_CREATE_URL;
	public static String AMAZON_PURCHASE_UPDATE_STATUS_URL;
	public static String AMAZON_PURCHASE_VERIFY_RECEIPT_URL;
	public static String AMAZON_PURCHASE_CHECK_RECEIPT_FULLFILLMENT_URL;
	public static String AMAZON_PURCHASE_VERIFY_RECEIPT_AND_CHECK_FILLMENT_URL;

	public static boolean BATCHING_ENABLED = true;
	public static boolean enableServerCalls = true;
	/**
	 * True only for PROD. PROD_NO_BI returns false here, even though getAssetServerUrl treats both
	 * as production.
	 */
	public static boolean isProduction()
	{
		return (usedServer == IntegratedServer.PROD) ? true : false; 
	}
	public static boolean isQA()
	{
		return (usedServer == IntegratedServer.QA) ? true : false; 
	}
	public static boolean isDEV()
	{
		return (usedServer == IntegratedServer.DEV) ? true : false; 
	}
	public static boolean isStage()
	{
		return (usedServer == IntegratedServer.STAGE ) ? true : false; 
	}
	/**
	 * Returns true only when usedServer is AUTOMATION, and false while usedServer is still unset.
	 */
	public static boolean isAutumation()
	{
		return (usedServer == IntegratedServer.AUTOMATION) ? true : false; 
	}
	private static String setting(String property, String environmentVariable, String defaultValue) {
		String value = System.getProperty(property);
		if (value == null || value.length() == 0) {
			value = System.getenv(environmentVariable);
		}
		return value == null || value.length() == 0 ? defaultValue : value;
	}

	/**
	 * Resolves the target environment and fills the base URLs, but leaves the endpoint fields
	 * alone, so updateServerUrls has to be called afterwards. Example: build type "stage" with
	 * changedEnv "dev" ends on DEV. Build type "prod" with changedEnv "dev" stays PROD.
	 */
	public static void initializeServerBaseUrls(BuildEnvHelper kiwiEnv, String changedEnv) {
		String buildEnvType = kiwiEnv.getBuildEnvType();
		// An unrecognized build type becomes QA through getValue's fallback, and that QA result
		// can then be overridden by changedEnv.
		usedServer = IntegratedServer.getValue(buildEnvType);

		// Only non-production builds may switch to another environment
		if(!usedServer.equals(IntegratedServer.PROD))
		{	
			// A null changedEnv keeps the build's own environment. A non-null but unrecognized one
			// still replaces it, with QA.
			if(changedEnv != null)
				usedServer =  IntegratedServer.getValue(changedEnv);
		}
		// The lower-cased constant name is the lookup key. For example, PROD_NO_BI asks kiwiEnv
		// for "prod_no_bi".
		SERVER_BASE_URL = kiwiEnv.getServerBaseUrlForEnv(usedServer.name().toLowerCase());
		// These per-game base URLs are fetched with fixed keys, so they are the same whichever
		// environment usedServer selected.
		SERVER_BASE_URL_18 = kiwiEnv.getServerBaseUrl("google");
        SERVER_BASE_URL_100018 = kiwiEnv.getServerBaseUrl("amazon");
        SERVER_BASE_URL_200018 = kiwiEnv.getServerBaseUrl("ios");
		// getAssetServerUrl overwrites this field whenever it is called, so the value from kiwiEnv
		// lasts only until that call.
		ASSET_SERVER_URL = kiwiEnv.getAssetServerUrl();
	}
	
	public static void readAssetURLFromGameparamsForProd()
	{
	}
	/**
	 * UPDATE_MARKET starts out true, so in the default state the result follows
	 * SEND_ACTION_TO_SERVER alone.
	 */
	public static boolean isServerUp()
	{
		// Both flags must be set; SEND_ACTION_TO_SERVER is false until the start enables it.
		return UPDATE_MARKET && SEND_ACTION_TO_SERVER;
	}

	/**
	 * Recomputes ASSET_SERVER_URL on every call and stores it back into the shared field,
	 * replacing any value set earlier by initializeServerBaseUrls. PROD and PROD_NO_BI get the CDN
	 * address. Every other environment gets the QA static address, and so does a null usedServer.
	 */
	public static String getAssetServerUrl() {
		ASSET_SERVER_URL = "https://static-qa.assets.example/siqa/assets/";
		if (usedServer == IntegratedServer.PROD || usedServer == IntegratedServer.PROD_NO_BI){
			ASSET_SERVER_URL = "https://cdn.assets.example/si/assets/";
		}
		return ASSET_SERVER_URL;
	}

	/**
	 * Builds each endpoint as SERVER_BASE_URL + path + "?", and most of them also append
	 * Config.getLocaleExt() as it reads at call time. It has to be re-run whenever SERVER_BASE_URL
	 * or the locale changes, because the strings are built once here and never refreshed on their
	 * own.
	 */
	public static void updateServerUrls() 
	{
		// The plain and batch event endpoints are built first because the two lines after them
		// copy the event URL into the shared util Config.
		EVENTS_SERVER_URL			 =  SERVER_BASE_URL +  "/clientevents?"+ Config.getLocaleExt();
		EVENTS_BATCH_SERVER_URL		 =  SERVER_BASE_URL + "/clientevents/batch?" + Config.getLocaleExt();
		// The assignments into com.draviria.util.Config keep code that reads that class on the
		// same base URL and event endpoint as this one. Those values change only when this method
		// runs again.
		com.draviria.util.Config.EVENTS_SERVER_URL = EVENTS_SERVER_URL;
		com.draviria.util.Config.SERVER_BASE_URL = SERVER_BASE_URL;
		
		MARKET_UPDATE_URL			 =  SERVER_BASE_URL + "/diff?"+ Config.getLocaleExt();
		RESOURCE_UPDATE_URL			 =  SERVER_BASE_URL + "/diff/resources?"+ Config.getLocaleExt();
		REWARDS_UPDATE_URL			 =  SERVER_BASE_URL + "/diff/rewards?"+ Config.getLocaleExt();
		SEND_ABS_RESOURCES_TO_SERVER_URL	= SERVER_BASE_URL + "/resources/set_resources?"+ Config.getLocaleExt();
		SEND_EXCHANGE_RESOURCES_TO_SERVER_URL	= SERVER_BASE_URL + "/resources/exchange_resources?"+ Config.getLocaleExt();
		NEW_USER_ID_URL				 =  SERVER_BASE_URL + "/users/new?"+ Config.getLocaleExt();
		// No locale extension is appended here. getBatchProcessUrlByGameId adds its own per game
		// and returns this value only as its fallback.
		BATCH_REQUESTS_URL		 	 =  SERVER_BASE_URL + "/batch/process?";
		ADD_ASSET_URL              	 =  SERVER_BASE_URL + "/assets/add?"+ Config.getLocaleExt();
		ADD_SALE_ASSET		         =  SERVER_BASE_URL + "/assets/add?"+ Config.getLocaleExt();
		PURCHASE_ASSET_URL			 =  SERVER_BASE_URL + "/assets/purchase?"+ Config.getLocaleExt();
		UPDATE_ASSET_URL			 =  SERVER_BASE_URL + "/assets/update?"+ Config.getLocaleExt();
		UPDATE_ASSET_ACTIVITY_URL	 =  SERVER_BASE_URL + "/assets/update_activity?"+ Config.getLocaleExt();
		CANCEL_ASSET_ACTIVITY_URL	 =  SERVER_BASE_URL + "/assets/cancel_activity?"+ Config.getLocaleExt();
		DRAG_ASSET_URL	 			 =  SERVER_BASE_URL + "/assets/bulk_drag?"+ Config.getLocaleExt();
		BULK_FLIP_ASSET_URL	 		 =  SERVER_BASE_URL + "/assets/bulk_flip?"+ Config.getLocaleExt();
		SELL_ASSET_URL			 	 =  SERVER_BASE_URL + "/assets/sell?"+ Config.getLocaleExt();
		FLIP_ASSET_URL			 	 =  SERVER_BASE_URL + "/assets/flip?"+ Config.getLocaleExt();
		DELETE_ASSET_URL			 =  SERVER_BASE_URL + "/assets/delete?"+ Config.getLocaleExt();
		ADD_HAPPINESS_ASSET_URL		 =  SERVER_BASE_URL + "/assets/add_happiness?"+ Config.getLocaleExt();
		SPEED_UP_ASSET_URL		 	 =  SERVER_BASE_URL + "/assets/speed_up?"+ Config.getLocaleExt();
		UPGRADE_LEVEL_URL			 =  SERVER_BASE_URL + "/assets/upgrade_level?"+ Config.getLocaleExt();	
		PURCHASE_PLAN_URL            =  SERVER_BASE_URL + "/plans/purchase?"+ Config.getLocaleExt();
		PURCHASE_PLAN_FAILURE_URL    =  SERVER_BASE_URL + "/plans/failure?"+ Config.getLocaleExt();
		PURCHASE_VERIFICATION_URL    =  SERVER_BASE_URL + "/plans/verify_purchase?"+ Config.getLocaleExt();
		QUEST_TASK_UPDATE_URL        =  SERVER_BASE_URL + "/questtasks/progress?"+ Config.getLocaleExt();
		SOCIAL_TEAM_CHALLENGE_SET_STATUS_URL = SERVER_BASE_URL + "/teamchallenges/set_status?"+ Config.getLocaleExt();
		SOCIAL_TEAM_CHALLENGE_PROGRESS_URL	 = SERVER_BASE_URL + "/teamchallenges/progress?"+ Config.getLocaleExt();
		SOCIAL_TEAM_LOCK_URL				 = SERVER_BASE_URL + "/teamchallenges/team_lock?"+ Config.getLocaleExt();
		SOCIAL_TEAM_INVITE_ACCEPT_URL		 = SERVER_BASE_URL + "/teamchallenges/accept_invite?"+ Config.getLocaleExt();
		SOCIAL_TEAM_INVITE_URL			     = SERVER_BASE_URL + "/teamchallenges/invite?"+ Config.getLocaleExt();
		SOCIAL_TEAM_INVITE_REJECT_URL		 = SERVER_BASE_URL + "/teamchallenges/reject_invite?"+ Config.getLocaleExt();
		SOCIAL_RANDOM_TEAM_JOIN_URL			 = SERVER_BASE_URL + "/teamchallenges/random_team_join?"+ Config.getLocaleExt();
		SOCIAL_TEAM_CREATE_URL			     = SERVER_BASE_URL + "/teamchallenges/create_team?"+ Config.getLocaleExt();
		USER_CHALLENGE_UPDATE_URL			 = SERVER_BASE_URL + "/challenges/update?"+ Config.getLocaleExt();
		PLAYER_RATING_UPDATE_URL		     = SERVER_BASE_URL + "/userratings/update_rating?"+ Config.getLocaleExt();
		PLAYER_RATING_AROUND_ME_URL		     = SERVER_BASE_URL + "/userratings/get_around_me?"+ Config.getLocaleExt();
		UPDATE_USER_SEASON_STATUS_URL		 = SERVER_BASE_URL + "/userratings/update_status?"+ Config.getLocaleExt();
		TEAM_INVITE_ALL_NEIGHBORS_URL		 = SERVER_BASE_URL + "/teamchallenges/invite_all?"+ Config.getLocaleExt();
		QUEST_TASK_SKIP_URL		             = SERVER_BASE_URL + "/questtasks/skip?"+ Config.getLocaleExt();
		QUEST_UPDATE_URL		             = SERVER_BASE_URL + "/quests/progress_complete?"+ Config.getLocaleExt();
		QUEST_UPDATE_STATE_URL		         = SERVER_BASE_URL + "/quests/update_state?"+ Config.getLocaleExt();
		QUEST_SKIP_URL		                 = SERVER_BASE_URL + "/quests/skip?"+ Config.getLocaleExt();
		QUEST_FORCE_UPDATE_STATE_URL		 = SERVER_BASE_URL + "/quests/force_update_state?"+ Config.getLocaleExt();
		QUEST_SET_ACTUAL_EXPIRY_URL		     = SERVER_BASE_URL + "/quests/set_actual_expiry?"+ Config.getLocaleExt();
		QUEST_PRE_ACTIVATE_URL		         = SERVER_BASE_URL + "/quests/pre_activate?"+ Config.getLocaleExt();
		QUEST_EXPRIY_RESTORE_URL		     = SERVER_BASE_URL + "/quests/restore?"+ Config.getLocaleExt();
		DAILY_BONUS_UPDATE_URL		         = SERVER_BASE_URL + "/dailybonuses/update?"+ Config.getLocaleExt();
		PURCHASE_ANIMAL_HELPER_URL			 =  SERVER_BASE_URL + "/animalhelpers/purchase?"+ Config.getLocaleExt();
		ADD_ANIMAL_HELPER_URL 				 =  SERVER_BASE_URL + "/animalhelpers/add?"+ Config.getLocaleExt();
		MOVE_ANIMAL_HELPER_URL 				 =  SERVER_BASE_URL + "/animalhelpers/move?"+ Config.getLocaleExt();
		ACT_ANIMAL_HELPER_URL 				 =  SERVER_BASE_URL + "/animalhelpers/act?"+ Config.getLocaleExt();
		FINISH_ACT_ANIMAL_HELPER_URL 		 =  SERVER_BASE_URL + "/animalhelpers/finish_act?"+ Config.getLocaleExt();
		PURCHASE_AND_UPDATE_ANIMAL_HELPER_OUTFIT =  SERVER_BASE_URL + "/animalhelpers/purchase_and_update_outfit?"+ Config.getLocaleExt();
		UPDATE_ANIMAL_HELPER_OUTFIT			 =  SERVER_BASE_URL + "/animalhelpers/update_outfit?"+ Config.getLocaleExt();
		UPDATE_LEVEL_URL			 =  SERVER_BASE_URL + "/levels/update_level_string?"+ Config.getLocaleExt();	
		UNLOCKED_CITIZEN_URL			 =  SERVER_BASE_URL + "/animalcitizens/unlocked?"+ Config.getLocaleExt();	
		COLLECTABLE_UPDATE_URL			 =  SERVER_BASE_URL + "/collectables/update?"+ Config.getLocaleExt();
		JAM_POPUP_URL			 	     =  SERVER_BASE_URL + "/jam/popup?"+ Config.getLocaleExt();	
		EXPANSION_URL			 		 =  SERVER_BASE_URL + "/assets/expansion?"+ Config.getLocaleExt();		
		USER_EXPANSION_URL		 		 =  SERVER_BASE_URL + "/assets/user_expansion?"+ Config.getLocaleExt();
		INVENTORY_ASSET_URL              =  SERVER_BASE_URL + "/assets/inventory?"+ Config.getLocaleExt();
		UPDATE_MAX_REGENERATE_COUNT_URL	 =  SERVER_BASE_URL + "/assets/updateregeneratecount?"+ Config.getLocaleExt();
		DIFF_LOGGER_URL	 			     =  SERVER_BASE_URL + "/logger/difflog?"+ Config.getLocaleExt();
		COLLECTABLE_ADD_URL			   =  SERVER_BASE_URL + "/collectables/createusercollectable?"+ Config.getLocaleExt();
		ACRA_LOGGER_URL	 			= SERVER_BASE_URL + "/logger/log?"+ Config.getLocaleExt();
		GCM_REGISTRATION_URL  = SERVER_BASE_URL + "/gcm/save_registration_id?"+ Config.getLocaleExt();
		// This one is also built with only the "?" and no locale extension, unlike the GCM
		// registration URL above it.
		GCM_SEND_NOTIFICATION_URL  = SERVER_BASE_URL + "/gcm/send_notification?";
		MGSLOTS_SPIN_URL  = SERVER_BASE_URL + "/mgslots/spin?"+ Config.getLocaleExt();

		AUTO_GENERATED_ACTOR_CLEAR_URL			 =  SERVER_BASE_URL + "/assets/debris_clear?"+ Config.getLocaleExt();
		RESET_USER_EXPANSION_URL		    	 =  SERVER_BASE_URL + "/assets/reset_user_expansion?"+ Config.getLocaleExt();
		TRADE_CONTRACT_START_URL		         =  SERVER_BASE_URL + "/assets/trade_contract_start?"+ Config.getLocaleExt();
		// The batch diff endpoints take no locale extension. NEIGHBOR_DIFF_DATA_URL is also the
		// fallback of getNeighborDiffUrlByGameId.
		TOTAL_DIFF_DATA_URL					=	SERVER_BASE_URL + "/diff/batch_diff_totaldata?";
		USER_DIFF_DATA_URL					=	SERVER_BASE_URL + "/diff/batch_diff_userdata?";
		NEIGHBOR_DIFF_DATA_URL					=	SERVER_BASE_URL + "/diff/batch_diff_neighbor?";
		STATIC_DIFF_DATA_URL					=	SERVER_BASE_URL + "/diff/diff_staticdata?";
		PURCHASE_BOGO_ITEMS = SERVER_BASE_URL + "/assets/purchase_bogo?" + Config.getLocaleExt();
		PURCHASE_BOGO_HELPER_URL = SERVER_BASE_URL + "/animalhelpers/purchase_bogo?" + Config.getLocaleExt();
		FEATURE_RESOURCE_UPDATE = SERVER_BASE_URL + "/feature/resource_update?"+ Config.getLocaleExt();
		MINIGAME_RESOURCE_UPDATE_URL = SERVER_BASE_URL + "/feature/mini_game_resource_update?"+ Config.getLocaleExt();
		JACKPOT_RESOURCE_UPDATE_URL = SERVER_BASE_URL + "/feature/jackpot_resource_update?"+ Config.getLocaleExt();
		MINIGAME_COLLECTABLE_UPDATE_URL = SERVER_BASE_URL + "/minigamecollectables/mini_game_collectable_update?"+ Config.getLocaleExt();
		
		PURCHASE_BOGO_ITEMS = SERVER_BASE_URL + "/assets/purchase_bogo?";
		PURCHASE_BOGO_HELPER_URL = SERVER_BASE_URL + "/animalhelpers/purchase_bogo?";
		FEATURE_RESOURCE_UPDATE = SERVER_BASE_URL + "/feature/resource_update?";
		// From here to the end, the endpoints are built with only the "?" and no locale extension.
		JACKPOT_DATA_URL = SERVER_BASE_URL + "/jackpot/fetch_jackpot?";
		JACKPOT_CALCULATE_REWARDS  = SERVER_BASE_URL + "/jackpot/calculate_rewards?";
		JACKPOT_USER_DATA  = SERVER_BASE_URL + "/jackpot/fetch_user_reward?";
		MINI_GAME_RESOURCE_UPDATE = SERVER_BASE_URL + "/feature/mini_game_resource_update?";
		MINI_GAME_RESOURCE_UPDATE_URL = SERVER_BASE_URL + "/feature/mini_game_resource_update?";
		
		USER_PREFERENCE_SAVE_URL = SERVER_BASE_URL + "/userpreferences/addPreference?";
		USER_PREFERENCE_DELETE_URL = SERVER_BASE_URL + "/userpreferences/delete?";
		USER_VALUE_SAVE_URL = SERVER_BASE_URL + "/uservalues/addValue?";
		USER_VALUE_DELETE_URL = SERVER_BASE_URL + "/uservalues/delete?";
		RATE_APP_UPDATE_RESOURCE_URL = SERVER_BASE_URL+"rateapp/update_resource?";
		DIFF_ACKNOWLEDGEMENT_URL = SERVER_BASE_URL+"/diff/diff_ack?";
		CREATE_KRAKEN_URL =SERVER_BASE_URL+"/userKrakens/createKraken?"; 
		FEED_KRAKEN_URL =SERVER_BASE_URL+"/userKrakenFeeds/feedKraken?";
		EXPIRE_KRAKEN_URL =SERVER_BASE_URL+"/userKrakenFeeds/expireKraken?";
		UPDATE_KRAKEN_STATUS_URL =SERVER_BASE_URL+"/userKrakens/updateStatus?";
		GET_QUALIFIED_KRAKEN =SERVER_BASE_URL+"/userKrakens/feedKraken?";
		GET_KRAKENS_URL =SERVER_BASE_URL+"/userKrakens/getQualifiedKrakens?";
		GET_RAID_PENDING_REWARDS_URL =SERVER_BASE_URL+"/userKrakens/getPendingRewards?";
		RAFFLE_UPDATE_URL =SERVER_BASE_URL+"/raffle/add_user_raffle?";
		RAFFLE_INVENTORY_URL =SERVER_BASE_URL+"/raffle/add_asset_to_inventory?";
		RAFFLE_RESET_URL = SERVER_BASE_URL+"raffle/remove_raffle_data?";
		
		TRAILSWEEPER_GET_MAP_DATA = SERVER_BASE_URL+"/trailsweeper/get_map_data?";
		TRAILSWEEPER_STORE_NODE_PROGRESS = SERVER_BASE_URL+"/trailsweeper/store_node_progress?";
		TRAILSWEEPER_RESET_MAP = SERVER_BASE_URL+"/trailsweeper/reset_map?";
		
		TRAILSWEEPER_UPDATE_USER_MAP_DATA = SERVER_BASE_URL+"/trailsweeper/update_user_map_table?";
		TRAILSWEEPER_GET_USER_MAP_LIST = SERVER_BASE_URL+"/trailsweeper/get_map_list?";
		
		BONUS_CENTER_ADD = SERVER_BASE_URL+"bonuscenter/add_user_bonus_center?";
		BONUS_CENTER_DELETE = SERVER_BASE_URL+"bonuscenter/remove_bonus_center_data?";
		
		INDIVIDUAL_CHALLENGE_UPDATE_FEATURE_META_DATA = SERVER_BASE_URL+"individualchallenge/update_user_feature_meta_data?";
		INDIVIDUAL_CHALLENGE_DELETE_FEATURE_META_DATA = SERVER_BASE_URL+"individualchallenge/remove_user_feature_meta_data?";
		
		GENERATOR_BOOST_UPDATE_FEATURE_META_DATA = SERVER_BASE_URL+"generatorboosts/update_user_feature_meta_data?";
		GENERATOR_BOOST_DELETE_FEATURE_META_DATA = SERVER_BASE_URL+"generatorboosts/remove_user_feature_meta_data?";
		FEATURE_META_DATA_SET = SERVER_BASE_URL+"featuremetadata/set_user_feature_meta_data?";
		
		USER_ASSETS = SERVER_BASE_URL+"assetcounts/assets?";
		UPDATE_SELL= SERVER_BASE_URL+"assetcounts/updatesell?";
		USER_SELL= SERVER_BASE_URL+"assetcounts/sell?";
		
		AMAZON_PURCHASE_CREATE_URL= SERVER_BASE_URL+"amazonpurchases/create?";
		AMAZON_PURCHASE_UPDATE_STATUS_URL= SERVER_BASE_URL+"amazonpurchases/update_status?";
		AMAZON_PURCHASE_VERIFY_RECEIPT_URL= SERVER_BASE_URL+"amazonpurchases/verify_receipt?";
		AMAZON_PURCHASE_CHECK_RECEIPT_FULLFILLMENT_URL= SERVER_BASE_URL+"amazonpurchases/check_receipt_fullfillment?";
		AMAZON_PURCHASE_VERIFY_RECEIPT_AND_CHECK_FILLMENT_URL= SERVER_BASE_URL+"amazonpurchases/verify_and_check_receipt_fullfillment?";
		
	}
	
	/**
	 * Reads the static field named "SERVER_BASE_URL_" + gameId through reflection, so get(null)
	 * needs no instance. Example: "100018" yields SERVER_BASE_URL_100018 +
	 * "/diff/batch_diff_neighbor?". Any failure falls through to NEIGHBOR_DIFF_DATA_URL: no such
	 * field, a null gameId, or a non-String field. That fallback is null if updateServerUrls has
	 * not run.
	 */
	public static String getNeighborDiffUrlByGameId(String gameId) {
		try {
			// Base URL fields are looked up by game id suffix, e.g. SERVER_BASE_URL_18
			String urlCode = (String)ServerConfig.class.getDeclaredField("SERVER_BASE_URL_"+gameId).get(null);
			// gameId is non-null here, since the field lookup above already matched it. The iOS
			// variant fixes the locale to ios and ends with "&" so more parameters can follow
			// directly.
			if(gameId.equals(Config.IOS_GAME_ID)){
				return urlCode+"/diff/batch_diff_neighbor?locale_code=ios&";
			}else{
				return urlCode+"/diff/batch_diff_neighbor?";
			}
		}catch(Exception e) {
			
		}
		return NEIGHBOR_DIFF_DATA_URL;
	}
	/**
	 * Uses the same reflective lookup as getNeighborDiffUrlByGameId. Non-iOS games get
	 * Config.getLocaleExt() at call time, while the iOS game gets a fixed locale_code=ios with no
	 * trailing "&". Example: "18" yields SERVER_BASE_URL_18 + "/batch/process?" + the locale
	 * extension.
	 */
	public static String getBatchProcessUrlByGameId(String gameId) {
		try {
			String urlCode = (String)ServerConfig.class.getDeclaredField("SERVER_BASE_URL_"+gameId).get(null);
			if(gameId.equals(Config.IOS_GAME_ID)){
				return urlCode+"/batch/process?locale_code=ios";
			}else{
				return urlCode+"/batch/process?"+Config.getLocaleExt();
			}
		}catch(Exception e) {
			
		}
		// Reached whenever the per-game field cannot be read. It is null until updateServerUrls
		// has run.
		return BATCH_REQUESTS_URL;
	}
	
	/**
	 * Independent of usedServer. It checks the environment reported by KiwiGame.deviceApp, so a
	 * non-production usedServer does not affect the answer.
	 */
	public static boolean isRealEnvProduction()
	{
		String realEnv = KiwiGame.deviceApp.getRealEnv();
		// getValue turns an unrecognized or mistyped environment string into QA, so such a string
		// makes this method return false.
		IntegratedServer integratedServer = IntegratedServer.getValue(realEnv);
		// Only an exact PROD match counts, so PROD_NO_BI also returns false.
		return integratedServer.equals(IntegratedServer.PROD);
	}
}
