/*
 * Holds the game's global settings as public static fields, most of them constants and some left
 * writable so any code can change them at run time. Nested enums give the category, activity and
 * event names, several of which turn their constant name into a lower-case database id.
 * initialize() fills the screen fields: it has CoreConfig size the screen, copies the viewport and
 * scale values, sizes the HUD to match, and then derives the zoom range and the language texts.
 * The zoom range depends on CURRENT_LOCATION, and the texts depend on IntlUtils and UiText, so
 * both must be set before initialize() or setUpZoomLevels() and setLangSpecificValues() are
 * called. Nothing here is synchronized, so writes to the writable fields are seen by every reader
 * with no coordination.
 */
package com.draviria.animaltown;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Vector2;
import com.draviria.Log.LOG_LEVEL;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.location.BaseLocation;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.utility.Size;
import com.draviria.intl.IntlUtils;

/**
 * Global settings and constants of the game: switches, asset folders, layout sizes, preference
 * keys, the current location and the names of categories, activities and game states.
 */
public class Config {

	/* ------------------------------------------------------------------ nested types */

	/** Asset categories; the database ids are the lower-case names. */
	public enum AssetCategoryName {
		/**
		 * Ids come from the constant names through getName(), so renaming a constant also renames
		 * the database id it matches; NEIGHBOR_GIFTS, for example, becomes "neighbor_gifts".
		 */
		BOUNDHELPERS, CRITTERS, CROPS, DEBRIS, DUNGEONS, EPICBUILDINGS, EPICDEBRIS, FEATUREDS, FIXEDDECORS,
		GENERATORS, HOUSES, LOSTCARGOS, MISCASSETS, NEIGHBOR_GIFTS, RESOURCES, RUINS, SLOTS, SPECIALS,
		SPECIAL_DEBRIS, STATIC_BGS, THICKETS, TOWNBLDGS, TREES;

		public String getName() {
			// Works for every constant with no table to keep in step, because the id is the enum
			// name lower-cased.
			return name().toLowerCase();
		}
	}

	/** Standard activities; the database ids are the lower-case names. */
	public enum ActivityName {
		/**
		 * Same naming rule as the categories: HAPPYHARVEST gives "happyharvest" and LIMITEDHARVEST
		 * gives "limitedharvest".
		 */
		AUTO, BREAK, EXPLORE, FREE, HAPPYHARVEST, HARVEST, LIMITEDHARVEST, MOVE, POSTCONTRACT, SELL, UPGRADE, ZCONTRACT;

		public String getName() {
			return name().toLowerCase();
		}
	}

	/** Categories whose assets characters may walk over. */
	public enum WalkableAssetCategories {
		CROPS, STATIC_BGS
	}

	public enum GameMode {
		DESKTOP, ANDROID
	}

	/** Life-cycle steps recorded in the game state history. */
	public enum StateAction {
		CREATE, PAUSE, RESUME, DISPOSE, ON_WINDOWS_FOCUS_ON, ON_WINDOWS_FOCUS_OFF, SWITCH_LOCATION,
		RETURNING_HOME_AFTER_VISIT, VISITING_NEIGHBOR_FROM_HOME, VISITING_NEIGHBOR_FROM_NEIGHBOR_HOME
	}

	/** Chat channels. */
	public enum Channels {
		/**
		 * Unlike the other enums, the channel id is stored explicitly, so renaming the constant
		 * leaves the id unchanged.
		 */
		ALLIANCE("alliance");

		private final String channelId;

		Channels(String channelId) {
			this.channelId = channelId;
		}

		public String getChannelId() {
			return channelId;
		}
	}

	public enum MiniGameName {
		/**
		 * getName() turns TREASURE_HUNT into "treasure_hunt".
		 */
		TREASURE_HUNT;

		public String getName() {
			return name().toLowerCase();
		}
	}

	public enum GoogleServiceAction {
		UNLOCK, INCREMENT
	}

	public enum GoogleServiceTarget {
		ACHIEVEMENTS
	}

	/** Event names of the Google+ popup. */
	public enum GooglePlus_BI_Events {
		/**
		 * The event names sent are the lower-cased constants, for example "okay_and_plus_one".
		 */
		SHOWN, GOOGLE_PLUS_IMAGE_CLICKED, OKAY_AND_PLUS_ONE;

		public String getName() {
			return name().toLowerCase();
		}
	}

	/* ------------------------------------------------------------------ switches */

	public static boolean DEBUG = false;
	/**
	 * A libGDX Application log level. It is kept apart from common_app_code_log_lvl below, which
	 * uses this game's own LOG_LEVEL scale.
	 */
	public static int LOG_LEVEL_2 = Application.LOG_INFO;
	/**
	 * LOG_LVL2 passes info, warnings and errors and drops the most verbose lines that only
	 * LOG_LVL1 lets through.
	 */
	public static LOG_LEVEL common_app_code_log_lvl = LOG_LEVEL.LOG_LVL2;
	/**
	 * The switches here are non-final, so code elsewhere can flip them after start-up, and every
	 * reader sees the new value from then on.
	 */
	public static boolean SHOW_STATS = false;
	public static boolean LOADING_DEBUG = false;
	public static boolean DEBUG_ISOMETRIC_RENDERING = false;
	public static boolean DEBUG_ISO_X_Y_RENDERING = false;
	public static boolean DEBUG_USER_EXPANSION = false;
	public static boolean godMode = false;
	public static boolean isTestConsoleEnabled = false;
	public static boolean isAmazon = false;
	public static boolean ACHIEVEMENT_ENABLED = true;
	public static boolean SOCIAL_ENABLED = true;
	public static boolean FACEBOOK_ENABLED = true;
	public static boolean GOOGLE_PLUS_ENABLED = true;
	public static boolean GCM_ENABLED = true;
	public static boolean MARKET_PURCHASE_ENABLED = true;
	public static boolean SALE_SYSTEM_ENABLED = true;
	public static boolean INVENTORY_STORAGE_ENABLED = true;
	public static boolean DIFF_SERVICE_ENABLED = true;
	public static boolean DISABLE_DM = false;
	public static boolean ENABLE_CIM = true;
	public static boolean ENABLE_LOCAL_STORE_USER_DATA = true;
	public static boolean STORE_TRANSPARENCY_DATA = false;
	public static boolean SEND_ABS_RESOURCES_TO_SERVER = true;
	public static boolean STATE_ACTIVITY_START_DATA_COMPRESSED = true;
	public static boolean FIRST_BORDER_DATA_COMPRESSED = true;
	public static boolean USE_USER_EXPANSION = false;
	public static boolean RESET_USER_THICKET = false;
	public static boolean useNewDebrisImplementation = true;
	public static boolean useNewSpecialDebrisImplementation = true;
	public static boolean TEAM_FORMATION_GUE_IN_PROGRESS = false;
	public static boolean TEAM_ACTIVITY_STARTED_GUE_IN_PROGRESS = false;

