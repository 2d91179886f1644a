/*
 * Drives tile-by-tile walking for a placeable actor. Setting a destination marks a path as
 * pending, and act() starts walking once the walkable can walk and any path search has finished.
 * Each hop is a scene2d sequence: an optional rotation, then a moveTo, then a listener that moves
 * on to the next tile. Every state change goes through the walkable's setState, and asyncSetState
 * holds a state back by one act call through TRANSITIONING. The component also puts the actor on a
 * free base tile and keeps its viewport visibility up to date.
 */
package com.draviria.core.actors;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.utility.ActorUtility;
import com.draviria.core.utility.CoreLogger;
import com.draviria.core.utility.PathFinder;
import com.draviria.core.utility.Utility;
import com.draviria.core.utility.VectorUtils;

public class ActionActorComponent {
	/**
	 * Uses the actor's scene2d rotation only as a scratch value. After each frame it copies that
	 * value into the walkable's walk rotation and direction asset, then puts the actor's rotation
	 * back to 0.
	 */
	public static class FrameRotateTo extends TemporalAction {
		private float endRotation;
		private float startRotation;
		private ActionActorInterface targetActionActor;
		protected static final int MIN_ROTATION_ANGLE = 5;
		/**
		 * Returns null below MIN_ROTATION_ANGLE and otherwise picks the shorter way round.
		 * Example: current 350, target 10 gives isRight false, so the target becomes 370 and the
		 * turn is 20 degrees. Example: current 10, target 350 keeps isRight true, so the current
		 * value becomes 370 and the tween runs 370 to 350.
		 */
		public static FrameRotateTo getAction(ActionActorInterface actionActor, float actionActorTargetRotation, float fullRotationTimeInSeconds){
			boolean isRight = true;
			float actionActorCurrentRotation = actionActor.getCurrentWalkRotation();
			// Pick the direction that gives the shorter rotation
			if (actionActorCurrentRotation > actionActorTargetRotation
					? !(actionActorCurrentRotation - actionActorTargetRotation < 180)
					: !(actionActorTargetRotation - actionActorCurrentRotation > 180)) {
				isRight = false;
			}

			if (!isRight && actionActorTargetRotation < actionActorCurrentRotation) {
				actionActorTargetRotation += 360;
			} else if (isRight && actionActorCurrentRotation < actionActorTargetRotation) {
				actionActorCurrentRotation += 360;
			}

			float angle = (Math.abs(actionActorTargetRotation - actionActorCurrentRotation));
			
			if(angle < MIN_ROTATION_ANGLE){
				return null;
			}
			
			FrameRotateTo action = Actions.action(FrameRotateTo.class);
			// Time scales with the angle, so a 20 degree turn at 0.5 s per full turn lasts about
			// 0.028 s.
			float time =  fullRotationTimeInSeconds * Math.abs(angle) / 360.0f;
			
			action.setDuration(time);
			action.setRotation(actionActorTargetRotation);
			action.targetActionActor = actionActor;
			action.startRotation = actionActorCurrentRotation;
			
			return action;
		}

		/**
		 * The value is worked out from startRotation every frame, so resetting the actor's
		 * rotation to 0 in act does not upset the interpolation.
		 */
		protected void update(float percent) {
			Actor actor = getActor();
			actor.setRotation(startRotation + (endRotation - startRotation) * percent);
		}

		public float getRotation() {
			return endRotation;
		}

		public void setRotation(float rotation) {
			endRotation = rotation;
		}
		
