/*
 * Holds the process-wide state of the trail-sweeper minigame: a catalog of maps and groups loaded
 * through AssetHelper, per-group sorted map sets for the selection popup, group-state buckets, and
 * which regular and LE map is in progress. getInstance builds the map and group catalogs once.
 * updateGroupState must run before the group and per-group map queries, because it fills
 * trailsweeperGroupDataObject and trailSweeperMapsInGroupMap. Server-facing methods such as
 * checkLEMaps, resetMap and checkAndPlaceCart send state changes through ServerApi, while
 * assignObstacleAndRewardToNodeAndMap, setMapReward and updateMapState write node, reward and
 * state data into the cached maps. Nearly all data is static, so disposeOnFinish clears it and the
 * next getInstance rebuilds the catalogs.
 */
package com.draviria.animaltown.ui.trailsweeper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.draviria.Log.Log;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.actors.TrailSweeperCartActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMap;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMap.MapState;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMapGroup;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMapGroup.GroupState;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperNode;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperNode.ObstacleType;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperObstacle;
import com.draviria.animaltown.feature.trailsweeper.TrailSweeperMapNotifier;
import com.draviria.animaltown.notifications.NotificationEventType;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.trailsweeper.TSNodeImage.TSNodeState;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserDownloads;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.events.EventManager;
import com.draviria.workers.CustomRunnable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton whose instance methods mostly read and change static collections; the instance itself
 * keeps only the two lazily cached lists mapList and LEMapList, which are never rebuilt once made.
 */
public class TrailSweeper {

    /**
     * Every map from AssetHelper keyed by map id; the source for the group sets, the LE list, the
     * sorted map list and prerequisite lookups.
     */
    private static Map<String, TrailSweeperMap> trailSweeperDataObject;
    /**
     * Groups bucketed by state; only the LE_GROUP, EXPLORE and COMPLETED keys are ever put, and
     * the EXPLORE bucket also holds LOCKED groups, so a get with any other state returns null.
     */
    public static Map<TrailSweeperMapGroup.GroupState, Set<TrailSweeperMapGroup>> trailsweeperGroupDataObject;
    private static Map<String, TrailSweeperMapGroup> groupsMap;
    /**
     * Per map id, whether that map's node data has been loaded; an id with no entry counts as not
     * loaded.
     */
    private static Map<String, Boolean> mapDataLoaded;
    /**
     * Makes checkAndPlaceCart run its body once; only disposeOnFinish sets it back to false.
     */
    public static boolean isAlreadyActivated;
    /**
     * checkLEMaps returns at once until this is true.
     */
    public static boolean isMapDataReceived;
    /**
     * Map id rather than the map object; getCurrentMapInProgress resolves it through
     * trailSweeperDataObject.
     */
    private static String currentMapInProgress;
    /**
     * LE counterpart of currentMapInProgress, also stored as an id and resolved on read.
     */
    private static String currentLEMapInProgress;
    private static TrailSweeper trailSweeper;
    public static final String miniGameID = "trailsweeper";
    public static boolean showQuestInro = true;
    public static boolean nextQuestIntro;
    /**
     * Last map switched out of LOCKED by updateDependentMapState.
     */
    public static TrailSweeperMap unlockedMap;
    private Set<TrailSweeperMap> mapList;
    private List<TrailSweeperMap> LEMapList;
    /**
     * Set when removeMountainAndPlaceCart places a new cart actor.
     */
    public static TrailSweeperCartActor tsActor;
    static Container callout;
    /**
     * Maps that populateGroup held back from their group's visible set;
     * addMapsNotVisibleInMapSelectionPopup releases them later.
     */
    private static List<TrailSweeperMap> mapNotInTSMapSelectionPopup;
    /**
     * Per visible group id, the maps shown in the selection popup, sorted by
     * TSMapSelectionPopUp.mapComarator; rebuilt by fillMapsInGroupMap.
     */
    private static Map<String, TreeSet<TrailSweeperMap>> trailSweeperMapsInGroupMap;


    /**
     * Creates the singleton under the class lock and fills the map and group catalogs only at that
     * moment, so after disposeOnFinish the next call rebuilds them. Group buckets and per-group
     * map sets are not built here; updateGroupState does that.
     */
    public static TrailSweeper getInstance() {
        synchronized (TrailSweeper.class) {
            if (trailSweeper == null) {
                trailSweeper = new TrailSweeper();
                mapDataLoaded = new HashMap<>();
                fillTSMap();
                fillTSMapGroup();
            }
            return trailSweeper;
        }
    }

    /**
     * Builds the catalog only when it is null; if the asset list repeats a map id, the later map
     * replaces the earlier one.
     */
    private static void fillTSMap() {
        if (trailSweeperDataObject == null) {
            trailSweeperDataObject = new HashMap<>();
            for (TrailSweeperMap trailSweeperMap : AssetHelper.getTrailSweeperMaps()) {
                trailSweeperDataObject.put(trailSweeperMap.getMapId(), trailSweeperMap);
            }
        }
    }

    /**
     * Keeps an existing groupsMap and overwrites entries by group id, so a second call refreshes
     * known groups without dropping ids missing from the new list.
     */
    private static void fillTSMapGroup() {
        List<TrailSweeperMapGroup> trailSweeperMapGroups = AssetHelper.getTrailSweeperMapGroups();
        if (groupsMap == null) {
            groupsMap = new HashMap<>();
        }
        for (TrailSweeperMapGroup group : trailSweeperMapGroups) {
            groupsMap.put(group.getGroupId(), group);
        }
    }

