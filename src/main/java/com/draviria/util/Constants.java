/*
 * Shared keys, tags, priorities and limits held as static fields, with no methods. Most Strings
 * are key or tag names, and the ints and longs are event priorities, counts and time spans. The
 * non-final fields hold one process-wide value each, and the Class fields and
 * GAME_ACTIVITY_CLASS_NAME start null until something assigns them.
 */
package com.draviria.util;

/*
 * Common constants for crosspromotion
 */

public class Constants {
	/**
	 * Event priorities here take the values 1, 2 and 3, and this is the only one at 3. Balance
	 * sheet and exception events are at 2, and the rest are at 1.
	 */
	public final static int SERVER_REQUESTS_EVENT_PRIORITY = 3;
	
	/**
	 * Tag values mix snake_case ("user_id", "game_id") with the camelCase app time tags below, so
	 * each key has to be copied exactly rather than derived from its constant name.
	 */
	public final static String USER_ID_TAG = "user_id";
	
	public final static String GAME_ID_TAG = "game_id";
	
	public static final int NUM_FAILURES_ALLOWED = 5;
	
	public final static String LEVEL_TAG = "level";
	
	public final static int APP_START_EVENT_PRIORITY = 1;
	
	public final static int LOCATION_START_EVENT_PRIORITY = 1;
	
	public final static String APP_START_TIME_TAG = "appStartTime";
	
	public final static String APP_CLOSE_TIME_TAG = "appCloseTime";
	
	public final static String APP_CLOSE_MODE_TAG = "appCloseMode";
		
	public final static int METRICS_EVENT_PRIORITY = 1;
	
	public final static String UNKNOWN_SOURCE_NAME = "unknown";
	
	public static final String PAYER_TAG = "payer_flag";
	
	public static final int SERVER_REQUESTS_EVENT_SIZE_LIMIT = 50000;
	
	/**
	 * The ordinals are 0, 1 and 2; inserting or reordering values shifts ordinal() for any code
	 * that relies on it, while name() stays fixed.
	 */
	public enum GAME_CLOSE_MODE {
		PAUSE,
		EXIT,
		CRASH
	}

	public final static String ORGANIC_REFERRER_ID = "organic";

	public static final int SESSION_EVENT_SENDING_TIME = 2;
	
	/**
	 * Seconds, by the name's suffix: 300 s is 5 minutes, the same number as
	 * NOTIFICATIONS_RESCHEDULE_DEFAULT_TIME.
	 */
	public final static int SESSION_PAUSE_LIMIT_SEC = 300;
	
	/**
	 * Matches the start of CAMPAIGN_KEY, CONTENT_KEY, MEDIUM_KEY, SOURCE_KEY and OTHER_KEY, so a
	 * prefix test with this string accepts all five.
	 */
	public final static String REFERRER_PREFIX = "utm_"; 
	
	public final static String SHARED_PREFS_SUFFIX = "app_data";
	
	/**
	 * Same string as UNKNOWN_SOURCE_NAME, so comparing strings alone cannot tell a connection
	 * value from a source value.
	 */
	public final static String UNKNOWN_INTERNET_CONNECTION = "unknown";
	
	public final static String NO_INTERNET_CONNECTION = "none";
	
	public final static String SESSION_LENGTH_TAG = "sessionLength";
	
	/**
	 * Shares the _007 suffix with Config.COUNTRY_NAME_KEY; the two shard tags differ only by the
	 * "social_" infix.
	 */
	public final static String USER_SHARD_TAG = "kiwi_user_shard_007";
	
	public final static String USER_SOCIAL_SHARD_TAG = "kiwi_social_user_shard_007";
	
	public final static String LAST_NOTIFICATION_TAG = "lastNotificationShownTime";
	
	public final static String  NOTIFICATIONS_TODAY_TAG = "notificationsShownToday";
	
	public final static String  GAME_PLAY_NOTIFICATIONS_TODAY_TAG = "gamePlayNotificationsShownToday";
	
	public final static String  SPECIAL_GAME_PLAY_NOTIFICATIONS_TODAY_TAG = "specialGamePlayNotificationsShownToday";
	
	public final static String  TOTAL_NOTIFICATIONS_SHOWN_TODAY_TAG = "totalNotificationsShownToday";
	
	/**
	 * Computed as 24*60*60 = 86400 in int arithmetic, then widened to long; the inline comment
	 * reads it as seconds, so a millisecond comparison would need 86400 * 1000.
	 */
	public static final long NOTIFICATION_REFRESH_WINDOW = 24*60*60; //24 hrs 
	
	public static final String NOTIFICATIONS_COUNTER_START_TIME = "notificationStartTime";
	
	public static final String GLOBAL_NOTIFICATIONS_COUNTER_START_TIME = "globalNostificationStartTime";
	
	public static final String PUSH_NOTIFICATIONS_COUNTER_START_TIME = "pushNostificationStartTime";
	
