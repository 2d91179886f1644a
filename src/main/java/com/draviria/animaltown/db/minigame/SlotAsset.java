/*
 * ORMLite row of the slot_assets table holding an id and an asset string. It has no behaviour
 * beyond the DAO methods it inherits from BaseDaoEnabled.
 */
package com.draviria.animaltown.db.minigame;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "slot_assets")
public class SlotAsset extends BaseDaoEnabled<SlotAsset, Integer> {
    @DatabaseField(columnName = "slot_asset_id", id = true)
    public Integer id;
    @DatabaseField(columnName = "asset")
    public String asset;
}
