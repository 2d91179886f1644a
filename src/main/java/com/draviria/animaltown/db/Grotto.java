/*
 * ORMLite entity for a grotto in a challenge, holding its unlock cost, bonus, size and attempts,
 * plus checks of a player's progress through grottos. Progress is the TC_GROTTO_LEVEL preference
 * for a user, two numbers split by Config.P_DELIMITER: a grotto id and a level id. The user's
 * ChallengeGrotto supplies the start and end grotto ids of the active range. isCurrentGrotto
 * combines isUnlocked, isComplete and isLastForChallenge, and isUnlocked and getPrevGrotto both
 * look at the last grotto in the range before this one.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.IUserPrefs;

import java.util.List;

@DatabaseTable(tableName = "grottos")
public class Grotto extends BaseDaoEnabled<Grotto, Integer> {
    @DatabaseField(columnName = "grotto_id", id = true)
    public Integer id;
    @DatabaseField(columnName = "unlock_cost")
    public Integer unlockCost;
    @DatabaseField(columnName = "completion_bonus")
    public Integer completionBonus;
    @DatabaseField
    public String name;
    @DatabaseField
    public Integer size;
    @DatabaseField
    public Integer attempts;
    @DatabaseField(foreign = true)
    public DbResource resource;

    /**
     * A stored grotto id above this id means complete, below it means not. When it equals this id,
     * every level id must be at most the stored level id. For example, stored grotto 3 and level
     * 12 complete grotto 3 with levels 10, 11 and 12, but stored level 11 does not. An empty level
     * list counts as complete, and empty or malformed progress counts as incomplete.
     */
    public boolean isComplete(String userId) {
        String progress = IUserPrefs.TC_GROTTO_LEVEL.getPrefsValue(userId, "");
        String[] progressarray;
        if(progress == "") {
            return false;
        } else {
            progressarray = progress.split(Config.P_DELIMITER);
            if(progressarray.length != 2) {
                return false;
            }
        }
        if(Integer.parseInt(progressarray[0]) > id) {
            return true;
        } else if(Integer.parseInt(progressarray[0]) < id) {
            return false;
        } else {
            List<GrottoLevel> levels = AssetHelper.getGrottoLevelFC(this);
            for(GrottoLevel level: levels) {
                if(Integer.parseInt(progressarray[1]) < level.id) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * The challenge's first grotto is always unlocked. Any other grotto needs the last grotto in
     * the range start to id-1 to be complete. With no challenge, or nothing in that range, the
     * grotto is locked.
     */
    public boolean isUnlocked(String userId) {
        ChallengeGrotto challenge = AssetHelper.getChallengeGrotto(userId);
        if(challenge != null) {
            if(id == challenge.startGrottoid) {
                return true;
            }
            List<Grotto> prevGrottos =  AssetHelper.getGrottoInRange(challenge.startGrottoid, id - 1);
            if(prevGrottos != null && prevGrottos.size() > 0) {
                return prevGrottos.get(prevGrottos.size() - 1).isComplete(userId);
            }
        }
        return false;
    }

    public boolean isLastForChallenge(String userId) {
        ChallengeGrotto challenge = AssetHelper.getChallengeGrotto(userId);
        if(challenge != null) {
            if(id == challenge.endGrottoid) {
                return true;
            }
            return false;
        }
        return false;
    }

    public boolean isFirstForChallenge(String userId) {
        ChallengeGrotto challenge = AssetHelper.getChallengeGrotto(userId);
        if(challenge != null) {
            if(id == challenge.startGrottoid) {
                return true;
            }
            return false;
        }
        return false;
    }

    public boolean isCurrentGrotto(String userId) {
        // The last grotto of the challenge stays current once it is complete.
        return isUnlocked(userId) && (!isComplete(userId) || isLastForChallenge(userId));
    }

    /**
     * Returns null for the challenge's first grotto, when the user has no challenge, or when no
     * grotto lies in the range before this id.
     */
    public Grotto getPrevGrotto(String userId) {
        if(isFirstForChallenge(userId)) {
            return null;
        }
        ChallengeGrotto challenge = AssetHelper.getChallengeGrotto(userId);
        if(challenge != null) {
            List<Grotto> prevGrottos =  AssetHelper.getGrottoInRange(challenge.startGrottoid, id - 1);
            if(prevGrottos != null && prevGrottos.size() > 0) {
                return prevGrottos.get(prevGrottos.size() - 1);
            }
        }
        return null;
    }
}
