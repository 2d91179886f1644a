/*
 * Maps a reward that an asset state grants at a level: a resource, a quantity and a probability.
 * Rows loaded by ORMLite hold only a resource stub, which getResource and getDbResource replace
 * with the full row from AssetHelper. The constructor that takes a Resource enum stores the enum
 * instead and leaves the resource field null, so getResource returns the enum directly.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

@DatabaseTable(tableName = "asset_state_rewards")
public class AssetStateReward extends VerifiableDaoEnabled<AssetStateReward, Integer> {
	@DatabaseField(columnName = "asset_state_reward_id", id = true)
	public int id;

	@DatabaseField(columnName = "asset_state_id", foreign = true)
	public AssetState assetState;

	@DatabaseField
	public int level;

	@DatabaseField
	public float probability;

	@DatabaseField(foreign = true)
	private DbResource resource;

	@DatabaseField
	public int quantity;

	@DatabaseField
	public int version;

	public AssetStateReward() {
		// needed by ormlite
	}

	/**
	 * Leaves level at 0 and resourceEnum null, so the resource is resolved through the database.
	 */
	public AssetStateReward(int id, AssetState assetState, DbResource dbResource, int quantity) {
		this.id = id;
		this.assetState = assetState;
		this.resource = dbResource;
		this.quantity = quantity;
	}

	public AssetStateReward(int id, AssetState assetState, int level, DbResource.Resource resourceEnum, int quantity) {
		this.id = id;
		this.assetState = assetState;
		this.level = level;
		this.resourceEnum = resourceEnum;
		this.quantity = quantity;
	}

	public static String LEVEL_COLUMN = "level";
	// set only by the constructor; otherwise resolved from the db resource
	private DbResource.Resource resourceEnum;

	public DbResource.Resource getResource() {
		if(resourceEnum!=null){
			return resourceEnum;
		}
		else{
		this.resource = AssetHelper.getDbResource(resource.id);
		return DbResource.findByResourceId(this.resource.id);
		}
	}	

	/**
	 * A null name marks the unloaded stub; the full row is fetched once and kept.
	 */
	public DbResource getDbResource() {
		if (this.resource.name == null) {
			this.resource = AssetHelper.getDbResource(resource.id);
		}
		return this.resource;
	}

	/**
	 * When no DbResource is set, for example after the enum constructor, the method returns the
	 * silver resource's absolute name.
	 */
	public String getResourceId() {
		if (resource != null)
			return resource.id;
		else
			return DbResource.Resource.SILVER.getAbsoluteName();
	}

	public AssetState getAssetState() {
		return AssetHelper.getAssetState(assetState.id);
	}
	
	/**
	 * Does the same lookup against the database chosen by dbType.
	 */
	public AssetState getAssetState(GenericDbHelper.DbType dbType) {
		return AssetHelper.getAssetState(dbType, assetState.id);
	}

	public int getLevel() {
		return level;
	}

	@Override
	public String getMD5HashString() {
		// The leading "" keeps this as text joining id, state id, resource id, quantity and level.
		return "" + id + assetState.id + resource.id + quantity + level;
	}
}
