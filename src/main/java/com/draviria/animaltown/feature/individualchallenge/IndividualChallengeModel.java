/*
 * Tracks the user's per-task status in the individual challenge and turns claims into granted
 * rewards and server updates. The static map userIndChallengeFeatureDataMap links each
 * "questId:taskId" sub-type to a UserFeatureMetaData whose value is a TASK_STATUS number stored as
 * a string. It must be filled by populateFeatureMetaData before a model is built, because the
 * constructor's refresh reads it straight away. Every status change is written to the local row
 * first and then sent through addOrUpdateUserFeatureMetaData. The sums of "rating" rewards drive
 * getProgress.
 */
package com.draviria.animaltown.feature.individualchallenge;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.mysterybox.MysteryBoxConfig;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.social.TeamChallengeNotifications;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserChallenge;
import com.draviria.animaltown.user.UserFeatureMetaData;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.TextureAsset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IndividualChallengeModel {
	/**
	 * Cleared and rebuilt by refreshActiveChallengeQuestData, then sorted by quest id. It drives
	 * getClaimRewardCount and the creation of metadata rows.
	 */
	public List<Quest> mActiveChallengeQuests = new ArrayList<Quest>();
	/**
	 * Loaded once in init. getFeatureRewardList matches each reward's featureType against
	 * "questId:taskId", so a task with no match counts as having no reward.
	 */
	public List<FeatureReward> featureRewards;
	/**
	 * Static, so every model instance shares it. It is replaced by populateFeatureMetaData and
	 * emptied by disposeOnFinish. Most lookups here scan the values by sub-type instead of using
	 * the key, although the keys are also sub-types.
	 */
	public static HashMap<String,UserFeatureMetaData> userIndChallengeFeatureDataMap;
	/**
	 * Only getProgress reads this flag. The status transitions in isToBeclaimed check
	 * IndividualChallengePopUp.isForceActivated() instead.
	 */
	public static boolean isForceActvated = false;
	
	/**
	 * Serves as the featureType of the metadata rows, the reward lookup prefix, the preference key
	 * prefix and the minigame_id sent with resource rewards.
	 */
	public static String feature_type = "individual_challenge";
	public static String feture_reward_prefix = feature_type;
	public static String DATA_PREFIX = feature_type; 
	public static String invisible_prifix="invisible_";
	
	/**
	 * Scratch state set by getDBData and read by giveRewardsAndSendBiEvents. getDBData overwrites
	 * only the field that matches the current reward's type, so values from an earlier reward stay
	 * set during later calls.
	 */
	DbResource.Resource rewardResource = null;
	int rewardResourceCount = 0;
	TextureAsset rewardAssetImage = null;
	public Asset rewardAsset;
	
	/**
	 * The numbers are what gets persisted as metadata values. Paths: INCOMPLETE to
	 * COMPLETE_BUT_NOT_CLAIMED to CLAIMED, INCOMPLETE_NO_REWARD to CLAIMED_NO_REWARD, either
	 * incomplete state to EXPIRED on force activation, and FORCE_CLAIMED through onForceReward.
	 */
	enum TASK_STATUS {
	    INCOMPLETE_NO_REWARD(-1),
	    INCOMPLETE (0),
	    COMPLETE_BUT_NOT_CLAIMED(1),
	    CLAIMED(2),
	    FORCE_CLAIMED(3),
	    CLAIMED_NO_REWARD(4),
	    EXPIRED(5);
		
		int status;
		TASK_STATUS(int s){
			this.status = s;
		}
		
		int getValue(){
			return this.status;
		}
	}
	/**
	 * Precondition: populateFeatureMetaData has run, since the refresh iterates the static map.
	 */
	public IndividualChallengeModel(){
		init();
	}
	
	void init(){
		featureRewards = AssetHelper.getFeaturedRewardsByPrefix(feture_reward_prefix);
		refreshActiveChallengeQuestData();
	}
	
	/**
	 * Sums the quantities of "rating" rewards whose featureType starts with the extraInfo of this
	 * feature's FeaturesAndSale. Example: with extraInfo "ab_s1", rewards "ab_s1_q01:t1" rating 10
	 * and "ab_s1_q01:t2" rating 5 give 15. It returns 0 when extraInfo is missing or empty.
	 */
	public long getTotalRatingRewardsInCurrentChallenge(){
		long totalRC = 0;
		FeaturesAndSale fns = AssetHelper.getFeaturesAndSaleByFeatureName(feature_type);
		if(fns==null ||fns.extraInfo==null ||fns.extraInfo.length()==0){
			return totalRC;
		}
		String indPrefix = fns.extraInfo;
		
		for(FeatureReward fr : featureRewards){
			if(!fr.featureType.startsWith(indPrefix))
				continue;
			if(fr.rewardType.equals("rating")){
				totalRC+=fr.quantity;
			}
		}
		return totalRC;
	}

	/**
	 * Same sum, but a reward counts only if the map holds a row keyed exactly by its featureType
	 * with status CLAIMED (2) or FORCE_CLAIMED (3). CLAIMED_NO_REWARD rows do not count.
	 */
	public long getTotalRatingClaimedInCurrentChallenge(){
		long totalRC = 0;
		FeaturesAndSale fns = AssetHelper.getFeaturesAndSaleByFeatureName(feature_type);
		if(fns==null ||fns.extraInfo==null ||fns.extraInfo.length()==0){
			return totalRC;
		}
		String indPrefix = fns.extraInfo;
		
		for(FeatureReward fr : featureRewards){
			if(!userIndChallengeFeatureDataMap.containsKey(fr.featureType)){
				continue;
			}
			String taskStatus  = userIndChallengeFeatureDataMap.get(fr.featureType).getValue();
			if(!(taskStatus.equals(Integer.toString(TASK_STATUS.CLAIMED.getValue()))) && !(taskStatus.equals(Integer.toString(TASK_STATUS.FORCE_CLAIMED.getValue()))))
				continue;

			if(!fr.featureType.startsWith(indPrefix))
				continue;
			if(fr.rewardType.equals("rating")){
				totalRC+=fr.quantity;
			}
		}
		return totalRC;
	}
	
	/**
	 * Totals "resource" and "rating" quantities per reward name for the challenge found by the
	 * given feature name. Example: two rewards "gold" 5 and "gold" 7 give {gold=12}. It returns an
	 * empty map when that challenge has no extraInfo.
	 */
	public Map<String,Integer> getTotalRewardsForChallenge(String challengeFeatureName){
		FeaturesAndSale fns = AssetHelper.getFeaturesAndSaleByFeatureName(challengeFeatureName);
		Map<String,Integer> totalRewards = new HashMap<String,Integer>();
		if(fns==null ||fns.extraInfo==null ||fns.extraInfo.length()==0){
			return totalRewards;
		}
		
		for(FeatureReward fr : featureRewards){
			if(!fr.featureType.startsWith(fns.extraInfo))
				continue;
			if(fr.rewardType.equals("resource") || fr.rewardType.equals("rating")){
				if(totalRewards.containsKey(fr.reward))
					totalRewards.put(fr.reward, totalRewards.get(fr.reward)+fr.quantity);
				else{
					totalRewards.put(fr.reward, fr.quantity);
				}
			}
		}
		return totalRewards;
	}
	
	/**
	 * Order matters. First the quests active under the feature prefix, then the quests referenced
	 * by stored metadata, then the sort, then the missing rows are written. A null prefix leaves
	 * the list empty and writes nothing.
	 */
	public void refreshActiveChallengeQuestData(){
		mActiveChallengeQuests.clear();
		
		String prefix = SaleSystem.FeatureClass.individual_challenge.getExtraInfo();
		if(prefix == null)
			return;
		
		for(Quest q : User.getActiveQuestsWithPrefix(prefix)){
			if(!mActiveChallengeQuests.contains(q))
				mActiveChallengeQuests.add(q);
		}
		
		populateQuestListFromUserFeatureMetaData();
		
		//sort the active quest list
		Collections.sort(mActiveChallengeQuests, new Comparator<Quest>() {  
			public int compare(Quest o1, Quest o2) {  
				if (o1.id.compareTo(o2.id) > 0) {  
					return 1;  
				} else {  
					return -1;  
				}  
			}  
		});       
		
		// Runs after the list is complete, so quests brought in only from metadata are also
		// checked for missing rows.
		addRowsToUserFeatureMetaData();
	}
	
	/**
	 * Takes the distinct quest-id parts (the text before ':') of all stored sub-types and adds
	 * each quest that resolves and is not yet listed. This keeps quests visible that still have
	 * stored rows but are no longer active.
	 */
	public void populateQuestListFromUserFeatureMetaData(){
		ArrayList<String> subPrifixList = new ArrayList<String>();
		for (String metaDataKey : userIndChallengeFeatureDataMap.keySet()) {
			String prefix = userIndChallengeFeatureDataMap.get(metaDataKey).getFeatureSubType().split(":")[0];
			if(!subPrifixList.contains(prefix)){
				subPrifixList.add(prefix);
			}
		}
		
		for (String subPrefix : subPrifixList) {
			Quest q = AssetHelper.getQuest(subPrefix);
			if(q!=null){
				if(!mActiveChallengeQuests.contains(q))
					mActiveChallengeQuests.add(q);
			}
		}
		
	}
	/**
	 * A linear scan comparing each row's sub-type with "questId:taskId". An empty map gives false.
	 */
	public static boolean foundInUserIndChallengeFeatureMetaData(QuestTask task){
		for (String metaDataKey : userIndChallengeFeatureDataMap.keySet()) {
			if(userIndChallengeFeatureDataMap.get(metaDataKey).getFeatureSubType().contentEquals(getSubType(task)))
				return true;
		}
		return false;
	}
	
	/**
	 * Builds a fresh map from only the user rows whose featureType equals feature_type, keyed by
	 * sub-type. A later row with the same sub-type replaces an earlier one. With no user data the
	 * map stays empty but non-null.
	 */
	public static HashMap<String,UserFeatureMetaData> populateFeatureMetaData(){
		userIndChallengeFeatureDataMap = new HashMap<String,UserFeatureMetaData>();
		
		if(User.userFeatureMetaDatas == null){
			return userIndChallengeFeatureDataMap;
		}
		for(int i= 0;i<User.userFeatureMetaDatas.length;i++){
			if(User.userFeatureMetaDatas[i].getFeatureType().contentEquals(feature_type))
				userIndChallengeFeatureDataMap.put(User.userFeatureMetaDatas[i].getFeatureSubType(), User.userFeatureMetaDatas[i]);
		}
		return userIndChallengeFeatureDataMap;
	}

	/**
	 * Calls isToBeclaimed for every task of every active quest. Counting therefore also advances
	 * statuses and sends server updates as a side effect.
	 */
	public int getClaimRewardCount(){
		if(userIndChallengeFeatureDataMap == null)
			return 0;
		if(userIndChallengeFeatureDataMap.size() == 0)
			return 0;
		int count =0;
		for(Quest quest :  mActiveChallengeQuests){
			List<QuestTask> FCTaList = quest.getQuestTasks();
			for(QuestTask t : FCTaList){
				if(isToBeclaimed(t))
					count++;
			}
		}
		return count;
	}
	
	/**
	 * Case-insensitive match on "qId:taskId". An empty result is what marks a task as
	 * INCOMPLETE_NO_REWARD in addRowsToUserFeatureMetaData.
	 */
	public List<FeatureReward> getFeatureRewardList(String qId, String taskId){
		List<FeatureReward> rewardList = new ArrayList<FeatureReward>();
		for(FeatureReward fr : featureRewards){
			if(fr.featureType.equalsIgnoreCase(qId+":"+taskId)){
				rewardList.add(fr);
			}
		}
		return rewardList;
	}
	
	/**
	 * The first pass advances the stored status and the second reads it back. Example: stored "0",
	 * task completed, popup not force-activated: the first pass writes "1" and sends the update,
	 * the second pass sees "1" and returns true.
	 */
	public boolean isToBeclaimed(QuestTask task){
		String subTypeToCheckInFeatureData = getSubType(task);
		boolean toBeclaimed = false;
		for (String metaDataKey : userIndChallengeFeatureDataMap.keySet()) {
			if(userIndChallengeFeatureDataMap.get(metaDataKey).getFeatureSubType().contentEquals(subTypeToCheckInFeatureData)){
				String v = userIndChallengeFeatureDataMap.get(metaDataKey).getValue();
				
				//Userfeature data = incomplete Set the value to expired 
				if(v.equalsIgnoreCase(Integer.toString(TASK_STATUS.INCOMPLETE.getValue())) && IndividualChallengePopUp.isForceActivated()){
					userIndChallengeFeatureDataMap.get(metaDataKey).setValue(Integer.toString(TASK_STATUS.EXPIRED.getValue()));
					updateIndividualChallengeData(task, TASK_STATUS.EXPIRED);
					// Skips the completion checks below because v still holds the old value, which
					// would match again.
					continue;
				}

				//Userfeature data = incomplete_no_reward Set the value to expired 
				if(v.equalsIgnoreCase(Integer.toString(TASK_STATUS.INCOMPLETE_NO_REWARD.getValue())) && IndividualChallengePopUp.isForceActivated()){
					userIndChallengeFeatureDataMap.get(metaDataKey).setValue(Integer.toString(TASK_STATUS.EXPIRED.getValue()));
					updateIndividualChallengeData(task, TASK_STATUS.EXPIRED);
					continue;
				}
				
				
				// check for incomplete or incomplete with no reward
				// if already completed set the userfeaature data to copmlete but not claimed or claimed with no raward
				boolean isT_completed = task.isCompleted();
				if(isT_completed && v.equalsIgnoreCase(Integer.toString(TASK_STATUS.INCOMPLETE.getValue())) && !IndividualChallengePopUp.isForceActivated()){
					userIndChallengeFeatureDataMap.get(metaDataKey).setValue(Integer.toString(TASK_STATUS.COMPLETE_BUT_NOT_CLAIMED.getValue()));
					updateIndividualChallengeData(task, TASK_STATUS.COMPLETE_BUT_NOT_CLAIMED);
				}
				
				//Userfeature data = incomplete_no_reward Set the value to claim_no_rewards 
				if(isT_completed && v.equalsIgnoreCase(Integer.toString(TASK_STATUS.INCOMPLETE_NO_REWARD.getValue())) && !IndividualChallengePopUp.isForceActivated()){
					userIndChallengeFeatureDataMap.get(metaDataKey).setValue(Integer.toString(TASK_STATUS.CLAIMED_NO_REWARD.getValue()));
					updateIndividualChallengeData(task, TASK_STATUS.CLAIMED_NO_REWARD);
				}
			}
		}
		
		// Reads the row again so that a transition made in the first pass is seen.
		for (String metaDataKey : userIndChallengeFeatureDataMap.keySet()) {
			if(userIndChallengeFeatureDataMap.get(metaDataKey).getFeatureSubType().contentEquals(getSubType(task))){
				String v = userIndChallengeFeatureDataMap.get(metaDataKey).getValue();
				if(v.equalsIgnoreCase(Integer.toString(TASK_STATUS.COMPLETE_BUT_NOT_CLAIMED.getValue()))){
					toBeclaimed = true;
					return toBeclaimed;
				}
			}
		}
		return toBeclaimed;
	}
	
	/**
	 * True for CLAIMED and CLAIMED_NO_REWARD only. FORCE_CLAIMED and EXPIRED rows return false.
	 */
	public boolean isClaimed(QuestTask task){
		boolean status = false;
		for (String metaDataKey : userIndChallengeFeatureDataMap.keySet()) {
			if(userIndChallengeFeatureDataMap.get(metaDataKey).getFeatureSubType().contentEquals(getSubType(task))){
				String v = userIndChallengeFeatureDataMap.get(metaDataKey).getValue();
				if(v.equalsIgnoreCase(Integer.toString(TASK_STATUS.CLAIMED.getValue()))){
					status= true;
					return status;
				}
				if(v.equalsIgnoreCase(Integer.toString(TASK_STATUS.CLAIMED_NO_REWARD.getValue()))){
					status= true;
					return status;
				}			
			}
		}
		return status;
	}
	
	/**
	 * True only when the matching row holds EXPIRED (5). It gives false when no row matches.
	 */
	public boolean isExpired(QuestTask task){
		boolean isExpired;
		for (String metaDataKey : userIndChallengeFeatureDataMap.keySet()) {
			if(userIndChallengeFeatureDataMap.get(metaDataKey).getFeatureSubType().contentEquals(getSubType(task))){
				String v = userIndChallengeFeatureDataMap.get(metaDataKey).getValue();
				if(v.equalsIgnoreCase(Integer.toString(TASK_STATUS.EXPIRED.getValue()))){
					isExpired = true;
					return isExpired;
				}
			}
		}	
		isExpired = false;
		return isExpired;
	}
	
	/**
	 * Each reward of the task goes one of three ways: resources are gathered into one difference
	 * map, a rating sets rCount, and any other type is granted at once through
	 * giveRewardsAndSendBiEvents. Then the resources are applied locally, the rewards are recorded
	 * on the UserChallenge, and the task is marked CLAIMED with the rewards sent to the server.
	 */
	public void onClaimReward(QuestTask task)
	{
		int rCount = 0;
		List<FeatureReward> rewardList = getFeatureRewardList(task.getQuest().id, task.getId());
		Map<DbResource.Resource,Integer> mapRewardResources = User.getNewResourceDifferenceMap();
		for(FeatureReward fr : rewardList){
			getDBData(fr);
			if(fr.rewardType.equals("resource")){
				// put overwrites, so two resource rewards of the same type keep only the last
				// quantity. valueOf throws IllegalArgumentException if the upper-cased name is not
				// a Resource constant.
				mapRewardResources.put(DbResource.Resource.valueOf(Utility.toUpperCase(fr.reward)),fr.quantity);
			}else if(fr.rewardType.equals("rating")){
				// Assigned rather than added, so with several rating rewards only the last one is
				// kept.
				rCount = fr.quantity;					
			}else{
				giveRewardsAndSendBiEvents(fr, task.getId());
			}
		}
		User.updateResourceCount(mapRewardResources);
		
		// Example: task id "aa_bb_t01" gives challenge id "aa_bb_q01".
		String challengeId = getChallengeIdFromQuestTaskId(task.getId());
		updateUserChallengeOnClaim(challengeId, mapRewardResources, rCount);
		
		updateIndividualChallengeData(task, TASK_STATUS.CLAIMED, mapRewardResources, rCount);
		
		
	}
	
	/**
	 * The input must be "questId:taskId". Without a ':' the [1] index throws
	 * ArrayIndexOutOfBoundsException. The flow matches onClaimReward but needs no QuestTask object
	 * and records FORCE_CLAIMED.
	 */
	public void onForceReward(String sub_prifix){
		String q_id = sub_prifix.split(":")[0];
		String t_id = sub_prifix.split(":")[1];
		List<FeatureReward> rewardList = getFeatureRewardList(q_id, t_id);
		int rCount = 0;
		Map<DbResource.Resource,Integer> mapRewardResources = User.getNewResourceDifferenceMap();
		for(FeatureReward fr : rewardList){
			getDBData(fr);
			if(fr.rewardType.equals("resource")){
				mapRewardResources.put(DbResource.Resource.valueOf(Utility.toUpperCase(fr.reward)),fr.quantity);
			}else if(fr.rewardType.equals("rating")){
				rCount = fr.quantity;					
			}else{
				giveRewardsAndSendBiEvents(fr, t_id);
			}
		}
		User.updateResourceCount(mapRewardResources);
		// Derived from the quest id here. "aa_bb_q02" also gives "aa_bb_q01", since only the part
		// before the second underscore is kept.
		String challengeId = getChallengeIdFromQuestTaskId(q_id);
		updateUserChallengeOnClaim(challengeId, mapRewardResources, rCount);
		
		updateIndividualChallengeData(q_id, t_id, TASK_STATUS.FORCE_CLAIMED, mapRewardResources, rCount);
		
	}
	
	/**
	 * Picks rows for removal: when the feature is on, those whose quest id does not start with
	 * activeChallengePrefix; when it is off, all rows. For each one it removes the assets of that
	 * quest's tasks and deletes the server row, and this method itself grants no reward. It
	 * returns the prefix of the last row handled, or null if none was.
	 */
	public String forceClaimRewardForOldTasks(String activeChallengePrefix){
		List<String> tobeRemoved = new ArrayList<String>();
		String prefixToRemove = null;
		for (String metaDataKey : userIndChallengeFeatureDataMap.keySet()) {
			String sub_type = userIndChallengeFeatureDataMap.get(metaDataKey).getFeatureSubType();
			String q_id = sub_type.split(":")[0];
			String t_id = sub_type.split(":")[1];
			boolean isToBeClaimed  = false;
			String v = userIndChallengeFeatureDataMap.get(metaDataKey).getValue();
			if(SaleSystem.FeatureClass.individual_challenge.isFeatureOn()){ //individual challenge is on
				if(q_id.startsWith(activeChallengePrefix)){
					isToBeClaimed = false;
				}else{
					isToBeClaimed = true;
				}
			}else{
				isToBeClaimed = true;
			}
			
			if(!isToBeClaimed)
				continue;
		
			// Overwritten for each row. With several old prefixes, the one returned depends on
			// HashMap iteration order.
			prefixToRemove = getPrefixFromQuestId(q_id);
			
			//Remove QuestTask
			List<QuestTask> questTaskList = AssetHelper.getQuestTaskFC(AssetHelper.getQuest(q_id));
			for(QuestTask qt : questTaskList){
				qt.removeAsset();
			}
			//Remove UserFeatureData
			deleteIndividualChallengeData(sub_type);
			tobeRemoved.add(metaDataKey);
		}
		
		// Removal waits until after the loop because changing the map while iterating its keySet
		// would throw ConcurrentModificationException.
		for (String metaDataKey : tobeRemoved) {
			userIndChallengeFeatureDataMap.remove(metaDataKey);
		}
		return prefixToRemove;
	}
	
	/**
	 * Builds the key used throughout. Example: quest "aa_bb_q01" and task "t01" give
	 * "aa_bb_q01:t01".
	 */
	public static String getSubType(QuestTask task){
		return task.getQuestId()+":"+task.getId();
	}
	
	/**
	 * Runs at most once per quest, guarded by the boolean preference DATA_PREFIX + quest id. The
	 * preference is set before the rows are written, so every later refresh skips that quest
	 * whatever happens below.
	 */
	public void addRowsToUserFeatureMetaData(){
		if(!SaleSystem.FeatureClass.individual_challenge.isFeatureOn())
			return;
		for(Quest quest : mActiveChallengeQuests){
			String userPrefId = DATA_PREFIX+quest.id;
			boolean isDoneOnce = User.getBooleanPreference(userPrefId, false);
			
			if(isDoneOnce)
				continue;
			
			User.setPreference(userPrefId, true); //storing the first time 
			List<QuestTask> tasksList = quest.getQuestTasks();
			for(QuestTask questTask : tasksList){
				String challengeId = getChallengeIdFromQuestTaskId(questTask.getId());
				// If the questtask belongs to a featured reward group 
				// then mark them as incomplete
				List<FeatureReward> tempRewardToDisplay = getFeatureRewardList(questTask.getQuest().id, questTask.getId());
				// An existing row is kept, so a stored status is never reset to incomplete.
				if (userIndChallengeFeatureDataMap.get(getSubType(questTask)) != null) {
					continue;
				}
				
				//Add it in  userfeaturesmetdata as INCOMPLETE, INCOMPLETE:NO_REWARD
				String sub_type = getSubType(questTask);
				String userFeatureData_value  = Integer.toString(TASK_STATUS.INCOMPLETE.getValue());
				// Tasks without a matching reward start as INCOMPLETE_NO_REWARD (-1), otherwise as
				// INCOMPLETE (0).
				if(tempRewardToDisplay.isEmpty())
					userFeatureData_value  = Integer.toString(TASK_STATUS.INCOMPLETE_NO_REWARD.getValue());
                
                UserFeatureMetaData newUserFeatureData = new UserFeatureMetaData();
                newUserFeatureData.setFeatureType(feature_type);
                newUserFeatureData.setFeatureSubType(getSubType(questTask));
                newUserFeatureData.setValue(userFeatureData_value);
                userIndChallengeFeatureDataMap.put(getSubType(questTask), newUserFeatureData);
                
                Map<String, String> extra = Utility.getExtraParamMap();
        		extra.put("individual_challenge_sub_type", ""+sub_type);
        		extra.put("value", ""+userFeatureData_value);
        		// New rows go up with MINIGAME_AFTER_INIT, with no rewards, no rating and an empty
        		// season.
        		ServerApi.IndividualChallengeServerApi.addOrUpdateUserFeatureMetaData(ServerAction.MINIGAME_AFTER_INIT, null, extra, null, 0, challengeId,"", true);
			}
		}
		
	}
	//update user feature data in db
	public static void updateIndividualChallengeData(QuestTask t, TASK_STATUS value){
		 updateIndividualChallengeData(t, value, null, 0);
	}
	
	/**
	 * Example: "a=1,b=2,a=3" gives {a=4, b=2}. Segments without exactly one '=' are skipped, and a
	 * non-numeric count throws NumberFormatException.
	 */
	public static Map<String,Integer> parseRewardString(String rewards){
		Map<String,Integer> rewardsMap = new HashMap<String,Integer>();
		if(rewards == null || rewards.length()==0 ){
			return rewardsMap;
		}
		String[] parsedString = rewards.split(",");
		for(String s:parsedString){
			String[] rewardData = s.split("=");
			if(2==rewardData.length){
				if(rewardsMap.containsKey(rewardData[0])){
					rewardsMap.put(rewardData[0], rewardsMap.get(rewardData[0])+Integer.parseInt(rewardData[1]));
				}else{
					rewardsMap.put(rewardData[0], Integer.parseInt(rewardData[1]));
				}
			}
		}
		return rewardsMap;
	}
	
	/**
	 * Adds values key by key across both maps. Example: {x=5} and {x=2, y=1} give {x=7, y=1}. The
	 * first loop fills an empty map, so it only copies.
	 */
	public static Map<String,Integer> combineResources(Map<String,Integer> newResources,Map<String,Integer> oldResources){
		Map<String,Integer> combinedResources = new HashMap<String,Integer>();
		for(Map.Entry<String, Integer> e:newResources.entrySet()){
			if(combinedResources.containsKey(e.getKey())){
				combinedResources.put(e.getKey(), combinedResources.get(e.getKey())+e.getValue());
			}else{
				combinedResources.put(e.getKey(),e.getValue());
			}
		}
		for(Map.Entry<String, Integer> e:oldResources.entrySet()){
			if(combinedResources.containsKey(e.getKey())){
				combinedResources.put(e.getKey(), combinedResources.get(e.getKey())+e.getValue());
			}else{
				combinedResources.put(e.getKey(),e.getValue());
			}
		}
		return combinedResources;
	}
	
	/**
	 * The inverse of parseRewardString, in HashMap iteration order, with the trailing comma
	 * removed. An empty map gives "".
	 */
	public static String getRewardStringFromMap(Map<String,Integer> resources){
		String rewards = "";
		for(Map.Entry<String, Integer> e:resources.entrySet()){
			rewards+= e.getKey()+"="+e.getValue()+",";
		}
		if(rewards.length()>0){
			rewards = rewards.substring(0, rewards.length()-1);
		}
		return rewards;
	}
	
	/**
	 * Converts resource keys to their names and adds "rating" when rCount is positive. It merges
	 * these with the challenge's stored rewards string, or creates a UserChallenge with -1L and
	 * "initialized" when none exists. Example: stored "x=5" plus x=10 and rating 3 gives x=15 and
	 * rating=3.
	 */
	public static void updateUserChallengeOnClaim(String challengeId, Map<DbResource.Resource,Integer> rewardsGiven,int rCount){
		UserChallenge userCh = UserChallenge.getUserChallengebyId(challengeId);
		Map<String,Integer> rewardsGivenStringMap = new HashMap<String,Integer>();
		for(Map.Entry<DbResource.Resource, Integer> e:rewardsGiven.entrySet()){
			rewardsGivenStringMap.put(e.getKey().getName(), e.getValue());
		}
		if(rCount>0){
			rewardsGivenStringMap.put("rating", rCount);
		}
		String newRewards = "";
		if(userCh!=null){
			// combining both new and previous rewards.
			Map<String,Integer> combinedResources = combineResources(rewardsGivenStringMap, parseRewardString(userCh.rewards));
			newRewards = getRewardStringFromMap(combinedResources);
		}else {
			userCh = new UserChallenge(challengeId,-1L,"initialized");
			UserChallenge.addNewUserChallenge(userCh);
			newRewards = getRewardStringFromMap(rewardsGivenStringMap);
		}
		userCh.rewards = newRewards;
	}
	
	/**
	 * Updates the local row found by sub-type, then always sends the update with the challenge's
	 * season, or "" when the challenge is unknown. The server call happens even if no local row
	 * matched.
	 */
	public static void updateIndividualChallengeData(QuestTask t, TASK_STATUS value,Map<DbResource.Resource,Integer> rewardsGiven,int rCount){
		if(t==null)
			return;
		String challengeId = getChallengeIdFromQuestTaskId(t.getId());
		Challenge currentChallenge = AssetHelper.getChallengeById(challengeId);
		String season = currentChallenge!=null?currentChallenge.season:"";
		String userFeatureData_value  = Integer.toString(value.getValue());
		String sub_type = getSubType(t);
		String key = null;
		
		Set<String> keySet = userIndChallengeFeatureDataMap.keySet();
		for (String metaDataKey : keySet) {
			if(userIndChallengeFeatureDataMap.get(metaDataKey).getFeatureSubType().contentEquals(sub_type)){
				key = metaDataKey;
				break;
			}
		}
		if(key !=null){
			UserFeatureMetaData nfm = userIndChallengeFeatureDataMap.get(key);
			nfm.setValue(userFeatureData_value);
			// Puts back the same object that was just changed, so the map stays as it was.
			userIndChallengeFeatureDataMap.put(key, nfm);
		}

		Map<String, String> extra = Utility.getExtraParamMap();
		extra.put("individual_challenge_sub_type", ""+sub_type);
		extra.put("value", ""+userFeatureData_value);
		ServerApi.IndividualChallengeServerApi.addOrUpdateUserFeatureMetaData(ServerAction.INDIVIDUAL_CHALLENGE_UPDATE, null, extra, rewardsGiven, rCount, challengeId,season, true);
		// A positive rating refreshes the team challenge notifications.
		if(rCount>0){
			TeamChallengeNotifications.getInstance().getTeamChallengeNotifications(false);
		}
		return;
	}
	
	
	
	//update user feature data in db
	public static void updateIndividualChallengeData(String q_id,String t_id, TASK_STATUS value,Map<DbResource.Resource,Integer> rewardsGiven,int rCount){
		String userFeatureData_value  = Integer.toString(value.getValue());
		String sub_type = q_id+":"+t_id;
		String challengeId = getChallengeIdFromQuestTaskId(q_id);
		Challenge currentChallenge = AssetHelper.getChallengeById(challengeId);
		String season = currentChallenge!=null?currentChallenge.season:"";
		String key = null;
		for (String metaDataKey : userIndChallengeFeatureDataMap.keySet()) {
			if(userIndChallengeFeatureDataMap.get(metaDataKey).getFeatureSubType().contentEquals(sub_type)){
				key = metaDataKey;
				break;
			}
		}
		if(key !=null){
			UserFeatureMetaData nfm = userIndChallengeFeatureDataMap.get(key);
			nfm.setValue(userFeatureData_value);
			userIndChallengeFeatureDataMap.put(key, nfm);
		}

		Map<String, String> extra = Utility.getExtraParamMap();
		extra.put("individual_challenge_sub_type", ""+sub_type);
		extra.put("value", ""+userFeatureData_value);
		ServerApi.IndividualChallengeServerApi.addOrUpdateUserFeatureMetaData(ServerAction.INDIVIDUAL_CHALLENGE_UPDATE, null, extra, rewardsGiven, rCount, challengeId,season, true);
		if(rCount>0){
			TeamChallengeNotifications.getInstance().getTeamChallengeNotifications(false);
		}
		return;
	}
	
	/**
	 * Only deletes the server row. The caller removes the local map entry.
	 */
	public void deleteIndividualChallengeData(String sub_type){
		Map<String, String> extra = Utility.getExtraParamMap();
		extra.put("feature_id", ""+feature_type);
		extra.put("feature_sub_id", ""+sub_type);
		ServerApi.IndividualChallengeServerApi.deleteUserFeatureMetaData(ServerAction.MINIGAME_AFTER_INIT, null, extra, null, true);
		return;
	}
	
    /**
     * Keeps the text up to the second underscore. Example: "aa_bb_cc" gives "aa_bb_q01". With
     * fewer than two underscores substring(0, -1) throws StringIndexOutOfBoundsException.
     */
    public static String getChallengeIdFromQuestTaskId(String questTaskId) {
		String challengePrefix = questTaskId.substring(0, questTaskId.indexOf("_", questTaskId.indexOf("_") + 1));
		return challengePrefix + "_q01";
	}
    public static String getChallengeIdFromPrefix(String prefix) {
		return prefix + "_q01";
	}
	/**
	 * Same cut as getChallengeIdFromQuestTaskId, without the suffix. Example: "aa_bb_q01" gives
	 * "aa_bb".
	 */
	public static String getPrefixFromQuestId(String questId) {
		return questId.substring(0, questId.indexOf("_", questId.indexOf("_")+1));
	}
	
	/**
	 * An "asset" reward sets rewardAsset, and a "resource" reward sets the resource and its count.
	 * The image comes from the resource name under the mystery box subfolder, but an asset,
	 * checked last, takes precedence.
	 */
	void getDBData(FeatureReward fr)
	{
		if(fr.rewardType.equals("asset")){
			
			rewardAsset = AssetHelper.getAsset(fr.reward);			
		}else if(fr.rewardType.equals("resource")){
			rewardResource = DbResource.findByResourceId(fr.reward);
			rewardResourceCount = fr.quantity;
		}
		
		if(rewardResource!=null)
			rewardAssetImage  = TextureAsset.get(MysteryBoxConfig.assetSubfolder+rewardResource.getName()+"_reward.png", false);
		
		if(rewardAsset!=null)
			rewardAssetImage  = rewardAsset.getMarketTextureAsset();
	}
	
	/**
	 * Used for reward types other than "resource" and "rating". It prefers a set rewardAsset and
	 * falls back to a resource with a nonzero count.
	 */
	void giveRewardsAndSendBiEvents(FeatureReward fr, String taskId)
	{
		if(rewardAsset != null){
			addRewardAssetToInventory();
		}else if(rewardResource != null && rewardResourceCount!=0){
			AddRewardResources(fr, taskId);
		}
	}
	
	/**
	 * Sends a RESOURCE_EXCHANGE "collect" action with tracking parameters, then applies the same
	 * amount locally. The lookup uses findById, while getDBData uses findByResourceId.
	 */
	private void AddRewardResources(FeatureReward fr, String taskId)
	{
		DbResource.Resource resourceType = DbResource.findById(fr.reward).getResource();
		Map<DbResource.Resource,Integer> mapRewardResources = User.getNewResourceDifferenceMap();
		mapRewardResources.put(resourceType, fr.quantity);
		ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, mapRewardResources, "collect", getExtraParamsMap(taskId), true);
		User.updateResourceCount(mapRewardResources);
	}
	
	/**
	 * minigame_source carries the task id passed by giveRewardsAndSendBiEvents.
	 */
	private Map<String,String> getExtraParamsMap(String minigameSource)
	{
		Map<String,String> map = new HashMap<String, String>();
		map.put("minigame_id", feature_type);
		map.put("minigame_source", minigameSource);
		map.put("category", "minigame");
		map.put("mode", "free");
		map.put("activity_type", "collect");
		return map;
	}

	/**
	 * Makes sure the inventory collectable count is at least 1 before an asset is added, both
	 * locally and on the server. A nonzero count is left alone.
	 */
	private void addInventorySlotIfZero() 
	{
		String inventoryCollectableString = "inventorycollectable";
		int inventoryCollectableCount = User.getCollectableCount(inventoryCollectableString);
		if(inventoryCollectableCount == 0)
		{
			inventoryCollectableCount = inventoryCollectableCount + 1;
			HashMap<String, String> extraParams = new HashMap<String, String>();
			User.getCollectables().put(inventoryCollectableString, inventoryCollectableCount);
			ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, inventoryCollectableString, 1, inventoryCollectableCount,null,true, extraParams);
		}
	}

	/**
	 * Builds the asset from its last state at position 0,0, marks it as an inventory item, adds it
	 * locally and then reports ADD_SALE_ASSET.
	 */
	private void addRewardAssetToInventory(){
		addInventorySlotIfZero();
		UserAsset newUserAsset = new UserAsset(rewardAsset.getLastState(),0,0);
		newUserAsset.setInventoryItem(true);
		newUserAsset.addUserAssetToInventory();
		ServerApi.takeAction(ServerAction.ADD_SALE_ASSET, newUserAsset,null,true,null);
		
	}
	
	/**
	 * Float division truncated to a percentage. Example: 15 of 40 gives 37. With no rating
	 * rewards, 0/0 is NaN and the int cast gives 0.
	 */
	public int getProgress(){
		if(isForceActvated){
			return 100;
		}
		
		float total = getTotalRatingRewardsInCurrentChallenge();
		float claimed = getTotalRatingClaimedInCurrentChallenge();
		return (int) ((claimed/total)*100);
	}
	
	/**
	 * Empties the shared map but keeps it non-null, so later lookups see no rows until
	 * populateFeatureMetaData runs again.
	 */
	public static void disposeOnFinish(){
		userIndChallengeFeatureDataMap.clear();
	}
	
	/**
	 * Prints each active quest and its tasks' front and back descriptions to standard output.
	 */
	public void displayQuestData(){
		for(Quest q : mActiveChallengeQuests){		
			System.out.println("QUEST ID :- "+q.id);
			List<QuestTask> qts = q.getQuestTasks();
			for(QuestTask qt : qts){
				String front_desc = qt.frontDescription;
				String back_desc = qt.backDescription;
				System.out.println("                QUEST Task ID :- "+qt.getId());
				System.out.println("                Front Desk :- "+front_desc);
				System.out.println("                Back Desk :- "+back_desc);
			}
		}
	}
}
