/*
 * Models quest activities triggered by named game events. Every task shares one fixed target
 * string, and the stored game_event text is the action. notifyAction reports one occurrence of an
 * event to QuestTask under GAME_EVENT.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "game_event_tasks")
public class GameEventTask extends BaseDaoEnabled<GameEventTask, Integer> implements IActivityTask<String, String> {
    /**
     * Shared target for all game event tasks; notifyAction and getTargetId both use it, so task
     * matching depends on it staying the same.
     */
    public static String TARGET = "KiwiGame";

    @DatabaseField(columnName = "game_event_task_id", id = true)
    private int id;

    @DatabaseField(columnName = "game_event")
    private String gameEvent;
    
    /**
     * No column name is given, so ORMLite maps it to a column named after the field.
     */
    @DatabaseField
    private int version;
    
    public GameEventTask() {}
    
    public GameEventTask(int id, String event) {
        this.id = id;
        gameEvent = event;
    }

    @Override
    public String getTarget() {
        return GameEventTask.TARGET;
    }

    @Override
    public String getAction() {
        return gameEvent;
    }

    @Override
    public QuestTask.TaskMap<String, String> getNewTaskMap() {
        return new QuestTask.TaskMap<String, String>();
    }

    /**
     * Each call counts exactly one occurrence of the action.
     */
    public static void notifyAction(String action) {
        QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, action, 1);
    }

    @Override
    public int getInitialQuantity(ActivityTaskType activityType) {
        // Progress always starts from 0, since past events are not counted back.
        return 0;
    }

    @Override
    public boolean activate(ActivityTaskType activityType, int quantity, QuestTask questTask) {
        return activate(activityType, quantity);
    }

    @Override
    public boolean activate(ActivityTaskType activityType, int quantity) {
        return true;
    }

    @Override
    public boolean activateOnRestore(ActivityTaskType activityType, int quantity, QuestTask questTask) {
        // Not reactivated when restored, unlike activate, which always returns true.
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
        return getTarget();
    }

    @Override
    public void onFinish(int amountComplete) {
    }
}
