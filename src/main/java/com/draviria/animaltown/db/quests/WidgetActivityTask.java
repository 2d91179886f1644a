/*
 * Describes a quest task on a UI widget, parsing the widget id and the action (CLICK by default)
 * lazily from their text columns. The starting count is kept in memory rather than stored, and
 * activate is the only place that changes it, so getInitialQuantity reports 1 only after activate
 * has run. The target id is the widget name in lower case.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;

@DatabaseTable(tableName = "widget_activity_tasks")
public class WidgetActivityTask extends BaseDaoEnabled<WidgetActivityTask, Integer> implements IActivityTask<WidgetId, WidgetActivity> {

    @DatabaseField(columnName = "widget_activity_task_id", id = true) private int id;
    @DatabaseField(columnName = "widget_index") private String widgetIndex;
    /**
     * Defaults to CLICK; the constructor keeps this default when given null.
     */
    @DatabaseField(columnName = "widget_activity") private String widgetActivity = WidgetActivity.CLICK.name();

    private WidgetActivity activity;
    private WidgetId widgetId;
    private int initialQuantity = 0;

    public WidgetActivityTask(){

    }

    public WidgetActivityTask(int id, String widgetIndex, String widgetActivity){
        this.id = id;
        this.widgetIndex = widgetIndex;
        if(widgetActivity!=null)
            this.widgetActivity = widgetActivity;
    }

    public WidgetId getWidgetId() {
        // Parsed from widget_index in upper case and then cached; an unknown name throws from
        // valueOf.
        if (widgetId == null) widgetId = WidgetId.valueOf(Utility.toUpperCase(widgetIndex));
        return widgetId;
    }

    public WidgetActivity getWidgetActivity() {
        if (activity == null) {
            activity = WidgetActivity.valueOf(Utility.toUpperCase(widgetActivity));
        }
        return activity;
    }

    @Override
    public WidgetId getTarget() {
        return getWidgetId();
    }

    @Override
    public WidgetActivity getAction() {
        return getWidgetActivity();
    }

    @Override
    public int getInitialQuantity(ActivityTaskType type) {
        return initialQuantity;
    }

    @Override
    public QuestTask.TaskMap<WidgetId, WidgetActivity> getNewTaskMap() {
        return new QuestTask.TaskMap<WidgetId, WidgetActivity>();
    }

    @Override
    public boolean activate(ActivityTaskType type, int quantity, QuestTask questTask) {
        return activate(type, quantity);
    }

    @Override
    public boolean activate(ActivityTaskType type, int quantity) {
        // A return-home button task started while the player is in their own village is refused
        // and marked as counted once: initialQuantity becomes 1 and activate returns false. When
        // the player is visiting a neighbour, or for any other widget, activation succeeds and the
        // count stays as it is.
        if(WidgetId.HUD_RETURN_HOME_BUTTON.equals(getTarget()) && !(KiwiGame.isVisitingNeighbor || KiwiGame.isNeighborVillage)){
            initialQuantity = 1;
            return false;
        }
        return true;
    }

    @Override
    public void onFinish(int quantity) {

    }

    @Override
    public void onComplete(ActivityTaskType type) {

    }

    @Override
    public String getTargetId() {
        return Utility.toLowerCase(getTarget().name());
    }

    @Override
    public boolean activateOnRestore(ActivityTaskType type, int quantity, QuestTask task) {
        return false;
    }

    @Override
    public void onVisitingNeighbor() {

    }

    @Override
    public void onReturningHome() {

    }

}
