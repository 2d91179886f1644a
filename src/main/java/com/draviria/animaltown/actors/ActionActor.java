/*
 * Base actor for placeable characters that walk and animate across the tile grid, handing
 * movement, pause and state to an ActionActorComponent built around this actor and its base
 * primary tile. Textures are chosen per action type through an abstract sprite-animation lookup
 * and cached by action name. When walking, the component reports an angle, and this class maps it
 * to one of four diagonal directions and shows the matching asset, mirroring the left-facing
 * textures for right-facing moves. Footprint size, walk speed and most walk callbacks are fixed
 * defaults here for subclasses to override.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.animaltown.actors.TileActor.TileType;
import com.draviria.animaltown.assets.LoaderSpriteAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.core.actors.ActionActorComponent;
import com.draviria.core.actors.ActionActorComponent.ActionActorState;
import com.draviria.core.actors.ActionActorComponent.ActionType;
import com.draviria.core.actors.ActionActorComponent.WalkDirection;
import com.draviria.core.actors.ActionActorInterface;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.drawables.SpriteOffsetDrawable;

import java.util.HashMap;
import java.util.Map;

public abstract class ActionActor extends PlaceableActor implements ActionActorInterface {
	
	public ActionActorComponent actionActorComponent;
	protected String id;
	public TextureAsset defaultAsset;
	
	/**
	 * Cache of textures keyed by ActionType name, filled lazily by getAsset(ActionType), so each
	 * action's animation is looked up at most once per actor.
	 */
	private Map<String, TextureAsset> actionAssetMap = new HashMap<String, TextureAsset>();
	private int tilesX = 1;
	private int tilesY = 1;
	
	/**
	 * The base primary tile is placed only at the end, after the component exists, so
	 * setBasePrimaryTile can update the component's viewport state and place the actor around it.
	 */
	public ActionActor(String id, TextureAsset editAsset, TextureAsset asset, TileActor basePrimaryTile, TileType tileType, boolean isUserPlaceable) {
		super(id, editAsset, asset, null, isUserPlaceable, false);
		// The null check in setBasePrimaryTile covers any call made before this assignment.
		this.actionActorComponent = new ActionActorComponent(this, this, basePrimaryTile, true, false);
		this.defaultAsset = editAsset;
		this.setTouchable(Touchable.disabled);
		this.setTileType(tileType);
		if(getAsset() instanceof SpriteAsset) {
			setDrawable(new SpriteOffsetDrawable((SpriteAsset)getAsset()), true);
		}
		setInitialBasePrimaryTile(basePrimaryTile);
	}

	protected void setInitialBasePrimaryTile(CoreTileActor basePrimaryTile) {
		setBasePrimaryTile(basePrimaryTile);
		this.actionActorComponent.placeAroundBasePrimaryTile();
	}
	
	@Override
	public void setVelocity(float speedX, float speedY) {
		// empty implementation
	}

	@Override
	public void pause() {
		// The actor is hidden and the component paused before the base pause runs; resume reverses
		// the same steps.
		this.setVisible(false);
		this.actionActorComponent.pause();
		super.pause();
	}

	@Override
	public void resume() {
		this.setVisible(true);
		this.actionActorComponent.resume();
		super.resume();
	}
	
	@Override
	public int getTilesX() {
		// Values of zero or below still report a one-tile footprint, so setTilesX(0) yields 1.
		return Math.max(1, tilesX);
	}
	
	@Override
	public int getTilesY() {
		return Math.max(1, tilesY);
	}
	
	protected Asset getActor() {
		if(this.userAsset != null) {
			return this.userAsset.getAsset();
		}
		return null;
	}
	
	protected TextureAsset getAsset(ActionType actionType){
		String actionName = actionType.getName();
		// On a miss, a missing animation falls back to the ACTIVITY_MISC asset, and a missing
		// ACTIVITY_MISC falls back to the loading asset. For example, WALK with no animation
		// caches the ACTIVITY_MISC texture under both names.
		if(!actionAssetMap.containsKey(actionName)){
			SpriteAnimation spriteAni = getSpriteAnimation(actionType);

			TextureAsset textureAsset = null;
			if (spriteAni == null){
				if (actionType != ActionType.ACTIVITY_MISC) {
					textureAsset = getAsset(ActionType.ACTIVITY_MISC);
				} else {
					textureAsset = LoaderSpriteAsset.getLoadingAsset();
				}
			} 
			if(textureAsset == null) {
				textureAsset = spriteAni.getAsset(false);
			}
			actionAssetMap.put(actionName, textureAsset);
			// Only walk assets are flagged with setAsInDisposableAsset, and when one falls back to
			// ACTIVITY_MISC the flag lands on that shared texture.
			switch (actionType) {
			case WALK_DOWNLEFT:
			case WALK_DOWNRIGHT:
			case WALK_UPRIGHT:
			case WALK_UPLEFT:
			case WALK:
				textureAsset.setAsInDisposableAsset();
			}
		}
		return actionAssetMap.get(actionName);
	}
	
	public TextureAsset getAsset(WalkDirection direction) {
		ActionType action = ActionType.valueOf(direction);
		return getAsset(action);
	}
	
	protected abstract SpriteAnimation getSpriteAnimation(ActionType actionType);
	
	public void setTilesX(int tilesX) {
		this.tilesX = tilesX;
	}
	
	public void setTilesY(int tilesY) {
		this.tilesY = tilesY;
	}
	
	@Override
	protected void afterLoadAsset() {
		if(!this.actionActorComponent.isWalking()){
			super.afterLoadAsset();
		}
	}
	
	@Override
	public TileActor setBasePrimaryTile(CoreTileActor basePrimaryTile) {
		// A null tile returns null without calling the base method, so the current primary tile
		// stays unchanged.
		if(basePrimaryTile == null){
			return null;
		}
		TileActor primaryTile = super.setBasePrimaryTile(basePrimaryTile);
		if (actionActorComponent != null)
			actionActorComponent.updateViewportState();
		
		return primaryTile;
	}
	
	@Override
	public Vector2 getCenter() {
		Vector2 vector = super.getCenter();
		if (this.getBackedAsset() != null) {
			// The x value is the left edge plus the scaled offset plus half the asset width, and y
			// is the scaled foot offset. For example, x=100, offsetX=10, scaleX=2 and width 40
			// give 140.
			vector.x = this.getX() + this.getOffsetX() * this.getScaleX() + (this.getBackedAsset().getWidth())/2;
			vector.y = this.getY() + this.getOffsetY() * this.getScaleY();
		}
		return vector;
	}

	@Override
	public Vector2 updatePositionOffsets(Vector2 draggedPoint) {
		return null;
	}
	
	public void walkToTile(CoreTileActor tile) {
		this.actionActorComponent.walkToTile(tile);
	}
	
	public boolean setState(ActionActorState state) {
		return this.actionActorComponent.setState(state);
	}
	
	public ActionActorState getDefaultState() {
		return ActionActorState.IDLE;
	}

	@Override
	public float getWalkSpeed() {
		return 0;
	}

	@Override
	public boolean tileLockable() {
		return false;
	}

	@Override
	public CoreTileActor getNextTile() {
		return null;
	}

	@Override
	public boolean canWalk() {
		return true;
	}

	public boolean shouldWalk() {
		return true;
	}

	@Override
	public void onNextTileReached() {
	}

	public boolean isWalking() {
		return this.actionActorComponent.isWalking();
	}

	@Override
	public void onDestinationTileReached() {
	}

	@Override
	public void afterStopWalking() {
		
	}

	@Override
	public boolean shouldStartWalk() {
		return true;
	}
	
	@Override
	public void act(float delta) {
		// The component advances movement and state before the base act runs for this frame.
		this.actionActorComponent.act(delta);
		super.act(delta);
	}

	protected WalkDirection getDirectionFromAngle(float angle) {
		// The default catches angles outside 0 to 360, such as -10 or 360, which map to DOWNRIGHT.
		// Otherwise 45 gives UPRIGHT and 200 gives DOWNLEFT.
		WalkDirection direction = WalkDirection.DOWNRIGHT;
		if (angle < 90 && angle >= 0)
			direction = WalkDirection.UPRIGHT;
		else if (angle < 180 && angle >= 90)
			direction = WalkDirection.UPLEFT;
		else if (angle < 270 && angle >= 180)
			direction = WalkDirection.DOWNLEFT;
		else if (angle < 360 && angle >= 270)
			direction = WalkDirection.DOWNRIGHT;
		
		return direction;
	}
	
	@Override
	public void onPathFailed() {
	}

	@Override
	public void setWalkDirectionAsset(float angle) {
		WalkDirection direction = getDirectionFromAngle(angle);
		// right-facing directions reuse the left-facing asset, flipped
		switch(direction) {
			case UPRIGHT:
				TextureAsset turnAsset = getAsset(WalkDirection.UPLEFT);
				// The asset is replaced only when it differs, so repeated calls for the same
				// heading keep the current texture.
				if (this.getAsset() != turnAsset)
					this.setAsset(turnAsset);
				if (!isFlipped)
					flip();
				break;
			
			case DOWNRIGHT:
				turnAsset = getAsset(WalkDirection.DOWNLEFT);
				if (this.getAsset() != turnAsset)
					this.setAsset(turnAsset);
				if (!isFlipped)
					flip();
				break;
				
			// UPLEFT and DOWNLEFT use their own textures and undo any earlier flip, so they draw
			// unmirrored.
			default:
				turnAsset = getAsset(direction);
				if (this.getAsset() != turnAsset)
					this.setAsset(turnAsset);
				if(isFlipped)
					flip();
				break;
		}
	}

	@Override
	public int getCurrentWalkRotation() {
		return 0;
	}

	@Override
	public void setCurrentWalkRotation(int rotation) {
	}
}
