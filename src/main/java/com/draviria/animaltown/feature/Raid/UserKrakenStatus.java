/*
 * Raid kraken states, stored as lowercase names and read back by uppercasing for valueOf, which
 * throws on unknown names.
 */
package com.draviria.animaltown.feature.Raid;

import com.draviria.animaltown.util.Utility;

public enum UserKrakenStatus {
    DISCOVERED, SATISFIED, UNSATISFIED, WAITING, SUBMERGING;

    public String getName() {
        return Utility.toLowerCase(name());
    }

    public static UserKrakenStatus fromName(String name) {
        return UserKrakenStatus.valueOf(Utility.toUpperCase(name));
    }
}
