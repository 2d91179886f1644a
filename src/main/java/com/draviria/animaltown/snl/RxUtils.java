package com.draviria.animaltown.snl;

/**
 * Small value types the snakes-and-ladders streams pass along.
 */
public class RxUtils {

	/**
	 * Two values carried together through one Rx stream step.
	 */
	public static class Pair<A, B> {
		public final A first;
		public final B second;

		public Pair(A first, B second) {
			this.first = first;
			this.second = second;
		}
	}
}
