/*
 * Picks a random target count in a range and reports when a caller's counter reaches it. reset()
 * clears the counter and draws a new target, increment() advances it, and canExecute() is polled
 * after each step.
 */
package com.draviria.animaltown.util;

import java.util.Random;

/*
 * Each possible target index in [minIndex, maxIndex] has same probability of occurence.
 */
public class MaxRangeProbabilityModel {

	protected int minIndex;
	protected int maxIndex;
	protected int currentIndex;
	protected int targetIndex;
	protected Random random = new Random(System.currentTimeMillis());

	public MaxRangeProbabilityModel(int minIndex, int maxIndex) {
		this.maxIndex = maxIndex;
		this.minIndex = minIndex;
		reset();
	}

	public void reset(){
		currentIndex = 0;
		// nextInt(max-min+1) gives 0..max-min, so the target lands in [minIndex, maxIndex]; with
		// min 2 and max 5 it is 2 to 5. If maxIndex is below minIndex the bound is not positive
		// and nextInt throws.
		targetIndex = minIndex + random.nextInt(maxIndex-minIndex + 1);
	}
	
	public void increment(){
		currentIndex += 1;
	}
	
	public boolean canExecute(){
		// Reaching maxIndex also returns true, so even a counter that has passed the target fires
		// by the upper bound.
		if(currentIndex == targetIndex || currentIndex >= maxIndex ){
			return true;
		}
		else{
			return false;
		}
	}
}
