package com.draviria.notifications;

/**
 * The layout a notification asks for, named by the "notificationStyle" extra of its intent.
 */
public enum NotificationStyle {
	BIG_PICTURE, BIG_TEXT, INBOX
}
