/*
 * Ormlite row whose foreign fields hold only ids; the getters fetch the full collectable and asset
 * state by those ids. getMD5HashString supplies the text that VerifiableDaoEnabled hashes for
 * isVerified.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

/**
 * Collectable cost of one asset state at one level; quantity is the number required.
 */
@DatabaseTable(tableName = "asset_state_collectables")
public class AssetStateCollectable extends VerifiableDaoEnabled<AssetStateCollectable, Integer> {
	@DatabaseField(columnName = "asset_state_collectable_id", id = true)
	public int id;

	@DatabaseField(columnName = "asset_state_id", foreign = true)
	private AssetState assetState;

	@DatabaseField
	private int level;

	@DatabaseField(columnName = "collectable_id", foreign = true)
	private Collectable collectable;

	@DatabaseField
	public int quantity;

	public AssetStateCollectable() {
		// needed by ormlite
	}

	/** The full collectable row (the foreign field holds only its id). */
	public Collectable getCollectable() {
		return Collectable.findById(collectable.id);
	}

	public String getCollectableId() {
		return collectable.id;
	}

	public AssetState getAssetState() {
		return AssetHelper.getAssetState(assetState.id);
	}

	/**
	 * dbType selects which database AssetHelper reads the state from; the overload without it lets
	 * AssetHelper choose.
	 */
	public AssetState getAssetState(GenericDbHelper.DbType dbType) {
		return AssetHelper.getAssetState(dbType, assetState.id);
	}

	public int getLevel() {
		return level;
	}

	@Override
	public String getMD5HashString() {
		// The values are joined as text in this order with nothing between them (id 5, state 12,
		// collectable "c", quantity 3, level 2 give "512c32"). The stored hash_verifier must have
		// been built the same way, or every row fails isVerified while the check is on.
		return "" + id + assetState.id + collectable.id + quantity + level;
	}
}
