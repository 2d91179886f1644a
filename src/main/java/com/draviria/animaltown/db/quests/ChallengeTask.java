/*
 * Turns progress on a challenge quest into a team challenge score; the task never completes and
 * always starts at zero. updateQuantity takes the raw quantity and, for asset activity tasks,
 * swaps it for the challenge point reward of the matching asset state. It then applies any active
 * challenge boost, carrying the fractional remainder between calls in user preferences. Finally it
 * posts the whole-number score to the TeamChallenge for this quest and can notify the server.
 * setType classifies the task from its game event action string and caches the result.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.List;

/**
 * Challenge is a type of quest in which one has to finish an increment task (of any type) and then compare
 * yourself with others on performance
 * Some difference:
 *  1.Total challenge point collectables added for asset activity tasks
 *  2.Completion not defined for challenge
 */

@DatabaseTable(tableName = "quest_tasks")
public class ChallengeTask extends QuestTask {

    private ChallengeType type;
    private String subType;

    public ChallengeTask() {
    }

    /**
     * Casts the action to String, so it fits only tasks whose activity task has a String action,
     * such as GameEventTask.
     */
    public String getAction() {
        return (String) activityTask.getAction();
    }

    public ChallengeTask(String id, Quest quest, String name, int requiredQuantity, int progressBarOrder, int initialOrder, String icon, String tooltip) {
        super(id, quest, name, requiredQuantity, progressBarOrder, initialOrder, icon, tooltip);
    }

    @Override
    public int getInitialQuantity() {
        return 0;
    }

    @Override
    public boolean isCompleted() {
        return false;
    }

    /**
     * Example with a boost amount of 50 and a stored balance of 0.4: quantity 3 gives 3 × 1.5 =
     * 4.5, plus 0.4 is 4.9. So 4 is posted and kept as currentQuantity, and 0.90 is saved for the
     * next update.
     */
    @Override
    protected void updateQuantity(int quantity, boolean notifyServer) {
        if (Config.DEBUG) {
            EventLogger.TEAM_CHALLENGE.debug("Challenge update Quantity:" + quantity);
        }
        // Zero or negative updates are ignored, as are updates once the user's quest has expired.
        if (quantity <= 0) {
            return;
        }
        if (getQuest().isUserExpiredQuest()) {
            return;
        }
        // Sum of the challenge point collectables among the asset state's reward collectables; it
        // replaces quantity only when positive.
        int totalCollectableCount = 0;
        ActivityTaskType taskType = getActivityTaskType();
        switch (taskType) {
            case ASSET_ACTIVITY:
                AssetActivityTask assetStateActivity = AssetHelper.getAssetStateActivity(taskActivity);
                AssetState assetState = AssetHelper.getAssetState(assetStateActivity.getTarget().id, assetStateActivity.getAction().id);
                List<AssetStateRewardCollectable> rewardCollectables = assetState.getRewardCollectables(1);
                if (rewardCollectables != null && rewardCollectables.size() > 0) {
                    for (AssetStateRewardCollectable rewardCollectable : rewardCollectables) {
                        if (rewardCollectable.getRewardType() != null && rewardCollectable.getRewardType().name().equalsIgnoreCase(AssetStateRewardCollectable.RewardType.COLLECTIBLE.name())) {
                            Collectable collectable = (Collectable) rewardCollectable.getReward();
                            if (collectable.id.equalsIgnoreCase(GameParameter.challengePointsCollectable)) {
                                totalCollectableCount += rewardCollectable.quantity;
                            }
                        }
                    }
                    if (totalCollectableCount > 0) {
                        quantity = totalCollectableCount;
                    }
                }

            // ASSET_ACTIVITY has no break and falls through here, so every task type stores the
            // possibly replaced quantity as currentQuantity.
            default:
                this.currentQuantity = quantity;
                break;
        }
        // With no team challenge registered under this quest's id, only currentQuantity changes
        // and nothing is scored or sent.
        TeamChallenge teamChallenge = TeamChallenge.teamChallenges.get(getQuest().id);
        if (teamChallenge != null) {
            TeamChallenge.TeamMember teamMember = teamChallenge.getMember(Integer.parseInt(User.getUserId()));
            UserAsset.BoostData boostData = UserAsset.getChallengeBoost();
            float challengePoint;
            float finalScore = quantity;
            // The boost applies only while its end time is after the current server time;
            // otherwise the unboosted quantity is posted.
            if (boostData != null && boostData.endTime > Utility.getCurrentEpochTimeOnServer()) {
                float scoreDiff = 0;
                // A member with no score yet starts from a zero balance, dropping any fraction
                // left over from before.
                if (teamMember.score == 0) {
                    IUserPrefs.CHALLENGE_SCORE_BALANCE.setPrefsValue("", "0");
                } else {
                    String scoreDiffString = IUserPrefs.CHALLENGE_SCORE_BALANCE.getPrefsValue("", "0");
                    // Turns a comma decimal separator, which locale formatting can produce, into a
                    // dot so Float.parseFloat accepts the text.
                    scoreDiffString = scoreDiffString.replaceAll(",", ".");
                    if (!scoreDiffString.equals("")) {
                        scoreDiff = Float.parseFloat(scoreDiffString);
                    }
                }
                challengePoint = quantity * (1 + ((float) (boostData.amount) / 100));
                finalScore = scoreDiff + challengePoint;
                int wholeScore = (int) finalScore;
                // Only the whole part is scored; the fraction stays in preferences so partial
                // boosted points add up over later updates.
                float remainingScore = finalScore - wholeScore;
                IUserPrefs.CHALLENGE_SCORE_BALANCE.setPrefsValue("", "" + Utility.formatFloatString("%.2f", remainingScore));
                finalScore = wholeScore;
                this.currentQuantity = wholeScore;
            }
            teamChallenge.updateScore(Long.parseLong(User.getUserId()), (long) finalScore);
            Challenge challenge = AssetHelper.getChallengeById(teamChallenge.challengeId);
            if (notifyServer) {
                ServerApi.takeAction(ServerAction.SOCIAL_TEAM_CHALLENGE_PROGRESS, this, null, teamChallenge, challenge, true);
            }
        }
    }

