package com.draviria.core.assets;

import com.draviria.core.utility.CoreLogger;

/**
 * Log of the asset loaders: CoreLogger's lines under the tag "Assets". Debug lines only when
 * AssetConfig.isDebug; extra values are appended to the message.
 */
public class AssetLogger {

    private static final String TAG = "Assets";

    public static void debug(String message, Object... args) {
        if (AssetConfig.isDebug) {
            CoreLogger.debugTagged(TAG, message, args);
        }
    }

    public static void info(String message, Object... args) {
        CoreLogger.infoTagged(TAG, message, args);
    }

    public static void error(String message) {
        CoreLogger.errorTagged(TAG, message);
    }

    public static void error(String message, Throwable e) {
        CoreLogger.errorTagged(TAG, message, e);
    }
}
