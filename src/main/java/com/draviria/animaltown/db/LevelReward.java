/*
 * Maps a row of level_rewards, which gives the quantity of a resource awarded for a level. Level
 * gathers these through AssetHelper and finds one by resource.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

@DatabaseTable(tableName = "level_rewards")
public class LevelReward extends VerifiableDaoEnabled<LevelReward, Integer> {

	@DatabaseField(id = true, columnName = "level_reward_id")
	public int id;
	@DatabaseField(foreign = true, columnName = "level_id")
	private Level level;
	@DatabaseField(foreign = true, columnName = "resource_id")
	public DbResource resource;
	@DatabaseField
	public int quantity;

	public LevelReward() {
	}

	LevelReward(int id, Level level, DbResource resource, int quantity) {
		this.id = id;
		this.level = level;
		this.resource = resource;
		this.quantity = quantity;
	}

	/**
	 * Replaces the foreign resource, which may hold only its id, with the full record from
	 * AssetHelper on every call, then returns its enum. The field keeps the replaced object
	 * afterwards.
	 */
	public DbResource.Resource getResource() {
		this.resource = AssetHelper.getDbResource(resource.id);
		return this.resource.getResource();
	}

	public void setLevel(Level level) {
		this.level = level;
	}

	/**
	 * Concatenates id, level id, resource id and quantity with no separators; for example, 7, 2, 1
	 * and 50 give "72150".
	 */
	@Override
	public String getMD5HashString() {
		StringBuilder md5Content = new StringBuilder();
		md5Content.append(this.id);
		md5Content.append(this.level.id);
		md5Content.append(this.resource.id);
		md5Content.append(this.quantity);
		return md5Content.toString();
	}
}