	/* ------------------------------------------------------------------ game identity */

	public static String GAME_ID = "18";
	public static final String IOS_GAME_ID = "animaltown_ios";
	public static final String GAME_NAME = "Animal Town";
	public static final String APP_PACKAGE_NAME = "com.draviria.animaltown";
	public static final String SKULL_APP_BETA_PACKAGE_NAME = "com.draviria.skullislandexplorers.beta";
	public static final String VERSION_STRING = "1.0";
	public static final String ADVERTISER_ID = "";
	public static final String CONVERSION_KEY_VALUE = "";
	public static final String JEDIS_AUTH = null;
	public static final String RANDOM_STRING = "";
	public static String LOCALE_CODE = "en";
	/**
	 * The loading-screen images further down spell out this "data/" prefix in full instead of
	 * building on this constant, so changing it does not move them.
	 */
	public static final String DATA_PATH = "data/";
	public static final String MARKER_FILE_NAME = ".marker";
	public static final int DB_DOWNLOAD_DEFAULT_TIME_OUT = 60;
	/**
	 * Starts empty, and Config itself never adds entries; it is a plain shared HashMap with no
	 * locking.
	 */
	public static Map<String, String> ASSET_DIRECTORIES = new HashMap<String, String>();

	/* ------------------------------------------------------------------ current location and screen */

	public static GameLocation CURRENT_LOCATION = GameLocation.DEFAULT;
	/**
	 * Starts equal to CURRENT_LOCATION. Config never updates it itself.
	 */
	public static GameLocation PREVIOUS_LOCATION = GameLocation.DEFAULT;
	public static String CURRENT_STATIC_LOCATION = "";
	/**
	 * This is a second location field, of type BaseLocation.Location, separate from
	 * CURRENT_LOCATION (a GameLocation). setCurrentLocation() and isBaseMode() use this one, while
	 * setUpZoomLevels() reads CURRENT_LOCATION, and changing one leaves the other as it was.
	 */
	public static BaseLocation.Location currentLocation = BaseLocation.Location.ISLAND;
	/**
	 * The map file and its texture pack are named as a pair, so a change of scene should update
	 * both.
	 */
	public static String CURRENT_TMX = "scenes/main.tmx";
	public static String CURRENT_TMX_PACK_FILE = "main.pack";
	/**
	 * The reference is final, but a Vector2 is mutable: calling set() on it changes the origin
	 * seen by every user.
	 */
	public static final Vector2 TMX_ORIGIN_VECTOR = new Vector2(0, 0);

	/**
	 * These 800x480 values only last until initialize() replaces them with CoreConfig's figures.
	 */
	public static int VIEWPORT_DEFAULT_WIDTH = 800;
	public static int VIEWPORT_DEFAULT_HEIGHT = 480;
	public static int viewportWidth = 800;
	public static int viewportHeight = 480;
	public static int UI_VIEWPORT_WIDTH = 800;
	public static int UI_VIEWPORT_HEIGHT = 480;
	/**
	 * Set by initialize() from the CoreConfig viewport scales. SCALE is not touched by
	 * initialize().
	 */
	public static float scaleX = 1;
	public static float scaleY = 1;
	public static float SCALE = 1;
	/**
	 * Initial values only, overwritten by setUpZoomLevels(). MIN_ZOOM is larger than MAX_ZOOM
	 * because a larger camera zoom shows more of the map.
	 */
	public static float MIN_ZOOM = 2f;
	public static float MAX_ZOOM = 0.5f;
	public static float DEFAULT_ZOOM = 1f;
	/**
	 * RGBA4444 stores 4 bits per channel, 16 bits per pixel, which is half the memory of RGBA8888.
	 */
	public static final Pixmap.Format DEFAULT_TEXTURE_FORMAT = Pixmap.Format.RGBA4444;
	/**
	 * Opaque black: RGB all 0 and alpha 1.
	 */
	public static final Color LOADING_BACKGROUND_COLOR = new Color(0, 0, 0, 1);
	public static final int MIN_FPS_TO_SHOW_ANIMATIONS = 20;

	/* ------------------------------------------------------------------ tiles and borders */

