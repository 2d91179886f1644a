/*
 * Builds analytics and diagnostic events as ordered lists of name/value pairs and sends them to an
 * events server, through the shared LogSender or through Utilities.logEventInThread. Most methods
 * add a common header (user id, level, payer flag, hd flag), then their own pairs, then the
 * caller's extraParams. They wrap the list in an EventData with a priority and pass its payload to
 * logSender.process, either directly or through addInLogQueue. init must run first to create
 * logSender. Many methods send nothing until Config.INIT_COMPLETE is set. The static start flag,
 * exception counters and load time last as long as the class is loaded, and reset clears only the
 * start flag.
 */
package com.draviria.events;

import android.content.Context;

import com.draviria.Log.Log;
import com.draviria.backend.Utility;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.util.Config;
import com.draviria.util.Constants;
import com.draviria.util.ServerResponseData;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventManager {

    /**
     * Shared sender created by init. Every call to logSender.process or logSender.processURL needs
     * init to have run; before that the call dereferences null. Most callers catch that and print
     * it, but the install and parse methods have no try and throw to their caller.
     * logLoadingEvents and logEvent check for null and fall back to Utilities.logEventInThread
     * instead.
     */
    protected static LogSender logSender;
    /**
     * Set by logAppStartEvent only after the app_start event was handed to the sender, so later
     * calls in the same process send nothing until reset clears it. logParseFailEvent and
     * logParseSucessEvent also read it and stop sending once it is true, so parse events are only
     * sent before the start event.
     */
    private static boolean loggedStartEvent;
    /**
     * Running total raised through incrementUnhandledException and reported as
     * unhandled_exceptions_count by logMetricsEvent. Nothing in this class resets it, so each
     * metrics event reports the total since the class was loaded, not since the last report.
     */
    private static int unhandledExceptionsCount;
    /**
     * Running total raised through incrementHandledException by logHandledException and
     * logXpromoException. Like the unhandled count it is never reset here, and it also rises for
     * each debug-log event, because logDetailedCrashLog reports through logHandledException.
     */
    private static int handledExceptionsCount;
    /**
     * Overwritten by logAppStartEvent (only when that event is actually sent), by
     * logAppLoadCompleteEvent and by setAppLoadTime. The value is stored here; logMetricsEvent
     * takes its own appLoadTime parameter rather than this field.
     */
    private static int appLoadTime;

    /**
     * Creates a fresh LogSender on every call. It must run before any method that calls
     * logSender.process or processURL. A second call swaps in a new instance, and whatever the old
     * sender still held is left to LogSender's own behaviour.
     */
    public static void init() {
        logSender = new LogSender();

    }

    /**
     * Clears only the start-event flag, so the next logAppStartEvent sends app_start again and the
     * parse events can be sent again. The exception counters and the stored load time keep their
     * values across a reset.
     */
    public static void reset() {

        loggedStartEvent = false;
    }

    /**
     * Convenience overload that forwards with no extra parameters.
     */
    public static void logExceptionEvent(Throwable exception, boolean unhandledException, int level) {
        logExceptionEvent(exception, unhandledException, level, null);
    }

    /**
     * Chooses the path by the flag. Unhandled exceptions go to logUnhandledException, which sends
     * at once on its own thread and may add a debug-log event. Handled ones go to
     * logHandledException, which hands the event to logSender. The class name, the stack text from
     * Utilities.stackToString and the message are read here, outside any try. A null exception
     * therefore throws NullPointerException to the caller instead of being swallowed like failures
     * inside the log methods.
     */
    public static void logExceptionEvent(Throwable exception, boolean unhandledException, int level, Map<String, String> extraParams) {
        if (unhandledException) {
            logUnhandledException(exception.getClass().getName(), Utilities.stackToString(exception), exception.getMessage(), level, extraParams);
        } else {
            logHandledException(exception.getClass().getName(), Utilities.stackToString(exception), exception.getMessage(), level, extraParams);
        }
    }

    /**
     * Convenience overload that forwards with no message and no extra parameters.
     */
    private static void logHandledException(String eName, String stack, int level) {
        logHandledException(eName, stack, null, level, null);
    }

    /**
     * Builds an app_exceptions event and hands it to logSender with EXCEPTION_EVENT_PRIORITY.
     * Nothing happens, not even the count, until Config.INIT_COMPLETE is true, so exceptions
     * raised during early startup are neither sent nor counted. Any exception while building or
     * sending is printed and swallowed, so reporting an exception never throws back into the
     * caller. logDetailedCrashLog also uses this method, passing the whole debug text as the
     * stack.
     */
    private static void logHandledException(String eName, String stack, String message, int level, Map<String, String> extraParams) {
        try {
            if (!Config.INIT_COMPLETE) {
                return;
            }
            // The count rises before the pairs are built, so an exception later in this method
            // still counts the exception in the next metrics event even though no event was sent
            // for it.
            incrementHandledException();

            List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
            nameValuePairs.add(new Utility.StringPair("user_id", Config.USER_ID));
            nameValuePairs.add(new Utility.StringPair("event", "app_exceptions"));
            nameValuePairs.add(new Utility.StringPair("level", level + ""));
            nameValuePairs.add(new Utility.StringPair("exception_name", eName));
            nameValuePairs.add(new Utility.StringPair("stacktrace", stack));
            nameValuePairs.add(new Utility.StringPair("message", message));
            nameValuePairs.add(new Utility.StringPair("device_details", Config.DEVICE_DETAILS));
            nameValuePairs.add(new Utility.StringPair("unhandled", "1"));
            nameValuePairs.add(new Utility.StringPair("app_version", Config.APP_VERSION));
            nameValuePairs.add(new Utility.StringPair("payer_flag", Config.IS_PAYER));
            nameValuePairs.add(new Utility.StringPair("hd_flag", Config.HD_FLAG));

            // Extra pairs go after the fixed ones. A key that is already present, such as "level",
            // is added as a second pair rather than replacing the first, so the payload can carry
            // the same name twice.
            if (extraParams != null) {
                for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                    nameValuePairs.add(new Utility.StringPair(entry.getKey(), entry.getValue()));
                }
            }

            // The priority comes from Constants and is passed to EventData with the pairs.
            // addInLogQueue then sends the payload to Config.EVENTS_SERVER_URL through logSender,
            // so this path needs init to have run; if logSender is null, the catch below prints
            // the failure.
            EventData eData = new EventData(Constants.EXCEPTION_EVENT_PRIORITY, nameValuePairs);
            addInLogQueue(eData);

        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("EVENT-MANAGER : Failed to log Handled Exception event due to " + e.getMessage());
        }
    }

    /**
     * Convenience overload that forwards to logUnhandledException with no message and no extra
     * parameters.
     */
    private static void logUnhandleException(String eName, String stack, int level) {
        logUnhandledException(eName, stack, null, level, null);
    }

    /**
     * Builds the app_exceptions event for an unhandled exception. Unlike the handled path, it
     * carries no message pair and is not wrapped in EventData. It goes out immediately through
     * Utilities.logEventInThread to Config.EVENTS_SERVER_URL. Before init is complete it prints a
     * notice and returns without counting. Failures are printed to stderr and swallowed.
     */
    private static void logUnhandledException(String eName, String stack, String message, int level, Map<String, String> extraParams) {
        try {
            if (!Config.INIT_COMPLETE) {
                System.out.println("Init not complete, not logging unhandled exception event");
                return;
            }

            // Counted before anything is built, so the total includes exceptions whose event later
            // failed to send.
            incrementUnhandledException();

            List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
            nameValuePairs.add(new Utility.StringPair("user_id", Config.USER_ID));
            nameValuePairs.add(new Utility.StringPair("event", "app_exceptions"));
            nameValuePairs.add(new Utility.StringPair("level", level + ""));
            nameValuePairs.add(new Utility.StringPair("exception_name", eName));
            nameValuePairs.add(new Utility.StringPair("stacktrace", stack));
            nameValuePairs.add(new Utility.StringPair("device_details", Config.DEVICE_DETAILS));
            nameValuePairs.add(new Utility.StringPair("unhandled", "0"));
            nameValuePairs.add(new Utility.StringPair("app_version", Config.APP_VERSION));
            nameValuePairs.add(new Utility.StringPair("payer_flag", Config.IS_PAYER));
            nameValuePairs.add(new Utility.StringPair("hd_flag", Config.HD_FLAG));

            if (extraParams != null) {
                for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                    nameValuePairs.add(new Utility.StringPair(entry.getKey(), entry.getValue()));
                }
            }

            // Sent with Utilities.logEventInThread rather than through logSender, so this path
            // does not rely on init having created logSender. That matters for an exception that
            // may end the process before a queued event would go out.
            Utilities.logEventInThread(nameValuePairs, Config.EVENTS_SERVER_URL);

            // Also send the contents of the debug log file
            if (Log.isFileLoggingEnabled()) {
                logDetailedCrashLog(eName, stack, level, extraParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("EVENT-MANAGER : Failed to log Exception event due to " + e.getMessage());
        }
    }

    /**
     * Convenience overload that forwards with no extra parameters.
     */
    public static void logMetricsEvent(int fps, ServerResponseData responseData, int memUsage,
                                       int appLoadTime, int miniLoadTime, int otherLoadTime, int pendingSyncActions) {
        logMetricsEvent(fps, responseData, memUsage, appLoadTime, miniLoadTime, otherLoadTime, pendingSyncActions, null);
    }

    /**
     * Builds a new_app_metrics snapshot and hands it to logSender with METRICS_EVENT_PRIORITY,
     * only after Config.INIT_COMPLETE. The appLoadTime parameter hides the static field of the
     * same name, so main_load_time is the argument, not the stored value. A null responseData
     * throws NullPointerException, which is caught and printed, and the event is dropped.
     */
    public static void logMetricsEvent(int fps, ServerResponseData responseData, int memUsage,
                                       int appLoadTime, int miniLoadTime, int otherLoadTime, int pendingSyncActions,
                                       Map<String, String> extraParams) {
        try {
            if (!Config.INIT_COMPLETE) {
                return;
            }

            List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
            nameValuePairs.add(new Utility.StringPair("user_id", Config.USER_ID));
            nameValuePairs.add(new Utility.StringPair("event", "new_app_metrics"));
            nameValuePairs.add(new Utility.StringPair("fps", "" + fps));
            // Both counters are running totals since the class was loaded; sending them here does
            // not reset them. For example, three handled exceptions before the first metrics event
            // and two more before the second give 3 and then 5.
            nameValuePairs.add(new Utility.StringPair("handled_exceptions_count", handledExceptionsCount + ""));
            nameValuePairs.add(new Utility.StringPair("unhandled_exceptions_count", unhandledExceptionsCount + ""));
            nameValuePairs.add(new Utility.StringPair("events_pending", "0"));
            nameValuePairs.add(new Utility.StringPair("app_version", Config.APP_VERSION));
            nameValuePairs.add(new Utility.StringPair("num_requests", responseData.getNumRequests() + ""));
            nameValuePairs.add(new Utility.StringPair("batchrequests_time_taken", responseData.getTimeTaken() + ""));
            nameValuePairs.add(new Utility.StringPair("device_details", Config.DEVICE_DETAILS));
            nameValuePairs.add(new Utility.StringPair("main_load_time", appLoadTime + ""));
            nameValuePairs.add(new Utility.StringPair("mini_load_time", miniLoadTime + ""));
            nameValuePairs.add(new Utility.StringPair("other_load_time", otherLoadTime + ""));
            nameValuePairs.add(new Utility.StringPair("mem_usage", "" + memUsage));
            // Connection details and level come from Utilities.getUserPreferences(), not from
            // parameters. The level falls back to "1" when the preference is not stored.
            nameValuePairs.add(new Utility.StringPair("connection_type", Utilities.getUserPreferences().getConnectionDetails()));
            nameValuePairs.add(new Utility.StringPair("payer_flag", Config.IS_PAYER));
            nameValuePairs.add(new Utility.StringPair("pending_sync_actions", pendingSyncActions + ""));
            nameValuePairs.add(new Utility.StringPair("level", "" + Utilities.getUserPreferences().getString("level", "1")));
            nameValuePairs.add(new Utility.StringPair("locale_code", Config.icuLocale));
            nameValuePairs.add(new Utility.StringPair("hd_flag", Config.HD_FLAG));

            if (extraParams != null) {
                for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                    nameValuePairs.add(new Utility.StringPair(entry.getKey(), entry.getValue()));
                }
            }

            EventData eData = new EventData(Constants.METRICS_EVENT_PRIORITY, nameValuePairs);
            addInLogQueue(eData);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log metrics event due to " + e.getMessage());
        }
    }

    /**
     * Convenience overload that forwards with no extra parameters.
     */
    public static void logAppStartEvent(UserPreference preference, int appLoadTime, int level, int startTime) {
        logAppStartEvent(preference, appLoadTime, level, startTime, null);
    }

    /**
     * Convenience overload that forwards with no extra parameters.
     */
    public static void logLocationStartEvent(UserPreference pref, int _appLoadTime, int level, int startTime, String location, String prevLocation) {
        logLocationStartEvent(pref, _appLoadTime, level, startTime, location, prevLocation, null);
    }

    /**
     * Sends a session_length_primitive event without a session id, at priority 1, through
     * addInLogQueue, once Config.INIT_COMPLETE is set. game_id is read from the given preferences
     * and is "" when not stored. The level is the argument, not the stored preference. Failures
     * are printed and the event is dropped.
     */
    public static void logSessionPrimitiveLengthEvent(UserPreference preferences, int sessionLength, int level, String mode, Map<String, String> extraParams) {
        try {

            if (!Config.INIT_COMPLETE) {
                return;
            }

            List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
            nameValuePairs.add(new Utility.StringPair("user_id", Config.USER_ID));
            nameValuePairs.add(new Utility.StringPair("event", "session_length_primitive"));
            nameValuePairs.add(new Utility.StringPair("game_id", preferences.getString("game_id", "")));
            nameValuePairs.add(new Utility.StringPair("payer_flag", Config.IS_PAYER));
            nameValuePairs.add(new Utility.StringPair("level", level + ""));
            nameValuePairs.add(new Utility.StringPair("session_length", "" + sessionLength));
            nameValuePairs.add(new Utility.StringPair("mode", mode));
            nameValuePairs.add(new Utility.StringPair("hd_flag", Config.HD_FLAG));
            if (extraParams != null) {
                for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                    nameValuePairs.add(new Utility.StringPair(entry.getKey(), entry.getValue()));
                }
            }
            EventData eData = new EventData(1, nameValuePairs);
            addInLogQueue(eData);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log session primitive length event due to " + e.getMessage());
        }
    }


    /**
     * Same event as the overload above, with a session_id pair placed between session_length and
     * mode. The same init guard, preference lookup and priority 1 apply, and it is also sent
     * through addInLogQueue, so logSender must exist.
     */
    public static void logSessionPrimitiveLengthEvent(UserPreference preferences, int sessionLength, String sessionId, int level, String mode, Map<String, String> extraParams) {
        try {

            if (!Config.INIT_COMPLETE) {
                return;
            }

            List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
            nameValuePairs.add(new Utility.StringPair("user_id", Config.USER_ID));
            nameValuePairs.add(new Utility.StringPair("event", "session_length_primitive"));
            nameValuePairs.add(new Utility.StringPair("game_id", preferences.getString("game_id", "")));
            nameValuePairs.add(new Utility.StringPair("payer_flag", Config.IS_PAYER));
            nameValuePairs.add(new Utility.StringPair("level", level + ""));
            nameValuePairs.add(new Utility.StringPair("session_length", "" + sessionLength));
            nameValuePairs.add(new Utility.StringPair("session_id", sessionId));
            nameValuePairs.add(new Utility.StringPair("mode", mode));
            nameValuePairs.add(new Utility.StringPair("hd_flag", Config.HD_FLAG));
            if (extraParams != null) {
                for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                    nameValuePairs.add(new Utility.StringPair(entry.getKey(), entry.getValue()));
                }
            }
            EventData eData = new EventData(1, nameValuePairs);
            addInLogQueue(eData);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log session primitive length event due to " + e.getMessage());
        }
    }

    /**
     * Records the game start time through Utilities.setGameStartTime and then sends app_start once
     * per process at APP_START_EVENT_PRIORITY. Repeated calls are dropped while loggedStartEvent
     * is true, until reset clears it. startTime is used only for the stored start time and is not
     * part of the event. Failures are printed, and the flag then stays false.
     */
    public static void logAppStartEvent(UserPreference preference, int appLoadTime, int level, int startTime, Map<String, String> extraParams) {
        try {
            // Runs before the guard, so the start time is stored even when the event itself is
            // skipped because init is incomplete or app_start was already sent.
            Utilities.setGameStartTime(preference, startTime);

            if (!Config.INIT_COMPLETE || loggedStartEvent) {
                return;
            }

            // The load time is stored only when the event is actually about to be built; a skipped
            // call leaves the previous value.
            EventManager.appLoadTime = appLoadTime;


            List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
            nameValuePairs.add(new Utility.StringPair("user_id", Config.USER_ID));
            nameValuePairs.add(new Utility.StringPair("event", "app_start"));
            nameValuePairs.add(new Utility.StringPair("app_version", Config.APP_VERSION));
            nameValuePairs.add(new Utility.StringPair("payer_flag", Config.IS_PAYER));
            nameValuePairs.add(new Utility.StringPair("level", level + ""));
            nameValuePairs.add(new Utility.StringPair("hd_flag", Config.HD_FLAG));

            if (extraParams != null) {
                for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                    nameValuePairs.add(new Utility.StringPair(entry.getKey(), entry.getValue()));
                }
            }

            EventData eData = new EventData(Constants.APP_START_EVENT_PRIORITY, nameValuePairs);
            addInLogQueue(eData);

            // Set last, after the send call returned. An exception anywhere above skips this line,
            // so a failed attempt leaves the flag false and the next call tries again.
            loggedStartEvent = true;
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log app-start event due to " + e.getMessage());
        }
    }

    /**
     * Sends app_load_complete at priority 1 once Config.INIT_COMPLETE is set. Unlike app_start, it
     * has no once-only flag, so each call sends a new event. It also overwrites the stored
     * appLoadTime and reports the same value as main_load_time.
     */
    public static void logAppLoadCompleteEvent(UserPreference preference, int appLoadTime, int level, int startTime, Map<String, String> extraParams) {
        try {
            if (!Config.INIT_COMPLETE) {
                return;
            }

            EventManager.appLoadTime = appLoadTime;

            List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
            nameValuePairs.add(new Utility.StringPair("user_id", Config.USER_ID));
            nameValuePairs.add(new Utility.StringPair("event", "app_load_complete"));
            nameValuePairs.add(new Utility.StringPair("app_version", Config.APP_VERSION));
            nameValuePairs.add(new Utility.StringPair("payer_flag", Config.IS_PAYER));
            nameValuePairs.add(new Utility.StringPair("level", level + ""));
            nameValuePairs.add(new Utility.StringPair("main_load_time", appLoadTime + ""));
            nameValuePairs.add(new Utility.StringPair("hd_flag", Config.HD_FLAG));

            if (extraParams != null) {
                for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                    nameValuePairs.add(new Utility.StringPair(entry.getKey(), entry.getValue()));
                }
            }

            EventData eData = new EventData(1, nameValuePairs);
            addInLogQueue(eData);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log appinitcomplete event due to " + e.getMessage());
        }
    }

    /**
     * Sends session_start through addInLogQueue without checking Config.INIT_COMPLETE. All
     * identity values are read from the preference rather than Config: user_id and game_id default
     * to "", level defaults to "1" and payer_flag defaults to "0". A null logSender makes the send
     * throw, which is caught and printed.
     */
    public static void logSessionStartEvent(UserPreference preference, Map<String, String> extraParams) {
        try {
            List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
            nameValuePairs.add(new Utility.StringPair("user_id", preference.getString("user_id", "")));
            nameValuePairs.add(new Utility.StringPair("game_id", preference.getString("game_id", "")));
            nameValuePairs.add(new Utility.StringPair("event", "session_start"));
            nameValuePairs.add(new Utility.StringPair("level", preference.getString("level", "1")));
            nameValuePairs.add(new Utility.StringPair("payer_flag", preference.getString("payer_flag", "0")));
            nameValuePairs.add(new Utility.StringPair("hd_flag", Config.HD_FLAG));

            if (extraParams != null) {
                for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                    nameValuePairs.add(new Utility.StringPair(entry.getKey(), entry.getValue()));
                }
            }

            EventData eData = new EventData(1, nameValuePairs);
            addInLogQueue(eData);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log session-start event due to " + e.getMessage());
        }
    }

    /**
     * Same as the overload above, with a session_id pair placed after payer_flag. It has the same
     * preference defaults and no init guard.
     */
    public static void logSessionStartEvent(UserPreference preference, String sessionId, Map<String, String> extraParams) {
        try {
            List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
            nameValuePairs.add(new Utility.StringPair("user_id", preference.getString("user_id", "")));
            nameValuePairs.add(new Utility.StringPair("game_id", preference.getString("game_id", "")));
            nameValuePairs.add(new Utility.StringPair("event", "session_start"));
            nameValuePairs.add(new Utility.StringPair("level", preference.getString("level", "1")));
            nameValuePairs.add(new Utility.StringPair("payer_flag", preference.getString("payer_flag", "0")));
            nameValuePairs.add(new Utility.StringPair("session_id", sessionId));
            nameValuePairs.add(new Utility.StringPair("hd_flag", Config.HD_FLAG));
            if (extraParams != null) {
                for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                    nameValuePairs.add(new Utility.StringPair(entry.getKey(), entry.getValue()));
                }
            }

            EventData eData = new EventData(1, nameValuePairs);
            addInLogQueue(eData);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log session-start event due to " + e.getMessage());
        }
    }

    /**
     * Sends location_start at LOCATION_START_EVENT_PRIORITY once Config.INIT_COMPLETE is set. The
     * level is the argument, and the identity comes from Config rather than from the preference.
     */
    public static void logLocationStartEvent(UserPreference preference, int appLoadTime, int level,
                                             int gameStartTime, String location, String prevLocation, Map<String, String> extraParams) {
        try {

            if (!Config.INIT_COMPLETE) {
                return;
            }
            List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
            nameValuePairs.add(new Utility.StringPair("user_id", Config.USER_ID));
            nameValuePairs.add(new Utility.StringPair("event", "location_start"));
            nameValuePairs.add(new Utility.StringPair("app_version", Config.APP_VERSION));
            nameValuePairs.add(new Utility.StringPair("payer_flag", Config.IS_PAYER));
            nameValuePairs.add(new Utility.StringPair("level", level + ""));
            // Prefixing with "" turns a null location or prevLocation into the text "null" instead
            // of a null value.
            nameValuePairs.add(new Utility.StringPair("location", "" + location));
            nameValuePairs.add(new Utility.StringPair("prevlocation", "" + prevLocation));
            nameValuePairs.add(new Utility.StringPair("hd_flag", Config.HD_FLAG));
            if (extraParams != null) {
                for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                    nameValuePairs.add(new Utility.StringPair(entry.getKey(), entry.getValue()));
                }
            }
            EventData eData = new EventData(Constants.LOCATION_START_EVENT_PRIORITY, nameValuePairs);
            addInLogQueue(eData);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log location-start event due to " + e.getMessage());
        }
    }

    /**
     * Builds a GET-style URL by appending to event_link, which starts with "&event=app_install".
     * The link must already hold a query part for the result to be well formed. Only the five utm
     * values pass through Utilities.encodeForURL; the app and device values are appended as
     * returned. The full URL is logged and handed to logSender.processURL. With no try here, any
     * exception, including a null logSender, reaches the caller.
     */
    public static void logAppInstallEvent(Context context, String event_link, String utmSource, String utmCampaign, String utmMedium, String utmContent, String utmOther) {
        String url = event_link + "&event=app_install&utm_source=" + Utilities.encodeForURL(utmSource) + "&utm_campaign=" + Utilities.encodeForURL(utmCampaign) + "&utm_medium=" + Utilities.encodeForURL(utmMedium) + "&utm_content=" + Utilities.encodeForURL(utmContent) + "&utm_other=" + Utilities.encodeForURL(utmOther) + "&app_version=" + Utilities.getAppVersion(context) + "&device_id=" + Utilities.getDeviceId(context) + "&os_id=" + Utilities.getSdkVersion() + "&manufacturer=" + Utilities.getDeviceManufacturerDetails() + "&device_model=" + Utilities.getDeviceModel() + "&android_id=" + Utilities.getAndroidID(context) + "&isTablet=" + Utilities.isTablet(context);
        Log.d("EVENT_MANAGER", "GOT THE INSTALL INTENT \n\n will fire the url \n\n " + url);
        logSender.processURL(url);
    }

    /**
     * Install event that adds the attribution id, API call details and status values to the fields
     * of the short overload. The booleans are sent as 1 or 0, and the ad id, limit-tracking flag
     * and services version are also appended. Like the short overload, it has no try, so failures
     * from building the URL or sending it reach the caller.
     */
    public static void logAppInstallEvent(Context context, String event_link, String utmSource, String utmCampaign, String utmMedium, String utmContent, String utmOther, String attributionId, String faceBookApiUrl, String fbAccessToken, String fbApplicationDetails, String fbActionDetails, boolean fbInstalled, String fbUtmCampaign, String fbUtmMedium, boolean isFBApiCallMade, int fbApiResponseCode) {

        int isFBInstalled = fbInstalled ? 1 : 0;
        int isFBApiCAllMade = isFBApiCallMade ? 1 : 0;
        // Each "|" becomes "__"; for example "123|abc" becomes "123__abc". The replaced value is
        // stored back into the parameter, so the masking in the debug line below matches the exact
        // text that is in the URL.
        fbAccessToken = fbAccessToken.replaceAll("\\|", "__");
        // The utm values, the API URL and the fb campaign and medium are encoded here (a null fb
        // campaign or medium still goes as "null"). The attribution id, token and the other fb
        // values are inserted as given. A null fbAccessToken throws on replaceAll before anything
        // is sent.
        String url = event_link + "&event=app_install&utm_source=" + Utilities.encodeForURL(utmSource) + "&utm_campaign=" + Utilities.encodeForURL(utmCampaign) + "&utm_medium=" + Utilities.encodeForURL(utmMedium) + "&utm_content=" + Utilities.encodeForURL(utmContent) + "&utm_other=" + Utilities.encodeForURL(utmOther) + "&app_version=" + Utilities.getAppVersion(context) + "&device_id=" + Utilities.getDeviceId(context) + "&os_id=" + Utilities.getSdkVersion() + "&manufacturer=" + Utilities.getDeviceManufacturerDetails() + "&device_model=" + Utilities.getDeviceModel() + "&android_id=" + Utilities.getAndroidID(context) + "&fb_attribution_id=" + attributionId + "&fb_api_url=" + Utilities.encodeForURL(faceBookApiUrl) + "&fb_access_token=" + fbAccessToken + "&fb_app_key=" + fbApplicationDetails + "&fb_event=" + fbActionDetails + "&is_fb_install=" + isFBInstalled + "&fb_campaign=" + Utilities.encodeForURL("" + fbUtmCampaign) + "&fb_medium=" + Utilities.encodeForURL("" + fbUtmMedium) + "&is_fb_call_made=" + isFBApiCAllMade + "&fb_response_code=" + fbApiResponseCode + "&adid=" + Utilities.getGoogleAdId(context) + "&is_limit_track_enabled=" + Utilities.getIsLimitedTrackingEnabled(context) + "&play_services_version=" + Utilities.getGooglePlayServicesVersion();
        // Only the debug line has the token segment replaced with "***", by exact text match; the
        // URL sent on the next line still carries the token.
        Log.d("EVENT_MANAGER", "GOT THE INSTALL INTENT \n\n will fire the url \n\n " + url.replace("&fb_access_token=" + fbAccessToken, "&fb_access_token=***"));
        logSender.processURL(url);
    }

    /**
     * Sends a fb_app_install event built the same way as the long install overload. It leaves out
     * device_id, android_id, isTablet and the ad and services values, and it adds the encoded
     * fbResponse as fb_response. fbAccessToken must not be null, because replaceAll runs before
     * the URL is built, and there is no try to catch the exception.
     */
    public static void logFBAppInstallDetailsEvent(Context context, String event_link, String utmSource, String utmCampaign, String utmMedium, String utmContent, String utmOther, String attributionId, String faceBookApiUrl, String fbAccessToken, String fbApplicationDetails, String fbActionDetails, boolean fbInstalled, String fbUtmCampaign, String fbUtmMedium, boolean isFBApiCallMade, int fbApiResponseCode, String fbResponse) {
        int isFBInstalled = fbInstalled ? 1 : 0;
        int isFBApiCAllMade = isFBApiCallMade ? 1 : 0;
        fbAccessToken = fbAccessToken.replaceAll("\\|", "__");
        String url = event_link + "&event=fb_app_install&utm_source=" + Utilities.encodeForURL(utmSource) + "&utm_campaign=" + Utilities.encodeForURL(utmCampaign) + "&utm_medium=" + Utilities.encodeForURL(utmMedium) + "&utm_content=" + Utilities.encodeForURL(utmContent) + "&utm_other=" + Utilities.encodeForURL(utmOther) + "&app_version=" + Utilities.getAppVersion(context) + "&os_id=" + Utilities.getSdkVersion() + "&manufacturer=" + Utilities.getDeviceManufacturerDetails() + "&device_model=" + Utilities.getDeviceModel() + "&fb_attribution_id=" + attributionId + "&fb_api_url=" + Utilities.encodeForURL(faceBookApiUrl) + "&fb_access_token=" + fbAccessToken + "&fb_app_key=" + fbApplicationDetails + "&fb_event=" + fbActionDetails + "&is_fb_install=" + isFBInstalled + "&fb_campaign=" + Utilities.encodeForURL("" + fbUtmCampaign) + "&fb_medium=" + Utilities.encodeForURL("" + fbUtmMedium) + "&is_fb_call_made=" + isFBApiCAllMade + "&fb_response_code=" + fbApiResponseCode + "&fb_response=" + Utilities.encodeForURL(fbResponse);
        Log.d("EVENT_MANAGER", "GOT THE INSTALL INTENT \n\n will fire the url \n\n " + url.replace("&fb_access_token=" + fbAccessToken, "&fb_access_token=***"));
        logSender.processURL(url);
    }

    /**
     * Sends an event whose name is the caller's subType, with action_id, at
     * TAPJOY_EVENTS_PRIORITY. It has no init guard. Failures, including a null logSender, are
     * printed and the event is dropped.
     */
    public static void logTapjoyEventNotification(String subType, String actionId, int level, Map<String, String> extraParams) {

        try {

            List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
            nameValuePairs.add(new Utility.StringPair("user_id", Config.USER_ID));
            nameValuePairs.add(new Utility.StringPair("level", level + ""));
            nameValuePairs.add(new Utility.StringPair("payer_flag", Config.IS_PAYER));
            nameValuePairs.add(new Utility.StringPair("event", subType));
            nameValuePairs.add(new Utility.StringPair("action_id", actionId));
            nameValuePairs.add(new Utility.StringPair("hd_flag", Config.HD_FLAG));
            EventData eData = new EventData(Constants.TAPJOY_EVENTS_PRIORITY, nameValuePairs);
            if (extraParams != null) {
                for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                    nameValuePairs.add(new Utility.StringPair(entry.getKey(), entry.getValue()));
                }
            }
            addInLogQueue(eData);

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log tapjoy action event due to " + e.getMessage());
        }

    }

    /**
     * Convenience overload that forwards with no extra parameters.
     */
    public static void logTapjoyEventNotification(String subType, String actionId, int level) {
        logTapjoyEventNotification(subType, actionId, level, null);
    }

    /**
     * Sends an event named by the caller, with the source and action_taken pairs, at priority 1
     * through addInLogQueue. It has no init guard.
     */
    public static void logGenericPopupEvent(String eventDesc, int level, String source, String action, Map<String, String> extraParams) {

        try {
            List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
            nameValuePairs.add(new Utility.StringPair("user_id", Config.USER_ID));
            nameValuePairs.add(new Utility.StringPair("level", level + ""));
            nameValuePairs.add(new Utility.StringPair("payer_flag", Config.IS_PAYER));
            nameValuePairs.add(new Utility.StringPair("event", eventDesc));
            nameValuePairs.add(new Utility.StringPair("source", source));
            // A null action is sent as "" rather than as a null value; the source is passed
            // through unchanged.
            nameValuePairs.add(new Utility.StringPair("action_taken", action == null ? "" : action));
            nameValuePairs.add(new Utility.StringPair("hd_flag", Config.HD_FLAG));
            if (extraParams != null) {
                for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                    nameValuePairs.add(new Utility.StringPair(entry.getKey(), entry.getValue()));
                }
            }
            EventData eData = new EventData(1, nameValuePairs);
            addInLogQueue(eData);

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log" + eventDesc + "event due to " + e.getMessage());
        }

    }

    /**
     * Sends a market_resource_popup event at priority 1. Unlike the generic popup, the action is
     * passed through unchanged even when null, and no hd_flag pair is added.
     */
    public static void logMarketResourcePopupEvent(int level, String source, String action, Map<String, String> extraParams) {

        try {
            List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
            nameValuePairs.add(new Utility.StringPair("user_id", Config.USER_ID));
            nameValuePairs.add(new Utility.StringPair("level", level + ""));
            nameValuePairs.add(new Utility.StringPair("payer_flag", Config.IS_PAYER));
            nameValuePairs.add(new Utility.StringPair("event", "market_resource_popup"));
            nameValuePairs.add(new Utility.StringPair("source", source));
            nameValuePairs.add(new Utility.StringPair("action_taken", action));
            if (extraParams != null) {
                for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                    nameValuePairs.add(new Utility.StringPair(entry.getKey(), entry.getValue()));
                }
            }
            EventData eData = new EventData(1, nameValuePairs);
            addInLogQueue(eData);

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log market-resource-popup event due to " + e.getMessage());
        }

    }

    /**
     * Sends begin_transaction straight to logSender.process, which is the same call addInLogQueue
     * makes. It has no init guard. The six counts map to the numbered pairs in parameter order:
     * crystals res1, trophies res2, rubys res3, register res4, coins res5, marketResources res6.
     */
    public static void logBeginTransactionEvent(int level, int crystals, int trophies, int rubys, int register, int coins, int marketResources, String strRemainingResource, String currencySource, String currency, String planId, String source, Map<String, String> extraParams) {
        try {
            List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
            nameValuePairs.add(new Utility.StringPair("user_id", Config.USER_ID));
            nameValuePairs.add(new Utility.StringPair("level", level + ""));
            nameValuePairs.add(new Utility.StringPair("payer_flag", Config.IS_PAYER));
            nameValuePairs.add(new Utility.StringPair("event", "begin_transaction"));
            nameValuePairs.add(new Utility.StringPair("res1", crystals + ""));
            nameValuePairs.add(new Utility.StringPair("res2", trophies + ""));
            nameValuePairs.add(new Utility.StringPair("res3", rubys + ""));
            nameValuePairs.add(new Utility.StringPair("res4", register + ""));
            nameValuePairs.add(new Utility.StringPair("res5", coins + ""));
            nameValuePairs.add(new Utility.StringPair("res6", marketResources + ""));
            nameValuePairs.add(new Utility.StringPair("remaining_resources", strRemainingResource));
            nameValuePairs.add(new Utility.StringPair("currency_source", currencySource));
            nameValuePairs.add(new Utility.StringPair("currency", currency));
            nameValuePairs.add(new Utility.StringPair("plan_id", planId));
            nameValuePairs.add(new Utility.StringPair("source", source));
            if (extraParams != null) {
                for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                    nameValuePairs.add(new Utility.StringPair(entry.getKey(), entry.getValue()));
                }
            }
            EventData eData = new EventData(1, nameValuePairs);
            logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("EVENT-MANAGER : Failed to log Begin Transaction event due to " + e.getMessage());
        }
    }

    /**
     * Convenience overload that forwards with no extra parameters.
     */
    public static void logJamPopupEvent(int level, String source, String action, String assetId, String questId, String activityId) {
        logJamPopupEvent(level, source, action, assetId, questId, activityId, null);
    }

    /**
     * Sends a jam_popup event with the asset, quest and activity ids at priority 1 through
     * addInLogQueue. It has no init guard. Failures are printed and the event is dropped.
     */
    public static void logJamPopupEvent(int level, String source, String action, String assetId, String questId, String activityId, Map<String, String> extraParams) {

        try {
            List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
            nameValuePairs.add(new Utility.StringPair("user_id", Config.USER_ID));
            nameValuePairs.add(new Utility.StringPair("level", level + ""));
            nameValuePairs.add(new Utility.StringPair("payer_flag", Config.IS_PAYER));
            nameValuePairs.add(new Utility.StringPair("event", "jam_popup"));
            nameValuePairs.add(new Utility.StringPair("source", source));
            nameValuePairs.add(new Utility.StringPair("action_taken", action));
            nameValuePairs.add(new Utility.StringPair("asset_id", assetId));
            nameValuePairs.add(new Utility.StringPair("quest_id", questId));
            nameValuePairs.add(new Utility.StringPair("activity_id", activityId));
            nameValuePairs.add(new Utility.StringPair("hd_flag", Config.HD_FLAG));
            if (extraParams != null) {
                for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                    nameValuePairs.add(new Utility.StringPair(entry.getKey(), entry.getValue()));
                }
            }
            EventData eData = new EventData(1, nameValuePairs);
            addInLogQueue(eData);

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log jam-popup event due to " + e.getMessage());
        }
    }

    /**
     * Convenience overload. silver is passed into the coins slot, so it goes out as res6.
     */
    public static void logBalanceSheetEvent(int level, int crystals, int trophies, int rubys, int register, int fuel, int silver, String resources) {
        logBalanceSheetEvent(level, crystals, trophies, rubys, register, fuel, silver, resources, null);
    }

    /**
     * Sends b_sheet_app_start at BALANCE_SHEET_EVENT_PRIORITY with six numbered resource pairs in
     * parameter order, so fuel is res5 and coins is res6. It has no init guard. Failures are
     * printed to stderr.
     */
    public static void logBalanceSheetEvent(int level, int crystals, int trophies, int rubys, int register, int fuel, int coins, String resources, Map<String, String> extraParams) {

        try {
            List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
            nameValuePairs.add(new Utility.StringPair("user_id", Config.USER_ID));
            nameValuePairs.add(new Utility.StringPair("level", level + ""));
            nameValuePairs.add(new Utility.StringPair("payer_flag", Config.IS_PAYER));
            nameValuePairs.add(new Utility.StringPair("event", "b_sheet_app_start"));
            nameValuePairs.add(new Utility.StringPair("res1", crystals + ""));
            nameValuePairs.add(new Utility.StringPair("res2", trophies + ""));
            nameValuePairs.add(new Utility.StringPair("res3", rubys + ""));
            nameValuePairs.add(new Utility.StringPair("res4", register + ""));
            nameValuePairs.add(new Utility.StringPair("res5", fuel + ""));
            nameValuePairs.add(new Utility.StringPair("res6", coins + ""));
            nameValuePairs.add(new Utility.StringPair("remaining_resources", resources));
            nameValuePairs.add(new Utility.StringPair("hd_flag", Config.HD_FLAG));
            if (extraParams != null) {
                for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                    nameValuePairs.add(new Utility.StringPair(entry.getKey(), entry.getValue()));
                }
            }
            EventData eData = new EventData(Constants.BALANCE_SHEET_EVENT_PRIORITY, nameValuePairs);
            logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("EVENT-MANAGER : Failed to log Balance sheet event due to " + e.getMessage());
        }
    }

    /**
     * Convenience overload that forwards with no extra parameters.
     */
    public static void logClosingBalanceSheetEvent(int level, int crystals, int trophies, int rubys, int register, int fuel, int coins, String resources) {
        logClosingBalanceSheetEvent(level, crystals, trophies, rubys, register, fuel, coins, resources, null);
    }

    /**
     * Closing counterpart of the balance sheet event. It sends b_sheet_app_close with the same
     * res1 to res6 mapping, priority and error handling.
     */
    public static void logClosingBalanceSheetEvent(int level, int crystals, int trophies, int rubys, int register, int fuel, int coins, String resources, Map<String, String> extraParams) {
        try {
            List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
            nameValuePairs.add(new Utility.StringPair("user_id", Config.USER_ID));
            nameValuePairs.add(new Utility.StringPair("level", level + ""));
            nameValuePairs.add(new Utility.StringPair("payer_flag", Config.IS_PAYER));
            nameValuePairs.add(new Utility.StringPair("event", "b_sheet_app_close"));
            nameValuePairs.add(new Utility.StringPair("res1", crystals + ""));
            nameValuePairs.add(new Utility.StringPair("res2", trophies + ""));
            nameValuePairs.add(new Utility.StringPair("res3", rubys + ""));
            nameValuePairs.add(new Utility.StringPair("res4", register + ""));
            nameValuePairs.add(new Utility.StringPair("res5", fuel + ""));
            nameValuePairs.add(new Utility.StringPair("res6", coins + ""));
            nameValuePairs.add(new Utility.StringPair("remaining_resources", resources));
            nameValuePairs.add(new Utility.StringPair("hd_flag", Config.HD_FLAG));
            if (extraParams != null) {
                for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                    nameValuePairs.add(new Utility.StringPair(entry.getKey(), entry.getValue()));
                }
            }
            EventData eData = new EventData(Constants.BALANCE_SHEET_EVENT_PRIORITY, nameValuePairs);
            logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("EVENT-MANAGER : Failed to log Balance sheet event on app close due to " + e.getMessage());
        }
    }

    /**
     * Map form of the opening balance sheet. Each entry of mapIdAmount becomes a pair named by its
     * key, in the map's iteration order, placed between the event pair and remaining_resources.
     * For example, {"res1": "40"} adds res1=40. A null map adds no resource pairs.
     */
    public static void logBalanceSheetEvent(int level, Map<String, String> mapIdAmount, String resources, Map<String, String> extraParams) {

        try {
            List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
            nameValuePairs.add(new Utility.StringPair("user_id", Config.USER_ID));
            nameValuePairs.add(new Utility.StringPair("level", level + ""));
            nameValuePairs.add(new Utility.StringPair("payer_flag", Config.IS_PAYER));
            nameValuePairs.add(new Utility.StringPair("event", "b_sheet_app_start"));
            if (mapIdAmount != null) {
                for (String key : mapIdAmount.keySet()) {
                    nameValuePairs.add(new Utility.StringPair(key, mapIdAmount.get(key)));
                }
            }
            nameValuePairs.add(new Utility.StringPair("remaining_resources", resources));
            nameValuePairs.add(new Utility.StringPair("hd_flag", Config.HD_FLAG));
            if (extraParams != null) {
                for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                    nameValuePairs.add(new Utility.StringPair(entry.getKey(), entry.getValue()));
                }
            }
            EventData eData = new EventData(Constants.BALANCE_SHEET_EVENT_PRIORITY, nameValuePairs);
            logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("EVENT-MANAGER : Failed to log Balance sheet event due to " + e.getMessage());
        }
    }

    /**
     * Map form of the closing balance sheet. It uses the same key-to-pair rule and null handling
     * as the opening form, with event b_sheet_app_close.
     */
    public static void logClosingBalanceSheetEvent(int level, Map<String, String> mapIdAmount, String resources, Map<String, String> extraParams) {
        try {
            List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
            nameValuePairs.add(new Utility.StringPair("user_id", Config.USER_ID));
            nameValuePairs.add(new Utility.StringPair("level", level + ""));
            nameValuePairs.add(new Utility.StringPair("payer_flag", Config.IS_PAYER));
            nameValuePairs.add(new Utility.StringPair("event", "b_sheet_app_close"));
            if (mapIdAmount != null) {
                for (String key : mapIdAmount.keySet()) {
                    nameValuePairs.add(new Utility.StringPair(key, mapIdAmount.get(key)));
                }
            }
            nameValuePairs.add(new Utility.StringPair("remaining_resources", resources));
            nameValuePairs.add(new Utility.StringPair("hd_flag", Config.HD_FLAG));
            if (extraParams != null) {
                for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                    nameValuePairs.add(new Utility.StringPair(entry.getKey(), entry.getValue()));
                }
            }
            EventData eData = new EventData(Constants.BALANCE_SHEET_EVENT_PRIORITY, nameValuePairs);
            logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());

        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("EVENT-MANAGER : Failed to log Balance sheet event on app close due to " + e.getMessage());
        }
    }

    /**
     * Convenience overload. The int download time widens to long for the full method.
     */
    public static void logCDNMetricsEvent(long fileSize, int downloadTime) {
        logCDNMetricsEvent(fileSize, downloadTime, null);
    }

    /**
     * Sends cdn_metrics at priority 1 once Config.INIT_COMPLETE is set. The connection details and
     * the level (default "1") come from Utilities.getUserPreferences().
     */
    public static void logCDNMetricsEvent(long fileSize, long downloadTime, Map<String, String> extraParams) {
        try {
            if (!Config.INIT_COMPLETE) {
                return;
            }

            List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
            nameValuePairs.add(new Utility.StringPair("user_id", Config.USER_ID));
            nameValuePairs.add(new Utility.StringPair("event", "cdn_metrics"));
            nameValuePairs.add(new Utility.StringPair("file_size", "" + fileSize));
            nameValuePairs.add(new Utility.StringPair("download_time_in_mills", "" + downloadTime));
            nameValuePairs.add(new Utility.StringPair("app_version", Config.APP_VERSION));
            nameValuePairs.add(new Utility.StringPair("device_details", Config.DEVICE_DETAILS));
            nameValuePairs.add(new Utility.StringPair("connection_type", Utilities.getUserPreferences().getConnectionDetails()));
            nameValuePairs.add(new Utility.StringPair("payer_flag", Config.IS_PAYER));
            nameValuePairs.add(new Utility.StringPair("level", "" + Utilities.getUserPreferences().getString("level", "1")));
            nameValuePairs.add(new Utility.StringPair("hd_flag", Config.HD_FLAG));

            if (extraParams != null) {
                for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                    nameValuePairs.add(new Utility.StringPair(entry.getKey(), entry.getValue()));
                }
            }

            EventData eData = new EventData(1, nameValuePairs);
            addInLogQueue(eData);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log metrics event due to " + e.getMessage());
        }
    }

    /**
     * Convenience overload that forwards with no extra parameters.
     */
    public static void logDetailedCrashLog(String eName, String stack, int level) {
        logDetailedCrashLog(eName, stack, level, null);
    }

    /**
     * Reads the file at Config.LOG_FILE_PATH, adds the stack, wraps the text in a header and
     * footer with the build version, exception name and device details, and reports it through
     * logHandledException as a handled exception named "debuglog". It therefore counts as handled
     * and is dropped before init is complete. If the file cannot be opened or read, the exception
     * is ignored and the event still goes out, with only the lines read so far.
     */
    public static void logDetailedCrashLog(String eName, String stack, int level, Map<String, String> extraParams) {

        String path = Config.LOG_FILE_PATH;
        System.out.println("FILE PATH:" + path);
        String fullContent = "";
        try {
            FileInputStream fstream = new FileInputStream(path);
            DataInputStream in = new DataInputStream(fstream);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String strLine;
            // readLine strips line terminators, so each line gets "\n" again. Repeated string
            // concatenation builds the whole file in memory.
            while ((strLine = br.readLine()) != null) {
                fullContent += strLine + "\n";
            }

            System.out.println("READ FROM FILE:" + fullContent);
            // This line is inside the try, so the stack is added only when the whole file was read
            // without an exception; after a failure the event holds no stack text at all.
            fullContent += stack + "\n";

            //Close the input stream
            in.close();
        } catch (Exception e) {//Catch exception if any

        }

        // The whole debug text travels as the stacktrace pair with a null message, under the
        // caller's level and extras.
        logHandledException("debuglog", "***********Debug Logs************\n" + "Debug Summary: " + "BuildVersion: " + Config.APP_VERSION + " Exception:" + eName + "\n" + "Device details: " + Config.DEVICE_DETAILS + "\n" + fullContent + "\n***********End of Debug Logs***************", null, level, extraParams);

    }

    /**
     * Builds a debug report from the tail of traces.txt under Config.EXTERNAL_STORAGE_PATH,
     * followed by the stack, inside the same header and footer as the crash log. Any failure to
     * open or read is ignored. The method never returns null, only a report with less content.
     */
    public static String generateServerRequestString(String eName, String stack) {
        String path = Config.EXTERNAL_STORAGE_PATH + "traces.txt";
        System.out.println("FILE PATH:" + path);
        String fullContent = "";
        try {


            RandomAccessFile file = new RandomAccessFile(path, "r");
            // Only read the last 50000 bytes of the traces file
            long startPos = file.length() - 50000;
            // Clamped so short files are read from the start. An 80000-byte file gives 80000 -
            // 50000 = 30000, so the last 50000 bytes are read. A 20000-byte file gives -30000,
            // which becomes 0, so the whole file is read.
            if (startPos < 0) {
                startPos = 0;
            }
            // Seeking to a byte offset can land inside a line, so the first line read may be only
            // the end of a line.
            file.seek(startPos);
            String strLine;

            // RandomAccessFile.readLine turns each byte into one char without charset decoding, so
            // multi-byte characters appear as several separate characters.
            while ((strLine = file.readLine()) != null) {
                fullContent += strLine + "\n";
            }

            System.out.println("READ FROM FILE:" + fullContent);
            // As in the crash log, the stack is added only when reading the file finished without
            // an exception.
            fullContent += stack + "\n";

            //Close the input stream
            file.close();
        } catch (Exception e) {//Catch exception if any

        }

        return "***********Debug Logs************\n" + "Debug Summary: " + "BuildVersion: " + Config.APP_VERSION + " Exception:" + eName + "\n" + "Device details: " + Config.DEVICE_DETAILS + "\n" + fullContent + "\n***********End of Debug Logs***************";
    }

    /**
     * Sends a server_requests event whose log_string is the report from
     * generateServerRequestString. The report is built before the try, and that method handles its
     * own read failures. The event goes out through Utilities.logEventInThread, with no init guard
     * and no use of logSender.
     */
    public static void logServerRequestEvent(String eName, String stack, int level) {

        System.out.println("Starting generation of server request string");
        String serverRequestString = generateServerRequestString(eName, stack);
        System.out.println("Completed generation of server request string");

        try {

            List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
            nameValuePairs.add(new Utility.StringPair("user_id", Config.USER_ID));
            nameValuePairs.add(new Utility.StringPair("level", level + ""));
            nameValuePairs.add(new Utility.StringPair("payer_flag", Config.IS_PAYER));
            nameValuePairs.add(new Utility.StringPair("exception_name", eName));
            nameValuePairs.add(new Utility.StringPair("event", "server_requests"));
            nameValuePairs.add(new Utility.StringPair("device_details", Config.DEVICE_DETAILS));
            nameValuePairs.add(new Utility.StringPair("app_version", Config.APP_VERSION));
            nameValuePairs.add(new Utility.StringPair("log_string", serverRequestString));
            nameValuePairs.add(new Utility.StringPair("hd_flag", Config.HD_FLAG));

            Utilities.logEventInThread(nameValuePairs, Config.EVENTS_SERVER_URL);

        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("EVENT-MANAGER : Failed to log Server Requests event due to " + e.getMessage());
        }
    }


    /**
     * Convenience overload: landing page "default" and zero cycle values, so the full method
     * leaves out both cycle pairs.
     */
    public static void logNotificationEvent(String type, String subType,
                                            String payload, String id, int notificationNumber, UserPreference preference) {
        logNotificationEvent(type, subType, payload, id, notificationNumber, "default", preference, 0, 0);

    }

    /**
     * Convenience overload with zero cycle values, so the full method leaves out both cycle pairs.
     */
    public static void logNotificationEvent(String type, String subType,
                                            String payload, String id, int notificationNumber, String landingPage, UserPreference preference) {
        logNotificationEvent(type, subType, payload, id, notificationNumber, landingPage, preference, 0, 0);

    }

    /**
     * Convenience overload with landing page "default".
     */
    public static void logNotificationEvent(String type, String subType,
                                            String payload, String id, int notificationNumber, UserPreference preference, long cycleStartTime, int notificationNumberForCurrentCycle) {
        logNotificationEvent(type, subType, payload, id, notificationNumber, "default", preference, cycleStartTime, notificationNumberForCurrentCycle);

    }

    /**
     * Sends a notification_fired event built only from the preference and the arguments. It does
     * not read logSender or Config.INIT_COMPLETE. Identity values use the preference defaults (""
     * for ids, "1" for level, "0" for payer flag). The event is sent through
     * Utilities.logEventInThread to the events_server_url stored in the preference. Nothing here
     * catches exceptions, so a null preference throws to the caller.
     */
    public static void logNotificationEvent(String type, String subType,
                                            String payload, String id, int notificationNumber, String landingPage, UserPreference preference, long cycleStartTime, int notificationNumberForCurrentCycle) {
        List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
        nameValuePairs.add(new Utility.StringPair("user_id", preference.getString("user_id", "")));
        nameValuePairs.add(new Utility.StringPair("game_id", preference.getString("game_id", "")));
        nameValuePairs.add(new Utility.StringPair("notification_id", "" + notificationNumber));
        nameValuePairs.add(new Utility.StringPair("notification_type", type));
        nameValuePairs.add(new Utility.StringPair("notification_stage", id));
        nameValuePairs.add(new Utility.StringPair("notification_subtype", subType));
        nameValuePairs.add(new Utility.StringPair("notification_payload", payload));
        nameValuePairs.add(new Utility.StringPair("event", "notification_fired"));
        nameValuePairs.add(new Utility.StringPair("level", preference.getString("level", "1")));
        nameValuePairs.add(new Utility.StringPair("payer_flag", preference.getString("payer_flag", "0")));
        nameValuePairs.add(new Utility.StringPair("hd_flag", Config.HD_FLAG));

        // Only positive values are sent; the 0 that the shorter overloads pass leaves out
        // cycle_begin_time and notification_number_for_current_cycle.
        if (cycleStartTime > 0)
            nameValuePairs.add(new Utility.StringPair("cycle_begin_time", "" + cycleStartTime));
        if (notificationNumberForCurrentCycle > 0)
            nameValuePairs.add(new Utility.StringPair("notification_number_for_current_cycle", "" + notificationNumberForCurrentCycle));
        nameValuePairs.add(new Utility.StringPair("landing_page", landingPage));

        // When no URL is stored, the event is silently dropped.
        String event_link = preference.getString("events_server_url", null);
        if (event_link != null) {
            Utilities.logEventInThread(nameValuePairs, event_link);
        }

    }


    /**
     * Sends a notification_rescheduled event with the reason and the delay in milliseconds. It
     * uses the same preference defaults, the stored events_server_url and
     * Utilities.logEventInThread, and it does not use logSender or the init flag.
     */
    public static void logNotificationRescheduledEvent(String type, String subType,
                                                       String payload, int notificationNumber, UserPreference preference, int rescheduleInMilliSec, String reason) {

        List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
        nameValuePairs.add(new Utility.StringPair("user_id", preference.getString("user_id", "")));
        nameValuePairs.add(new Utility.StringPair("game_id", preference.getString("game_id", "")));
        nameValuePairs.add(new Utility.StringPair("notification_id", "" + notificationNumber));
        nameValuePairs.add(new Utility.StringPair("notification_type", type));
        nameValuePairs.add(new Utility.StringPair("reason", reason));
        nameValuePairs.add(new Utility.StringPair("notification_subtype", subType));
        nameValuePairs.add(new Utility.StringPair("notification_payload", payload));
        nameValuePairs.add(new Utility.StringPair("event", "notification_rescheduled"));
        nameValuePairs.add(new Utility.StringPair("level", preference.getString("level", "1")));
        nameValuePairs.add(new Utility.StringPair("payer_flag", preference.getString("payer_flag", "0")));
        nameValuePairs.add(new Utility.StringPair("hd_flag", Config.HD_FLAG));
        nameValuePairs.add(new Utility.StringPair("reschedule_time", "" + rescheduleInMilliSec));

        // When no URL is stored, the event is silently dropped.
        String event_link = preference.getString("events_server_url", null);
        if (event_link != null) {
            Utilities.logEventInThread(nameValuePairs, event_link);
        }

    }


    /**
     * Convenience overload that forwards with no extra parameters.
     */
    public static void logSessionLengthEvent(Context ctx, int length, String closeMode, UserPreference preference) {
        logSessionLengthEvent(ctx, length, closeMode, preference, null);
    }

    /**
     * Sends session_length through Utilities.logEventInThread to the preference's
     * events_server_url, and drops it when that URL is missing. user_id comes from Config.USER_ID,
     * while game_id, level and payer_flag come from the preference with the usual defaults. No try
     * here, so failures reach the caller.
     */
    public static void logSessionLengthEvent(Context ctx, int length, String closeMode, UserPreference preference, Map<String, String> extraParams) {
        List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
        nameValuePairs.add(new Utility.StringPair("user_id", Config.USER_ID));
        nameValuePairs.add(new Utility.StringPair("game_id", preference.getString("game_id", "")));
        nameValuePairs.add(new Utility.StringPair("event", "session_length"));
        nameValuePairs.add(new Utility.StringPair("level", preference.getString("level", "1")));
        nameValuePairs.add(new Utility.StringPair("payer_flag", preference.getString("payer_flag", "0")));
        nameValuePairs.add(new Utility.StringPair("session_length", "" + length));
        nameValuePairs.add(new Utility.StringPair("close_mode", closeMode));
        nameValuePairs.add(new Utility.StringPair("hd_flag", Config.HD_FLAG));
        if (extraParams != null) {
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                nameValuePairs.add(new Utility.StringPair(entry.getKey(), entry.getValue()));
            }
        }
        String event_link = preference.getString("events_server_url", null);
        if (event_link != null) {
            Utilities.logEventInThread(nameValuePairs, event_link);
        }
    }

    /**
     * Sends two events built from one list, both at priority 2 through logSender, with no init
     * guard: crystal_report first, then user_engaged.
     */
    public static void logCrystalReportEvent(int level, int crystals, int price, long timeTaken) {

        try {
            List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
            nameValuePairs.add(new Utility.StringPair("user_id", Config.USER_ID));
            nameValuePairs.add(new Utility.StringPair("level", level + ""));
            nameValuePairs.add(new Utility.StringPair("payer_flag", Config.IS_PAYER));
            nameValuePairs.add(new Utility.StringPair("event", "crystal_report"));
            nameValuePairs.add(new Utility.StringPair("crystal_quantity", "" + crystals));
            nameValuePairs.add(new Utility.StringPair("cost_silver", "" + price));
            nameValuePairs.add(new Utility.StringPair("time_taken", "" + timeTaken));
            nameValuePairs.add(new Utility.StringPair("hd_flag", Config.HD_FLAG));
            EventData eData = new EventData(2, nameValuePairs);
            logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());

            // The list is reused, not copied, so the second payload carries every crystal_report
            // pair, then a second "event" pair with user_engaged, and from_event. A failure in the
            // first send skips the second.
            nameValuePairs.add(new Utility.StringPair("event", "user_engaged"));
            nameValuePairs.add(new Utility.StringPair("from_event", "crystal_report"));
            eData = new EventData(2, nameValuePairs);
            logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + e.getMessage());
        }
    }

    /**
     * Sends open_monster_log with the common header at priority 2 straight to logSender. It has no
     * init guard; failures are printed and the event is dropped.
     */
    public static void logOpenMonsterLogEvent(int level) {

        try {
            List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
            nameValuePairs.add(new Utility.StringPair("user_id", Config.USER_ID));
            nameValuePairs.add(new Utility.StringPair("level", level + ""));
            nameValuePairs.add(new Utility.StringPair("payer_flag", Config.IS_PAYER));
            nameValuePairs.add(new Utility.StringPair("event", "open_monster_log"));
            nameValuePairs.add(new Utility.StringPair("hd_flag", Config.HD_FLAG));
            EventData eData = new EventData(2, nameValuePairs);
            logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + e.getMessage());
        }
    }

    /**
     * Sends rate_us_popup with the caller's click_through value at priority 2 through logSender.
     * It has no init guard.
     */
    public static void logRateAppEvent(int level, String clickThroughOrNoClickThrough) {

        try {
            List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
            nameValuePairs.add(new Utility.StringPair("user_id", Config.USER_ID));
            nameValuePairs.add(new Utility.StringPair("level", level + ""));
            nameValuePairs.add(new Utility.StringPair("payer_flag", Config.IS_PAYER));
            nameValuePairs.add(new Utility.StringPair("event", "rate_us_popup"));
            nameValuePairs.add(new Utility.StringPair("hd_flag", Config.HD_FLAG));
            nameValuePairs.add(new Utility.StringPair("click_through", clickThroughOrNoClickThrough));
            EventData eData = new EventData(2, nameValuePairs);
            logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + e.getMessage());
        }
    }

    /**
     * Sends google_plus1_popup with click_through at priority 2. Unlike the rate-us event, it adds
     * no hd_flag pair.
     */
    public static void logGooglePlus1Event(int level, String clickThroughOrNoClickThrough) {

        try {
            List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
            nameValuePairs.add(new Utility.StringPair("user_id", Config.USER_ID));
            nameValuePairs.add(new Utility.StringPair("level", level + ""));
            nameValuePairs.add(new Utility.StringPair("payer_flag", Config.IS_PAYER));
            nameValuePairs.add(new Utility.StringPair("event", "google_plus1_popup"));
            nameValuePairs.add(new Utility.StringPair("click_through", clickThroughOrNoClickThrough));
            EventData eData = new EventData(2, nameValuePairs);
            logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + e.getMessage());
        }
    }

    /**
     * Sends minigame_popup with the popup ids and session at priority 2 through logSender.
     */
    public static void logMiniGameEvent(int level, String action, String subPopupId, String miniGameId, String popupSource,
                                        Long mini_session_id) {

        try {
            List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
            nameValuePairs.add(new Utility.StringPair("user_id", Config.USER_ID));
            nameValuePairs.add(new Utility.StringPair("level", level + ""));
            nameValuePairs.add(new Utility.StringPair("payer_flag", Config.IS_PAYER));
            nameValuePairs.add(new Utility.StringPair("event", "minigame_popup"));
            nameValuePairs.add(new Utility.StringPair("action_taken", action));
            nameValuePairs.add(new Utility.StringPair("subpopup_id", subPopupId));
            nameValuePairs.add(new Utility.StringPair("minigame_id", miniGameId));
            nameValuePairs.add(new Utility.StringPair("popup_source", popupSource));
            // String concatenation turns a null mini_session_id into the text "null".
            nameValuePairs.add(new Utility.StringPair("session_id", mini_session_id + ""));
            nameValuePairs.add(new Utility.StringPair("hd_flag", Config.HD_FLAG));

            EventData eData = new EventData(2, nameValuePairs);
            logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log mini game report event due to " + e.getMessage());
        }
    }

    /**
     * Sends force_update at priority 2. payer_flag comes from the argument rather than
     * Config.IS_PAYER, and app_version is the executedVersion argument rather than
     * Config.APP_VERSION.
     */
    public static void logForceUpdateEvent(int level, String executedVersion, String currentVersion, int payer_flag) {

        try {
            List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
            nameValuePairs.add(new Utility.StringPair("user_id", Config.USER_ID));
            nameValuePairs.add(new Utility.StringPair("level", level + ""));
            nameValuePairs.add(new Utility.StringPair("payer_flag", payer_flag + ""));
            nameValuePairs.add(new Utility.StringPair("event", "force_update"));
            nameValuePairs.add(new Utility.StringPair("app_version", executedVersion));
            nameValuePairs.add(new Utility.StringPair("current_version", currentVersion));
            nameValuePairs.add(new Utility.StringPair("hd_flag", Config.HD_FLAG));

            EventData eData = new EventData(2, nameValuePairs);
            logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + e.getMessage());
        }
    }

    /**
     * Sends out_of_memory at priority 2 with the user id and payer flag taken from the arguments,
     * not from Config.
     */
    public static void logOOMEvent(String userId, int level, int payer_flag) {

        try {

            List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
            nameValuePairs.add(new Utility.StringPair("user_id", userId));
            nameValuePairs.add(new Utility.StringPair("level", level + ""));
            nameValuePairs.add(new Utility.StringPair("payer_flag", payer_flag + ""));
            nameValuePairs.add(new Utility.StringPair("event", "out_of_memory"));
            nameValuePairs.add(new Utility.StringPair("hd_flag", Config.HD_FLAG));

            EventData eData = new EventData(2, nameValuePairs);
            logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + e.getMessage());
        }
    }


    /**
     * Sends recommended_update at priority 2 with the player's response. The version and payer
     * flag come from the arguments, as in logForceUpdateEvent.
     */
    public static void logRecommendedUpdateEvent(int level, String executedVersion, String currentVersion, String response, int payer_flag) {

        try {
            List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
            nameValuePairs.add(new Utility.StringPair("user_id", Config.USER_ID));
            nameValuePairs.add(new Utility.StringPair("level", level + ""));
            nameValuePairs.add(new Utility.StringPair("payer_flag", payer_flag + ""));
            nameValuePairs.add(new Utility.StringPair("event", "recommended_update"));
            nameValuePairs.add(new Utility.StringPair("app_version", executedVersion));
            nameValuePairs.add(new Utility.StringPair("current_version", currentVersion));
            nameValuePairs.add(new Utility.StringPair("hd_flag", Config.HD_FLAG));
            nameValuePairs.add(new Utility.StringPair("response", response));

            EventData eData = new EventData(2, nameValuePairs);
            logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + e.getMessage());
        }
    }

    /**
     * Sends complete_hatching with the time taken and monster name at priority 2 through
     * logSender.
     */
    public static void logCompleteHatchEvent(int level, long timeTaken, String monster) {

        try {
            List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
            nameValuePairs.add(new Utility.StringPair("user_id", Config.USER_ID));
            nameValuePairs.add(new Utility.StringPair("level", level + ""));
            nameValuePairs.add(new Utility.StringPair("payer_flag", Config.IS_PAYER));
            nameValuePairs.add(new Utility.StringPair("event", "complete_hatching"));
            nameValuePairs.add(new Utility.StringPair("time_taken", timeTaken + ""));
            nameValuePairs.add(new Utility.StringPair("hd_flag", Config.HD_FLAG));
            nameValuePairs.add(new Utility.StringPair("monster", monster));
            EventData eData = new EventData(2, nameValuePairs);
            logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + e.getMessage());
        }
    }

    /**
     * Session-length event that uses Config for identity and sends through logSender to
     * Config.EVENTS_SERVER_URL at priority 2. This differs from the preference-based overload,
     * which uses the stored URL and Utilities.logEventInThread. A long length is sent as its
     * decimal text.
     */
    public static void logSessionLengthEvent(long length, String closeMode, int level) {

        try {
            List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
            nameValuePairs.add(new Utility.StringPair("user_id", Config.USER_ID));
            nameValuePairs.add(new Utility.StringPair("event", "session_length"));
            nameValuePairs.add(new Utility.StringPair("level", level + ""));
            nameValuePairs.add(new Utility.StringPair("payer_flag", Config.IS_PAYER));
            nameValuePairs.add(new Utility.StringPair("hd_flag", Config.HD_FLAG));
            nameValuePairs.add(new Utility.StringPair("session_length", length + ""));
            nameValuePairs.add(new Utility.StringPair("close_mode", closeMode));

            EventData eData = new EventData(2, nameValuePairs);
            logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + e.getMessage());
        }
    }

    /**
     * Sends notification_launch with the type, title, message and id at priority 2 through
     * logSender, with no init guard.
     */
    public static void logNotificationLaunchEvent(String type, String title, String message, int id, int level) {
        try {
            List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
            nameValuePairs.add(new Utility.StringPair("user_id", Config.USER_ID));
            nameValuePairs.add(new Utility.StringPair("event", "notification_launch"));
            nameValuePairs.add(new Utility.StringPair("level", level + ""));
            nameValuePairs.add(new Utility.StringPair("payer_flag", Config.IS_PAYER));
            nameValuePairs.add(new Utility.StringPair("type", type));
            nameValuePairs.add(new Utility.StringPair("title", title));
            nameValuePairs.add(new Utility.StringPair("message", message));
            nameValuePairs.add(new Utility.StringPair("notification_id", id + ""));
            nameValuePairs.add(new Utility.StringPair("hd_flag", Config.HD_FLAG));

            EventData eData = new EventData(2, nameValuePairs);
            logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + e.getMessage());
        }
    }

    /**
     * Convenience overload that sends an empty type.
     */
    public static void logNotificationLaunchEvent(String title, String message, int id, int level) {

        logNotificationLaunchEvent("", title, message, id, level);

    }

    /**
     * Sends an event named by eventType for a starter pack at priority 2. The level goes out as
     * level_xp rather than level.
     */
    public static void logStarterPackEvent(int level, String eventType, String popUpSource, String firstShownTime, String packId) {

        try {
            List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
            nameValuePairs.add(new Utility.StringPair("user_id", Config.USER_ID));
            nameValuePairs.add(new Utility.StringPair("event", eventType));
            nameValuePairs.add(new Utility.StringPair("level_xp", level + ""));
            nameValuePairs.add(new Utility.StringPair("payer_flag", Config.IS_PAYER));
            nameValuePairs.add(new Utility.StringPair("popup_source", popUpSource));
            nameValuePairs.add(new Utility.StringPair("first_shown_time", firstShownTime));
            nameValuePairs.add(new Utility.StringPair("hd_flag", Config.HD_FLAG));
            nameValuePairs.add(new Utility.StringPair("pack_id", packId));
            EventData eData = new EventData(2, nameValuePairs);
            logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + e.getMessage());
        }
    }

    /**
     * Sends an achievement event named by eventDesc at priority 2, with the level as level_xp. The
     * float becomes its Java text form, so 50 is sent as "50.0".
     */
    public static void logAmazonAchievementEvent(int level, String eventDesc, String achId, float perc) {

        try {
            List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
            nameValuePairs.add(new Utility.StringPair("user_id", Config.USER_ID));
            nameValuePairs.add(new Utility.StringPair("event", eventDesc));
            nameValuePairs.add(new Utility.StringPair("level_xp", level + ""));
            nameValuePairs.add(new Utility.StringPair("payer_flag", Config.IS_PAYER));
            nameValuePairs.add(new Utility.StringPair("percent", perc + ""));
            nameValuePairs.add(new Utility.StringPair("achievement_id", achId));
            nameValuePairs.add(new Utility.StringPair("hd_flag", Config.HD_FLAG));


            EventData eData = new EventData(2, nameValuePairs);
            logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + e.getMessage());
        }
    }

    /**
     * Sends a leaderboard event named by eventDesc with the score as decimal text at priority 2,
     * with the level as level_xp.
     */
    public static void logAmazonLeaderBoardEvent(int level, String eventDesc, String leaderBoardId, long score) {

        try {
            List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
            nameValuePairs.add(new Utility.StringPair("user_id", Config.USER_ID));
            nameValuePairs.add(new Utility.StringPair("event", eventDesc));
            nameValuePairs.add(new Utility.StringPair("level_xp", level + ""));
            nameValuePairs.add(new Utility.StringPair("payer_flag", Config.IS_PAYER));
            nameValuePairs.add(new Utility.StringPair("score", score + ""));
            nameValuePairs.add(new Utility.StringPair("leaderboard_id", leaderBoardId));
            nameValuePairs.add(new Utility.StringPair("hd_flag", Config.HD_FLAG));

            EventData eData = new EventData(2, nameValuePairs);
            logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + e.getMessage());
        }
    }


    /**
     * Sends an event named by eventDesc with the level twice, as level_xp and as level, plus the
     * count from SocialNeighbor.getNeighborSize(). The attribution pairs from addUserDetails come
     * between the social pairs and the device pairs; a null detail object adds none. Sent at
     * priority 2 through logSender.
     */
    public static void logFacebookEvent(String eventDesc, int level, String networkId, UserDetail userUserDetail, String manufacturer, String deviceModel, String creationTime) {
        try {

            List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
            nameValuePairs.add(new Utility.StringPair("user_id", Config.USER_ID));
            nameValuePairs.add(new Utility.StringPair("level_xp", level + ""));
            nameValuePairs.add(new Utility.StringPair("level", level + ""));
            nameValuePairs.add(new Utility.StringPair("payer_flag", Config.IS_PAYER));
            nameValuePairs.add(new Utility.StringPair("creation_time", creationTime));
            nameValuePairs.add(new Utility.StringPair("event", eventDesc));
            nameValuePairs.add(new Utility.StringPair("network_id", networkId));
            nameValuePairs.add(new Utility.StringPair("nbr_count", SocialNeighbor.getNeighborSize() + ""));

            addUserDetails(nameValuePairs, userUserDetail);

            nameValuePairs.add(new Utility.StringPair("manufacturer", manufacturer));
            nameValuePairs.add(new Utility.StringPair("model", deviceModel));
            nameValuePairs.add(new Utility.StringPair("hd_flag", Config.HD_FLAG));

            EventData eData = new EventData(2, nameValuePairs);
            logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log Facebook event due to " + e.getMessage());
        }
    }

    /**
     * Sends a share event with the same header, social and attribution pairs as logFacebookEvent,
     * plus the achievement id and details.
     */
    public static void logFacebookShareEvent(int level, String networkId, UserDetail userUserDetail, String manufacturer, String deviceModel, String achievementId, String achievementType, String creationTime) {
        try {
            List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
            nameValuePairs.add(new Utility.StringPair("user_id", Config.USER_ID));
            nameValuePairs.add(new Utility.StringPair("level_xp", level + ""));
            nameValuePairs.add(new Utility.StringPair("level", level + ""));
            nameValuePairs.add(new Utility.StringPair("payer_flag", Config.IS_PAYER));
            nameValuePairs.add(new Utility.StringPair("event", "share"));
            nameValuePairs.add(new Utility.StringPair("creation_time", creationTime));
            nameValuePairs.add(new Utility.StringPair("network_id", networkId));
            nameValuePairs.add(new Utility.StringPair("nbr_count", SocialNeighbor.getNeighborSize() + ""));
            nameValuePairs.add(new Utility.StringPair("achievement", achievementId));
            nameValuePairs.add(new Utility.StringPair("achievement_details", achievementType));
            addUserDetails(nameValuePairs, userUserDetail);
            nameValuePairs.add(new Utility.StringPair("manufacturer", manufacturer));
            nameValuePairs.add(new Utility.StringPair("model", deviceModel));
            nameValuePairs.add(new Utility.StringPair("hd_flag", Config.HD_FLAG));
            EventData eData = new EventData(2, nameValuePairs);
            logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log Facebook event due to " + e.getMessage());
        }
    }

    /**
     * Sends invite_friend with the friend's network id added to the same header, social and
     * attribution layout.
     */
    public static void logFacebookInviteEvent(int level, UserDetail userUserDetail, String creationTime, String networkId, String friendNetworkId, String manufacturer, String deviceModel) {

        try {
            List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
            nameValuePairs.add(new Utility.StringPair("user_id", Config.USER_ID));
            nameValuePairs.add(new Utility.StringPair("level_xp", level + ""));
            nameValuePairs.add(new Utility.StringPair("level", level + ""));
            nameValuePairs.add(new Utility.StringPair("payer_flag", Config.IS_PAYER));
            nameValuePairs.add(new Utility.StringPair("event", "invite_friend"));
            nameValuePairs.add(new Utility.StringPair("creation_time", creationTime));
            nameValuePairs.add(new Utility.StringPair("network_id", networkId));
            nameValuePairs.add(new Utility.StringPair("friend_network_id", friendNetworkId));
            nameValuePairs.add(new Utility.StringPair("nbr_count", SocialNeighbor.getNeighborSize() + ""));
            addUserDetails(nameValuePairs, userUserDetail);
            nameValuePairs.add(new Utility.StringPair("manufacturer", manufacturer));
            nameValuePairs.add(new Utility.StringPair("model", deviceModel));
            nameValuePairs.add(new Utility.StringPair("hd_flag", Config.HD_FLAG));

            EventData eData = new EventData(2, nameValuePairs);
            logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log Facebook event due to " + e.getMessage());
        }
    }


    /**
     * Appends the four utm values and the country from uDetail to the caller's list, changing that
     * list in place. A null uDetail adds nothing and returns, so callers need no null check.
     */
    public static void addUserDetails(List<Utility.StringPair> nameValuePairs, UserDetail uDetail) {


        if (uDetail == null) return;

        nameValuePairs.add(new Utility.StringPair("utm_source", uDetail.utmSource));
        nameValuePairs.add(new Utility.StringPair("utm_campaign", uDetail.utmCampaign));
        nameValuePairs.add(new Utility.StringPair("utm_medium", uDetail.utmMedium));
        nameValuePairs.add(new Utility.StringPair("utm_content", uDetail.utmContent));
        nameValuePairs.add(new Utility.StringPair("country", uDetail.country));

    }

    /**
     * static synchronized locks on EventManager.class, so increments from different threads are
     * not lost to interleaved read-modify-write.
     */
    public static synchronized void incrementUnhandledException() {
        unhandledExceptionsCount++;
    }

    /**
     * Uses the same class lock as the unhandled counter.
     */
    public static synchronized void incrementHandledException() {
        handledExceptionsCount++;
    }

    /**
     * Sends the event's payload to Config.EVENTS_SERVER_URL through logSender.process; any
     * queueing or retry lives in LogSender. It throws NullPointerException if init has not run.
     */
    public static void addInLogQueue(EventData data) {
        logSender.process(Config.EVENTS_SERVER_URL, data.getPayLoad());
    }

    /**
     * Overwrites the stored load time without sending anything.
     */
    public static void setAppLoadTime(int appLoadTime) {
        EventManager.appLoadTime = appLoadTime;
    }

    /**
     * Sends app_exceptions for an exception reported with caller-supplied user id and level text,
     * at EXCEPTION_EVENT_PRIORITY, once Config.INIT_COMPLETE is set. It counts as a handled
     * exception. The pairs match the handled path except for the message and hd_flag.
     */
    public static void logXpromoException(String userId, String deviceId, String exceptionName, String stackString, String level) {

        try {
            if (!Config.INIT_COMPLETE) {
                return;
            }

            incrementHandledException();

            List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
            nameValuePairs.add(new Utility.StringPair("user_id", userId));
            nameValuePairs.add(new Utility.StringPair("event", "app_exceptions"));
            nameValuePairs.add(new Utility.StringPair("level", level));
            nameValuePairs.add(new Utility.StringPair("exception_name", exceptionName));
            nameValuePairs.add(new Utility.StringPair("stacktrace", stackString));
            nameValuePairs.add(new Utility.StringPair("device_details", Config.DEVICE_DETAILS));
            nameValuePairs.add(new Utility.StringPair("unhandled", "1"));
            nameValuePairs.add(new Utility.StringPair("app_version", Config.APP_VERSION));
            nameValuePairs.add(new Utility.StringPair("payer_flag", Config.IS_PAYER));
            nameValuePairs.add(new Utility.StringPair("hd_flag", Config.HD_FLAG));

            EventData eData = new EventData(Constants.EXCEPTION_EVENT_PRIORITY, nameValuePairs);
            addInLogQueue(eData);

        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("EVENT-MANAGER : Failed to log Handled Exception event due to " + e.getMessage());
        }
    }

    /**
     * Sends an event named by eventName at priority 1 through addInLogQueue once
     * Config.INIT_COMPLETE is set. The name is printed before the guard, so it is printed even
     * when nothing is sent. Integer and boolean arguments become their Java text forms; for
     * example, isAdDisabledByUser is sent as "true" or "false".
     */
    public static void logXPromoEvent(String eventName, String userId, String level_xp, String utm_campaign, String utm_medium,
                                      String utm_source, String utm_content, String app_version,
                                      String payerFlag, String device_id, String os_id, String device_model, String manufacturer,
                                      String country, String android_id, int prevClickStat,
                                      int todayIpStat, String action, String throttle, int adUnit, int xpromoTotalCount,
                                      int xpromoTargetCount, int xpromoCount, int xpromoTargetPromoCount, String failure_reason, int numTargetInstalled,
                                      int numTargetLaunched, int numTargetAppsKnown, int numCampaignsKnown,
                                      int numAdUnitsKnown, int hourIndex, String xpromoVersionString, boolean isAdDisabledByUser, int adShowTime,
                                      int numInstalledPackages, String adHideReason) {

        System.out.println("logXPromoEvent for " + eventName);
        try {
            if (!Config.INIT_COMPLETE) {
                return;
            }

            List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
            nameValuePairs.add(new Utility.StringPair("user_id", userId));
            nameValuePairs.add(new Utility.StringPair("event", eventName));
            nameValuePairs.add(new Utility.StringPair("app_version", app_version));
            nameValuePairs.add(new Utility.StringPair("payer_flag", payerFlag));

            nameValuePairs.add(new Utility.StringPair("level_xp", level_xp));
            // utm_other and utm_source are fixed literals here; the caller's utm_source goes out
            // as actual_utm_source instead.
            nameValuePairs.add(new Utility.StringPair("utm_other", "INVALID"));
            nameValuePairs.add(new Utility.StringPair("utm_source", "kiwi_xpromo"));
            nameValuePairs.add(new Utility.StringPair("utm_campaign", utm_campaign));
            nameValuePairs.add(new Utility.StringPair("utm_medium", utm_medium));
            nameValuePairs.add(new Utility.StringPair("utm_content", utm_content));

            nameValuePairs.add(new Utility.StringPair("os_id", os_id));
            nameValuePairs.add(new Utility.StringPair("manufacturer", manufacturer));
            nameValuePairs.add(new Utility.StringPair("actual_utm_source", utm_source));
            nameValuePairs.add(new Utility.StringPair("model", device_model));
            nameValuePairs.add(new Utility.StringPair("country", country));
            nameValuePairs.add(new Utility.StringPair("prev_click_stat", "" + prevClickStat));
            nameValuePairs.add(new Utility.StringPair("today_imprssion_stat", "" + todayIpStat));
            nameValuePairs.add(new Utility.StringPair("action", action));
            nameValuePairs.add(new Utility.StringPair("throttle", throttle));
            nameValuePairs.add(new Utility.StringPair("ad_unit_id", (adUnit) + ""));
            nameValuePairs.add(new Utility.StringPair("failure_reason", failure_reason));
            nameValuePairs.add(new Utility.StringPair("today_total_count", xpromoTotalCount + ""));
            nameValuePairs.add(new Utility.StringPair("today_target_count", xpromoTargetCount + ""));
            nameValuePairs.add(new Utility.StringPair("today_promo_count", xpromoCount + ""));
            nameValuePairs.add(new Utility.StringPair("today_target_promo_count", xpromoTargetPromoCount + ""));
            nameValuePairs.add(new Utility.StringPair("num_target_apps_installed", numTargetInstalled + ""));
            nameValuePairs.add(new Utility.StringPair("num_target_apps_launched", numTargetLaunched + ""));
            nameValuePairs.add(new Utility.StringPair("num_target_apps_known", numTargetAppsKnown + ""));
            nameValuePairs.add(new Utility.StringPair("num_campaigns_known", numCampaignsKnown + ""));
            nameValuePairs.add(new Utility.StringPair("num_ad_units_known", numAdUnitsKnown + ""));
            nameValuePairs.add(new Utility.StringPair("hour_index", hourIndex + ""));
            nameValuePairs.add(new Utility.StringPair("version_string", xpromoVersionString));
            nameValuePairs.add(new Utility.StringPair("user_disabled_ads", isAdDisabledByUser + ""));
            nameValuePairs.add(new Utility.StringPair("show_time", adShowTime + ""));
            nameValuePairs.add(new Utility.StringPair("num_user_target_apps", numInstalledPackages + ""));
            nameValuePairs.add(new Utility.StringPair("ad_hide_reason", adHideReason));


            EventData eData = new EventData(1, nameValuePairs);
            addInLogQueue(eData);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log hook_mobile event due to " + e.getMessage());
        }
    }

    /**
     * Sends notification_setting with settingVal "on" or "off" at priority 1 through logSender. A
     * failure only prints the stack trace, with no message.
     */
    public static void logNotificationSettingEvent(int level, String notificationType, boolean isOn) {

        try {
            List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
            nameValuePairs.add(new Utility.StringPair("user_id", Config.USER_ID));
            nameValuePairs.add(new Utility.StringPair("payer_flag", Config.IS_PAYER));
            nameValuePairs.add(new Utility.StringPair("level", level + ""));
            nameValuePairs.add(new Utility.StringPair("event", "notification_setting"));
            nameValuePairs.add(new Utility.StringPair("notification_type", notificationType));
            nameValuePairs.add(new Utility.StringPair("settingVal", isOn ? "on" : "off"));
            nameValuePairs.add(new Utility.StringPair("hd_flag", Config.HD_FLAG));

            EventData eData = new EventData(1, nameValuePairs);
            logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Generic event named by eventDesc with the common header at priority 1, sent straight through
     * logSender. It has no init guard. logChallengeGamePlayEvent builds its extras and reports
     * through here.
     */
    public static void logBIEvent(String eventDesc, int level, Map<String, String> extraParams) {

        try {
            List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
            nameValuePairs.add(new Utility.StringPair("user_id", Config.USER_ID));
            nameValuePairs.add(new Utility.StringPair("payer_flag", Config.IS_PAYER));
            nameValuePairs.add(new Utility.StringPair("event", eventDesc));
            nameValuePairs.add(new Utility.StringPair("level", level + ""));
            nameValuePairs.add(new Utility.StringPair("hd_flag", Config.HD_FLAG));
            EventData eData = new EventData(1, nameValuePairs);

            if (extraParams != null) {
                for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                    nameValuePairs.add(new Utility.StringPair(entry.getKey(), entry.getValue()));
                }
            }

            logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log BI event due to " + e.getMessage());
        }

    }

    /**
     * Sends an event named by eventName at priority 1 through logSender. A null actionTaken is
     * sent as "".
     */
    public static void logVideoAdEvent(String eventName, int level, String actionTaken, Map<String, String> extraParams) {
        try {
            List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
            nameValuePairs.add(new Utility.StringPair("user_id", Config.USER_ID));
            nameValuePairs.add(new Utility.StringPair("level", level + ""));
            nameValuePairs.add(new Utility.StringPair("payer_flag", Config.IS_PAYER));
            nameValuePairs.add(new Utility.StringPair("event", eventName));
            nameValuePairs.add(new Utility.StringPair("action_taken", actionTaken==null?"":actionTaken));
            nameValuePairs.add(new Utility.StringPair("hd_flag", Config.HD_FLAG));
             if (extraParams != null) {
                for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                    nameValuePairs.add(new Utility.StringPair(entry.getKey(), entry.getValue()));
                }
            }

            EventData eData = new EventData(1, nameValuePairs);
            logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log" + eventName + "event due to " + e.getMessage());
        }
    }

    /**
     * Sends an event named by eventName with group_id at priority 1. A null groupId is sent as "".
     */
    public static void logGoogleFOPEvent(String eventName, int level, String groupId, Map<String, String> extraParams) {

        try {
            List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
            nameValuePairs.add(new Utility.StringPair("user_id", Config.USER_ID));
            nameValuePairs.add(new Utility.StringPair("level", level + ""));
            nameValuePairs.add(new Utility.StringPair("payer_flag", Config.IS_PAYER));
            nameValuePairs.add(new Utility.StringPair("event", eventName));
            nameValuePairs.add(new Utility.StringPair("group_id", groupId == null ? "" : groupId));
            if (extraParams != null) {
                for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                    nameValuePairs.add(new Utility.StringPair(entry.getKey(), entry.getValue()));
                }
            }

            EventData eData = new EventData(1, nameValuePairs);
            logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log" + eventName + "event due to " + e.getMessage());
        }
    }

    /**
     * Sends update_hacker with the value as decimal text at priority 1. user_id is taken from
     * Config.USER_ID.
     */
    public static void logMarkHackerEvent(String user_id, int hackerValue) {
        try {
            List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
            nameValuePairs.add(new Utility.StringPair("user_id", Config.USER_ID));
            nameValuePairs.add(new Utility.StringPair("event", "update_hacker"));
            nameValuePairs.add(new Utility.StringPair("hacker_value", hackerValue+""));
            EventData eData = new EventData(1, nameValuePairs);
            logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log update_hacker event due to " + e.getMessage());
        }
    }

	/**
	 * Sends a loading event named by event_type to the preference's events_server_url, and sends
	 * nothing when that URL is missing. It uses logSender when init has run, passing the pair list
	 * to its list overload, and otherwise uses Utilities.logEventInThread. No try here, so
	 * failures reach the caller.
	 */
	public static void logLoadingEvents(UserPreference preference, String event_type, Map<String, String> extraParams) {

        List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
        nameValuePairs.add(new Utility.StringPair("user_id", preference.getString("user_id")));
        nameValuePairs.add(new Utility.StringPair("game_id", preference.getString("game_id", "")));
        nameValuePairs.add(new Utility.StringPair("event", event_type));
        nameValuePairs.add(new Utility.StringPair("level", preference.getString("level", "1")));
        if (extraParams != null) {
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                nameValuePairs.add(new Utility.StringPair(entry.getKey(), entry.getValue()));
            }
        }
        String event_link = preference.getString("events_server_url", null);
        // The else belongs to the inner if; when event_link is null, neither branch runs.
        if (event_link != null)
            if (logSender == null) {
                Utilities.logEventInThread(nameValuePairs, event_link);
            } else
                logSender.process(event_link, nameValuePairs);


    }

    /**
     * Sends just the event name and the extra pairs to the given URL, with no identity header, and
     * sends nothing for a null URL. As in logLoadingEvents, it uses logSender when it exists and
     * otherwise Utilities.logEventInThread.
     */
    public static void logEvent(String eventsURL, UserPreference preference, String event_type, Map<String, String> extraParams) {
        List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
        nameValuePairs.add(new Utility.StringPair("event", event_type));
        if (extraParams != null) {
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                nameValuePairs.add(new Utility.StringPair(entry.getKey(), entry.getValue()));
            }
        }
        if (eventsURL != null)
            if (logSender == null) {
                Utilities.logEventInThread(nameValuePairs, eventsURL);
            } else
                logSender.process(eventsURL, nameValuePairs);
    }

    /**
     * Sends parse_fail only after init is complete and before app_start has been sent. The list
     * carries only the event name and extras, at priority 1. With no try, a null logSender throws
     * to the caller.
     */
    public static void logParseFailEvent(Map<String, String> extraParams) {
        if (!Config.INIT_COMPLETE || loggedStartEvent) {
            return;
        }
        List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
        nameValuePairs.add(new Utility.StringPair("event", "parse_fail"));
        if (extraParams != null) {
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                nameValuePairs.add(new Utility.StringPair(entry.getKey(), entry.getValue()));
            }
        }

        EventData eData = new EventData(1, nameValuePairs);
        logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());

    }

    /**
     * Same rules as logParseFailEvent, with event parse_success.
     */
    public static void logParseSucessEvent(Map<String, String> extraParams) {
        if (!Config.INIT_COMPLETE || loggedStartEvent) {
            return;
        }
        List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
        nameValuePairs.add(new Utility.StringPair("event", "parse_success"));
        if (extraParams != null) {
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                nameValuePairs.add(new Utility.StringPair(entry.getKey(), entry.getValue()));
            }
        }

        EventData eData = new EventData(1, nameValuePairs);
        logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());

    }

    /**
     * Puts the challenge values into a HashMap and reports them through logBIEvent as
     * challenge_game_play. A HashMap does not keep insertion order, so the order of these pairs in
     * the payload follows the map's iteration, not the order of the put calls.
     */
    public static void logChallengeGamePlayEvent(String challenge_mechanic, String reward_type, String fuel_or_boost, int fuel_or_boost_number, String challenge_id, int level) {
        Map<String, String> extraParams = new HashMap<String, String>();
        extraParams.put("quantity", fuel_or_boost_number + "");
        extraParams.put("challenge_id", challenge_id);
        extraParams.put("mechanic", challenge_mechanic);
        extraParams.put("reward_type", reward_type);
        extraParams.put("sub-name", fuel_or_boost);
        logBIEvent("challenge_game_play", level, extraParams);
    }


    /**
     * Sends an event named by eventDesc at priority 1 through logSender, with the user, level and
     * payer pairs but no hd_flag. It has no init guard; failures are printed.
     */
    public static void logIncentAdEvent(String eventDesc, int level, Map<String, String> extraParams) {

        try {
            List<Utility.StringPair> nameValuePairs = new ArrayList<Utility.StringPair>();
            nameValuePairs.add(new Utility.StringPair("user_id", Config.USER_ID));
            nameValuePairs.add(new Utility.StringPair("level", level + ""));
            nameValuePairs.add(new Utility.StringPair("payer_flag", Config.IS_PAYER));
            nameValuePairs.add(new Utility.StringPair("event", eventDesc));
            if (extraParams != null) {
                for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                    nameValuePairs.add(new Utility.StringPair(entry.getKey(), entry.getValue()));
                }
            }

            EventData eData = new EventData(1, nameValuePairs);
            logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log" + eventDesc + "event due to " + e.getMessage());
        }
    }

}
