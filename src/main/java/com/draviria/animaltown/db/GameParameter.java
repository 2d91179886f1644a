/*
 * Maps rows of the game_params table, each a string key with a string value, and turns the
 * configured values into static fields that the rest of the game reads. initializeOnCreate walks a
 * long, fixed sequence of key lookups through AssetHelper.getGameParameter. It parses each value
 * it finds into a number, flag, list or epoch-second timestamp, and leaves a field as it was when
 * its key is absent. A few results are also pushed to IUserPrefs, the animaltown Config class and
 * KiwiGame.deviceApp. The nested GameParam enum turns constant names into keys and offers typed
 * getters with fallbacks, while the silver-seed and sale-time helpers look up and parse one row on
 * demand.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.animaltown.videoad.VideoAdManager;
import com.draviria.util.Config;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each row of the ORMLite table game_params maps to one object. The String type argument given to
 * VerifiableDaoEnabled matches the type of the id primary key. All loaders below fetch rows
 * through AssetHelper.getGameParameter and treat a null return as "no such key", keeping the
 * field's current value. The instance fields describe one row, while the static fields hold values
 * parsed from many rows and are shared by the whole process.
 */
@DatabaseTable(tableName = "game_params")
public class GameParameter extends VerifiableDaoEnabled<GameParameter, String> {

    /**
     * Primary key column game_param_id, the same text kept in ID_COLUMN. A row is only read by
     * this class when its id is one of the keys built from GameParam constants, some of them with
     * a lowercase store prefix and an underscore in front.
     */
    @DatabaseField(id = true, columnName = "game_param_id")
    public String id;

    /**
     * Raw text of the parameter. Nothing parses it when the row is loaded; each consumer decides
     * the format, such as a quoted date, a plain integer, a float, "true"/"false", or a comma-,
     * colon- or semicolon-separated list. Consumers call String methods on it directly, so a row
     * whose value column is null throws NullPointerException at that point.
     */
    @DatabaseField()
    public String value;

    /**
     * In the shown code only getMD5HashString reads this, where it is appended after id and value.
     * A null unit is appended as the four letters "null".
     */
    @DatabaseField()
    public String unit;

    @DatabaseField
    public int version;
    /**
     * Holds the same text as the columnName on id, so queries can name the key column without
     * repeating the literal. It is a plain static rather than final, and nothing in this class
     * reassigns it.
     */
    public static String ID_COLUMN = "game_param_id";
    /**
     * The sale, bogo, holiday and resource-sale bounds in this block are epoch seconds.
     * initializeOnCreate strips single quotes from a "yyyy-MM-dd kk:mm:ss" text, parses it in the
     * JVM default time zone and divides the milliseconds by 1000. Each stays 0 until its row
     * exists and parses, and a later load without the row keeps the earlier value.
     */
    public static long saleStartTime;
    public static long saleEndTime;
    public static long bogoStartTime;
    /**
     * Sits among the timestamps but is filled by Long.parseLong of TEST_CONSOLE_VERSION, not by a
     * date parse. It stays 0 when that row is missing.
     */
    public static long testConsoleVersion;
    public static long bogoEndTime;
    public static long holidayStartTime;
    public static long holidayEndTime;
    public static long resourceSaleStartTime;
    public static long resourceSaleEndTime;
    /**
     * 24 * 60 * 60 = 86400, the number of seconds in a day. initializeOnCreate replaces this timer
     * and the next two with Long.parseLong of the raw row value, with no unit conversion, so a
     * stored 3600 simply takes the place of 86400.
     */
    public static long saleProgressiveTimer = 24 * 60 * 60;
    public static long bundleSaleProgressiveTimer = 24 * 60 * 60;
    public static long holidayProgressiveTimer = 24 * 60 * 60;
    /**
     * Private cache behind getTapJoySaleStartTime, paired with tapjoySaleEndTime behind
     * getTapJoySaleEndTime. Only those getters refresh them; initializeOnCreate never does. They
     * keep the last successfully parsed epoch seconds when a later parse fails or the row
     * disappears, and stay 0 if no parse ever succeeded.
     */
    private static long tapjoySaleStartTime;
    private static long tapjoySaleEndTime;
    /**
     * 0 until GOLDEN_SEED_SALE_START_TIME or GOLDEN_SEED_SALE_END_TIME parses. A text that does
     * not match the date pattern throws ParseException, which ends the rest of initializeOnCreate.
     */
    public static long goldenSeedSaleStartTime = 0;
    public static long goldenSeedSaleEndTime = 0;
    public static int preProgramTriggerParamValue = 2;
    public static String videoAdActorAssetId = "";
    public static String raffleNotification = "A new raffle has started! Get your tickets now!";
    /**
     * Raw number from PRE_PROGRAM_SALE_DURATION, read with Long.parseLong. This class never
     * multiplies it by preProgramDurationTimeUnit; both values are kept separate for whoever
     * combines them.
     */
    public static long preProgramDuration = 0;
    public static long jackpotStartTime = 0;
    public static long jackpotEndTime = 0;
    public static int crystalBallXPos = 0;
    public static int crystalBallYPos = 0;
    /**
     * 60 * 4 * 60L = 14400. The field is a long, but the loader fills it with Integer.parseInt, so
     * a configured value above 2147483647 throws NumberFormatException and stops the rest of
     * initializeOnCreate.
     */
    public static long jackpot_data_interval = 60 * 4 * 60L;
    public static long refreshSocialDataWindow = 10 * 60L;
    /**
     * 1000 until ALL_ASSET_VISIBILITY_LEVEL is read. It is separate from the market visibility
     * level, which initializeOnCreate writes into the animaltown Config class instead of a field
     * here.
     */
    public static int all_asset_visibility_level = 1000;
    public static String dice_game_resource = "axe";
    /**
     * 72 * 60 * 60L = 259200. The trailing L makes the product long, although the value fits in an
     * int.
     */
    public static long resourceUpsellResetTimer = 72 * 60 * 60L;
    public static int notificationIconIndex = 0;
    /**
     * Starts as a mutable ArrayList copy holding "crops" and "trees". When SWAYING_CATEGORIES
     * exists, initializeOnCreate first empties this list object and then points the field at a new
     * list. Code that kept the old reference is therefore left holding an empty list.
     */
    public static ArrayList<String> swayingCategories = new ArrayList<String>((Arrays.asList("crops", "trees")));
    /**
     * Null until setGameParamsDBObjectInCache fills it. initializeOnCreate clears it and sets it
     * back to null once it gets past the swaying settings. It therefore holds entries only between
     * those two calls, and only if nothing before that point threw.
     */
    public static List<GameParameter> tempGameParams = null;
    public static int neighborBoostPercent = 50;
    public static int neighborBoostTime = 24 * 60 * 60;
    public static int visitRollover = 24 * 60 * 60;
    public static int visitMax = 5;
    /**
     * Kept as the raw "silver:500"-style string. This class never splits it, so the part before
     * and after the colon are interpreted only by the code that reads the field.
     */
    public static String unfinishedBuidlingSellingCost = "silver:500";
    /**
     * 24 * 60 * 60 = 86400 here and 1L * 60 * 60 = 3600 on the next line, the L making the product
     * long. Both are replaced by Long.parseLong of their own rows, with no conversion.
     */
    public static long preProgramDurationTimeUnit = 24 * 60 * 60;
    public static long preProgramFeatureAndSaleDurationTimeUnit = 1L * 60 * 60;
    public static int maxWalkingHelpers = 2;
    public static int maxResourceContract = 2;
    public static int googleSignInLevel = 4;
    /**
     * adrClasses and adrParams hold the raw AXE_DEBRIS_REWARD_CLASSES and AXE_DEBRIS_REWARD_PARAMS
     * values. adrParams starts as the comma pair "24,60", and neither field is split by this
     * class.
     */
    public static String adrClasses = "";
    public static String adrParams = "24,60";
    public static String snl = "";
    /**
     * A colon-separated list kept unsplit. A DICE_GAME_CHARACTERS row replaces the whole string,
     * not single entries.
     */
    public static String dice_game_characters = "bear:mermaid:monkey:panda:pig:portia";
    public static int pageSize = 20;
    public static int congratulationsPopupWaitTime = 60;
    public static int prsWaitTime = 60;
    public static int raidFailureProbability = 10;
    public static int raidDiffShortInterval = 20;
    public static int raidDiffWaitInterval = 20;
    public static int maxUserFoundKrakens = 5;
    public static int raidDiffLongInterval = 20;
    /**
     * Range strings such as "10-100" are stored whole. Nothing in this class splits them into
     * numbers, so a malformed range surfaces only in the code that reads them.
     */
    public static String raidNetPointsRange = "10-100";
    public static String raidCagePointsRange = "200-2000";
    public static String fourthReward = "";
    public static String krakenHappinessMileStones = "";
    public static String fishingCostString = "";
    public static String netCostString = "";
    public static String cageCostString = "";
    public static String raidTheme = "kraken";
    /**
     * genericPopupCloseEvents, activeAdPlacement and genericPopupActivatedEvents are null until
     * initializeOnCreate reaches the step that assigns a fresh ArrayList to each. An exception
     * before that step leaves them null. Every load builds new lists rather than appending to the
     * previous ones, so entries never pile up across loads.
     */
    public static List<String> genericPopupCloseEvents;
    public static List<String> activeAdPlacement;
    /**
     * 15 * 60 = 900. It is replaced from RAID_KRAKEN_GENERATION_EXPIRY_MARGIN; the key name
     * differs from the field name.
     */
    public static int krakenGenerationMinTimeMargin = 15*60;
    public static List<String> genericPopupActivatedEvents;
    public static String specialBannerLE = "";
    public static String speedUpDisabledAssets = "";
    public static String lePermiumAssetReward = "island_dollar_collectable:1";
    public static String leExpansionReward = "island_dollar_collectable:1";
    public static long genericPopupFrequency = 24 * 60 * 60;
    public static long snlPopupFrequency = 24 * 60 * 60;
    /**
     * Null until LIMITED_EDITION_ASSETS is found. It then holds the fixed-size list from
     * Arrays.asList over the comma split, so add or remove on it throws
     * UnsupportedOperationException. A later load without the row keeps the previous list.
     */
    public static List<String> limitedEditionAssets;
    public static long staticBgsDiffStartAfter = 12 * 60 * 60;
    public static long staticBgsDiffRepeatInterval = 12 * 60 * 60;
    /**
     * Stays 0 until BACKGROUND_DIFF_ROLLOUT_PERCENT is read. The loaded float is truncated to a
     * whole number before storing, and the same number is also copied into IUserPrefs.
     */
    public static long staticBgsDiffRolloutPercent = 0;
    /**
     * Stays 0 until CLEAR_DATA_DB_DOWNLOAD_START_AFTER is read. That value is converted with the
     * same day factor as dbDownloadStartAfter, but unlike it, it is not copied into IUserPrefs.
     */
    public static long clearDataDbDownloadStartAfter = 0;
    public static long videoAdInterval = 24 * 60 * 60;
    public static long moveToInventoryProgressiveTimer = 24 * 60 * 60;
    public static long maxVideoAdCount = 1;
    /**
     * videoAdCollectable and videoAdRewardCount change only together. That happens only when
     * VIDEO_AD_REWARD splits on ":" into exactly two parts; any other shape keeps both defaults.
     */
    public static String videoAdCollectable = "sw_movie_stub_collectable";
    public static int videoAdRewardCount = 2;
    /**
     * The three sale balloon floats are read with Float.parseFloat, so "70" and "70.5" are both
     * accepted. saleBalloonNotificationTimeBeforeSaleEnd (10 * 60 = 600) and
     * saleBalloonAppearLimit go through Integer.parseInt and reject decimals.
     */
    public static float saleBalloonActorWalkSpeed = 70;
    public static float saleBalloonActorTimeOnStage = 20;
    public static float saleBalloonActorDelayBeforeAppearance = 5;
    public static int saleBalloonNotificationTimeBeforeSaleEnd = 10 * 60;
    public static int saleBalloonAppearLimit = 4;
    public static String staticLocations = "";
    /**
     * startHeartBeatService and useChristmasUI are set through GameParam.getBoleanValue(false).
     * After initializeOnCreate runs, a missing or empty row therefore gives false, whatever value
     * these fields held before.
     */
    public static boolean startHeartBeatService = false;
    /**
     * This flag is only ever switched to true by initializeOnCreate, when its row equals "true"
     * ignoring case. The same holds for callTeamChallengeDiffAfterStart,
     * enableOldTeamChallengesFlow, resetOldExpansionThicket, canPlaceonResetThicket and
     * showJackpotToPreProgUser. No branch there sets them back, so a later load with "false"
     * leaves them true.
     */
    public static boolean resetNewExpansionThicket = false;
    public static boolean callTeamChallengeDiffAfterStart = false;
    public static int teamChallengeDiffCallInterval = 40;
    /**
     * 5 until LOST_CARGO_SIZE is parsed with Integer.parseInt. Unlike most fields here, the name
     * starts with a capital letter.
     */
    public static int LostCargoSize = 5;
    public static boolean enableOldTeamChallengesFlow = false;
    public static int questCompleteModulo = 5;
    public static int maxNotificationDaily = 5;
    /**
     * 2 * 60 = 120. It is replaced from RESUME_SESSION_THRESHOLD; the key name differs from the
     * field name.
     */
    public static int sessionResumeThreshold = 2 * 60;
    /**
     * gameNotificationWindowStart and gameNotificationWindowClose are plain integers replaced as
     * given. This class applies no range check, so nothing here keeps the start below the close.
     */
    public static int gameNotificationWindowStart = 10;
    public static int gameNotificationWindowClose = 22;
    /**
     * Each notification group has a min time, a throttling volume and a throttling velocity, each
     * replaced by Integer.parseInt of its own row. The defaults are 60 * 60 = 3600 for most min
     * times and 30 * 60 = 1800 for the special gameplay one. Every velocity defaults to 4 * 60 *
     * 60 = 14400.
     */
    public static int gamePreProgNotificationMinTime = 60 * 60;
    public static int gameplayNotificationMinTime = 60 * 60;
    public static int gameplayNotificationThrottlingVolume = 4;
    public static int gameplayNotificationThrottlingVelocity = 4 * 60 * 60;
    public static int specialGameplayNotificationMinTime = 30 * 60;
    public static int specialGameplayNotificationThrottlingVolume = 12;
    public static int specialGameplayNotificationThrottlingVelocity = 4 * 60 * 60;
    public static int gamePreProgNotificationThrottlingVolume = 3;
    public static int gamePreProgNotificationThrottlingVelocity = 4 * 60 * 60;
    public static int gameReminderNotificationMinTime = 60 * 60;
    public static int gameReminderNotificationThrottlingVolume = 2;
    public static int gameReminderNotificationThrottlingVelocity = 4 * 60 * 60;
    public static int gameReminderNotificationMaxCount = 50;
    /**
     * All five googlePlus integers default to 3. Each has its own GOOGLE_PLUS_* row, and
     * googlePlusShowLevelInterval comes from GOOGLE_PLUS_SHOW_LEVEL_INTERVAL.
     */
    public static int googlePlusDelay = 3;
    public static int googlePlusReward = 3;
    public static int googlePlusRewardAmount = 3;
    public static int googlePlusShowLevel = 3;
    public static int googlePlusShowLevelInterval = 3;
    /**
     * -1 until ADCOLONY_PRIORITY or ADFLURRY_PRIORITY is read. Only at that point does
     * initializeOnCreate pass the number on to KiwiGame.deviceApp.setVideoAdProviderPrioriy, so
     * with no row the device side never receives a priority from here.
     */
    public static int adColonyPriority = -1;
    public static int adFlurryPriority = -1;
    /**
     * pushNotificationFlag, fyberEnabled and fakeStateTimeDiff start true, and initializeOnCreate
     * only ever turns them false. That happens on a value equal to "false" ignoring case; any
     * other value, or no row, leaves them as they are.
     */
    public static boolean pushNotificationFlag = true;
    public static boolean fyberEnabled = true;
    /**
     * Set true only when SHOW_ONLY_KIWI_GAMES parses to exactly 1. A non-numeric value such as
     * "true" throws NumberFormatException and stops the rest of loading.
     */
    public static boolean showOnlyKiwiGames = false;
    public static int payerPeriod = 4 * 60 * 60;
    public static int adUserLevel = 5;
    public static boolean fakeStateTimeDiff = true;
    public static boolean sendInstalledAppsFlag = false;
    public static boolean useChristmasUI = false;
    /**
     * 24 * 60 * 60 * 30 = 2592000, well within int range.
     */
    public static int sendInstalledAppsInterval = 24 * 60 * 60 * 30;
    public static int chatWindowSize = 50;
    public static int chatServerHistorySize = 10000;
    public static int mysteryBoxOpeningTime = 6;
    public static int maxsocialinvites = 10;
    public static boolean teamChallengeEnabled = false;
    /**
     * bogocategory stays null and bogoratio stays 0 until their BOGO_* rows are read.
     */
    public static String bogocategory;
    /**
     * disableTapJoy and notbogofeatured become true only when their rows parse to exactly 1. Any
     * other integer leaves them unchanged rather than setting them false.
     */
    public static boolean disableTapJoy;
    public static boolean showHelperOutfitIcon;
    public static boolean showLocationIcon;
    public static int bogoratio;
    public static boolean notbogofeatured = false;
    public static int challengeRefreshRate = 2500;
    public static int maxteaminvites = 10;
    public static boolean showJackpotToPreProgUser;
    /**
     * A long field filled by Integer.parseInt of JACKPOT_ID. An id outside int range throws
     * NumberFormatException and cuts off everything initializeOnCreate would load after it.
     */
    public static long jackpot_id;
    /**
     * Jackpot reward texts such as "gold:1000" and "100@silver:10" are stored exactly as
     * configured. Their separators are interpreted elsewhere, not in this class.
     */
    public static String jackpot_initial_reward = "gold:1000";
    public static String jackpot_reward = "100@silver:10";
    public static int jackpot_user_contribution = 10;
    /**
     * Defaults: 86400 here, 22 * 60 * 60 = 79200 on the next line, and 20 * 24 * 60 * 60L =
     * 1728000 after that. The L on the last one makes it long, although 1728000 fits in an int.
     */
    public static long social_request_expiry_time = 24 * 60 * 60;
    public static long social_invite_timeout = 22 * 60 * 60;
    public static long social_invite_timeout_for_fb = 20 * 24 * 60 * 60L;
    public static long pokeReactivateTime = 24 * 60 * 60;
    public static int minFpsForSnow = 25;
    /**
     * Filled from PLAY_TO_PUNCH_RATIO; the field and the key name the two words in opposite order.
     * Long.parseLong means a ratio such as "2.5" throws.
     */
    public static long punchToPlayRatio = 3;
    /**
     * Defaults: 7 * 24 * 60 * 60 = 604800 here and 4 * 24 * 60 * 60 = 345600 on the next line.
     * Both are long fields filled by Integer.parseInt of ACTIVE_DURATION and HIBERNATE_DURATION.
     */
    public static long activeFbDuration = 7 * 24 * 60 * 60;
    public static long hibernateFbDuration = 4 * 24 * 60 * 60;
    public static long dungeonPopupFrequency = 24 * 60 * 60;
    public static int fbQuestActivateCount = 5;
    public static int maxfbinvites = 20;
    /**
     * inappValidationPoolingInverval, minHackerFlagValue and blockHacker are replaced only from
     * positions 2, 3 and 1 of the store-prefixed VERIFY_AND_PROCESS_INAPP_TRANSACTION_VALUE list.
     * When that row is absent, they keep their defaults of 25, 10 and true.
     */
    public static int inappValidationPoolingInverval = 25;
    public static int minHackerFlagValue = 10;
    public static boolean blockHacker = true;
    public static boolean swayingEnabled = false;
    public static boolean borderSwayingEnabled = false;
    /**
     * -1 until SHUFFLE_LIMIT is parsed. This class never checks the sign, so -1 reaches consumers
     * unchanged.
     */
    public static int shuffleLimit = -1;
    public static boolean resetOldExpansionThicket = false;
    public static boolean canPlaceonResetThicket = false;
    public static boolean resetFinalBorderActorIssue = true;
    public static int pieBakerX = 0;
    public static int pieBakerY = 0;
    public static int energyAutoGenTime = 10;
    /**
     * Lowercase key names that the getSilverSeed* methods look for inside a semicolon-separated
     * value, compared ignoring case. They are plain mutable statics used as constants.
     */
    public static String MAX_AXE_PAYOUT = "max_axe_payout";
    public static String MAX_CROPS_HARVESTED = "max_crops_harvested";
    public static String MAX_LEVEL = "max_level";
    public static String MIN_LEVEL = "min_level";
    public static String challengePointsCollectable = "sw_challenge_points_collectable";
    /**
     * initializeOnCreate sets this explicitly to false when the store-prefixed verify row is
     * missing. Otherwise it takes Boolean.parseBoolean of that row's first comma entry.
     */
    public static boolean verifyAndProcessInappTransactionEnabled = false;
    public static boolean abandonAlpha = false;
    public static boolean dsiEnabled = true;
    public static boolean disablePopupsForFeaturing = true;
    public static boolean segmentationInfoPopupEnabled = false;
    /**
     * The default quest id, also passed as the fallback to GameParam.getValue. Each load without a
     * SEGMENTATION_INFO_POPUP_QUEST row therefore puts this same text back.
     */
    public static String segmentationInfoPopupQuest = "FUEFQ10b";
    public static boolean enableGarbageCollection = true;
    /**
     * 160 here, and also the fallback given to GameParam.getLongValue. That fallback is used when
     * the row is absent, empty, or not a valid long.
     */
    public static long dpiTrhesoldStaticLocation = 160;

