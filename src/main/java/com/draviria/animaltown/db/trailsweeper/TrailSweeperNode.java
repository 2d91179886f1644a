/*
 * Maps one trail_sweeper_nodes row through ORMLite: the owning map id, raw position, child node
 * string, cost and obstacle columns, plus runtime-only fields for rewards, the resolved obstacle
 * object, an obstacle quantity and a display state. Positions are scaled by AssetConfig when read.
 * A node whose child string is empty is treated as the final node of its map. isStartNode asks the
 * TrailSweeper singleton for the owning map and compares against its start node.
 */
package com.draviria.animaltown.db.trailsweeper;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.ui.trailsweeper.TSNodeImage;
import com.draviria.animaltown.ui.trailsweeper.TrailSweeper;
import com.draviria.core.assets.AssetConfig;

import java.util.Map;

@DatabaseTable(tableName = "trail_sweeper_nodes")
public class TrailSweeperNode extends BaseDaoEnabled<TrailSweeperNode, String> {

    /**
     * Each constant carries a fixed int code through getValue, 0 to 3 in declaration order.
     */
    public enum ObstacleType{
        DEFINED(0), // Obstacle type defined at map
        RANDOM(1), // Obstacle type is randomized
        SINK(2),
        ENCOURAGE(3);

        int value;
        ObstacleType(int value){
            this.value = value;
        }
        public int getValue(){
            return value;
        }
    }

    @DatabaseField(columnName = "child_nodes")
    private String childNodes;
    @DatabaseField
    private String cost;
    @DatabaseField(columnName="trail_sweeper_node_id", id=true)
    private String id;
    @DatabaseField(columnName="map")
    private String map;
    @DatabaseField(columnName="position_x")
    private int positionX;
    @DatabaseField(columnName="position_y")
    private int positionY;
    private Map<IGameItem, Integer> rewardMap;
    @DatabaseField(columnName="obstacle_info")
    private String obstacleInfo;
    @DatabaseField(columnName="obstacle_type")
    private int obstacleType;

    /**
     * Not a column; the obstacle object is attached through setObstacle rather than loaded with
     * the node.
     */
    private TrailSweeperObstacle obstacle;


    /**
     * Display state only, not persisted; every instance starts INITIALIZED.
     */
    protected TSNodeImage.TSNodeState state = TSNodeImage.TSNodeState.INITIALIZED;

    private int ObstacleQuantity;

    public TSNodeImage.TSNodeState getState() {
        return state;
    }

    public void setState(TSNodeImage.TSNodeState state) {
        this.state = state;
    }



    public Map<IGameItem, Integer> getRewardMap() {
        return rewardMap;
    }
    public String getCost() {
        return cost;
    }
    public void setRewardMap(Map<IGameItem, Integer> rewardMap) {
        this.rewardMap = rewardMap;
    }

    public TrailSweeperObstacle getObstacle(){
        return obstacle;
    }
    public void setObstacle(TrailSweeperObstacle obstacle){
        this.obstacle = obstacle;
    }

    public int getObstacleQuantity(){
        return ObstacleQuantity;
    }
    public void setObstacleQuantity(int obstacleQuantity) {
        ObstacleQuantity = obstacleQuantity;
    }

    public String getMapId() {
        return map;
    }
    public String getNodeId() {
        return id;
    }
    public void setNodeId(String id) {
        this.id = id;
    }

    /**
     * Returns the stored coordinate passed through AssetConfig.scale and cast to int, dropping any
     * fraction; the setter stores the unscaled value.
     */
    public int getPositionX() {
        return (int) AssetConfig.scale(positionX);
    }

    public void setPositionX(int positionX) {
        this.positionX = positionX;
    }

    public int getPositionY() {
        return (int) AssetConfig.scale(positionY);
    }

    public void setPositionY(int positionY) {
        this.positionY = positionY;
    }

    public String getChildNodes() {
        return childNodes;
    }

    public String getObstacleInfo() {
        return obstacleInfo;
    }

    public int getObstacleType() {
        return obstacleType;
    }

    /**
     * Only an exactly empty child string marks a final node; a null child_nodes value throws
     * NullPointerException here.
     */
    public boolean isFinalNode() {
        if(getChildNodes().equals("")) {
            return true;
        }
        return false;
    }

    /**
     * Looks up the owning map by this node's map column on every call; if that lookup returns
     * null, calling getStartNode on it throws NullPointerException.
     */
    public boolean isStartNode() {
        String startNode = TrailSweeper.getInstance().getTrailSweeperMap(map).getStartNode();
        if(getNodeId().equals(startNode)) {
            return true;
        }
        return false;
    }
}
