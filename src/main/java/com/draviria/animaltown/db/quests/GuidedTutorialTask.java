/*
 * Database row for one tutorial step: a sub-activity picked by type name and index, the tutorial
 * text to show, and whether the pointing arrow is visible.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.util.Utility;

@DatabaseTable(tableName = "guided_tutorial_tasks")
public class GuidedTutorialTask extends BaseDaoEnabled<GuidedTutorialTask, Integer>{

    @DatabaseField(columnName = "guided_tutorial_task_id", id = true)
    private int                 id;
    
    @DatabaseField(columnName = "sub_activity_type")
    private String              subActivityType;
    
    @DatabaseField(columnName = "sub_activity_task")
    private int                 subActivityTask;
    
    @DatabaseField(columnName = "tutorial_string")
    private String              tutorialString;

    @DatabaseField(columnName = "is_arrow_visible")
    private boolean             isArrowVisible;

    
    /**
     * ORMLite needs a no-argument constructor to build rows.
     */
    public GuidedTutorialTask(){
        
    }

    public ActivityTaskType getSubTaskType() {
            // The name is parsed on every call, with no caching; valueOf throws when the
            // upper-cased name matches no constant.
            return ActivityTaskType.valueOf(Utility.toUpperCase(subActivityType));
    }

    public IActivityTask getSubActivityTask() {
            // The stored index is resolved through the parsed type's lookup.
            return getSubTaskType().getActivityTask(subActivityTask);
    }

    public GuidedTutorialTask(int id2, String subActivityType2, int subActivityTask2, String tutorialString2,
            boolean isArrowVisible2) {
        id = id2;
        subActivityType = subActivityType2;
        subActivityTask = subActivityTask2;
        tutorialString = tutorialString2;
        isArrowVisible = isArrowVisible2;
    }

    public String getTutorialString() {
        return tutorialString;
    }

    public boolean isArrowVisible() {
        return isArrowVisible;
    }
    
}
