/*
 * Runs a flying actor that circles the player's expanded land without end. The constructor finds
 * the land's four corners from the expansion row and column keys and puts the actor at the centre.
 * It then starts the movement loop. Each move picks a random point on one edge of that four-sided
 * boundary, turns the sprite and its rotation toward it, and queues a timed moveTo. That moveTo
 * ends with a listener action that calls the same method again. Sprites for each walk direction
 * are loaded lazily and cached per action name.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.LoaderSpriteAsset;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.core.actors.ActionActorComponent;
import com.draviria.core.actors.ActionActorComponent.ActionType;
import com.draviria.core.actors.ActionActorComponent.WalkDirection;
import com.draviria.core.actors.AnimationPartImage;
import com.draviria.core.actors.BaseActor;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.particles.IPooledEffect;
import com.draviria.el.SharedConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class BirdActor extends BaseActor {
	
	/**
	 * Quadrant of the current heading, set on every new move; nothing in this class reads it back.
	 */
	ActionActorComponent.WalkDirection currentWalkDirection;
	/**
	 * When true, right-facing headings reuse the left-facing sprite mirrored by flip(), and
	 * left-facing headings undo that flip.
	 */
	boolean shouldFlip;
	public Citizen citizen = null;
	
	/**
	 * Map-space corners of the expansion area, filled by setBoundaryFromUserExpansion or
	 * setBoundary; getNextDestination needs all four, and initPosition needs bottom-left and
	 * top-right.
	 */
	Vector2 boundaryBottomLeft, boundaryBottomRight, boundaryTopLeft, boundaryTopRight;

	
	public BirdActor(Citizen citizen, TextureAsset defaultAsset, TextureAsset alternateAsset, boolean flipDefaultAsset,  boolean shouldFlip) {
		super(citizen.getName(), defaultAsset, alternateAsset);
		this.citizen = citizen;
		this.shouldFlip = shouldFlip;
		// The boundary must be set before positioning and moving, because both read the corner
		// vectors.
		setBoundaryFromUserExpansion();
		initPosition();
		moveToNextDestination();
	}
	
	public void setBoundaryFromUserExpansion() {
		// Extremes start at 0, so the computed range always includes row 0 and column 0 even if no
		// expansion key is that small or large.
		short maxX = 0,minX = 0, minY = 0, maxY = 0, x,y;
		
		for(Short row : UserExpansion.userExpansionYPositionMap.keySet()) {
			y = row.shortValue();
			if(y > maxY)
				maxY = y;
			if (y< minY)
				minY = y;
		}
		
		for(Short col : UserExpansion.userExpansionXPositionMap.keySet()) {
			x = col.shortValue();
			if(x > maxX)
				maxX = x;
			if (x< minX)
				minX = x;
		}
		
		// Each iso corner (min/max X, min/max Y) is converted to map coordinates against the
		// default map height, giving the four corners of a diamond in screen space.
		boundaryBottomLeft = TileActor.getMapCoordinatesFromIsoCoordinates(minX, minY, SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, new Vector2());
		boundaryBottomRight = TileActor.getMapCoordinatesFromIsoCoordinates(maxX, minY, SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, new Vector2());
		boundaryTopRight = TileActor.getMapCoordinatesFromIsoCoordinates(maxX, maxY, SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, new Vector2());
		boundaryTopLeft = TileActor.getMapCoordinatesFromIsoCoordinates(minX, maxY, SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, new Vector2());
	}
	
	public void initPosition() {
		// Midpoint of the bottom-left to top-right diagonal; with corners (0,0) and (200,100) the
		// actor starts at (100,50).
		setX((boundaryBottomLeft.x + boundaryTopRight.x) / 2);
		setY((boundaryBottomLeft.y + boundaryTopRight.y) / 2);
	}
	
	public void setBoundary(Vector2 boundaryBottomLeft, Vector2 boundaryBottomRight, Vector2 boundaryTopRight, Vector2 boundaryTopLeft) {
		this.boundaryBottomLeft = boundaryBottomLeft;
		this.boundaryBottomRight = boundaryBottomRight;
		this.boundaryTopRight = boundaryTopRight;
		this.boundaryTopLeft = boundaryTopLeft;
	}
	
	protected Vector2 getNextDestination() {
		// One of the four sides is picked evenly, and ratio places the point linearly along that
		// side, from its first corner (ratio 0) to its second (ratio 1). On side 0 with
		// bottom-left (0,0) and bottom-right (100,40), ratio 0.25 gives (25,10).
		Random rng = new Random();
		
		float ratio = rng.nextFloat();
		int side = rng.nextInt(4);
		Vector2 point;
	
		switch ( side ) {
			case 0:
				point = new Vector2(boundaryBottomLeft.x + ( (boundaryBottomRight.x-boundaryBottomLeft.x) * ratio), boundaryBottomLeft.y + (ratio * (boundaryBottomRight.y - boundaryBottomLeft.y)));
				break;
			case 1:
				point = new Vector2(boundaryBottomRight.x + ( (boundaryTopRight.x-boundaryBottomRight.x) * ratio), boundaryBottomRight.y + (ratio * (boundaryTopRight.y - boundaryBottomRight.y)));
				break;
			case 2:
				point = new Vector2(boundaryTopLeft.x + ( (boundaryTopRight.x-boundaryTopLeft.x) * ratio), boundaryTopLeft.y + (ratio * (boundaryTopRight.y - boundaryTopLeft.y)));
				break;
			case 3:
				point = new Vector2(boundaryBottomLeft.x + ( (boundaryTopLeft.x-boundaryBottomLeft.x) * ratio), boundaryBottomLeft.y + (ratio * (boundaryTopLeft.y - boundaryBottomLeft.y)));
				break;
			// Not reached, since nextInt(4) only returns 0 to 3.
			default:
				point = new Vector2(0f,0f);
		}
		return point;
	}
	
	protected float getSpeed() {
		return GameParameter.saleBalloonActorWalkSpeed;
	}
	
	/**
	 * Heading of the current move in degrees, kept in [0,360) by moveToNextDestination.
	 */
	float moveAngle = 0;
	
	/**
	 * Created once and reused; appended after every moveTo so that finishing one leg starts the
	 * next.
	 */
	Action moveCompleteListener = null;
	
	protected void moveToNextDestination() {
		if (moveCompleteListener == null) {
			moveCompleteListener = new Action() {
				@Override
				public boolean act(float delta) {
					moveToNextDestination();
					return true;
				}
			};
		}
		
		Vector2 next = getNextDestination();
		// radians to degrees
		moveAngle = (float) Math.atan2(next.y - getY(), next.x - getX()) * 57.295776F;
		if (moveAngle < 0) {
			moveAngle += 360f;
		}
	
		currentWalkDirection = getDirectionFromAngle(moveAngle);
		setWalkDirectionAsset(moveAngle);
		setCurrectedRotation();
		// Duration is distance over speed, so legs of any length fly at the same pace; 300 units
		// at speed 100 takes 3 seconds.
		addAction(Actions.sequence(Actions.moveTo(next.x, next.y, next.dst(getX(), getY())/getSpeed()), moveCompleteListener));
	}
	
	void setCurrectedRotation() {
		// Tilts the sprite within a quadrant to [-45,45) degrees: a heading of 100 gives 10-45 =
		// -35, and 135 gives 0.
		setRotation((moveAngle % 90f) - 45f);
	}
	
	protected WalkDirection getDirectionFromAngle(float angle) {
		// Each 90-degree quadrant maps to one diagonal: [0,90) UPRIGHT, [90,180) UPLEFT, [180,270)
		// DOWNLEFT, [270,360) DOWNRIGHT. Angles outside [0,360) keep the DOWNRIGHT default.
		WalkDirection direction = WalkDirection.DOWNRIGHT;
		if(angle < 90.f && angle >= 0.f)
		{
			direction = WalkDirection.UPRIGHT;
		}
		
		if(angle < 180.f && angle >= 90.f)
		{
			direction = WalkDirection.UPLEFT;
		}
		
		if(angle < 270.f && angle >= 180.f)
		{
			direction = WalkDirection.DOWNLEFT;
		}
		
		if(angle < 360.f && angle >= 270.f)
		{
			direction = WalkDirection.DOWNRIGHT;
		}
		return direction;
	}
	
	public void setWalkDirectionAsset(float angle) {
		
		WalkDirection walkDirection = getDirectionFromAngle(angle);
		
		switch (walkDirection) {
		// Right-facing headings have no sprite of their own here: the matching left-facing sprite
		// is shown and mirrored.
		case UPRIGHT: {
			TextureAsset currentAsset = getAsset(WalkDirection.UPLEFT);
			if (getAsset() != currentAsset)
				setAsset( currentAsset);
			if (isFlipped == false && shouldFlip)
				flip();
			break;
		}
		
		case DOWNRIGHT: {
			TextureAsset currentAsset = getAsset(WalkDirection.DOWNLEFT);
			if (getAsset() != currentAsset)
				setAsset( currentAsset);
			if (isFlipped == false && shouldFlip)
				flip();
			break;
		}
		
		default: {
			TextureAsset currentAsset = getAsset(walkDirection);
			if (getAsset() != currentAsset)
				setAsset( currentAsset);
			// Left-facing headings use their own sprite, so any mirroring left from an earlier
			// right-facing leg is undone.
			if (isFlipped == true && shouldFlip)
				flip();
			break;
		} 
		
		} // switch
	}
	
	public TextureAsset getAsset(ActionActorComponent.WalkDirection walkDirection){
		// The walk direction is converted to its matching ActionType, so the lookup shares the
		// per-action cache below.
		return getAsset(ActionActorComponent.ActionType.valueOf(walkDirection));
	}
	
	protected SpriteAnimation getSpriteAnimation(ActionType actionType) {
		return SpriteAnimation.getAnimation(citizen, actionType);
	}
	
	/**
	 * Keyed by action name. The first lookup stores the result, so later calls never reload the
	 * animation, even when the stored value is a fallback.
	 */
	private Map<String, TextureAsset> actionAssetMap = new HashMap<String, TextureAsset>();
	protected TextureAsset getAsset(ActionType actionType) {
		String actionName = actionType.getName();
		if(! actionAssetMap.containsKey(actionName)) {
			SpriteAnimation animation = getSpriteAnimation(actionType);
			TextureAsset textureAsset = null;
			if(animation == null) {
				// Without an animation, the sprite falls back to the ACTIVITY_MISC sprite, which
				// is itself cached. If ACTIVITY_MISC has none either, the loading sprite is used,
				// which ends the recursion.
				if(actionType != ActionType.ACTIVITY_MISC)
					textureAsset = getAsset(ActionType.ACTIVITY_MISC);
				else
					textureAsset = LoaderSpriteAsset.getLoadingAsset();
			}
			if(textureAsset == null)
				textureAsset = animation.getAsset(false);
			actionAssetMap.put(actionName, textureAsset);
			
			// Walk-type sprites are flagged through setAsInDisposableAsset after caching. Other
			// actions are left as loaded.
			switch(actionType) {
			case WALK:
			case WALK_UPLEFT:
			case WALK_UPRIGHT:
			case WALK_DOWNRIGHT:
			case WALK_DOWNLEFT:
				textureAsset.setAsInDisposableAsset();
			}
		}
		return actionAssetMap.get(actionName);
	}
	
	@Override
	public void tap(float x, float y, int count) {

    }
	
	public Vector2 getIsoPosition()
	{
		// The tile under the actor's current map position supplies its iso coordinates; if no tile
		// is hit, the result is (0,0).
		CoreTileActor hitActor = KiwiGame.gameStage.baseTileGroup.hit(getX(), getY(), true);
		if(hitActor != null)
			return  new Vector2(hitActor.isoX, hitActor.isoY);
		else
			return new Vector2(0, 0);
	}
	
	public void removeFromStage() {
		KiwiGame.gameStage.getBirdGroup().removeActor(this);
	}
	
	/**
	 * Every addEffect overload attaches nothing and returns null, so effects sent to this actor
	 * are not shown.
	 */
	@Override
	public AnimationPartImage addEffect(IPooledEffect effect, float x, float y,
			float scaleX, float scaleY, boolean enableInterpolation) {
		return null;
	}

	@Override
	public AnimationPartImage addEffect(IPooledEffect effect, float x,
			float y, float scale, boolean enableInterpolation) {
		return null;
	}

	@Override
	public AnimationPartImage addEffect(IPooledEffect effect, float x,
			float y, boolean enableInterpolation) {
		return null;
	}

	@Override
	public AnimationPartImage addEffect(IPooledEffect effect, boolean enableInterpolation) {
		return null;
	}

	@Override
	public AnimationPartImage addEffect(IPooledEffect effect, Actor actor,
			boolean enableInterpolation) {
		return null;
	}
}
