package com.draviria.animaltown.dungeon;

public class MazeGenerator {

	public static Maze generateMaze(int length, int breadth, MazeActionListener listener) {
		Maze maze = new Maze(length, breadth, listener);
		for (int i = 0; i < length  * breadth; i++) {
			maze.blocks[i] = Maze.neutral_block;
		}
		// one reward tile per row
		for (int i = 0; i < breadth; i++) {
			// The reward column is between 0 and length - 1, within the row. Every tile
			// not picked stays neutral.
			int nextInt = maze.random.nextInt(length);
			maze.blocks[(i * length) + nextInt] = Maze.positive_block;
		}
		return maze;
	}

}
