/*
 * Callbacks through which Maze reports each explored tile's outcome.
 */
package com.draviria.animaltown.dungeon;

import com.draviria.animaltown.db.minigame.SlotPayout;

public interface MazeActionListener {
	void onNeutral();
	void onTrap();
	void onReward(SlotPayout reward);
}
