package com.draviria.animaltown.ui.common;

/**
 * The owner of a GestureContainer: told where a touch went down and handed the flings made on it.
 */
public interface ITouchDataUpdater {

	void setTouchDownPosition(float x, float y);

	boolean fling(float velocityX, float velocityY);
}
