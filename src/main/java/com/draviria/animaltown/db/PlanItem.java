/*
 * Maps a row of plan_items, one entry of a Plan, to the item it grants and the quantity a player
 * receives. itemType selects which AssetHelper lookup getItem and the typed getters use, with
 * itemId as the key. getQuantity layers sale bonuses on the stored quantity, consulting
 * SaleBalloonController, SaleSystem and the full Plan fetched by id. getOriginalQuantity returns
 * the stored value without those bonuses.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.feature.saleballoon.SaleBalloonController;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.util.Utility;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "plan_items")
public class PlanItem extends VerifiableDaoEnabled<PlanItem, Integer> {
	private enum ItemType {
		COLLECTABLEID, RESOURCE, ASSET;

		/**
		 * Matches only the all-lowercase constant name, such as resource or collectableid,
		 * case-sensitively; a null itemType matches nothing, so every typed getter returns null
		 * for it.
		 */
		public boolean equals(String name) {
			return Utility.toLowerCase(name()).equals(name);
		}
	}

	
	@DatabaseField(columnName = "plan_item_id", id = true)
	public int id;

	@DatabaseField(columnName = "item_type")
	public String itemType;
	
	@DatabaseField(columnName = "item_id")
	public String itemId;

	@DatabaseField
	public int quantity;

	@DatabaseField
	public int version;

	@DatabaseField(columnName = "plan_id", foreign = true)
	private Plan plan;

	@DatabaseField(columnName = "sale_percentage")
	public int salePercentage = 0;

	@DatabaseField(columnName = "preprog_sale_percentage")
	public int preProgSalePercentage = 0;
	
	/**
	 * Same column name as the salePercentage field; getBestDiscountedItem orders by it.
	 */
	public static String SALE_COLUMN = "sale_percentage";

	public PlanItem() {

	}

	PlanItem(int id, Plan plan, String type, String typeId, int quantity) {
		this.id = id;
		this.plan = plan;
		this.itemType = type;
		this.itemId = typeId;
		this.quantity = quantity;
	}

	public int getSalePercentage() {
		// Pre-program users see preProgSalePercentage instead of salePercentage.
		if(SaleSystem.isPreProgramUser()){
			return preProgSalePercentage;
		}
		return salePercentage;
	}
	
	@Override
	public String toString() {
		return "[PlanItem: plan_id:" + plan.id + ", item_id: " + itemId + ", quantity: " + quantity + " ]";
	}

	public DbResource getDBResource() {
		if (ItemType.RESOURCE.equals(itemType)) {
			return (DbResource) getItem();
		}
		return null;
	}

	public Asset getAsset() {
		if (ItemType.ASSET.equals(itemType)) {
			return (Asset) getItem();
		}
		return null;
	}

	public Object getItem() {
		if (ItemType.RESOURCE.equals(itemType)) {
			return AssetHelper.getDbResource(itemId);
		} else if (ItemType.ASSET.equals(itemType)) {
			return AssetHelper.getAsset(itemId);
		} else if (ItemType.COLLECTABLEID.equals(itemType)) {
			return AssetHelper.getCollectableById(itemId);
		}
		return null;
	}

	public int getQuantity() {
		// Fetches the full Plan by id because an ORMLite foreign field without auto-refresh
		// carries only the id; a null result rules out both bonuses.
		Plan plan= AssetHelper.getPlan(this.plan.id);
		if (SaleBalloonController.getIsDiscountActive() && SaleBalloonController.getActiveDiscountResource() != null
				&& SaleBalloonController.getActiveDiscountPercentage() != 0) {
			// The balloon bonus applies only to exclusive plans whose type matches the discounted
			// resource, using float math truncated to int: quantity 50 at 20 percent gives 50 +
			// 1000 / 100f = 60.
			if (plan != null && plan.name.contains(Plan.EXCLUSIVE_PREFIX)
					&& SaleBalloonController.getActiveDiscountResource().name().equalsIgnoreCase(plan.getType())) {
				float hundred = 100f;
				return (int) (quantity + quantity * SaleBalloonController.getActiveDiscountPercentage() / hundred);
			}
		}
		// The sale bonus uses integer math and needs the plan's product id to appear as a
		// substring of progressive_sale's extra info: quantity 50 at 15 percent gives 50 + 750 /
		// 100 = 57. When only the resource sale is on, a zero percentage leaves the quantity
		// unchanged.
		if((SaleSystem.isResourceSaleOn() || (SaleSystem.isProgressiveSaleOn() && getSalePercentage() > 0))){
			String productIds = SaleSystem.FeatureClass.progressive_sale.getExtraInfo();
			String resourceId = null;
			if(plan != null){
				resourceId =  plan.productIdentificationNumber;
			}
			if(productIds != null && !productIds.isEmpty() && resourceId != null && productIds.contains(resourceId)){
				return quantity + quantity * getSalePercentage() / 100 ;
			}
		}
		return quantity;
	}

	public static PlanItem getBestDiscountedItem(){
		QueryBuilder<PlanItem, Integer> qBuilder;
		try {
			qBuilder = AssetHelper.getPlanItemDao().queryBuilder();
			// false means descending, so the first row has the highest sale_percentage; all rows
			// are loaded, and an empty table or an SQLException yields null.
			qBuilder.orderBy(SALE_COLUMN,false);
			List<PlanItem> planItems = qBuilder.query();
			if(planItems != null && planItems.size() >0 ){
				return planItems.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	public Collectable getCollectable() {
		if (ItemType.COLLECTABLEID.equals(itemType)) {
			return AssetHelper.getCollectableById(itemId);
		}
		return null;
	}

	/**
	 * Stored quantity, with no sale or balloon bonus applied.
	 */
	public int getOriginalQuantity() {
		return quantity;
	}

	public Plan getPlan(){
		return  plan;
	}

	/**
	 * Concatenates id, plan id, item id, quantity and salePercentage with no separators; version
	 * and preProgSalePercentage are left out.
	 */
	@Override
	public String getMD5HashString() {
		return "" + id + plan.id + itemId + quantity + salePercentage;
	}

}
