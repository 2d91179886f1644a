package com.draviria.core.actors;

import com.badlogic.gdx.math.Rectangle;

/**
 * An actor that its group leaves undrawn while its bounding rectangle lies outside the viewport.
 */
public interface ViewportCullableActor {

	boolean isViewportVisible();

	void setViewportVisible(boolean isViewportVisible);

	Rectangle getBoundingRectangle();
}