	public static final String GAME_PLAY_NOTIFICATIONS_COUNTER_START_TIME = "gamePlayNotificationStartTime";
	
	public static final String SPECIAL_GAME_PLAY_NOTIFICATIONS_COUNTER_START_TIME = "specialGamePlayNotificationStartTime";
	
	public static final String SOCIAL_PUSH_NOTIFICATIONS_TODAY_TAG = "socialPushNotificationsShownToday";
	
	/**
	 * Same 86400 value as NOTIFICATION_REFRESH_WINDOW but a separate constant, so changing one
	 * leaves the other as it is.
	 */
	public static final long  NOTIFICATIONS_DELAY = 24*60*60; //24 hrs
	
	/**
	 * Reminder, game play and pre-program notifications each have a today count, a counter start
	 * time, a last-shown time, a current count and a max count key; special game play has only the
	 * first three. A new kind needs its own set.
	 */
	public static final String  GAME_PLAY_LAST_NOTIFICATION_TAG = "gamePlayLastNotificationShownTime";
	
	public static final String  SPECIAL_GAME_PLAY_LAST_NOTIFICATION_TAG = "specialGamePlayLastNotificationShownTime";
	
	public static final String GAME_REMINDER_NOTIFICATIONS_TODAY_TAG = "gameReminderNotificationsShownToday";
	
	public static final String GAME_REMINDER_NOTIFICATIONS_COUNTER_START_TIME = "gameReminderNotificationStartTime";
	
	public static final String GAME_REMINDER_LAST_NOTIFICATION_TAG = "gameReminderLastNotificationShownTime";
	
	public static final String GAME_PRE_PROG_LAST_NOTIFICATION_TAG = "preProgramLastNotificationShownTime";
	
	public static final String GAME_PRE_PROG_NOTIFICATIONS_COUNTER_START_TIME = "preProgramNotificationStartTime";
	
	public static final String GAME_PRE_PROG_NOTIFICATION_CURRENT_COUNT_TAG = "current_pre_prog_notifications";
	
	public static final String GAME_PLAY_NOTIFICATION_CURRENT_COUNT_TAG = "current_game_play_notifications";
	
	public static final String GAME_REMINDER_NOTIFICATION_CURRENT_COUNT_TAG = "current_game_reminder_notifications";
	
	public static final String GAME_PRE_PROG_NOTIFICATION_MAX_COUNT_TAG = "max_pre_prog_notifications";
	
	public static final String GAME_PLAY_NOTIFICATION_MAX_COUNT_TAG = "max_game_play_notifications";
	
	public static final String GAME_REMINDER_NOTIFICATION_MAX_COUNT_TAG = "max_game_reminder_notifications";
	
	public static final String GAME_PRE_PROG_NOTIFICATIONS_TODAY_TAG = "preProgramNotificationsShownToday";
	
	/**
	 * Keys for the fields of a single notification. NOTIFICATION_VOLUME_TAG's value is just
	 * "volume", without the "notification" prefix the others carry.
	 */
	public final static String  NOTIFICATION_ICON_TAG = "notificationIcon";
	
	public final static String  NOTIFICATION_LARGE_ICON_TAG = "notificationLargeIcon";
	
	public final static String  NOTIFICATION_TITLE_TAG = "notificationTitle";
	
	public final static String  NOTIFICATION_MESSAGE_TAG = "notificationMessage";
	
	public final static String  NOTIFICATION_STRING_TAG = "notificationString";
	
	public final static String  NOTIFICATION_TYPE_TAG = "notificationType";
	
	public final static String  NOTIFICATION_SUBTYPE_TAG = "notificationSubType";
	
	public final static String  NOTIFICATION_STYLE_TAG = "notificationStyle";
	
    public final static String  NOTIFICATION_VOLUME_TAG = "volume";
	
	public final static String  NOTIFICATION_PAYLOAD = "notificationPayload";
	
	public final static String  NOTIFICATION_WINDOW_START = "notificationWindowStart";
	
	public final static String  NOTIFICATION_WINDOW_CLOSE = "notificationWindowClose";
	
	public final static String  NOTIFICATION_TICKERTEXT_TAG = "notificationTickerText";
	
	public final static String  NOTIFICATION_CONTNET_TAG = "notificationContent";
	
	public final static String  NOTIFICATION_DELAY = "notificationDelay";
	
	public final static String  RECEIVER_EXCEPTION_KEY = "intent_exception";
	
	public final static String  NOTIFICATION_LANDING_PAGE = "notificationLandingPage";
	
	public final static String  NOTIFICATION_DISPLAY_STAGE = "displayed";
	
	public final static String  NOTIFICATION_CLICK_STAGE = "clicked";
	
	public final static String MAX_NOTIFICATION_DAILY = "maxNotificationDaily";
	
	public final static String HARVEST_SETTING = "isHarvestNotificationsOn";
	
	public final static String REMINDERS_SETTING = "isReminderNotificationsOn";
	
	public final static String PRE_PROG_SETTING = "isPreProgSettingOn";
	
