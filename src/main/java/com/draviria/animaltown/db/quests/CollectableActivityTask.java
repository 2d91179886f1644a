/*
 * Describes a quest activity on a collectable, stored in its own table through ORMLite. The target
 * is the collectable and the action is a ResourceActivityTaskType such as EARN or POSSESS. It
 * always activates, never reactivates on restore, and ignores completion, visit and finish
 * callbacks.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

@DatabaseTable(tableName = "collectable_activity_tasks")
public class CollectableActivityTask extends BaseDaoEnabled<CollectableActivityTask, Integer> implements IActivityTask<Collectable, ResourceActivityTaskType> {
    @DatabaseField(columnName = "collectable_activity_task_id", id = true)
    private int id;

    @DatabaseField(columnName = "collectable_id", foreign = true)
    private Collectable collectable;

    /**
     * Stored as text; defaults to EARN, and the constructor keeps that default when given null.
     */
    @DatabaseField(columnName = "type")
    private String type = ResourceActivityTaskType.EARN.name();

    /**
     * Parsed form of type, filled lazily by getType and not persisted.
     */
    private ResourceActivityTaskType collectableActivityTaskType = null;

    public CollectableActivityTask() {
    }

    public CollectableActivityTask(int id, Collectable collectable, String type) {
        this.id = id;
        this.collectable = collectable;
        if (type != null)
            this.type = type;
    }

    /**
     * Upper-cases the stored text before valueOf, so "possess" maps to POSSESS; text naming no
     * constant makes valueOf throw IllegalArgumentException.
     */
    private ResourceActivityTaskType getType() {
        if (collectableActivityTaskType == null) {
            collectableActivityTaskType = ResourceActivityTaskType.valueOf(Utility.toUpperCase(type));
        }
        return collectableActivityTaskType;
    }

    /**
     * Fetches the collectable again by id through AssetHelper rather than returning the foreign
     * field, which ORMLite loads with only its id unless refreshed.
     */
    private Collectable getCollectable() {
        return AssetHelper.getCollectableById(collectable.id);
    }

    @Override
    public Collectable getTarget() {
        return getCollectable();
    }

    @Override
    public ResourceActivityTaskType getAction() {
        return getType();
    }

    @Override
    public int getInitialQuantity(ActivityTaskType activityType) {
        int res = 0;
        switch (getType()) {
            case POSSESS:
                res = User.getCollectableCount(getCollectable().id);
                break;
            default:
                break;
        }
        return res;
    }

    @Override
    public QuestTask.TaskMap<Collectable, ResourceActivityTaskType> getNewTaskMap() {
        return new QuestTask.TaskMap<Collectable, ResourceActivityTaskType>();
    }

    @Override
    public boolean activate(ActivityTaskType activityType, int quantity, QuestTask questTask) {
        return activate(activityType, quantity);
    }

    @Override
    public boolean activate(ActivityTaskType activityType, int quantity) {
        return true;
    }

    /**
     * Returns false, unlike activate, which always returns true.
     */
    @Override
    public boolean activateOnRestore(ActivityTaskType activityType, int quantity, QuestTask questTask) {
        return false;
    }

    @Override
    public void onComplete(ActivityTaskType activityType) {
    }

    @Override
    public void onVisitingNeighbor() {
    }

    @Override
    public void onReturningHome() {
    }

    @Override
    public String getTargetId() {
        return getTarget().id;
    }

    @Override
    public void onFinish(int amountComplete) {
    }
}
