/*
 * Holds a season's rating tier rows, each covering a rank range, and maps a tier to a reward
 * image. getRewardAsset finds the tier's position in the season's tier list from AssetHelper. It
 * then converts that position to a UiAsset through a fixed table, so the image depends on list
 * order and not on the tier's ranks or name.
 */
package com.draviria.animaltown.playerrating;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.List;

@DatabaseTable(tableName = "user_rating_tiers")
public class UserRatingTier extends BaseDaoEnabled<AssetCost, Integer> {


    @DatabaseField(id = true, columnName = "user_rating_tier_id")
    public String id;

    @DatabaseField(columnName = "season")
    public String season;

    @DatabaseField(columnName = "start_rank")
    public int startRank;

    @DatabaseField(columnName = "end_rank")
    public int endRank;

    @DatabaseField(columnName = "tier_name")
    public String tierName;

    public static UiAsset getRewardAsset (String seasonId, String tierId){
        List<UserRatingTier> rewards = AssetHelper.getUserRatingTiersBySeason(seasonId);
        // index counts the tiers before the match. If tierId is absent it ends equal to the list
        // size, so 5 tiers give index 5 and REWARD_TIER_17.
        int index =0 ;
        for (UserRatingTier tier : rewards){
            if (tier.id.equals(tierId)){
                break;
            }
            index++;
        }
        // Positions 0 to 19 have fixed assets, and positions 18 and 19 reuse the assets of
        // positions 12 and 16. Any index from 20 up falls to the default.
        switch (index){
            case 0:
                return UiAsset.REWARD_TIER_1;
            case 1:
                return UiAsset.REWARD_TIER_11;
            case 2:
                return UiAsset.REWARD_TIER_16;
            case 3:
                return UiAsset.REWARD_TIER_2;
            case 4:
                return UiAsset.REWARD_TIER_12;
            case 5:
                return UiAsset.REWARD_TIER_17;
            case 6:
                return UiAsset.REWARD_TIER_3;
            case 7:
                return UiAsset.REWARD_TIER_13;
            case 8:
                return UiAsset.REWARD_TIER_18;
            case 9:
                return UiAsset.REWARD_TIER_8;
            case 10:
                return UiAsset.REWARD_TIER_4;
            case 11:
                return UiAsset.REWARD_TIER_14;
            case 12:
                return UiAsset.REWARD_TIER_19;
            case 13:
                return UiAsset.REWARD_TIER_9;
            case 14:
                return UiAsset.REWARD_TIER_5;
            case 15:
                return UiAsset.REWARD_TIER_15;
            case 16:
                return UiAsset.REWARD_TIER_20;
            case 17:
                return UiAsset.REWARD_TIER_10;
            case 18:
                return UiAsset.REWARD_TIER_19;
            case 19:
                return UiAsset.REWARD_TIER_20;
            default :
                return UiAsset.REWARD_TIER_20;
        }
    }

}
