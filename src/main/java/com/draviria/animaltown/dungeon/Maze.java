/*
 * Holds the dungeon grid as flat arrays indexed row * length + column, with a block type and an
 * explored flag per tile. explore marks a tile, rolls a trap chance for neutral tiles or draws a
 * row-specific payout for reward tiles, and reports the result through MazeActionListener.
 */
package com.draviria.animaltown.dungeon;

import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.minigame.SlotProbabilityModel;
import com.draviria.animaltown.util.Utility;

import java.util.Random;

public class Maze {
	int length;
	int breadth;
	int[] blocks;
	MazeActionListener listener;
	public static int negative_block = 2;
	public static int positive_block = 1; 
	public static int neutral_block = 0;
	public Random random;
	private boolean[] explored;
	int exploreCount = 0;
	public static String DUNGEON_COL = "dungeon_col_";
	
	Maze(int length, int breadth, MazeActionListener listener) {
		this.length = length;
		this.breadth = breadth;
		this.blocks = new int[length * breadth];
		this.listener = listener;
		this.explored = new boolean[length * breadth];
		random = new Random();
		// Seeded from the current time, so layouts and trap rolls differ between runs.
		random.setSeed(Utility.getCurrentEpochTime());
	}
	
	int getBlockType(int x, int y) {
		return blocks[x * length + y];
	}
	
	boolean isExplored(int x, int y) {
		return explored[x * length + y];
	}
	
	boolean isAllExplored() {
		boolean allExplored = true;
		for (int i = 0; i < length * breadth; i++) {
			if (!explored[i]) {
				allExplored = false;
				break;
			}
		}
		return allExplored;
	}
	
	boolean anyRewardTileLeft() {
		boolean retVal = false;
		for (int i = 0; i < length * breadth; i++) {
			if (blocks[i] == 1) {
				if (!explored[i]) {
					retVal = true;
					break;
				}
			}
		}
		return retVal;
	}
	
	boolean isFinalRewared(int start) {
		// True only for an explored reward tile in the last row, e.g. positions 20-24 for a 5x5
		// maze.
		if (start >= length * (breadth-1) && blocks[start] == 1 && explored[start]) {
			return true;
		} else {
			return false;
		}
	}
	
	boolean isExplored(int start) {
		return explored[start];
	}
	
	// a row stays locked until at least three tiles of the previous row are explored
	boolean isLocked(int start) {
		// Example with length 5: position 7 is in row 1, so it unlocks once three of positions 0-4
		// are explored; row 0 is never locked.
		if (start < length) {
			return false;
		}
		int unLockedCout = 0;
		for (int i = 0; i < length; i++) {
			if (explored[(start/length - 1) * length + (i)]) {
				unLockedCout += 1;
			}
		}
		if (unLockedCout >= 3) {
			return false;
		} else {
			return true;			
		}
	}
	
	int getCol(int start) {
		return start % length + 1;
	}
	int getRow(int start) {
		return start / length + 1;
	}
	boolean isTrap() {
		// The trap chance is a percentage read from trapProb at the number of earlier
		// explorations, because exploreCount rises only after the callbacks.
		int nextInt = random.nextInt(100);
		int parseInt = Integer.parseInt(GameParameter.trapProb[exploreCount]);
		if (nextInt < parseInt) {
			return true;
		}
		return false;
	}
	
	public int getExloredCount() {
		int count = 0;
		for (int i = 0; i < length * breadth; i++) {
			if (explored[i]) {
				count += 1;
			}
		}
		return count;
	}

	public void explore(int start) {
		// Marked before the callback so that listener queries count this tile as explored.
		explored[start] = true;
		SlotPayout reward = null;
		int blockType = blocks[start];
		switch(blockType) {
		case 0: 
			if (isTrap()) {
				listener.onTrap();
			} else {
				listener.onNeutral();
			}
			break;
		case 1: 
			// The payout table key uses the 1-based row: position 12 with length 5 reads
			// dungeon_col_3.
			reward = SlotProbabilityModel.getReward(DUNGEON_COL + (start / length + 1));
			listener.onReward(reward);
			break;
		}
		exploreCount++;
	}

}
