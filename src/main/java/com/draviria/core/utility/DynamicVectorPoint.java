/*
 * A point whose position and rotation are its starting values plus however far the attached actor
 * has moved or turned since construction. Its scale is always the actor's current scale.
 */
package com.draviria.core.utility;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.core.assets.utils.Point;

/**
 *  Point that moves, rotates and scales along with the actor it is attached to.
 *
 */
public class DynamicVectorPoint extends Point {

	protected Vector2 vector = new Vector2();
	protected Vector2 actorInitialPosistion = new Vector2();
	protected float angleInDegree = 0;
	protected float actorInitianlAngleInDegree = 0;
	Actor attachedActor;

	/**
	 * The actor must not be null, because its position and rotation are read here as the baseline
	 * that later offsets are measured from.
	 */
	public DynamicVectorPoint(float x, float y, float angle, Actor attachedActor) {
		super(x, y);
		this.vector.x = x;
		this.vector.y = y;
		this.angleInDegree = angle;
		this.attachedActor = attachedActor;
		this.actorInitialPosistion.set(attachedActor.getX(), attachedActor.getY());
		this.actorInitianlAngleInDegree = attachedActor.getRotation();
	}

	// position and rotation follow the attached actor and cannot be set directly
	@Override
	public void setX(float x) {
		
	}

	@Override
	public void setY(float y) {
	}

	@Override
	public void setRotation(float angleInDegree) {
		
	}

	@Override
	public float getX() {
		// Example: a point built with x 5 while the actor stood at x 100 reports 35 once the actor
		// reaches x 130.
		return vector.x + attachedActor.getX() - actorInitialPosistion.x;
	}

	@Override
	public float getY() {
		return vector.y + attachedActor.getY() - actorInitialPosistion.y;
	}

	@Override
	public float getRotation() {
		return angleInDegree + attachedActor.getRotation() - actorInitianlAngleInDegree;
	}

	@Override
	public float getScaleX() {
		return attachedActor.getScaleX();
	}

	@Override
	public float getScaleY() {
		return attachedActor.getScaleY();
	}
}
