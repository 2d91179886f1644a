package com.draviria.animaltown.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row class read through ORMLite. One row is a reminder that may be picked at random when the
 * game closes: its text and its delay in minutes.
 */
@DatabaseTable(tableName = GameReminderNotification.TABLE_NAME)
public class GameReminderNotification extends BaseDaoEnabled<GameReminderNotification, String> {

	public static final String TABLE_NAME = "game_reminder_notifications";
	public static final String GAME_REMINDER_NOTIFICATION_ID = "game_reminder_notification_id";
	public static final String NOTIFICATION_DELAY = "notification_delay";
	public static final String NOTIFICATION_STRING = "notification_string";

	/** Numeric text: it is also the id the reminder is scheduled under. */
	@DatabaseField(columnName = GAME_REMINDER_NOTIFICATION_ID, id = true)
	public String id;

	/** Minutes from the game's close to the reminder. */
	@DatabaseField(columnName = NOTIFICATION_DELAY)
	public int notificationDelay;

	@DatabaseField(columnName = NOTIFICATION_STRING)
	public String notificationString;

	public GameReminderNotification() {
		// ORM Lite needs a no-arg constructor
	}

	public GameReminderNotification(String id, int notificationDelay, String notificationString) {
		this.id = id;
		this.notificationDelay = notificationDelay;
		this.notificationString = notificationString;
	}
}
