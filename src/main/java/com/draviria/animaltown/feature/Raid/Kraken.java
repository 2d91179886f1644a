package com.draviria.animaltown.feature.Raid;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row of krakens: a kraken that fishing can bring up. Age is its life in minutes, appetite the
 * feed that satisfies it, maxUsers how many players may see it; rewardTop goes to the top feeder
 * and rewardAll to every contributor, each in the form RaidPopupModel.getRaidRewardFromString reads.
 */
@DatabaseTable(tableName = "krakens")
public class Kraken extends BaseDaoEnabled<Kraken, String> {
    @DatabaseField(columnName = "kraken_id", id = true)
    public String id;
    @DatabaseField
    public int age;
    @DatabaseField
    public int appetite;
    @DatabaseField(columnName = "max_users")
    public int maxUsers;
    @DatabaseField(columnName = "reward_top")
    public String rewardTop;
    @DatabaseField(columnName = "reward_all")
    public String rewardAll;
}
