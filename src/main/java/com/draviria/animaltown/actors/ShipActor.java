/*
 * A trade ship citizen bound to a TradeActor. It waits beside the trade building, sails straight
 * to the map's start row for a contract and sails back, tracking the trip in InternalState
 * (AT_HOME, MOVE_AWAY, AT_DESTINATION, MOVE_IN). moveAwayFromHome and moveToHome start the legs,
 * onDestinationTileReached finishes them, and resume re-places the ship from the saved state,
 * which is stored as the lowercase enum name. The ship also picks and caches one trade destination
 * name per contract type from a shared, lazily loaded list; postProcessContractCompletion releases
 * the cached entry.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.core.actors.ActionActorComponent;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.config.CoreConfig;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShipActor extends CitizenActor {

    /**
     * Shared by every ship; getAllTradeDestinations fills it lazily and disposeOnFinish empties
     * it.
     */
    private static List<String> tradeDestinations = new ArrayList<String>();
    public static String TRADE_JOURNEY_DESTINATIONS_KEY = "trade_journey_destinations";
    private static int BORDER_SEARCH_LIMIT = 4;
    /**
     * Destination name cached per contract type until postProcessContractCompletion clears it.
     */
    public Map<Integer, String> contractDestinations = new HashMap<Integer, String>();
    private InternalState internalState = InternalState.AT_HOME;
    private TradeActor associatedActor;

    public ShipActor(Citizen citizen, TextureAsset idleSpriteAsset, SpriteAsset walkingSpriteAsset, TileActor baseTile, CitizenProducerActor associatedProducerActor, boolean initialized) {
        super(citizen, idleSpriteAsset, walkingSpriteAsset, baseTile, associatedProducerActor, initialized);
        // The producer must be a TradeActor; any other type fails this cast with
        // ClassCastException.
        this.associatedActor = (TradeActor) associatedProducerActor;
        setState(ActionActorComponent.ActionActorState.WAVING);
        setTouchable(Touchable.enabled);
        this.actionActorComponent.initConfig(true, false);
    }

    @Override
    public void resume() {
        super.resume();
        // An interrupted leg is finished at once: the ship is placed on that leg's end tile and
        // the walk to it is reissued. Idle states are simply re-placed.
        switch(internalState) {
        case MOVE_IN:
            associatedActor.fade();
            placeOn(getParentAssociatedBaseTile());
            walkToTile(getParentAssociatedBaseTile());
            break;
        case MOVE_AWAY:
            placeOn(getDestinationTargetForShip());
            walkToTile(getDestinationTargetForShip());
            break;
        case AT_HOME:
            placeOn(getParentAssociatedBaseTile());
            break;
        case AT_DESTINATION:
            placeOn(getDestinationTargetForShip());
            break;
        }
    }
    
    
    @Override
    protected void setInternalState(String internalState) {
        // Inverse of getInternalState: the stored lowercase name is upper-cased back to the enum
        // constant, so an unknown name makes valueOf throw IllegalArgumentException.
        this.internalState = InternalState.valueOf(Utility.toUpperCase(internalState));
    }

    @Override
    protected String getInternalState() {
        return this.internalState.getName();
    }

    @Override
    public TileActor getNextTile() {
        // Without a path finder there is no next tile, and null is returned.
        if (actionActorComponent.getPathFinder() != null) {
            return (TileActor) actionActorComponent.getPathFinder().getNextTile(getBasePrimaryTile());
        }
        return null;
    }

    @Override
    public float getWalkSpeed() {
        return AssetConfig.scale(75f);
    }

    @Override
    public void postStateChange() {
        ActionActorComponent.ActionActorState state = actionActorComponent.getCurrentState();
        switch (state) {
        // Back in the waving state the ship is unflipped and shows its default asset; other states
        // leave the asset alone.
        case WAVING:
            isFlipped = false;
            setAsset(defaultAsset);
        }
    }

    @Override
    public void onDestinationTileReached() {
        // Arriving home: the trade building fades back in and the ship is snapped onto its home
        // tile, set waving and marked AT_HOME before the next callout is shown. Arriving at the
        // start row: the ship fades out over 0.25s, goes idle and is marked AT_DESTINATION.
        if(InternalState.MOVE_IN.equals(internalState)) {
            associatedActor.fadeIn();
            placeOn(getParentAssociatedBaseTile());
            actionActorComponent.asyncSetState(ActionActorComponent.ActionActorState.WAVING);
            internalState = InternalState.AT_HOME;
            associatedActor.showNextActivityCallout();
        } else if(InternalState.MOVE_AWAY.equals(internalState)) {
            this.addAction(Actions.fadeOut(0.25f), null);
            actionActorComponent.asyncSetState(ActionActorComponent.ActionActorState.IDLE);
            internalState = InternalState.AT_DESTINATION;
        }
        super.onDestinationTileReached();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }
    
    @Override
    protected TileActor getParentAssociatedBaseTile() {

        // If the trade actor has no base tile, there is no home tile.
        if (associatedActor.getBasePrimaryTile() == null) {
            return null;
        }

        // Home tile candidates, each used only if the previous one is missing or occupied:
        // (isoX+1, isoY-1) from the trade actor's base, then (isoX, isoY+tilesY) just past its
        // footprint, then the base tile itself, which is returned even if null or occupied.
        TileActor basePrimaryTileActor = TileActor.getTileActorAt(associatedActor.getBasePrimaryTile().isoX + 1, associatedActor.getBasePrimaryTile().isoY - 1);
        if(basePrimaryTileActor == null || basePrimaryTileActor.placedActor != null)
            basePrimaryTileActor = TileActor.getTileActorAt(associatedActor.getBasePrimaryTile().isoX, associatedActor.getBasePrimaryTile().isoY + associatedActor.getTilesY());
        if (basePrimaryTileActor == null || basePrimaryTileActor.placedActor != null)
            basePrimaryTileActor = TileActor.getTileActorAt(associatedActor.getBasePrimaryTile().isoX, associatedActor.getBasePrimaryTile().isoY);
        
        return basePrimaryTileActor;
    }

    // Every direction (all are diagonal) uses the down-left asset
    @Override
    public void setWalkDirectionAsset(float angle) {
        ActionActorComponent.WalkDirection dir = getDirectionFromAngle(angle);
        
        switch(dir) {
        case UPRIGHT: 
        case UPLEFT:
        case DOWNRIGHT:
        case DOWNLEFT:
            setAsset(getAsset(ActionActorComponent.WalkDirection.DOWNLEFT));
            break;
        }
    }

    public void moveToHome() {
        // The trade building fades and the ship appears at its destination, fading in over 0.25s
        // before sailing home. The state becomes MOVE_IN, so arrival runs the home branch of
        // onDestinationTileReached.
        associatedActor.fade();
        placeOn(getDestinationTargetForShip());
        this.addAction(Actions.fadeIn(0.25f), null);
        walkToTile(getParentAssociatedBaseTile());
        this.setInternalState(InternalState.MOVE_IN.getName());
    }

    public void moveAwayFromHome() {
        // Ignored unless the ship is at home, so a trip already under way isn't restarted.
        if(InternalState.AT_HOME.getName().equals(this.getInternalState())) {
            walkToTile(getDestinationTargetForShip());
            setInternalState(InternalState.MOVE_AWAY.getName());
        }
    }

    public void updateBaseTile() {
        // Only a ship at home is re-placed, which keeps it beside the trade actor's current tile.
        if(InternalState.AT_HOME.getName().equals(this.getInternalState())) {
            placeOn(getParentAssociatedBaseTile());
        }
    }

    public TileActor getDestinationTargetForShip(){
        // Same column as the ship's current base tile, on the map's first row (mapStartY).
        return TileActor.getTileActorAt(getBasePrimaryTile().isoX, CoreConfig.mapStartY);
    }
    public void placeAtDestination() {
        placeOn(getDestinationTargetForShip());
        // A zero-length fadeOut hides the ship at once.
        this.addAction(Actions.fadeOut(0), null);
        this.setInternalState(InternalState.AT_DESTINATION.getName());
    }

    public String getDestination(int enumType) {
        if (!this.contractDestinations.containsKey(enumType)) {
            // With at least as many contract types as destinations, duplicates are allowed and the
            // index runs over the full list. Otherwise, destinations already cached for other
            // types are removed from a copy first. Example: enumType 2 with count 5 gives 13*36 =
            // 468, and 468 % 10 destinations = index 8.
            if (associatedActor.getAvailableContractCountMap().size() >= getAllTradeDestinations().size()) {
                int index = ((enumType + 11) * (associatedActor.getAvailableContractCountMap().get(enumType) + 31)) % getAllTradeDestinations().size();
                contractDestinations.put(enumType, getAllTradeDestinations().get(index));
            } else {
                // A copy, so the removals don't alter the shared static list.
                List<String> tradeDestinations = new ArrayList<String>(ShipActor.getAllTradeDestinations());
                for (Integer key : contractDestinations.keySet()) {
                    tradeDestinations.remove(contractDestinations.get(key));
                }
                int index = ((enumType + 11) * (associatedActor.getAvailableContractCountMap().get(enumType) + 31)) % tradeDestinations.size();
                contractDestinations.put(enumType, tradeDestinations.get(index));
            }
        }
        return contractDestinations.get(enumType);
    }

    public void postProcessContractCompletion(int enumType) {
        contractDestinations.remove(enumType);
    }
    
    public static List<String> getAllTradeDestinations() {
        // Loaded only while the list is empty: each matching game parameter's value is split on
        // commas and every part appended, so "a,b" adds two entries.
        if (tradeDestinations.size() == 0) {
            for (GameParameter destination : AssetHelper.getGameParameterWithPattern(ShipActor.TRADE_JOURNEY_DESTINATIONS_KEY)) {
                String values = destination.value;
                tradeDestinations.addAll(Arrays.asList(values.split(",")));
            }            
        }
        return tradeDestinations;
    }
    
    public static void disposeOnFinish() {
        tradeDestinations.clear();
    }

    @Override
    public void tap(float x, float y, int pointer) {
        // Taps on the ship act as taps on its trade building.
        associatedActor.tap(x, y, pointer);
    }

    @Override
    public boolean isWalkable() {
        return true;
    }

    @Override
    public void setViewportVisible(boolean viewportVisible) {
        // The ship's trip leads out of view, to the map's start row: culled there, it would stop
        // acting (CitizenActor.act) and never reach its destination or come home.
        super.setViewportVisible(true);
    }
    
    public enum InternalState {
        MOVE_IN, MOVE_AWAY, AT_HOME, AT_DESTINATION;
        /**
         * Lowercase constant name, the form stored through setInternalState and compared in
         * moveAwayFromHome and updateBaseTile.
         */
        public String getName() {
            return name().toLowerCase();
        }
    }
}
