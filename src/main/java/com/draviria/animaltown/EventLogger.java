/*
 * Defines log channels whose tag names carry a GENERAL prefix plus any parent channels given at
 * declaration. Each logging method writes through the libGDX application logger when Gdx.app
 * exists and falls back to the Log class otherwise, so the same calls work outside a running
 * libGDX application. getName builds the tag on first use and caches it for every later call.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.Gdx;
import com.draviria.Log.Log;

public enum EventLogger {
    GENERAL,
    GAME_START,
    KIWI_GAME,
    ANDROID_GAME,
    INIT_USER_DATA(GAME_START),
    DATABASE,
    INIT_DATABASE(GAME_START),
    K_LIFECYCLE,
    A_LIFECYCLE,
    SERVER_CALL,
    PREFERENCES,
    DOWNLOADS,
    ASSETS,
    DIFF_REQUESTS,
    QUESTS,
    HEAP_MEMORY,
    VIDEO_MEMORY,
    LOADING,
    POPUP,
    EXCEPTION_HANDLER_BREADCRUMB,
    SALE,
    GAME_END,
    CDN_DB_DOWNLOAD,
    BGS_DIFF_SERVICE,
    IN_APP_BILLING,
    PATH_FINDER,
    PLAYER_SEGMENTATION,
    DATA_FETCHER,
    RAID, TAPJOY_EVENT, PURCHASE_VERIFICATION,
    GARBAGE_COLLECTOR,
    PIE_BAKER,
    TEAM_CHALLENGE, EXCHANGE_PRICE_CONVERSION;

    /**
     * Parent channels from the constructor; a constant declared without arguments gets an empty
     * array, not null.
     */
    private EventLogger[] logTags;

    private EventLogger(EventLogger... logTags) {
        this.logTags = logTags;
    }

    public void trace(String msg) {
        // The exception is never thrown; it only carries the caller's stack trace into the
        // error-level output.
        TraceException t = new TraceException();
        error(msg, t);
    }

    public void debug(String msg) {
        if (Config.DEBUG) {
            if (Gdx.app != null) {
                Gdx.app.debug(this.getName(), msg);
            } else {
                Log.d(this.getName(), msg);
            }
        }
    }

    public void debug(String msg, Object obj) {
        if (Config.DEBUG) {
            debug(msg + obj);
        }
    }

    public void info(String msg) {

        if (Gdx.app != null) {
            Gdx.app.log(this.getName(), msg);
        } else {
            Log.i(this.getName(), msg);
        }
    }

    /**
     * Without Gdx.app, a Throwable that is not an Exception, such as an Error, is not logged at
     * all.
     */
    public void error(String msg, Throwable e) {
        if (Gdx.app != null) {
            Gdx.app.error(this.getName(), msg, e);
        } else if (e instanceof Exception) {
            Log.e(this.getName(), msg, (Exception) e);
        }
    }

    /**
     * Unlike the other debug overloads, this one logs whether or not Config.DEBUG is set.
     */
    public void debug(String msg, Exception e) {
        if (Gdx.app != null) {
            Gdx.app.debug(this.getName(), msg, e);
        } else {
            Log.d(this.getName(), msg, e);
        }
    }

    private static class TraceException extends RuntimeException {
    }

    private String combinedName;

    /**
     * Example: INIT_USER_DATA yields GENERAL|GAME_START|INIT_USER_DATA, and GENERAL yields
     * GENERAL|GENERAL.
     */
    public String getName() {
        if (combinedName == null) {
            combinedName = "";
            if (logTags != null) {
                for (int i = 0; i < logTags.length; i++) {
                    combinedName += logTags[i].name() + "|";
                }
                combinedName = combinedName + this.name();
            } else {
                combinedName = this.name();
            }
            combinedName = GENERAL.name() + "|" + combinedName;
        }
        return combinedName;
    }
}
