/*
 * Lists the states a quest moves through and converts them to and from lower-case text names.
 */
package com.draviria.animaltown.db.quests;

import com.draviria.animaltown.util.Utility;

public enum QuestStatus {
    NONINITIALIZED,
    INITIALIZED,
    PRE_ACTUAL_START,
    ACTIVATED,
    PRE_ACTIVATED,
    COMPLETED,
    USER_EXPIRED,
    READY_FOR_ACTUAL_EXPIRY,
    FORCE_ACTIVATED,
    ACTUAL_EXPIRED,
    HIBERNATE;

    /**
     * Upper-cases the input first, so any case matches; an unknown name makes valueOf throw
     * IllegalArgumentException.
     */
    public static QuestStatus getValue(String value) {
        return valueOf(Utility.toUpperCase(value));
    }

    public String getName() {
        return Utility.toLowerCase(this.name());
    }
}
