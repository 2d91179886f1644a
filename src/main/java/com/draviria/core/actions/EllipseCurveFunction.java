/*
 * Gives points around an ellipse centred at (h, k), with half-width a and half-height b, for a
 * fraction of the duration. x follows a sine over time: it starts at the left vertex h - a,
 * reaches the right vertex h + a at half the duration and comes back at the end. y comes from the
 * ellipse equation. The sign of the root is chosen by clockwise and by which half of the cycle is
 * running, as tracked by negativeXCycle. The constructor can start partway round, using timePassed
 * wrapped to the duration.
 */
package com.draviria.core.actions;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class EllipseCurveFunction implements ICurveFunction{

	private float a;
	private float b;
	private float h;
	private float k;
	private boolean clockwise;
	private boolean negativeXCycle = false;
	private Vector2 temp;
	private float xAxisLength;
	private float duration;
	private float taken;
	private float x0;
	private float y0;
	
	private float currentX;
	private float currentY;
	
	public EllipseCurveFunction(float a,float b,float h,float k,boolean clockwise,float duration,float timePassed)
	{	
		this.a = a;
		this.b = b;
		this.h = h;
		this.k = k;
		this.clockwise = clockwise;
		this.temp = new Vector2();
		this.xAxisLength = 2 * this.a;
		this.duration = duration;
		// Only times greater than the duration wrap round; for example, duration 4 and timePassed
		// 9 give taken 1. A time exactly equal to the duration stays as it is.
		this.taken = timePassed > this.duration ? timePassed%this.duration : timePassed;
		this.x0 = getX(taken);
		// The half flag must be set before getY, because y0's sign depends on it, while getX does
		// not.
		this.negativeXCycle = taken >= this.duration/2;
		this.y0 = getY(x0);
	}
	
	@Override
	public float getTimeOver() {
		return taken;
	}
	
	@Override
	public float getDuration() {
		return duration;
	}

	public Vector2 getStartPoint(){
		
		temp.x = h - a;
		temp.y = k;
		return temp;
	}
	
	@Override
	public Vector2 getLocation(float percent, Vector2 location) {
		
		taken = duration*percent;
		currentX = getX(taken);
		// The first frame at or past half time snaps to the right vertex (h + a, k), clamps taken
		// and flips to the second half, so later frames take the other root sign.
		if(!negativeXCycle && taken>=duration*0.5f)
		{
			taken = duration*0.5f;
			negativeXCycle = true;
			currentX = h + a;
			currentY = k;
				
			location.x = currentX;
			location.y = currentY;
			
			return location;
		}
		else if(percent == 1)
		{
			// At exactly percent 1, the point is the left vertex, where the cycle started.
			location.x = getStartPoint().x;
			location.y = getStartPoint().y;	
		}
		else
		{
			currentY = getY(currentX);
				
			location.x = currentX;
			location.y = currentY;
		}
		return location;
		
	}
	
	@Override
	public void onSetActor(Actor actor) 
	{
		// A null actor means the action is being detached, so elapsed time is cleared. Otherwise
		// the starting point found by the constructor is restored.
		if(actor == null)
		{
			taken = 0;
		}
		else
		{
			negativeXCycle = false;
			currentX = x0;
			currentY = y0;
		}
		
	}
	
	@Override
	public Vector2 onBegin(Vector2 location) {
		
		negativeXCycle = false;
		// Begins at the point set in onSetActor, always in the first half.
		location.x = currentX;
		location.y = currentY;
		return location;
	}
	
	@Override
	public Vector2 onEnd(Vector2 location) {
		
		taken = duration;
		location.x = getStartPoint().x;
		location.y = getStartPoint().y;
		negativeXCycle = false;
		return location;
	}
	
	private float getX(float t)
	{
		// With d the duration, t = 0 gives sin(-π/2) = -1 and x = h - a, and t = d/2 gives
		// sin(π/2) = 1 and x = h + a.
		return getStartPoint().x + (float) (0.5f*xAxisLength*(1 + Math.sin(((2*Math.PI)/duration)*(t - duration/4))));
	}
	
	private float getY(float x)
	{
		if(clockwise)
		{
			// Clockwise takes the upper root (k + ...) from left to right and then the lower root
			// on the way back; counterclockwise does the reverse.
			return negativeXCycle ? k - (float)Math.sqrt((square(b) - ((square(b)/square(a))*square(x - h)))) : k + (float)Math.sqrt((square(b) - ((square(b)/square(a))*square(x - h))));
		}
		else
		{
			return negativeXCycle ? k + (float)Math.sqrt((square(b) - ((square(b)/square(a))*square(x - h)))) : k - (float)Math.sqrt((square(b) - ((square(b)/square(a))*square(x - h))));
		}
	}
	
	private double square(double value)
	{
		return value * value;
	}
}
