/*
 * Maps a chance-based reward of an asset state at a level. The collectable column names either a
 * collectable or, when it carries an "asset_" prefix, an asset. getRewardType derives the kind
 * from that prefix and caches it. getReward uses the kind to look up the target once and caches
 * the result. Neither cache is an ORMLite column.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

@DatabaseTable(tableName = "asset_state_reward_collectables")
public class AssetStateRewardCollectable extends VerifiableDaoEnabled<AssetStateRewardCollectable, Integer> {
	public enum RewardType {
		COLLECTIBLE, ASSET
	}

	public static final String ASSET_STATE_ID_COLUMN = "asset_state_id"; 
	public static final String COLLECTABLE_ID_COLUMN = "collectable";
	
	@DatabaseField(columnName = "asset_state_reward_collectable_id", id = true)
	public int id;

	@DatabaseField(columnName = ASSET_STATE_ID_COLUMN, foreign = true)
	private AssetState assetState;

	@DatabaseField
	private int level;
	
	/**
	 * The value 25 applies only until a database row or the full constructor sets the probability.
	 */
	@DatabaseField
	private float probability = 25;
	
	private RewardType rewardType;
	private Object reward = null;
	
	@DatabaseField(columnName = COLLECTABLE_ID_COLUMN)
	private String collectable;
	
	@DatabaseField
	public int quantity;

	public AssetStateRewardCollectable() {
		// needed by ormlite
	}

	public AssetStateRewardCollectable(int id, AssetState assetState, int level, String collectableId, int quantity, float probability) {
		this.id = id;
		this.assetState = assetState;
		this.level = level;
		this.quantity = quantity;
		this.collectable = collectableId;
		this.probability = probability;
	}
	
	/**
	 * A null collectable returns null without caching, so the check repeats on each call;
	 * "asset_oak" would be ASSET and any other text COLLECTIBLE.
	 */
	public RewardType getRewardType() {
		if (rewardType == null) {
			if (collectable == null) {
				return null;
			} else if (collectable.startsWith("asset_")) {
				rewardType = RewardType.ASSET;
			} else {
				rewardType = RewardType.COLLECTIBLE;
			}
		}
		return rewardType;
	}

	/**
	 * Does the same lookup as getAssetState().
	 */
	public AssetState getState() {
		return AssetHelper.getAssetState(assetState.id);
	}
	
	/**
	 * A switch on a null type throws NullPointerException, so collectable must be set. For ASSET
	 * the first "asset_" is stripped, so "asset_oak" becomes "oak" before the asset lookup. A null
	 * lookup result is not cached, so the next call tries again.
	 */
	public Object getReward() {
		if (reward == null) {
			switch (getRewardType()) {
			case COLLECTIBLE:
				reward = Collectable.findById(collectable);
				break;
			case ASSET:
				String assetId = collectable.replaceFirst("asset_", "");
				reward = AssetHelper.getAsset(assetId);
				break;
			default:
				break;
			}
		}
		return reward;
	}

	public float getProbability() {
		return probability;
	}

	public AssetState getAssetState() {
		return AssetHelper.getAssetState(assetState.id);
	}
	
	public AssetState getAssetState(GenericDbHelper.DbType dbType) {
		return AssetHelper.getAssetState(dbType, assetState.id);
	}

	public int getLevel() {
		return level;
	}

	@Override
	public String getMD5HashString() {
		// Builds the hash input from the id, state id, collectable, quantity and probability.
		return id + assetState.id + collectable + quantity + probability;
	}
	
	public String getCollectable() {
		return collectable;
	}
}