	public static final int ASSET_MAX_TILE_SPAN = 8;
	public static final int BASETILES_COUNT = 8;
	/**
	 * Private, unlike the other border counts, so it is read through
	 * getBEACH_BORDER_IMAGE_COUNT().
	 */
	private static final int BEACH_BORDER_IMAGE_COUNT = 4;
	public static final int SECOND_BORDER_IMAGE_COUNT = 4;
	public static final int THIRD_BORDER_IMAGE_COUNT = 2;
	public static float BASETILE_ADJUST_X = 0;
	public static float BASETILE_ADJUST_Y = 0;
	public static final float BASETILE_IMAGE_WIDTH = 128;
	public static final float BASETILE_IMAGE_HEIGHT = 64;
	public static final int BASETILE_ISO_SIZE = 2;
	/**
	 * Indexes 0 to 7, one per base tile, so the array length matches BASETILES_COUNT.
	 */
	public static final Integer[] BASETILE_INDEX_LIST = {0, 1, 2, 3, 4, 5, 6, 7};
	/**
	 * Parallel to BASETILE_INDEX_LIST, one weight per index: 4 × 20 + 4 × 5 = 100, so tiles 0 to 3
	 * each get 20 percent and tiles 4 to 7 each get 5 percent. Both arrays need the same length,
	 * and the weights should still add up to 100 after a change.
	 */
	public static final Integer[] BASETILE_INDEX_PERCENTAGE_LIST = {20, 20, 20, 20, 5, 5, 5, 5};
	public static final int BORDER_START_ISOY = 14;
	/**
	 * getDefaultGameCenterCoords() splits the map at this row, putting land rows above it and
	 * water rows below it.
	 */
	public static final int FINAL_BORDER_START_ISOY = 20;
	public static final String FIRST_BORDER_NAME = "first_border_";
	public static final String SECOND_BORDER_NAME = "second-border";
	public static final String SECOND_BORDER_FOG_NAME = "second_border_fog_";
	public static final String FINAL_BORDER_FOG_NAME = "final_border_fog_";
	public static final String FINAL_WATER_TILE_NAME = "final-water";
	public static final String FIRST_FOREST_ASSET_NAME = "first-forest";
	public static final String BORDER_SPRITE_ASSET_NAME = "borders.txt";
	public static final String SECOND_BORDER_ANIMATION_LOC = "bgs/secondborder.txt";
	public static final int SPECIAL_DEBRIS_ROWS = 4;
	public static final int SPECIAL_DEBRIS_ROW_LENGTH = 1000;

	/* ------------------------------------------------------------------ asset folders and files */

	public static final String UI_ASSET_PATH_PREFIX = "ui/";
	public static final String ASSET_FOLDER_ACTIVITIES = "ui/activities";
	public static final String ASSET_FOLDER_BONUS = "ui/bonus";
	public static final String ASSET_FOLDER_DEFAULTS = "defaults";
	public static final String ASSET_FOLDER_DOOBERS = "ui/doobers";
	public static final String ASSET_FOLDER_FEATURES = "ui/features/";
	public static final String ASSET_FOLDER_GUIDED_TASKS = "ui/guidedtasks";
	public static final String ASSET_FOLDER_INSPECTABLE_ASSET_POPUP = "ui/inspectable";
	public static final String ASSET_FOLDER_QUEST_COMPLETE = "ui/questcomplete";
	public static final String ASSET_FOLDER_QUEST_INTRO = "ui/questintro";
	public static final String ASSET_FOLDER_QUEST_TASKS = "ui/questtasks/";
	public static final String ASSET_FOLDER_RESOURCES = "ui/resources";
	public static final String ASSET_FOLDER_SALEBALLOON = "ui/saleballoon";
	public static final String ASSET_FOLDER_SPECIAL_ITEMS = "specialitems";
	public static final String ANNOUNCERS_PATH = "ui/announcers/";
	public static final String BGS_FOLDER = "bgs/";
	public static final String BONUS_CENTER_ITEM_TILE_PATH = "ui/bonuscenter/";
	public static final String BONUS_CENTER__ITEM_TILE_NAME = "itemtile.png";
	public static final String CONTRACT_POPUP_FOLDER = "ui/contract/";
	public static final String CRITTER_FOLDER = "critters";
	public static final String HELPER_FOLDER = "helpers";
	public static final String HELPER_LOADING_IMAGE_LARGE = "defaults/helper_loading_large.png";
	public static final String DEFAULT_MARKET_ITEM_IMAGE_PATH = "defaults/loading_market.png";
	public static final String FACEBOOK_SDCARD_IMAGE_PATH = "facebook/";
	public static final String GAME_ICON_PATH = "ui/game_icon.png";
	public static final String HOLIDAY_POPUP_FOLDER = "ui/holiday";
	public static final String HUD_ICON_PATH = "ui/hud/";
	public static final String HUD_SALE_ICON = "ui/hud/saleicons.txt";
	public static final String LOCATIONS = "ui/locations";
	public static final String MORE_GAME_ICONS = "ui/moregames/";
	public static final String PROGRESSIVE_SALE_POPUP = "ui/progressivesale";
	public static final String QUEST_ICON_FOLDER = "ui/quests/";
	public static final String QUEST_ICON_DEFAULT = "ui/quests/default.png";
	public static final String QUEST_ANNOUNCER_DEFAULT = "ui/quests/default_announcer.png";
	/**
	 * Has the same value as QUEST_ICON_FOLDER and QUEST_ITEM_TILE_PATH, so changing only one of
	 * the three splits them apart.
	 */
	public static final String QUEST_ICON_PATH = "ui/quests/";
	public static final String QUEST_ICON_NAME = "questiconbg.png";
	public static final String QUEST_ITEM_TILE_PATH = "ui/quests/";
	public static final String QUEST_ITEM_TILE_NAME = "itemtile.png";
	public static final String QUEST_COMPLETE_ICON_FOLDER = "ui/questcomplete/";
	public static final String QUEST_REWARD_DEFAULT_ICON = "ui/questcomplete/default_xlarge.png";
	public static final String QUEST_SPECIAL_FOLDER = "ui/quests/special/";
	public static final String QUEST_SPECIAL_BANNER = "ui/quests/special/bannerspecial.txt";
	public static final String QUEST_EXPIRED_BANNER = "ui/quests/special/bannerexpired.txt";
	public static final String QUEST_LIMITED_BANNER = "ui/quests/special/bannerlimited";
	public static final String RESOURCE_NAME = "resources";
	public static final String SLOT_FOLDER = "slots/";
	public static final String SPIN_WHEEL_ASSETS_FOLDER = "ui/spinwheel/";
	public static final String TRADING_ANNOUNCER_FOLDER = "ui/trade/";
	public static final String VIDEO_AD_FOLDER = "ui/videoad/";
	public static final String LOGO_IMAGE = "data/logo.png";
	public static final String LOADING_TEXT_IMAGE = "data/loading_text.png";
	public static final String LOADING_SCREEN_IMAGE = "data/loading.png";
	public static final String LOADING_SCREEN_IMAGE_2 = "data/loading_2.png";
	public static final String LOADING_LOCATION_SWITCH = "data/loading_location.png";
	public static final String LOADING_STATIC_LOCATION_SWITCH = "data/loading_static_location.png";
	public static final String SKEL_FILE_EXTENSION = ".skel";
	public static final String SPRITE_FILE_EXTENSION = ".txt";
	/**
	 * A regular expression matching any id that begins with "le_": "le_tree" matches, and
	 * "tree_le" does not.
	 */
	public static final String LE_ASSETS_REGEX = "^le_.*";

