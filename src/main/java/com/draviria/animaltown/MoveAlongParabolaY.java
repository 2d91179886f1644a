/*
 * Moves an actor along a parabola as a pooled scene2d timed action. x moves linearly from the
 * actor's position at attach time to the end point, and y is accumulated each frame from the slope
 * 2*a*x + b, with a and b taken from parameters[0] and parameters[1]. getParabolicAction must set
 * the end point before the action is added to an actor, because setActor reads it to compute the
 * total x distance. When the duration runs out the actor is put exactly on the end point.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.Pool;

public class MoveAlongParabolaY extends TemporalAction implements Pool.Poolable {
	private float deltaXForFrame, previousX, currentX, currentY, totalDeltaX;
	private float[] parameters;
	private Vector2 firstPoint, lastPoint;

	public static MoveAlongParabolaY getParabolicAction(float endX, float endY, float[] parameter, float duration) {
		MoveAlongParabolaY mover = Actions.action(MoveAlongParabolaY.class);
		// Fresh vectors are allocated on every fetch, including from the pool, so reset's zeroing
		// is overwritten anyway.
		mover.initialize();
		mover.parameters = parameter;
		mover.lastPoint.x = endX;
		mover.lastPoint.y = endY;
		mover.setDuration(duration);
		return mover;
	}
	
	private void initialize() {
		this.firstPoint = new Vector2(0,0);
		this.lastPoint = new Vector2(0,0);
	}
	
	@Override
	public void setActor(Actor o) {
		super.setActor(o);
		if (o != null) {
			firstPoint.x = o.getX();
			firstPoint.y = o.getY();
			
			currentX = firstPoint.x;
			currentY = firstPoint.y;
			previousX = currentX;
			// Relies on lastPoint already being set; e.g. actor at x=100 and endX=300 gives
			// totalDeltaX=200.
			totalDeltaX = lastPoint.x - firstPoint.x;
		}
	}
	private float completePercent = 0f;
	@Override
	protected void update(float percent) {
		// Only records progress; the actual move is done in act so y can be built up from
		// successive x steps.
		completePercent = percent;
	}
	
	@Override
	public boolean act(float delta) {
		boolean act = super.act(delta);
		if (act) {
			if (getActor() != null) {
				// Accumulated y need not land exactly on endY, so the final frame snaps to the
				// target.
				getActor().setX(lastPoint.x);
				getActor().setY(lastPoint.y);
			}
			return act;
		}
		currentX = firstPoint.x + totalDeltaX * completePercent;
		// Y follows the parabola slope (2*a*x + b) over the previous frame's x step
		currentY = currentY + 2*parameters[0] * previousX * deltaXForFrame + parameters[1] * deltaXForFrame;
		deltaXForFrame = currentX - previousX;
		previousX = currentX;
		Actor actor = getActor();
		if (actor != null) {
			actor.setX(currentX);
			actor.setY(currentY);
		}
		return act;
	}
	
	@Override
	public void reset() {
		currentX = 0;currentY = 0;previousX = 0;totalDeltaX = 0;deltaXForFrame = 0;completePercent = 0;
		firstPoint.set(0,0);
		lastPoint.set(0,0);
		// Dropping the array keeps the pooled instance from holding the caller's parameters.
		parameters = null;
		super.reset();
	}
}