    /**
     * Gives every visible group a new sorted set, replacing the old one, so maps added earlier by
     * addMapsNotVisibleInMapSelectionPopup are recomputed through populateGroup. Groups with
     * display order -1 get no entry, so getMapListForGroup returns null for them. Map-to-group
     * matching ignores case.
     */
    private static void fillMapsInGroupMap() {
        if (trailSweeperMapsInGroupMap == null) {
            trailSweeperMapsInGroupMap = new HashMap<>();
        }

        Collection<TrailSweeperMap> allMaps = trailSweeperDataObject.values();
        for (Map.Entry<String, TrailSweeperMapGroup> groupEntry : groupsMap.entrySet()) {
            TrailSweeperMapGroup group = groupEntry.getValue();
            if (group.getdisplayOrder() != -1) { // if displayOrder is -1 then group shouldn't appear in UI
                String groupId = group.getGroupId();
                // A TreeSet keeps order and membership by the comparator, so two maps it ranks
                // equal keep only the first one added.
                TreeSet<TrailSweeperMap> mapsInGroup = new TreeSet<>(TSMapSelectionPopUp.mapComarator);
                for (TrailSweeperMap map : allMaps) {
                    if (map.getGroup().equalsIgnoreCase(groupId)) {
                        populateGroup(map, mapsInGroup);
                    }
                }
                trailSweeperMapsInGroupMap.put(groupId, mapsInGroup);
            }
        }
    }

    /**
     * Copies the sorted set to a list and compares the last element's id with this map's id,
     * ignoring case; an empty group returns true, so any map counts as last there. The map's group
     * must have an entry in trailSweeperMapsInGroupMap.
     */
    public boolean isLastMapIngroup(TrailSweeperMap map) {
        List<TrailSweeperMap> mapList = new ArrayList<>(trailSweeperMapsInGroupMap.get(map.getGroup()));
        if (mapList.size() == 0) {
            return true;
        }
        TrailSweeperMap lastInGroupMap = mapList.get(mapList.size() - 1);
        return lastInGroupMap.getMapId().equalsIgnoreCase(map.getMapId());
    }


    /**
     * Maps with display order -1 are skipped entirely. A map is shown when isLEMapExpired is false
     * and its minimum level is at most the current level plus 5; e.g. at level 2 a map with
     * minimum 7 is shown, while one with minimum 8 goes to the held-back list. Expired LE maps go
     * to neither place.
     */
    private static void populateGroup(TrailSweeperMap map, TreeSet<TrailSweeperMap> mapsInGroup) {
        if (map.getDisplayOrder() == -1) {
            return;
        }
        int generalStoreLevel = 0;
        int GS_LEVEL_BUFFER = 5;
        try {
            generalStoreLevel = UserAsset.getUserAssetsbyAssetId("sw_swashbuckler_cove").get(0).getLevel(); //This is to check the level of Genral Store
        } catch (Exception e) {
            //if value is not assigned to generalStoreLevel then it will take up the value as 0.
        }
        if (!map.isLEMapExpired() && map.getGSMinLevel() <= (generalStoreLevel + GS_LEVEL_BUFFER)) {
            mapsInGroup.add(map);
        } else {
            if (mapNotInTSMapSelectionPopup == null) {
                mapNotInTSMapSelectionPopup = new ArrayList<>();
            }
            if (!map.isLEMapExpired()) {
                mapNotInTSMapSelectionPopup.add(map); //added to a buffer list of maps not yet shown in the selection popup
            }
        }
    }