	/* ------------------------------------------------------------------ skin style names */

	public static final String SHOP_BUY_BUTTON = "shop_buy_button";
	public static final String SETTINGS_BUTTON = "settings_button";
	public static final String SETTINGS_MISC_BUTTON = "settings_misc_button";
	public static final String SKIN_POPUP_BUTTON = "popup_button";
	public static final String SKIN_POPUP_SELL_BUTTON = "popup_sell_button";
	public static final String SKIN_POPUP_COMPLETE_ASSET_BUTTON = "popup_complete_asset_button";
	public static final String SKIN_POPUP_TITLE = "popup_title";
	public static final String SKIN_POPUP_DESCRIPTION = "popup_description";
	public static final String SKIN_SMALL_INTEGER_DESCRIPTION = "small_integer_description";
	public static final String SKIN_MARKET_ITEM_LOCKED_LEVEL_NAME = "market_item_locked_level_name";
	public static final String SKIN_FLOATING_TEXT_LABEL = "floating_text";
	/**
	 * Names of the UI group and the overlay group.
	 */
	public static final String UI_GROUP_NAME = "ui";
	public static final String OVERLAY_GROUP_NAME = "overlay";

	/* ------------------------------------------------------------------ id prefixes, suffixes, separators */

	public static final String C_SEPERATOR = ":";
	/**
	 * The plain pipe character, used when joining values.
	 */
	public static final String P_SEPERATOR = "|";
	/**
	 * The same pipe, escaped for regular-expression splitting. String.split("|") would split
	 * between every character, while "a|b".split(P_DELIMITER) gives "a" and "b".
	 */
	public static final String P_DELIMITER = "\\|";
	public static final String U_SEPERATOR = "_";
	/** Splits one announcer entry, "greystoke_happy:L", into the announcer image and the side code (L, R, LE, RE). */
	public static final String ANNOUNCER_SPLITTER = ":";
	/** Splits a quest text, and its list of announcers, into the pages of the dialog. */
	public static final String QUEST_DESCRIPTION_SPLITTER = "#";
	/** The announcer of a page that names none. */
	public static final String DEFAULT_ANNOUNCER_STR = "greystoke_happy:L";
	public static final String ALTERNATE_COST_PREFIX = "alternate_cost";
	public static final String COLLECTABLE_SUFFIX = "_collectable";
	public static final String CRITTER_ASSET_ID_PREFIX = "critter";
	public static final String HOT_BALLOON_PREFIX = "hotballoon";
	public static final String PIE_BAKER = "piebaker";
	public static final String RAID_ACTOR = "raid";
	public static final String TOWER_TYPE = "tower";
	public static final String TRADE_ACTOR_SUFFIX = "_trade";
	public static final String SINKERS_SUFFIX = "sinkers";
	/**
	 * Prefix of asset ids, in the manner of the other prefixes here.
	 */
	public static final String RELATIVE_ASSET_PREFIX = "rel_";
	public static final String STATIC_LOCATION_ENTRY_POINT_ASSET_PREFIX = "_static_entry_";
	public static final String DECORATIONS_CATEGORY_ID = "decorations";
	public static final String HELPER_WARDROBE_ASSETID = "helper_wardrobe";
	public static final String SOCIAL_NEIGHBOR_HELPER_COLLECTABLE = "neighbor_helper";
	public static final String CHALLENGE_POINTS = "challenge_points";
	public static final String PIE_BAKER_ITEM_GRADE = "piebaker";
	public static final String CRYSTALBALL_COLLECTABLE_ID = "crystalball_ticket";
	public static final String JACKPOT_COLLECTABLE_ID = "jackpot_ticket";
	public static final String THREE_DOOR_COLLECTABLE_ID = "threedoor_ticket";
	public static final String ISLAND_DOLLAR_ID = "island_dollar";
	public static final String JACKPOT_PLAN_ID = "jackpot";
	public static final String THREE_DOOR_PLAN_ID = "threedoor";
	public static final String THREE_DOOR_PLAN_ID_PREPROG = "threedoor_preprog";
	public static final String DICE_GAME_RESOURCE = "dice_game_resource";
	public static final String DICE_GAME_CHARACTERS = "dice_game_characters";
	public static final String DICE_GAME_MAX_BET = "dice_game_max_bet";
	public static final String DICE_GAME_BET_STEP = "dice_game_bet_step";
	public static final String DEFAULT_SINK_ACTIVITY = "sink";
	public static final String DEFAULT_CARGO_ACTIVITY = "cargo";
	public static final String DEFAULT_SOCIAL_USER_NAME = "default";
	/**
	 * Default numbers kept as text, so readers must parse them: "1" and "20".
	 */
	public static final String DEFAULT_SPEEDUP_COST = "1";
	public static final String DEFAULT_MAX_LIMIT_ON_CATEGORY_ASSETS = "20";
	public static final int DEFAULT_OUTFIT_ID = 0;
	public static final String GUIDED_TASK_DEFAULT_NARRATOR_NAME = "bear";
	public static final String INSPECTABLE_ASSET_POPUP_DEFAULT_NARRATOR_NAME = "bear";

