/*
 * Describes one reward row for a rating tier and resolves it to game data. getEndTime walks from
 * the reward to its tier and then to the tier's season, and dates the reward from the season end.
 * getReward uses isCollectable to choose between the collectable lookup and the resource lookup by
 * reward id.
 */
package com.draviria.animaltown.playerrating;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;

@DatabaseTable(tableName = "user_rating_tier_rewards")
public class UserRatingTierReward extends BaseDaoEnabled<UserRatingTierReward, String> {

    public enum RewardType {
        RESOURCE, COLLECTABLE, ACTIVITY_BOOST,RESOURCE_BOOST,CHALLENGE_BOOST;

        /**
         * Uppercases the stored text first, so "resource" maps to RESOURCE; a name outside the
         * enum makes valueOf throw IllegalArgumentException.
         */
        public static RewardType getValue(String value) {
            return RewardType.valueOf(Utility.toUpperCase(value));
        }

        public String getName() {
            return Utility.toLowerCase(name());
        }
    }



    @DatabaseField(id=true, columnName = "user_rating_tier_reward_id")
    public int id;

    @DatabaseField(columnName = "tierid")
    public String tierid;

    @DatabaseField(columnName = "reward_type")
    public String rewardType;

    @DatabaseField(columnName = "reward")
    public String reward;

    @DatabaseField(columnName = "amount")
    public int amount;

    @DatabaseField(columnName = "duration")
    public int duration; // in hours

    public long getEndTime(){
        UserRatingTier urt = AssetHelper.getUserRatingTier(tierid);
        Season season = AssetHelper.getSeasonById(urt.season);
        // duration is in hours and is multiplied by 3600 to give seconds before it is added, so 48
        // hours adds 172800 to the season end.
        return season.getSpecialTime(Season.END_TIME) + this.duration * 3600;
    }

    public boolean isCollectable(){
        // A reward id ending with the collectable suffix is enough, and so is a type text
        // containing it.
        return reward.endsWith(Config.COLLECTABLE_SUFFIX) || rewardType.contains(Config.COLLECTABLE_SUFFIX);
    }

    public IGameItem getReward(){
        if (isCollectable()){
            return Collectable.findById(reward);
        }else {
            return DbResource.findById(reward);
        }
    }
}
