package com.draviria.Log;

/**
 * Tags of log lines, passed to {@link Log} by name.
 */
public enum LogTag {
	IN_APP_PURCHASE_V3, IN_APP_AMAZON_PURCHASE
}