		public boolean act(float delta) {
			boolean withCycle = super.act(delta);
			Actor actor = getActor();
			// Values above 360, which the +360 shift in getAction produces, are wrapped once. The
			// cast to short drops any fraction of a degree.
			short angle = (short) (actor.getRotation() > 360 ? actor.getRotation() - 360 : actor.getRotation());
			
			targetActionActor.setCurrentWalkRotation(angle);
			
			targetActionActor.setWalkDirectionAsset(targetActionActor.getCurrentWalkRotation());
			
			actor.setRotation(0);
			return withCycle;
		}
	}
	public enum WalkDirection {
		UPRIGHT, UPLEFT, DOWNRIGHT, DOWNLEFT;;

	}
	public enum ActionActorState {
		TRANSITIONING,
		WALKING_READY, WALKING,
		PAUSED,
		RESUMED,
		CELEBRATING,
		WAVING,
		IDLE, REACHED, BUSY;

	}
	public enum ActionType {
		DEPLOY, WALK, WALK_UPLEFT, WALK_DOWNLEFT, WALK_UPRIGHT, WALK_DOWNRIGHT, ACTIVITY,ACTIVITY_MISC, FIRE, SHADOW, CAST, IDLE, DEATH, VICTORY ;
		
		/**
		 * Starts as the lowercase constant name. setSuffix, removeSuffix and setName change it on
		 * the shared enum constant, so every user of that constant sees the last suffix set.
		 */
		private String name = StringUtils.toLowerCase(name());
		
		public static ActionType valueOf(WalkDirection walkDirection) {
			switch (walkDirection) {
			case UPRIGHT:
				return ActionType.WALK_UPRIGHT;
			case DOWNRIGHT:
				return ActionType.WALK_DOWNRIGHT;
			case DOWNLEFT:
				return ActionType.WALK_DOWNLEFT;
			case UPLEFT:
				return ActionType.WALK_UPLEFT;
			}
			return ActionType.WALK;
		}
		/**
		 * The type parameter named ActionActorState hides the enum, so any object is accepted. Its
		 * lowercased toString becomes ACTIVITY's suffix, for example WAVING gives
		 * "activity_waving".
		 */
		public static <ActionActorState> ActionType valueOf(ActionActorState actionActorState) {
			return ActionType.ACTIVITY.setSuffix(StringUtils.toLowerCase(actionActorState.toString()));
		}

		/**
		 * Suffixes this constant with the number, for example DEATH with 45 gives "death_45".
		 */
		public ActionType valueOf(int celebrateActionAngle) {
			return setSuffix(celebrateActionAngle + "");
		}

		public String getName() {
			return name;
		}
		public String getName(String suffix) {
			if(suffix == null){
				return StringUtils.toLowerCase(name());
			}
			return StringUtils.toLowerCase(name() + "_" + suffix);
		}
		public ActionType removeSuffix() {
			name = StringUtils.toLowerCase(name());
			return this;
		}

