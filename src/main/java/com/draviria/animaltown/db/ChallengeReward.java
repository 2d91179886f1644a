/*
 * Maps the rank bands of a challenge's rewards: ranks startRank through endRank earn the boost
 * named by reward, with an amount, a duration in hours and a user rating. Static helpers sort a
 * challenge's bands by start rank and number them as grades from 0, format the reward text for a
 * rank, and compute a user's rating. Lookup by reward and amount reads the shared
 * challegeGradeMap, which this class only reads and clears. disposeOnFinish empties both static
 * caches.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.UserChallenge;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@DatabaseTable(tableName = "challenge_rewards")
public class ChallengeReward extends BaseDaoEnabled<ChallengeReward, String> {
	@DatabaseField(columnName = "challenge_reward_id", id = true)
	private int id;
	
	@DatabaseField(columnName = "challengeid")
	public String challengeid;

	@DatabaseField(columnName = "start_rank")
	public int startRank;

	@DatabaseField(columnName = "end_rank")
	public int endRank;

	@DatabaseField(columnName = "reward")
	public String reward;
	
	@DatabaseField(columnName = "amount")
	public int amount; //percentage

	@DatabaseField(columnName = "duration")
	public int duration;
	
	@DatabaseField(columnName = "user_rating")
	public int userRating;
	
	// duration is in hours
	public long getEndTime(){
		// Adds the duration, converted from hours to seconds, to the quest's "userEndTime" special
		// time; for example, 24 hours adds 86400.
		Quest quest=AssetHelper.getQuest(challengeid);
		long startTime = quest.getSpecialTime("userEndTime");
		return startTime+ duration*3600;
		
	}
	
	/**
	 * Shared static state that disposeOnFinish releases.
	 */
	public static UiAsset rewardUiAsset[];
	public static Map<String, List<Grade>> challegeGradeMap = new HashMap<String, List<ChallengeReward.Grade>>();

	/**
	 * Sorts the rows from AssetHelper in place by ascending start rank and numbers them 0, 1, 2 in
	 * that order. It builds a fresh list on each call and does not store it in challegeGradeMap.
	 */
	public static List<Grade> getGrades(String challengeId) {
		List<ChallengeReward> challengeRewards = AssetHelper.getChallegneRewards(challengeId);
			Collections.sort(challengeRewards, new ChallengeRewardComparator());
			List<Grade> grades = new ArrayList<Grade>();
			int count = 0;
			for (ChallengeReward challengeReward : challengeRewards) {
				Grade grade = new Grade(count++, challengeReward);
				grades.add(grade);
			}
		return grades;
	}

	/**
	 * Picks a challenge when its first grade's reward contains the lowercased reward, then returns
	 * the grade in that list with exactly the given amount. Each stored list must be non-empty.
	 * Returns null when nothing matches.
	 */
	public static Grade getGrade(String reward, int amount) {
		for (Map.Entry<String, List<Grade>> gradeList : challegeGradeMap.entrySet()) {
			if (gradeList.getValue().get(0).challengeReward.reward.contains(Utility.toLowerCase(reward))) {
				for (Grade grade : gradeList.getValue()) {

					if (grade.challengeReward.amount == amount) {
						return grade;
					}
				}
			}
		}
		return null;
	}

	/**
	 * The rank bounds are inclusive. The text shows amount plus 100 as a percentage, so amount 20
	 * with reward "boostxp" gives "120% boostxp". A rank that falls in no band gives an empty
	 * string.
	 */
	public static String getRewardText(String challengeId, int rank) {
		List<Grade> grades = getGrades(challengeId);
		for (Grade grade : grades) {
			if (rank >= grade.challengeReward.startRank && rank <= grade.challengeReward.endRank) {
				return (grade.challengeReward.amount + 100) + "% " + grade.challengeReward.reward;
			}
		}
		return "";
	}
	
	/**
	 * Returns the position of this reward's band in start-rank order, matched by start rank. Bands
	 * starting at 1, 11 and 51 give 1 for start rank 11, and a missing match gives -1.
	 */
	public int getGrade() {
		List<ChallengeReward> challengeRewards = AssetHelper.getChallegneRewards(challengeid);
		Collections.sort(challengeRewards, new ChallengeRewardComparator());
		int count = 0;
		for (ChallengeReward challengeReward : challengeRewards) {
			if(startRank == challengeReward.startRank) {
				return count;
			}
			count++;
		}
		return -1;
	}

	public static void disposeOnFinish() {
		challegeGradeMap.clear();
		rewardUiAsset = null;
	}
	
	/**
	 * A positive rating stored on the user's challenge wins. Otherwise the band for the rank
	 * supplies userRating minus the rank, floored at 0: rating 100 at rank 30 gives 70, and at
	 * rank 120 gives 0. No band gives 0.
	 */
	public static int getUserRating(String challengeId, long userRank){
		UserChallenge userChallengebyId = UserChallenge.getUserChallengebyId(challengeId);
		if(userChallengebyId != null && userChallengebyId.rating>0){
			return userChallengebyId.rating;
		}else{
		ChallengeReward challegneRewardForRank = AssetHelper.getChallegneRewardForRank(challengeId, userRank);
		if(challegneRewardForRank != null){
			if(challegneRewardForRank.userRating-userRank > 0){
				return (int)(challegneRewardForRank.userRating-userRank);
			}else{
				return 0;
			}
		}
		return 0;
		}
	}

	/**
	 * Pairs a reward row with its 0-based position in start-rank order.
	 */
	public static class Grade {
		public ChallengeReward challengeReward;
		public int value;

		public Grade(int value, ChallengeReward challengeReward) {
			super();
			this.value = value;
			this.challengeReward = challengeReward;
		}
	}
	
	/**
	 * Orders rewards by ascending start rank through subtraction.
	 */
	public static class ChallengeRewardComparator implements Comparator<ChallengeReward> {
		@Override
		public int compare(ChallengeReward reward1, ChallengeReward reward2) {
			return reward1.startRank - reward2.startRank;
		}
	}
	
	/**
	 * Short labels for each reward kind, with # in the place of the percentage.
	 */
	public enum ChallengeRewardDesc{
		BOOSTSILVER("+#% Silver"),
		BOOSTGOLD("+#% Gold"),
		BOOSTCHEER("+#% Spirit"),
		BOOSTAXE("+#% Machete"),
		BOOSTXP("+#% XP"),
		BOOSTHAPPINESS("+#% Happiness"),
		ACTIVITYBOOSTWATER("-#% Watering Time"),
		ACTIVITYBOOSTCLEAN("-#% Cleaning Time"),
		ACTIVITYBOOSTCONSTRUCT("-#% Construction Time"),
		CHALLENGEBOOST("+#% Challenge Pts");
		String desc;
		
		private ChallengeRewardDesc(String desc){
			this.desc = desc;
		}
		public String getDesc(){
			return desc;
		}
	}
	
	/**
	 * Longer texts with # in the place of the percentage and $ in the place of the days.
	 */
	public enum NewChallengeRewardDesc{
		BOOSTSILVER("Get #% more Silver. Expires in $ days after you earn it."),
		BOOSTGOLD("Get #% more Gold. Expires in $ days after you earn it."),
		BOOSTCHEER("Get #% more Cheer. Expires in $ days after you earn it."),
		BOOSTAXE("Get #% more Axes. Expires in $ days after you earn it."),
		BOOSTXP("Get #% more XP. Expires in $ days after you earn it."),
		BOOSTHAPPINESS("Get #% more Happiness. Expires in $ days after you earn it."),
		ACTIVITYBOOSTWATER("Decrease watering time by #%. Expires in $days after you earn it."),
		ACTIVITYBOOSTCLEAN("Decrease cleaning time by #%. Expires in $days after you earn it."),
		ACTIVITYBOOSTCONSTRUCT("Decrease construction time by #%. Expires in $days after you earn it."),
		CHALLENGEBOOST("Get #% more Challenge Pts. Expires in $ days after you earn it.");
		String desc;
		
		private NewChallengeRewardDesc(String desc){
			this.desc = desc;
		}
		public String getDesc(){
			return desc;
		}
	}
}