    /**
     * Starts true, but initializeOnCreate assigns GameParam.getBoleanValue(false). Once loading
     * reaches that step, a missing or empty row turns it false.
     */
    public static boolean enableDebrisResourceDrop = true;

    /**
     * These three debris strings are loaded through getValue(""). A load without the row resets
     * them to the empty string instead of keeping the old text.
     */
    public static String debrisResouceDropList = "";
    public static String debrisResourceDropLimit = "";
    public static String debrisResourceDropTime = "";
    /**
     * Only an exact "true" or "false" (ignoring case) in TRAIL_SWEEPER_ENABLED changes this. Any
     * other text keeps the current value.
     */
    public static boolean trailSweeperEnabled = false;
    public static int trailSweeperMinLevel = 7;

    public static String specialDebrisText = "feed the #!";
    /**
     * Both crystal ball reward strings stay null until their rows are found, so readers see null
     * rather than an empty string when they are not configured.
     */
    public static String crystalBallFirstFreeplayFixedReward;
    public static String crystalBallFirstPaidplayFixedReward;
    public static int crystalBallGameMode = -1;
    /**
     * Defaults to 0. The loader truncates the configured float toward zero, so "12.9" is stored as
     * 12.
     */
    public static long dbDownloadRollOutPercent;
    /**
     * 10 * 24 * 60 * 60 = 864000, which is exactly what the loader produces from a stored
     * DB_DOWNlOAD_START_AFTER value of "10".
     */
    public static long dbDownloadStartAfter = 10 * 24 * 60 * 60;
    public static long dbDownloadTimeOut = 30;
    /**
     * True unless DB_SECURITY_ENABLED equals the literal "false_db_sec" ignoring case. Any other
     * value, including "false", sets it true.
     */
    public static boolean dbSecurityEnabled = true;
    public static boolean enableGueSocialCheckForSpecialDebris = true;
    public static String flickNWinRewardInfo = "axe:2:1,axe:3:2,axe:4:16";
    public static String flickNwinBuyPlayAxeCount = "4";
    public static int flickNwinRewardCount = 25;
    public static String googlePlusDescription = "Take a second to tap the +1 button below and receive 3 gold!";
    /**
     * 10000 until INITIAL_POPUPS_INTERVAL is read with Long.parseLong.
     */
    public static long initialPopupsInterval = 10000;
    public static String levelsForMatEvents = "3,5";
    public static int maxlevel = 150;
    public static int maxsocialnotifications = 5;
    /**
     * A long field filled by Integer.parseInt of MEMORY_MINI_GAME_PLAYABLE_GRIDS.
     */
    public static long memoryMiniGamePlayableGrids = 1;
    public static String memoryMiniGamePlayingCost = "gold:3";
    /**
     * Kept as the raw "4,4" text; this class never splits it into two numbers.
     */
    public static String memoryMiniGameStartingGrid = "4,4";
    public static int seasonRefreshRate = 300;
    public static boolean showDiscountInSalePopup = true;
    public static boolean showPremiumAsset = true;
    public static boolean showSnowOnIsoSpace;
    public static boolean socialHud = true;
    public static String specialDebrisMap = "";
    public static int totalAxeBlockCount = 4;
    public static int totalFlickCount = 6;
    /**
     * Null until DUNGEON_TRAP_PROBABILITY is found. It then holds the raw comma pieces as strings,
     * not parsed numbers.
     */
    public static String[] trapProb;
    /**
     * -1 until VIDEO_AD_MACHINE is read. videoAdRollOver on the next line defaults to 86400.
     */
    public static int videoAdMachine = -1;
    public static long videoAdRollOver = 24 * 60 * 60;
    public static String zoomedAsset = "sw_video_ad";
    public static int energyLevelLock = 6;

    /**
     * Left empty because ORMLite creates each row object with a no-argument constructor and then
     * fills the annotated fields.
     */
    public GameParameter() {
    }

    /**
     * Builds a row in memory with only id and value set; unit stays null and version 0. Nothing in
     * this constructor writes the row to the table.
     */
    public GameParameter(String id, String value) {
        this.id = id;
        this.value = value;
    }

