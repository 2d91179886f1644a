/*
 * ORMLite entity for one level of a grotto, holding its pattern ids as a delimited string and
 * answering progress questions against the same TC_GROTTO_LEVEL preference that Grotto reads.
 * getPatterns fills "x" placeholders from getPreviousPatterns, which gathers ids from earlier
 * levels of this grotto and from earlier grottos of the user's challenge, then loads the matching
 * Pattern rows. Level order inside a grotto is the order of the list from
 * AssetHelper.getGrottoLevelFC. isUnlocked, getNextGrottoLevel, isFirstIngrotto and isCurrentLevel
 * all walk that list.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.IUserPrefs;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;

@DatabaseTable(tableName = "grotto_levels")
public class GrottoLevel extends BaseDaoEnabled<GrottoLevel, Integer> {
    @DatabaseField(columnName = "grotto_level_id", id = true)
    public Integer id;
    @DatabaseField
    public Integer level;
    @DatabaseField(columnName = "completion_bonus")
    public Integer completionBonus;
    /**
     * getGrotto reloads the full row by this reference's id through AssetHelper instead of
     * returning the field.
     */
    @DatabaseField(foreign = true)
    private Grotto grotto;
    /**
     * Pattern ids joined by Config.P_DELIMITER; they may include "x" placeholders.
     */
    @DatabaseField
    public String patterns;

    /**
     * An "x" in patterns is a placeholder filled with an earlier pattern this level does not
     * already use. Each "x" is replaced in turn, so placeholders get distinct ids while candidates last.
     * With no candidates the "x" is simply removed.
     */
    public List<Pattern> getPatterns(String userId) {
        String patternIds = this.patterns;
        if(patternIds.contains("x")) {
            List<String> prevPatternIds = getPreviousPatterns(userId);
            String[] patternIDlistString = this.patterns.split(Config.P_DELIMITER);
            for(String patternId : patternIDlistString) {
                prevPatternIds.remove(patternId);
            }
            if(prevPatternIds.size() != 0) {
                Random r = new Random();
                // fill each "x" placeholder with a random earlier pattern
                while(patternIds.contains("x")) {
                    // Each pick leaves the candidate list, so with 2 candidates and 3 placeholders
                    // two are filled and the third "x" stays in the id list sent to the query.
                    int i = r.nextInt(prevPatternIds.size());
                    // quoteReplacement stops characters such as $ or a backslash in an id from
                    // being read as group references by replaceFirst.
                    patternIds = patternIds.replaceFirst("x", Matcher.quoteReplacement(prevPatternIds.get(i)));
                    prevPatternIds.remove(i);
                    if(prevPatternIds.size() == 0) {
                        break;
                    }
                }
            } else {
                patternIds = this.patterns.replace("x", "");
            }
        }
        String[] patternIDlistString = patternIds.split(Config.P_DELIMITER);
        // Stays null when the query throws SQLException, so callers then get null rather than an
        // empty list.
        List<Pattern> grotto_patterns = null;
        try {
            QueryBuilder<Pattern, String> patternQb = AssetHelper.getPatternDao().queryBuilder();
            // The in() clause matches on pattern_id, so rows do not follow the order of ids in the
            // string, and an id listed twice still yields one row.
            patternQb.where().in("pattern_id", patternIDlistString);
            grotto_patterns = patternQb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return grotto_patterns;
    }

    /**
     * Collects ids from every level listed before this one in its grotto. When the user's
     * challenge starts at an earlier grotto, it also adds ids from every level of each grotto in
     * the range start to grotto.id-1. The set drops duplicates, the placeholders "x" and "X" and
     * empty entries, so the order of the returned list is arbitrary. getPatterns then removes
     * entries from it.
     */
    public List<String> getPreviousPatterns(String userId) {
        StringBuilder sb = new StringBuilder();
        List<GrottoLevel> levels = AssetHelper.getGrottoLevelFC(grotto);

        if(levels != null) {
            for(GrottoLevel level: levels) {
                if(level.id.equals(id)) {
                    break;
                }
                sb.append(level.patterns);
                // Level strings are joined with P_SEPERATOR but split with P_DELIMITER, so
                // P_DELIMITER must also break on P_SEPERATOR for ids from adjacent levels to stay
                // apart.
                sb.append(Config.P_SEPERATOR);
            }
        }

        ChallengeGrotto challenge = AssetHelper.getChallengeGrotto(userId);
        if(challenge != null && grotto.id != challenge.startGrottoid) {
            List<Grotto> prevGrottos =  AssetHelper.getGrottoInRange(challenge.startGrottoid, grotto.id - 1);
            if(prevGrottos != null && prevGrottos.size() > 0) {
                for(Grotto prevGrotto : prevGrottos) {
                    List<GrottoLevel> prevLevels = AssetHelper.getGrottoLevelFC(prevGrotto);

                    if(prevLevels != null) {
                        for(GrottoLevel level: prevLevels) {
                            sb.append(level.patterns);
                            sb.append(Config.P_SEPERATOR);
                        }
                    }
                }
            }
        }
        Set<String> hs = new HashSet<String>();
        hs.addAll(Arrays.asList(sb.toString().split(Config.P_DELIMITER)));
        hs.remove("x");
        hs.remove("");
        hs.remove("X");
        return new ArrayList<String>(hs);
    }

    /**
     * The per-level form of Grotto.isComplete. In the stored grotto, this level is complete when
     * the stored level id is at least this id; for example, stored level 12 completes levels 10 to
     * 12.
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
        if(Integer.parseInt(progressarray[0]) > grotto.id) {
            return true;
        } else if(Integer.parseInt(progressarray[0]) < grotto.id) {
            return false;
        } else {
            return Integer.parseInt(progressarray[1]) >= this.id;
        }
    }

    /**
     * The first level in the list is unlocked, and any other level needs the one just before it to
     * be complete. If this id is missing from the list, prevLevel ends as the last level. A null
     * list means locked.
     */
    public boolean isUnlocked(String userId) {
        List<GrottoLevel> levels = AssetHelper.getGrottoLevelFC(grotto);
        if(levels != null) {
            GrottoLevel prevLevel = null;
            for(GrottoLevel level: levels) {
                if(level.id.equals(id)) {
                    break;
                }
            prevLevel = level;
            }
            if(prevLevel == null) {
                return true;
            } else {
            return prevLevel.isComplete(userId);
            }
        }
        return false;
    }

    public Grotto getGrotto() {
        return AssetHelper.getGrotto(grotto.id);
    }

    /**
     * Returns the level after this one in list order. It returns null when this is the last level,
     * when this id is not in the list, or when the list is null.
     */
    public GrottoLevel getNextGrottoLevel() {
        List<GrottoLevel> levels = AssetHelper.getGrottoLevelFC(grotto);
        if(levels != null) {
            boolean found = false;
            for(GrottoLevel level: levels) {
                if(found) {
                    return level;
                }
                if(level.id.equals(id)) {
                    found = true;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * An empty or null level list counts as first, so isCurrentLevel then treats this level as
     * current.
     */
    private boolean isFirstIngrotto() {
        List<GrottoLevel> levels = AssetHelper.getGrottoLevelFC(grotto);
        if(levels != null && levels.size() > 0) {
            return levels.get(0).id.equals(id);
        } else {
            return true;
        }
    }

    /**
     * With no progress, malformed progress or progress in an earlier grotto, only a grotto's first
     * level is current. In the stored grotto, the current level is the one after the stored level,
     * or the stored level itself when it is last. Once progress is in a later grotto, only this
     * grotto's last level is current.
     */
    public boolean isCurrentLevel(String userId) {
        String progress = IUserPrefs.TC_GROTTO_LEVEL.getPrefsValue(userId, "");
        String[] progressarray;
        if(progress == "") {
            return isFirstIngrotto();
        } else {
            progressarray = progress.split(Config.P_DELIMITER);
            if(progressarray.length != 2) {
                return isFirstIngrotto();
            }
        }
        if(Integer.parseInt(progressarray[0]) == grotto.id) {
            try {
                // The stored level is looked up by its id so that its successor in list order can
                // be compared with this level; an SQLException counts as not current.
                GrottoLevel myLevel = AssetHelper.getGrottoLevelDao().queryForId(progressarray[1]);
                GrottoLevel nextLevel = myLevel.getNextGrottoLevel();
                if(nextLevel == null && myLevel.id.equals(id)) {
                    return true;
                } else if(nextLevel == null) {
                    return false;
                } else if(nextLevel.id.equals(id)) {
                    return true;
                } else {
                    return false;
                }
            } catch (SQLException e) {
                return false;
            }
        } else if(Integer.parseInt(progressarray[0]) < grotto.id) {
            return isFirstIngrotto();
        } else if(getNextGrottoLevel() == null) {
            return true;
        } else {
            return false;
        }
    }

}
