/*
 * Describes a quest task whose action is a quest state read from the quest_status column and whose
 * target is always the fixed string "quest". The state name is parsed once and cached in a field
 * that ORMLite does not persist. Activation always succeeds, restore never does, counting starts
 * at zero, and the lifecycle callbacks do nothing.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.util.Utility;

@DatabaseTable(tableName = "quest_status_tasks")
public class QuestStatusTask extends BaseDaoEnabled<QuestStatusTask, Integer> implements IActivityTask<String, QuestStatus> {

    public static String DEFAULT_TARGET = "quest";

    @DatabaseField(columnName = "quest_status_task_id", id = true) private int id;
    @DatabaseField(columnName = "quest_status") private String questStatus;
    @DatabaseField(columnName = "count_all") private Integer countAll;

    private QuestStatus status = null;

    @Override
    public String getTarget() {
        return DEFAULT_TARGET;
    }

    /**
     * Parses the stored text in upper case into a QuestStatus on first use; an unrecognised value
     * throws from valueOf, and once the result is cached a later change to questStatus is not
     * seen.
     */
    public QuestStatus getQuestStatus() {
        if (status == null) {
            status = QuestStatus.valueOf(Utility.toUpperCase(questStatus));
        }
        return status;
    }

    @Override
    public QuestStatus getAction() {
        return getQuestStatus();
    }

    @Override
    public QuestTask.TaskMap<String, QuestStatus> getNewTaskMap() {
        return new QuestTask.TaskMap<String, QuestStatus>();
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
    public void onFinish(int score) {

    }

    @Override
    public void onComplete(ActivityTaskType type) {

    }

    @Override
    public int getInitialQuantity(ActivityTaskType type) {
        return 0;
    }

    @Override
    public String getTargetId() {
        // This task has no per-instance target id, so callers get null rather than the target
        // string.
        return null;
    }

    @Override
    public boolean activateOnRestore(ActivityTaskType type, int quantity, QuestTask task) {
        return false;
    }

    @Override
    public void onReturningHome() {

    }

    @Override
    public void onVisitingNeighbor() {

    }



}
