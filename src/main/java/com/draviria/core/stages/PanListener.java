package com.draviria.core.stages;

/**
 * Told by the stage each time the view is panned, by how much.
 */
public interface PanListener {

	void pan(float deltaX, float deltaY);
}
