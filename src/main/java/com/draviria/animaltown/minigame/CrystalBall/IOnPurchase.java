package com.draviria.animaltown.minigame.CrystalBall;

/**
 * Told after a ticket purchase button was pressed, so it can refresh what it shows.
 */
public interface IOnPurchase {
	void onPurchase();
}
