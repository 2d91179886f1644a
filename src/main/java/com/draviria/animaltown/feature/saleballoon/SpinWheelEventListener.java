package com.draviria.animaltown.feature.saleballoon;

/**
 * Told by SaleBalloonSpinWheel about its spin: when it starts, each time the pointer passes to
 * another slice, and the slice it stops on.
 */
public interface SpinWheelEventListener {
	void onWheelStartRotating();

	void onSliceIndexChanged(int pointedIndex);

	void onSpinCompleted(int pointedIndex);
}
