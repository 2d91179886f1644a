package com.draviria.core.actions;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A path a MoveAlongCurveAction moves its actor along over a duration.
 */
public interface ICurveFunction {

	float getDuration();

	/** The time of the path already gone. */
	float getTimeOver();

	/** Writes into location the point reached at percent (0 to 1) of the path, and returns it. */
	Vector2 getLocation(float percent, Vector2 location);

	void onSetActor(Actor actor);

	Vector2 onBegin(Vector2 location);

	Vector2 onEnd(Vector2 location);
}