	public final static String PRE_PROGRAM_SALE_END_TIME_KEY = "preProgSaleEnd";
	
	public final static String SOCIAL_SETTING = "isSocialNotificationsOn";
	
	/**
	 * None of the reason strings here (social limit, throttle, min time, volume, dark hours,
	 * global volume) contains a slash, so reasons joined with this delimiter split back into the
	 * same strings.
	 */
	public final static String  NOTIFICATION_REASON_DELIMIETER = "/";
	
	public final static String NOTIFICATION_STYLE_DEFAULT = "INBOX";
	
	public final static String NOTIFICATION_SOCIAL_LIMIT_REACHED = "social_limit_reached";
	
	public static final String NOTIFICATION_THROTTLE_VELOCITY = "throttle_time_not_over_since_last_notification";
	
	public final static String  NOTIFICATION_THROTTLE_TIME_TAG = "throttleTime";
	
	public final static String  NOTIFICATION_MIN_TIME_TAG = "notificationMinTime";
	
	public final static String  NOTIFICATION_MIN_TIME = "min_time_after_app_close_not_over";
	
	public final static String  PUSH_NOTIFICATION_EXACT_TIME = "notificationHourOfDay";
	
	public final static String  NOTIFICATION_VOLUME_REACHED = "volume_reached";
	
	public final static String NOTIFICATION_DARK_HOURS = "in_dark_hours";
	
	public final static String NOTIFICATION_GLOBAL_VOLUME_REACHED = "global_volume_reached";
	
	public final static String  NOTIFICATION_ID_TAG = "ID";
	
	public final static String  EVENTS_SERVER_URL_TAG = "events_server_url";
	
	public final static int BALANCE_SHEET_EVENT_PRIORITY = 2;
	
	public final static int DELAY_FOR_FAILED_EVENTS = 30;
	
	public final static int EXCEPTION_EVENT_PRIORITY = 2;

	public final static int TAPJOY_EVENTS_PRIORITY = 1;
	
	public final static int APP_INIT_EVENT_PRIORITY = 1;

    /**
     * This and the next referrer id are also the last two entries of adnetworkArr, so changing
     * either value changes that array too.
     */
    public final static String FACEBOOK_REFERRER_ID = "apps.facebook.com";

	public final static String TAPJOY_REFERRER_ID = "tapjoy";

	/**
	 * 5*60 = 300; the inline comment reads it as seconds, the same unit as
	 * SESSION_PAUSE_LIMIT_SEC.
	 */
	public static final int NOTIFICATIONS_RESCHEDULE_DEFAULT_TIME = 5*60; //5 mins
	
	public static final String SERVER_REQUEST_COUNT = "server_request_count";
	public final static String LOG_DIRECTORY = "LOG_DIR";

	/**
	 * Game activity class and reminder class
	 */
	public static Class GAME_ACTIVITY_CLASS;
	/**
	 * Not final and not initialised, so it is null until assigned; as a static, every caller in
	 * the process sees the same Class.
	 */
	public static Class GAME_ALARM_RECEIVER_CLASS;
	/**
	 * Typed Class despite its name, so it holds a Class object rather than a String; it is also
	 * null until assigned.
	 */
	public static Class GAME_NOTIFICATION_DISSMED_CLASS_NAME;

	/**
	 * Game String
	 */
	public static String GAME_ACTIVITY_CLASS_NAME;
	public static final String GAME_ACTIVITY_CLASS_NAME_PREFS= "game_activity_class_name";
	public static final String GAME_ALARM_RECEIVER_CLASS_NAME_PREFS="game_receiver_class_name";

	/**
	 * locale tag used for notification
	 */
	public static String LOCALE_CODE = "locale_code";
	//For google ads on crossadvertising
	public static final String CAMPAIGN_KEY = "utm_campaign";
	public static final String CONTENT_KEY = "utm_content";
	public static final String MEDIUM_KEY ="utm_medium";
	public static final String SOURCE_KEY = "utm_source";
	public static final String OTHER_KEY = "utm_other";
	/**
	 * Mutable default: any code can overwrite it at run time, and every later reader sees the new
	 * value.
	 */
	public static String GAME_NAME = "Shipwrecked: New World";

	//referrer key for google ads on cross advertising
	public static String REFERRER_KEY = "referrer";
	/**
	 * Tapjoy vs Adnetwork tag
	 */
	public static final String[] adnetworkArr = {"Playboard", "appbrain", "go_launcher", "tapit",
			"playhaven", "drippler", "zedge", "inmobi", "heyzap", "leadbolt",
			"adcolony", "mdotm", "applift", "millennial", "startapp", "applovin",
			"applifier", "vungle", "chartboost", "fiksu", "greystripe", "raftika", "drawbridge",
			"adwords", "nativex", "appia", "sponsorpay", "aarki", "flurry", FACEBOOK_REFERRER_ID, TAPJOY_REFERRER_ID};
	
}
