/*
 * Orders team challenges by their quest's userEndTime, latest first: a later end time sorts before
 * an earlier one, and equal times compare as 0.
 */
package com.draviria.animaltown.social;

import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.Comparator;

public class TeamChallengeComparator implements Comparator<TeamChallenge> {
	@Override
	public int compare(TeamChallenge lhs, TeamChallenge rhs) {
		Quest q1 = AssetHelper.getQuest(lhs.challengeId);
		Quest q2 = AssetHelper.getQuest(rhs.challengeId);

		if(q1.getSpecialTime("userEndTime") > q2.getSpecialTime("userEndTime"))
			return -1;
		else if(q1.getSpecialTime("userEndTime") < q2.getSpecialTime("userEndTime"))
			return 1;
		else
			return 0;
	}
}
