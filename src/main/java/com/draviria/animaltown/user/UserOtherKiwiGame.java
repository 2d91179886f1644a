package com.draviria.animaltown.user;

/**
 * Another game of the studio that the player has (the list User.getOtherKiwiGames hands out).
 */
public class UserOtherKiwiGame {
	public UserOtherKiwiGame() {
	}
}
