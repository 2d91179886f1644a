package com.draviria.animaltown.snl;

/**
 * A ladder from cell start up to cell end (0-based); a token landing on start moves to end.
 */
public class Ladder {
	public final int start;
	public final int end;

	public Ladder(int start, int end) {
		this.start = start;
		this.end = end;
	}
}
