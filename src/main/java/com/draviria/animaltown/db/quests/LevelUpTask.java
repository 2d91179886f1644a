/*
 * Quest task that tracks reaching a level in a resource. Its target is the resource, its action a
 * fixed level-up string, and its starting quantity the user's current level for that resource. The
 * static notifyAction reports level changes to QuestTask under the LEVEL_UP type with that same
 * action string. Activation always succeeds, restore always fails, and the lifecycle hooks do
 * nothing.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

@DatabaseTable(tableName = "level_up_tasks")
public class LevelUpTask extends BaseDaoEnabled<LevelUpTask, Integer> implements IActivityTask<Resource , String> {

    /**
     * Both getAction and notifyAction use this one string.
     */
    private static String LEVEL_UP_ACTION = "levelUp";
    
    @DatabaseField(columnName = "level_up_task_id", id = true)
    private int         id;
    
    /**
     * Only the resource id is stored in this row; getResource replaces the object with a full
     * lookup.
     */
    @DatabaseField(columnName = "resource_id", foreign = true)
    private DbResource  resource;
    
    @DatabaseField
    private int version;

    public LevelUpTask() {

    }

    public LevelUpTask(int _id, DbResource _resource) {
        id = _id;
        resource = _resource;
    }
     
    private Resource getResource() {
        // Every call fetches the resource again by id and overwrites the field, so the stored
        // reference must carry a valid id.
        resource = AssetHelper.getDbResource(resource.id);
        return resource.getResource();
    }

    @Override
    public Resource getTarget() {
        return getResource();
    }

    @Override
    public String getAction() {
        return LEVEL_UP_ACTION;
    }
    
    @Override
    public int getInitialQuantity(ActivityTaskType activityTaskType) {
        // The initial quantity is the user's level in this resource at the time of the call.
        return User.getLevel(getResource());
    }

    @Override
    public QuestTask.TaskMap<Resource, String> getNewTaskMap() {
        return new QuestTask.TaskMap<Resource, String>();
    }
    
    public static void notifyAction(Resource resource, int quantity) {
         QuestTask.notifyAction(ActivityTaskType.LEVEL_UP, resource, LEVEL_UP_ACTION, quantity);
    }

    @Override
    public boolean activate(ActivityTaskType activityTaskType, int quantity, QuestTask questTask) {
        return activate(activityTaskType, quantity);
    }
    
    @Override
    public String getTargetId() {
        // The target id is the resource enum name in lower case.
        return Utility.toLowerCase(getTarget().name());
    }

    @Override
    public boolean activate(ActivityTaskType activityTaskType, int quantity) {
        // Always succeeds; the three-argument form ignores the quest task and returns this result.
        return true;
    }

    @Override
    public void onFinish(int quantity) {

    }

    @Override
    public void onComplete(ActivityTaskType activityTaskType) {

    }

    @Override
    public void onVisitingNeighbor() {

    }

    @Override
    public void onReturningHome() {

    }

    @Override
    public boolean activateOnRestore(ActivityTaskType types, int quantity, QuestTask questTask) {
        return false;
    }
}
