/*
 * Supplies the cap RollOver reads at creation and after each period reset.
 */
package com.draviria.animaltown;

public interface RollOverLimit {

	public int getMaxValue();
}
