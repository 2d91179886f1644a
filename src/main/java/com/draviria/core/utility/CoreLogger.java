package com.draviria.core.utility;

import com.badlogic.gdx.Gdx;

/**
 * Log of the core (path finding, actors, ui tool). Extra values are appended to the message.
 * The tagged forms serve the logs of other parts of the core (AssetLogger) under their own tag.
 */
public class CoreLogger {

    private static final String TAG = "Core";

    public static void debug(String message, Object... args) {
        debugTagged(TAG, message, args);
    }

    public static void error(String message) {
        errorTagged(TAG, message);
    }

    public static void error(String message, Throwable e) {
        errorTagged(TAG, message, e);
    }

    public static void debugTagged(String tag, String message, Object... args) {
        if (Gdx.app != null) {
            Gdx.app.debug(tag, join(message, args));
        }
    }

    public static void infoTagged(String tag, String message, Object... args) {
        if (Gdx.app != null) {
            Gdx.app.log(tag, join(message, args));
        }
    }

    public static void errorTagged(String tag, String message) {
        if (Gdx.app != null) {
            Gdx.app.error(tag, message);
        }
    }

    public static void errorTagged(String tag, String message, Throwable e) {
        if (Gdx.app != null) {
            Gdx.app.error(tag, message, e);
        }
    }

    private static String join(String message, Object... args) {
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
