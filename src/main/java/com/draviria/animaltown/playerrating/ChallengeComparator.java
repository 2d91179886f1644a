/*
 * Orders challenges by the user end time of the quest each one maps to, with the latest end time
 * first, for sorting challenge lists.
 */
package com.draviria.animaltown.playerrating;

import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.Comparator;

public class ChallengeComparator implements Comparator<Challenge> {

    @Override
    public int compare(Challenge c1, Challenge c2) {
        // Quests are looked up by challenge id; for example, end times 500 and 300 give -1, which
        // places the 500 one first.
        Quest q1 = AssetHelper.getQuest(c1.id);
        Quest q2 = AssetHelper.getQuest(c2.id);

        // Later end times sort first; equal end times compare as 0.
        if (q1.getSpecialTime("userEndTime") > q2.getSpecialTime("userEndTime")) {
            return -1;
        }
        if (q1.getSpecialTime("userEndTime") < q2.getSpecialTime("userEndTime")) {
            return 1;
        }
        return 0;
    }
}
