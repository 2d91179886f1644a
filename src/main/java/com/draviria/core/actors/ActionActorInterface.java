package com.draviria.core.actors;

import com.badlogic.gdx.math.Vector2;
import com.draviria.core.actors.ActionActorComponent.ActionActorState;

/**
 * An actor that walks from tile to tile under an ActionActorComponent, which drives it through
 * these calls.
 */
public interface ActionActorInterface {

	boolean setState(ActionActorState state);

	boolean canWalk();

	boolean shouldStartWalk();

	CoreTileActor getNextTile();

	void onNextTileReached();

	void onNextTileUnavailable();

	void onDestinationTileReached();

	void onPathFailed();

	void afterStopWalking();

	void setVelocity(float speedX, float speedY);

	float getWalkSpeed();

	Vector2 updatePositionOffsets(Vector2 draggedPoint);

	void setWalkDirectionAsset(float angle);

	int getCurrentWalkRotation();

	void setCurrentWalkRotation(int rotation);
}
