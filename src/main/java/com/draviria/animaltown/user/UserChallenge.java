/*
 * Keeps one static list, all, of the user's challenges, plus a static flag for whether boosts were
 * updated. initUserChallenges replaces the list wholesale, addNewUserChallenge appends only ids
 * not yet present, and disposeOnFinish empties the list and resets the flag. Reward eligibility
 * and boost expiry are both answered by asking AssetHelper for reward rows for this challenge and
 * rank.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class UserChallenge {

	public static List<UserChallenge> all = new ArrayList<UserChallenge>();
	public String challengeId;
	public String status;
	public int rank;
	public int rating = 0;
	public long teamId;
	private static boolean prsBoostsUpdated;
	public String rewards;

	public UserChallenge() {

	}

	public UserChallenge(String challengeId, long teamId, String status) {
		this.challengeId = challengeId;
		this.status = status;
		this.teamId = teamId;

	}

	/**
	 * Linear scan that returns the first match, or null when the id is absent; a stored challenge
	 * with a null id would throw here.
	 */
	public static UserChallenge getUserChallengebyId(String challengeId) {
		for (UserChallenge c : all) {
			if (c.challengeId.equals(challengeId))
				return c;
		}
		return null;
	}

	public enum UserChallengeStatus {
		INITIALIZED, ACTIVE, COMPLETED, EXPIRED, BOOST_REWARDED, BOOST_EXPIRED, SYNCED;
		/**
		 * The upper-cased text must match a constant name exactly, otherwise valueOf throws
		 * IllegalArgumentException.
		 */
		public static UserChallengeStatus getValue(String status) {
			return UserChallengeStatus.valueOf(Utility.toUpperCase(status));
		}

		public String getName() {
			return Utility.toLowerCase(this.name());
		}
	}

	public static boolean getPrsBoostUpdated() {
		return prsBoostsUpdated;
	}
	
	public static void setPrsBoostUpdated(boolean value) {
		prsBoostsUpdated = value;
	}

	/**
	 * A null array leaves the list empty. For expired boosts only the status stored through User
	 * changes; the status field of the object added here keeps its old value.
	 */
	public static void initUserChallenges(UserChallenge[] userChallengesArray) {
		all.clear();
		if(userChallengesArray != null) {
			for(UserChallenge challenge : userChallengesArray) {
				all.add(challenge);
				if(challenge.boostExpired()) {
					User.updateUserChallenge(challenge.challengeId, UserChallengeStatus.BOOST_EXPIRED.getName());
				}
			}
		}
	}

	/**
	 * Duplicates are detected by challengeId alone, so a second object with the same id is
	 * dropped, not merged.
	 */
	public static void addNewUserChallenge(UserChallenge userChallenge) {
		if(UserChallenge.getUserChallengebyId(userChallenge.challengeId) == null) {
			all.add(userChallenge);
		}
	}

	public static void disposeOnFinish() {		
		all.clear();
		setPrsBoostUpdated(false);
	}
	
	public boolean isEligibleForReward() {
		// Differs from boostExpired only in the last lookup argument, 1 here and 0 there; any
		// matching row counts as true.
		return (AssetHelper.getChallegneRewardStartWith(this.challengeId, this.rank, "", 1).size() > 0);
	}
	
	public boolean boostExpired() {		
		return (AssetHelper.getChallegneRewardStartWith(this.challengeId, this.rank, "", 0).size() > 0);
	}
}
