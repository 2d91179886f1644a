/*
 * Keeps the player's per-season rating records in a static in-memory list and looks them up by
 * season id. Lookups scan the list in order and return the first match. disposeOnFinish drops the
 * list, so any lookup after it iterates a null list and throws NullPointerException.
 */
package com.draviria.animaltown.playerrating;

import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class UserSeason {

    public enum UserSeasonStatus {
        INITIALIZED,REWARDED;

        public static UserSeasonStatus getValue(String value) {
            return UserSeasonStatus.valueOf(Utility.toUpperCase(value));
        }

        public String getName() {
            return Utility.toLowerCase(name());
        }
    }

    public UserSeason(String seasonId, int baseRating, long currentRank, String status){
        this.seasonId = seasonId;
        this.baseRating = baseRating;
        this.rank = currentRank;
        this.status = status;
    }

    public String seasonId;
    public int baseRating;
    public long rank;
    public String status;
    /**
     * Not set by the constructor, so it starts at 0 for every new record.
     */
    public int lastUpdatedRating = 0;

    public static List<UserSeason> userSeasons = new ArrayList<UserSeason>();

    public static UserSeason getUserSeasonById(String seasonId) {
        for ( UserSeason season  : userSeasons) {
            if (season.seasonId.equals(seasonId)) {
                return season;
            }
        }
        return null;
    }

    public static int getBaseRatingForSeason(String seasonId) {
        for (UserSeason season : userSeasons) {
            if (season.seasonId.equals(seasonId)) {
                return season.baseRating;
            }
        }
        // A season with no record reports a base rating of 0, the same value as a stored rating of
        // 0.
        return 0;
    }

    public static void disposeOnFinish() {
        userSeasons = null;
    }

}