		public ActionType setSuffix(String suffix) {
			name = getName(suffix);
			return this;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
	/**
	 * Runs after a FrameRotateTo in the same sequence. It recomputes the hop target, sets the
	 * velocity from where the actor now stands, queues the moveTo with the per-hop listener, and
	 * clears isRotating.
	 */
	private class AfterRotateAction extends Action{

		@Override
		public boolean act(float delta) {
			if (nextTileOnPath != null) {
				updateNextPosition(nextTileOnPath);
			}
			setVelocity();
			currentWalkAction = Actions.sequence(getWalkAction(), perHopWalkListener);
			currentWalkAction = actionActor.addAction(currentWalkAction, null);
			isRotating = false;
			return true;
		}
	}
	private static final String TAG = "ACTIONACTORCOMPONENT";
	protected PathFinder pathFinder;
	private CorePlaceableActor actionActor;
	public CoreTileActor destinationTile, nextTileOnPath;
	private boolean enablePathFinding, isMoveInStriaghtLine, isRotating = false, newPathPending = false,enableRotation;
	private ActionActorInterface walkable;
	private ActionActorState currentState, asyncState;
	/**
	 * Number of ever larger rectangles placeAroundBasePrimaryTile scans before falling back to a
	 * random free tile.
	 */
	private static int SCAN_RADIUS = 6;
	protected Vector2 nextPosition = new Vector2();
	private Vector2 destinationTileOffsets = new Vector2();
	private Action perHopWalkListener, currentWalkAction;
	 
	private FrameRotateTo currentRotateAction;
	private AfterRotateAction afterRotateAction;
	/**
	 * A full 360 degree turn takes half a second, and shorter turns take a matching share.
	 */
	private float getFullRotationTimeInSeconds(){
		return 0.5f;
	}
	/**
	 * Creates the shared listeners lazily. When rotation is enabled and the turn is at least
	 * MIN_ROTATION_ANGLE, it rotates first and lets AfterRotateAction start the move. Otherwise it
	 * sets the direction asset at once and moves straight away.
	 */
	protected void rotateByAndMoveTo(float angle) {
		
		if(perHopWalkListener == null){
			perHopWalkListener = new Action() {

				@Override
				public boolean act(float delta) {
					onNextTileReached();
					return true;
				}
			};
		}
		if(afterRotateAction == null && enableRotation){
			afterRotateAction = new AfterRotateAction();
		}
		
		
		// When rotation is disabled, the returned action is only tested for null and is then
		// dropped.
		FrameRotateTo rotateAction = FrameRotateTo.getAction(walkable, angle,getFullRotationTimeInSeconds());
		if (rotateAction != null && enableRotation) {
			isRotating = true;
			currentWalkAction = Actions.sequence(rotateAction, afterRotateAction);
		} else {
			walkable.setWalkDirectionAsset(angle);
			setVelocity();
			currentWalkAction = Actions.sequence(getWalkAction(), perHopWalkListener);
		}
		// Keeps whatever addAction returns, so later removeAction calls target the action that was
		// actually attached.
		currentWalkAction = actionActor.addAction(currentWalkAction, null);


	}
	/**
	 * A standalone turn that replaces any rotation already running. A turn under the minimum angle
	 * returns null and leaves the current rotation alone.
	 */
	public FrameRotateTo rotateBy(float angle){
		FrameRotateTo rotateAction = FrameRotateTo.getAction(walkable, angle,getFullRotationTimeInSeconds());
		if (rotateAction != null) {
			if(currentRotateAction != null){
				actionActor.removeAction(currentRotateAction);
			}
			currentRotateAction = rotateAction;
			actionActor.addAction(rotateAction, null);
			return rotateAction;
		}
		return null;
	}
	public ActionActorComponent(CorePlaceableActor actionActor, ActionActorInterface walkableAssetActor, CoreTileActor baseTile, boolean enablePathFinding, boolean enableRotation) {
		this.actionActor = actionActor;
		this.walkable = walkableAssetActor;
		this.enablePathFinding = enablePathFinding;
		this.enableRotation = enableRotation;
	}

	public void reset() {
		destinationTile = nextTileOnPath = null;
		currentWalkAction = null;
		perHopWalkListener = null;
		afterRotateAction = null;
		currentRotateAction = null;
		if (pathFinder != null) {
			pathFinder.reset();
		}
	}
	public void initConfig(boolean enablePathFinding, boolean enableRotation){
		this.enablePathFinding = enablePathFinding;
		this.enableRotation = enableRotation;
	}
	public void pause() {
		walkable.setState(ActionActorState.PAUSED);
	}

	public void resume() {
		this.placeAroundBasePrimaryTile();
		walkable.setState(ActionActorState.RESUMED);
	}
	/**
	 * Does nothing while walking. With no base tile it picks a random free one. If the base tile
	 * cannot take the actor, it scans rectangles that grow by one tile each step; for a 2x2 actor
	 * at (10,10), the first spans 9..12 on both axes and the sixth spans 4..17. If every scan
	 * fails it uses a random free tile.
	 */
	public void placeAroundBasePrimaryTile() {
		if (currentState == ActionActorState.WALKING) {
			return;
		}
		if (actionActor.getBasePrimaryTile() == null) {
			actionActor.modifyBasePrimaryTile(Utility.getMainGame()
					.getRandomFreeTile(actionActor.getTileType(), true));
		}
		if (actionActor.getBasePrimaryTile() != null && !canPlaceOn(actionActor.getBasePrimaryTile())) {
			CoreTileActor baseTileEmpty = null;
			for (int i = 0; i < SCAN_RADIUS; i++) {
				baseTileEmpty = ActorUtility.scanForAvailableTile(
						actionActor.getTilesX(),
						actionActor.getTilesY(),
						actionActor.getBasePrimaryTile().isoX - 1 - i,
						actionActor.getBasePrimaryTile().isoX
								+ actionActor.getTilesX() + i,
						actionActor.getBasePrimaryTile().isoY - 1 - i,
						actionActor.getBasePrimaryTile().isoY
								+ actionActor.getTilesY() + i, false,
						actionActor.getTileType());
				if (baseTileEmpty != null) {
					actionActor.setBasePrimaryTile(baseTileEmpty);
					break;
				}
			}
			if (baseTileEmpty != null) {
				actionActor.setBasePrimaryTile(baseTileEmpty);
			} else {
				actionActor.setBasePrimaryTile(Utility.getMainGame()
						.getRandomFreeTile(actionActor.getTileType(), true));
			}
		}
		if (actionActor.getBasePrimaryTile() != null) {
			placeOn(actionActor.getBasePrimaryTile());
		}
	}

	/**
	 * The actor counts as visible when its bounds overlap the viewport; edges that only touch
	 * still count.
	 */
	public void updateViewportState() {
		Rectangle actorBounds = actionActor.getBoundingRectangle();
		actionActor.setViewportVisible(actorBounds.x <= CoreConfig.viewport.x
				+ CoreConfig.viewport.width
				&& actorBounds.y <= CoreConfig.viewport.y
						+ CoreConfig.viewport.height
				&& actorBounds.x + actorBounds.width >= CoreConfig.viewport.x
				&& actorBounds.y + actorBounds.height >= CoreConfig.viewport.y);
	}
	/**
	 * Snaps the actor straight to the tile's position, with the walkable's offsets, without
	 * animating.
	 */
	private void placeOn(CoreTileActor baseTile){
		if (baseTile == null) {
			return;
		}

		if (baseTile != actionActor.getBasePrimaryTile()) {
			actionActor.modifyBasePrimaryTile(baseTile);
		}

		updateNextPosition(baseTile);
		
		actionActor.setX(nextPosition.x);
		actionActor.setY(nextPosition.y);
		
		updateViewportState();
	}
	protected boolean canPlaceOn(CoreTileActor baseTile) {
		return baseTile.isWalkable(actionActor);
	}

	/**
	 * Returns false, and changes nothing, when the state is already current.
	 */
	public boolean setState(ActionActorState state){
		if(currentState == state){
			return false;
		}
		currentState = state;
		return true;
	}
	/**
	 * Stores the target state and switches to TRANSITIONING; the next act call applies the stored
	 * state. Passing TRANSITIONING itself is ignored.
	 */
	public void asyncSetState(ActionActorState _asyncState) {
		if (_asyncState != ActionActorState.TRANSITIONING) {
			asyncState = _asyncState;
			walkable.setState(ActionActorState.TRANSITIONING);
		}
	}

	private boolean isTransitioning() {
		return currentState == ActionActorState.TRANSITIONING;
	}
	/**
	 * Applies any deferred state first, then drops the walk action once walking has ended. With a
	 * path finder it waits until the search has found a path or failed; without one it starts
	 * walking on the first act after the path is marked pending.
	 */
	public void act(float delta) {
		if (isTransitioning()) {
			walkable.setState(asyncState);
		}
		if (currentWalkAction != null && !isWalking()) {
			actionActor.removeAction(currentWalkAction);
			currentWalkAction = null;
		}
		if (shouldWalk()) {
			if (pathFinder != null) {
				if (pathFinder.isPathFound()) {
					startWalking(this.actionActor.getBasePrimaryTile(), destinationTile);
				} else if (pathFinder.isPathFailed()) {
					onPathFailed();
				}
			} else {
				startWalking(this.actionActor.getBasePrimaryTile(), destinationTile);
			}
		}
	}
	public boolean shouldWalk(){
		return isNewPathPending() && walkable.canWalk();
	}
	/*
	 * called when a valid path fails
	 */
	public void onPathFailed() {
		stopWalking();
		setNewPathPending(false);
		walkable.onPathFailed();
	}
	public boolean isWalking(){
		return currentState == ActionActorState.WALKING_READY || currentState == ActionActorState.WALKING;
	}
	/**
	 * Will call walkToDestinationTile() if the tile changes or walking is not yet started
	 * @param toTile
	 * @return
	 */
	public boolean walkToTile(CoreTileActor toTile){
		if (toTile == null) {
			return false;
		}
		// A different tile, or not walking at all, recomputes the path from the current base tile.
		if (isWalking() && this.destinationTile != null) {
			if (destinationTile.equals(toTile)) {
				// Already walking to the tile
				return true;
			}
		}
		destinationTile = toTile;
		walkToDestinationTile();
		return true;
	}
	public void walkToDestinationTile(){
		/*
		 * Recalculate the path
		 */
		resetPath(actionActor.getBasePrimaryTile(), destinationTile);
		walkable.setState(ActionActorState.WALKING_READY);
	}
	/**
	 * Cancels the running walk and frees the old finder. Straight-line movement, or disabled
	 * pathfinding, leaves pathFinder null, so next tiles then come from the destination or from
	 * walkable.getNextTile.
	 */
	public void resetPath(CoreTileActor baseTile, CoreTileActor destinationTile) {
		if (baseTile == null || destinationTile == null) {
			return;
		}
		if (currentWalkAction != null) {
			currentWalkAction.reset();
			currentWalkAction = null;
		}
		/*
		 * Path to the center of destination tile
		 */
		if (pathFinder != null) {
			pathFinder.free();
		}
		if (enablePathFinding && !isMoveInStriaghtLine) {
			pathFinder = PathFinder.findPath(actionActor, baseTile, destinationTile, null, false);
		} else {
			pathFinder = null;
		}

		setNewPathPending(true);
	}
	public void onDestinationTileReached() {
		stopWalking();
		if (pathFinder != null) {
			pathFinder.free();
			pathFinder = null;
		}
		walkable.onDestinationTileReached();
	}
	public void startWalking(CoreTileActor baseTileActor, CoreTileActor to) {
		// Clears the pending flag first, so act does not try again if the walkable refuses to
		// start. A start tile equal to the destination counts as reached without moving.
		setNewPathPending(false);
		if (!walkable.shouldStartWalk()) {
			return;
		} else if (baseTileActor == to) {
			onDestinationTileReached();
			return;
		}
		walkable.setState(ActionActorState.WALKING);
		// Starts from the base tile; walkToNextTileInPath replaces it with the first real hop.
		this.nextTileOnPath = baseTileActor;
		destinationTile = to;
		walkToNextTileInPath();
	}
	/*
	 * Picks the next tile on the path and starts moving towards it
	 */
	public Vector2 walkToNextTileInPath() {
		if (isMoveInStriaghtLine) {
			nextTileOnPath = destinationTile;
		} else if (pathFinder != null) {
			nextTileOnPath = pathFinder.getNextTile(actionActor.getBasePrimaryTile());
		} else {
			nextTileOnPath = walkable.getNextTile();
		}
		if (nextTileOnPath == null) {
			onNextTileUnavailable();
			return null;
		}
		updateNextPosition(nextTileOnPath);
		// Converts to degrees with screen-space atan2. For example, a target straight above gives
		// 90, and one down-left at 45 degrees gives -135, which the next line turns into 225, so
		// angles fall in [0, 360).
		float angle = (float) Math.atan2(nextPosition.y - this.actionActor.getY(), nextPosition.x - this.actionActor.getX()) * 57.2957795f;// 57.2957795 to convert radians to degrees
		angle = angle < 0 ? angle + 360 : angle;
		rotateByAndMoveTo(angle);
		return nextPosition;
	}
	public void onNextTileUnavailable(){
		// The debug log is written only when the actor has not yet reached its destination.
		if(this.actionActor.getBasePrimaryTile() != destinationTile){
			if(pathFinder != null){
				CoreLogger.debug("Next tile is coming null for path between  " + pathFinder.getSourceTile() + " & " + pathFinder.getDestinationTile());
			}
		}
		stopWalking();
		walkable.onNextTileUnavailable();
	}
	protected Action getWalkAction() {
		float duration = getWalkDuration();

		return Actions.moveTo(nextPosition.x, nextPosition.y,duration);
	}
	/**
	 * Makes the reached tile the base tile only if it is still walkable, or when moving in a
	 * straight line. The walkable's callback may stop walking, so the next hop starts only if
	 * still walking.
	 */
	protected void onNextTileReached() {
		if (nextTileOnPath != null && (nextTileOnPath.isWalkable(actionActor) || isMoveInStriaghtLine)) {
			actionActor.modifyBasePrimaryTile(nextTileOnPath);
			if (nextTileOnPath == destinationTile) {
				onDestinationTileReached();
			} else {
				walkable.onNextTileReached();
				if (isWalking()) {
					walkToNextTileInPath();
				}
			}
		} else {
			onNextTileUnavailable();
		}
	}

	/**
	 * Does nothing unless the state is WALKING_READY or WALKING. The base tile is reset only from
	 * WALKING; in both states the actor ends REACHED.
	 */
	public void stopWalking(){
		if (!isWalking()) {
			return;
		}
		
		walkable.setVelocity(0, 0);
		
		if (currentState == ActionActorState.WALKING) {
			this.actionActor.setBasePrimaryTile();
		}
		walkable.setState(ActionActorState.REACHED);
		walkable.afterStopWalking();
	}


	public PathFinder getPathFinder() {
		return pathFinder;
	}
	public boolean isNewPathPending() {
		return newPathPending;
	}
	public void setNewPathPending(boolean newPathPending) {
		this.newPathPending = newPathPending;
	}
	/**
	 * Moves at walk speed along the unit direction. For example, dx 30, dy 40 and speed 100 give
	 * distance 50 and a velocity of (60, 80).
	 */
	private void setVelocity(){
		float distance = nextPosition.dst(actionActor.getX(), actionActor.getY());
		float vx = ((nextPosition.x - actionActor.getX()));
		float vy = ((nextPosition.y - actionActor.getY()));
		walkable.setVelocity(vx * walkable.getWalkSpeed() / distance, vy * walkable.getWalkSpeed() / distance);
	}
	protected void updateNextPosition(CoreTileActor tile) {
		nextPosition.set(tile.getX(), tile.getY());
		walkable.updatePositionOffsets(nextPosition);
		// Destination offsets apply once and are then cleared, even on a corner tile where they
		// are skipped.
		if(tile == destinationTile && destinationTileOffsets.len2() > 0){
			if(!tile.isCorner(actionActor)){
				nextPosition.add(destinationTileOffsets);
			}
			destinationTileOffsets.set(0, 0);
		}
	}
	public CoreTileActor getDestinationTile() {
		return destinationTile;
	}

	public boolean isMoveInStriaghtLine() {
		return isMoveInStriaghtLine;
	}
	public void setMoveInStriaghtLine(boolean isMoveInStriaghtLine) {
		this.isMoveInStriaghtLine = isMoveInStriaghtLine;
	}
	public ActionActorState getCurrentState() {
		return currentState;
	}
	public boolean isRotating() {
		return isRotating;
	}
	public void clearActions() {
		if(currentRotateAction != null){
			actionActor.removeAction(currentRotateAction);
			currentRotateAction = null;
		}
		if(currentWalkAction != null){
			actionActor.removeAction(currentWalkAction);
			currentWalkAction = null;
		}

	}
	public float getWalkDuration() {
		// Stretches y by the tile width/height ratio before measuring the distance. With 128x64
		// tiles the factor is 2, so a 32-unit vertical hop measures 64 and takes 0.64 s at speed
		// 100.
		float isoAdjustment = TiledAsset.getTileWidth()/TiledAsset.getTileHeight();
		float duration = VectorUtils.tmp3.set(nextPosition.x,nextPosition.y * isoAdjustment).dst(
				this.actionActor.getX(), isoAdjustment * this.actionActor.getY()) / this.walkable.getWalkSpeed();
		return duration;
	}
	public void setDestinationTileOffsets(Vector2 destinationTileOffsets) {
		// Stores the caller's vector itself, and updateNextPosition later sets it to (0, 0), so
		// the caller's vector changes too.
		this.destinationTileOffsets = destinationTileOffsets;
	}
}
