package com.draviria.social.facebook;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

/**
 * Facebook helpers that need no sign-in.
 */
public class FacebookUtility {

	private static final Uri ATTRIBUTION_ID_CONTENT_URI = Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");
	private static final String ATTRIBUTION_ID_COLUMN_NAME = "aid";

	/**
	 * The attribution id the installed Facebook app publishes for install tracking, read from its
	 * content provider; null when the app is not installed or has none.
	 */
	public static String getAttributionId(ContentResolver contentResolver) {
		Cursor cursor = null;
		try {
			cursor = contentResolver.query(ATTRIBUTION_ID_CONTENT_URI, new String[] { ATTRIBUTION_ID_COLUMN_NAME }, null, null, null);
			if (cursor == null || !cursor.moveToFirst()) {
				return null;
			}
			return cursor.getString(cursor.getColumnIndex(ATTRIBUTION_ID_COLUMN_NAME));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
