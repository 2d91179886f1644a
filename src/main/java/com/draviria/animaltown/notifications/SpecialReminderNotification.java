package com.draviria.animaltown.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row class read through ORMLite: the special reminders the market data sends, stored by id.
 */
@DatabaseTable(tableName = SpecialReminderNotification.TABLE_NAME)
public class SpecialReminderNotification extends BaseDaoEnabled<SpecialReminderNotification, String> {

	public static final String TABLE_NAME = "special_reminder_notifications";
	public static final String SPECIAL_REMINDER_NOTIFICATION_ID = "special_reminder_notification_id";

	@DatabaseField(columnName = SPECIAL_REMINDER_NOTIFICATION_ID, id = true)
	public String id;

	public SpecialReminderNotification() {
		// ORM Lite needs a no-arg constructor
	}
}
