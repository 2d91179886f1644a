/*
 * Maps one trail_sweeper_map_groups row through ORMLite, carrying the group id, name and display
 * order, plus a runtime GroupState used by callers.
 */
package com.draviria.animaltown.db.trailsweeper;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "trail_sweeper_map_groups")
public class TrailSweeperMapGroup extends BaseDaoEnabled<TrailSweeperMapGroup, String>{
    @DatabaseField(columnName = "display_order")
    private int displayOrder;

    @DatabaseField(columnName = "group_name")
    private String groupName;

    @DatabaseField(columnName = "trail_sweeper_map_group_id", id = true)
    private String id;

    public void setGroupState(GroupState groupState) {
        this.groupState = groupState;
    }

    public GroupState getGroupState() {
        return groupState;
    }

    /**
     * Not a column, so every instance read from the database starts UNKNOWN until setGroupState is
     * called.
     */
    GroupState groupState = GroupState.UNKNOWN;


    public enum GroupState {
        LE_GROUP,
        LOCKED,
        EXPLORE,
        COMPLETED,
        UNKNOWN;
    }

    /**
     * ORMLite creates rows through a no-argument constructor, so this one must stay.
     */
    public TrailSweeperMapGroup() {
    }

    public String getGroupId() {
        return id;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public int getdisplayOrder() {
        return displayOrder;
    }
}
