package com.draviria.core.utility;

import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.RelativePosition;

/**
 * Core-wide access to the running game and small time helpers.
 */
public class Utility {

    /**
     * Two-digit texts of 0..59, for hours, minutes and seconds in timers: timeValues[5] is "05".
     */
    public static final String[] timeValues = new String[60];

    static {
        for (int i = 0; i < timeValues.length; i++) {
            timeValues[i] = (i < 10 ? "0" : "") + i;
        }
    }

    private static IMainGame mainGame;

    public static IMainGame getMainGame() {
        return mainGame;
    }

    /**
     * Sets the game the core talks to, and the edge a packed asset's y offset is measured from.
     */
    public static void setMainGame(IMainGame game, RelativePosition packedAssetYOffSetPosition) {
        mainGame = game;
        AssetConfig.packedAssetYOffSetPosition = packedAssetYOffSetPosition;
    }

    /**
     * Device time in epoch seconds.
     */
    public static long getCurrentEpochTime() {
        return System.currentTimeMillis() / 1000L;
    }
}
