package com.draviria.animaltown.feature.Raid;

/**
 * States of the fishing popup: PRE_FISHING, FISHING and FISH_CAUGHT, then FAILURE, FISH_FOUND or
 * KRAKEN_FOUND once the rope is retracted.
 */
public enum RaidState {
    PRE_FISHING, FISHING, FISH_CAUGHT, FAILURE, FISH_FOUND, KRAKEN_FOUND
}
