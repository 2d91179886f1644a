package com.draviria.core.utility;

import com.badlogic.gdx.Gdx;

/**
 * Log of the core (path finding, actors, ui tool). Extra values are appended to the message.
 */
public class CoreLogger {

    private static final String TAG = "Core";

    public static void debug(String message, Object... args) {
        if (Gdx.app != null) {
            Gdx.app.debug(TAG, join(message, args));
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
