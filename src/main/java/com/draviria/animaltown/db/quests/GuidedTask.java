/*
 * Quest step stored in the database that wraps another activity task, chosen by type name and
 * index, and feeds it into the on-screen guided task group. activate sets the first-run (FUE)
 * flag, may split a multi-count task into single-count entries, and then either queues the task or
 * activates the wrapped task and adds it to the group. The task is queued when the group already
 * holds a focused task. onFinish releases queued tasks while no task holds focus, using a static
 * queue and count map that every instance shares. disposeOnFinish empties that shared state.
 */
package com.draviria.animaltown.db.quests;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

@DatabaseTable(tableName = "guided_tasks")
public class GuidedTask extends BaseDaoEnabled<GuidedTask, Integer> implements IActivityTask {

    @DatabaseField(columnName = "guided_task_id", id = true)
    private int                 id;
    
    @DatabaseField(columnName = "activity_task_type")
    private String              activityTaskType;
    
    @DatabaseField(columnName = "activity_task_index")
    private int                 activityTaskIndex;

    /**
     * Stored as one string and split lazily by getDescriptionList on
     * Config.QUEST_DESCRIPTION_SPLITTER.
     */
    @DatabaseField(columnName = "description")
    private String              description = "";
    
    @DatabaseField(columnName = "is_directed")
    public boolean              isDirected = false;

    @DatabaseField(columnName = "is_forced")
    private boolean              isForced = false;
    
    @DatabaseField(columnName = "is_focused")
    public boolean              isFocused = false;
    
    @DatabaseField(columnName = "narrator_name")
    public String               narratorName = Config.GUIDED_TASK_DEFAULT_NARRATOR_NAME;
    
    /**
     * Parsed from activityTaskType on first use and cached; the other lazy getters are built on
     * it.
     */
    private ActivityTaskType    type;
    private IActivityTask       activityTask = null;
    private String[]            descriptionList = null;
    /**
     * Set by the first activate call; later calls return true before adding the task to the group
     * again.
     */
    private boolean             isActivated = false;
    /**
     * Set by the three-argument activate; activate reads it to get the quest id, so it must be set
     * before the two-argument form runs.
     */
    QuestTask questTask = null;

    /**
     * Tasks waiting because another task held focus; a split task is added once per unit, so the
     * same instance can appear several times.
     */
    private static Queue<GuidedTask> pendingTasks = new LinkedList<GuidedTask>();
    /**
     * Number of queued units still owed per task; each release decrements it, and the entry is
     * removed when it reaches one.
     */
    private static Map<GuidedTask, Integer> pendingTaskQuantityMap = new HashMap<GuidedTask, Integer>();

    public GuidedTask() {
    }

    /**
     * The Boolean wrappers let a null argument keep the field's declared default.
     */
    public GuidedTask(int _id, String _activityTaskType, int _activityTaskIndex, String _description, Boolean _isDirected, 
            Boolean _isForced, Boolean _isFocused, String _narratorName) {
        id = _id;
        activityTaskType = _activityTaskType;
        activityTaskIndex = _activityTaskIndex;
        description = _description;
        if(_isDirected != null)
            isDirected = _isDirected;
        if(_isForced != null)
        	setForced(_isForced);
        if(_isFocused != null)
            isFocused = _isFocused;
        if(_narratorName != null)
            narratorName = _narratorName;
    }
    
    public String[] getDescriptionList() {
        // Split once and cached; a null description leaves the result null.
        if(descriptionList == null && description != null) 
            descriptionList = description.split(Config.QUEST_DESCRIPTION_SPLITTER);
        return descriptionList;
    }

    public ActivityTaskType getActivityTaskType() {
        // valueOf throws IllegalArgumentException when the upper-cased name matches no constant.
        if(type == null)
            type = ActivityTaskType.valueOf(Utility.toUpperCase(activityTaskType));
        return type;
    }
    
    public ActivityTaskType getBaseActivityTaskType() {
    	return getActivityTaskType();
    }

    public IActivityTask getActivityTask() {
        // Resolved through the type's own lookup by index and cached for all the delegating
        // methods below.
        if(activityTask == null) 
            activityTask = getActivityTaskType().getActivityTask(activityTaskIndex);
        return activityTask;
    }
    
    @Override
    public Object getTarget() {
        return getActivityTask().getTarget();
    }

    @Override
    public Object getAction() {
        return getActivityTask().getAction();
    }
    
    @Override
    public int getInitialQuantity(ActivityTaskType activityTaskType) {
        // The argument is ignored; the wrapped task always receives this task's own type.
        return getActivityTask().getInitialQuantity(getActivityTaskType());
    }

