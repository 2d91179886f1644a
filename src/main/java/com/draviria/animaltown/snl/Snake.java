package com.draviria.animaltown.snl;

/**
 * A snake from cell start down to cell end (0-based); a token landing on start moves to end.
 */
public class Snake {
	public final int start;
	public final int end;

	public Snake(int start, int end) {
		this.start = start;
		this.end = end;
	}
}
