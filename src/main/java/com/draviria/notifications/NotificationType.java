package com.draviria.notifications;

import com.draviria.util.Utilities;

public enum NotificationType {	
	PUSH_NOTIFICATION, 
	GAME_REMINDER, 
	LIMITED_TIME_GAME_REMINDER,
	GAME_PLAY,
	GAME_PRE_PROGRAM,
	DAILY_BONUS,
	SESSION_EVENT,
	CLIENT_SALE_EVENT,
	SPECIAL_GAME_PLAY
	;
	
	/**
	 * Fixed alarm indexes for types that must have at most one pending alarm.
	 */
	public static final int GAME_REMINDER_NOTIFICATION_ID =  1 ;
	public static final int LIMITED_REMINDER_NOTIFICATION_ID = 2 ;
	public static final int PUSH_NOTIFICATION_ID = 3;
	
	/**
	 * Any type other than the two reminder types keeps the index it was given.
	 */
	public static int setAlarmIndex(NotificationType type, int alarmIndex) {
		if (type.equals(NotificationType.GAME_REMINDER)) {
			// constant value for game reminder to ensure only one reminder is in the pool
			alarmIndex = GAME_REMINDER_NOTIFICATION_ID;
		} else if (type.equals(NotificationType.LIMITED_TIME_GAME_REMINDER)) {
			// constant value for limited time reminder to ensure only one reminder is in the pool
			alarmIndex = LIMITED_REMINDER_NOTIFICATION_ID;
		} 
		return alarmIndex;
	}
	
	/**
	 * Lowercased name, the form stored in the notificationType extra.
	 */
	public String getName() {
		return Utilities.toLowerCase(name());
	}
	
	/**
	 * Accepts any letter case. Unknown names throw IllegalArgumentException.
	 */
	public static NotificationType getValue(String notification) {
		return NotificationType.valueOf(Utilities.toUpperCase(notification));
	}
}
