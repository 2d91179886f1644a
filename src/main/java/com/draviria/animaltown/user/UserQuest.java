/*
 * Holds one saved quest entry and, in populateQuest, applies it to the matching Quest definition
 * loaded from assets. For special quests it first advances the status by comparing server time
 * with the quest's special times. A hibernating quest refreshes its hibernate status. A locked
 * quest may be swapped for its hidden locked variant, if that variant appears in
 * User.userDataWrapper.userQuests. The resulting status decides whether the quest is activated,
 * queued as conditional or initialized, or reported with QUEST_UPDATE and QUEST_TASK_UPDATE
 * actions.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.util.Utilities;

import java.util.ArrayList;
import java.util.Map;

public class UserQuest {

	private String questId;
	/**
	 * Count of completed prerequisite quests, copied onto the Quest when it is populated.
	 */
	private int dependsonCompletedCount;
	/**
	 * Status name, turned into a QuestStatus by QuestStatus.getValue.
	 */
	private String questStatus;
	private long actualExpiryTime;

	public UserQuest() {
	}

	public UserQuest(String questId, int dependsonCompleted, String questStatus, long actualExpiryTime){
		this.questId = questId;
		this.dependsonCompletedCount = dependsonCompleted;
		this.questStatus = questStatus;
		this.actualExpiryTime = actualExpiryTime;
	}

	public String getQuestId() {
		return questId;
	}

	public int getDependsOnQuestCompleted() {
		return dependsonCompletedCount;
	}

	public void populateQuest() {
		EventLogger.INIT_USER_DATA.debug("Activating User Quest : " + getQuestId());


		Quest quest = AssetHelper.getQuest(getQuestId());
		//retry with surrounding whitespace trimmed from the quest id
		if(quest == null )
			quest = AssetHelper.getQuest(getQuestId().trim());
		
		//skip quests that no longer exist in the assets
		if(quest == null)
			return;

		quest.setNumberOfDependsOnQuestCompleted(getDependsOnQuestCompleted());
		// The saved status is applied first, so the time checks below start from it.
		QuestStatus status = QuestStatus.getValue(questStatus);
		quest.setStatus(status, false);
		quest.actualExpiryTime = actualExpiryTime;

		// Each check uses a difference of at least 0, so a time equal to now counts as reached;
		// with userEndTime 1000 and now 1000, 1000 - 1000 = 0 and the quest expires.
		if (quest.isSpecialQuest()) {
			long timeNow = Utility.getCurrentEpochTimeOnServer();
			switch (quest.getStatus()) {
				case ACTIVATED:
					// With a zero delta end time the quest skips USER_EXPIRED and goes straight to
					// ACTUAL_EXPIRED.
					if (quest.getDeltaEndTime() == 0 && timeNow - quest.getSpecialTime("userEndTime") >= 0) {
						quest.setStatus(QuestStatus.ACTUAL_EXPIRED, true);
						if (quest.isChallengeQuest())
							TeamChallenge.onChallengeTimeCompletion(quest);
					} else if (timeNow - quest.getSpecialTime("userEndTime") >= 0) {
						quest.setStatus(QuestStatus.USER_EXPIRED, true);
						if (quest.isChallengeQuest())
							TeamChallenge.onChallengeTimeCompletion(quest);
					}
					break;
				case PRE_ACTIVATED:
					if (timeNow - quest.getSpecialTime("userStartTime") >= 0) {
						quest.setStatus(QuestStatus.ACTIVATED, true);
					}
					break;
				case READY_FOR_ACTUAL_EXPIRY:
					if (timeNow - quest.actualExpiryTime >= 0) {
						quest.setStatus(QuestStatus.ACTUAL_EXPIRED, false);
					}
					break;
				default:
					break;
			}
		}
		if(quest.isHibernateQuest())
			quest.updateHibernateStatus();

		// Relies on a locked quest id containing LOCKED_QUEST_SUBSTRING, because indexOf gives -1
		// otherwise and substring then throws. The part of the id up to and including the
		// substring is replaced with INVISIBLE_PREFIX_LOCKED_QUEST.
		if(!quest.isHibernateQuest() && quest.isLockedQuest()){
			int indexOf = quest.id.indexOf(Config.LOCKED_QUEST_SUBSTRING);
			String firstpart = quest.id.substring(0, indexOf);

			String lockedQuestId = quest.id.replace(firstpart + Config.LOCKED_QUEST_SUBSTRING, Config.INVISIBLE_PREFIX_LOCKED_QUEST);
			for(UserQuest userQuest : User.userDataWrapper.userQuests){
				// Saved ids are lowercased before comparing, so the built id must already be
				// lowercase to match. If several entries match, the last one found wins, and from
				// here on the switch uses the locked quest's status.
				if(Utilities.toLowerCase(userQuest.getQuestId()).equals(lockedQuestId)){
					Quest lockedQuest = AssetHelper.getQuest(userQuest.getQuestId());
					if(lockedQuest != null){
						quest = lockedQuest;
						//set the questLockStatus
						quest.questLockStatus = true;
					}
				}
			}
		}
		// Set only by a successful activation in the active-status branch, and it gates the task
		// updates there.
		boolean activated = false;
		switch (quest.getStatus()) {

			// A bundle quest is activated only while its bundle is live; otherwise the method
			// returns and nothing is queued.
			case PRE_ACTUAL_START:
				if(quest.bundleid!=null && !quest.bundleid.equals("")){
					if(ContentBundle.isLiveBundle(quest.bundleid)){
						quest.setStatus(QuestStatus.ACTIVATED,true);
						quest.activate(true);
					}
					else{
						return;
					}
				}
				else{
					long timeNow = Utility.getCurrentEpochTimeOnServer();
					// The windows are tested in order; with actualStartTime 100, userStartTime 200
					// and now 150, the first test holds and the quest becomes PRE_ACTIVATED.
					if (timeNow - quest.getSpecialTime("actualStartTime") >= 0 && timeNow - quest.getSpecialTime("userStartTime") < 0) {
						quest.setStatus(QuestStatus.PRE_ACTIVATED,false);
						Quest.addToConditionalQuest(quest, true);
						ServerApi.takeAction(ServerAction.QUEST_UPDATE, quest, new ArrayList(), null, true);
					} else if (timeNow - quest.getSpecialTime("userStartTime") >= 0 && timeNow - quest.getSpecialTime("userEndTime") < 0) {
						quest.setStatus(QuestStatus.ACTIVATED,true);
						quest.activate(true);
					} else if (quest.getDeltaEndTime() == 0 && timeNow - quest.getSpecialTime("userEndTime") >= 0) {
						quest.setStatus(QuestStatus.ACTUAL_EXPIRED, true);
					} else if (timeNow - quest.getSpecialTime("userEndTime") >= 0) {
						quest.setStatus(QuestStatus.USER_EXPIRED, true);
						quest.activate(true);
					} else {
						// Reached only when none of the start or end times have passed.
						Quest.addToInitializedQuest(quest);
					}
				}
				break;

			case ACTUAL_EXPIRED:
				ServerApi.takeAction(ServerAction.QUEST_UPDATE, quest, new ArrayList(), null, true);
				break;

			case PRE_ACTIVATED:
				Quest.addToConditionalQuest(quest, true);
				break;

			case USER_EXPIRED:
			case ACTIVATED:
			case FORCE_ACTIVATED:
			case READY_FOR_ACTUAL_EXPIRY:
				//quests of a bundle that is not live wait; an expired bundle expires the quest
				if(quest.bundleid!=null && !quest.bundleid.equals("") && !ContentBundle.isLiveBundle(quest.bundleid)){
					if(ContentBundle.isExpiredBundle(quest.bundleid)){
						// The difference map is read before the status change and then sent with
						// the update.
						Map<DbResource.Resource, Integer> newResourceDifferenceMap = User.getNewResourceDifferenceMap();
						quest.setStatus(QuestStatus.ACTUAL_EXPIRED, false);
						ServerApi.takeAction(ServerAction.QUEST_UPDATE, quest, new ArrayList(), newResourceDifferenceMap, true);
					}
					break;
				}
				// A locked quest is not activated here, so activated stays false and no task
				// updates are sent.
				if(quest.isNotLockedQuest()){
					activated=quest.activate(false,true,true);
				}
				else{
					Quest.addToConditionalQuest(quest, true);
				}
				// A task update is sent only when activation succeeded, the task has progress, and
				// no saved task entry exists under its id.
				for (QuestTask questTask : quest.getQuestTasks()) {
					if(!User.userQuestTaskMap.containsKey(questTask.getId()) && activated && questTask.currentQuantity > 0)
						ServerApi.takeAction(ServerAction.QUEST_TASK_UPDATE,questTask,null,true);
				}
				break;
			case HIBERNATE:
				break;
			case COMPLETED:
				// A saved entry with COMPLETED status is treated as invalid data and stops
				// population with an exception.
				throw new IllegalStateException("User Quests Cannot Contain COMPLETED QUESTS");

			default:
				Quest.addToInitializedQuest(quest);
				break;
		}
	}
}