	/* quests */
	public static final String FUE_QUEST_PREFIX = "fue_";
	/**
	 * Quest id prefixes. Several start with "_"-terminated words so that a startsWith check on,
	 * say, "hb_" does not also match an id that merely begins with "hb".
	 */
	public static final String HIBERNATE_QUEST_PREFIX = "hb_";
	public static final String BONUS_CENTER_QUEST_PREFIX = "bc_";
	public static final String LOCKED_QUEST_SUBSTRING = "locked_";
	public static final String INVISIBLE_PREFIX_LOCKED_QUEST = "invisible_";
	public static final String TEAM_FORMATION_GUE = "team_formation_gue_";
	public static final String TEAM_ACTIVITY_STARTED_GUE = "team_activity_started_gue_";
	public static final String TEAM_CHALLENGE_DEPENDENT_QUEST = "team_challenge_dependent";
	public static final String SOCIAL_GAME_EVENT = "social_connect";

	/* challenge payload keys */
	public static final String PLACE_CHALLENGE_ASSET_IN_LAST_STATE = "place_in_last_state";
	public static final String GIVE_INITIAL_COLLECTABLE = "give_initial_collectable";
	public static final String GO_TO_SHOP_IF_ASSET_NOT_PLACED = "go_to_shop";
	public static final String ZOOM_TO_ASSET = "zoom_to_asset";
	public static final String SHOW_ENERGY_BAR_ON_MAIN_HUD = "show_energy_bar";

	/* preference keys */
	public static final String APP_CREATION_TIME = "app_creation_time";
	public static final String MUSIC_SETTING = "music_setting";
	public static final String SOUND_SETTING = "sound_setting";
	public static final String SHOW_GOOGLE_SIGN_IN_POP_UP = "show_google_sign_in_popup";
	public static final String SHOW_GOOGLE_SIGN_IN_POP_UP_COUNT = "show_google_sign_in_popup_count";
	public static final String QUESTS_SEEN = "quests_seen";
	public static final String MAX_USER_ASSET_ID = "max_user_asset_id";
	public static final String MEMBER_POKE_TIME = "member_poke_time";
	public static final String NOTIFICATION_WINDOW_START = "notification_window_start";
	public static final String NOTIFICATION_WINDOW_CLOSE = "notification_window_close";
	public static final String GCM_ID = "gcm_registration_id";

	/* events */
	public static final String GENERIC_POPUP_SHOWN_EVENT = "popup_shown";
	public static final String GENERIC_POPUP_CLOSE_EVENT = "popup_close";
	public static final String FOP_GROUP_ALLOCATE = "fop_group_allocate";
	public static final String VIDEO_OPEN = "video_open";
	public static final String LOAD_TIME_ERROR_TYPE_TAG = "error_type";
	public static final String POPUP_SOURCE_HUD = "hud";
	public static final String POPUP_SOURCE_ISO_ASSET = "iso_asset";
	/**
	 * Notification state, all writable: the flag starts false, the id starts 0 and the three
	 * strings start null until assigned.
	 */
	public static boolean fromNotification = false;
	public static String notificationType;
	public static String notificationSubType;
	public static String notificationTitle;
	public static int notificationId;

	/* ------------------------------------------------------------------ texts set per language */

	public static String LOADING_SCREEN_MESSAGE = "";
	public static String LOADING_LOCATION_SWITCH_MESSAGE = "";

	/* ------------------------------------------------------------------ activities and categories */

	public static final ActivityName CITIZEN_TRIGGER_ACTIVITY = ActivityName.HAPPYHARVEST;
	public static final ActivityName CITIZEN_WAVING_ACTIVITY = ActivityName.HARVEST;
	public static final Activity.HelperPosition DEFAULT_HELPER_POSITION = Activity.HelperPosition.FRONT;
	/**
	 * The array references are final, but the elements can still be replaced, which would change
	 * the list for every user.
	 */
	public static final AssetCategoryName[] SPECIAL_CATEGORIES = {AssetCategoryName.GENERATORS, AssetCategoryName.EPICBUILDINGS,
			AssetCategoryName.TOWNBLDGS};
	public static final AssetCategoryName[] SINGLE_ASSET_CATEGORY = {AssetCategoryName.EPICBUILDINGS, AssetCategoryName.SLOTS, AssetCategoryName.BOUNDHELPERS};
	public static final AssetCategoryName[] CITIZEN_PRODUCER_CATEGORY = {AssetCategoryName.HOUSES, AssetCategoryName.TOWNBLDGS, AssetCategoryName.GENERATORS};
	public static final AssetCategoryName[] CRITTER_PRODUCER_CATEGORY = {AssetCategoryName.TREES, AssetCategoryName.DEBRIS};
	@SuppressWarnings("rawtypes")
	public static Class[] infoPopupClasses = {};

	/* ------------------------------------------------------------------ levels, counts and limits */

