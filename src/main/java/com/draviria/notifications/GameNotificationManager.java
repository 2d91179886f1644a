/*
 * Schedules and cancels one-shot AlarmManager broadcasts that carry notification data to an alarm
 * receiver, and clears shown notifications along with their counters. Each alarm is a
 * PendingIntent keyed by receiver class and alarm index. Scheduling the same pair again replaces
 * its extras and trigger time, and cancelEvent rebuilds that key to remove it. The receiver class
 * is read once from the preference game_receiver_class_name and cached in Constants, falling back
 * to AlarmReceiver.class when loading fails. Session-length events use the start time both as
 * index and as text, so the receiver can match them to the current session.
 */
package com.draviria.notifications;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.draviria.util.Constants;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class GameNotificationManager {
	private static final String TAG = GameNotificationManager.class.getSimpleName();

	private Context ctx = null;
	protected UserPreference preference = null;
	/**
	 * Reused by every scheduling call; its time is reset to now before each use.
	 */
	private Calendar calendar = null;
	/**
	 * Icon used by overloads that take none; it stays 0 with the two-argument constructor.
	 */
	private int notificationIcon = 0;
	ArrayList<String> messages;

	public GameNotificationManager(Context ctx, UserPreference preference) {
		this.ctx = ctx;
		calendar = Calendar.getInstance();
		this.preference = preference;
		messages = new ArrayList<String>();
	}

	/**
	 * icon becomes the default for overloads without an icon argument.
	 */
	public GameNotificationManager(Context ctx, UserPreference preference, int icon) {
		this.ctx = ctx;
		calendar = Calendar.getInstance();
		this.preference = preference;
		this.notificationIcon = icon;
		messages = new ArrayList<String>();
	}

	public Context getContext() {
		return ctx;
	}

	public UserPreference getPreference() {
		return preference;
	}

	/**
	 * keyValuePair is read in pairs, name then value, all as string extras. An odd count throws
	 * ArrayIndexOutOfBoundsException at the last name. A null receiver resolves through
	 * getAlarmReceiverClass.
	 */
	public void scheduleEvent(Class notificationReceiver, int alarmIndex, int numberOfSecond, String... keyValuePair) {
		if (notificationReceiver == null) {
			notificationReceiver = getAlarmReceiverClass();
		}
		Intent alarmIntent = new Intent(ctx, notificationReceiver);
		for (int i = 0; i < keyValuePair.length;) {
			alarmIntent.putExtra(keyValuePair[i], keyValuePair[i + 1]);
			i = i + 2;
		}
		if (notificationReceiver == null) {
			notificationReceiver = getAlarmReceiverClass();
		}
		alarmIntent.putExtra("notificationIcon", notificationIcon);
		// The ID extra carries the same index that serves as the PendingIntent request code.
		alarmIntent.putExtra("ID", alarmIndex);
		PendingIntent pendingIntent = null;
	
		// FLAG_IMMUTABLE is only available from API 23, so older devices get the same flags
		// without it.
		if (Build.VERSION.SDK_INT >= 23 ) {
			pendingIntent = PendingIntent.getBroadcast(ctx, alarmIndex, alarmIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		} else {
			pendingIntent = PendingIntent.getBroadcast(ctx, alarmIndex, alarmIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		}
		
		calendar.setTimeInMillis(System.currentTimeMillis());
		// The trigger is now plus numberOfSecond; for example, 90 fires 90 s later. RTC_WAKEUP
		// wakes the device at that wall-clock time.
		calendar.add(Calendar.SECOND, numberOfSecond);
		AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		Log.d(TAG, "notification alarm scheduled at time: " + calendar.getTimeInMillis() / 1000 + " Receiver Class:" + notificationReceiver.getName());
	}

	/**
	 * Like the overload above, except that a "volume" value is stored as an int (a non-numeric
	 * value throws NumberFormatException) and nIcon replaces the default icon.
	 */
	public void scheduleEvent(Class notificationReceiver, int alarmIndex, int numberOfSecond, int nIcon, String... keyValuePair) {
		if (notificationReceiver == null) {
			notificationReceiver = getAlarmReceiverClass();
		}

		Intent alarmIntent = new Intent(ctx, notificationReceiver);
		for (int i = 0; i < keyValuePair.length;) {
			if ("volume".equals(keyValuePair[i])) {
				alarmIntent.putExtra(keyValuePair[i], Integer.parseInt(keyValuePair[i + 1]));
			} else {
				alarmIntent.putExtra(keyValuePair[i], keyValuePair[i + 1]);
			}
			i = i + 2;
		}
		if (notificationReceiver == null) {
			notificationReceiver = getAlarmReceiverClass();
		}
		alarmIntent.putExtra("notificationIcon", nIcon);
		alarmIntent.putExtra("ID", alarmIndex);

		PendingIntent pendingIntent = null;

		if (Build.VERSION.SDK_INT >= 23 ) {
			pendingIntent = PendingIntent.getBroadcast(ctx, alarmIndex, alarmIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		} else {
			pendingIntent = PendingIntent.getBroadcast(ctx, alarmIndex, alarmIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		}

		
		
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.SECOND, numberOfSecond);
		AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		Log.d(TAG, "notification alarm scheduled at time: " + calendar.getTimeInMillis() / 1000 + " Receiver Class:" + notificationReceiver.getName());
	}

	/**
	 * Delegates with no extra params.
	 */
	public void scheduleEvent(int alarmIndex, NotificationType notificationType, String notificationTitle, String notificationString, String notificationSubType, String payload, int time, int notificationMinTime, int throttleTime, int volume, 
			int notificationIcon, int gameReminderNotificationMaxCount) {

		scheduleEvent(alarmIndex, notificationType, notificationTitle, notificationString, notificationSubType, payload, time, notificationMinTime, throttleTime, volume, notificationIcon, gameReminderNotificationMaxCount, null);
	}

	/**
	 * Uses the icon given to the constructor.
	 */
	public void scheduleEvent(int alarmIndex, NotificationType notificationType, String notificationTitle, String notificationString, String notificationSubType, String payload, int time, int notificationMinTime, int throttleTime, int volume, 
			int gameReminderNotificationMaxCount) {
		scheduleEvent(alarmIndex, notificationType, notificationTitle, notificationString, notificationSubType, payload, time, notificationMinTime, throttleTime, volume, notificationIcon, gameReminderNotificationMaxCount, null);
	}
	/**
	 * Builds the extras that AlarmReceiver reads, with the type stored through getName. extraParam
	 * entries are added afterwards, so any of them with the same name overwrites an earlier extra.
	 */
	public void scheduleEvent(int alarmIndex, NotificationType notificationType, String notificationTitle, String notificationString, String notificationSubType, String payload, int time, int notificationMinTime, int throttleTime, int volume, 
			int notificationIcon, int gameReminderNotificationMaxCount, Map<String, String> extraParam) {

		Log.d(TAG, notificationString + "," + notificationType.toString() + "," + time);
		Intent alarmIntent = new Intent(ctx, getAlarmReceiverClass());
		alarmIntent.putExtra("notificationType", notificationType.getName());
		alarmIntent.putExtra("notificationTitle", notificationTitle);
		alarmIntent.putExtra("notificationString", notificationString);
		alarmIntent.putExtra("notificationSubType", notificationSubType);
		alarmIntent.putExtra("notificationPayload", payload);
		alarmIntent.putExtra("notificationMinTime", notificationMinTime);
		alarmIntent.putExtra("throttleTime", throttleTime);
		alarmIntent.putExtra("volume", volume);
		alarmIntent.putExtra("notificationIcon", notificationIcon);
		alarmIntent.putExtra("max_game_reminder_notifications", gameReminderNotificationMaxCount);

		if (extraParam != null) {
			Iterator<Entry<String, String>> it = extraParam.entrySet().iterator();
		    while (it.hasNext()) {
		        Map.Entry<String, String> pair = it.next();
				alarmIntent.putExtra(pair.getKey(), pair.getValue());
		    }
		}
		
		// Game reminders and limited-time reminders are forced to indexes 1 and 2. Scheduling
		// another of either type therefore replaces the pending one rather than adding a second,
		// while other types keep the caller's index.
		alarmIndex = NotificationType.setAlarmIndex(notificationType, alarmIndex);
		// Set after remapping, so the extra matches the request code actually used.
		alarmIntent.putExtra("ID", alarmIndex);

		PendingIntent pendingIntent = null;

		if (Build.VERSION.SDK_INT >= 23 ) {
			pendingIntent = PendingIntent.getBroadcast(ctx, alarmIndex, alarmIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		} else {
			pendingIntent = PendingIntent.getBroadcast(ctx, alarmIndex, alarmIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		}

		
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.SECOND, time);
		AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		Log.d(TAG, "notification alarm scheduled with id : " + alarmIndex + ", scheduled time:" + (calendar.getTimeInMillis()/ 1000 + ", time gap in secs: " + time + " Receiver Class:" + getAlarmReceiverClass()));
	}

	/**
	 * The reschedule overloads fix the game reminder max count at 1000.
	 */
	public void reschedule(int alarmIndex, NotificationType notificationType, String notificationTitle, String notificationString, String notificationSubType, String payload, int time, int notificationMinTime, int throttleTime, int volume, int notificationIcon) {
		scheduleEvent(alarmIndex, notificationType, notificationTitle, notificationString, notificationSubType, payload, time, notificationMinTime, throttleTime, volume, notificationIcon, 1000);		 
		
	}
	
	/**
	 * landingPage is added as the notificationLandingPage extra.
	 */
	public void reschedule(int alarmIndex, NotificationType notificationType, String notificationTitle, String notificationString, String notificationSubType, String payload, int time, int notificationMinTime, int throttleTime, int volume, int notificationIcon, String reschedulingReason, String landingPage) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("notificationLandingPage", landingPage);
		scheduleEvent(alarmIndex, notificationType, notificationTitle, notificationString, notificationSubType, payload, time, notificationMinTime, throttleTime, volume, notificationIcon, 1000, m);		 
		
	}

	public void reschedule(int alarmIndex, NotificationType notificationType, String notificationTitle, String notificationString, String notificationSubType, String payload, int time, int notificationMinTime, int throttleTime, int volume){
		scheduleEvent(alarmIndex, notificationType, notificationTitle, notificationString, notificationSubType, payload, time, notificationMinTime, throttleTime, volume, notificationIcon, 1000);
	}

	/**
	 * Extras play no part in PendingIntent matching, so an empty intent with the resolved receiver
	 * class and this index finds the scheduled alarm. A game reminder is found under index 1,
	 * whatever index was first requested. Alarms scheduled with another receiver class need the
	 * two-argument overload.
	 */
	public void cancelEvent(int alarmIndex) {
		Log.d(TAG, "cancelling Notification with id : " + alarmIndex);

		Intent intent = new Intent(ctx, getAlarmReceiverClass());

		PendingIntent sender = null;
			
		if (Build.VERSION.SDK_INT >= 23 ) {
			sender = PendingIntent.getBroadcast(ctx, alarmIndex, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		} else {
			sender = PendingIntent.getBroadcast(ctx, alarmIndex, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		}
		AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(sender);
	}

	
	/**
	 * Loads the class named in preferences and caches it in Constants. If loading fails,
	 * AlarmReceiver.class is returned for this call and loading is tried again on the next one.
	 */
	public Class getAlarmReceiverClass()  {
		try {
			if (Constants.GAME_ALARM_RECEIVER_CLASS == null) {
				Constants.GAME_ALARM_RECEIVER_CLASS = (Class<?>)Class.forName(preference.getString("game_receiver_class_name"));
			}
		} catch(Exception e) {
			e.printStackTrace();
			return AlarmReceiver.class;
		}
		return Constants.GAME_ALARM_RECEIVER_CLASS;
	}
	
	public void cancelEvent(Class notificationReceiver, int alarmIndex) {
		Log.d(TAG, "cancelling Notification with id : " + alarmIndex);
		if (notificationReceiver == null) {
			notificationReceiver = getAlarmReceiverClass();
		}
		Intent intent = new Intent(ctx, notificationReceiver);

		PendingIntent sender = null;
		
		if (Build.VERSION.SDK_INT >= 23 ) {
			sender = PendingIntent.getBroadcast(ctx, alarmIndex, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		} else {
			sender = PendingIntent.getBroadcast(ctx, alarmIndex, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		}
		AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(sender);
	}
	
	/**
	 * Resets the shown-today and reminder counters (skipped when there is no preference store) and
	 * removes the app's shown notifications. Scheduled alarms are left in place.
	 */
	public void cancelAllNotifications() {
		if(preference != null) {
			preference.put("notificationsShownToday", "0");
			preference.put("current_game_reminder_notifications", "0");
		}
		NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}

	/**
	 * Stores the same time under both keys as decimal strings.
	 */
	public void setGameClosingTime(long currentTime) {
		if(preference != null) {
			preference.put("notificationStartTime", "" + currentTime);
			preference.put("appCloseTime", "" + currentTime);
		}
	}
	
	/**
	 * Returns 0 when nothing was stored.
	 */
	public long getGameClosingTime() {
		return Long.parseLong(preference.getString("appCloseTime", "0"));
	}
	
	public void scheduleSessionLengthEvent(int sessionLength, Constants.GAME_CLOSE_MODE gameCloseType, int startTime, int delayInSeconds, int notificationIcon, int reminderCount) {
		scheduleSessionLengthEvent(sessionLength, gameCloseType, startTime, delayInSeconds, notificationIcon, reminderCount, null);
	}
	
	public void scheduleSessionLengthEvent(int sessionLength, Constants.GAME_CLOSE_MODE gameCloseType, int startTime, int delayInSeconds, int reminderCount) {
		scheduleSessionLengthEvent(sessionLength, gameCloseType, startTime, delayInSeconds, this.notificationIcon, reminderCount, null);
	}
	
	public void scheduleSessionLengthEvent(int sessionLength, Constants.GAME_CLOSE_MODE gameCloseType, int startTime, int delayInSeconds, int reminderCount, Map<String, String> extraParams) {
		scheduleSessionLengthEvent(sessionLength, gameCloseType, startTime, delayInSeconds, this.notificationIcon, reminderCount, extraParams);
	}
	
	/**
	 * EXIT and CRASH fire 2 s later, PAUSE fires after delayInSeconds, and any other mode
	 * schedules nothing. The title is the mode passed through Utilities.toLowerCase; the receiver
	 * checks it against PAUSE.
	 */
	public void scheduleSessionLengthEvent(int sessionLength, Constants.GAME_CLOSE_MODE gameCloseType, int startTime, int delayInSeconds, int notificationIcon, int reminderCount, Map<String, String> extraParams) {
		if (gameCloseType == Constants.GAME_CLOSE_MODE.EXIT ||  gameCloseType == Constants.GAME_CLOSE_MODE.CRASH) {
			
			// Index and string are both the start time and the payload is the length. For example,
			// startTime 1700 and sessionLength 300 give index 1700, string "1700" and payload
			// "300".
			scheduleEvent(startTime
					, NotificationType.SESSION_EVENT
					, Utilities.toLowerCase(gameCloseType.toString())
					, "" + startTime
					, null
					, "" + sessionLength
					, 2
					, 0
					, 0
					, 0
					, notificationIcon
					, reminderCount
					, extraParams);
			
		}
		
		// Handling session timeout notifications
		
		if (gameCloseType == Constants.GAME_CLOSE_MODE.PAUSE) {
			scheduleEvent(startTime
					, NotificationType.SESSION_EVENT
					, Utilities.toLowerCase(gameCloseType.toString())
					, "" + startTime
					, null
					, "" + sessionLength
					, delayInSeconds
					, 0
					, 0
					, 0
					, notificationIcon
					, reminderCount
					, extraParams);
		}
	}

	public void clearAllMessages() {
		messages.clear();
	}
	
	public void addMessage(String message) {
		messages.add(message);
	}
	
	/**
	 * Returns the live list, so clearAllMessages also empties what callers hold.
	 */
	public ArrayList<String> getAllMessages() {
		return messages;
	}
	
}