    /**
     * Releases held-back maps once the level reaches the map's minimum minus 1 or its prerequisite
     * map has been completed at least once; e.g. a map with minimum 6 is released at level 5. The
     * iterator's remove shrinks the list while looping. A released non-LE map also puts its group
     * in EXPLORE state, and an open selection popup is refreshed at the end.
     */
    public static void addMapsNotVisibleInMapSelectionPopup() {
        if (mapNotInTSMapSelectionPopup == null) {
            return;
        }
        int generalStoreLevel = 0;
        try {
            generalStoreLevel = UserAsset.getUserAssetsbyAssetId("sw_swashbuckler_cove").get(0).getLevel(); //This is to check the level of Genral Store
        } catch (Exception e) {
            //if value is not assigned to generalStoreLevel then it will take up the value as 0.
        }
        Iterator<TrailSweeperMap> it = mapNotInTSMapSelectionPopup.iterator();
        while (it.hasNext()) {
            TrailSweeperMap map = it.next();
            if (map.getGSMinLevel() <= (generalStoreLevel + 1) || isValidPrerequisiteMapCondition(map)) {
                // Requires the map's group to have a set here, that is, a display order other than
                // -1.
                trailSweeperMapsInGroupMap.get(map.getGroup()).add(map);
                it.remove();
                if (!map.isLEMap()) {
                    getTrailSweeperGroup(map.getGroup()).setGroupState(GroupState.EXPLORE);
                }
            }
        }
        PopUp tsMapSelectionPopUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.TRAIL_SWEEPER_SELECTION_POP);
        if (tsMapSelectionPopUp != null) {
            ((TSMapSelectionPopUp) tsMapSelectionPopUp).refreshMapSelectionPopup();
        }
    }


    /**
     * Returns null for an id that is not in groupsMap.
     */
    public static TrailSweeperMapGroup getTrailSweeperGroup(String groupId) {
        return groupsMap.get(groupId);
    }

    /**
     * Returns the live set, so callers that add or remove change what the popup shows; null for
     * hidden or unknown groups.
     */
    public Set<TrailSweeperMap> getMapListForGroup(String groupId) {
        return trailSweeperMapsInGroupMap.get(groupId);
    }

    public TrailSweeperMap getTrailSweeperMap(String mapId) {
        return trailSweeperDataObject.get(mapId);
    }


    /**
     * Built once from the catalog and sorted by the popup comparator; later catalog changes do not
     * reach this cached set.
     */
    public Set<TrailSweeperMap> getTrailSweeperMaps() {
        if (mapList == null) {
            mapList = new TreeSet<>(TSMapSelectionPopUp.mapComarator);
            mapList.addAll(trailSweeperDataObject.values());
        }
        return mapList;
    }

    /**
     * A map is kept when isLEMapNotExpired is true; otherwise it is kept only if it is an LE map
     * in IN_PROGRESS, ACTIVATED or INITIALIZED state. The list is built once per instance, so
     * checkLEMaps keeps seeing maps that have since expired; EXPIRED has no case in its switch, so
     * they are left alone.
     */
    public List<TrailSweeperMap> getTrailSweeperLEMaps() {
        if (LEMapList == null) {
            LEMapList = new ArrayList<>();
            for (TrailSweeperMap map : trailSweeperDataObject.values()) {
                if (!map.isLEMapNotExpired()) {
                    if (map.isLEMap() && (map.getCurrentMapState() == MapState.IN_PROGRESS || map.getCurrentMapState() == MapState.ACTIVATED || map.getCurrentMapState() == MapState.INITIALIZED)) {
                        LEMapList.add(map);
                    }
                    continue;
                }
                LEMapList.add(map);
            }
        }
        return LEMapList;
    }

    /**
     * Picks the popup's default group: the first LE group if it is not LOCKED and has maps, else
     * the first non-LOCKED EXPLORE-bucket group with maps, else the first COMPLETED group, else
     * null. First means first by groupComparator, since every bucket is a TreeSet with that
     * comparator. updateGroupState must have run so the buckets exist.
     */
    public TrailSweeperMapGroup getDefaultSelectedGroup() {

        if (trailsweeperGroupDataObject.get(GroupState.LE_GROUP).size() > 0) {
            TrailSweeperMapGroup group = (TrailSweeperMapGroup) trailsweeperGroupDataObject.get(GroupState.LE_GROUP).toArray()[0];

            if (group.getGroupState() != GroupState.LOCKED && getMapListForGroup(group.getGroupId()).size() > 0) {
                return group;
            }
        }
        if (trailsweeperGroupDataObject.get(GroupState.EXPLORE).size() > 0) {
            for (TrailSweeperMapGroup group : trailsweeperGroupDataObject.get(GroupState.EXPLORE)) {
                if (group.getGroupState() != GroupState.LOCKED && getMapListForGroup(group.getGroupId()).size() > 0) {
                    return group;
                }
            }

        }
        if (trailsweeperGroupDataObject.get(GroupState.COMPLETED).size() > 0) {
            return (TrailSweeperMapGroup) trailsweeperGroupDataObject.get(GroupState.COMPLETED).toArray()[0];
        }

        return null;
    }

    /**
     * Returns the first map in comparator order that is neither LOCKED nor EXPIRED; when every map
     * is one of those, it falls back to the first map of the group.
     */
    public TrailSweeperMap selectMapFromGroup(TrailSweeperMapGroup selectedCategory) {
        for (TrailSweeperMap map : trailSweeperMapsInGroupMap.get(selectedCategory.getGroupId())) {
            if (map.getCurrentMapState() != MapState.LOCKED && map.getCurrentMapState() != MapState.EXPIRED) {
                return map;
            }
        }
        return (TrailSweeperMap) getMapListForGroup(selectedCategory.getGroupId()).toArray()[0];

    }

    public TrailSweeperNode getTrailSweeperNode(String nodeId) {
        return AssetHelper.getTrailSweeperNode(nodeId);
    }

    /**
     * Compares server time with each LE map's start and end times. E.g. with start 1000 and end
     * 5000, an INITIALIZED map at time 3000 becomes ACTIVATED and gets an expiry notification; at
     * time 6000 any LOCKED, ACTIVATED, IN_PROGRESS or INITIALIZED map becomes EXPIRED, leaves its
     * group set and is cleared as the current LE map and popup selection. Each change sends one
     * MINIGAME_INIT update for that map.
     */
    public void checkLEMaps() {
        if (!isMapDataReceived) {
            return;
        }

        long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
        for (TrailSweeperMap map : getTrailSweeperLEMaps()) {
            boolean updateServer = false;
            MapState mapState = map.getCurrentMapState();

            switch (mapState) {

                case LOCKED:
                case ACTIVATED:
                case IN_PROGRESS:

                    // Strict comparison, so at exactly the end time the map stays in its state.
                    if (currentEpochTime > (map.getEndTime())) {

                        map.setCurrentMapState(MapState.EXPIRED);

                        removeMapFromGroup(getTrailSweeperGroup(map.getGroup()), map);

                        if (getCurrentLEMapInProgress() != null && getCurrentLEMapInProgress().getMapId().equals(map.getMapId())) {
                            setCurrentLEMapInProgress(null);
                        }

                        if (TSMapSelectionPopUp.getCurrentMapSelected() != null && TSMapSelectionPopUp.getCurrentMapSelected().getMapId().equals(map.getMapId())) {
                            TSMapSelectionPopUp.setCurrentMapSelected(null);
                        }
                        refreshTSMapSelectionUI();
                        updateServer = true;
                    }
                    break;
                case INITIALIZED:
                    if (currentEpochTime > (map.getEndTime())) {
                        removeExpiredLEMapFromGroup(map);
                        updateServer = true;
                    } else if (currentEpochTime > (map.getStartTime())) {
                        map.setCurrentMapState(MapState.ACTIVATED);
                        scheduleLEMapNotification(map);
                        updateServer = true;
                    }
                    break;
            }

            // Both current_* values are read from the map's occupied node, so that node must be
            // set when a state change is sent. gs_level falls back to "0" when the user has no
            // sw_swashbuckler_cove asset.
            if (updateServer) {
                Map<String, String> extraParams = new HashMap<>();
                extraParams.put("map_id", map.getMapId());
                extraParams.put("map_state", Utility.toLowerCase(map.getCurrentMapState().toString()));
                extraParams.put("source", "cart");
                extraParams.put("entry_id", map.getIncrementedEntryId() + "");
                extraParams.put("current_obstacles", getChildNodesObstacles(map.getOccupiedNode()));
                extraParams.put("current_nodes", map.getOccupiedNode().getChildNodes());

                List<UserAsset> generalStoreUserAssets = UserAsset.getUserAssetsbyAssetId("sw_swashbuckler_cove");
                if (generalStoreUserAssets != null && generalStoreUserAssets.size() > 0) {
                    extraParams.put("gs_level", generalStoreUserAssets.get(0).getLevel() + "");
                } else {
                    extraParams.put("gs_level", "0");
                }

                ServerApi.takeTrailSweeperUpdateUserMapAction(ServerAction.MINIGAME_INIT, extraParams, TrailSweeperMapNotifier.getInstance(), false);
            }
        }
    }

    private void checkAndAddLEMapInSelectionPopup(TrailSweeperMap map) {
        Set<TrailSweeperMap> maps = trailSweeperMapsInGroupMap.get(map.getGroup());
        if (!map.isLEMapExpired() && !maps.contains(map)) {
            maps.add(map);
            refreshTSMapSelectionUI();
        }
    }

    /**
     * Performs the same expiry steps as the LOCKED, ACTIVATED and IN_PROGRESS branch of
     * checkLEMaps.
     */
    private void removeExpiredLEMapFromGroup(TrailSweeperMap map) {
        map.setCurrentMapState(MapState.EXPIRED);
        removeMapFromGroup(getTrailSweeperGroup(map.getGroup()), map);
        if (getCurrentLEMapInProgress() != null && getCurrentLEMapInProgress().getMapId().equals(map.getMapId())) {
            setCurrentLEMapInProgress(null);
        }
        if (TSMapSelectionPopUp.getCurrentMapSelected() != null && TSMapSelectionPopUp.getCurrentMapSelected().getMapId().equals(map.getMapId())) {
            TSMapSelectionPopUp.setCurrentMapSelected(null);
        }
        refreshTSMapSelectionUI();
    }

    /**
     * Refreshes only when the selection popup is found in the popup group.
     */
    private void refreshTSMapSelectionUI() {
        PopUp tsMapSelectionPopUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.TRAIL_SWEEPER_SELECTION_POP);
        if (tsMapSelectionPopUp != null) {
            ((TSMapSelectionPopUp) tsMapSelectionPopUp).refreshMapSelectionPopup();
        }
    }

    /**
     * Removes by map id rather than by equals or the comparator, and stops after the first match.
     */
    private void removeMapFromGroup(TrailSweeperMapGroup group, TrailSweeperMap map) {
        if (group == null) // the map's group may not be registered
        {
            return;
        }
        Set<TrailSweeperMap> mapsInCurrentGroup = trailSweeperMapsInGroupMap.get(group.getGroupId());
        if (mapsInCurrentGroup.size() <= 0) {
            return;
        }
        Iterator<TrailSweeperMap> it = mapsInCurrentGroup.iterator();
        while (it.hasNext()) {
            TrailSweeperMap current = it.next();
            if (map.getMapId().equals(current.getMapId())) {
                it.remove();
                break;
            }
        }
    }

    /**
     * Turns the occupied node's comma-separated child ids into a comma list of their obstacle ids
     * with a trailing comma; e.g. children "n1,n2" where only n2 has obstacle o5 give "o5,". A
     * null or empty child list gives "". Every child id must resolve to a node.
     */
    private String getChildNodesObstacles(TrailSweeperNode occupiedNode) {

        String childNodes = occupiedNode.getChildNodes();
        String obstacles = "";

        if (childNodes == null || childNodes.equals("")) {
            return obstacles;
        } else {
            String[] childNodeIds = childNodes.split(",");

            for (String childNodeId : childNodeIds) {
                TrailSweeperNode trailSweeperNode = getTrailSweeperNode(childNodeId);
                TrailSweeperObstacle obstacle = trailSweeperNode.getObstacle();
                if (obstacle != null) {
                    obstacles = obstacles + obstacle.getObstacleId() + ",";
                }
            }
        }
        return obstacles;
    }

    /**
     * The delay is end time minus current server time minus 7200, each cast to int; e.g. end
     * 100000 and now 90000 give 2800. The same current time, as an int, is passed as the creation
     * time.
     */
    private void scheduleLEMapNotification(TrailSweeperMap lEMap) {
        String mapId = lEMap.getMapId();
        int notifyDelay = ((int) lEMap.getEndTime()) - ((int) Utility.getCurrentEpochTimeOnServer()) - 7200; // 2 * 60 * 60 = 7200
        //The notification fires two hours before the LE map expires
        Log.d("game play notification debug log", Integer.toString(notifyDelay));
        int creationTime = (int) Utility.getCurrentEpochTimeOnServer();
        KiwiGame.atNotificationManager.scheduleGamePlayNotification(UiText.TRAIL_SWEEPRE_LE_MAP_EXPIRATION.getText() + lEMap.getName() + "!", NotificationEventType.TRAILSWEEPER_LE_MAP_EXPIRATION, mapId, notifyDelay, creationTime);
    }

    /**
     * Falls back to false when the id has no entry, so Boolean unboxing never meets null.
     */
    public boolean isMapLoaded(String mapId) {
        if (mapDataLoaded.get(mapId) == null) {
            return false;
        } else {
            return mapDataLoaded.get(mapId);
        }
    }

    public void setMapLoaded(String mapId, boolean isLoaded) {
        mapDataLoaded.put(mapId, isLoaded);
    }

    /**
     * Writes node data into the catalog: obstacle looked up by the obstacleTypeandQuantity string,
     * obstacle quantity from reqTileCategory, and the reward map. The node is appended to its
     * map's node list, and an OCCUPIED node becomes the map's occupied node.
     */
    public void assignObstacleAndRewardToNodeAndMap(String nodeId, String nodeState, String obstacleTypeandQuantity, int reqTileCategory, Map<IGameItem, Integer> rewardMap) {
        // setting to the trailsweeperNode
        TrailSweeperNode node = getTrailSweeperNode(nodeId);
        node.setObstacle(AssetHelper.getTrailSweeeperObstacle(obstacleTypeandQuantity));
        node.setObstacleQuantity(reqTileCategory);
        node.setRewardMap(rewardMap);

        // setting to the trailSweeperMap
        TrailSweeperMap map = getTrailSweeperMap(node.getMapId());
        // nodeState is upper-cased before valueOf, so "occupied" maps to OCCUPIED; a name with no
        // matching constant makes valueOf throw IllegalArgumentException.
        TSNodeState nodeStateValue = TSNodeState.valueOf(Utility.toUpperCase(nodeState));
        node.setState(nodeStateValue);
        if (nodeStateValue.equals(TSNodeState.OCCUPIED)) {
            map.setOccupiedNode(node);
        }

        map.getNodeList().add(node);
    }

    public void setMapReward(String mapId, Map<IGameItem, Integer> rewardMap) {
        TrailSweeperMap map = getTrailSweeperMap(mapId);
        map.setRewardMap(rewardMap);
    }

    /**
     * Records state, entry id and completion count. For IN_PROGRESS, an LE map always replaces the
     * current LE id, while a regular map only fills an empty slot, so the first regular map
     * reported in progress keeps it.
     */
    public void updateMapState(String mapId, MapState mapState, int entryId, int mapCompletionFrequency) {
        TrailSweeperMap map = getTrailSweeperMap(mapId);
        map.setCurrentMapState(mapState);
        map.setEntryId(entryId);
        map.setMapCompletedFrequency(mapCompletionFrequency);
        if (mapState == MapState.IN_PROGRESS) {
            if (map.isLEMap()) {
                currentLEMapInProgress = map.getMapId();
            } else if (currentMapInProgress == null) {
                currentMapInProgress = map.getMapId();
            }
        }
    }

    private boolean checkGeneralStoreDependency(TrailSweeperMap map) {
        int generalStoreLevel = 0;
        try {
            generalStoreLevel = UserAsset.getUserAssetsbyAssetId("sw_swashbuckler_cove").get(0).getLevel(); //This is to check the level of Genral Store
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (map.getGSMinLevel() <= generalStoreLevel) {
            return true;
        }
        return false;
    }


    /**
     * Derives each visible group's state from its maps in HashMap order. Every map's group id must
     * be in groupsMap. A visible LE map puts its group in the LE set and LE_GROUP state. Otherwise
     * the rules resolve mixed groups either way: for one completed ACTIVATED map and one LOCKED
     * map, completed-first gives COMPLETED then EXPLORE, locked-first gives LOCKED then EXPLORE.
     * Once EXPLORE, completed maps cannot move a group to COMPLETED, since that branch needs a
     * non-EXPLORE state.
     */
    public void updateGroupState() {
        if (trailsweeperGroupDataObject == null) {
            trailsweeperGroupDataObject = new HashMap<>();
        }

        Set<TrailSweeperMapGroup> LEGroups = new TreeSet<>(TSMapSelectionPopUp.groupComparator);

        for (Map.Entry<String, TrailSweeperMap> entry : trailSweeperDataObject.entrySet()) {
            TrailSweeperMap map = entry.getValue();

            TrailSweeperMapGroup group = groupsMap.get(entry.getValue().getGroup());
            if (group.getdisplayOrder() == -1) {  // if displayOrder is -1 then group shouldn't appear in UI
                continue;
            }

            if (map.isLEMap() && map.getDisplayOrder() != -1) {
                LEGroups.add(group);
                group.setGroupState(GroupState.LE_GROUP);
                continue;
            }

            if (map.getCurrentMapState() == MapState.LOCKED && group.getGroupState() != GroupState.EXPLORE && group.getGroupState() != GroupState.COMPLETED) {
                group.setGroupState(GroupState.LOCKED);
            } else if (map.getCurrentMapState() != MapState.LOCKED && map.getMapCompletedFrequency() == 0) {
                group.setGroupState(GroupState.EXPLORE);
            } else if (map.getCurrentMapState() == MapState.LOCKED && group.getGroupState() == GroupState.COMPLETED) {
                group.setGroupState(GroupState.EXPLORE);
            } else if (map.getMapCompletedFrequency() > 0 && group.getGroupState() == GroupState.LOCKED) {
                group.setGroupState(GroupState.EXPLORE);
            } else if (map.getMapCompletedFrequency() > 0 && group.getGroupState() != GroupState.EXPLORE) {
                group.setGroupState(GroupState.COMPLETED);
            }
        }
        // The LE bucket must be put before updateMapGroupListWithGroupStates, which adds to it;
        // the buckets are then rebuilt, and the per-group map sets come last because
        // getDefaultSelectedGroup and the popup read both.
        trailsweeperGroupDataObject.put(GroupState.LE_GROUP, LEGroups);
        updateMapGroupListWithGroupStates();
        populateGroupCategoryLists(); // a new list of group  is created
        fillMapsInGroupMap(); // a new map for groupId and list of map in that group
    }

    /**
     * Groups that no map gave a state are still UNKNOWN; they become LOCKED, except visible groups
     * whose id starts with "le", which join the LE bucket with LE_GROUP state.
     */
    private void updateMapGroupListWithGroupStates() {
        for (Map.Entry<String, TrailSweeperMapGroup> groupMapEntry : groupsMap.entrySet()) {
            TrailSweeperMapGroup group = groupMapEntry.getValue();
            if (group.getGroupState() == GroupState.UNKNOWN) {
                group.setGroupState(GroupState.LOCKED);
                if (group.getdisplayOrder() != -1 && group.getGroupId().startsWith("le")) { //assigned expedition group state to LE_GROUP if any group belongs to LE_GROUP and State is UNKNOWN
                    trailsweeperGroupDataObject.get(GroupState.LE_GROUP).add(group);
                    group.setGroupState(GroupState.LE_GROUP);
                }
            }
        }
    }

    /**
     * Moves a group between buckets: removes it from the bucket of its current state by id,
     * ignoring case, sets the new state and adds it to the target bucket. Both states need a
     * bucket, so only LE_GROUP, EXPLORE and COMPLETED work here.
     */
    public synchronized void updateGroupState(TrailSweeperMapGroup currentGroup, GroupState state) {
        //removing group from any list where the groupid matches
        Iterator<TrailSweeperMapGroup> iter = trailsweeperGroupDataObject.get(currentGroup.getGroupState()).iterator();
        while (iter.hasNext()) {
            TrailSweeperMapGroup group = iter.next();
            if (group.getGroupId().equalsIgnoreCase(currentGroup.getGroupId())) {
                iter.remove();
                break;
            }
        }
        currentGroup.setGroupState(state);
        trailsweeperGroupDataObject.get(state).add(currentGroup);
    }

    /**
     * Turns a LOCKED group to EXPLORE without moving it, since the EXPLORE bucket already holds
     * LOCKED groups; the loop then sets EXPLORE on any group in that bucket with the same id,
     * ignoring case.
     */
    public void unlockGroupIfLocked(String mapGroupId) {
        TrailSweeperMapGroup group = getTrailSweeperGroup(mapGroupId);
        if (group.getGroupState() == GroupState.LOCKED) {
            group.setGroupState(GroupState.EXPLORE);
        }

        for (TrailSweeperMapGroup groups : trailsweeperGroupDataObject.get(GroupState.EXPLORE)) {
            if (groups.getGroupId().equalsIgnoreCase(group.getGroupId())) {
                groups.setGroupState(GroupState.EXPLORE);
            }
        }
    }

    /**
     * For each map that AssetHelper lists as depending on this one, unlocks it when the level
     * meets its minimum, its prerequisite was completed and it is LOCKED. LE maps go to
     * INITIALIZED so checkLEMaps activates them once their start time passes; regular maps go to
     * ACTIVATED. The group is unlocked only when the dependent map shares this map's group, and
     * each unlock logs an unlock_map BI event with the XP level.
     */
    public void updateDependentMapState(TrailSweeperMap map) {
        List<TrailSweeperMap> maps = AssetHelper.getDependentTrailSweeperMaps(map.getMapId());
        int generalStoreLevel = 0;
        try {
            generalStoreLevel = UserAsset.getUserAssetsbyAssetId("sw_swashbuckler_cove").get(0).getLevel(); //This is to check the level of Genral Store
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (TrailSweeperMap trailSweeperMap : maps) {
            if (generalStoreLevel >= trailSweeperMap.getGSMinLevel() && isValidPrerequisiteMapCondition(trailSweeperMap) && trailSweeperMap.getCurrentMapState() == MapState.LOCKED) {
                unlockedMap = trailSweeperMap;
                if (trailSweeperMap.isLEMap()) {
                    trailSweeperMap.setCurrentMapState(MapState.INITIALIZED);
                } else {
                    trailSweeperMap.setCurrentMapState(MapState.ACTIVATED);
                }
                if (map.getGroup().equals(trailSweeperMap.getGroup())) {
                    getInstance().unlockGroupIfLocked(trailSweeperMap.getGroup());
                }
                Map<String, String> data = Utility.getExtraParamMap();
                data.put("map_id", trailSweeperMap.getMapId());
                data.put("map_category", trailSweeperMap.getGroup());
                data.put("minigame_id", miniGameID);
                int userLevel = User.getLevel(DbResource.Resource.XP);
                EventManager.logBIEvent("unlock_map", userLevel, data);
            }
        }
    }

    /**
     * Applies the same unlock rule to every map in the catalog, without touching group state, and
     * reads the level again for each map.
     */
    public void findAnyUnlockedMapAndAddToParentGroup() {

        for (Map.Entry<String, TrailSweeperMap> entry : trailSweeperDataObject.entrySet()) {
            int generalStoreLevel = 0;
            try {
                generalStoreLevel = UserAsset.getUserAssetsbyAssetId("sw_swashbuckler_cove").get(0).getLevel(); //This is to check the level of Genral Store
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (generalStoreLevel >= entry.getValue().getGSMinLevel() && isValidPrerequisiteMapCondition(entry.getValue())) {
                TrailSweeperMap map = entry.getValue();

                if (map.getCurrentMapState() == MapState.LOCKED) {
                    if (map.isLEMap()) {
                        map.setCurrentMapState(MapState.INITIALIZED);
                    } else {
                        map.setCurrentMapState(MapState.ACTIVATED);
                    }
                    Map<String, String> data = Utility.getExtraParamMap();
                    data.put("map_id", map.getMapId());
                    data.put("map_category", map.getGroup());
                    data.put("minigame_id", miniGameID);
                    int userLevel = User.getLevel(DbResource.Resource.XP);
                    EventManager.logBIEvent("unlock_map", userLevel, data);
                }
            }
        }

    }

    /**
     * A null or empty prerequisite always passes; otherwise the prerequisite map must be in the
     * catalog and completed at least once.
     */
    private static boolean isValidPrerequisiteMapCondition(TrailSweeperMap map) {
        boolean isUnlockCondition = false;
        String prerequisiteMapID = map.getPrerequisitMap();
        if (prerequisiteMapID == null || prerequisiteMapID.equals("")) {
            isUnlockCondition = true;
            return isUnlockCondition;

        } else {
            return trailSweeperDataObject.get(prerequisiteMapID).getMapCompletedFrequency() > 0 ? true : false;
        }
    }

    private void addToChildListIfNotExists(Set<TrailSweeperMap> childList, TrailSweeperMap trailSweeperMap) {
        for (TrailSweeperMap child : childList) {
            if (child.getMapId().equals(trailSweeperMap.getMapId())) {
                return;
            }
        }
        childList.add(trailSweeperMap);
    }

    /**
     * Rebuilds the EXPLORE and COMPLETED buckets; LOCKED groups go into the EXPLORE bucket,
     * LE_GROUP and UNKNOWN groups into neither, and hidden groups are skipped.
     */
    private void populateGroupCategoryLists() {
        TreeSet<TrailSweeperMapGroup> setOfCompletedMapGroups = new TreeSet<>(TSMapSelectionPopUp.groupComparator);
        TreeSet<TrailSweeperMapGroup> setOfExploredMapGroups = new TreeSet<>(TSMapSelectionPopUp.groupComparator);

        for (Map.Entry<String, TrailSweeperMapGroup> entry : groupsMap.entrySet()) {
            TrailSweeperMapGroup group = entry.getValue();

            if (group.getdisplayOrder() == -1) { // if displayOrder is -1 then group shouldn't appear in UI
                continue;
            }

            // Putting an existing key only replaces its value, which HashMap does not count as a
            // structural change, so the entry iteration continues normally.
            groupsMap.put(group.getGroupId(), group);
            GroupState currentState = group.getGroupState();
            switch (currentState) {

                case LOCKED:
                    setOfExploredMapGroups.add(group);
                    break;

                case EXPLORE:
                    setOfExploredMapGroups.add(group);
                    break;

                case COMPLETED://Completed category group
                    setOfCompletedMapGroups.add(group);
                    break;
            }
        }

        trailsweeperGroupDataObject.put(GroupState.EXPLORE, setOfExploredMapGroups);
        trailsweeperGroupDataObject.put(GroupState.COMPLETED, setOfCompletedMapGroups);
    }


    /**
     * Stores the id as given, without checking that the catalog has it.
     */
    public static void updateActiveMap(String currentMapInProgress1) {
        currentMapInProgress = currentMapInProgress1;
    }

    public static void updateActiveLEMap(String currentLEMapInProgress1) {
        currentLEMapInProgress = currentLEMapInProgress1;
    }


    /**
     * Resolves the stored id through the catalog; an id not in it gives null.
     */
    public TrailSweeperMap getCurrentMapInProgress() {
        if (currentMapInProgress == null) {
            return null;
        }
        return getTrailSweeperMap(currentMapInProgress);
    }

    public void setCurrentMapInProgress(TrailSweeperMap map) {
        if (map == null) {
            currentMapInProgress = null;
        } else {
            currentMapInProgress = map.getMapId();
        }
    }

    public TrailSweeperMap getCurrentLEMapInProgress() {
        if (currentLEMapInProgress == null) {
            return null;
        }
        return getTrailSweeperMap(currentLEMapInProgress);
    }

    public void setCurrentLEMapInProgress(TrailSweeperMap map) {
        if (map == null) {
            currentLEMapInProgress = null;
        } else {
            currentLEMapInProgress = map.getMapId();
        }
    }


    /**
     * The once-only flag is set before the feature check, so with the feature off later calls also
     * return early until disposeOnFinish. Cart placement is handed to CustomRunnable, then a
     * MINIGAME_INIT request is sent with gs_level, falling back to "0" when the asset is missing.
     */
    public static void checkAndPlaceCart() {
        if (isAlreadyActivated) {
            return;
        }
        isAlreadyActivated = true;

        if (!GameParameter.trailSweeperEnabled) {
            return;
        }

        CustomRunnable.setRunnable(new Runnable() {
            @Override
            public void run() {
                removeMountainAndPlaceCart(3, -3, AssetHelper.getAsset("sw_pirate_ship_trailsweeper"));
            }
        });

        Map<String, String> data = Utility.getExtraParamMap();
        List<UserAsset> generalStoreUserAssets = UserAsset.getUserAssetsbyAssetId("sw_swashbuckler_cove");
        if (generalStoreUserAssets != null && generalStoreUserAssets.size() > 0) {
            data.put("gs_level", generalStoreUserAssets.get(0).getLevel() + "");
        } else {
            data.put("gs_level", "0");
        }
        ServerApi.takeTrailSweeperUpdateUserMapAction(ServerAction.MINIGAME_INIT, data, TrailSweeperMapNotifier.getInstance(), true);
    }


    /**
     * When a cart actor with the TRAIL_SWEEPER_CART name is already on the stage, only its state
     * transitions are restarted. Otherwise the asset is placed at the given tile, and only when
     * its id matches the cart asset, and the new actor is kept in tsActor.
     */
    public static void removeMountainAndPlaceCart(int tileX, int tileY, Asset asset) {
        if (!GameParameter.trailSweeperEnabled) {
            return;
        }
        final TrailSweeperCartActor actorFindCartActor = (TrailSweeperCartActor) KiwiGame.gameStage.getRoot().findActor(WidgetId.TRAIL_SWEEPER_CART.getName());
        if (actorFindCartActor != null) {
            actorFindCartActor.initializeStateTransitions();
            return;
        }

        if (asset == null) {
            return;
        }
        int X = asset.numTilesX;
        int Y = asset.numTilesY;
        for (int x = 0; x < X; x++) {
            for (int y = 0; y < Y; y++) {
            }
        }

        TileActor tileActor = TileActor.getTileActorAt(tileX, tileY, true);
        if (tileActor == null) {
            System.out.println("trailsweeper tile actor is null");
        }

        if (asset.id.equalsIgnoreCase("sw_pirate_ship_trailsweeper")) {
            TrailSweeperCartActor trailSweeperCartActor = asset.place(tileActor, TrailSweeperCartActor.class);
            TrailSweeper.tsActor = trailSweeperCartActor;
            trailSweeperCartActor.initializeStateTransitions();
        }
    }

    public static Container getCalloutContainer() {
        return callout;
    }


    /**
     * Drops from the local mapinfoNew.json every top-level key matching, ignoring case, the map id
     * of any given node, through the key iterator, then deletes the file and writes the filtered
     * JSON back. If the text fails to parse, the exception is printed and the file is left as it
     * was.
     */
    public static void deleteModifiedMapFromTrailStorageFile(TrailSweeperNode[] mapNodes) {
        FileHandle mapiInfoFile = Gdx.files.local("mapinfoNew.json");
        if (mapiInfoFile == null || !mapiInfoFile.exists() || mapNodes == null) {
            return;
        }
        String mapInfoString = mapiInfoFile.readString();
        try {
            JSONObject mapInfoJSON = new JSONObject(mapInfoString);
            Iterator<String> iterator = mapInfoJSON.keys();
            while (iterator.hasNext()) {
                String mapId = iterator.next();
                for (TrailSweeperNode mapNode : mapNodes) {
                    if (mapId.equalsIgnoreCase(mapNode.getMapId())) {
                        if (mapInfoJSON.has(mapId)) {
                            iterator.remove();
                        }
                    }
                }
            }
            mapiInfoFile.delete();
            Gdx.files.local("mapinfoNew.json").writeString(mapInfoJSON.toString(), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * After requesting the map images, collects distinct obstacles from node obstacle info: a
     * DEFINED node holds one entry, a RANDOM node a comma list of entries, and only the text
     * before the first colon is used as the obstacle id; e.g. "o1:3,o2:5" yields o1 and o2. The
     * obstacle images are requested last.
     */
    public static void CheckAndDownloadTrailSweeperImages(TrailSweeperMap[] trailSweeperMaps) {
        UserDownloads.checkAndGetNewImages(trailSweeperMaps, false, 0L);

        Set<TrailSweeperObstacle> obstacleList = new HashSet<>();

        int length = trailSweeperMaps.length;

        for (int counter = 0; counter < length; counter++) {
            for (TrailSweeperNode node : trailSweeperMaps[counter].getNodeList()) {
                if (node.getObstacleType() == ObstacleType.DEFINED.getValue()) {
                    String[] obstacleData = node.getObstacleInfo().split(":");
                    obstacleList.add(AssetHelper.getTrailSweeeperObstacle(obstacleData[0]));
                } else if (node.getObstacleType() == ObstacleType.RANDOM.getValue()) {
                    String[] obstacleInfo = node.getObstacleInfo().split(",");
                    for (String obstacle : obstacleInfo) {
                        String[] obstacleData = obstacle.split(":");
                        obstacleList.add(AssetHelper.getTrailSweeeperObstacle(obstacleData[0]));
                    }
                }
            }
        }
        TrailSweeperObstacle[] obstacleArray = obstacleList.toArray(new TrailSweeperObstacle[0]);
        UserDownloads.checkAndGetNewImages(obstacleArray, 0L);
    }


    /**
     * Sets the map back to ACTIVATED and sends MINIGAME_AFTER_INIT with the completion flag, the
     * count of VISITED nodes and the occupied node's children and obstacles. The exit reason is
     * set only when setExitReason is true.
     */
    public void resetMap(TrailSweeperMap map, boolean isMapCompleted, String source, boolean setExitReason) {
        map.setCurrentMapState(MapState.ACTIVATED);
        Map<String, String> data = Utility.getExtraParamMap();
        data.put("map_id", map.getMapId());
        data.put("map_state", map.getCurrentMapState().toString().toLowerCase());
        data.put("is_map_completed", "" + isMapCompleted);
        data.put("entry_id", Integer.toString(map.getIncrementedEntryId()));
        data.put("source", source);
        data.put("no_of_obstacles", Integer.toString(getNumberOfObstaclesCompleted(map)));
        data.put("current_obstacles", getChildNodesObstacles(map.getOccupiedNode()));
        data.put("current_nodes", map.getOccupiedNode().getChildNodes());

        List<UserAsset> generalStoreUserAssets = UserAsset.getUserAssetsbyAssetId("sw_swashbuckler_cove");
        if (generalStoreUserAssets != null && generalStoreUserAssets.size() > 0) {
            data.put("gs_level", generalStoreUserAssets.get(0).getLevel() + "");
        } else {
            data.put("gs_level", "0");
        }
        ServerApi.takeTrailSweeperResetMapAction(ServerAction.MINIGAME_AFTER_INIT, data, true);
        if (setExitReason) {
            if (isMapCompleted) {
                TSMapPopUp.exit_reason = TSMapPopUp.EXIT_REASON.map_completed.toString();
            } else {
                TSMapPopUp.exit_reason = TSMapPopUp.EXIT_REASON.map_abandoned.toString();
            }
        }

        // Clearing must follow the request, because the payload reads the node list and occupied
        // node; the map is then marked unloaded so its node data is fetched again.
        TrailSweeper.getInstance().setMapLoaded(map.getMapId(), false);
        map.setOccupiedNode(null);
        map.setNodeList(null);
        map.setEntryId(map.getIncrementedEntryId());
    }

    /**
     * Counts nodes in VISITED state; the map's node list must be non-null.
     */
    private int getNumberOfObstaclesCompleted(TrailSweeperMap map) {
        int numberOfObstaclesCompleted = 0;
        for (TrailSweeperNode trailSweeperMapNode : map.getNodeList()) {
            if (trailSweeperMapNode.getState() == TSNodeState.VISITED) {
                numberOfObstaclesCompleted++;
            }
        }
        return numberOfObstaclesCompleted;
    }

    /**
     * LE maps are compared with the LE slot and regular maps with the regular slot; an empty slot
     * gives false.
     */
    public boolean isMapInProgress(TrailSweeperMap data) {
        if (data.isLEMap()) {
            if (currentLEMapInProgress != null) {
                if (data.getMapId().equals(currentLEMapInProgress)) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            if (currentMapInProgress != null) {
                if (data.getMapId().equals(currentMapInProgress)) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Drops the singleton, its cached lists and every static collection, and resets the flags and
     * in-progress ids; showQuestInro, nextQuestIntro, unlockedMap and callout keep their values.
     */
    public static void disposeOnFinish() {
        trailSweeper = null;
        if (mapDataLoaded != null)
            mapDataLoaded.clear();
        mapDataLoaded = null;
        if (trailSweeperDataObject != null)
            trailSweeperDataObject.clear();
        trailSweeperDataObject = null;
        if (trailsweeperGroupDataObject != null)
            trailsweeperGroupDataObject.clear();
        trailsweeperGroupDataObject = null;
        if (groupsMap != null)
            groupsMap.clear();
        groupsMap = null;
        isAlreadyActivated = false;
        isMapDataReceived = false;
        currentMapInProgress = null;
        currentLEMapInProgress = null;
        tsActor = null;
        if (mapNotInTSMapSelectionPopup != null)
            mapNotInTSMapSelectionPopup.clear();
        mapNotInTSMapSelectionPopup = null;
        if (trailSweeperMapsInGroupMap != null)
            trailSweeperMapsInGroupMap.clear();
        trailSweeperMapsInGroupMap = null;
    }
}
