package com.draviria.core.ui.basic;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * An actor whose drawing a Container can put off until after its other children, in the layer
 * given by getDrawLayer (0 to Container.LABEL_LAYER).
 */
public interface IDelayedDrawActor {

	int getDrawLayer();

	void setDrawLayer(int layer);

	void setDelayed(boolean delayed);

	boolean isMarkedForDelayedDraw();

	void markForDelayedDraw(boolean markIt);

	void delayedDraw(SpriteBatch batch);
}
