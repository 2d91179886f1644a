/*
 * Tracks the status of each task in the user's bonus-center quests and grants its reward when it
 * is claimed. Each status is a UserFeatureMetaData record keyed by "questId:taskId" and held in a
 * static map shared by all instances and the static methods; every status change is also sent to
 * the server. populateFeatureMetaData fills that map, and most methods iterate it without a null
 * check, so it is built before a model is created. Rewards come from FeatureReward rows whose
 * featureType matches the task's subtype; a claim resolves the reward to an asset or a resource,
 * grants it, and then records the new status.
 */
package com.draviria.animaltown.feature.bonuscenter;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.mysterybox.MysteryBoxConfig;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserFeatureMetaData;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.TextureAsset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BonusCenterModel {
	
	/**
	 * Prefix joined directly to a quest id to form a boolean preference key, e.g. quest "q7" gives
	 * "bonus_centerq7", which marks that quest's tasks as already seeded.
	 */
	public static String        DATA_PREFIX          = "bonus_center";
	
	/**
	 * When true, getProgress reports 100 whatever the task state. Status transitions read
	 * BonusCenterPopUp.isForceActivated() instead.
	 */
	public static boolean       isForceActvated      = false;
	
	public List<Quest>          mBonusCenterQuests;
	
	
	/**
	 * Reward fields written by getDBData and read by giveRewardsAndSendBiEvents. They describe
	 * only the claim in progress.
	 */
	DbResource.Resource         rewardResource       = null;
	int                         rewardResourceCount  = 0;
	/**
	 * Image for the current reward: the resource's "_reward.png" texture or the asset's market
	 * texture.
	 */
	TextureAsset                rewardAssetImage     = null;
	public Asset                rewardAsset;
	
	/**
	 * feature_type filters the user's metadata records, the reward prefix selects FeatureReward
	 * rows, and task ids containing invisible_prifix after lowercasing are left out of progress.
	 */
	public static String        feature_type         = "bonus_center";
	public static String        feture_reward_prefix = "INVISIBLE_BONUS";
	public static String        invisible_prifix     = "invisible_";
	public List<FeatureReward>  featureRewards;
	
	/**
	 * Keyed by subtype "questId:taskId". Each value holds a TASK_STATUS code stored as a decimal
	 * string.
	 */
	public static HashMap<String, UserFeatureMetaData> userBonusFeatureDataMap;
	
	/**
	 * Codes are stored with Integer.toString(getValue()), e.g. EXPIRED becomes "5", so every
	 * status check is a string comparison against that form.
	 */
	enum TASK_STATUS {
		INCOMPLETE_NO_REWARD(-1),
		INCOMPLETE(0),
		COMPLETE_BUT_NOT_CLAIMED(1),
		CLAIMED(2),
		FORCE_CLAIMED(3),
		CLAIMED_NO_REWARD(4),
		EXPIRED(5);
		
		int status;
		TASK_STATUS(int status){
			this.status=status;
		}
		
		int getValue(){
			return status;
		}
	}
	
	public BonusCenterModel() {
		init();
		
	}
	
	/**
	 * Order matters: quests are loaded, rebuilt from stored data if none came back, then rewards
	 * are loaded before seeding, because seeding picks INCOMPLETE or INCOMPLETE_NO_REWARD from
	 * whether a reward exists.
	 */
	void init() {
		
		mBonusCenterQuests = User.getBonusCenterQuests();

		// The rebuild runs only when User supplies no quests and stored bonus records exist.
		if(mBonusCenterQuests.size() == 0){
			if(userBonusFeatureDataMap != null && userBonusFeatureDataMap.size() > 0)//USER HAS SOME QUESTS TO ENJOY!
				populateBonusCenterQuestListFromUserBonusData();
		}
		
		featureRewards = AssetHelper.getFeaturedRewardsByPrefix(feture_reward_prefix);
		
		addBonusCenterData();
	}
	
	
	/**
	 * Takes the quest id before the first colon of each stored subtype and drops duplicates, so
	 * "q7:t1" and "q7:t2" lead to one lookup of q7. Ids that AssetHelper cannot resolve are
	 * skipped.
	 */
	public void populateBonusCenterQuestListFromUserBonusData(){
		ArrayList<String>	questList = new ArrayList<String>();
		Iterator<String> iterator = userBonusFeatureDataMap.keySet().iterator();
		while(iterator.hasNext()){
			String key =  iterator.next();
			UserFeatureMetaData data = userBonusFeatureDataMap.get(key);
			String questId = data.getFeatureSubType().split(":")[0];
			if(!questList.contains(questId)){
				questList.add(questId);
			}
		}
		
		for(String id : questList){
			Quest quest = AssetHelper.getQuest(id);
			if(quest != null)
			mBonusCenterQuests.add(quest);
		}
	}
	/**
	 * Scans the map's values for a record whose subtype equals the task's "questId:taskId".
	 */
	public  static boolean foundInUserBonusData(QuestTask task){
		Iterator<String> iterator = userBonusFeatureDataMap.keySet().iterator();
		while(iterator.hasNext()){
			String key =  iterator.next();
			UserFeatureMetaData data = userBonusFeatureDataMap.get(key);
			if(data.getFeatureSubType().contentEquals(getSubType( task))){
				return true;
			}
		}
		return false;
	}

	/**
	 * Replaces the shared map with a new one each call, so earlier entries are dropped. Only
	 * records of type "bonus_center" are kept; if two share a subtype, the later one wins. A null
	 * user array yields an empty map.
	 */
	public static  HashMap<String, UserFeatureMetaData> populateFeatureMetaData(){
		userBonusFeatureDataMap      		    = new HashMap<String, UserFeatureMetaData>();
		if(User.userFeatureMetaDatas==null){
			return userBonusFeatureDataMap;
		}
		for(int i = 0; i< User.userFeatureMetaDatas.length; i++){
			if(!User.userFeatureMetaDatas[i].getFeatureType().contentEquals(feature_type)){
				continue;
			}
			userBonusFeatureDataMap.put(User.userFeatureMetaDatas[i].getFeatureSubType(), User.userFeatureMetaDatas[i]);
		}
		return userBonusFeatureDataMap;
	}
	
	/**
	 * Counts tasks for which isToBeclaimed returns true. Because isToBeclaimed also moves statuses
	 * forward and posts them to the server, calling this updates state too.
	 */
	public int getClaimRewardCount(){
		if(userBonusFeatureDataMap == null)
			return 0;
		if(userBonusFeatureDataMap.size() == 0)
			return 0;
		List<Quest> questList = mBonusCenterQuests;
		int count =0;
		
		for(Quest quest : questList){
			for(QuestTask task : quest.getQuestTasks()){
				if(isToBeclaimed(task))
					count ++;
			}
		}
		return count;
	}
	/**
	 * Linear, case-insensitive match of "quest.id:taskId" against featureType. Returns null when
	 * no reward row exists.
	 */
	public FeatureReward getFeatureReward(Quest quest , QuestTask task ){
		for(FeatureReward reward : featureRewards){
			if(reward.featureType.equalsIgnoreCase(quest.id+":"+task.getId()))
				return reward;
		}
		return null;
	}
	public FeatureReward getFeatureReward(String questId , String taskId ){
		for(FeatureReward reward : featureRewards){
			if(reward.featureType.equalsIgnoreCase(questId+":"+taskId))
				return reward;
		}
		return null;
	}
	/**
	 * A task qualifies for a reward only when a FeatureReward row matches it.
	 */
	public boolean isTaskValidForReward(QuestTask task ){
		FeatureReward re = getFeatureReward(task.getQuest(), task);
		if(re == null)
			return false;
		return true;
	}
	/**
	 * Phase one updates the task's record. With the popup forced, status "0" or "-1" becomes "5"
	 * (expired). Otherwise, for a completed task, "0" becomes "1" and "-1" becomes "4", so a
	 * reward-less task goes straight to claimed. Example: a completed task at "0" with no forced
	 * popup is set to "1", posted, and the method returns true.
	 */
	public boolean  isToBeclaimed(QuestTask task){
		String subType = getSubType(task);
		Iterator<String> iterator = userBonusFeatureDataMap.keySet().iterator();
		while(iterator.hasNext()){
			String key =  iterator.next();
			UserFeatureMetaData data = userBonusFeatureDataMap.get(key);
			if(data.getFeatureSubType().contentEquals(subType)){
				String value = data.getValue();
				if(value.equalsIgnoreCase(Integer.toString(TASK_STATUS.INCOMPLETE.getValue())) && BonusCenterPopUp.isForceActivated()){
					data.setValue(Integer.toString(TASK_STATUS.EXPIRED.getValue()));
					userBonusFeatureDataMap.put(key, data);
					// Looks the record up again, sets the same value, and posts it to the server.
					updateBonusCenterData(task, TASK_STATUS.EXPIRED);
					
				}else if(value.equalsIgnoreCase(Integer.toString(TASK_STATUS.INCOMPLETE_NO_REWARD.getValue())) && BonusCenterPopUp.isForceActivated()){
					data.setValue(Integer.toString(TASK_STATUS.EXPIRED.getValue()));
					userBonusFeatureDataMap.put(key, data);
					updateBonusCenterData(task, TASK_STATUS.EXPIRED);
				}else{
					// Reaching this branch with "0" or "-1" means the popup is not forced, because
					// the two branches above take those cases when it is.
					if(task.isCompleted()){
						if(value.equalsIgnoreCase(Integer.toString(TASK_STATUS.INCOMPLETE.getValue()))){
							if(!BonusCenterPopUp.isForceActivated()){
								data.setValue(Integer.toString(TASK_STATUS.COMPLETE_BUT_NOT_CLAIMED.getValue()));
								userBonusFeatureDataMap.put(key, data);
								updateBonusCenterData(task, TASK_STATUS.COMPLETE_BUT_NOT_CLAIMED);
							}
						}else if(value.equalsIgnoreCase(Integer.toString(TASK_STATUS.INCOMPLETE_NO_REWARD.getValue()))){
							if(!BonusCenterPopUp.isForceActivated()){
								data.setValue(Integer.toString(TASK_STATUS.CLAIMED_NO_REWARD.getValue()));
								userBonusFeatureDataMap.put(key, data);
								updateBonusCenterData(task, TASK_STATUS.CLAIMED_NO_REWARD);
							}
						}
					}
				}
			}
		}
		
		// A second scan reads the statuses after phase one, so a task that just became "1" is
		// reported as claimable.
		iterator = userBonusFeatureDataMap.keySet().iterator();
		while(iterator.hasNext()){
			String key =  iterator.next();
			UserFeatureMetaData data = userBonusFeatureDataMap.get(key);
			if(data.getFeatureSubType().contentEquals(subType) && data.getValue().equalsIgnoreCase(Integer.toString(TASK_STATUS.COMPLETE_BUT_NOT_CLAIMED.getValue())) ){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * True for status "2" (claimed) or "4" (claimed with no reward). Force-claimed "3" is not
	 * counted.
	 */
	public boolean  isClaimed(QuestTask task){
		boolean foundQuestTask = false;
		String subType = getSubType(task);
		Iterator<String> iterator = userBonusFeatureDataMap.keySet().iterator();
		while(iterator.hasNext()){
			String key =  iterator.next();
			UserFeatureMetaData data = userBonusFeatureDataMap.get(key);
			if(data.getFeatureSubType().contentEquals(subType)){
				String value = data.getValue();
				if(value.equalsIgnoreCase(Integer.toString(TASK_STATUS.CLAIMED.getValue())) || value.equalsIgnoreCase(Integer.toString(TASK_STATUS.CLAIMED_NO_REWARD.getValue()))){
					return true;
				}
			}
		}
		return foundQuestTask;
	}
	/**
	 * True only when the task's record holds status "5".
	 */
	public boolean  isExpired(QuestTask task){
		boolean foundQuestTask = false;
		Iterator<String> iterator = userBonusFeatureDataMap.keySet().iterator();
		while(iterator.hasNext()){
			String key =  iterator.next();
			UserFeatureMetaData data = userBonusFeatureDataMap.get(key);
			if(data.getFeatureSubType().contentEquals(getSubType(task))){
				String value = data.getValue();
				if(value.equalsIgnoreCase(Integer.toString(TASK_STATUS.EXPIRED.getValue()))){
					return true;
				}
			}
		}
		return foundQuestTask;
	}
	
	/**
	 * Claim path: find the reward, resolve it into the reward fields, grant it, and then mark the
	 * task "2". With no reward row, nothing is granted and the status stays the same.
	 */
	public void onClaimReward(QuestTask task){
		FeatureReward re = getFeatureReward(task.getQuest(), task);
		if(re == null)
			return;
		getDBData(re);
		giveRewardsAndSendBiEvents(re , task.getId());
		updateBonusCenterData(task, TASK_STATUS.CLAIMED);
	}
	/**
	 * subType must contain a colon, or reading index 1 of the split throws. Grants the reward and
	 * marks the record "3".
	 */
	public void onForceReward(String subType){
		
		String questId	=	 subType.split(":")[0];
		String taskId	=	 subType.split(":")[1];
		
		FeatureReward re = getFeatureReward(questId, taskId);
		if(re == null)
			return;
		getDBData(re);
		giveRewardsAndSendBiEvents(re , taskId);
		updateBonusCenterData(subType, TASK_STATUS.FORCE_CLAIMED);
	}
	
	/**
	 * Handles stored tasks whose quest id is not in questList, matched ignoring case.
	 */
	public void forceClaimRewardForOldTasks(String[]  questList){
		ArrayList<String> removeItemList = new ArrayList<String>();
		Iterator<String> iterator = userBonusFeatureDataMap.keySet().iterator();
		while(iterator.hasNext()){
			String key =  iterator.next();
			UserFeatureMetaData data = userBonusFeatureDataMap.get(key);
			String subType = data.getFeatureSubType();
			
			String questId	=	 subType.split(":")[0];
			String taskId	=	 subType.split(":")[1];
			String value = data.getValue();
			boolean isNewTask =false;
			
			// A quest id that appears in questList keeps its task untouched.
			for(String s : questList){
				if(s.equalsIgnoreCase(questId)){
					isNewTask = true ;
					break;
				}
			}
			//If the task is not in the latest quest List then do not add in list;
			// Also Update its data and delete it as bonus data stuff;
			if(!isNewTask){
				//Old Task Need to give there reward;
				if(value.equalsIgnoreCase(Integer.toString(TASK_STATUS.COMPLETE_BUT_NOT_CLAIMED.getValue())))
					onForceReward(subType);
					// Only onForceReward depends on status "1". The server delete and the queued
					// removal run for every task of a missing quest, whatever its status.
					deleteBonusCenterData(subType);
					removeItemList.add(key);
				continue;
			}
			
		}
		
		// Removal waits until after the loop, because removing map entries while iterating keySet
		// would throw ConcurrentModificationException.
		for(String	s : removeItemList)
			userBonusFeatureDataMap.remove(s);
	}
	
	
	
	/**
	 * Builds the map key and server subtype, e.g. quest "q7" with task "t2" gives "q7:t2".
	 */
	public static String  getSubType(QuestTask task){
		return (task.getQuestId()+":"+task.getId());
	}
	
//=================================================STUFF FOR USER FEATURE META DATA =========================================================	
	public void addBonusCenterData() {

		// Nothing is seeded while the sale system reports the bonus_center feature as off.
		if (!SaleSystem.FeatureClass.bonus_center.isFeatureOn())
			return;
		
		for (Quest quest : mBonusCenterQuests) {
			
			String KEY = DATA_PREFIX + quest.id;

			// need to check if this user is already added to the tables
			boolean tableUpdatedForQuest = User.getBooleanPreference(KEY, false);
			// A quest already marked in preferences is skipped, and the quests after it are still
			// seeded in this call.
			if (tableUpdatedForQuest )
				continue;

			// The quest is marked before its tasks are seeded, so later calls skip it entirely,
			// including any tasks added to it afterwards.
			User.setPreference(KEY, true);

			
			List<QuestTask> tasks = quest.getQuestTasks();
			
			for (QuestTask task : tasks) {
				
				FeatureReward re = getFeatureReward(task.getQuest(), task);
				// Tasks that already have a record are neither reset nor sent again.
				if(task == null || userBonusFeatureDataMap.get(getSubType(task)) != null)
					continue;
				
				String taskSubType 	 = getSubType(task);
				String taskStatus	 = Integer.toString(TASK_STATUS.INCOMPLETE.getValue());
				// A new task starts at "0" if a reward row exists and at "-1" if not.
				if(re == null){
					taskStatus			= Integer.toString(TASK_STATUS.INCOMPLETE_NO_REWARD.getValue());
				}
				UserFeatureMetaData userFeatureMetaData = new UserFeatureMetaData();
				
				userFeatureMetaData.setFeatureType(feature_type);
				userFeatureMetaData.setFeatureSubType(getSubType(task));
				userFeatureMetaData.setValue(taskStatus);
				
				userBonusFeatureDataMap.put(getSubType(task), userFeatureMetaData);
				
				Map<String, String> extraParams = Utility.getExtraParamMap();
				extraParams.put("bonus_center_sub_type","" + taskSubType);
				extraParams.put("value", "" + taskStatus);
				// Each newly seeded task is posted to the server on its own.
				ServerApi.addOrUpdateBonusCenterData(ServerAction.MINIGAME_AFTER_INIT, null, extraParams, null, true);
			}
		}
	}
	/**
	 * Updates the local record if one exists, but always posts the subtype and status to the
	 * server, even when no local record is found.
	 */
	public static void updateBonusCenterData(QuestTask task,TASK_STATUS status) {
		if (task == null)
			return;
		
		String subType = getSubType(task);
		String value   = Integer.toString(status.getValue());
		
		String mKey = null;

		Iterator<String> iterator = userBonusFeatureDataMap.keySet().iterator();
		while(iterator.hasNext()){
			String key =  iterator.next();
			UserFeatureMetaData data = userBonusFeatureDataMap.get(key);
			if(data.getFeatureSubType().contentEquals(subType)){
				mKey = key;
				break;
			}
		}
		if(mKey != null){
			UserFeatureMetaData userFeatureMetaData      = userBonusFeatureDataMap.get(mKey);
			userFeatureMetaData.setValue(value);
			userBonusFeatureDataMap.put(mKey, userFeatureMetaData);
		}
		
		Map<String, String> extraParams = Utility.getExtraParamMap();
		extraParams.put("bonus_center_sub_type", "" + subType);
		extraParams.put("value", "" + value);
		ServerApi.addOrUpdateBonusCenterData(ServerAction.MINIGAME_AFTER_INIT, null, extraParams, null, true);
	}
	
	/**
	 * Same as the task overload, keyed directly by a "questId:taskId" string.
	 */
	public static void updateBonusCenterData(String subType,TASK_STATUS status) {
		
		String mKey = null;

		String value   = Integer.toString(status.getValue());
		
		Iterator<String> iterator = userBonusFeatureDataMap.keySet().iterator();
		while(iterator.hasNext()){
			String key =  iterator.next();
			UserFeatureMetaData data = userBonusFeatureDataMap.get(key);
			if(data.getFeatureSubType().contentEquals(subType)){
				mKey = key;
				break;
			}
		}
		if(mKey != null){
			UserFeatureMetaData userFeatureMetaData      = userBonusFeatureDataMap.get(mKey);
			userFeatureMetaData.setValue(value);
			userBonusFeatureDataMap.put(mKey, userFeatureMetaData);
		}
		
		Map<String, String> extraParams = Utility.getExtraParamMap();
		extraParams.put("bonus_center_sub_type", "" + subType);
		extraParams.put("value", "" + value);
		ServerApi.addOrUpdateBonusCenterData(ServerAction.MINIGAME_AFTER_INIT, null, extraParams, null, true);
	}
	
	/**
	 * Deletes only the server record. Removing the local map entry is up to the caller, as
	 * forceClaimRewardForOldTasks does.
	 */
	public void deleteBonusCenterData(String subType) {
		
		Map<String, String> extraParams = Utility.getExtraParamMap();
		extraParams.put("feature_id", "" + feature_type);
		extraParams.put("feature_sub_id", "" + subType);
		ServerApi.deleteBonusCenterData(ServerAction.MINIGAME_AFTER_INIT, null, extraParams, null, true);
	}
	
	/**
	 * rewardType "asset" looks up an asset by re.reward, and "resource" looks up a resource and
	 * re.quantity. Any other type leaves both null, so nothing is granted.
	 */
	void getDBData(FeatureReward re){
		
		rewardAsset         = null;
		rewardResource      = null;
		rewardResourceCount = 0;
		if(re.rewardType.equals("asset")){
			rewardAsset = AssetHelper.getAsset(re.reward);
		}
		else if(re.rewardType.equals("resource")){
			rewardResource 		=  DbResource.findByResourceId(re.reward);
			rewardResourceCount = re.quantity;
		}
		// rewardResource and rewardAsset are reset above, so values from an earlier reward do
		// not carry into this one. When both are set, the asset image assigned below wins.
		if(rewardResource != null){
			// Texture path is MysteryBoxConfig.assetSubfolder + resource name + "_reward.png".
			rewardAssetImage    =  TextureAsset.get(MysteryBoxConfig.assetSubfolder + rewardResource.getName() + "_reward.png", false);
		}
		
		if(rewardAsset != null){
			rewardAssetImage = rewardAsset.getMarketTextureAsset();
		}
	}
	/**
	 * An asset reward takes precedence. A resource is granted only with a non-zero count. type is
	 * the task id and is sent as minigame_source.
	 */
	void giveRewardsAndSendBiEvents(FeatureReward re , String type){
		if(rewardAsset!=null){
			addRewardAssetToInventory();
		} else if(rewardResource != null && rewardResourceCount != 0){
			AddRewardResources(re, type);
		}
	}
	
	/**
	 * Looks up the DbResource by id, posts a collect exchange of re.quantity to the server, and
	 * then applies the same difference to the local resource counts.
	 */
	private void AddRewardResources(FeatureReward re ,String type) {
		
		DbResource dbResource = DbResource.findById(re.reward);
		DbResource.Resource resource = dbResource.getResource();
		
		Map<DbResource.Resource,Integer> resourceDifference =  User.getNewResourceDifferenceMap();
		resourceDifference.put(resource, re.quantity);
		ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, resourceDifference, "collect", getExtraParamsMap(type), true);
		User.updateResourceCount(resourceDifference);
	}
	
	/**
	 * Event parameters for a free minigame collect, e.g. task "t2" gives minigame_source "t2".
	 */
	private Map<String,String> getExtraParamsMap(String type){
		Map<String,String> extraParams = new HashMap<String, String>();
		extraParams.put("minigame_id", feature_type);
		extraParams.put("minigame_source", type);
		extraParams.put("category", "minigame");
		extraParams.put("mode", "free");
		extraParams.put("activity_type", "collect");
		return extraParams;
	}
	
	/**
	 * Makes sure the user has at least one inventory slot: a count of 0 is raised to 1 locally and
	 * sent as a COLLECTABLE_UPDATE.
	 */
	private void addInventorySlotIfZero(){
		int inventoryCount = User.getCollectableCount("inventorycollectable");
		if(inventoryCount==0){
			inventoryCount+=1;
			// update the backend with inventory slot count
			HashMap<String, String> parameters = new HashMap<String, String>();
			User.getCollectables().put("inventorycollectable",inventoryCount);
			ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE,"inventorycollectable",1,inventoryCount, null, true,parameters);
		}
	}	
	
	/**
	 * The slot is ensured first so the new item has somewhere to go. The item is built from the
	 * asset's last state at position 0,0, flagged as inventory, added locally, and then posted as
	 * ADD_SALE_ASSET.
	 */
	private void addRewardAssetToInventory(){
		// automatically add slot to the user and update in backned
		addInventorySlotIfZero();
		
		UserAsset asset = new UserAsset(rewardAsset.getLastState(),0,0);
		asset.setInventoryItem(true);
		asset.addUserAssetToInventory();
		//inform the backned about this new inventory item 
		ServerApi.takeAction(ServerAction.ADD_SALE_ASSET, asset, null, true, null);
	}

	/**
	 * Returns a whole-number percentage. Any inactive quest makes it 100 at once. Float division
	 * truncated by the cast: 2 of 3 visible tasks done gives 66, and no visible tasks gives 0.
	 */
	public int getProgress(){
		
		if(isForceActvated)
			return 100;
		
		float totalTask 	 = 0;
		float completedTask  = 0;
		List<Quest> questList = mBonusCenterQuests;
		
		for(Quest quest : questList){
			if(!quest.isActiveQuest())
				return 100;
			for(QuestTask task : quest.getQuestTasks()){
				// A null task is not skipped here, so it counts toward the total but never as
				// completed.
				if(task != null && task.getId().toLowerCase().contains(invisible_prifix))
					continue;
				totalTask++;
				if(task != null && task.isCompleted())
					completedTask ++;
			}
		}
		if(totalTask == 0)
			return 0;
		
		return (int) ((completedTask/totalTask)*100);
	}
	
	/**
	 * Prints each quest id and its tasks' ids and front and back descriptions to standard output.
	 */
	public void displayQuestData(){
		List<Quest> questList = mBonusCenterQuests;
		for(Quest quest : questList){
			System.out.println("QUEST ID :- "+quest.id);
			for(QuestTask task : quest.getQuestTasks()){
				String frontDesc = task.frontDescription;
				String backDesk  = task.backDescription;
				System.out.println("                QUEST Task ID :- "+task.getId());
				System.out.println("                Front Desk :- "+frontDesc);
				System.out.println("                Back Desk :- "+backDesk);
			}
		}
	}
	
	/**
	 * Empties the shared map but keeps it non-null, so later scans find nothing and count methods
	 * return 0.
	 */
	public static void disposeOnFinish(){
		userBonusFeatureDataMap.clear();
	}
}
/**
        -1 = task incomplete No reward associated;
    	0 = Task incomplete
    	1 = Task complete but not claimed
    	2 = Claimed
    	3 = Claimed By Force
    	4 =  Claimed No Reward
    	5 =  EXPIRED

**/
