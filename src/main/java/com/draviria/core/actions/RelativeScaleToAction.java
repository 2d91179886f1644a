/*
 * Scales to a size like ScaleToAction. It passes itself to its TransformActionOriginHandler after
 * the base begin and after the base end, and clears the handler on reset so a pooled instance
 * starts over.
 */
package com.draviria.core.actions;

import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;

public class RelativeScaleToAction extends ScaleToAction {
	
	public TransformActionOriginHandler originHandler = new TransformActionOriginHandler();
	
	@Override
	public void reset()
	{
		super.reset();
		originHandler.reset();
	}
	
	@Override
	protected void begin()
	{
		super.begin();
		originHandler.begin(this);
	}
	
	@Override
	protected void end()
	{
		super.end();
		originHandler.end(this);
	}

}
