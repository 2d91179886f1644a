package com.draviria.animaltown.feature.jackpot;

/**
 * The user's jackpot status as the server sends it, by ordinal: 0 while the jackpot is being
 * drawn, 1 once it is finished and the result can be fetched.
 */
public enum JackpotStatus {
	Drawing, Finished
}
