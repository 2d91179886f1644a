/*
 * Quest task tied to one UI widget and an interaction on it, both stored as names and parsed to
 * enums on first use. Completion opens the popup named by popupClass with comma-separated
 * popupArgs. Activating the return-home button outside a neighbor visit sets the initial quantity
 * to one and returns false; every other activation returns true.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.ui.popup.PopupGroup;

@DatabaseTable(tableName = "popup_desc_tasks")
public class PopupDescTask extends BaseDaoEnabled<PopupDescTask, Integer> implements IActivityTask<WidgetId, WidgetActivity>{

    @DatabaseField(columnName = "popup_desc_task_id", id = true)
    private int                 id;
    
    @DatabaseField(columnName = "widget_index")
    private String              widgetIndex;
    
    /**
     * Defaults to CLICK when the row gives no value.
     */
    @DatabaseField(columnName = "widget_activity")
    private String              widgetActivity = WidgetActivity.CLICK.name();

    @DatabaseField(columnName = "popup_class")
    public String                popupClass;
    
    @DatabaseField(columnName = "popup_args")
    public String               popupArgs;  
    
    @DatabaseField(columnName = "highlighted_widgets")
    public String              highlightedWidgets;
    
    @DatabaseField(columnName = "pointed_widgets")
    public String               pointedWidgets;
    
    private WidgetId            widgetId;
    private WidgetActivity      activity;
    /**
     * Stays 0 unless activate hits the return-home case, which sets it to 1; nothing here resets
     * it.
     */
    private int                 initialQuantity = 0;
    
    public WidgetId getWidgetId() {
        // Upper-cased and parsed once; valueOf throws for a name that matches no constant.
        if(widgetId == null)
            widgetId = WidgetId.valueOf(Utility.toUpperCase(widgetIndex));
        return widgetId;
    }

    public WidgetActivity getWidgetActivity() {
        if(activity == null)
            activity = WidgetActivity.valueOf(Utility.toUpperCase(widgetActivity));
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
    public int getInitialQuantity(ActivityTaskType activityTaskType) {
        return initialQuantity;
    }

    @Override
    public QuestTask.TaskMap<WidgetId, WidgetActivity> getNewTaskMap() {
        return new QuestTask.TaskMap<WidgetId, WidgetActivity>();
    }

    @Override
    public boolean activate(ActivityTaskType activityTaskType, int quantity) {
        // Example: the return-home button activated at home, with neither neighbor flag set, gives
        // initialQuantity 1 and false. The same button during a visit falls through to true.
        if(WidgetId.HUD_RETURN_HOME_BUTTON.equals(getTarget())) {
            if(!KiwiGame.isVisitingNeighbor && !KiwiGame.isNeighborVillage) {
                initialQuantity = 1;
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean activate(ActivityTaskType activityTaskType, int quantity, QuestTask questTask) {
        return activate(activityTaskType, quantity);
    }
    
    @Override
    public void onFinish(int quantity) {
    }
    
    @Override
    public void onComplete(ActivityTaskType activityTaskType) {
        // With popupArgs null or empty, the args stay an empty array; "a,b" becomes ["a", "b"].
        String[] args = new String[0];
        if((popupArgs != null) && (!popupArgs.equals("")))
            args = popupArgs.split(",");
        // No popup opens when popupClass is null, empty or "background".
        if((popupClass != null) && (!popupClass.equals("")))
        {
        	if(!popupClass.equals("background"))
        	{
        		PopupGroup.createPopup(popupClass, args);
        	}
        }
    }
    
    @Override
    public String getTargetId() {
        // The target id is the widget enum name in lower case.
        return Utility.toLowerCase(getTarget().name());
    }

    @Override
    public void onVisitingNeighbor() {

    }
    
    @Override
    public void onReturningHome() {

    }

    @Override
    public boolean activateOnRestore(ActivityTaskType types, int quantity,  QuestTask questTask) {
        // Restoring from saved state is not supported; the method always returns false.
        return false;
    }
}
