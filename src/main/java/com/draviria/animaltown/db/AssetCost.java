/*
 * Maps one resource price of an asset from the "asset_costs" table and works out the price after
 * any active asset sale.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.sale.SaleSystem;

import java.sql.SQLException;

@DatabaseTable(tableName = "asset_costs")
public class AssetCost extends VerifiableDaoEnabled<AssetCost, Integer> {
	@DatabaseField(id = true, columnName = "asset_cost_id")
	public int id;

	@DatabaseField
	public int quantity;

	@DatabaseField(index = true, foreign = true)
	private Asset asset;

	@DatabaseField(foreign = true)
	private DbResource resource;

	public AssetCost() {
		super();
	}

	public AssetCost(int id, Asset asset, DbResource resource, int quantity) {
		super();
		this.id = id;
		this.asset = asset;
		this.resource = resource;
		this.quantity = quantity;
	}

	public DbResource.Resource getResource() {
		// Replaces the stored resource with the AssetHelper copy before mapping its id to the
		// Resource enum.
		return DbResource.findByResourceId((resource = AssetHelper.getDbResource(resource.id)).id);
	}

	public int getCostAfterAnyDiscount() {
		if (asset == null) {
			try {
				// Reloads this row from the database to fill in the asset; if that fails, the
				// undiscounted quantity is returned.
				refresh();
			} catch (SQLException e) {
				e.printStackTrace();
				return quantity;
			}
		}
		
		// load the full asset when only its id is set
		if(asset.name==null){
			asset=AssetHelper.getAsset(asset.id);
		}
		if (SaleSystem.isAssetSaleOn() && asset.saleDiscount > 0)
			return quantity * (100 - asset.saleDiscount) / 100;

		return quantity;

	}

	@Override
	public String getMD5HashString() {
		String result = "";
		result += id;
		result += asset.id;
		result += resource.id;
		result += quantity;
		return result;
	}
}
