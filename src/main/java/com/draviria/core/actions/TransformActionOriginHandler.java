/*
 * Sets up and restores an actor's transform origin around a transforming action. begin turns on
 * group transform and places the origin from the alignment bits plus an offset; end turns
 * transform off again once the group is back to unit scale with no net rotation. Alignment and
 * offset are kept as state between calls, so setOrigin(int) and setOriginOffset must come before
 * begin, and reset restores center alignment and a zero offset.
 */
package com.draviria.core.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class TransformActionOriginHandler {

	// Alignment bit flags: 1 center, 2 top, 4 bottom, 8 left, 16 right
	private int origin = 1;
	private float originOffsetX = 0;
	private float originOffsetY = 0;
	
	public void begin(Action action)
	{
		Actor actor = action.getActor();
		// Enabling transform makes the group's scale and rotation apply when its children are
		// drawn.
		if (actor instanceof Group) ((Group)actor).setTransform(true);
		setOrigin(actor);
	}
	
	public void end(Action action)
	{
		Actor actor = action.getActor();
		// A rotation of 720 gives 720 % 360 == 0, so a full spin counts as unrotated; any non-unit
		// scale keeps transform on.
		if (actor instanceof Group
				&& actor.getScaleX() == 1
				&& actor.getScaleY() == 1
				&& actor.getRotation() % 360 == 0) 
		{
			((Group)actor).setTransform(false);
		}
	}
	
	public void reset()
	{
		origin = 1;
		originOffsetX = 0;
		originOffsetY = 0;
	}
	
	public void setOrigin(int origin){ this.origin = origin; }
	public int getOrigin(){ return this.origin; }
	
	public float getOriginOffsetX() {
		return originOffsetX;
	}
	
	public float getOriginOffsetY() {
		return originOffsetY;
	}
	
	/**
	 * Sets the origin offset. The offset is added to the actor's origin
	 * computed from the alignment when the action begins.
	 * 
	 * @param originOffsetX
	 * @param originOffsetY
	 */
	public void setOriginOffset(float originOffsetX, float originOffsetY) {
		this.originOffsetX = originOffsetX;
		this.originOffsetY = originOffsetY;
	}
	
	public void setOrigin(Actor actor)
	{
		// Left is checked before right, so if both 8 and 16 are set left wins; with neither, as
		// with origin 1, x is centered at width / 2.
		if ((origin & 8) != 0) 
			actor.setOriginX(0);
		else if ((origin & 16) != 0) 
			actor.setOriginX(actor.getWidth());
		else
			actor.setOriginX(actor.getWidth() / 2);
		if ((origin & 2) != 0)
			actor.setOriginY(actor.getHeight());
		else if ((origin & 4) != 0) 
			actor.setOriginY(0);
		else
			actor.setOriginY(actor.getHeight() / 2);
		// The offset is added after alignment: bottom-left (4|8 = 12) with offset (5, 3) on a
		// 100x50 actor gives origin (5, 3), and top alone (2) gives (50 + 5, 50 + 3).
		actor.setOrigin(actor.getOriginX() + originOffsetX,
				actor.getOriginY() + originOffsetY);
	}
	
}
