/*
 * Gathers the game's live state from static sources (assets, levels, quests, resources,
 * collectables, animal helpers, expansions) into the section fields inherited from
 * UserDataWrapper. onInitialization copies the wrapper's version, shard, detail and daily bonus.
 * onLocationSwitch refreshes every section, while onVisitingNeighbor refreshes only assets,
 * helpers and expansions. Assets and helpers from other locations are kept in the list fields here
 * and appended on each rebuild, so they must be filled before an update runs.
 * activateSinkActorWithQuestData walks the same quest sources as the quest update to start sink
 * tasks.
 */
package com.draviria.animaltown.location;

import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.IActivityTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.SinkActivityTask;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAnimalHelper;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserChallenge;
import com.draviria.animaltown.user.UserCollectable;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.animaltown.user.UserQuest;
import com.draviria.animaltown.user.UserQuestTask;
import com.draviria.animaltown.user.UserResource;
import com.draviria.animaltown.util.Utility;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class UserData extends UserDataWrapper{
	
	/**
	 * Assets from other locations; each updateUserAssets call appends them after the current
	 * location's assets.
	 */
	public List<UserAsset> otherLocationUserAssets = new ArrayList<UserAsset>();
	/**
	 * Helper records from other locations, appended after the live helpers by
	 * updateUserAnimalHelpers; no HelperActor exists for them.
	 */
	public List<UserAnimalHelper> otherLocationUserAnimalHelpers = new ArrayList<UserAnimalHelper>();
    /**
     * Cleared and refilled on each helper update with the same actors, in the same order, as the
     * first entries of userAnimalHelpers.
     */
    public List<HelperActor> helperActors = new ArrayList<HelperActor>();
    public List<UserChallenge> userChallenges = new ArrayList<UserChallenge>();
    
    /**
     * Filled by updateUserExpansions with new maps, but the lists inside are shared with
     * UserExpansion's own position maps.
     */
    public Map<Short, List<UserExpansion>> userExpansionXPositionMap;
    public Map<Short, List<UserExpansion>> userExpansionYPositionMap;

    /**
     * Copies only these four fields; every other section keeps its old value until an update
     * method runs.
     */
    public void onInitialization(UserDataWrapper userDataWrapper){
    	this.version = userDataWrapper.version;
        this.userShard = userDataWrapper.userShard;
        this.userDetail = userDataWrapper.userDetail;
        this.userDailyBonus = userDataWrapper.userDailyBonus;
    }
    
    /**
     * Levels, quests, resources, collectables and the saved asset id and session time keep their
     * previous values here.
     */
    public void onVisitingNeighbor(){
    	updateUserAssets();
    	updateUserAnimalHelpers();
    	updateUserExpansions();
    }
    
    public void onLocationSwitch(){
    	updateUserAssets();
        updateUserLevels();
        updateUserQuests();
        updateUserResources();
        updateUserCollectables();
        updateUserAnimalHelpers();
        updateMaxUserAssetIdOnServer();
        updateServerEpochTimeAtSessionStart();
        updateUserExpansions();
    }
    
    /**
     * Concatenates every list from the asset state map, then other-location assets, then inventory
     * assets, which are skipped when the inventory call returns null. Nothing is de-duplicated, so
     * an asset in two sources appears twice.
     */
    public void updateUserAssets(){
    	Collection<List<UserAsset>> collection = UserAsset.getAssetStateMap().values();
        List<UserAsset> userAssetList = new ArrayList<UserAsset>();
        for(List<UserAsset> list : collection){
        	userAssetList.addAll(list);
        }
        userAssetList.addAll(otherLocationUserAssets);
        List<UserAsset> allUserAssetInInventory = UserAsset.getAllUserAssetInInventory();
        if(allUserAssetInInventory != null){
        	userAssetList.addAll(allUserAssetInInventory);
        }
        // toArray fills the presized array, so its length equals the combined count.
        userAssets = new UserAsset[userAssetList.size()];
        userAssets = userAssetList.toArray(userAssets);
    }
    
    public void updateUserLevels(){
    	// Stored as the happiness level and the XP level joined by a comma, e.g. levels 4 and 12
    	// give "4,12".
    	userLevels = User.getLevel(Resource.HAPPINESS)+","+User.getLevel(Resource.XP);
    }
    
    /**
     * Quests come from the active list, the conditional active list and the initialized map, in
     * that order, and userQuests[i] mirrors questList[i]; a quest held by two sources is written
     * twice. The same list is passed on, so task order follows quest order.
     */
    public void updateUserQuests(){
    	List<Quest> questList = new ArrayList<Quest>();
    	questList.addAll(Quest.activeQuests);
    	questList.addAll(Quest.conditionalActiveQuests);
    	questList.addAll(Quest.getInitializedQuestMap().values());
    	userQuests = new UserQuest[questList.size()];
    	for(int i = 0; i<questList.size(); i++){
    		Quest currentQuest = questList.get(i);
    		UserQuest currentUserQuest = new UserQuest(currentQuest.id, currentQuest.getNumDependsOnQuestCompleted(), currentQuest.getStatus().getName(), currentQuest.actualExpiryTime);
    		userQuests[i] = currentUserQuest;
    	}
    	updateUserQuestTasks(questList);
    }
    
    public void updateUserQuestTasks(List<Quest> questList){
    	List<UserQuestTask> userQuestTaskList = new ArrayList<UserQuestTask>();
    	for(Quest quest : questList){
    		for(QuestTask questTask : quest.getQuestTasks()){
    			UserQuestTask userQuestTask = new UserQuestTask(questTask.getId() , questTask.currentQuantity);
    			userQuestTaskList.add(userQuestTask);
    		}
    	}
    	userQuestTasks = new UserQuestTask[userQuestTaskList.size()];
    	userQuestTasks = userQuestTaskList.toArray(userQuestTasks);
    }
    
    /**
     * Array order is the iteration order of the resources map's entry set; index ends equal to the
     * array length.
     */
    public void updateUserResources(){
    	Set<Entry<Resource, Integer>> resourceEntrySet = User.getResources().entrySet();
        userResources = new UserResource[resourceEntrySet.size()];
        int index = 0;
        for( Entry<Resource, Integer> entry : resourceEntrySet ){
        	UserResource userResource = new UserResource(entry.getKey(), entry.getValue());
        	userResources[index] = userResource;
        	index++;
        }
    }

    /**
     * Same pattern as updateUserResources, over String-keyed collectable counts.
     */
    public void updateUserCollectables(){
    	Set<Entry<String, Integer>> collectableEntrySet = User.getCollectables().entrySet();
        userCollectables = new UserCollectable[collectableEntrySet.size()];
        int index = 0;
        for( Entry<String, Integer> entry : collectableEntrySet ){
        	UserCollectable userCollectable = new UserCollectable(entry.getKey(), entry.getValue());
        	userCollectables[index] = userCollectable;
        	index++;
        }
    }
    
    /**
     * One pass over Helper.getAllHelpers collects each actor's UserAnimalHelper and calls toFront
     * on the actor, so helperActors lines up with the first entries of userAnimalHelpers.
     */
    public void updateUserAnimalHelpers(){
    	List<HelperActor> helperActorList = Helper.getAllHelpers();
    	List<UserAnimalHelper> userAnimalHelperList = new ArrayList<UserAnimalHelper>();
        // Cleared first so that repeated updates do not pile up actors.
        helperActors.clear();
    	for(HelperActor actor : helperActorList){
    		UserAnimalHelper userAnimalHelper = actor.getUserAnimalHelper();
    		userAnimalHelperList.add(userAnimalHelper);
    		actor.toFront();
	        helperActors.add(actor);
    	}
    	userAnimalHelperList.addAll(otherLocationUserAnimalHelpers);
    	userAnimalHelpers = new UserAnimalHelper[userAnimalHelperList.size()];
    	userAnimalHelpers = userAnimalHelperList.toArray(userAnimalHelpers);
    }
    
    public void updateUserExpansions(){
    	userExpansionYPositionMap = new HashMap<Short, List<UserExpansion>>(UserExpansion.userExpansionYPositionMap);
    	userExpansionXPositionMap = new HashMap<Short, List<UserExpansion>>(UserExpansion.userExpansionXPositionMap);
    }
    
    public void updateMaxUserAssetIdOnServer(){
        maxUserAssetIdOnServer = User.getNextUserAssetIdForSaving();
    }
    
    public void updateServerEpochTimeAtSessionStart(){
        serverEpochTimeAtSessionStart = Utility.getCurrentEpochTimeOnServer();
    }
    
    /**
     * Uses the same three quest sources as updateUserQuests, so a quest held by two sources is
     * activated twice. Each SINK_ACTIVITY task is activated with its required quantity.
     */
    public void activateSinkActorWithQuestData(){
		List<Quest> questList = new ArrayList<Quest>();
		questList.addAll(Quest.activeQuests);
		questList.addAll(Quest.conditionalActiveQuests);
		questList.addAll(Quest.getInitializedQuestMap().values());
		for (Quest quest : questList) {
			for (QuestTask questTask : quest.getQuestTasks()) {
				if(questTask.getActivityTaskType().equals(ActivityTaskType.SINK_ACTIVITY)){
					// The activity task is created lazily; when creation fails, the failure is
					// logged and the task is skipped.
					if(questTask.activityTask==null){
				    	IActivityTask actvTask = questTask.getActivityTaskType().getActivityTask(questTask.taskActivity);
				    	if (actvTask != null) {
				    		questTask.activityTask = actvTask;
				    	} else{
				    		AndroidCustomLogger.getInstance().handleException(new Exception("activityTask null for QuestTask id :" + questTask.getId()),LogEventType.ACTIVITY_TASK_NULL);
				    		continue;
				    	}
					}
					((SinkActivityTask)questTask.activityTask).activateWithQuestData(questTask.getActivityTaskType(),questTask.requiredQuantity, questTask);
				}
			}
		}
	}
    
}
