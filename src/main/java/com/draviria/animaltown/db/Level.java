/*
 * Maps a row of the levels table: a level number tied to a resource, with a minimum quantity and a
 * maximum house count. The resource, the next level and the reward lists are all looked up through
 * AssetHelper. The reward lists are cached on the object after the first lookup, and
 * getMD5HashString builds the content string used for verification.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

import java.util.List;

@DatabaseTable(tableName = "levels")
public class Level extends VerifiableDaoEnabled<Level, Integer> {

	@DatabaseField(id = true, columnName = "level_id")
	public int id;
	@DatabaseField
	public String name;
	@DatabaseField
	public int level;
	@DatabaseField(columnName = "max_house_count")
	public int maxHouseCount;
	/**
	 * An ORMLite foreign field with no auto-refresh, so it may hold only the resource id; that is
	 * why getDBResource looks the full record up again.
	 */
	@DatabaseField(foreign = true, columnName = "resource_id")
	private DbResource resource;
	@DatabaseField(columnName = "min_quantity")
	public int minQuantity;
	@DatabaseField(columnName = "level_announcer")
	public String levelAnnouncer; // Name of the level announcer
	
	private List<LevelReward> rewards;
	private List<LevelSpecialReward> specialRewards;


	public Level() {
		// do nothing
	}

	Level(int id, String name, int level,
			int maxHouseCount, DbResource resource,
			int minQuantity, String levelAnnouncer) {
		this.id = id;
		this.name = name;
		this.level = level;
		this.maxHouseCount = maxHouseCount;
		this.resource = resource;
		this.minQuantity = minQuantity;
		this.levelAnnouncer = levelAnnouncer;
	}
	
	/**
	 * Fetches the full resource by the foreign field's id on every call instead of returning the
	 * stored object.
	 */
	public DbResource getDBResource(){
		return AssetHelper.getDbResource(resource.id);
	}
	
	/**
	 * Asks for the level numbered one higher for the same resource; for example, level 4 asks for
	 * level 5. What comes back when no such row exists depends on AssetHelper.
	 */
	public Level getNextLevel(){
		return AssetHelper.getLevelObject(this.level + 1, getDBResource().getResource());
	}

	/**
	 * Loads the list on the first call and caches it. If the lookup returns null, the next call
	 * tries again.
	 */
	public List<LevelReward> getRewards() {
		if(rewards == null){
			rewards = AssetHelper.getLevelRewardFC(this);
		}
		return rewards;
	}
	
	public List<LevelSpecialReward> getSpecialRewards() {
		if(specialRewards == null){
			specialRewards = AssetHelper.getLevelSpecialRewardFC(this);
		}
		return specialRewards;
	}
	
	/**
	 * Scans the rewards in order and returns the first one whose resource enum matches, or null if
	 * none does.
	 */
	public LevelReward getReward(DbResource.Resource resource) {
		for (LevelReward reward : getRewards()){
			if (resource == reward.getResource()) {
				return reward;
			}
		}
		return null;
	}

	/**
	 * Concatenates id, level, resource id and minimum quantity with no separators; for example, 3,
	 * 3, 1 and 100 give "331100". Name, maxHouseCount and levelAnnouncer are left out, so changing
	 * them does not change this string.
	 */
	@Override
	public String getMD5HashString() {
		StringBuilder md5Content = new StringBuilder();
		md5Content.append(this.id);
		md5Content.append(this.level);
		md5Content.append(this.resource.id);
		md5Content.append(this.minQuantity);
		return md5Content.toString();
	}
}