	public static final int SOCIAL_MINIMUM_USER_LEVEL = 6;
	public static int MARKET_ASSET_VISIBILITY_LEVEL = 3;
	public static final int MARKET_HELPER_VISIBILITY_LEVEL = 3;
	public static final int MAX_LEVEL_INCREMENT = 5;
	public static final int EXPIRED_COLLECTABLE_EXCHANGE_COUNT = 1;
	public static long KIWI_AUNTY_EL_USER_ID = 1222;
	/**
	 * A writable counter starting at 0. Config itself never increments it.
	 */
	public static int CURRENT_INAPP_VERIFICATION_CALLS_COUNT = 0;
	public static final int PRS_BEFORE_COUNT = 10;
	public static final int PRS_AFTER_COUNT = 10;
	public static final int NUM_FLAGS = 4;
	public static final int DOWNLOAD_BATCH_SIZE = 20;
	public static final int ON_DEMAND_DOWNLOADS_PRIORITY = -1;
	public static final int ON_DEMAND_DOWNLOADS_IN_NEIGHBOR_TOWN_PRIORITY = -2;
	/**
	 * The second download set starts 5 levels after the first (3 + 5 = 8), the same step as
	 * levelIncrementForADownloadSet; its maximum priority is likewise 5 above the first set's (10
	 * + 5 = 15).
	 */
	public static final int minLevelForFirstDownloadSet = 3;
	public static final int minLevelForSecondDownloadSet = 8;
	public static final int maxPriorityForFirstDownloadSet = 10;
	public static final int maxPriorityForSecondDownloadSet = 15;
	public static final int levelIncrementForADownloadSet = 5;
	public static final int REQUEST_COUNT_TO_SEND_CDN_METRIC = 10;
	public static final int MAX_LOCATION_INTRO_POPUP_COUNT = 3;
	public static final int MAX_TRADE_INTRO_POPUP_COUNT = 3;
	public static final int DEFAULT_LAST_GAME_PLAY_DEBRIS_COUNT = 10;
	public static final int DEFAULT_LAST_GAME_PLAY_SPECIAL_DEBRIS_COUNT = 10;
	public static final int AUTO_GENERATION_DEFAULT_BATCH_SIZE = 1;
	/**
	 * 60 × 60 × 1000 = 3,600,000, which is one hour in milliseconds. The L suffix does the
	 * multiplication in long arithmetic.
	 */
	public static final long AUTO_GENERATION_DEFAULT_INTERVAL = 60 * 60 * 1000L;
	public static final int AUTO_GENERATION_DEFAULT_MAX_COUNT = 20;
	public static final int AUTO_GENERATION_DEFAULT_PERCENTAGE = 50;
	public static final int AUTO_GENERATION_SPECIAL_DEBRIS_DEFAULT_BATCH_SIZE = 1;
	public static final int AUTO_GENERATION_SPECIAL_DEBRIS_DEFAULT_PERCENTAGE = 50;
	public static final int SPECIAL_AUTO_GENERATION_DEFAULT_MAX_COUNT = 10;
	public static final int SPECIAL_DEBRIS_AUTO_GENERATION_DEFAULT_BATCH_SIZE = 1;
	/**
	 * The same one-hour interval as AUTO_GENERATION_DEFAULT_INTERVAL, set separately for special
	 * debris.
	 */
	public static final long SPECIAL_DEBRIS_AUTO_GENERATION_DEFAULT_INTERVAL = 60 * 60 * 1000L;
	public static final int SPECIAL_DEBRIS_AUTO_GENERATION_DEFAULT_MAX_COUNT = 10;
	public static final int SPECIAL_DEBRIS_AUTO_GENERATION_DEFAULT_PERCENTAGE = 50;
	public static final int EXPANSION_ACTOR_DEFAULT_MIN_LIMIT = 1;
	public static final int EXPANSION_ACTOR_DEFAULT_MAX_LIMIT = 5;
	public static final int IGNORE_LOADING_TIME_LIMIT = -1;
	public static final int MAXIMUM_ACCEPTABLE_LOADING_TIME = 120;

	/* ------------------------------------------------------------------ times (seconds unless named ms) */

	public static final long AUTO_ACTIVITY_STATUS_SHOW_TIME = 3000;
	public static final long FUE_QUEST_OUTRO_DELAY = 1000;
	/**
	 * 60 × 1000 = 60,000, which is one minute if read as milliseconds.
	 */
	public static final long PERIODIC_MAINTANANCE_TIME = 60 * 1000L;
	/**
	 * 24 × 60 × 60 = 86,400, one day in seconds; the trade popup interval below is the same.
	 */
	public static final long LOCATION_INTRO_POPUP_INTERVAL = 24 * 60 * 60;
	public static final long TRADE_INTRO_POPUP_INTERVAL = 24 * 60 * 60;
	public static final long NEW_CITIZEN_POPUP_DELAY = 1000;
	public static final long spinDurationInMillis = 3000;
	public static final float CITIZEN_WAVING_TIME = 3f;
	public static final int FUE_PAN_TIME = 1;
	public static final float HUD_HIDE_DURATION = 0.3f;

	/* doobers */
	public static float DOOBER_SCALE_TIME = 0.2f;
	public static float DOOBER_DISAPPEAR_TIMEOUT = 5;
	public static final float DOOBER_VELOCITY = 1f;
	public static final float DOOBER_SCALE = 1f;
	public static final float DOOBER_JERK_SCALE = 1.2f;
	public static final float DOOBER_FALL_SCALE_X = 1.2f;
	public static final float DOOBER_FALL_SCALE_Y = 0.8f;
	public static final int DOOBER_WIDTH = 40;
	public static final float IDLE_DOOBER_SCALEX = 1.1f;
	public static final float IDLE_DOOBER_SCALEY = 0.9f;
	public static final float IDLE_DOOBER_SCALE_TIME = 0.3f;
	public static final float IDLE_DOOBER_WAIT_TIME = 0.5f;
	public static final float POPUP_DOOBER_SCALE = 1f;
	public static final float POPUP_DOOBER_SCALE_TIME = 0.2f;
	public static final float POPUP_IDLE_DOOBER_SCALEX = 1.1f;
	public static final float POPUP_IDLE_DOOBER_SCALEY = 0.9f;
	public static final float POPUP_IDLE_DOOBER_SCALE_TIME = 0.3f;
	public static final float POPUP_IDLE_DOOBER_WAIT_TIME = 0.5f;

	/* ------------------------------------------------------------------ layout sizes (unscaled) */

