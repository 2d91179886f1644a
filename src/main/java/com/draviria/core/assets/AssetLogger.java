package com.draviria.core.assets;

import com.badlogic.gdx.Gdx;

/**
 * Log of the asset loaders. Debug lines only when AssetConfig.isDebug; extra values are appended to
 * the message.
 */
public class AssetLogger {

    private static final String TAG = "Assets";

    public static void debug(String message, Object... args) {
        if (AssetConfig.isDebug && Gdx.app != null) {
            Gdx.app.debug(TAG, join(message, args));
        }
    }

    public static void info(String message, Object... args) {
        if (Gdx.app != null) {
            Gdx.app.log(TAG, join(message, args));
        }
    }

    public static void error(String message) {
        if (Gdx.app != null) {
            Gdx.app.error(TAG, message);
        }
    }

    public static void error(String message, Throwable e) {
        if (Gdx.app != null) {
            Gdx.app.error(TAG, message, e);
        }
    }

    static String join(String message, Object... args) {
        if (args == null || args.length == 0) {
            return message;
        }
        StringBuilder sb = new StringBuilder(message);
        for (Object arg : args) {
            sb.append(' ').append(arg);
        }
        return sb.toString();
    }
}
