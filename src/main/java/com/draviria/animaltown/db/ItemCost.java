/*
 * Maps one row of the item_costs table and adds two static lookups that fetch an item's cost rows
 * through AssetHelper and read only the first row returned: one gives the amount, the other gives
 * the resource kind.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;

import java.util.List;

@DatabaseTable(tableName = "item_costs")
public class ItemCost extends BaseDaoEnabled<ItemCost, String>{
	
	@DatabaseField(columnName = "item_cost_id", id = true)
	public int id;
	@DatabaseField(columnName = "itemid")
	public String itemid; //The item name.
	@DatabaseField(columnName = "item_type")
	public String itemType;
	@DatabaseField(columnName = "base_cost_type")
	public String baseCostType;
	@DatabaseField(columnName = "base_cost_quantity")
	public int baseCostQuantity;
	
	public String getItemId(){
		return itemid;
	}
	
	public void setItemId(String itemId){
		this.itemid = itemId;
	}
	
	public String getBaseCostType(){
		return baseCostType;
	}
	
	public void setBaseCostType(String baseCostType){
		this.baseCostType = baseCostType;
	}
	
	public int getBaseCostQuantity(){
		return baseCostQuantity;
	}
	
	public void setBaseCostQuantity(int baseCostQuantity){
		this.baseCostQuantity = baseCostQuantity;
	}
	
	/**
	 * Returns the base quantity of the first cost row, or 0 when the lookup gives null or an empty
	 * list, so 0 stands both for a zero cost and for an item with no cost row.
	 */
	public static int getCostFromId(String itemId){
		List<ItemCost> itemCost = AssetHelper.getCostForItem(itemId);
		if(itemCost != null && !itemCost.isEmpty()){
			return itemCost.get(0).getBaseCostQuantity();
		}else{
			return 0;
		}
	}
	
	/**
	 * Returns null when there are no cost rows or DbResource.contains rejects the stored type.
	 * valueOf is only reached after that check, on the upper-cased type text, so a lower-case type
	 * in the table still matches its enum constant.
	 */
	public static DbResource.Resource getCostResourceFromCollectableId(String itemId){
		List<ItemCost> itemCost = AssetHelper.getCostForItem(itemId);
		if(itemCost != null && !itemCost.isEmpty()){
			ItemCost cost = itemCost.get(0);
			if(DbResource.contains(cost.baseCostType)){
				return DbResource.Resource.valueOf(Utility.toUpperCase(cost.baseCostType));
			}else{
				return null;
			}
		}else{
			return null;
		}
	}
	
}