    @Override
    public QuestTask.TaskMap getNewTaskMap() {
        return getActivityTask().getNewTaskMap();
    }
    
    /**
     * The type argument is not read; getActivityTaskType() decides the branch. When the group
     * already has a focused task, this task is queued. Its count is recorded only for unsplit
     * adds, because splitTask records the total itself. Otherwise the wrapped task is activated
     * and added. If that activation returns false, the quantity is sent straight to
     * QuestTask.notifyAction.
     */
    private void addToGuidedTaskGroup(ActivityTaskType activityTaskType, int quantity, boolean split) {
        GuidedTaskGroup guidedTaskGroup = KiwiGame.uiStage.getGuidedTaskGroup();

    	if(guidedTaskGroup.hasFocusedTask()) {
    		pendingTasks.add(this);
            if (!split) {
                pendingTaskQuantityMap.put(this, quantity);
            }
    	}
    	else {
            boolean isIntialQuestCountSet = false;
            if(getActivityTaskType() == ActivityTaskType.SINK_ACTIVITY){
                isIntialQuestCountSet = ((SinkActivityTask)getActivityTask()).activateWithQuestData(getActivityTaskType(), quantity, questTask);
            }else{
                isIntialQuestCountSet = getActivityTask().activate(getActivityTaskType(), quantity);
            }
    		guidedTaskGroup.addTask(this, quantity);
    		if(!isIntialQuestCountSet) {
    		    QuestTask.notifyAction(getActivityTaskType(), getTarget(), getAction(), quantity);
    		}
    	}
    }
    
    /**
     * Example: quantity 3 makes three single-unit adds and then stores 3 in the count map. A
     * quantity of 1 or less returns false so the caller adds the task whole.
     */
    private boolean splitTask(ActivityTaskType activityTaskType, int quantity) {
        if(quantity > 1){            
            for (int i = 0; i < quantity; i++) {
                addToGuidedTaskGroup(activityTaskType, 1, true);
            }
            pendingTaskQuantityMap.put(this, quantity);
            return true;
        }
        return false;
    }

    @Override
    public boolean activate(ActivityTaskType activityTaskType, int quantity) {
    	// This runs before the isActivated check, so every call updates the flag. An inactive flag
    	// takes isForced; an already active flag stays true.
    	if(!KiwiGame.isFueActive()) {
    		KiwiGame.setFueActive(isForced, questTask.getQuest().id);
    	}
    	else{
    		KiwiGame.setFueActive(true, questTask.getQuest().id);
    	}
        if (isActivated) {
            return true;
        }
        isActivated = true;

        switch (getActivityTaskType()) {
        case ASSET_ACTIVITY:
            // Asset tasks are split only when the asset id contains the first border name,
            // compared in lower case; other assets are added whole.
            String id = Utility.toLowerCase(((Asset)getTarget()).id);
            if( (id.contains(Utility.toLowerCase(Config.FIRST_BORDER_NAME))) && splitTask(activityTaskType, quantity) )
                return true;
            break;
        // Category tasks split whenever the quantity exceeds one; otherwise the SPEED_UP check
        // below runs with the same arguments and also declines.
        case CATEGORY_ACTIVITY:
            if(splitTask(activityTaskType, quantity))
                return true;
        case SPEED_UP:
            if(splitTask(activityTaskType, quantity))
                return true;
            break;
         default:
             break;
        }

        addToGuidedTaskGroup(activityTaskType, quantity, false);
        
        return true;

    }
    
    @Override
    public boolean activate(ActivityTaskType activityTaskType, int quantity, QuestTask questTask) {
        this.questTask = questTask;
        return activate(activityTaskType, quantity);
    }
    