    /**
     * Starts a new list on every call and appends the result of AssetHelper.getGameParameter for a
     * fixed set of keys. Whatever tempGameParams pointed to before is dropped. A key with no row
     * contributes a null entry, so readers of the list must skip nulls. Nothing is parsed here;
     * initializeOnCreate later clears the list and sets the field back to null. It has to run
     * before initializeOnCreate to hold anything, since a call after that leaves the list filled.
     */
    public static void setGameParamsDBObjectInCache() {
        tempGameParams = new ArrayList<GameParameter>();
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.SALE_START_TIME.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.SALE_END_TIME.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_TRIGGER_PARAM.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_SALE_DURATION.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.TEST_CONSOLE_VERSION.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.PLAY_TO_PUNCH_RATIO.getKey()));

        tempGameParams.add(AssetHelper.getGameParameter(GameParam.HOLIDAY_START_TIME.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.HOLIDAY_END_TIME.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_START_TIME.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_END_TIME.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_PLAYING_COST.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_STARTING_GRID.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_PLAYABLE_GRIDS.getKey()));

        tempGameParams.add(AssetHelper.getGameParameter(GameParam.RESOURCE_SALE_START_TIME.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.RESOURCE_SALE_END_TIME.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_START_TIME.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_END_TIME.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_PLAYING_COST.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_STARTING_GRID.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_PLAYABLE_GRIDS.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.SALE_PROGRESSIVE_TIMER.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.GENERIC_POPUP_FREQUENCY.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.BUNDLE_SALE_PROGRESSIVE_TIMER.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.HOLIDAY_PROGRESSIVE_TIMER.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.RESOURCE_UPSELL_RESET_TIMER.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.GENERIC_CLOSE_EVENT_POPUPS_EXT.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.UNFINISHED_BUILDING_SELLING_COST.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.LE_SPECIAL_BANNER.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.LE_PREMIUM_ASSET_REWARD.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.LE_EXPANSION_REWARD.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.GENERIC_SHOWN_EVENT_POPUPS_EXT.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.LIMITED_EDITION_ASSETS.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.MARKET_ITEM_VISIBLITY_LEVEL.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.INITIAL_POPUPS_INTERVAL.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.RESET_NEW_EXPANSION_THICKET.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.SHOW_DISCOUNT_IN_SALE_POPUP.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.SHOW_PREMIUM_ASSET.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.RESET_OLD_EXPANSION_THICKET.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.RESET_CAN_PLACEON_THICKET.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.SHOW_JACKPOT_TO_PRE_PROG_USER.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.RESET_FINAL_BORDER_ISSUE.getKey()));

        tempGameParams.add(AssetHelper.getGameParameter(GameParam.GOLDEN_SEED_SALE_START_TIME.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.GOLDEN_SEED_SALE_END_TIME.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.GOLDEN_SEED_SALE_START_TIME.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.GOLDEN_SEED_SALE_END_TIME.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.LOST_CARGO_SIZE.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.POKE_REACTIVATE_TIME.getKey()));

        tempGameParams.add(AssetHelper.getGameParameter(GameParam.JACKPOT_ID.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.JACKPOT_INITIAL_REWARD.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.JACKPOT_REWARD.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.JACKPOT_USER_CONTRIBUTION.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.JACkPOT_DATA_INTERVAL.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.JACKPOT_STARTING_TIME.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.JACKPOT_EXPIRY_TIME.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.JACKPOT_INITIAL_REWARD.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.JACKPOT_REWARD.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.JACKPOT_USER_CONTRIBUTION.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.JACkPOT_DATA_INTERVAL.getKey()));

        tempGameParams.add(AssetHelper.getGameParameter(GameParam.RESUME_SESSION_THRESHOLD.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.LOST_CARGO_SIZE.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.NOTIFICATION_WINDOW_START_TIME.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.MAX_WALKING_HELPERS.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.MAX_RESOURCE_CONTRACT.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.INITIAL_POPUPS_INTERVAL.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.NOTIFICATION_WINDOW_CLOSE_TIME.getKey()));

        tempGameParams.add(AssetHelper.getGameParameter(GameParam.GAME_PLAY_NOTIFICATION_MIN_TIME.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.GAME_PLAY_NOTIFICATION_THROTTLING_VELOCITY.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.GAME_PLAY_NOTIFICATION_THROTTLING_VOLUME.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.GAME_REMINDER_NOTIFICATION_MIN_TIME.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.GAME_REMINDER_NOTIFICATION_THROTTLING_VELOCITY.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.GAME_REMINDER_NOTIFICATION_THROTTLING_VOLUME.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.GAME_REMINDER_NOTIFICATION_MAX_COUNT.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.MAX_NOTIFICATION_DAILY.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.MAX_NOTIFICATION_DAILY.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_NOTIFICATION_MIN_TIME.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_NOTIFICATION_THROTTLING_VOLUME.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_NOTIFICATION_THROTTLING_VELOCITY.getKey()));

        tempGameParams.add(AssetHelper.getGameParameter(GameParam.ADCOLONY_PRIORITY.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.ADFLURRY_PRIORITY.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.VIDEO_TEST_ENABLED.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.MAX_NOTIFICATION_DAILY.getKey()));

        tempGameParams.add(AssetHelper.getGameParameter(GameParam.PUSH_NOTIFICATION_FLAG.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.UNFINISHED_BUILDING_SELLING_COST.getKey()));

        tempGameParams.add(AssetHelper.getGameParameter(GameParam.VIDEO_AD_INTERVAL.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.MAX_VIDEO_AD_COUNT.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.VIDEO_AD_ACTOR_ASSET_ID.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.ZOOMED_ASSET.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.VIDEO_AD_REWARD.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.MOVE_TO_INVENTORY_PROGRESSIVE_TIMER.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.FAKE_ASSET_STATE_TIME_DIFF.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.REFRESH_USER_SOCIAL_DATA.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.ALL_ASSET_VISIBILITY_LEVEL.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.MAX_SOCIAL_NOTIFICATION_DAILY.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.SOCIAL_REQUEST_EXPIRY_TIME.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.SOCIAL_INVITE_TIMEOUT.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.SOCIAL_INVITE_TIMEOUT_FOR_FB.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.SEND_INSTALLED_APPS_FLAG.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.SHOW_LOCATION_ICON.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.SHOW_HELPER_OUTFIT_ICON.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.SEND_INSTALLED_APPS_INTERVAL.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.MAX_SOCIAL_INVITES.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.TEAM_CHALLENGE_ENABLED.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.CHALLENGE_REFRESH_RATE.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.MAX_TEAM_INVITES.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.BOGO_CATEGORY.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.BOGO_RATIO.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.BOGO_SALE_END_TIME.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.BOGO_SALE_START_TIME.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.BOGO_FEATURED.getKey()));

        tempGameParams.add(AssetHelper.getGameParameter(GameParam.SHOW_ONLY_KIWI_GAMES.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.DISABLE_TAPJOY.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.ENABLE_ACRA.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.ACTIVE_DURATION.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.HIBERNATE_DURATION.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.FBQUEST_ACTIVATE_COUNT.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.CHAT_WINDOW_SIZE.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.CHAT_SERVER_HISTORY_SIZE.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.MAX_FB_INVITES.getKey()));

        tempGameParams.add(AssetHelper.getGameParameter(GameParam.INITIAL_FREE_INVENTORY_SLOT.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.DEFAULT_NEIGHBOR_USERID.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.INITIAL_FREE_INVITE_SLOT.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.DB_DOWNlOAD_TIME_OUT.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.DB_DOWNlOAD_START_AFTER.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.DB_DOWNLOAD_ROLLOUT_PERCENT.getKey()));

        tempGameParams.add(AssetHelper.getGameParameter(GameParam.BACKGROUND_DIFF_START_AFTER.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.BACKGROUND_DIFF_REPEATE_INTERVAL.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.BACKGROUND_DIFF_ROLLOUT_PERCENT.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.PLAY_TO_PUNCH_RATIO.getKey()));

        tempGameParams.add(AssetHelper.getGameParameter(GameParam.PAGE_SIZE.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.SEASON_REFRESH_RATE.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.CONGRATULATION_POPUP_WAIT_TIME.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.PRS_WAIT_TIME.getKey()));

        tempGameParams.add(AssetHelper.getGameParameter(GameParam.TEAM_CHALLENGE_DIFF_CALL_INTERVAL.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.CALL_TEAM_CHALLENGE_DIFF_ON_START.getKey()));

        tempGameParams.add(AssetHelper.getGameParameter(GameParam.FOURTH_REWARD.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.ENABLE_OLD_TEAM_CHALLENGES_FLOW.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.GOOGLE_PLUS_DELAY.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.GOOGLE_PLUS_REWARD.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.GOOGLE_PLUS_REWARD_AMOUNT.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.GOOGLE_PLUS_SHOW_LEVEL.getKey()));

        tempGameParams.add(AssetHelper.getGameParameter(GameParam.FYBER_ENABLED.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.PAYER_PERIOD.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.AD_USER_LEVEL.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.ACTIVE_AD_PLACEMENTS.getKey()));

        tempGameParams.add(AssetHelper.getGameParameter(GameParam.AXE_DEBRIS_REWARD_CLASSES.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.AXE_DEBRIS_REWARD_PARAMS.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.SHUFFLE_LIMIT.getKey()));
    }

    /**
     * Returns the plain concatenation id + value + unit, with no hashing in this method. For id
     * "a", value "1" and unit null the result is "a1null", so changing any of the three columns
     * changes the string.
     */
    @Override
    public String getMD5HashString() {
        return this.id + this.value + this.unit;
    }

    /**
     * Reads every known parameter row in a fixed order and assigns the matching static fields. A
     * missing row leaves the field as it is, so results from an earlier call survive. Some steps
     * reach outside this class: IUserPrefs, the animaltown Config class and KiwiGame.deviceApp.
     * That last one must already be set when the priority, video test, notification icon or ACRA
     * rows exist. setGameParamsDBObjectInCache, if used, must run before this method, which
     * releases the list it fills.
     */
    public static void initializeOnCreate() {

        // One try block covers every step, so the first exception (a bad number, a date that does
        // not parse, or a null value) skips all later assignments. Order matters: a field loaded
        // after a broken row keeps its old value.
        try {
            GameParameter gameParam = AssetHelper.getGameParameter(GameParam.SALE_START_TIME.getKey());

            // build-type prefix for store specific parameter keys
            String currEnv = Utility.toLowerCase(Config.APPSTORE_BUILDTYPE.name()) + "_";

            if (gameParam != null) {
                // Single quotes are removed first, so a value stored as a quoted date text parses
                // the same as an unquoted one. "kk" is the 1–24 hour field. SimpleDateFormat uses
                // the JVM default time zone, so the same text gives different epoch seconds on
                // devices in different zones.
                saleStartTime = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").parse(gameParam.value.replaceAll("\'", "")).getTime() / 1000;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.VISIT_ROLLOVER.getKey());
            if (gameParam != null) {
                // Integer.parseInt does not trim, so a value with a leading or trailing space
                // throws NumberFormatException and ends the load here.
                visitRollover = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.VISIT_MAX.getKey());
            if (gameParam != null) {
                visitMax = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.NEIGHBOR_BOOST_PERCENT.getKey());
            if (gameParam != null) {
                neighborBoostPercent = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.NEIGHBOR_BOOST_TIME.getKey());
            if (gameParam != null) {
                neighborBoostTime = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.SALE_END_TIME.getKey());
            if (gameParam != null) {
                saleEndTime = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").parse(gameParam.value.replaceAll("\'", "")).getTime() / 1000;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_TRIGGER_PARAM.getKey());
            if (gameParam != null) {
                preProgramTriggerParamValue = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_SALE_DURATION.getKey());
            if (gameParam != null) {
                // Stored as given by Long.parseLong. No scaling by preProgramDurationTimeUnit
                // happens in this class.
                preProgramDuration = Long.parseLong(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_DURATION_TIME_UNIT.getKey());
            if (gameParam != null) {
                preProgramDurationTimeUnit = Long.parseLong(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.VIDEO_AD_MACHINE.getKey());
            if (gameParam != null) {
                videoAdMachine = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.VIDEO_AD_ROLLOVER.getKey());
            if (gameParam != null) {
                videoAdRollOver = Long.parseLong(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.SHUFFLE_LIMIT.getKey());
            if (gameParam != null) {
                shuffleLimit = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.QUEST_COMPLETE_MODULO.getKey());
            if (gameParam != null) {
                questCompleteModulo = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_FEATURE_AND_SALE_DURATION_TIME_UNIT.getKey());
            if (gameParam != null) {
                preProgramFeatureAndSaleDurationTimeUnit = Long.parseLong(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.DB_DOWNlOAD_TIME_OUT.getKey());
            if (gameParam != null) {
                dbDownloadTimeOut = Long.parseLong(gameParam.value);
                // The same number, as a decimal string, is also written to the IUserPrefs entry.
                // The empty first argument is passed exactly as shown.
                IUserPrefs.DB_DOWNLOAD_TIME_OUT_KEY.setPrefsValue("", dbDownloadTimeOut + "");
            }

            gameParam = AssetHelper.getGameParameter(GameParam.DB_DOWNlOAD_START_AFTER.getKey());
            if (gameParam != null) {
                // Multiplies by 24 * 60 * 60 to turn a day count into seconds, then truncates. A
                // stored "1.5" gives 1.5 * 86400 = 129600, and "0.1" gives 8640. The result is
                // also copied into IUserPrefs.
                dbDownloadStartAfter = (long) (Float.parseFloat(gameParam.value) * 24 * 60 * 60);
                IUserPrefs.DB_DOWNLOAD_START_AFTER_KEY.setPrefsValue("", dbDownloadStartAfter + "");
            }

            gameParam = AssetHelper.getGameParameter(GameParam.CLEAR_DATA_DB_DOWNLOAD_START_AFTER.getKey());
            if (gameParam != null) {
                // Uses the same day-to-seconds factor as the previous step: "2" gives 172800. This
                // value is kept only in the static field.
                clearDataDbDownloadStartAfter = (long) (Float.parseFloat(gameParam.value) * 24 * 60 * 60);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.DB_DOWNLOAD_ROLLOUT_PERCENT.getKey());
            if (gameParam != null) {
                // Parsing as a float first accepts both "20" and "20.7", and the cast then drops
                // the fraction, so "20.7" is stored as 20.
                dbDownloadRollOutPercent = (long) Float.parseFloat(gameParam.value);
                IUserPrefs.DB_DOWNLOAD_ROLLOUT_PERCENT.setPrefsValue("", dbDownloadRollOutPercent + "");
            }

            gameParam = AssetHelper.getGameParameter(GameParam.BACKGROUND_DIFF_START_AFTER.getKey());
            if (gameParam != null) {
                // The 60 * 60 factor turns hours into seconds: "12" gives 43200 and "0.5" gives
                // 1800. The value is also copied into IUserPrefs, as is the repeat interval in the
                // next step.
                staticBgsDiffStartAfter = (long) (Float.parseFloat(gameParam.value) * 60 * 60);
                IUserPrefs.BACKGROUND_DIFF_START_AFTER.setPrefsValue("", staticBgsDiffStartAfter + "");
            }

            gameParam = AssetHelper.getGameParameter(GameParam.BACKGROUND_DIFF_REPEATE_INTERVAL.getKey());
            if (gameParam != null) {
                staticBgsDiffRepeatInterval = (long) (Float.parseFloat(gameParam.value) * 60 * 60);
                IUserPrefs.BACKGROUND_DIFF_REPEATE_INTERVAL.setPrefsValue("", staticBgsDiffRepeatInterval + "");
            }

            gameParam = AssetHelper.getGameParameter(GameParam.BACKGROUND_DIFF_ROLLOUT_PERCENT.getKey());
            if (gameParam != null) {
                staticBgsDiffRolloutPercent = (long) Float.parseFloat(gameParam.value);
                IUserPrefs.BACKGROUND_DIFF_ROLLOUT_PERCENT.setPrefsValue("", staticBgsDiffRolloutPercent + "");
            }

            gameParam = AssetHelper.getGameParameter(GameParam.PLAY_TO_PUNCH_RATIO.getKey());
            if (gameParam != null) {
                punchToPlayRatio = Long.parseLong(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.DB_SECURITY_ENABLED.getKey());
            if (gameParam != null) {
                // Only this exact literal, ignoring case, turns security off. Everything else,
                // including "false" or an empty string, is treated as enabled.
                if (gameParam.value.compareToIgnoreCase("false_db_sec") == 0) {
                    dbSecurityEnabled = false;
                } else {
                    dbSecurityEnabled = true;
                }
            }

            gameParam = AssetHelper.getGameParameter(GameParam.FLICK_N_WIN_REWARD_INFO.getKey());
            if (gameParam != null) {
                flickNWinRewardInfo = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.AXE_DEBRIS_REWARD_CLASSES.getKey());
            if (gameParam != null) {
                adrClasses = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.SNL.getKey());
            if (gameParam != null) {
                snl = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.DUNGEON_TRAP_PROBABILITY.getKey());
            if (gameParam != null) {
                // Split keeps inner empty pieces but drops trailing ones. "a,,b" gives three
                // entries with an empty middle one, and "a,b," gives two. An empty value gives a
                // single empty entry, not an empty array.
                trapProb = gameParam.value.split(",");
            }

            gameParam = AssetHelper.getGameParameter(GameParam.AXE_DEBRIS_REWARD_PARAMS.getKey());
            if (gameParam != null) {
                adrParams = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.DICE_GAME_CHARACTERS.getKey());
            if (gameParam != null) {
                dice_game_characters = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.DICE_GAME_RESOURCE.getKey());
            if (gameParam != null) {
                dice_game_resource = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.HOLIDAY_START_TIME.getKey());
            if (gameParam != null) {
                holidayStartTime = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").parse(gameParam.value.replaceAll("\'", "")).getTime() / 1000;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.HOLIDAY_END_TIME.getKey());
            if (gameParam != null) {
                holidayEndTime = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").parse(gameParam.value.replaceAll("\'", "")).getTime() / 1000;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_PLAYING_COST.getKey());
            if (gameParam != null) {
                memoryMiniGamePlayingCost = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_STARTING_GRID.getKey());
            if (gameParam != null) {
                memoryMiniGameStartingGrid = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_PLAYABLE_GRIDS.getKey());
            if (gameParam != null) {
                // Parsed as an int and widened into the long field, so "3" gives 3L, while "3.0"
                // throws.
                memoryMiniGamePlayableGrids = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.RESOURCE_SALE_START_TIME.getKey());
            if (gameParam != null) {
                resourceSaleStartTime = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").parse(gameParam.value.replaceAll("\'", "")).getTime() / 1000;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.RESOURCE_SALE_END_TIME.getKey());
            if (gameParam != null) {
                resourceSaleEndTime = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").parse(gameParam.value.replaceAll("\'", "")).getTime() / 1000;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_PLAYING_COST.getKey());
            if (gameParam != null) {
                memoryMiniGamePlayingCost = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_STARTING_GRID.getKey());
            if (gameParam != null) {
                memoryMiniGameStartingGrid = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_PLAYABLE_GRIDS.getKey());
            if (gameParam != null) {
                memoryMiniGamePlayableGrids = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.SALE_PROGRESSIVE_TIMER.getKey());
            if (gameParam != null) {
                saleProgressiveTimer = Long.parseLong(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.GENERIC_POPUP_FREQUENCY.getKey());
            if (gameParam != null) {
                genericPopupFrequency = Long.parseLong(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.BUNDLE_SALE_PROGRESSIVE_TIMER.getKey());
            if (gameParam != null) {
                bundleSaleProgressiveTimer = Long.parseLong(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.DUNGEON_POPUP_FREQUENCY.getKey());
            if (gameParam != null) {
                dungeonPopupFrequency = Long.parseLong(gameParam.value);
            }
            
            gameParam = AssetHelper.getGameParameter(GameParam.SNL_POPUP_FREQUENCY.getKey());
            if (gameParam != null) {
                snlPopupFrequency = Long.parseLong(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.HOLIDAY_PROGRESSIVE_TIMER.getKey());
            if (gameParam != null) {
                holidayProgressiveTimer = Long.parseLong(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.RESOURCE_UPSELL_RESET_TIMER.getKey());
            if (gameParam != null) {
                resourceUpsellResetTimer = Long.parseLong(gameParam.value);
            }

            // A fresh list is assigned before any lookup. A call without
            // GENERIC_CLOSE_EVENT_POPUPS therefore still leaves a non-null list, holding only the
            // fixed entries added below.
            genericPopupCloseEvents = new ArrayList<String>();
            gameParam = AssetHelper.getGameParameter(GameParam.GENERIC_CLOSE_EVENT_POPUPS.getKey());
            if (gameParam != null) {
                // Pieces are added untrimmed. "a, b" adds "a" and " b" with its leading space, and
                // an empty row value adds one empty string.
                genericPopupCloseEvents.addAll((Arrays.asList(gameParam.value.split(","))));
            }

            // Built the same way as the close-event list: a fresh list each load, filled from the
            // comma split of ACTIVE_AD_PLACEMENTS when the row exists.
            activeAdPlacement = new ArrayList<String>();
            gameParam = AssetHelper.getGameParameter(GameParam.ACTIVE_AD_PLACEMENTS.getKey());
            if (gameParam != null) {
                activeAdPlacement.addAll((Arrays.asList(gameParam.value.split(","))));
            }

            // These two literal entries always go in after the configured close events and before
            // the _EXT ones, so they are present even with no rows at all.
            genericPopupCloseEvents.add("ADAFDA");
            genericPopupCloseEvents.add("mg_flick_n_win_exit_popup");
            gameParam = AssetHelper.getGameParameter(GameParam.GENERIC_CLOSE_EVENT_POPUPS_EXT.getKey());
            if (gameParam != null) {
                genericPopupCloseEvents.addAll((Arrays.asList(gameParam.value.split(","))));
            }

            gameParam = AssetHelper.getGameParameter(GameParam.UNFINISHED_BUILDING_SELLING_COST.getKey());
            if (gameParam != null) {
                unfinishedBuidlingSellingCost = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.LE_SPECIAL_BANNER.getKey());
            if (gameParam != null) {
                specialBannerLE = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.LE_PREMIUM_ASSET_REWARD.getKey());
            if (gameParam != null) {
                lePermiumAssetReward = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.LE_EXPANSION_REWARD.getKey());
            if (gameParam != null) {
                leExpansionReward = gameParam.value;
            }

            // Built fresh each load, like the close list. The configured entries come first, then
            // those from GENERIC_SHOWN_EVENT_POPUPS_EXT, then the widget names added below.
            genericPopupActivatedEvents = new ArrayList<String>();
            gameParam = AssetHelper.getGameParameter(GameParam.GENERIC_SHOWN_EVENT_POPUPS.getKey());
            if (gameParam != null) {
                genericPopupActivatedEvents.addAll((Arrays.asList(gameParam.value.split(","))));
            }

            gameParam = AssetHelper.getGameParameter(GameParam.GENERIC_SHOWN_EVENT_POPUPS_EXT.getKey());
            if (gameParam != null) {
                genericPopupActivatedEvents.addAll((Arrays.asList(gameParam.value.split(","))));
            }

            // Each of the six WidgetId names in this block is appended to both lists. They are
            // present whether or not any popup row is configured, and can appear twice if a row
            // also lists them.
            genericPopupCloseEvents.add(WidgetId.PUZZLE_COMPLETE_POPUP.getName());
            genericPopupActivatedEvents.add(WidgetId.PUZZLE_COMPLETE_POPUP.getName());

            genericPopupCloseEvents.add(WidgetId.PUZZLE_INCOMPLETE_POPUP.getName());
            genericPopupActivatedEvents.add(WidgetId.PUZZLE_INCOMPLETE_POPUP.getName());

            genericPopupCloseEvents.add(WidgetId.CONFIRMATION_POPUP.getName());
            genericPopupActivatedEvents.add(WidgetId.CONFIRMATION_POPUP.getName());

            genericPopupCloseEvents.add(WidgetId.SNL_POPUP.getName());
            genericPopupActivatedEvents.add(WidgetId.SNL_POPUP.getName());

            genericPopupCloseEvents.add(WidgetId.SNL_REWARD_ASSET.getName());
            genericPopupActivatedEvents.add(WidgetId.SNL_REWARD_ASSET.getName());
            
            genericPopupCloseEvents.add(WidgetId.SNL_BUY_POPUP.getName());
            genericPopupActivatedEvents.add(WidgetId.SNL_BUY_POPUP.getName());
            
            gameParam = AssetHelper.getGameParameter(GameParam.LIMITED_EDITION_ASSETS.getKey());
            if (gameParam != null) {
                // Stored directly as the Arrays.asList view, so its size is fixed. When the row is
                // missing, the previous list, or null, stays in place.
                limitedEditionAssets = Arrays.asList(gameParam.value.split(","));
            }

            gameParam = AssetHelper.getGameParameter(GameParam.MARKET_ITEM_VISIBLITY_LEVEL.getKey());
            if (gameParam != null) {
                // This writes into the animaltown Config class, not the com.draviria.util.Config
                // imported above.
                com.draviria.animaltown.Config.MARKET_ASSET_VISIBILITY_LEVEL = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.INITIAL_POPUPS_INTERVAL.getKey());
            if (gameParam != null) {
                initialPopupsInterval = Long.parseLong(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.RESET_NEW_EXPANSION_THICKET.getKey());
            if (gameParam != null) {
                // Only the "true" case is handled. A "false" row leaves the flag as it was, so
                // this can switch on during a session but not off.
                if (gameParam.value.compareToIgnoreCase("true") == 0) {
                    resetNewExpansionThicket = true;
                }
            }

            gameParam = AssetHelper.getGameParameter(GameParam.SHOW_DISCOUNT_IN_SALE_POPUP.getKey());
            if (gameParam != null) {
                // This step and several that follow it handle both cases: "true" in any case sets
                // the flag, and any other text, including an empty value, clears it.
                if (gameParam.value.compareToIgnoreCase("true") == 0) {
                    showDiscountInSalePopup = true;
                } else {
                    showDiscountInSalePopup = false;
                }
            }

            gameParam = AssetHelper.getGameParameter(GameParam.SHOW_PREMIUM_ASSET.getKey());
            if (gameParam != null) {
                if (gameParam.value.compareToIgnoreCase("true") == 0) {
                    showPremiumAsset = true;
                } else {
                    showPremiumAsset = false;
                }
            }

            gameParam = AssetHelper.getGameParameter(GameParam.RESET_OLD_EXPANSION_THICKET.getKey());
            if (gameParam != null) {
                if (gameParam.value.compareToIgnoreCase("true") == 0) {
                    resetOldExpansionThicket = true;
                }
            }

            gameParam = AssetHelper.getGameParameter(GameParam.RESET_CAN_PLACEON_THICKET.getKey());
            if (gameParam != null) {
                if (gameParam.value.compareToIgnoreCase("true") == 0) {
                    canPlaceonResetThicket = true;
                }
            }

            gameParam = AssetHelper.getGameParameter(GameParam.RESET_FINAL_BORDER_ISSUE.getKey());
            if (gameParam != null) {
                if (gameParam.value.compareToIgnoreCase("true") == 0) {
                    resetFinalBorderActorIssue = true;
                } else {
                    resetFinalBorderActorIssue = false;
                }
            }

            gameParam = AssetHelper.getGameParameter(GameParam.GOLDEN_SEED_SALE_START_TIME.getKey());
            if (gameParam != null) {
                goldenSeedSaleStartTime = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").parse(gameParam.value.replaceAll("\'", "")).getTime() / 1000;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.GOLDEN_SEED_SALE_END_TIME.getKey());
            if (gameParam != null) {
                goldenSeedSaleEndTime = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").parse(gameParam.value.replaceAll("\'", "")).getTime() / 1000;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.GOLDEN_SEED_SALE_START_TIME.getKey());
            if (gameParam != null) {
                goldenSeedSaleStartTime = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").parse(gameParam.value.replaceAll("\'", "")).getTime() / 1000;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.GOLDEN_SEED_SALE_END_TIME.getKey());
            if (gameParam != null) {
                goldenSeedSaleEndTime = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").parse(gameParam.value.replaceAll("\'", "")).getTime() / 1000;
            }
            gameParam = AssetHelper.getGameParameter(GameParam.LOST_CARGO_SIZE.getKey());
            if (gameParam != null) {
                LostCargoSize = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.PIE_BAKER_X.getKey());
            if (gameParam != null) {
                pieBakerX = Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.PIE_BAKER_Y.getKey());
            if (gameParam != null) {
                pieBakerY = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.ENERGY_AUTO_GENERATION_TIME.getKey());
            if (gameParam != null) {
                energyAutoGenTime = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.POKE_REACTIVATE_TIME.getKey());
            if (gameParam != null) {
                pokeReactivateTime = Long.parseLong(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.PAGE_SIZE.getKey());
            if (gameParam != null) {
                pageSize = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.SEASON_REFRESH_RATE.getKey());
            if (gameParam != null) {
                seasonRefreshRate = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.CONGRATULATION_POPUP_WAIT_TIME.getKey());
            if (gameParam != null) {
                congratulationsPopupWaitTime = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.PRS_WAIT_TIME.getKey());
            if (gameParam != null) {
                prsWaitTime = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.TEAM_CHALLENGE_DIFF_CALL_INTERVAL.getKey());
            if (gameParam != null) {
                teamChallengeDiffCallInterval = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.CALL_TEAM_CHALLENGE_DIFF_ON_START.getKey());
            if (gameParam != null) {
                if (gameParam.value.compareToIgnoreCase("true") == 0) {
                    callTeamChallengeDiffAfterStart = true;
                }
            }

            gameParam = AssetHelper.getGameParameter(GameParam.LEVELS_FOR_MAT_EVENTS.getKey());
            if (gameParam != null) {
                levelsForMatEvents = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.LEVELS_FOR_MAT_EVENTS.getKey());
            if (gameParam != null) {
                levelsForMatEvents = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.SPECIAL_DEBRIS_MAP.getKey());
            if (gameParam != null) {
                specialDebrisMap = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.SPEED_UP_DISABLED_ASSETS.getKey());
            if (gameParam != null) {
                speedUpDisabledAssets = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.ENABLE_SOCIAL_CHECK_FOR_SPECIAL_DEBRIS.getKey());
            if (gameParam != null) {
                // Only an exact "false" (ignoring case) turns this off. Other values leave it, so
                // it cannot be turned back on by a later load.
                if (gameParam.value.compareToIgnoreCase("false") == 0) {
                    enableGueSocialCheckForSpecialDebris = false;
                }
            }

            gameParam = AssetHelper.getGameParameter(GameParam.CHALLENGE_POINTS_COLLECTABLE.getKey());
            if (gameParam != null) {
                challengePointsCollectable = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.SPECIAL_DEBRIS_TEXT.getKey());
            if (gameParam != null) {
                specialDebrisText = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.SHOW_SNOW_ON_ISO_SPACE.getKey());
            if (gameParam != null) {
                // Boolean.parseBoolean returns true only for "true" ignoring case. "yes", "1" or
                // an empty value all give false.
                showSnowOnIsoSpace = Boolean.parseBoolean(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.MIN_FPS_FOR_SNOW.getKey());
            if (gameParam != null) {
                minFpsForSnow = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.FOURTH_REWARD.getKey());
            if (gameParam != null) {
                fourthReward = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.ENABLE_OLD_TEAM_CHALLENGES_FLOW.getKey());
            if (gameParam != null) {
                if (gameParam.value.compareToIgnoreCase("true") == 0) {
                    enableOldTeamChallengesFlow = true;
                }
            }

            gameParam = AssetHelper.getGameParameter(GameParam.GOOGLE_SIGN_IN_LEVEL.getKey());
            if (gameParam != null) {
                googleSignInLevel = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.JACKPOT_STARTING_TIME.getKey());
            if (gameParam != null) {
                jackpotStartTime = Long.parseLong(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.JACKPOT_EXPIRY_TIME.getKey());
            if (gameParam != null) {
                jackpotEndTime = Long.parseLong(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.JACKPOT_ID.getKey());
            if (gameParam != null) {
                // The int result is widened into the long field, so only ids in int range can be
                // configured.
                jackpot_id = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.JACKPOT_INITIAL_REWARD.getKey());
            if (gameParam != null) {
                jackpot_initial_reward = gameParam.value;
            }


            gameParam = AssetHelper.getGameParameter(GameParam.JACKPOT_REWARD.getKey());
            if (gameParam != null) {
                jackpot_reward = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.JACKPOT_USER_CONTRIBUTION.getKey());
            if (gameParam != null) {
                jackpot_user_contribution = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.JACkPOT_DATA_INTERVAL.getKey());
            if (gameParam != null) {
                // The int result is widened into the long field, so "14400" becomes 14400L, while
                // "14400.0" throws.
                jackpot_data_interval = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.SHOW_JACKPOT_TO_PRE_PROG_USER.getKey());
            if (gameParam != null) {
                if (gameParam.value.compareToIgnoreCase("true") == 0) {
                    showJackpotToPreProgUser = true;
                }
            }

            gameParam = AssetHelper.getGameParameter(GameParam.JACKPOT_ID.getKey());
            if (gameParam != null) {
                jackpot_id = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.JACKPOT_INITIAL_REWARD.getKey());
            if (gameParam != null) {
                jackpot_initial_reward = gameParam.value;
            }


            gameParam = AssetHelper.getGameParameter(GameParam.JACKPOT_REWARD.getKey());
            if (gameParam != null) {
                jackpot_reward = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.JACKPOT_USER_CONTRIBUTION.getKey());
            if (gameParam != null) {
                jackpot_user_contribution = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.JACkPOT_DATA_INTERVAL.getKey());
            if (gameParam != null) {
                jackpot_data_interval = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.RESUME_SESSION_THRESHOLD.getKey());
            if (gameParam != null) {
                sessionResumeThreshold = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.NOTIFICATION_WINDOW_START_TIME.getKey());
            if (gameParam != null) {
                gameNotificationWindowStart = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.MAX_WALKING_HELPERS.getKey());
            if (gameParam != null) {
                maxWalkingHelpers = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.MAX_RESOURCE_CONTRACT.getKey());
            if (gameParam != null) {
                maxResourceContract = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.INITIAL_POPUPS_INTERVAL.getKey());
            if (gameParam != null) {
                initialPopupsInterval = Long.parseLong(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.NOTIFICATION_WINDOW_CLOSE_TIME.getKey());
            if (gameParam != null) {
                gameNotificationWindowClose = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.GAME_PLAY_NOTIFICATION_MIN_TIME.getKey());
            if (gameParam != null) {
                gameplayNotificationMinTime = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.GAME_PLAY_NOTIFICATION_THROTTLING_VELOCITY.getKey());
            if (gameParam != null) {
                gameplayNotificationThrottlingVelocity = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.GAME_PLAY_NOTIFICATION_THROTTLING_VOLUME.getKey());
            if (gameParam != null) {
                gameplayNotificationThrottlingVolume = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.SPECIAL_GAME_PLAY_NOTIFICATION_MIN_TIME.getKey());
            if (gameParam != null) {
                specialGameplayNotificationMinTime = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.SPECIAL_GAME_PLAY_NOTIFICATION_THROTTLING_VELOCITY.getKey());
            if (gameParam != null) {
                specialGameplayNotificationThrottlingVelocity = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.SPECIAL_GAME_PLAY_NOTIFICATION_THROTTLING_VOLUME.getKey());
            if (gameParam != null) {
                specialGameplayNotificationThrottlingVolume = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.GAME_REMINDER_NOTIFICATION_MIN_TIME.getKey());
            if (gameParam != null) {
                gameReminderNotificationMinTime = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.GAME_REMINDER_NOTIFICATION_THROTTLING_VELOCITY.getKey());
            if (gameParam != null) {
                gameReminderNotificationThrottlingVelocity = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.GAME_REMINDER_NOTIFICATION_THROTTLING_VOLUME.getKey());
            if (gameParam != null) {
                gameReminderNotificationThrottlingVolume = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.GAME_REMINDER_NOTIFICATION_MAX_COUNT.getKey());
            if (gameParam != null) {
                gameReminderNotificationMaxCount = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.MAX_NOTIFICATION_DAILY.getKey());
            if (gameParam != null) {
                maxNotificationDaily = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.MAX_NOTIFICATION_DAILY.getKey());
            if (gameParam != null) {
                maxNotificationDaily = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_NOTIFICATION_MIN_TIME.getKey());
            if (gameParam != null) {
                gamePreProgNotificationMinTime = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_NOTIFICATION_THROTTLING_VOLUME.getKey());
            if (gameParam != null) {
                gamePreProgNotificationThrottlingVolume = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_NOTIFICATION_THROTTLING_VELOCITY.getKey());
            if (gameParam != null) {
                gamePreProgNotificationThrottlingVelocity = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.GOOGLE_PLUS_DELAY.getKey());
            if (gameParam != null) {
                googlePlusDelay = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.GOOGLE_PLUS_REWARD.getKey());
            if (gameParam != null) {
                googlePlusReward = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.GOOGLE_PLUS_REWARD_AMOUNT.getKey());
            if (gameParam != null) {
                googlePlusRewardAmount = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.GOOGLE_PLUS_SHOW_LEVEL.getKey());
            if (gameParam != null) {
                googlePlusShowLevel = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.GOOGLE_PLUS_SHOW_LEVEL_INTERVAL.getKey());
            if (gameParam != null) {
                googlePlusShowLevelInterval = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.GOOGLE_PLUS_DESCRIPTION.getKey());
            if (gameParam != null) {
                googlePlusDescription = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.ADCOLONY_PRIORITY.getKey());
            if (gameParam != null) {
                adColonyPriority = Integer.parseInt(gameParam.value);
                // The parsed priority is forwarded by provider name right away. If
                // KiwiGame.deviceApp is still null here, the NullPointerException ends the load.
                KiwiGame.deviceApp.setVideoAdProviderPrioriy(VideoAdManager.VideoAdProviders.ADCOLONY.getName(), adColonyPriority);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.ADFLURRY_PRIORITY.getKey());
            if (gameParam != null) {
                adFlurryPriority = Integer.parseInt(gameParam.value);
                KiwiGame.deviceApp.setVideoAdProviderPrioriy(VideoAdManager.VideoAdProviders.ADFLURRY.getName(), adFlurryPriority);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.VIDEO_TEST_ENABLED.getKey());
            if (gameParam != null) {
                // Forwarded as the raw string under the preference name "video_test_enabled"; this
                // class does not parse or keep it.
                KiwiGame.deviceApp.setPreferences("video_test_enabled", gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.MAX_NOTIFICATION_DAILY.getKey());
            if (gameParam != null) {
                maxNotificationDaily = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.PUSH_NOTIFICATION_FLAG.getKey());
            if (gameParam != null) {
                // Once set to false it stays false for this process, because no branch here sets
                // it back to true.
                if (gameParam.value.compareToIgnoreCase("false") == 0) {
                    pushNotificationFlag = false;
                }
            }
            gameParam = AssetHelper.getGameParameter(GameParam.FYBER_ENABLED.getKey());
            if (gameParam != null) {
                if (gameParam.value.compareToIgnoreCase("false") == 0) {
                    fyberEnabled = false;
                }
            }
            gameParam = AssetHelper.getGameParameter(GameParam.PAYER_PERIOD.getKey());
            if (gameParam != null) {
                payerPeriod = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.AD_USER_LEVEL.getKey());
            if (gameParam != null) {
                adUserLevel = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.UNFINISHED_BUILDING_SELLING_COST.getKey());
            if (gameParam != null) {
                unfinishedBuidlingSellingCost = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.VIDEO_AD_INTERVAL.getKey());
            if (gameParam != null) {
                videoAdInterval = Long.parseLong(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.MAX_VIDEO_AD_COUNT.getKey());
            if (gameParam != null) {
                maxVideoAdCount = Long.parseLong(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.VIDEO_AD_ACTOR_ASSET_ID.getKey());
            if (gameParam != null) {
                videoAdActorAssetId = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.ZOOMED_ASSET.getKey());
            if (gameParam != null) {
                zoomedAsset = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.VIDEO_AD_REWARD.getKey());
            if (gameParam != null) {
                // A value like "sw_movie_stub_collectable:3" splits into the collectable id and 3.
                // "a:b:c" or a value without a colon is ignored. "x:abc" matches the shape but
                // throws NumberFormatException on the count.
                String videoAdRewardArr[] = gameParam.value.split(":");
                if (videoAdRewardArr.length == 2) {
                    videoAdCollectable = videoAdRewardArr[0];
                    videoAdRewardCount = Integer.parseInt(videoAdRewardArr[1]);
                }
            }

            gameParam = AssetHelper.getGameParameter(GameParam.MOVE_TO_INVENTORY_PROGRESSIVE_TIMER.getKey());
            if (gameParam != null) {
                moveToInventoryProgressiveTimer = Long.parseLong(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.FAKE_ASSET_STATE_TIME_DIFF.getKey());
            if (gameParam != null) {
                if (gameParam.value.compareToIgnoreCase("false") == 0) {
                    fakeStateTimeDiff = false;
                }
            }

            gameParam = AssetHelper.getGameParameter(GameParam.REFRESH_USER_SOCIAL_DATA.getKey());
            if (gameParam != null) {
                refreshSocialDataWindow = Long.parseLong(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.ALL_ASSET_VISIBILITY_LEVEL.getKey());
            if (gameParam != null) {
                all_asset_visibility_level = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.MAX_SOCIAL_NOTIFICATION_DAILY.getKey());
            if (gameParam != null) {
                maxsocialnotifications = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.SOCIAL_REQUEST_EXPIRY_TIME.getKey());
            if (gameParam != null) {
                social_request_expiry_time = Long.parseLong(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.SOCIAL_INVITE_TIMEOUT.getKey());
            if (gameParam != null) {
                social_invite_timeout = Long.parseLong(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.SOCIAL_INVITE_TIMEOUT_FOR_FB.getKey());
            if (gameParam != null) {
                social_invite_timeout_for_fb = Long.parseLong(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.SEND_INSTALLED_APPS_FLAG.getKey());
            if (gameParam != null) {
                if (gameParam.value.compareToIgnoreCase("true") == 0) {
                    sendInstalledAppsFlag = true;
                } else {
                    sendInstalledAppsFlag = false;
                }
            }
            gameParam = AssetHelper.getGameParameter(GameParam.SHOW_LOCATION_ICON.getKey());
            if (gameParam != null) {
                if (gameParam.value.compareToIgnoreCase("true") == 0) {
                    showLocationIcon = true;
                } else {
                    showLocationIcon = false;
                }
            }

            gameParam = AssetHelper.getGameParameter(GameParam.SHOW_HELPER_OUTFIT_ICON.getKey());
            if (gameParam != null) {
                if (gameParam.value.compareToIgnoreCase("true") == 0) {
                    showHelperOutfitIcon = true;
                } else {
                    showHelperOutfitIcon = false;
                }
            }

            gameParam = AssetHelper.getGameParameter(GameParam.SEND_INSTALLED_APPS_INTERVAL.getKey());
            if (gameParam != null) {
                sendInstalledAppsInterval = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.MAX_SOCIAL_INVITES.getKey());
            if (gameParam != null) {
                maxsocialinvites = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.TEAM_CHALLENGE_ENABLED.getKey());
            if (gameParam != null) {
                if (gameParam.value.compareToIgnoreCase("true") == 0) {
                    teamChallengeEnabled = true;
                } else {
                    teamChallengeEnabled = false;
                }
            }

            gameParam = AssetHelper.getGameParameter(GameParam.CHALLENGE_REFRESH_RATE.getKey());
            if (gameParam != null) {
                challengeRefreshRate = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.MAX_TEAM_INVITES.getKey());
            if (gameParam != null) {
                maxteaminvites = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.BOGO_CATEGORY.getKey());
            if (gameParam != null) {
                // toString on a String returns the same object, so this simply stores the raw
                // value.
                bogocategory = gameParam.value.toString();
            }

            gameParam = AssetHelper.getGameParameter(GameParam.BOGO_RATIO.getKey());
            if (gameParam != null) {
                bogoratio = Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.BOGO_SALE_END_TIME.getKey());
            if (gameParam != null) {
                bogoEndTime = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").parse(gameParam.value.replaceAll("\'", "")).getTime() / 1000;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.BOGO_SALE_START_TIME.getKey());
            if (gameParam != null) {
                bogoStartTime = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").parse(gameParam.value.replaceAll("\'", "")).getTime() / 1000;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.BOGO_FEATURED.getKey());
            if (gameParam != null) {
                // Compared as an integer, so "1" sets the flag, while "true" throws and stops the
                // load. Any other number leaves the flag unchanged.
                if (Integer.parseInt(gameParam.value) == 1) {
                    notbogofeatured = true;
                }
            }
            gameParam = AssetHelper.getGameParameter(GameParam.SHOW_ONLY_KIWI_GAMES.getKey());
            if (gameParam != null) {
                if (Integer.parseInt(gameParam.value) == 1) {
                    showOnlyKiwiGames = true;
                }
            }

            gameParam = AssetHelper.getGameParameter(GameParam.DISABLE_TAPJOY.getKey());
            if (gameParam != null) {
                if (Integer.parseInt(gameParam.value) == 1) {
                    disableTapJoy = true;
                }
            }

            gameParam = AssetHelper.getGameParameter(GameParam.CRYSTAL_BALL_FIRST_FREEPLAY_FIXED_REWARD.getKey());
            if (gameParam != null) {
                crystalBallFirstFreeplayFixedReward = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.CRYSTAL_BALL_FIRST_PAIDPLAY_FIXED_REWARD.getKey());
            if (gameParam != null) {
                crystalBallFirstPaidplayFixedReward = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.CRYSTAL_BALL_XPOS.getKey());
            if (gameParam != null) {
                crystalBallXPos = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.CRYSTAL_BALL_YPOS.getKey());
            if (gameParam != null) {
                crystalBallYPos = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.CRYSTAL_BALL_GAME_MODE.getKey());
            if (gameParam != null) {
                crystalBallGameMode = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.ENABLE_ACRA.getKey());
            if (gameParam != null) {
                if (gameParam.value.compareToIgnoreCase("true") == 0) {
                    // A "true" value turns reporting on only when ServerConfig reports production
                    // or QA; elsewhere it changes nothing. Any other value turns it off in every
                    // environment. With no row, deviceApp is not touched.
                    if (ServerConfig.isProduction() || ServerConfig.isQA()) {
                        KiwiGame.deviceApp.setAcraEnabled(true);
                    }
                } else {
                    KiwiGame.deviceApp.setAcraEnabled(false);
                }
            }

            gameParam = AssetHelper.getGameParameter(GameParam.ACTIVE_DURATION.getKey());
            if (gameParam != null) {
                activeFbDuration = Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.HIBERNATE_DURATION.getKey());
            if (gameParam != null) {
                hibernateFbDuration = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.FBQUEST_ACTIVATE_COUNT.getKey());
            if (gameParam != null) {
                fbQuestActivateCount = Integer.parseInt(gameParam.value);}

            gameParam = AssetHelper.getGameParameter(GameParam.CHAT_WINDOW_SIZE.getKey());
            if (gameParam != null) {
                chatWindowSize = Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.CHAT_SERVER_HISTORY_SIZE.getKey());
            if (gameParam != null) {
                chatServerHistorySize = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.MAX_FB_INVITES.getKey());
            if (gameParam != null) {
                maxfbinvites = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.MYSTERY_BOX_OPENING_TIME.getKey());
            if (gameParam != null) {
                mysteryBoxOpeningTime = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.RAFFLE_NOTIFICATION.getKey());
            if (gameParam != null) {
                raffleNotification = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.SALE_BALLOON_ACTOR_WALK_SPEED.getKey());
            if (gameParam != null) {
                // Float.parseFloat accepts decimals and also tolerates surrounding spaces, unlike
                // the Integer.parseInt steps around it.
                saleBalloonActorWalkSpeed = Float.parseFloat(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.SALE_BALLOON_ACTOR_TIME_ON_STAGE.getKey());
            if (gameParam != null) {
                saleBalloonActorTimeOnStage = Float.parseFloat(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.SALE_BALLOON_ACTOR_DELAY_BEFORE_APPEARANCE.getKey());
            if (gameParam != null) {
                saleBalloonActorDelayBeforeAppearance = Float.parseFloat(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.SALE_BALLOON_NOTIFICATION_TIME_BEFORE_SALE_END.getKey());
            if (gameParam != null) {
                saleBalloonNotificationTimeBeforeSaleEnd = Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.SALE_BALLOON_APPEAR_LIMIT.getKey());
            if (gameParam != null) {
                saleBalloonAppearLimit = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.TEST_CONSOLE_VERSION.getKey());
            if (gameParam != null) {
                testConsoleVersion = Long.parseLong(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.SWAYING_ENABLED.getKey());
            if (gameParam != null) {
                if (gameParam.value.compareToIgnoreCase("true") == 0) {
                    swayingEnabled = true;
                } else {
                    swayingEnabled = false;
                }
            }

            gameParam = AssetHelper.getGameParameter(GameParam.BORDER_SWAYING_ENABLED.getKey());
            if (gameParam != null) {
                if (gameParam.value.compareToIgnoreCase("true") == 0) {
                    borderSwayingEnabled = true;
                } else {
                    borderSwayingEnabled = false;
                }
            }

            gameParam = AssetHelper.getGameParameter(GameParam.SWAYING_CATEGORIES.getKey());
            if (gameParam != null) {
                String categories = gameParam.value;
                // The old list object is emptied before the field is replaced. This matters
                // because other code may still hold that object and will now see it empty.
                swayingCategories.clear();
                swayingCategories = null;
                // Splitting on commas with optional surrounding whitespace trims each name: "crops
                // , trees" becomes "crops" and "trees". Blank trailing pieces are dropped.
                swayingCategories = new ArrayList<String>(Arrays.asList(categories.split("\\s*,\\s*")));
            }

            // release the parameter cache filled by setGameParamsDBObjectInCache
            if (tempGameParams != null) {
                // Reached only if every earlier step succeeded, so an exception above leaves the
                // list filled. Later steps do not depend on it, since they query AssetHelper
                // directly.
                tempGameParams.clear();
                tempGameParams = null;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.NOTIFICATION_ICON_INDEX.getKey());
            if (gameParam != null) {
                notificationIconIndex = Integer.parseInt(gameParam.value);
                // The index is both kept in the field and passed to KiwiGame.deviceApp
                // immediately. A missing row leaves the device's current icon alone.
                KiwiGame.deviceApp.setNotificationIcon(notificationIconIndex);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.STATIC_LOCATIONS.getKey());
            if (gameParam != null) {
                staticLocations = gameParam.value;
            }

            // getBoleanValue looks the row up itself. A missing or empty row gives false, any text
            // other than "true" gives false, and only "true" in any case gives true.
            startHeartBeatService = GameParam.START_HEARTBEAT_SERVICE.getBoleanValue(false);
            useChristmasUI = GameParam.USE_CHRISTMAS_UI.getBoleanValue(false);

            gameParam = AssetHelper.getGameParameter(GameParam.RAID_FAILURE_PROBABILITY.getKey());
            if (gameParam != null) {
                raidFailureProbability = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.RAID_CAGE_POINTS_RANGE.getKey());
            if (gameParam != null) {
                raidCagePointsRange = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.RAID_NET_POINTS_RANGE.getKey());
            if (gameParam != null) {
                raidNetPointsRange = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.KRAKEN_HAPPINESS_MILESTONES.getKey());
            if (gameParam != null) {
                krakenHappinessMileStones = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.RAID_NET_COST.getKey());
            if (gameParam != null) {
                netCostString = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.RAID_CAGE_COST.getKey());
            if (gameParam != null) {
                cageCostString = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.RAID_FISHING_COST.getKey());
            if (gameParam != null) {
                fishingCostString = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.RAID_THEME.getKey());
            if (gameParam != null) {
                raidTheme = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.RAID_DIFF_SHORT_INTERVAL.getKey());
            if (gameParam != null) {
                raidDiffShortInterval = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.RAID_DIFF_WAIT_INTERVAL.getKey());
            if (gameParam != null) {
                raidDiffWaitInterval = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.MAX_USER_FOUND_KRAKENS.getKey());
            if (gameParam != null) {
                maxUserFoundKrakens = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.RAID_DIFF_LONG_INTERVAL.getKey());
            if (gameParam != null) {
                raidDiffLongInterval = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.RAID_KRAKEN_GENERATION_EXPIRY_MARGIN.getKey());
            if (gameParam != null) {
                krakenGenerationMinTimeMargin = Integer.parseInt(gameParam.value);
            }

            // The key gets a store-specific prefix: the lowercased APPSTORE_BUILDTYPE name, an
            // underscore, then the enum key. Each build type can therefore have its own row, and
            // there is no fallback to the unprefixed key here.
            gameParam = AssetHelper.getGameParameter(currEnv + GameParam.VERIFY_AND_PROCESS_INAPP_TRANSACTION_VALUE.getKey());
            if (gameParam != null) {
                // Expects four comma entries: two booleans and then two integers, for example
                // "true,false,25,10". Fewer entries throw ArrayIndexOutOfBoundsException and stop
                // the load. A non-numeric third or fourth entry throws NumberFormatException. The
                // boolean entries accept anything, with only "true" counting as true.
                String params[] = gameParam.value.split(",");
                verifyAndProcessInappTransactionEnabled = Boolean.parseBoolean(params[0]);
                blockHacker = Boolean.parseBoolean(params[1]);
                inappValidationPoolingInverval = Integer.parseInt(params[2]);
                minHackerFlagValue = Integer.parseInt(params[3]);
            } else {
                // Only the main flag is reset when the row is absent; blockHacker and the two
                // numbers keep whatever they held before.
                verifyAndProcessInappTransactionEnabled = false;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.TRAIL_SWEEPER_ENABLED.getKey());
            if (gameParam != null) {
                String value =  gameParam.value;
                // The "true" and "false" checks are kept separate so that any third value, such as
                // an empty string, leaves the flag untouched.
                if(value.compareToIgnoreCase("true") == 0) {
                    trailSweeperEnabled = true;
                } else if(value.compareToIgnoreCase("false") == 0){
                    trailSweeperEnabled = false;
                }
            }

            gameParam = AssetHelper.getGameParameter(GameParam.ALPHA_ABANDONED.getKey());
            if (gameParam != null) {
                if (gameParam.value.compareToIgnoreCase("true") == 0) {
                    abandonAlpha = true;
                } else {
                    abandonAlpha = false;
                }
            }

            gameParam = AssetHelper.getGameParameter(GameParam.DSI_QUESTS_ENABLED.getKey());
            if (gameParam != null) {
                if (gameParam.value.compareToIgnoreCase("true") == 0) {
                    dsiEnabled = true;
                } else {
                    dsiEnabled = false;
                }
            }

            gameParam = AssetHelper.getGameParameter(GameParam.DISABLE_POPUPS_FOR_FEATURING.getKey());
            if (gameParam != null) {
                if (gameParam.value.compareToIgnoreCase("true") == 0) {
                    disablePopupsForFeaturing = true;
                } else {
                    disablePopupsForFeaturing = false;
                }
            }

            gameParam = AssetHelper.getGameParameter(GameParam.TRAIL_SWEEPER_MIN_LEVEL.getKey());
            if (gameParam != null) {
                trailSweeperMinLevel = Integer.parseInt(gameParam.value);
            }

            // Both use the enum's typed getters, so a missing, empty or unparsable row gives back
            // the defaults true and 160 instead of keeping an earlier loaded value.
            enableGarbageCollection = GameParam.ENABLE_GARBAGE_COLLECTION.getBoleanValue(true);
            dpiTrhesoldStaticLocation = GameParam.DPI_THRESOLD_STATIC_LOCATION.getLongValue(160L);

            gameParam = AssetHelper.getGameParameter(GameParam.USE_CHRISTMAS_UI.getKey());
            if (gameParam != null) {
                if (gameParam.value.compareToIgnoreCase("true") == 0) {
                    useChristmasUI = true;
                } else {
                    useChristmasUI = false;
                }
            }

            gameParam = AssetHelper.getGameParameter(GameParam.RAID_FAILURE_PROBABILITY.getKey());
            if (gameParam != null) {
                raidFailureProbability = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.RAID_CAGE_POINTS_RANGE.getKey());
            if (gameParam != null) {
                raidCagePointsRange = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.RAID_NET_POINTS_RANGE.getKey());
            if (gameParam != null) {
                raidNetPointsRange = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.KRAKEN_HAPPINESS_MILESTONES.getKey());
            if (gameParam != null) {
                krakenHappinessMileStones = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.RAID_NET_COST.getKey());
            if (gameParam != null) {
                netCostString = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.RAID_CAGE_COST.getKey());
            if (gameParam != null) {
                cageCostString = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.RAID_FISHING_COST.getKey());
            if (gameParam != null) {
                fishingCostString = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.RAID_THEME.getKey());
            if (gameParam != null) {
                raidTheme = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.RAID_DIFF_SHORT_INTERVAL.getKey());
            if (gameParam != null) {
                raidDiffShortInterval = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.RAID_DIFF_WAIT_INTERVAL.getKey());
            if (gameParam != null) {
                raidDiffWaitInterval = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.MAX_USER_FOUND_KRAKENS.getKey());
            if (gameParam != null) {
                maxUserFoundKrakens = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.RAID_DIFF_LONG_INTERVAL.getKey());
            if (gameParam != null) {
                raidDiffLongInterval = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.RAID_KRAKEN_GENERATION_EXPIRY_MARGIN.getKey());
            if (gameParam != null) {
                krakenGenerationMinTimeMargin = Integer.parseInt(gameParam.value);
            }
            // Both are loaded through the enum getters with defaults that match the field
            // initializers. A missing row therefore restores those starting values on each load.
            segmentationInfoPopupEnabled = GameParam.SEGMENTATION_INFO_POPUP_ENABLED.getBoleanValue(false);
            segmentationInfoPopupQuest = GameParam.SEGMENTATION_INFO_POPUP_QUEST.getValue("FUEFQ10b");

            // The fallback here is false, not the field's initial true. After this step, "not
            // configured" means the drop is off.
            enableDebrisResourceDrop = GameParam.ENABLE_DEBRIS_RESOURCE_DROP.getBoleanValue(false);
            debrisResouceDropList = GameParam.DEBRIS_RESOURCE_DROP_LIST.getValue("");
            debrisResourceDropLimit = GameParam.DEBRIS_RESOURCE_DROP_LIMIT.getValue("");
            debrisResourceDropTime = GameParam.DEBRIS_RESOURCE_DROP_TIME.getValue("");


            gameParam = AssetHelper.getGameParameter(GameParam.MAX_TAPJOY_VIDEO_ADS.getKey());
            if (gameParam != null) {
                // Integer.parseInt here. The field it sets is declared after this method, which is
                // fine for a static field because it is initialized when the class loads, before
                // any call.
                maxTapjoyVideoAds = Integer.parseInt(gameParam.value);
            }

        }
        catch (Exception e) {
            // Outside production, the first failure is rethrown wrapped in RuntimeException so it
            // cannot go unnoticed. In production, the stack trace is printed and the method
            // returns, leaving every field after the failing step with its previous value.
            if (!ServerConfig.isProduction()) {
                throw new RuntimeException(e);
            }
            e.printStackTrace();
        }
    }

    /**
     * 0 unless MAX_TAPJOY_VIDEO_ADS is read at the end of initializeOnCreate. Any failure earlier
     * in that method skips this step.
     */
    public static int maxTapjoyVideoAds = 0;

    /**
     * Looks up the row whose id is passed in and scans its semicolon-separated "key:value" pairs
     * for max_axe_payout. It returns the first match's number. A missing row, a missing key, or a
     * number that does not parse all give 0; parse errors are printed, not thrown.
     */
    public static int getSilverSeedMaxAxePayout(String id) {
        int axePayout = 0;
        try {
            GameParameter silverParam = AssetHelper.getGameParameter(id);
            if (silverParam != null) {
                // A value such as "max_axe_payout:5;max_level:20" becomes the pieces
                // "max_axe_payout:5" and "max_level:20". Each piece is checked in order, and the
                // loop stops at the first match.
                String[] params = silverParam.value.split(";");
                if (params != null) {
                    for (String param : params) {
                        String[] keyValue = param.split(":");
                        // A piece without a colon, or with nothing after it, is skipped. For
                        // "min_level:3:4", only the part right after the first colon, "3", is
                        // used.
                        if (keyValue != null && keyValue.length > 1) {
                            if (keyValue[0].equalsIgnoreCase(MAX_AXE_PAYOUT)) {
                                // If this parse throws, the catch prints the error and axePayout
                                // is still 0, so the method returns 0 rather than trying later
                                // pieces.
                                axePayout = Integer.parseInt(keyValue[1]);
                                return axePayout;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return axePayout;
    }

    /**
     * Same scan as getSilverSeedMaxAxePayout, but for max_crops_harvested. For
     * "max_crops_harvested:12;min_level:2" it returns 12. Pieces are compared ignoring case, and a
     * missing row or key gives 0.
     */
    public static int getSilverSeedMaxCropsHarvested(String id) {
        int maxCropsHarvested = 0;
        try {
            GameParameter silverParam = AssetHelper.getGameParameter(id);
            if (silverParam != null) {
                String[] params = silverParam.value.split(";");
                if (params != null) {
                    for (String param : params) {
                        String[] keyValue = param.split(":");
                        if (keyValue != null && keyValue.length > 1) {
                            if (keyValue[0].equalsIgnoreCase(MAX_CROPS_HARVESTED)) {
                                maxCropsHarvested = Integer.parseInt(keyValue[1]);
                                return maxCropsHarvested;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return maxCropsHarvested;
    }

    /**
     * Same scan, but for min_level. "Min_Level:4" also matches because the comparison ignores
     * case. Returning 0 when nothing is found means callers cannot tell "level 0" from "not
     * configured".
     */
    public static int getSilverSeedMinCropLevel(String id) {
        int minLevel = 0;
        try {
            GameParameter silverParam = AssetHelper.getGameParameter(id);
            if (silverParam != null) {
                String[] params = silverParam.value.split(";");
                if (params != null) {
                    for (String param : params) {
                        String[] keyValue = param.split(":");
                        if (keyValue != null && keyValue.length > 1) {
                            if (keyValue[0].equalsIgnoreCase(MIN_LEVEL)) {
                                minLevel = Integer.parseInt(keyValue[1]);
                                return minLevel;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return minLevel;
    }

    /**
     * Same scan, but for max_level. Only pieces with key exactly max_level (ignoring case) count,
     * so "max_level_x:9" does not match. For "min_level:2;max_level:20" it returns 20.
     */
    public static int getSilverSeedMaxCropLevel(String id) {
        int maxLevel = 0;
        try {
            GameParameter silverParam = AssetHelper.getGameParameter(id);
            if (silverParam != null) {
                String[] params = silverParam.value.split(";");
                if (params != null) {
                    for (String param : params) {
                        String[] keyValue = param.split(":");
                        if (keyValue != null && keyValue.length > 1) {
                            if (keyValue[0].equalsIgnoreCase(MAX_LEVEL)) {
                                maxLevel = Integer.parseInt(keyValue[1]);
                                return maxLevel;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return maxLevel;
    }

    /**
     * Re-reads and re-parses TAPJOY_SALE_START_TIME on every call, using the same quote stripping
     * and default time zone as initializeOnCreate. The parsed seconds are stored in the private
     * cache. If the row is missing or the text fails to parse, the cached value from an earlier
     * call, or 0, is returned.
     */
    public static long getTapJoySaleStartTime() {
        GameParameter param = AssetHelper.getGameParameter(GameParam.TAPJOY_SALE_START_TIME.getKey());
        if (param != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
            try {
                tapjoySaleStartTime = sdf.parse(param.value.replaceAll("\'", "")).getTime() / 1000;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return tapjoySaleStartTime;
    }

    /**
     * Mirror of getTapJoySaleStartTime for TAPJOY_SALE_END_TIME, with its own cache. Because the
     * two are read separately, a caller can get a new end time alongside an old start time if only
     * one row parses.
     */
    public static long getTapJoySaleEndTime() {
        GameParameter param = AssetHelper.getGameParameter(GameParam.TAPJOY_SALE_END_TIME.getKey());
        if (param != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
            try {
                tapjoySaleEndTime = sdf.parse(param.value.replaceAll("\'", "")).getTime() / 1000;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return tapjoySaleEndTime;
    }


    /**
     * One constant per known parameter. Each row key is the constant's name passed through
     * Utility.toLowerCase, so renaming a constant changes which row it reads. The getters fetch
     * the row on every call and return a typed value or the caller's default.
     */
    public enum GameParam {

        /**
         * Every constant here turns into a key through getKey; its spelling, including the
         * lowercase letters in DB_DOWNlOAD_* and JACkPOT_DATA_INTERVAL, feeds into that conversion
         * as written.
         */
        VIDEO_AD_ROLLOVER,
        VIDEO_AD_MACHINE,
        ENABLE_GARBAGE_COLLECTION,
        DPI_THRESOLD_STATIC_LOCATION,
        STATIC_LOCATIONS,
        PLAY_TO_PUNCH_RATIO,
        DB_DOWNlOAD_TIME_OUT,
        DB_DOWNlOAD_START_AFTER,
        CLEAR_DATA_DB_DOWNLOAD_START_AFTER,
        DB_DOWNLOAD_ROLLOUT_PERCENT,
        BACKGROUND_DIFF_START_AFTER,
        BACKGROUND_DIFF_REPEATE_INTERVAL,
        BACKGROUND_DIFF_ROLLOUT_PERCENT,
        PRE_PROGRAM_SALE_DURATION,
        PRE_PROGRAM_TRIGGER_PARAM,
        PRE_PROGRAM_DURATION_TIME_UNIT,
        QUEST_COMPLETE_MODULO,
        PRE_PROGRAM_FEATURE_AND_SALE_DURATION_TIME_UNIT,
        SALE_START_TIME,
        SALE_END_TIME,
        MEMORY_MINI_GAME_START_TIME,
        MEMORY_MINI_GAME_END_TIME,
        MEMORY_MINI_GAME_PLAYING_COST,
        MEMORY_MINI_GAME_PLAYABLE_GRIDS,
        MEMORY_MINI_GAME_STARTING_GRID,
        THREE_DOOR_GAME_START_TIME,
        THREE_DOOR_GAME_END_TIME,
        THREE_DOOR_GAME_MIN_LEVEL,
        HOLIDAY_START_TIME,
        HOLIDAY_END_TIME,
        RESOURCE_SALE_START_TIME,
        RESOURCE_SALE_END_TIME,
        PROGRESSIVE_SALE_START_TIME,
        PROGRESSIVE_SALE_END_TIME,
        SALE_PROGRESSIVE_TIMER,
        GENERIC_POPUP_FREQUENCY,
        BUNDLE_SALE_PROGRESSIVE_TIMER,
        HOLIDAY_PROGRESSIVE_TIMER,
        MARKET_ITEM_VISIBLITY_LEVEL,
        PROMO_INITIAL_LEVEL,
        PROMO_INCREMENTAL_TIME,
        GLOBAL_LE_QUESTS_DELTA_END_TIME,
        SPEED_UP_PER_HOUR_COST,
        SPEED_UP_PER_MIN_COST,
        SPEED_UP_MINIMUM_COST,
        SOCIAL_REQUEST_EXPIRY_TIME,
        SOCIAL_INVITE_TIMEOUT,
        SOCIAL_INVITE_TIMEOUT_FOR_FB,
        TAPJOY_SALE_START_TIME,
        TAPJOY_SALE_END_TIME,
        TAPJOY_SALE_RESOURCE,
        TAPJOY_SALE_PERCENTAGE,
        INVENTORY_COLLECTABLE_ID,
        INITIAL_FREE_INVENTORY_SLOT,
        INITIAL_FREE_INVITE_SLOT,
        ACTIVE_AD_PLACEMENTS,
        GENERIC_CLOSE_EVENT_POPUPS,
        GENERIC_SHOWN_EVENT_POPUPS,
        GENERIC_CLOSE_EVENT_POPUPS_EXT,
        GENERIC_SHOWN_EVENT_POPUPS_EXT,
        LE_HELPER_SALE_HELPER_ID,
        INITIAL_DEBRIS_BATCH_COUNT,
        DEFAULT_TRADE_EXCHANGE_COUNT,
        THEMED_CONTENT_POPUP_MAX_COUNT,
        REQUEST_COUNT_TO_SEND_CDN_METRIC,
        ASSET_SERVER_URL,
        DEFAULT_NEIGHBOR_USERID,
        RESET_NEW_EXPANSION_THICKET,
        RESET_OLD_EXPANSION_THICKET,
        RESET_FINAL_BORDER_ISSUE,
        GOLDEN_SEED_SALE_START_TIME,
        GOLDEN_SEED_SALE_END_TIME,
        PIE_BAKER_X,
        PIE_BAKER_Y,
        ENERGY_AUTO_GENERATION_TIME,
        NOTIFICATION_MIN_TIME,
        NOTIFICATION_THROTTLING_VELOCITY,
        NOTIFICATION_THROTTLING_VOLUME,
        FEATURE_INTRO_POPUPS,
        MAX_LIMIT_ON_CROPS,
        MAX_LIMIT_ON_DECORATIONS,
        SHOW_DISCOUNT_IN_SALE_POPUP,
        SHOW_PREMIUM_ASSET,
        RESOURCE_UPSELL_RESET_TIMER,
        RESOURCE_UPSELL_PROBABILITY,
        LIMITED_EDITION_ASSETS,
        MAX_WALKING_HELPERS,
        LE_PREMIUM_ASSET_REWARD,
        LE_EXPANSION_REWARD,
        MOVIE_STUB_COLLECTABLE,
        MAX_RESOURCE_CONTRACT,
        RESET_CAN_PLACEON_THICKET,
        RESUME_SESSION_THRESHOLD,
        LOST_CARGO_SIZE,
        UNFINISHED_BUILDING_SELLING_COST,
        MOVE_TO_INVENTORY_PROGRESSIVE_TIMER,
        GAME_REMINDER_NOTIFICATION_MAX_COUNT,
        MAX_NOTIFICATION_DAILY,
        PRE_PROGRAM_NOTIFICATION_MIN_TIME,
        PRE_PROGRAM_NOTIFICATION_THROTTLING_VOLUME,
        PRE_PROGRAM_NOTIFICATION_THROTTLING_VELOCITY,
        GOOGLE_PLUS_SHOW_LEVEL,
        GOOGLE_PLUS_SHOW_LEVEL_INTERVAL,
        GOOGLE_PLUS_REWARD,
        GOOGLE_PLUS_DELAY,
        GOOGLE_PLUS_REWARD_AMOUNT,
        GOOGLE_PLUS_DESCRIPTION,
        GAME_PLAY_NOTIFICATION_MIN_TIME,
        GAME_PLAY_NOTIFICATION_THROTTLING_VOLUME,
        GAME_PLAY_NOTIFICATION_THROTTLING_VELOCITY,
        SPECIAL_GAME_PLAY_NOTIFICATION_MIN_TIME,
        SPECIAL_GAME_PLAY_NOTIFICATION_THROTTLING_VOLUME,
        SPECIAL_GAME_PLAY_NOTIFICATION_THROTTLING_VELOCITY,
        GAME_REMINDER_NOTIFICATION_MIN_TIME,
        GAME_REMINDER_NOTIFICATION_THROTTLING_VOLUME,
        GAME_REMINDER_NOTIFICATION_THROTTLING_VELOCITY,
        NOTIFICATION_WINDOW_START_TIME,
        NOTIFICATION_WINDOW_CLOSE_TIME,
        PUSH_NOTIFICATION_FLAG,
        FYBER_ENABLED,
        PAYER_PERIOD,
        AD_USER_LEVEL,
        FAKE_ASSET_STATE_TIME_DIFF,
        REFRESH_USER_SOCIAL_DATA,
        MAX_SOCIAL_NOTIFICATION_DAILY,
        SEND_INSTALLED_APPS_FLAG,
        SEND_INSTALLED_APPS_INTERVAL,
        MAX_SOCIAL_INVITES,
        MAX_TEAM_INVITES,
        SHOW_HELPER_OUTFIT_ICON,
        SHOW_LOCATION_ICON,
        MANDATORY_FORCE_UPDATE_REQUIRED_VERSIONS,
        LE_SPECIAL_BANNER,
        INITIAL_POPUPS_INTERVAL,
        BOGO_SALE_END_TIME,
        BOGO_SALE_START_TIME,
        BOGO_FEATURED,
        BOGO_RATIO,
        BOGO_CATEGORY,
        ADCOLONY_PRIORITY,
        ADFLURRY_PRIORITY,
        VIDEO_TEST_ENABLED,
        VIDEO_AD_INTERVAL,
        MAX_VIDEO_AD_COUNT,
        VIDEO_AD_ACTOR_ASSET_ID,
        VIDEO_AD_REWARD,
        ZOOMED_ASSET,
        JACKPOT_STARTING_TIME,
        JACKPOT_EXPIRY_TIME,
        JACKPOT_INITIAL_REWARD,
        JACKPOT_ID,
        JACKPOT_REWARD,
        JACkPOT_DATA_INTERVAL,
        JACKPOT_USER_CONTRIBUTION,
        SHOW_JACKPOT_TO_PRE_PROG_USER,
        POKE_REACTIVATE_TIME,
        ACTIVE_DURATION,
        HIBERNATE_DURATION,
        FBQUEST_ACTIVATE_COUNT,
        STATIC_DIFF_SERVICE_DISABLED,
        ALL_ASSET_VISIBILITY_LEVEL,
        ENABLE_ACRA,
        CHAT_WINDOW_SIZE,
        CHAT_SERVER_HISTORY_SIZE,
        TEAM_CHALLENGE_ENABLED,
        CHALLENGE_REFRESH_RATE,
        MAX_FB_INVITES,
        SHOW_ONLY_KIWI_GAMES,
        DISABLE_TAPJOY,
        LE_START_INDEX,
        PAGE_SIZE,
        SEASON_REFRESH_RATE,
        CONGRATULATION_POPUP_WAIT_TIME,
        PRS_WAIT_TIME,
        TEAM_CHALLENGE_DIFF_CALL_INTERVAL,
        CALL_TEAM_CHALLENGE_DIFF_ON_START,
        LEVELS_FOR_MAT_EVENTS,
        SPECIAL_DEBRIS_MAP,
        SPEED_UP_DISABLED_ASSETS,
        ENABLE_SOCIAL_CHECK_FOR_SPECIAL_DEBRIS,
        CHALLENGE_POINTS_COLLECTABLE,
        SPECIAL_DEBRIS_TEXT,
        SHOW_SNOW_ON_ISO_SPACE,
        MIN_FPS_FOR_SNOW,
        FOURTH_REWARD,
        GOOGLE_SIGN_IN_LEVEL,
        ENABLE_OLD_TEAM_CHALLENGES_FLOW,
        CRYSTAL_BALL_XPOS,
        CRYSTAL_BALL_YPOS,
        CRYSTAL_BALL_FIRST_FREEPLAY_FIXED_REWARD,
        CRYSTAL_BALL_FIRST_PAIDPLAY_FIXED_REWARD,
        TEST_CONSOLE_VERSION,
        CRYSTAL_BALL_GAME_MODE,
        FUE_BI_EVENT_BATCH_SIZE,
        LE_HELPER_SALE_END_TIME,
        LE_HELPER_SALE_START_TIME,
        STREAK_TIMER,
        PLUS_6_COST,
        FLICK_N_WIN_REWARD_INFO,
        AXE_DEBRIS_REWARD_CLASSES,
        AXE_DEBRIS_REWARD_PARAMS,
        MYSTERY_BOX_OPENING_TIME,
        NOTIFICATION_ICON_INDEX,
        START_HEARTBEAT_SERVICE,
        TAPJOY_DIRECT_PLAY_ENABLE,
        TAPJOY_DIRECT_PLAY_ENABLE_AT_LEVEL,
        TAPJOY_DIRECT_PLAY_ENABLE_FOR_INAPPPAYER,
        TAPJOY_DIRECT_PLAY_EVENTS_LIST,
        TAPJOY_DIRECT_PLAY_PARAMS,
        USE_CHRISTMAS_UI,
        RAID_FAILURE_PROBABILITY,
        RAID_NET_POINTS_RANGE,
        RAID_CAGE_POINTS_RANGE,
        KRAKEN_HAPPINESS_MILESTONES,
        RAID_NET_COST,
        RAID_CAGE_COST,
        RAID_FISHING_COST,
        RAID_THEME,
        RAID_KRAKEN_GENERATION_EXPIRY_MARGIN,
        RAID_DIFF_SHORT_INTERVAL,
        RAID_DIFF_WAIT_INTERVAL,
        MAX_USER_FOUND_KRAKENS,
        RAID_DIFF_LONG_INTERVAL,
        RAFFLE_NOTIFICATION,
        VERIFY_AND_PROCESS_INAPP_TRANSACTION_VALUE,
        DB_SECURITY_ENABLED,
        TRAIL_SWEEPER_ENABLED,
        TRAIL_SWEEPER_MIN_LEVEL,
        SWAYING_ENABLED,
        BORDER_SWAYING_ENABLED,
        SWAYING_CATEGORIES,
        DICE_GAME_RESOURCE,
        DICE_GAME_CHARACTERS,
        SALE_BALLOON_ACTOR_WALK_SPEED,
        SALE_BALLOON_ACTOR_TIME_ON_STAGE,
        SALE_BALLOON_ACTOR_DELAY_BEFORE_APPEARANCE,
        SALE_BALLOON_NOTIFICATION_TIME_BEFORE_SALE_END,
        SALE_BALLOON_APPEAR_LIMIT,
        ALPHA_ABANDONED,
        DSI_QUESTS_ENABLED,
        DISABLE_POPUPS_FOR_FEATURING,
        PIE_BAKER_TYPE,
        SHOW_TRAIL_SWEEPER_INTRO,
        SEGMENTATION_INFO_POPUP_ENABLED, SEGMENTATION_INFO_POPUP_QUEST,
        ENABLE_DEBRIS_RESOURCE_DROP,
        DEBRIS_RESOURCE_DROP_LIST,
        DEBRIS_RESOURCE_DROP_LIMIT,
        DEBRIS_RESOURCE_DROP_TIME,

        MAX_TAPJOY_VIDEO_ADS,
        SHUFFLE_LIMIT,
        DUNGEON_TRAP_PROBABILITY,

        DUNGEON_POPUP_FREQUENCY,
        VISIT_ROLLOVER, VISIT_MAX,
        NEIGHBOR_BOOST_PERCENT,
        NEIGHBOR_BOOST_TIME,
        SNL_POPUP_FREQUENCY,
        
        SNL

        ;

        /**
         * Builds the lookup key from the constant's own name on every call rather than storing it;
         * the result is what every getter below passes to AssetHelper.
         */
        public String getKey() {
            return Utility.toLowerCase(name());
        }

        /**
         * Each constant is a single shared instance, so this field holds the last row fetched by
         * any caller. Every getValue overload overwrites it, and nothing else in the enum reads it
         * between calls.
         */
        private GameParameter param = null;

        /**
         * Returns the raw value, or null when no row exists. It does not distinguish a missing row
         * from a row whose value column is null.
         */
        public String getValue() {
            param = AssetHelper.getGameParameter(getKey());
            return (param != null) ? param.value : null;
        }

        /**
         * Like getValue(), but returns the supplied default when the row is missing. A row that
         * exists with an empty value still returns the empty string, not the default.
         */
        public String getValue(String defaultValue) {
            param = AssetHelper.getGameParameter(getKey());
            return (param != null) ? param.value : defaultValue;
        }
        /**
         * Tries the prefixed key first, lowercasing the prefix and adding an underscore. For
         * prefix "Google" and constant ZOOMED_ASSET, that is "google_" plus the constant's key. If
         * that row is missing, it falls back to the plain key and then to the default.
         */
        public String getValue(String prefix,String defaultValue) {
            param = AssetHelper.getGameParameter(Utility.toLowerCase(prefix)+"_" + getKey());
            if(param ==null){
                param = AssetHelper.getGameParameter(getKey());
                return (param != null) ? param.value : defaultValue;
            }
            return (param!=null)?param.value:defaultValue;
        }
        /**
         * Keeps the default for a missing or empty value. If parsing throws, the stack trace is
         * printed and the default is returned unchanged, because the assignment never happens. For
         * example, "12" gives 12 and "12.5" gives the default.
         */
        public int getIntValue(int defaultValue) {
            try {
                String value = getValue();
                if (value != null && value.length() > 0) {
                    defaultValue = Integer.parseInt(value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return defaultValue;
        }

        /**
         * Same rules as getIntValue with Long.parseLong. "9999999999" is accepted here, though it
         * would fail as an int.
         */
        public long getLongValue(long defaultValue) {
            try {
                String value = getValue();
                if (value != null && value.length() > 0) {
                    defaultValue = Long.parseLong(value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return defaultValue;
        }

        /**
         * Same rules with Float.parseFloat, which accepts forms such as "1.5" and "2e3" (2000.0).
         */
        public float getFloatValue(float defaultValue) {
            try {
                String value = getValue();
                if (value != null && value.length() > 0) {
                    defaultValue = Float.parseFloat(value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return defaultValue;
        }

        /**
         * Parses the "yyyy-MM-dd kk:mm:ss" text, after removing single quotes, into epoch seconds
         * in the JVM default time zone. A missing, empty or unparsable value returns the default.
         */
        public long getEpochSecondsFromDate(long defaultValue) {
            try {
                String value = getValue();
                if (value != null && value.length() > 0) {
                    // The value is fetched a second time through getValue() here, instead of
                    // reusing the local variable, so the text parsed is whatever that second
                    // lookup returns.
                    defaultValue = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").parse(getValue().replaceAll("\'", "")).getTime() / 1000L;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return defaultValue;
        }

        /**
         * A missing or empty value returns the default. Any other non-empty text decides the
         * result by itself: only "true" in any case gives true, and "yes" or "1" give false even
         * when the default is true.
         */
        public boolean getBoleanValue(boolean defaultValue) {
            try {
                String value = getValue();
                if (value != null && value.length() > 0) {
                    if (value.compareToIgnoreCase("true") == 0) {
                        defaultValue = true;
                    } else {
                        defaultValue = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return defaultValue;
        }
    }

}