    public ChallengeType getType() {
        return type;
    }

    /**
     * Returns the cached type once set. Otherwise an action containing "tower_type" or "pie_baker"
     * picks that type and takes the text after the first comma as the subtype, so "pie_baker,xyz"
     * gives PIE_BAKER with subtype xyz. Any other game event action must upper-case to a constant
     * name, or valueOf throws IllegalArgumentException. Non-game-event tasks become OTHER.
     */
    public ChallengeType setType() {
        if (type != null) return type;
        if (activityTask == null) {
            activityTask = getActivityTaskType().getActivityTask(taskActivity);
        }
        if (activityTask.getClass().equals(GameEventTask.class)) {
            String action = (String) activityTask.getAction();
            if (action.contains(ChallengeType.TOWER_TYPE.getName())) {
                String[] actionType = action.split(",");
                type = ChallengeType.TOWER_TYPE;
                setSubType(actionType[1]);
            } else if (action.contains(ChallengeType.PIE_BAKER.getName())) {
                String[] actionType = action.split(",");
                type = ChallengeType.PIE_BAKER;
                if (actionType.length > 1) {
                    setSubType(actionType[1]);
                }
            } else {
                type = ChallengeType.valueOf(Utility.toUpperCase((String) activityTask.getAction()));
            }
        } else {
            type = ChallengeType.OTHER;
        }

        if (Config.DEBUG)
            EventLogger.TEAM_CHALLENGE.debug("Type:" + type.getName() + "," + "SubType:" + getSubType());

        return type;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getSubType() {
        return subType;
    }

    /**
     * getName gives the lower-case constant name, which setType looks for inside action strings.
     */
    public enum ChallengeType {
        PIE_BAKER, RAID_FISHING, TOWER_TYPE, OTHER;

        public String getName() {
            return Utility.toLowerCase(name());
        }

    }
}
