/*
 * Loads season rows that hold their start and end times as strings, and answers time-based
 * questions about them. Each season reads its times as epoch values through a StringToEpochMap
 * keyed by the START_TIME and END_TIME names. The static helpers scan the season list from
 * AssetHelper against server time to find the running season or the most recently ended one. The
 * static currentSeason field is cleared by disposeOnFinish, and the currentSeason() method neither
 * reads nor writes it.
 */
package com.draviria.animaltown.playerrating;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.StringToEpochMap;
import com.draviria.animaltown.util.Utility;

import java.util.List;

@DatabaseTable(tableName = "seasons")
public class Season  extends BaseDaoEnabled<AssetCost, Integer> {
    public static final String START_TIME = "startTime";
    public static final String END_TIME = "endTime";

    @DatabaseField(id = true, columnName = "season_id")
    public String id;

    @DatabaseField(columnName = "season_name")
    public String seasonName;

    @DatabaseField(columnName = "start_time")
    public String startTime = null;

    @DatabaseField(columnName = "end_time")
    public String endTime = null;

    /**
     * The map is given this season and the two key names whose values it converts to epoch times.
     */
    public StringToEpochMap timesMap = new StringToEpochMap(this, START_TIME, END_TIME);

    public static Season currentSeason;

    public long getSpecialTime(String specialTimeKey) {
        return timesMap.getValue(specialTimeKey);
    }

    public boolean isActiveSeason() {
        long currentTime = Utility.getCurrentEpochTimeOnServer();
        long startTime = this.getSpecialTime(START_TIME);
        long endTime = this.getSpecialTime(END_TIME);
        // Active means start <= now < end, so with start 100 and end 200 the season is already
        // inactive at now 200.
        if (startTime <= currentTime && endTime > currentTime) {
            return true;
        }
        return false;
    }

    public static Season currentSeason() {
        List<Season> seasons = AssetHelper.getAllSeasons();
        // Returns the first active season in list order, or null when none is running.
        for (Season season : seasons) {
            if (season.isActiveSeason()) {
                return season;
            }
        }
        return null;
    }

    public static Season lastEndedSeason() {
        List<Season> seasons = AssetHelper.getAllSeasons();
        Season lastSeason = null;
        // Long.MIN_VALUE lets any ended season beat the starting value. The strict > keeps the
        // earlier of two seasons with equal end times, and null is returned if no season has
        // ended.
        long endTime = Long.MIN_VALUE;
        for (Season season : seasons) {
            if (season.getSpecialTime(END_TIME) > endTime && season.getSpecialTime(END_TIME) < Utility.getCurrentEpochTimeOnServer()) {
                endTime = season.getSpecialTime(END_TIME);
                lastSeason = season;
            }
        }
        return lastSeason;

    }

    public static List<Season> getAllSeasons() {
        return AssetHelper.getAllSeasons();
    }

    public static void disposeOnFinish() {
        currentSeason = null;
    }
}