	public static final int ACTIVITY_ICON_WIDTH = 64;
	public static final int ACTIVITY_ICON_HEIGHT = 64;
	public static final int ARROW_GROUP_WIDTH = 40;
	public static final int BONUS_ITEM_WIDTH = 64;
	public static final int BONUS_ITEM_HEIGHT = 64;
	public static final float BONUS_PLACE_HOLDER_X = 20;
	public static final float BONUS_PLACE_HOLDER_Y = 20;
	public static final float BONUS_TODAY_GIFT_BOX_X = 300;
	public static final float BONUS_TODAY_GIFT_BOX_Y = 250;
	public static final float CONTAINER_ATTACH_MAX_HEIGHT = 150;
	public static final float CONTEXT_MENU_TOP_PADDING = 10;
	public static final float CRITTER_WALK_SPEED = 20;
	public static final float EDIT_HUD_HEIGHT = 80;
	public static final float HUD_BOTTOM_HEIGHT = 80;
	/**
	 * Starts at 800 and is reset to the UI viewport width by initialize().
	 */
	public static int HUD_BOTTOM_WIDTH = 800;
	/**
	 * Starts at 480 and is reset to the UI viewport height by initialize().
	 */
	public static float HUD_LEFT_HEIGHT = 480;
	public static final float HUD_BASE_X = 0;
	public static final float HUD_BASE_Y = 0;
	public static final float HUD_BASE_MINUSY = -100;
	public static final int FUE_INTRO_ICON_WIDTH = 64;
	public static final int FUE_INTRO_ICON_HEIGHT = 64;
	public static final float GUIDED_TASK_NARRATOR_ASSET_HEIGHT = 150;
	public static final int INSPECTABLE_ASSET_IMAGE_WIDTH = 256;
	public static final int INSPECTABLE_ASSET_IMAGE_HEIGHT = 256;
	public static final int INSPECTABLE_ASSET_NARRATOR_WIDTH = 256;
	public static final int INSPECTABLE_ASSET_NARRATOR_HEIGHT = 256;
	public static final int INSPECTABLE_ASSET_NARRATOR_IMAGE_WIDTH = 128;
	public static final int INSPECTABLE_ASSET_NARRATOR_IMAGE_HEIGHT = 128;
	public static final float MARKET_BROWN_BG_Y = 20;
	public static final float MARKET_BROWN_BG_RESOURCES_Y = 20;
	public static final int MARKET_ITEM_IMAGE_WIDTH = 128;
	public static final int MARKET_ITEM_IMAGE_HEIGHT = 128;
	public static final int MORE_GAME_ICON_WIDTH = 64;
	public static final int MORE_GAME_ICON_HEIGHT = 64;
	public static final float MORE_GAMES_BUTTON_BOTTOM_PADDING = 10;
	public static final float MORE_GAMES_BUTTON_RIGHT_PADDING = 10;
	public static final float MORE_GAMES_DESC_TOP_PADDING = 5;
	public static final float MORE_GAMES_DESC_WRAP_WIDTH = 300;
	public static final float MORE_GAMES_ITEMS_BOTTOM_PADDING = 5;
	public static final float MORE_GAMES_ITEM_LEFT_PADDING = 10;
	public static final float MORE_GAMES_ITEM_PADDING = 5;
	public static final float PADDING_RIGHT_JAM_POPUP_CLOSE_BUTTON = 10;
	public static final float POPUP_CLOSE_BUTTON_RIGHT_PADDING = 10;
	public static final float POPUP_CLOSE_BUTTON_TOP_PADDING = 10;
	public static final float POPUP_CLOSE_BUTTON_RIGHT_PADDING_FULLSCREEN = 5;
	public static final float POPUP_CLOSE_BUTTON_TOP_PADDING_FULLSCREEN = 5;
	public static final float QUESTTASKUI_ICON_WIDTH = 64;
	public static final float QUESTTASKUI_ICON_HEIGHT = 64;
	public static final int QUEST_COMPLETE_REWARD_ICON_WIDTH = 128;
	public static final int QUEST_COMPLETE_REWARD_ICON_HEIGHT = 128;
	/**
	 * Writable, unlike most sizes here, so the quest HUD can be resized after start-up.
	 */
	public static int QUEST_HUD_HEIGHT = 240;
	public static int QUEST_HUD_WIDTH = 80;
	public static final float QUEST_HUD_PADDING = 5;
	public static final int QUEST_ICON_IMAGE_WIDTH = 64;
	public static final int QUEST_ICON_IMAGE_HEIGHT = 64;
	public static final int QUEST_OUTRO_ICON_SIZE = 256;
	public static final float QUEST_SCROLL_BUTTON_LEFT_PADDING = 5;
	public static final float QUEST_SCROLL_UP_BUTTON_PADDING = 5;
	public static final float RESOURCE_BAR_ITEM_RIGHT_PADDING = 10;
	public static final float RESOURCE_BAR_LEFT_PADDING = 10;
	public static final float RESOURCE_BAR_TOP_PADDING = 10;
	public static final int RESOURCE_ICON_WIDTH = 64;
	public static final int RESOURCE_ICON_HEIGHT = 64;
	/** Size of the large icon of each resource (all the same here). */
	public static final Map<DbResource.Resource, Size> RESOURCE_ICON_DIMENSIONS = new EnumMap<DbResource.Resource, Size>(DbResource.Resource.class);
	static {
		// Adds one entry per Resource value, each with its own new 64×64 Size. A resource later
		// added to the enum is therefore covered automatically, and every Resource has an entry
		// unless code elsewhere removes it from this mutable map.
		for (DbResource.Resource resource : DbResource.Resource.values()) {
			RESOURCE_ICON_DIMENSIONS.put(resource, new Size(RESOURCE_ICON_WIDTH, RESOURCE_ICON_HEIGHT));
		}
	}
	public static final float SETTINGS_ITEM_BOTTOM_PADDING = 10;
	public static final float SETTINGS_ITEM_BOTTOM_PADDING1 = 10;
	public static final float SETTINGS_ITEM_BOTTOM_PADDING2 = 10;
	public static final float SETTINGS_ITEM_BUTTON_RIGHT_PADDING = 10;
	public static final float SETTINGS_ITEM_LEFT_PADDING = 10;
	public static final float SETTINGS_SCROLL_PANE_BOTTOM_PADDING = 10;
	public static final float SETTINGS_WINDOW_BG_Y = 20;
	public static final int SHOP_PLAN_ITEM_WIDTH = 128;
	public static final int SHOP_PLAN_ITEM_HEIGHT = 128;
	public static final float XP_POPUP_LEVEL_TOP_PADDING = 40;

