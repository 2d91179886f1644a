/*
 * Maps a row of item_rewards: a named, typed reward for an item with an addition factor and a
 * multiplication factor, plus quantity and item type columns. The getters are read-only and no
 * setters are offered.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "item_rewards")
public class ItemReward extends BaseDaoEnabled<ItemReward, String>{

	@DatabaseField(columnName = "item_reward_id", id = true)
	public int id;
	@DatabaseField(columnName = "itemid")
	public String itemid;
	@DatabaseField(columnName = "item_reward_name")
	public String itemRewardName;
	@DatabaseField(columnName = "item_reward_type")
	public String itemRewardType;
	@DatabaseField(columnName = "reward_addition_factor")
	public int rewardAdditionFactor; //The addition factor for the reward.
	@DatabaseField(columnName = "reward_multiplication_factor")
	public int rewardMultiplicationFactor; //The multiplication factor for the reward.
	@DatabaseField(columnName = "item_quantity")
	public int itemQuantity;
	@DatabaseField(columnName = "item_type")
	public String itemType;
	
	/**
	 * No-argument constructor that ORMLite uses to create instances when it reads rows.
	 */
	public ItemReward(){
		
	}
	
	/**
	 * Builds a reward in code; itemQuantity and itemType are not set here, so they stay at 0 and
	 * null.
	 */
	public ItemReward(int id, String itemid, String itemRewardName, String itemRewardType, int rewardAdditionFactor, int rewardMultiplicationFactor){
		this.id = id;
		this.itemid = itemid;
		this.itemRewardName = itemRewardName;
		this.itemRewardType = itemRewardType;
		this.rewardAdditionFactor = rewardAdditionFactor;
		this.rewardMultiplicationFactor = rewardMultiplicationFactor;
	}
	
	public String getItemId(){
		return itemid;
	}
	
	public String getRewardName(){
		return itemRewardName;
	}
	
	public String getRewardType(){
		return itemRewardType;
	}
	
	public int getRewardAdditionFactor(){
		return rewardAdditionFactor;
	}
	
	public int getRewardMultiplicationFactor(){
		return rewardMultiplicationFactor;
	}
}
