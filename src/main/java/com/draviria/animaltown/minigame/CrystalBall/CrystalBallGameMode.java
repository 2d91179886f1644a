package com.draviria.animaltown.minigame.CrystalBall;

/**
 * How the first crystal ball play goes, from GameParameter.crystalBallGameMode: whether the first
 * ticket is given free, and whether the first reward is the fixed one from the game parameters
 * or drawn by probability.
 */
public enum CrystalBallGameMode {
	FIRST_PLAY_FREE_FIXED_REWARD, FIRST_PLAY_FREE_PROBABILITY_REWARD, FIRST_PLAY_PAID_FIXED_REWARD;

	/**
	 * The mode with that ordinal; any other value (the parameter is -1 when unset) gives null, so
	 * no first-play rule applies.
	 */
	public static CrystalBallGameMode fromInteger(int value) {
		CrystalBallGameMode[] modes = values();
		if (value < 0 || value >= modes.length) {
			return null;
		}
		return modes[value];
	}
}
