package com.draviria.core.ui.view.progressbar;

import com.draviria.core.utility.enums.Direction;

/**
 * A bar showing a value between a minimum and a maximum.
 */
public interface IProgressBar {

	void initialize(int minValue, int maxValue);

	void updateProgress(float progressValue);

	void updateProgressBy(float deltaValue);

	float getCurrentProgressValue();

	/** The side the bar fills from. */
	Direction getBeginDirection();
}