    @Override
    public void onFinish(int quantity) {
        // The wrapped task is finished first, then the group, and only after that is the pending
        // queue adjusted.
        getActivityTask().onFinish(quantity);
        
        GuidedTaskGroup guidedTaskGroup = KiwiGame.uiStage.getGuidedTaskGroup();
        guidedTaskGroup.onFinish(this, quantity);
        
        // A category task finishing several units drops quantity-1 of its queued copies. Example:
        // quantity 3 with a stored count of 3 removes two copies and leaves a count of 1.
        switch (getActivityTaskType()) {
        case CATEGORY_ACTIVITY:
            if(quantity > 1) {
                for(int i=0; i<quantity-1; i++) {
                    pendingTasks.remove(this);
                    if(pendingTaskQuantityMap != null && pendingTaskQuantityMap.get(this) != null) {
                        if(pendingTaskQuantityMap.get(this) == 1)
                            pendingTaskQuantityMap.remove(this);
                        else
                            pendingTaskQuantityMap.put(this, pendingTaskQuantityMap.get(this)-1);
                    }
                    else {
                        // With no count entry for this task, the method ends here and the release
                        // loop below is skipped.
                        return;
                    }                
                }
            }
            break;
        default:
            break;
        }
                
        // The bound uses the live queue size, which shrinks with each poll. Queued tasks are
        // released one unit at a time while nothing is focused.
        for(int i=0; i<pendingTasks.size(); i++) {
            if(!guidedTaskGroup.hasFocusedTask()) {
                GuidedTask guidedTask = pendingTasks.poll();
                // A polled task with no count entry is dropped without being added to the group.
                if(guidedTask != null && pendingTaskQuantityMap.containsKey(guidedTask)) {
                    if(pendingTaskQuantityMap.get(guidedTask) == 1)
                        pendingTaskQuantityMap.remove(guidedTask);
                    else
                        pendingTaskQuantityMap.put(guidedTask, pendingTaskQuantityMap.get(guidedTask)-1);
                    
                    guidedTask.addToGuidedTaskGroup(ActivityTaskType.GUIDED, 1, false);
                }
            }
            else {
                // While focus is held, one queued copy of this task is dropped unless it heads the
                // queue, and the loop stops. The queue is non-empty here because the loop bound
                // was met.
                if(!pendingTasks.peek().equals(this)) {
                    pendingTasks.remove(this);
                    if(pendingTaskQuantityMap.containsKey(this)) {
                        if(pendingTaskQuantityMap.get(this) == 1)
                            pendingTaskQuantityMap.remove(this);
                        else
                            pendingTaskQuantityMap.put(this, pendingTaskQuantityMap.get(this)-1);
                    }
                }
                break;
            }
        }

    }
    
    /**
     * Empties the state shared by all instances.
     */
    public static void disposeOnFinish(){
        pendingTasks.clear();
        pendingTaskQuantityMap.clear();
    }

    @Override
    public String getTargetId() {
        return getActivityTask().getTargetId();
    }
    
    @Override
    public void onVisitingNeighbor() {
        // During a neighbor visit, a neighbor-gifts category task becomes forced. Narration is
        // shown except on random visits.
        switch (getActivityTaskType()) {
        case CATEGORY_ACTIVITY:
        	if(((AssetCategory)getTarget()).equals(Config.AssetCategoryName.NEIGHBOR_GIFTS, false)) {
        		setForced(true);
        		if(!KiwiGame.isRandomVisit)
	        		KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.activate();
          	}
        	break;
          default:
              break;
        }
    }
    
    @Override
    public void onReturningHome() {
        // Reverses onVisitingNeighbor: the task is unforced and narration is hidden on return.
        switch (getActivityTaskType()) {
        case CATEGORY_ACTIVITY:
        	if(((AssetCategory)getTarget()).equals(Config.AssetCategoryName.NEIGHBOR_GIFTS, false)) {
        		setForced(false);
        		KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.deactivate();
            }
            break;
          default:
              break;
        }
    }
    
    @Override
    public void onComplete(ActivityTaskType activityTaskType) {
    }
    
    public boolean isNeighborLocationTask() {
        // The instanceof test comes before the cast.
        return getTarget() instanceof AssetCategory && ((AssetCategory)getTarget()).equals(Config.AssetCategoryName.NEIGHBOR_GIFTS, false);
    }
    
    public boolean isForced()
    {
    	return false;
    }
    
    public void setForced(boolean isForced)
    {
    	this.isForced = isForced;
    }
    
    /**
     * Return true if pointer is disabled on the actor. Actor won't be clicked by pointer.
     */
    public static boolean isPointerDisabled(Actor actor) {
        // The preference holds actor names separated by colons; a name must match actor.getName()
        // exactly.
        String[] disabledActors = IUserPrefs.POINTER_DISABLED_ACTORS.getPrefsValue("", "").split(":");
        for(int i=0; i<disabledActors.length; i++) {
            if(disabledActors[i].equals(actor.getName()))
                return true;
        }
        return false;
    }

    @Override
    public boolean activateOnRestore(ActivityTaskType types, int quantity, QuestTask questTask) {
        // Restoring from saved state is not supported; the method always returns false.
        return false;
    }
    
    public QuestTask getQuestTask(){
        return questTask;
    }
}
