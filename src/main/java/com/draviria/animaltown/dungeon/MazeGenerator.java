package com.draviria.animaltown.dungeon;

public class MazeGenerator {

	public static Maze generateMaze(int length, int breadth, MazeActionListener listener) {
		Maze maze = new Maze(length, breadth, listener);
		for (int i = 0; i < length  * breadth; i++) {
			maze.blocks[i] = Maze.neutral_block;
		}
		// one reward tile per row
		for (int i = 0; i < breadth; i++) {
			// The reward column is between 0 and 4, which assumes rows of five tiles. Every tile
			// not picked stays neutral.
			int nextInt = maze.random.nextInt(5);
			maze.blocks[(i * 5) + nextInt] = Maze.positive_block;
		}
		return maze;
	}

}
