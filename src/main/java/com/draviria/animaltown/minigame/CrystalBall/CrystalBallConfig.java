package com.draviria.animaltown.minigame.CrystalBall;

/**
 * 
 *	@description 		: Contains static attributes of crystal ball
 */

public class CrystalBallConfig {
	
	/**
	 * Analytics tags sent with every crystal ball server action.
	 */
	public static String category = "minigame";
	public static String minigame_id = "crystal_ball";
}
