/*
 * Describes a quest task on a game resource, with an action (EARN by default) parsed lazily from
 * the type column. The resource is reloaded through AssetHelper each time it is requested. It is
 * both the target and, in lower case, the target id. Only a POSSESS task starts with a count above
 * zero, taken from what the user currently holds. Activation always succeeds and restore never
 * does.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

@DatabaseTable(tableName = "resource_activity_tasks")
public class ResourceActivityTask extends BaseDaoEnabled<ResourceActivityTask, Integer> implements IActivityTask<DbResource.Resource, ResourceActivityTaskType> {

    @DatabaseField(columnName = "resource_activity_task_id", id = true) private int id;
    @DatabaseField(columnName = "resource_id", foreign = true) private DbResource resource;
    /**
     * Defaults to EARN so that a row or a constructor call without a type still parses.
     */
    @DatabaseField(columnName = "type") private String type = ResourceActivityTaskType.EARN.name();

    @DatabaseField private int version;

    private ResourceActivityTaskType resourceActivityTaskType = null;

    public ResourceActivityTask(){

    }

    public ResourceActivityTask(int id, DbResource resource, String type){
        this.id = id;
        this.resource = resource;
        // A null type keeps the EARN default instead of clearing the field.
        if(type != null)
            this.type = type;
    }

    private ResourceActivityTaskType getType() {
        if (resourceActivityTaskType == null) {
            resourceActivityTaskType = ResourceActivityTaskType.valueOf(Utility.toUpperCase(type));
        }
        return resourceActivityTaskType;
    }

    public DbResource.Resource getResource() {
        // Swaps the id-only foreign object for the full record before reading its resource, so the
        // stored field is replaced on every call.
        this.resource = AssetHelper.getDbResource(this.resource.id);
        return resource.getResource();
    }

    @Override
    public DbResource.Resource getTarget() {
        return getResource();
    }

    @Override
    public ResourceActivityTaskType getAction() {
        return getType();
    }

    @Override
    public int getInitialQuantity(ActivityTaskType type) {
        switch (getType()) {
            // A possession task counts what the user already holds: with 5 held, this returns 5,
            // while every other type returns 0.
            case POSSESS:
                return User.getResourceCount(getResource());
            default:
                return 0;
        }
    }

    @Override
    public QuestTask.TaskMap<DbResource.Resource, ResourceActivityTaskType> getNewTaskMap() {
        return new QuestTask.TaskMap<DbResource.Resource, ResourceActivityTaskType>();
    }

    @Override
    public String getTargetId() {
        return Utility.toLowerCase(getTarget().name());
    }

    @Override
    public boolean activate(ActivityTaskType type, int quantity, QuestTask questTask) {
        return activate(type, quantity);
    }

    @Override
    public boolean activate(ActivityTaskType type, int quantity) {
        return true;
    }

    @Override
    public boolean activateOnRestore(ActivityTaskType type, int quantity, QuestTask questTask) {
        return false;
    }

    @Override
    public void onVisitingNeighbor() {

    }

    @Override
    public void onReturningHome() {

    }

    @Override
    public void onFinish(int score) {

    }

    @Override
    public void onComplete(ActivityTaskType type) {

    }
}
