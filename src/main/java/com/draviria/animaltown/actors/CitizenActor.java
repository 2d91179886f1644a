/*
 * Drives a citizen through a repeating wave-then-wander cycle via state changes. setState runs
 * postStateChange on every real change. WAVING shows the default sprite and waits a configured
 * delay. The delay's completion sets WALKING_READY, which picks one neighbouring tile and walks to
 * it. Each arrival either sets WALKING_READY again for another step or, after more than
 * MAX_TILES_WALK_SPAN steps, returns to WAVING. Steps continue in one random direction for up to
 * six tiles and fall back to a nearby free tile when blocked.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.core.actors.ActionActorComponent.ActionActorState;
import com.draviria.core.actors.ActionActorComponent.ActionType;
import com.draviria.core.actors.ActionActorComponent.WalkDirection;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.utility.ActorUtility;

import java.util.Random;

public class CitizenActor extends ActionActor implements ActionCompleteListener {

    private static final int MAX_TILES_WALK_SPAN = 10;

	/**
	 * Shared by all citizens and seeded once from the clock; it decides both whether to start a
	 * straight run and which direction to take.
	 */
	private static Random random = new Random(System.currentTimeMillis());
    private static WalkDirection[] walkDirections = WalkDirection.values();

    private WalkDirection currentDirection;
    private CoreTileActor destinationTile;
	
	private Citizen citizen = null;

    /**
     * Steps left in the current straight run; 0 means no run is active.
     */
    private int walkSpan = 0;
    /**
     * Tiles reached since the last wave; it resets once it exceeds MAX_TILES_WALK_SPAN, so the
     * 11th arrival sends the citizen back to waving.
     */
    private int numberOfTilesWalked = 0;
	public CitizenActor(Citizen citizen, TextureAsset defaultAsset, TextureAsset alternateAsset, TileActor baseTile, CitizenProducerActor producerActor, boolean shouldLoadUserAsset) {
		// The citizen starts on the producer's base tile and tile type, not on the baseTile
		// argument.
		super(citizen.getName(), defaultAsset, alternateAsset, producerActor.getBasePrimaryTile(), producerActor.getTileType(), shouldLoadUserAsset);
		this.citizen = citizen;
		actionActorComponent.initConfig(false, false);
	}

	@Override
	public void delete() {
		citizen.remove(this);
		super.delete();
	}
	
	@Override
	public ActionActorState getDefaultState() {
		return ActionActorState.WAVING;
	}

	@Override
	public float getWalkSpeed() {
		return AssetConfig.scale(50);
	}
	
	@Override
	protected SpriteAnimation getSpriteAnimation(ActionType actionType){
		return SpriteAnimation.getAnimation(citizen, actionType);
	}

	@Override
	public boolean setState(ActionActorState state) {
		boolean changed = super.setState(state);
		if(changed)
			postStateChange();
		return changed;
	}

    protected void postStateChange() {
        final ActionActorState currentState = actionActorComponent.getCurrentState();
        switch (currentState) {
        case WAVING:
            setAsset(defaultAsset);
            // This actor is passed along with the delay, and its onActionCompleted switches to
            // WALKING_READY, which ends the wave.
            addAction(Actions.delay(Config.CITIZEN_WAVING_TIME), this);
            break;
        case WALKING_READY:
            // The chosen tile is also kept in destinationTile, because getNextTile returns it to
            // the walking logic.
            destinationTile = getDestinationTile();
            walkToTile(destinationTile);
            break;
        case RESUMED:
            // A resumed citizen restarts the cycle from the default state, and that change runs
            // postStateChange again.
            setState(getDefaultState());
        default:
            break;
        }
    }

	@Override
	protected Asset getActor(){
		return super.getActor();
	}

    @Override
    public void act(float delta) {
        // Off-screen citizens skip their actions entirely, so waving delays and walks pause until
        // they are visible again.
        if ( !isViewportVisible() ) {
            return;
        }
        
        super.act(delta);
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        // Citizens are not drawn once the camera zoom exceeds half of Config.MIN_ZOOM.
        if ( KiwiGame.gameStage.getCameraZoom() > Config.MIN_ZOOM / 2 ) {
            return;
        }
       
        super.draw(batch, parentAlpha);
    }

	@Override
	public boolean canWalk() {
		return true;
	}

    @Override
    public CoreTileActor getNextTile() {
        return destinationTile;
    }

	@Override
	public boolean shouldStartWalk() {
		return true;
	}

    public TileActor getDestinationTile() {
        TileActor someTile = null;
        // With no run active, there is a 50% chance to start a six-step run in a random direction;
        // otherwise no run is taken and the fallback scan below is used.
        if(walkSpan == 0 && random.nextBoolean()){
            // choose a direction
            walkSpan = 6;
            currentDirection = walkDirections[random.nextInt( walkDirections.length )];
        }
        if ( walkSpan > 0 ) {
            switch ( currentDirection ) {
                case UPLEFT:
                    someTile = (TileActor)getBasePrimaryTile().getNextTileActorOnYAxis();
                    break;
                case UPRIGHT:
                	someTile = (TileActor)getBasePrimaryTile().getNextTileActorOnXAxis();
                	break;
                case DOWNRIGHT:
                	someTile = (TileActor)getBasePrimaryTile().getPrevTileActorOnYAxis();
                	break;
                case DOWNLEFT:
                	someTile =  (TileActor)getBasePrimaryTile().getPrevTileActorOnXAxis();
                	break;
            }
            // A step is only taken onto an existing, walkable tile of the same tile type. Any
            // other neighbour cancels the run, and the code falls through to the scan.
            if ( someTile != null && getTileType().equals(someTile.getTileType()) && someTile.isWalkable() ) {
                walkSpan--;
                return someTile;
            } else {
                // cannot walk in the direction
                walkSpan = 0;
            }
        } 
        // fall back to a free tile next to the current one
        return  (TileActor)ActorUtility.scanForAvailableTile(citizen.numTilesX, citizen.numTilesY,
                getBasePrimaryTile().isoX - 1, getBasePrimaryTile().isoX + citizen.numTilesX,
                getBasePrimaryTile().isoY - 1, getBasePrimaryTile().isoY + citizen.numTilesY,
                true, getTileType() );
    }
	
	@Override
	protected void setInitialBasePrimaryTile(CoreTileActor tileActor) {
		
	}
	
	@Override
	public void onNextTileUnavailable() {
	}
    
    @Override
    public void onDestinationTileReached() {
        // Ship citizens do not count tiles or change state on arrival.
        if(this instanceof ShipActor)
            return;
        // Example: when the count reaches 11 it passes 10, so it resets to 0 and the citizen
        // waves; counts 1 to 10 request another step.
        numberOfTilesWalked ++;
        if ( numberOfTilesWalked > MAX_TILES_WALK_SPAN ) {
            numberOfTilesWalked = 0;
           setState( getDefaultState() );
        }else {
            setState(ActionActorState.WALKING_READY);
        }
    }

	protected TileActor getParentAssociatedBaseTile() {
		return null;
	}

	protected String getInternalState() {
		return null;
	}

	protected void setInternalState(String newState) {
	}

   @Override
    public void onActionCompleted(final Action incomingAction) {
        // Called when the waving delay ends, and always starts a walk step regardless of which
        // action completed.
        setState( ActionActorState.WALKING_READY );
    }
}
