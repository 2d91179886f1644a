/*
 * Moves an actor by amountX and amountY over the duration as an arc. It tracks a 3D position whose
 * z is height, drawn by adding it to y. begin works out gravity from the launch angle and
 * duration, sets a straight-line x/y velocity and sets a starting z velocity that brings z back to
 * 0 at the end. Each update places the actor and then advances position and velocity by the
 * elapsed time.
 */
package com.draviria.core.actions;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;

public class ProjectileMoveByAction extends MoveByAction {

	private double angleInRadians = 0;

	private Vector3 velocity3d  = new Vector3();	
	private Vector3 currentPosition3d  = new Vector3();

	private float gravity;

	@Override
	public void reset () 
	{
		super.reset();
		// Only the angle needs clearing; gravity, velocity and position are all recomputed in
		// begin.
		angleInRadians = 0;
	}
	
	@Override
	protected void updateRelative (float percentDelta) 
	{
		// Turns the fraction of the duration that passed this frame into seconds.
		final float delta =  percentDelta * getDuration();
		// The actor is placed before this frame's step, so it shows the position from the end of
		// the last frame.
		actor.setPosition(currentPosition3d.x, currentPosition3d.y + currentPosition3d.z);
		
		currentPosition3d.x += delta * velocity3d.x;
		currentPosition3d.y += delta * velocity3d.y;
		currentPosition3d.z += delta * velocity3d.z;
		
		// z velocity starts at g·T/2 and falls by g for each second, so it reaches -g·T/2 after T
		// seconds and the height comes back to about 0.
		velocity3d.z -= delta * gravity;
	}

	public void setAngle(final float angleInDegrees) 
	{
		this.angleInRadians = Math.toRadians(angleInDegrees);
	}

	public float getAngle() 
	{
		return (float) Math.toDegrees(angleInRadians);
	}

	@Override
	protected void begin() 
	{
		super.begin();

		float rDistance = (float) Math.sqrt((getAmountX() * getAmountX())  + (4 * getAmountY() * getAmountY()));
		float velocity = rDistance / (float) ( Math.cos(angleInRadians) * getDuration());
		// Example: amountX 100, amountY 0, 45° and duration 1 give rDistance 100, velocity ≈ 141.4
		// and gravity ≈ 200. The starting z velocity is then 100, and the peak height is
		// 100²/(2·200) = 25. An angle of 0 gives gravity 0, which is a straight line.
		gravity = 2 *  velocity * (float) Math.sin(angleInRadians) / getDuration();

		currentPosition3d.set(actor.getX(), actor .getY(), 0);
		Vector2 targetPosition2d = new Vector2();
		targetPosition2d.set(actor.getX() + getAmountX(), actor.getY() + getAmountY());
		float timeToDestination = getDuration();

		velocity3d.x = (targetPosition2d.x - currentPosition3d.x) / timeToDestination;
		velocity3d.y = (targetPosition2d.y - currentPosition3d.y) / timeToDestination;
		velocity3d.z = gravity * timeToDestination / 2;
	}

}
