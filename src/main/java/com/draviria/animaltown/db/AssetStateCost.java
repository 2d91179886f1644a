/*
 * Maps a cost row: how many units of one resource an asset state needs at a given level. The
 * stored foreign fields hold only ids, so the accessors reload the full AssetState and DbResource
 * through AssetHelper.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

import java.util.HashMap;
import java.util.Map;

@DatabaseTable(tableName = "asset_state_costs")
public class AssetStateCost extends VerifiableDaoEnabled<AssetStateCost, Integer> {
	@DatabaseField(columnName = "asset_state_cost_id", id = true)
	public int id;

	@DatabaseField(columnName = "asset_state_id", foreign = true)
	public AssetState assetState;

	@DatabaseField
	public int level;

	@DatabaseField(foreign = true)
	public DbResource resource;

	@DatabaseField
	public int quantity;

	@DatabaseField
	public int version;

	public AssetStateCost() {
		// needed by ormlite
	}

	public AssetStateCost(int id, AssetState assetState, int level, DbResource dbResource, int quantity) {
		this.id = id;
		this.assetState = assetState;
		this.level = level;
		this.resource = dbResource;
		this.quantity = quantity;
	}

	public DbResource.Resource getResource() {
		// Replaces the resource stub with the full row from AssetHelper, then maps its id to the
		// Resource enum.
		this.resource = AssetHelper.getDbResource(resource.id);
		return DbResource.findByResourceId(this.resource.id);
	}

	public AssetState getAssetState() {
		return AssetHelper.getAssetState(assetState.id);
	}

	public int getLevel() {
		return level;
	}

	@Override
	public String getMD5HashString() {
		// The leading empty string forces concatenation, so id 3, state 7, resource "wood",
		// quantity 5 and level 2 give "37wood52" rather than a sum.
		return "" + id + assetState.id + resource.id + quantity + level;
	}

	public DbResource getDbResourceType() {
		return resource;
	}

	public Map<IGameItem, Integer> getRequiredGameItems() {
		// Holds one entry from the resource's game item to the quantity, or nothing when the
		// quantity is zero or negative.
		Map<IGameItem, Integer> requiredItems = new HashMap<IGameItem, Integer>();
		if (quantity > 0) {
			requiredItems.put(DbResource.findById(resource.id), quantity);
		}
		return requiredItems;
	}
}
