package com.draviria.animaltown.notifications;

import com.draviria.util.Utilities;

/**
 * What a game play notification is about; its name is sent as the notification's payload type.
 */
public enum NotificationEventType {
	ASSET_ACTIVITY,
	ASSET_STATE,
	CATEGORY_ACTIVITY,
	CATEGORY_STATE,
	HELPER_ACTIVITY,
	TRAILSWEEPER_LE_MAP_EXPIRATION,
	SALE_BALLOON_SALE_EXPIRATION;

	/**
	 * Lowercased name, the same form NotificationType uses.
	 */
	public String getName() {
		return Utilities.toLowerCase(name());
	}
}
