/*
 * Maps one row of the streak_rewards table, keyed by id and unique per pair of streak and
 * challenge grotto id. It parses the stored rewards text into name and count pairs. It then
 * credits the named resources and collectables to the user. Resources are also reported to the
 * server as a resource exchange.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.animaltown.util.Utility;

import java.util.HashMap;
import java.util.Map;

@DatabaseTable(tableName = "streak_rewards")
public class StreakReward extends BaseDaoEnabled<StreakReward, Integer>{
	
	@DatabaseField(id = true)
	public Integer id;
	
	@DatabaseField(uniqueCombo = true)
	public Integer streak;
	
	@DatabaseField
	public String rewards;
	
	@DatabaseField(columnName="challenge_grottoid", uniqueCombo = true)
	public String challengeGrottoid;

	public Map<String, Integer> getRewards() {
		Map<String, Integer> rewardsMap = new HashMap<String, Integer>(4);
		// String.split takes the delimiter as a regex, and rewards must be non-null. An entry such
		// as "gold:50" gives gold → 50. Entries without exactly one colon are skipped, a
		// non-numeric count throws NumberFormatException, and a repeated name keeps the last
		// count.
		for(String reward : rewards.split(Config.P_DELIMITER)) {
			String[] rewardParts = reward.split(":");
			if(rewardParts.length == 2) {
				rewardsMap.put(rewardParts[0], Integer.parseInt(rewardParts[1]));
			}
		}
		return rewardsMap;
	}
	
	public void addRewardsToUserGame(int currentScoreStreak, int maxScoreStreak) {
		// adding resources reward to user
		Map<String, Integer> reward = getRewards();
		Map<DbResource.Resource, Integer> rewardResources = User.getNewResourceDifferenceMap();
		boolean itHasResource = false;
		for(String key : reward.keySet()) {
			// Names known to DbResource become resource constants via their upper-case form. Any
			// other name is looked up as a collectable id in lower case and added at once.
			if(DbResource.contains(key)) {
				rewardResources.put(DbResource.Resource.valueOf(Utility.toUpperCase(key)), reward.get(key));
				itHasResource = true;
			} else {
				User.addCollectableCount(Collectable.findById(key.toLowerCase()), reward.get(key), null, null);
			}
		}
		// The exchange action is sent only when at least one resource was found; collectable-only
		// rewards send nothing.
		if(itHasResource) {
			 User.updateResourceCount(rewardResources);
			// parameters sent along with the resource exchange action
			Map<String, String> logParams = new HashMap<String, String>();
			if(Quest.getFirstChallengeQuest() != null){
				logParams.put("category", Quest.getFirstChallengeQuest().id);
			}
			logParams.put("category", "challenge");
			logParams.put("minigame_id", "team");
			logParams.put("minigame_source", "pearl_diver");
			if(Quest.getFirstChallengeQuest() != null){
				logParams.put("probability_table_id", Quest.getFirstChallengeQuest().id);
			}
			logParams.put("total_rounds", ""+ streak);
			logParams.put("subcategory", "Streak");
			ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, rewardResources, "collect",  logParams, true);
		}
	}

}
