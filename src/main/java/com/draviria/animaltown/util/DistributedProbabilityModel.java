/*
 * Picks a random index with a chance proportional to each weight in a list. When normalized is
 * true, the draw range is the sum of the weights; otherwise it is fixed at 100, so the weights act
 * as percentages.
 */
package com.draviria.animaltown.util;

import java.util.List;
import java.util.Random;

public class DistributedProbabilityModel {

	private List<Float> probabilityDist;
	private boolean normalized;
	private float maxIndex;
	private static final float DEFAULT_MAX_INDEX = 100;
	protected static Random random = new Random(System.currentTimeMillis());

	public DistributedProbabilityModel(List<Float> probabilityDist, boolean normalized) {
		this.probabilityDist = probabilityDist;
		this.normalized = normalized;
		if (this.normalized) {
			maxIndex = 0;
			for (Float p : probabilityDist) {
				maxIndex += p;
			}
		} else {
			maxIndex = DEFAULT_MAX_INDEX;
		}
	}

	public List<Float> getProbabilityDist() {
		return probabilityDist;
	}

	/**
	 * Return the custom index according to the passed distribution
	 *
	 * @return the picked index, or -1 if none matches
	 */
	public int getNextIndex() {
		// Example: weights [20, 30, 50] with range 100 and a draw of 45; bucket 0 covers 0 up to
		// 20 and bucket 1 covers 20 up to 50, so 1 is returned. Without normalizing, weights that
		// sum below 100 make draws past the sum return -1.
		float randomNum = random.nextFloat() * maxIndex;
		int value = 0;
		float lowLimit = 0.0f, highLimit = 0.0f;
		for (float p : probabilityDist) {
			highLimit = p + lowLimit;
			if (randomNum >= lowLimit && randomNum < highLimit) {
				return value;
			}
			lowLimit = highLimit;
			value++;
		}
		return -1;
	}

}
