/*
 * Decides, for each alarm-delivered intent, whether to post a local notification now or hand it
 * back to a shared GameNotificationManager to be rescheduled. The notification type comes from the
 * last dot-separated segment of the intent action. Counters, last-shown times and the app close
 * time are read from UserPreference, and are reset once their rolling window has passed. The
 * request is then checked against an hour-of-day window, a per-type volume, a global daily cap, a
 * throttle interval and a minimum delay after the app closed. The four-argument onStartCommand
 * runs this check and then completes the wakeful intent. Posting goes through showNotification,
 * which builds a PendingIntent to the game activity, posts the Notification and bumps the global
 * counter.
 */
package com.draviria.notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationCompat.Style;

import com.draviria.Log.Log;
import com.draviria.events.EventManager;
import com.draviria.util.Constants;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

/**
 * Subclasses implement scheduleNextGameReminderAlarm, which manageNotification calls after a game
 * reminder has been shown.
 */
public abstract class NotificationService extends Service {

    private static final String TAG = NotificationService.class.getSimpleName();
    public static PowerManager.WakeLock wakeLock;
    /**
     * Fallback small icon, used when the intent has no notificationIcon extra or carries 0 there.
     */
    public static final int BTN_PLUS = android.R.drawable.btn_plus;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so this service is driven only through start commands.
        return null;
    }

    @Override
    public void onCreate() { super.onCreate(); }

    @Override
    public void onDestroy() { }

    @Override
    public boolean onUnbind(Intent intent) { return super.onUnbind(intent); }

    @Override
    public void onRebind(Intent intent) { super.onRebind(intent); }

    @Override
    public void onStart(Intent intent, int startId) { super.onStart(intent, startId); }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The standard entry does not look at the intent. START_NOT_STICKY means the system does
        // not recreate the service after killing it.
        return Service.START_NOT_STICKY;
    }

    /**
     * This is the entry that does the work. The preferences are passed in, not looked up here. The
     * intent is completed through AlarmReceiver.Wakelockmanager only after handleCommandNew
     * returns, so all checks and posting run first.
     */
    public int onStartCommand(Intent intent, int flags, int startId, UserPreference preference) {
        handleCommandNew(intent, startId, preference);
        AlarmReceiver.Wakelockmanager.completeWakefulIntent(intent);
        return Service.START_NOT_STICKY;
    }

    /**
     * Receives the alarm ID and the resolved small icon of the game reminder just shown.
     */
    public abstract void scheduleNextGameReminderAlarm(int alarmID, int notificationIcon);

    /**
     * Formats epoch milliseconds as a 24-hour HH:mm string in the default time zone. It is used
     * only to build log text.
     */
    private String getReadableTimeStamp(long timeStamp){
        DateFormat dateFormat = new SimpleDateFormat("HH:mm");
        Date date = new Date(timeStamp);
        return dateFormat.format(date);
    }

    /**
     * notificationString is the intent's notificationContent extra. The Style returned here goes
     * into createNotification, which sets it on the builder only when it is not null.
     */
    private Style getNotificationStyle(NotificationStyle notificationStyleEnum,String notificationString) {
        switch (notificationStyleEnum) {
            case BIG_PICTURE:
                return null;
            case BIG_TEXT:
                return null;
            case INBOX:
                return null;
        }
        return null;
    }

    /**
     * Reads per-type and global counters and resets them when their window has expired. It then
     * routes by type: game reminder, special game play and game play go to manageNotification, and
     * the other types are decided inline. Every decision either shows the notification,
     * reschedules it through Utilities.notificationManager, or returns doing nothing.
     */
    private void handleCommandNew(Intent intent,  int startId, UserPreference userPreference) {
        long counterStartTime = 0;
        long globalCounterStartTime = 0;

        // The window hours default to 10 and 23 here and again as the preference defaults below.
        // Counters left unread by a type's branch stay 0.
        int notificationMinTime = 0, notificationThrottleTime = 0,
                notificationLastShownTime = 0, notificationVolume = 0,
                notificationsShownToday = 0, socialPushNotificationsShownToday = 0,
                notificationWindowStart = 10, notificationWindowClose = 23,
                totalNotificationShownToday = 0;

        Log.d (TAG,"NEW: handleCommandNew():: In handle command at "+getReadableTimeStamp(System.currentTimeMillis()));

        //Guard for null userPreference
        if(userPreference==null){
            // With no preferences, the same intent, action and extras are broadcast again after
            // NOTIFICATIONS_RESCHEDULE_DEFAULT_TIME seconds. This happens before the action is
            // even parsed.
            scheduleIntentForNotification(intent, Constants.NOTIFICATIONS_RESCHEDULE_DEFAULT_TIME);
            return;
        }

        // A missing action, or a last segment that getValue does not map, yields null. Handling
        // then stops without showing or rescheduling anything.
        NotificationType notificationType = getActionFromIntent(intent);

        //Guard for action
        if (notificationType == null) {
            return;
        }

        // The hours are stored as strings and compared with Calendar.HOUR_OF_DAY, which runs 0 to
        // 23. A non-numeric stored value throws NumberFormatException here.
        notificationWindowStart = Integer.parseInt(userPreference.getString("notificationWindowStart", "10"));
        notificationWindowClose = Integer.parseInt(userPreference.getString("notificationWindowClose", "23"));


        // Each type keeps three keys: its cycle start and its last-shown time, both in epoch
        // seconds, and a shown count. Types without a branch, such as CLIENT_SALE_EVENT, keep all
        // three at 0.
        if (notificationType == NotificationType.GAME_REMINDER) {
            counterStartTime = Integer.parseInt(userPreference.getString("gameReminderNotificationStartTime", "0"));
            notificationLastShownTime = Integer.parseInt(userPreference.getString("gameReminderLastNotificationShownTime", "0"));
            notificationsShownToday = Integer.parseInt(userPreference.getString("gameReminderNotificationsShownToday", "0"));
        } else if (notificationType == NotificationType.GAME_PLAY) {
            counterStartTime = Integer.parseInt(userPreference.getString("gamePlayNotificationStartTime", "0"));
            notificationLastShownTime = Integer.parseInt(userPreference.getString("gamePlayLastNotificationShownTime", "0"));
            notificationsShownToday = Integer.parseInt(userPreference.getString("gamePlayNotificationsShownToday", "0"));
        } else if (notificationType == NotificationType.GAME_PRE_PROGRAM) {
            counterStartTime = Integer.parseInt(userPreference.getString("preProgramNotificationStartTime", "0"));
            notificationLastShownTime = Integer.parseInt(userPreference.getString("preProgramLastNotificationShownTime", "0"));
            notificationsShownToday = Integer.parseInt(userPreference.getString("preProgramNotificationsShownToday", "0"));
        } else if (notificationType == NotificationType.SPECIAL_GAME_PLAY) {
            counterStartTime = Integer.parseInt(userPreference.getString("specialGamePlayNotificationStartTime", "0"));
            notificationLastShownTime = Integer.parseInt(userPreference.getString("specialGamePlayLastNotificationShownTime", "0"));
            notificationsShownToday = Integer.parseInt(userPreference.getString("specialGamePlayNotificationsShownToday", "0"));
        }

        else if (NotificationType.PUSH_NOTIFICATION.equals(notificationType)) {
            // Push notifications track only a cycle start and the social counter, so
            // notificationLastShownTime stays 0 for them.
            counterStartTime = Integer.parseInt(userPreference.getString("pushNostificationStartTime", "0"));
            socialPushNotificationsShownToday = Integer.parseInt(userPreference.getString("socialPushNotificationsShownToday", "0"));
        }

        // The global cycle start and the total are shared by all types. showNotification raises
        // the total on each post.
        globalCounterStartTime = Integer.parseInt(userPreference.getString("globalNostificationStartTime", "0"));
        totalNotificationShownToday = Integer.parseInt(userPreference.getString("totalNotificationsShownToday", "0"));

        Log.d(TAG, "Notification Type: " + notificationType.getName());
        Log.d(TAG, notificationType.getName() + " Counter Start Time: " + getReadableTimeStamp(counterStartTime));
        Log.d(TAG, notificationType.getName() + " Last Notification Shown Time: " + getReadableTimeStamp(notificationLastShownTime * 1000));
        if(!NotificationType.PUSH_NOTIFICATION.equals(notificationType)) {
            Log.d(TAG, notificationType.getName() + " Notifications Shown Today: " + notificationsShownToday);
        }else{
            Log.d(TAG, "Social Push Notifications Shown Today: " + socialPushNotificationsShownToday);
        }
        Log.d(TAG, "Total Notifications Shown Today: " + totalNotificationShownToday);

        // Epoch seconds, compared with now below. A value of 0 means no close time was ever
        // stored.
        long appCloseTime = Long.parseLong(userPreference.getString("appCloseTime", "0"));

        Log.d (TAG, "App close Time: " + getReadableTimeStamp(appCloseTime));

        // Min time and throttle are in seconds; the log divides them by 60 to show minutes. Volume
        // is the per-type cap per cycle. All three default to 0, which lets the time checks pass
        // but makes any count < volume check fail.
        notificationMinTime = intent.getIntExtra("notificationMinTime", 0);
        notificationThrottleTime = intent.getIntExtra("throttleTime", 0);
        notificationVolume = intent.getIntExtra("volume", 0);


        Log.d (TAG, notificationType.getName() + " Notification min time: " + notificationMinTime / 60 + " min, throttle time: " +
                notificationThrottleTime / 60 + "min , Notification Delay: 24hours, volume: " + notificationVolume);

        int maxGameReminderNotifications =
                intent.getIntExtra("max_game_reminder_notifications", 100);
        // Global cap on notifications per cycle, default 5, read from preferences rather than the
        // intent.
        int maxTotalNotifications = Integer.parseInt(userPreference.getString("maxNotificationDaily", "5"));

        Log.d (TAG, "Max Game Reminder Notifications: " + maxGameReminderNotifications
                + ", Max Total Notifications: " + maxTotalNotifications);

        // Epoch seconds, the unit used by every stored start and last-shown time.
        long now = (System.currentTimeMillis() / 1000);

        long timeSinceAppClose;
        // With no recorded close time, timeSinceAppClose is set equal to the min time, so the >=
        // test passes. For example, min 1800 gives 1800 >= 1800.
        if (appCloseTime == 0)
            timeSinceAppClose = notificationMinTime;
        else
            timeSinceAppClose = now - appCloseTime;

        long timeDiff;
        // Likewise, a type never shown counts as exactly one throttle interval ago, so the
        // throttle test passes on its first run.
        if (notificationLastShownTime == 0)
            timeDiff = notificationThrottleTime;
        else
            timeDiff = now - notificationLastShownTime;

        // Local wall-clock fields. They are used for the window test and, in the dark-hours path,
        // for the seconds until the window opens.
        int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minOfHour = Calendar.getInstance().get(Calendar.MINUTE);
        int secOfMin = Calendar.getInstance().get(Calendar.SECOND);

        Log.d(TAG, "Time since app close: " + timeSinceAppClose + " sec");
        Log.d(TAG, "Time since last " + notificationType.getName() + " notification was shown: " + timeDiff + " sec");
        Log.d(TAG, "hourOfDay=" + hourOfDay);

        // Once NOTIFICATION_REFRESH_WINDOW seconds have passed since the stored global start, the
        // cycle restarts at now with a zero total. A stored start of 0 makes now - 0 exceed the
        // window, so the first run always resets. The local copy is also cleared so the cap checks
        // below see 0.
        if ((now - globalCounterStartTime) >= Constants.NOTIFICATION_REFRESH_WINDOW){
            userPreference.put("globalNostificationStartTime", now+"");
            userPreference.put("totalNotificationsShownToday", 0+"");
            totalNotificationShownToday = 0;
            Log.d(TAG, "globalCounterStartTime completed, resetting it to current time and notifications shown today to zero" +
                    " for " + notificationType.getName());
        }

        // Same reset for the per-type cycle. For types with no branch below, counterStartTime
        // stays 0, so this test is true on every run, but only the log line executes.
        if ((now - counterStartTime) >= Constants.NOTIFICATION_REFRESH_WINDOW) {

            if (notificationType == NotificationType.GAME_REMINDER) {
                userPreference.put("gameReminderNotificationStartTime", now+"");
                counterStartTime = now;
                userPreference.put("gameReminderNotificationsShownToday", 0+"");
                notificationsShownToday = 0;
                // A game reminder reset also restarts the pre-program count and start, so those
                // two types roll over together whenever a game reminder arrives after its window.
                userPreference.put("preProgramNotificationsShownToday", 0+"");
                userPreference.put("preProgramNotificationStartTime", now+"");
            } else if (notificationType == NotificationType.GAME_PLAY) {
                userPreference.put("gamePlayNotificationStartTime", now+"");
                counterStartTime = now;
                userPreference.put("gamePlayNotificationsShownToday", 0+"");
                notificationsShownToday = 0;
            } else if (notificationType == NotificationType.GAME_PRE_PROGRAM) {
                userPreference.put("preProgramNotificationStartTime", now+"");
                counterStartTime = now;
                userPreference.put("preProgramNotificationsShownToday", 0+"");
                notificationsShownToday = 0;
            } else if (notificationType == NotificationType.SPECIAL_GAME_PLAY) {
                userPreference.put("specialGamePlayNotificationStartTime", now+"");
                counterStartTime = now;
                userPreference.put("specialGamePlayNotificationsShownToday", 0+"");
                notificationsShownToday = 0;
            }

            else if (NotificationType.PUSH_NOTIFICATION.equals(notificationType)) {
                userPreference.put("pushNostificationStartTime", now+"");
                counterStartTime = now;
                userPreference.put("socialPushNotificationsShownToday", 0+"");
                socialPushNotificationsShownToday = 0;
            }

            Log.d(TAG, "counterStartTime completed, resetting it to current time and notifications shown today to zero for "
                    + notificationType.getName());
        }

        // These logs re-read preferences, so they show the values after any reset above.
        Log.d (TAG,"Recalculting notifications shown today");
        Log.d(TAG, "Game Reminder Notifications Shown Today: "
                + Integer.parseInt(userPreference.getString("gameReminderNotificationsShownToday", "0")));
        Log.d(TAG, "Game Play Notifications Shown Today: "
                + Integer.parseInt(userPreference.getString("gamePlayNotificationsShownToday", "0")));
        Log.d(TAG, "Total Notifications Shown Today: " + totalNotificationShownToday);

        // These extras feed the inline pre-program, client sale and push paths. manageNotification
        // reads the same extras again itself.
        String script = intent.getStringExtra("notificationString");
        String title = intent.getStringExtra("notificationTitle");
        String notifType = intent.getStringExtra("notificationType");
        String subType = intent.getStringExtra("notificationSubType");
        String payLoad = intent.getStringExtra("notificationPayload");
        String tickerText = intent.getStringExtra("notificationTickerText");
        int largeIcon = intent.getIntExtra("notificationLargeIcon", 0);
        String notificationStyleString = intent.getStringExtra("notificationStyle");
        String notificationLandingPage = intent.getStringExtra("notificationLandingPage");

        String rescheduleReason = "";
        Style style = null;
        try {
            // A missing or blank style name becomes INBOX. An unknown name makes valueOf throw
            // IllegalArgumentException, and the catch below also falls back to INBOX.
            if(notificationStyleString == null || notificationStyleString.trim().equals("")){
                notificationStyleString = "INBOX";
            }
            NotificationStyle notificationStyleEnum = NotificationStyle.valueOf(notificationStyleString);
            style = getNotificationStyle(notificationStyleEnum,intent.getStringExtra("notificationContent"));
        } catch (Exception exception) {
            style = getNotificationStyle(NotificationStyle.INBOX,intent.getStringExtra("notificationContent"));
        }

        // ID serves as the alarm request code, the notification ID, the PendingIntent request code
        // and the suffix of the preProgSaleEnd key.
        int ID = intent.getIntExtra("ID", 0);
        int notificationIcon = intent.getIntExtra("notificationIcon", BTN_PLUS);
        // If no small icon can be established, defaults to BTN_PLUS
        if(notificationIcon == 0){ notificationIcon = BTN_PLUS; }

        Log.d (TAG, "In handleNew command");
        Log.d (TAG, "Alarm id=" + ID);
        Log.d (TAG, "notificationType="+notificationType.getName());
        Log.d (TAG,"notificationMinTime=" + notificationMinTime);
        Log.d (TAG, "notificationsShownToday=" + notificationsShownToday);
        Log.d (TAG, "socialPushNotificationsShownToday=" + socialPushNotificationsShownToday);
        Log.d (TAG, "notificationVolume=" + notificationVolume);
        Log.d (TAG,"notificationThrottleTime=" + notificationThrottleTime);
        Log.d (TAG,"timeSinceAppClose="+timeSinceAppClose);
        Log.d (TAG,"timeDiff="+timeDiff);
        Log.d (TAG,"hourOfDay="+hourOfDay);
        Log.d (TAG, "minOfHour=" + minOfHour);
        Log.d (TAG, "secOfMin=" + secOfMin);

        Log.d (TAG, "Total Notification Shown Today="+totalNotificationShownToday);

        // Both flags default to true when absent, so notifications stay on until a setting is
        // stored.
        boolean isHarvestOn = userPreference.getBoolean("isHarvestNotificationsOn" , true);
        boolean isReminderOn = userPreference.getBoolean("isReminderNotificationsOn" , true);
        userPreference.getBoolean("isSocialNotificationsOn" , true);
        // Pre-program gating reads isReminderNotificationsOn, so that single setting turns off
        // both game reminders and pre-program notices.
        boolean isPreProgramReminderOn = userPreference.getBoolean("isReminderNotificationsOn" , true);

        String dynamicMessage = script;
        String dynamicTitle = title;

        // The manager is created once per process with the application context and the current
        // preferences. Every reschedule below goes through this static instance.
        if(Utilities.notificationManager == null) {
            Utilities.notificationManager = new GameNotificationManager
                    (getApplicationContext(), userPreference);
        }
        switch (notificationType) {
            case GAME_REMINDER:
                Log.d (TAG, "It is a GAME_REMINDER");
                // A disabled reminder returns without rescheduling, so no later alarm for this ID
                // is set up here.
                if(!isReminderOn){
                    Log.d (TAG, "Show game reminder notification disabled");
                    return;
                }
                // The two key names tell manageNotification where to write this type's last-shown
                // time and count after a post.
                manageNotification(notificationType, intent, userPreference, notificationWindowStart, notificationWindowClose,
                        totalNotificationShownToday, maxTotalNotifications,
                        notificationsShownToday, notificationLastShownTime, counterStartTime,
                        "gameReminderLastNotificationShownTime", "gameReminderNotificationsShownToday");
                break;

            case SPECIAL_GAME_PLAY:
                // Special game play has no on/off setting and always goes through the same checks.
                manageNotification(notificationType, intent, userPreference, notificationWindowStart, notificationWindowClose,
                        totalNotificationShownToday, maxTotalNotifications,
                        notificationsShownToday, notificationLastShownTime, counterStartTime,
                        "specialGamePlayLastNotificationShownTime", "specialGamePlayNotificationsShownToday");
                break;

            case GAME_PLAY:
                if(!isHarvestOn){
                    Log.d (TAG, "Show game play notification disabled");
                    return;
                }
                manageNotification(notificationType, intent, userPreference, notificationWindowStart, notificationWindowClose,
                        totalNotificationShownToday, maxTotalNotifications,
                        notificationsShownToday, notificationLastShownTime, counterStartTime,
                        "gamePlayLastNotificationShownTime", "gamePlayNotificationsShownToday");
                break;

            case GAME_PRE_PROGRAM:
                if(!isPreProgramReminderOn) return;
                // The sale end is stored per ID in epoch seconds. A missing key reads as 0, so now
                // > 0 and the notification is dropped.
                long saleEndTime = Long.parseLong(userPreference.getString("preProgSaleEnd"+ID, "0"));

                if(now > saleEndTime){
                    Log.d (TAG, "Notification : sale expired notification not shown"+ID+"_"+title);
                    return;
                }

                // The window here is start <= hour < close. The delay is the hour gap times 3600.
                // With start 10 and hour 7 that is 3 h = 10800 s; at hour 23 it is |10 - 23| = 13
                // h = 46800 s.
                if(hourOfDay<notificationWindowStart || hourOfDay>=notificationWindowClose){
                    //not in desired window of time, reschedule now
                    int timeGap = notificationWindowStart - hourOfDay;
                    int reschedulePeriod = Math.abs(timeGap)*60*60;
                    Log.d (TAG,"hourofDay not in window");
                    if(Utilities.notificationManager != null){
                        rescheduleReason += "in_dark_hours/";
                        Utilities.notificationManager.reschedule(ID, notificationType, dynamicTitle,
                                dynamicMessage, subType, payLoad,reschedulePeriod, notificationMinTime,
                                notificationThrottleTime, notificationVolume, notificationIcon, rescheduleReason, notificationLandingPage);
                    }
                }
                else{
                    // Pre-program checks only its own volume and the throttle. The global cap and
                    // the min time after app close are not consulted on this path.
                    if(notificationsShownToday < notificationVolume){
                        if(timeDiff >= notificationThrottleTime){
                            Log.d(TAG,"timeDiff >=notificationThrottleTime");
                            Log.d (TAG, "show notification!"+"total="+totalNotificationShownToday+"max="+
                                    maxTotalNotifications);
                            showNotification(dynamicTitle, dynamicMessage, notifType,
                                    subType, payLoad, ID, notificationIcon,
                                    userPreference, notificationType, style, tickerText, largeIcon, notificationLandingPage);
                            // The last-shown time is stored as epoch seconds cast to int, matching
                            // how it is parsed back with Integer.parseInt.
                            userPreference.put("preProgramLastNotificationShownTime", (int) (System.currentTimeMillis()/1000) + "");
                            userPreference.put("preProgramNotificationsShownToday", notificationsShownToday + 1 + "");
                        }else{
                            Log.d(TAG,"GamePreProg otherwise case");
                            if(Utilities.notificationManager != null){
                                rescheduleReason += "throttle_time_not_over_since_last_notification/";
                                // The extra 10 s puts the next run past the throttle. With a
                                // throttle of 3600 and a timeDiff of 3000, the delay is 610 s.
                                Utilities.notificationManager.reschedule(ID, notificationType, dynamicTitle,
                                        dynamicMessage, subType, payLoad,
                                        (int)(notificationThrottleTime-timeDiff+10),
                                        notificationMinTime, notificationThrottleTime, notificationVolume,
                                        notificationIcon, rescheduleReason, notificationLandingPage);
                            }
                        }
                    }else{
                        Log.d(TAG,"volume hit!");
                        if(Utilities.notificationManager != null) {
                            rescheduleReason += "volume_reached/";
                            // The delay runs until this type's cycle ends, start + window - now. A
                            // cycle that began 2000 s ago is retried window - 2000 s from now,
                            // when the reset above clears the count.
                            Utilities.notificationManager.reschedule(ID, notificationType, dynamicTitle,
                                    dynamicMessage, subType, payLoad,
                                    (int)(counterStartTime + Constants.NOTIFICATION_REFRESH_WINDOW - now),
                                    notificationMinTime, notificationThrottleTime, notificationVolume,
                                    notificationIcon, rescheduleReason, notificationLandingPage);
                        }
                    }
                }
                break;

            case CLIENT_SALE_EVENT:
                // The notification is shown when the intent's flag is not "0", or when the stored
                // flag is "0" or absent. Only a stored payer receiving an intent flagged "0" is
                // skipped. Neither outcome reschedules.
                boolean isPayerFromIntent = !intent.getStringExtra("payer_flag").equals("0");
                boolean isPayerFromPreferences = !userPreference.getString("payer_flag","0")
                        .equals("0");

                if(isPayerFromIntent || !isPayerFromPreferences)
                        showNotification(dynamicTitle, dynamicMessage, notifType,
                                subType, payLoad, ID, notificationIcon, userPreference, notificationType, style,tickerText, largeIcon, notificationLandingPage);
                break;

            case LIMITED_TIME_GAME_REMINDER:
                // This type is accepted but neither shown nor rescheduled.
                break;

            case PUSH_NOTIFICATION:
                // The push window is start <= hour < close, the same half-open range as
                // pre-program.
                if(hourOfDay >= notificationWindowStart && hourOfDay < notificationWindowClose) {
                    // Only the social subtype is counted against the volume. Other push subtypes
                    // are shown with no cap or counter, although showNotification still raises the
                    // global total.
                    if ("social".equalsIgnoreCase(subType)) {
                        if (socialPushNotificationsShownToday < notificationVolume) {
                            showNotification(dynamicTitle, dynamicMessage, notifType,
                                    subType, payLoad, ID, notificationIcon,
                                    userPreference, notificationType, style, tickerText, largeIcon, notificationLandingPage);
                            userPreference.put("socialPushNotificationsShownToday",
                                   socialPushNotificationsShownToday + 1 + "");
                        } else {
                            if (Utilities.notificationManager != null) {
                                rescheduleReason += "social_limit_reached/";
                                HashMap<String, Object> params = new HashMap<String, Object>();
                                // Min time and throttle are passed as 0, and the delay lasts until
                                // the push cycle ends.
                                Utilities.notificationManager.reschedule(ID, NotificationType.PUSH_NOTIFICATION, dynamicTitle,
                                        dynamicMessage, subType, payLoad,
                                        (int) (counterStartTime + Constants.NOTIFICATION_REFRESH_WINDOW - now),
                                        0, 0, notificationVolume,
                                        notificationIcon, rescheduleReason, notificationLandingPage);
                            }
                        }
                    } else{
                        showNotification(dynamicTitle, dynamicMessage, notifType,
                                subType, payLoad, ID, notificationIcon,
                                userPreference, notificationType, style, tickerText, largeIcon, notificationLandingPage);
                    }
                } else {
                    Log.d(TAG,"HourOfDay not in Allowed Time Window" + hourOfDay);
                    if(Utilities.notificationManager != null){
                        rescheduleReason += "in_dark_hours/";
                        // The delay is the seconds to the next window start, wrapped into one day,
                        // plus up to 599 s of jitter. At 23:30:00 with start 10: (36000 - 84600 +
                        // 86400) % 86400 = 37800 s. At 07:15:00: (36000 - 26100 + 86400) % 86400 =
                        // 9900 s.
                        int nowSecondOfDay = hourOfDay*60*60 + minOfHour*60 + secOfMin;
                        int nextWindowStartSecondOfDay = notificationWindowStart*60*60;
                        int newReschedulePeriodTillNextWindowStart =
                                (nextWindowStartSecondOfDay - nowSecondOfDay + 24*60*60)%(24*60*60);
                        newReschedulePeriodTillNextWindowStart += getRandomOffsetSecs();

                        Utilities.notificationManager.reschedule(ID, NotificationType.PUSH_NOTIFICATION, dynamicTitle,
                                dynamicMessage, subType, payLoad,
                                newReschedulePeriodTillNextWindowStart,
                                0, 0, notificationVolume,
                                notificationIcon, rescheduleReason, notificationLandingPage);
                    }
                }
                break;

            default:
                // Types not listed above only log this line.
                Log.d(TAG,"Action did not match for any notification type");
        }// end of switch case
    } // end of handleCommandNew()


    /**
     * Applies the shared rules for the three counted types. First the hour window, then the global
     * cap and per-type volume, then the min time after app close and the throttle. The result is a
     * post or a reschedule whose delay and reason string match the first failed check.
     */
    private void manageNotification(NotificationType notificationType, Intent intent,
                                    UserPreference userPreference,
                                    int notificationWindowStart,
                                    int notificationWindowClose,
                                    int totalNotificationShownToday,
                                    int maxTotalNotifications,
                                    int notificationsShownToday,
                                    int notificationLastShownTime,
                                    long counterStartTime,String notificationLastShownTimeTag,String notificationsShownTodayTag){
        // Recomputed locally, so a few milliseconds may separate it from the caller's now.
        long now = (System.currentTimeMillis()/1000);
        String rescheduleReason = "";
        String dynamicMessage = intent.getStringExtra("notificationString");
        String dynamicTitle = intent.getStringExtra("notificationTitle");
        String notifType = intent.getStringExtra("notificationType");
        String subType = intent.getStringExtra("notificationSubType");
        String payLoad = intent.getStringExtra("notificationPayload");
        String tickerText = intent.getStringExtra("notificationTickerText");
        int largeIcon = intent.getIntExtra("notificationLargeIcon", 0);
        String notificationStyleString = intent.getStringExtra("notificationStyle");
        String notificationLandingPage = intent.getStringExtra("notificationLandingPage");

        Style style;
        try {
            if(notificationStyleString == null || notificationStyleString.trim().equals("")){
                notificationStyleString = "INBOX";
            }
            NotificationStyle notificationStyleEnum = NotificationStyle.valueOf(notificationStyleString);
            style = getNotificationStyle(notificationStyleEnum,intent.getStringExtra("notificationContent"));
        } catch (Exception exception) {
            style = getNotificationStyle(NotificationStyle.INBOX,intent.getStringExtra("notificationContent"));
        }

        int ID = intent.getIntExtra("ID", 0);
        int notificationIcon = intent.getIntExtra("notificationIcon", BTN_PLUS);

        // If no small icon can be established, defaults to BTN_PLUS
        if(notificationIcon == 0){ notificationIcon = BTN_PLUS; }

        int notificationMinTime = intent.getIntExtra("notificationMinTime", 0);
        int notificationThrottleTime = intent.getIntExtra("throttleTime", 0);
        int notificationVolume = intent.getIntExtra("volume", 0);

        // This repeats the caller's substitution: an unknown close time or a never-shown type
        // counts as exactly meeting its interval.
        long appCloseTime = Long.parseLong(userPreference.getString("appCloseTime", "0"));

        long timeSinceAppClose;
        if (appCloseTime == 0) {
            timeSinceAppClose = notificationMinTime;
        }
        else {
            timeSinceAppClose = now - appCloseTime;
        }

        long timeDiff;
        if (notificationLastShownTime == 0) {
            timeDiff = notificationThrottleTime;
        }
        else {
            timeDiff = now - notificationLastShownTime;
        }

        int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minOfHour = Calendar.getInstance().get(Calendar.MINUTE);
        int secOfMin = Calendar.getInstance().get(Calendar.SECOND);

        // Unlike the push and pre-program paths, this test includes the close hour. With close 23,
        // hour 23 still passes.
        if (hourOfDay >= notificationWindowStart && hourOfDay <= notificationWindowClose) {
            // Both caps must have room: the global total across all types and this type's own
            // count.
            if (totalNotificationShownToday < maxTotalNotifications && notificationsShownToday < notificationVolume) {
                if (timeSinceAppClose >= notificationMinTime
                        && timeDiff >= notificationThrottleTime) {
                    Log.d (TAG, "show notification!"+"total="+totalNotificationShownToday+"max="+
                            maxTotalNotifications);
                    // The cycle start and the new count are passed on so the display event can
                    // record where in the cycle this post falls.
                    showNotification(dynamicTitle, dynamicMessage, notifType, subType,
                            payLoad, ID, notificationIcon,
                            userPreference, notificationType, counterStartTime,
                            notificationsShownToday + 1, style, tickerText, largeIcon, notificationLandingPage);
                    // The count is written through the caller's key names. The local copy is
                    // incremented first so the log and reminder check see the new value.
                    userPreference.put(notificationLastShownTimeTag, (int) (System.currentTimeMillis()/1000) + "");
                    notificationsShownToday += 1;
                    userPreference.put(notificationsShownTodayTag, notificationsShownToday + "");
                    Log.d (TAG, "game play last notification tag saved as "+
                            getReadableTimeStamp(System.currentTimeMillis())+", no of notifications " +
                            "shown today new total is "+notificationsShownToday);

                    if(notificationType == NotificationType.GAME_REMINDER){

                        Log.d (TAG, "No of notifications shown today: "+notificationsShownToday+", volume " +
                                "being: "+notificationVolume);

                        // The count was below the volume before the increment, so this holds on
                        // every pass, and each shown game reminder arms the next alarm.
                        if(notificationsShownToday <= notificationVolume) {

                            Log.d(TAG, "Rescheduling another game reminder notification at");

                            scheduleNextGameReminderAlarm(ID, notificationIcon);
                        }
                    }

                } else if ((timeDiff >= notificationThrottleTime) &&
                        (timeSinceAppClose < notificationMinTime)) {
                    Log.d(TAG,"timeDiff >=notificationThrottleTime && timeSinceAppClose < " +
                            "notificationMinTime");
                    if(Utilities.notificationManager != null) {
                        rescheduleReason += "min_time_after_app_close_not_over/";

                        Utilities.notificationManager.reschedule(ID, notificationType, dynamicTitle,
                                dynamicMessage, subType, payLoad,
                                (int)(notificationMinTime-timeSinceAppClose), notificationMinTime,
                                notificationThrottleTime, notificationVolume,
                                notificationIcon, rescheduleReason, notificationLandingPage);

                        Log.d(TAG,"Rescheduling it for "+(int)
                                (notificationMinTime-timeSinceAppClose)/60+" min later");
                    }
                } else if ((timeDiff < notificationThrottleTime) &&
                        (timeSinceAppClose >= notificationMinTime)) {
                    Log.d(TAG,"timeDiff < notificationThrottleTime && timeSinceAppClose >= " +
                            "notificationMinTime");

                    if(Utilities.notificationManager != null){
                        rescheduleReason += "throttle_time_not_over_since_last_notification/";

                        // The 10 s margin carries the next attempt just past the throttle. A
                        // throttle of 900 with timeDiff 850 gives 60 s.
                        Utilities.notificationManager.reschedule
                                (ID, notificationType, dynamicTitle, dynamicMessage,
                                        subType, payLoad, (int)(notificationThrottleTime-timeDiff+10),
                                        notificationMinTime, notificationThrottleTime,
                                        notificationVolume, notificationIcon, rescheduleReason, notificationLandingPage);

                        Log.d(TAG,"Rescheduling it for "+
                                (int)(notificationThrottleTime-timeDiff+10)/60+" min later");
                    }
                } else {
                    Log.d(TAG,"timeDiff < notificationThrottleTime && timeSinceAppClose < " +
                            "notificationMinTime");

                    if(Utilities.notificationManager != null){
                        rescheduleReason +=
                                "throttle_time_not_over_since_last_notification/" +
                                        "min_time_after_app_close_not_over/";

                        // When both waits are pending, the longer one wins. A throttle gap of 500
                        // and a min-time gap of 1200 give 1200 + 10 = 1210 s.
                        int maxTimeGap = (int)Math.max((notificationThrottleTime-timeDiff),
                                (notificationMinTime-timeSinceAppClose));
                        maxTimeGap += 10;// So that it is beyond throttle time/min time
                        Utilities.notificationManager.reschedule(ID, notificationType, dynamicTitle,
                                dynamicMessage, subType, payLoad,
                                (maxTimeGap), notificationMinTime,
                                notificationThrottleTime, notificationVolume,
                                notificationIcon, rescheduleReason, notificationLandingPage);

                        Log.d(TAG,"Rescheduling it for "+maxTimeGap+" min later");
                    }
                }

            } else {
                // Each reached cap adds its own reason, so both may appear together.
                Log.d(TAG,"Notification volume hit");

                if(Utilities.notificationManager != null) {
                    if (totalNotificationShownToday >= maxTotalNotifications)
                        rescheduleReason += "global_volume_reached/";
                    if (notificationsShownToday >= notificationVolume)
                        rescheduleReason += "volume_reached/";
                    // The delay always counts to the end of this type's cycle, even when only the
                    // global cap was hit, whose cycle may end at another time.
                    Utilities.notificationManager.reschedule(ID, notificationType, dynamicTitle,
                            dynamicMessage, subType, payLoad,
                            (int)(counterStartTime + Constants.NOTIFICATION_REFRESH_WINDOW - now), notificationMinTime,
                            notificationThrottleTime, notificationVolume,
                            notificationIcon, rescheduleReason, notificationLandingPage);

                    Log.d(TAG,"Rescheduling it for "+
                            (int)(counterStartTime + Constants.NOTIFICATION_REFRESH_WINDOW - now)/60+" min later");
                }
            }

        }
        else {
            Log.d (TAG, "HourOfDay not in window of "+notificationWindowStart+" to " +
                    notificationWindowClose +" hours");

            // Same dark-hours delay as the push path: seconds until the start hour, wrapped into
            // one day, plus random jitter.
            int nowSecondOfDay = hourOfDay*60*60 + minOfHour*60 + secOfMin;
            int nextWindowStartSecondOfDay = notificationWindowStart*60*60;
            int newReschedulePeriodTillNextWindowStart =
                    (nextWindowStartSecondOfDay - nowSecondOfDay + 24*60*60)%(24*60*60);

            newReschedulePeriodTillNextWindowStart += getRandomOffsetSecs();

            Log.d(TAG,"Rescheduling it for "+
                    newReschedulePeriodTillNextWindowStart/60+" min later");

            if(Utilities.notificationManager != null) {
                rescheduleReason += "in_dark_hours/";
                Utilities.notificationManager.reschedule(ID, notificationType, dynamicTitle,
                        dynamicMessage, subType, payLoad,
                        newReschedulePeriodTillNextWindowStart, notificationMinTime,
                        notificationThrottleTime, notificationVolume,
                        notificationIcon, rescheduleReason, notificationLandingPage);
            }
        }
    }

    /**
     * Returns 0 to 599 seconds. This spreads notifications deferred to the window start across its
     * first ten minutes.
     */
    public int getRandomOffsetSecs(){
        return new Random().nextInt(10 * 60);// 10 minutes

    }


    /**
     * The action is split on a literal dot, so "a.b.GAME_PLAY" passes "GAME_PLAY" to getValue. An
     * action with no dot passes whole.
     */
    private NotificationType getActionFromIntent(Intent intent){
        String action = intent.getAction();
        if (action == null) {
            return null;
        }
        String actionSegments[] = action.split("\\.");
        // An action made only of dots splits into an empty array, because split drops trailing
        // empty strings. That case returns null here.
        if(actionSegments.length<=0) return null;
        return NotificationType.getValue(actionSegments[actionSegments.length-1]);
    }

    /**
     * The same intent is re-broadcast after delaySeconds through a one-shot PendingIntent keyed by
     * the intent's ID. FLAG_UPDATE_CURRENT replaces the extras of any pending one with that key.
     */
    private void scheduleIntentForNotification(Intent intent, long
            delaySeconds) {

        int ID = intent.getIntExtra("ID", 0);
        PendingIntent pintent;

        // FLAG_IMMUTABLE is added only from API 23, the first level that defines it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pintent = PendingIntent.getBroadcast(this, ID, intent, PendingIntent.FLAG_ONE_SHOT
                    | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pintent = PendingIntent.getBroadcast(this, ID, intent, PendingIntent.FLAG_ONE_SHOT
                    | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // The delay is truncated to int seconds before being added to the current time.
        cal.add( Calendar.SECOND, (int)delaySeconds);

        AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);

        // RTC_WAKEUP fires on wall-clock time and wakes the device. From API 19, set() lets the
        // system batch and shift the delivery time.
        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pintent);
    }

    private void showNotification(String notificationTitle, String
            notificationString, String notificationType, String notificationSubType,
                                  String notificationPayLoad, int notificationID, int notificationIcon, UserPreference userPreference,
                                  NotificationType notification, Style style, String tickerText, int largeNotificationIcon, String notificationLandingPage) {

        // Forwards to the full overload with cycle start 0 and count 0, which reach only the
        // display event.
        showNotification(notificationTitle, notificationString,
                notificationType, notificationSubType, notificationPayLoad, notificationID,
                notificationIcon, userPreference, notification , 0 , 0, style, tickerText, largeNotificationIcon, notificationLandingPage);
    }

    /**
     * Posts one notification unless a matching activity PendingIntent already exists. On success
     * it raises the global total and logs a "displayed" event.
     */
    private void showNotification(String notificationTitle, String
            notificationString, String notificationType, String notificationSubType,
                                  String notificationPayLoad, int notificationID, int notificationIcon, UserPreference userPreference,
                                  NotificationType action, long notificationCycleStartTime,
                                  int notificationCount, Style style, String tickerText, int largeNotificationIcon, String notificationLandingPage) {
        // A null message shows nothing and leaves the global total unchanged.
        if(notificationString == null) {
            return;
        }

        Intent mIntent;

        try {
            // Any failure building the intent, such as resolving the activity class, prints the
            // stack trace and skips the post.
            mIntent = new Intent(this, getGameActivityClass(userPreference));
            mIntent.putExtra("FROM_NOTIFICATION", true);
            mIntent.putExtra("notificationType", notificationType);
            mIntent.putExtra("notificationTitle",notificationTitle);
            mIntent.putExtra("notificationString", notificationString);
            mIntent.putExtra("ID", notificationID);
            mIntent.putExtra("notificationSubType", notificationSubType);
            mIntent.putExtra("notificationLandingPage",notificationLandingPage);
        }
        catch(Exception e) {
            e.printStackTrace();
            return;
        }

        // FLAG_NO_CREATE only looks up an existing PendingIntent. Matching uses the request code
        // and the intent's action, data and component, not its extras, so any live one for this ID
        // blocks a new post.
        PendingIntent test = PendingIntent.getActivity(this, notificationID, mIntent, PendingIntent
                .FLAG_NO_CREATE);

        if (test == null) {
            Log.d(TAG, "Notification does not exist. creating notification");
            Notification notification;
            PendingIntent pintent;

            // The request code is the notification ID, so each ID has its own content intent.
            // FLAG_ONE_SHOT allows it to be sent only once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pintent = PendingIntent.getActivity(this, notificationID, mIntent, PendingIntent.FLAG_ONE_SHOT
                        | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pintent = PendingIntent.getActivity(this, notificationID, mIntent, PendingIntent.FLAG_ONE_SHOT
                        | PendingIntent.FLAG_UPDATE_CURRENT);
            }

            notification = createNotification(notificationString, notificationIcon,
                    notificationTitle, pintent,  style, tickerText, largeNotificationIcon, notificationLandingPage);

            displayNotification(notificationID, notification, action);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    // On API 26 and later the service is moved to the foreground with the
                    // notification just posted. Any exception from that call is swallowed.
                    startForeground(notificationID, notification);
                } catch (Exception e) {
                }
            }

            // This is the preference total that the global cap in handleCommandNew reads on the
            // next run.
            int totalNotificationShownToday = Integer.parseInt(userPreference.getString("totalNotificationsShownToday", "0"));
            totalNotificationShownToday += 1;
            userPreference.put("totalNotificationsShownToday", totalNotificationShownToday + "");

            // The cycle start and count come from manageNotification. The short overload passes 0
            // for both.
            EventManager.logNotificationEvent(notificationType, notificationSubType, notificationPayLoad, "displayed", notificationID,
                    notificationLandingPage, userPreference, notificationCycleStartTime, notificationCount);
        } else {
            Log.d(TAG, "Notification already exists, doing nothing");
        }
    }

    private String getGameActivityClassName(UserPreference userPref) {
        // Returns the fully qualified activity name stored under this key, used when Constants has
        // none.
        return userPref.getString("game_activity_class_name", "game_activity_class_name");
    }

    /**
     * The resolved class is cached in Constants.GAME_ACTIVITY_CLASS, trying the Constants name
     * first and then the stored preference name. If lookup fails, the stack trace is printed, the
     * cache stays null, and the next call tries again.
     */
    private Class<?> getGameActivityClass(UserPreference userPref) {

        if (Constants.GAME_ACTIVITY_CLASS == null) {

            try {

                if(Constants.GAME_ACTIVITY_CLASS_NAME != null && !Constants.GAME_ACTIVITY_CLASS_NAME.equals(""))
                    Constants.GAME_ACTIVITY_CLASS = Class.forName(Constants.GAME_ACTIVITY_CLASS_NAME);
                else {
                    Constants.GAME_ACTIVITY_CLASS = Class.forName(getGameActivityClassName(userPref));
                    android.util.Log.d("ATAlarmReceiver", "Static variables for Game_ACTIVITY are null");
                }

            } catch(Exception e) {
                e.printStackTrace();
            }

        }

        return Constants.GAME_ACTIVITY_CLASS;

    }

    private void displayNotification(int ID, Notification notification, NotificationType action) {

        NotificationManager notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Cancelling first removes any notification under the same ID, so notify posts it afresh
        // rather than updating one already on screen.
        notificationManager.cancel(ID);

        notificationManager.notify(ID, notification);
    }

    /**
     * Builds the notification. From API 26 it uses channel ID "default" at default priority; below
     * that the channel-less builder is used. Large icon, style and ticker are added only when
     * given.
     */
    public Notification createNotification (String dynamicMessage, int notificationIcon, String dynamicTitle, PendingIntent pintent ,
                                            Style style, String tickerText, int largeNotificationIcon, String notificationLandingPage) {

        NotificationCompat.Builder mBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder =
                    new NotificationCompat.Builder(this, "default")
                            .setSmallIcon(notificationIcon)
                            .setContentTitle(dynamicTitle)
                            .setContentText(dynamicMessage)
                            .setContentIntent(pintent)
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        } else {
            mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(notificationIcon)
                            .setContentTitle(dynamicTitle)
                            .setContentText(dynamicMessage)
                            .setContentIntent(pintent);
        }

        if (largeNotificationIcon != 0) {
            // The large icon is a drawable resource ID decoded to a Bitmap; 0 means none is set.
            Bitmap icon = BitmapFactory.decodeResource(getResources(), largeNotificationIcon);
            mBuilder.setLargeIcon(icon);
        }

        if (style != null) {
            mBuilder.setStyle(style);
        }

        // A null or empty ticker is skipped, so the builder keeps no ticker text.
        if (tickerText != null && tickerText.length() != 0) {
            mBuilder.setTicker(tickerText);
        }

        Notification n = mBuilder.build();
        // Default sound and vibration are added after build. FLAG_AUTO_CANCEL removes the
        // notification when the user taps it.
        n.defaults |= Notification.DEFAULT_SOUND;
        n.defaults |= Notification.DEFAULT_VIBRATE;
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        return n;
    }
}
