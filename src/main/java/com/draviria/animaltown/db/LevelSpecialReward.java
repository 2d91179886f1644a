package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

/**
 * A reward for reaching a level that is not a resource: quantity of the item itemId of kind
 * itemType (for example "collectable").
 */
@DatabaseTable(tableName = "level_special_rewards")
public class LevelSpecialReward extends VerifiableDaoEnabled<LevelSpecialReward, Integer> {

	@DatabaseField(id = true, columnName = "level_special_reward_id")
	public int id;
	@DatabaseField(foreign = true, columnName = "level_id")
	private Level level;
	@DatabaseField(columnName = "item_type")
	public String itemType;
	@DatabaseField(columnName = "item_id")
	public String itemId;
	@DatabaseField
	public int quantity;

	public LevelSpecialReward() {
	}

	@Override
	public String getMD5HashString() {
		StringBuilder md5Content = new StringBuilder();
		md5Content.append(this.id);
		md5Content.append(this.level.id);
		md5Content.append(this.itemType);
		md5Content.append(this.itemId);
		md5Content.append(this.quantity);
		return md5Content.toString();
	}
}
