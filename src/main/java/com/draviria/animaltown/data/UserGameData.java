/*
 * Holds one shared instance of the town's scene state: base tiles, placeable and relative actors,
 * pan listeners, the scene groups, helper assignments, asset maps grouped by category and by
 * state, expansion and border lookups, and the map bounds. getInstance creates it lazily on first
 * use and disposeOnFinish drops it, so the next call yields a fresh instance with every reference
 * null and every number zero. Most setters keep the caller's reference and getters hand back that
 * same object, so changes made through either side are shared. The helper setters and the
 * expansion-map setters instead build new top-level collections.
 */
package com.draviria.animaltown.data;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.BaseTile;
import com.draviria.animaltown.actors.FinalBorderActor;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.RelativeActor;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.core.groups.ObjectGroup;
import com.draviria.core.groups.TileGroup;
import com.draviria.core.stages.PanListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserGameData {

    /**
     * The shared instance; null before the first getInstance call and after disposeOnFinish.
     */
    private static UserGameData userGameData = null;
    private List<BaseTile> baseTiles;
    private List<PlaceableActor> placeableActorList;
    private List<PanListener> panListeners;
    private TileGroup baseTileGroup;
    private Group fishGroup;

	private Group activeModeGroup;
    private ObjectGroup objectGroup;
    /**
     * Maps each helper to the placeable actor it is assigned to; null until setAssignedHelpers
     * runs.
     */
    private HashMap<HelperActor,PlaceableActor> assignedHelpers = null;
    private List<HelperActor> allHelpers = null;
    private Map<AssetCategory, List<UserAsset>> categoryAssetMap = null;
    private Map<AssetState, List<UserAsset>> assetStateMap = null;
    private List<RelativeActor> relativeActorList = null;
    /**
     * Expansions grouped by a short coordinate key; filled only by the matching setter, which
     * copies the static map held by UserExpansion.
     */
    public Map<Short, List<UserExpansion>> userExpansionXPositionMap;
    public Map<Short, List<UserExpansion>> userExpansionYPositionMap;
    Map<Integer, List<FinalBorderActor>> finalBorderActorXPosMap = null;
    /**
     * Map bounds default to 0 until set; nothing here checks that start is below end.
     */
    private int mapStartX;
    private int mapStartY;
    private int mapEndX;
    private int mapEndY;
    /**
     * Defaults to 0 until the background bounds are set.
     */
    private int staticBackgroundStartIsoX = 0;
    private int staticBackgroundEndIsoX = 0;

    /**
     * Creates the instance on the first call; later calls return the same object until
     * disposeOnFinish clears it.
     */
    public static UserGameData getInstance(){
        if( UserGameData.userGameData == null){
            UserGameData.userGameData = new UserGameData();
        }
        return UserGameData.userGameData;
    }


    public void setUserExpansionYPositionMap(){
        // The copy is shallow: the outer map is new, but its lists are the same objects as in the
        // static map, so adding or removing keys here leaves UserExpansion's map untouched while
        // edits to a list show in both. It must run after UserExpansion's map is filled, because
        // keys added there later are not picked up.
        this.userExpansionYPositionMap = new HashMap<Short, List<UserExpansion>>(UserExpansion.userExpansionYPositionMap);
    }
    public Map<Short, List<UserExpansion>> getUserExpansionYPositionMap(){
        return this.userExpansionYPositionMap;
    }

    public void setUserExpansionXPositionMap(){
        // Same shallow copy as the Y map, taken from UserExpansion's X map.
        this.userExpansionXPositionMap = new HashMap<Short, List<UserExpansion>>(UserExpansion.userExpansionXPositionMap);
    }
    public Map<Short, List<UserExpansion>> getUserExpansionXPositionMap(){
        return this.userExpansionXPositionMap;
    }

    public List<BaseTile> getBaseTiles() {
        return baseTiles;
    }

    public void setBaseTiles(List<BaseTile> baseTiles) {
        this.baseTiles = baseTiles;
    }

    public List<PlaceableActor> getPlaceableActorList() {
        return placeableActorList;
    }

    public void setPlaceableActorList(List<PlaceableActor> placeableActorList) {
        this.placeableActorList = placeableActorList;
    }

    public List<PanListener> getPanListeners() {
        return panListeners;
    }

    public void setPanListeners(List<PanListener> panListeners) {
        this.panListeners = panListeners;
    }

    public TileGroup getBaseTileGroup() {
        return baseTileGroup;
    }

    public void setBaseTileGroup(TileGroup baseTileGroup) {
        this.baseTileGroup = baseTileGroup;
    }

    public Group getFishGroup() {
        return fishGroup;
    }

    public void setFishGroup(Group fishGroup) {
        this.fishGroup = fishGroup;
    }

    public ObjectGroup getObjectGroup() {
        return objectGroup;
    }

    public void setObjectGroup(ObjectGroup objectGroup) {
        this.objectGroup = objectGroup;
    }

    public int getMapStartX() {
        return mapStartX;
    }

    public void setMapStartX(int mapStartX) {
        this.mapStartX = mapStartX;
    }

    public int getMapStartY() {
        return mapStartY;
    }

    public void setMapStartY(int mapStartY) {
        this.mapStartY = mapStartY;
    }

    public int getMapEndX() {
        return mapEndX;
    }

    public void setMapEndX(int mapEndX) {
        this.mapEndX = mapEndX;
    }

    public int getMapEndY() {
        return mapEndY;
    }

    public void setMapEndY(int mapEndY) {
        this.mapEndY = mapEndY;
    }

    /**
     * Only clears the static reference; objects already obtained from getInstance keep their data.
     */
    public static void disposeOnFinish(){
        UserGameData.userGameData = null;
    }

    public Map<AssetCategory, List<UserAsset>> getCategoryAssetMap() {
        return categoryAssetMap;
    }

    public void setCategoryAssetMap(Map<AssetCategory, List<UserAsset>> categoryAssetMap) {
        this.categoryAssetMap = categoryAssetMap;
    }

    public Map<AssetState, List<UserAsset>> getAssetStateMap() {
        return assetStateMap;
    }

    public void setAssetStateMap(Map<AssetState, List<UserAsset>> assetStateMap) {
        this.assetStateMap = assetStateMap;
    }

    public List<RelativeActor> getRelativeActorList() {
        return relativeActorList;
    }

    public void setRelativeActorList(List<RelativeActor> relativeActorList ) {
        this.relativeActorList = relativeActorList;
    }

    public HashMap<HelperActor, PlaceableActor> getAssignedHelpers() {
        return assignedHelpers;
    }

    /**
     * Copies the entries into a new map so that later puts or removes on the caller's map do not
     * change the stored assignments; the actors themselves are shared. A null argument throws
     * NullPointerException from the loop.
     */
    public void setAssignedHelpers(HashMap<HelperActor,PlaceableActor> availableHelpers) {
        HashMap<HelperActor,PlaceableActor> temp = new HashMap<HelperActor, PlaceableActor>();
        for (HelperActor helperActor: availableHelpers.keySet()){
            temp.put(helperActor, availableHelpers.get(helperActor));
        }
        this.assignedHelpers = temp;
    }

    public List<HelperActor> getAllHelpers() {
        return allHelpers;
    }

    /**
     * Copies into a new list for the same reason as setAssignedHelpers; a null list throws
     * NullPointerException.
     */
    public void setAllHelpers(List<HelperActor> helperActors) {
        List<HelperActor> temp = new ArrayList<HelperActor>();
        for ( HelperActor helperActor : helperActors){
            temp.add(helperActor);
        }
        this.allHelpers = temp;
    }

	public Group getActiveModeGroup() {
		return activeModeGroup;
	}

	public void setActiveModeGroup(Group activeModeGroup) {
		this.activeModeGroup = activeModeGroup;
	}

	/**
	 * Returns the stored map itself, so callers edit it in place.
	 */
	public Map<Integer, List<FinalBorderActor>> getFinalBorderActorXPosMap() {
		return finalBorderActorXPosMap;
	}

	public void setFinalBorderActorXPosMap(
			Map<Integer, List<FinalBorderActor>> finalBorderActorXPosMap) {
		this.finalBorderActorXPosMap = finalBorderActorXPosMap;
	}
    public int getStaticBackgroundStartIsoX() {
        return staticBackgroundStartIsoX;
    }

    public void setStaticBackgroundStartIsoX(int staticBackgroundStartIsoX) {
        this.staticBackgroundStartIsoX = staticBackgroundStartIsoX;
    }

    public int getStaticBackgroundEndIsoX() {
        return staticBackgroundEndIsoX;
    }

    public void setStaticBackgroundEndIsoX(int staticBackgroundEndIsoX) {
        this.staticBackgroundEndIsoX = staticBackgroundEndIsoX;
    }
}
