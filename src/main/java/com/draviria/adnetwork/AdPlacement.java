package com.draviria.adnetwork;

import com.draviria.util.Utilities;

/**
 * Placements at which ads can be requested.
 * Placements are sent as the lowercase version of these names.
 */
public enum AdPlacement {
    APP_LAUNCH,
    APP_RESUME,
    PLAYER_LEVELUP,
    LOCATION_TRANSIT,
    QUEST_SERIES_COMPLETE,
    MINIGAME_COMPLETE,
    HELPERS_OCCUPIED,
    MARKET_NONPURCHASE,
    SALE_NONCONVERT,
    TEAM_CHALLENGE_COMPLETE;

    /**
     * Returns the lowercase name of this placement.
     */
    @Override
    public String toString() {
        // The lowercase form is the placement string that gets sent, so renaming a constant
        // changes what is requested.
        return Utilities.toLowerCase(name());
    }
}