	/* ------------------------------------------------------------------ methods */

	/**
	 * Sizes the screen through CoreConfig and takes its values, then sets the HUD sizes, the zoom
	 * levels of the current location and the language texts.
	 */
	public static void initialize() {
		// Must run first, since every assignment below reads a field that CoreConfig.initialize()
		// sets.
		CoreConfig.initialize();
		VIEWPORT_DEFAULT_WIDTH = CoreConfig.viewportDefaultWidth;
		VIEWPORT_DEFAULT_HEIGHT = CoreConfig.viewportDefaultHeight;
		viewportWidth = CoreConfig.viewportWidth;
		viewportHeight = CoreConfig.viewportHeight;
		// The UI viewport is made the same size as the game viewport.
		UI_VIEWPORT_WIDTH = viewportWidth;
		UI_VIEWPORT_HEIGHT = viewportHeight;
		scaleX = CoreConfig.viewportScaleX;
		scaleY = CoreConfig.viewportScaleY;
		// The bottom HUD spans the full UI width and the left HUD the full UI height.
		HUD_BOTTOM_WIDTH = UI_VIEWPORT_WIDTH;
		HUD_LEFT_HEIGHT = UI_VIEWPORT_HEIGHT;
		// Uses CURRENT_LOCATION as it stands at this moment, so a location change made after
		// initialize() needs another call to setUpZoomLevels().
		setUpZoomLevels();
		// Runs last. It relies on IntlUtils and UiText being ready, and it does not depend on the
		// screen values set above.
		setLangSpecificValues();
	}

	/**
	 * The zoom range of the current location, in camera zoom (larger shows more): MIN_ZOOM the most zoomed out,
	 * MAX_ZOOM the most zoomed in. The static locations are not zoomed out as far.
	 */
	public static void setUpZoomLevels() {
		// Worked case: if CoreConfig.defaultZoom is 2, DEFAULT_ZOOM is 1, MIN_ZOOM is 2 (or 1 for
		// a static location) and MAX_ZOOM is 0.5.
		DEFAULT_ZOOM = CoreConfig.defaultZoom / 2;
		// On a static location the most zoomed-out view is the default one, so the player cannot
		// zoom out beyond it.
		MIN_ZOOM = CURRENT_LOCATION == GameLocation.STATIC ? DEFAULT_ZOOM : DEFAULT_ZOOM * 2;
		// The most zoomed-in view always shows half of the default zoom.
		MAX_ZOOM = DEFAULT_ZOOM / 2;
	}

	/** Texts and the locale code that follow the chosen language. */
	public static void setLangSpecificValues() {
		// A null locale leaves LOCALE_CODE as it was, which starts as "en".
		if (IntlUtils.LOCALE != null) {
			LOCALE_CODE = IntlUtils.LOCALE;
		}
		// The texts are read after the locale code is updated, so they come in the current
		// language.
		LOADING_SCREEN_MESSAGE = UiText.LOADING_SCREEN_MESSAGE.getText();
		LOADING_LOCATION_SWITCH_MESSAGE = UiText.LOADING_TEXT.getText();
	}

	/** The locale part of server urls, "&locale_code=..&". */
	public static String getLocaleExt() {
		// Only delegates to IntlUtils; the format of the returned text is set there.
		return IntlUtils.getLocaleExt();
	}

	public static void setCurrentLocation(BaseLocation.Location location) {
		// Changes only currentLocation; CURRENT_LOCATION and the zoom range stay as they were.
		currentLocation = location;
	}

	public static boolean isBaseMode() {
		// A null location counts as base mode, just as ISLAND does, so this check does not throw
		// before a location is set.
		return currentLocation == null || currentLocation == BaseLocation.Location.ISLAND;
	}

	/** The level at which the pre-program (first sale programme) starts. */
	public static int getPreProgramstartLevel() {
		// Reads GameParameter at every call, so the result follows whatever value that field holds
		// at the time.
		return GameParameter.preProgramTriggerParamValue;
	}

	public static int getBEACH_BORDER_IMAGE_COUNT() {
		return BEACH_BORDER_IMAGE_COUNT;
	}

	/**
	 * The iso tile to start a search for free tiles from when no tile is under the screen centre:
	 * land lies above the final border row and water below it, far enough for tileSpan tiles.
	 */
	public static int[] getDefaultGameCenterCoords(TileActor.TileType type, int tileSpan) {
		// Integer midpoint of the map's columns: with a start of 0 and an end of 41, x is 20.
		int x = (CoreConfig.mapStartX + CoreConfig.mapEndX) / 2;
		if (type == TileActor.TileType.LAND) {
			// Halfway down the land rows below the final border: with an end row of 40, y = 20 + 1
			// + (40 − 20) / 2 = 31.
			return new int[] {x, FINAL_BORDER_START_ISOY + 1 + (CoreConfig.mapEndY - FINAL_BORDER_START_ISOY) / 2};
		}
		// Every type other than LAND lands here, tileSpan rows above the final border row: a span
		// of 3 gives y = 20 − 3 = 17.
		return new int[] {x, FINAL_BORDER_START_ISOY - tileSpan};
	}
}
