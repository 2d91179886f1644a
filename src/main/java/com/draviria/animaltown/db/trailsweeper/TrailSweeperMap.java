/*
 * Holds one trail_sweeper_maps row loaded through ORMLite, plus runtime-only state that has no
 * column: the node list, the occupied node, the reward map, the map state, an entry id and a
 * completion count. The occupied node falls back lazily to the map's start node, found through the
 * TrailSweeper singleton. getFinalNode searches the node list for a node with no children. The
 * start and end time columns drive the LE checks, which compare them with the server's current
 * epoch time.
 */
package com.draviria.animaltown.db.trailsweeper;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.ui.trailsweeper.TrailSweeper;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@DatabaseTable(tableName="trail_sweeper_maps")
public class TrailSweeperMap extends BaseDaoEnabled<TrailSweeperMap, String> {
    private static final String END_TIME = "endTime";

    private static final String START_TIME = "startTime";

    @DatabaseField(columnName="bg_image")
    private String bgImage;

    @DatabaseField(columnName="display_order")
    private int displayOrder;

    @DatabaseField(columnName="group")
    private String group;
    @DatabaseField(columnName="gs_min_level")
    private int gsMinLevel;
    @DatabaseField(columnName="trail_sweeper_map_id", id=true)
    private String id;
    @DatabaseField
    private String name;
    @DatabaseField(columnName="prerequisit_map")
    private String prerequisitMap;
    @DatabaseField(columnName="start_node")
    private String startNode;
    @DatabaseField
    private String title;
    /**
     * Not persisted; getNodeList creates an empty list whenever this is null, including after
     * setNodeList(null).
     */
    private List<TrailSweeperNode> nodeList;
    private TrailSweeperNode occupiedNode;
    private Map<IGameItem, Integer> rewardMap;


    MapState currentState = MapState.LOCKED;

    public MapState getCurrentMapState() {
        return currentState;
    }

    public void setCurrentMapState(MapState currentState) {
        this.currentState = currentState;
    }

    @DatabaseField(columnName="start_time")
    public int startTime = 0;
    @DatabaseField(columnName="end_time")
    public int endTime = 0;

    private int entryId;

    /**
     * Returns entryId plus one without changing the stored value, so repeated calls give the same
     * number.
     */
    public int getIncrementedEntryId() {
        return entryId + 1;
    }

    public void setEntryId(int entryId) {
        this.entryId = entryId;
    }

    private int mapCompletedFrequency = 0;

    public void setMapCompletedFrequency(int mapCompletedFrequency) {
        this.mapCompletedFrequency = mapCompletedFrequency;
    }

    public int getMapCompletedFrequency() {
        return mapCompletedFrequency;
    }

    public Map<IGameItem, Integer> getRewardMap() {
        return rewardMap;
    }

    public void setRewardMap(Map<IGameItem, Integer> rewardMap) {
        this.rewardMap = rewardMap;
    }

    /**
     * Falls back to the node whose id matches the start_node column; if that lookup yields null,
     * it is repeated on the next call.
     */
    public TrailSweeperNode getOccupiedNode() {
        if(occupiedNode == null) {
            setOccupiedNode(TrailSweeper.getInstance().getTrailSweeperNode(this.getStartNode()));
        }

        return occupiedNode;
    }

    public void setOccupiedNode(TrailSweeperNode occupiedNode) {
        this.occupiedNode = occupiedNode;
    }

    public String getStartNode() {
        return startNode;
    }

    public void setStartNode(String startNode) {
        this.startNode = startNode;
    }

    public List<TrailSweeperNode> getNodeList() {
        if(nodeList == null) {
            nodeList = new ArrayList<>();
        }

        return nodeList;
    }

    public void setNodeList(List<TrailSweeperNode> nodeList) {
        this.nodeList = nodeList;
    }

    public String getMapId() {
        return id;
    }

    public void setMapId(String id) {
        this.id = id;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getBgImage() {
        return bgImage;
    }
    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public String getPrerequisitMap() {
        return prerequisitMap;
    }
    public void setPrerequisitMap(String prerequisitMap) {
        this.prerequisitMap = prerequisitMap;
    }
    public int getDisplayOrder() {
        return displayOrder;
    }

    public int getGSMinLevel() {
        return gsMinLevel;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getGroup() {
        return group;
    }

    /**
     * True when either time is positive; a map left at the default 0 for both is never treated as
     * LE.
     */
    public boolean isLEMap(){
        return (getStartTime() > 0 || getEndTime()  > 0);
    }
    /**
     * For an LE map, expired means outside the half-open window [start, end): with start 100 and
     * end 200, time 150 is not expired, while 200 or 50 is; non-LE maps return false.
     */
    public boolean isLEMapExpired(){
        if(isLEMap()) {
            long curTime = Utility.getCurrentEpochTimeOnServer();
            return getEndTime() <= curTime || curTime < getStartTime();
        } else {
            return false;
        }
    }

    /**
     * Checks only the end time and not isLEMap: a map with endTime 0 returns false for any
     * positive current time, and a time before startTime still counts as not expired.
     */
    public boolean isLEMapNotExpired() {
        long curTime = Utility.getCurrentEpochTimeOnServer();
        return getEndTime() > curTime;
    }

    /**
     * Returns the first node in list order whose child string is empty, else the first node; an
     * empty node list makes get(0) throw IndexOutOfBoundsException.
     */
    public TrailSweeperNode getFinalNode() {
        for(TrailSweeperNode node: getNodeList()) {
            if(node.isFinalNode())
                return  node;
        }

        return getNodeList().get(0);
    }

    /**
     * File name built from the map id, e.g. id m1 gives m1_image.png.
     */
    public String getFileName() {
        return getMapId() + "_image.png";
    }


    public enum MapState {
        LOCKED,
        INITIALIZED,
        ACTIVATED,
        EXPIRED,
        IN_PROGRESS;
    }
}
