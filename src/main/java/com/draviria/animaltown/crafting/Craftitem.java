/*
 * ORMLite-mapped row of the craftitems table describing one recipe: the item produced and its
 * quantity, up to three required item ids with their amounts, and the craft duration in seconds,
 * which the popup formats as text.
 */
package com.draviria.animaltown.crafting;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;

import java.util.HashMap;
import java.util.Map;

@DatabaseTable(tableName = "craftitems")
public class Craftitem extends BaseDaoEnabled<Craftitem, String>{
	@DatabaseField(columnName="craftitem_id", id=true)
	public String id;
	@DatabaseField
	public String item;
	/**
	 * Amount produced per craft; the column defaults to 1, and so does the field for rows built in
	 * code.
	 */
	@DatabaseField(defaultValue="1")
	public int quantity=1;
	@DatabaseField(columnName="req_item1")
	public String reqItem1;
	@DatabaseField(columnName="req_item1_quantity")
	private int reqItem1Quantity;
	@DatabaseField(columnName="req_item2")
	public String reqItem2;
	@DatabaseField(columnName="req_item2_quantity")
	private int reqItem2Quantity;
	@DatabaseField(columnName="req_item3")
	public String reqItem3;
	@DatabaseField(columnName="req_item3_quantity")
	private int reqItem3Quantity;
	@DatabaseField(columnName="craft_duration")
	public int craftDuration;
	
	/**
	 * Returns the amount needed for an item id by checking the three slots in order, so the first
	 * matching slot wins; an id in no slot gives 0.
	 */
	public int getQuantity(String itemId) {
		if (itemId.equals(reqItem1))
			return reqItem1Quantity;
		if (itemId.equals(reqItem2))
			return reqItem2Quantity;
		if (itemId.equals(reqItem3))
			return reqItem3Quantity;
		return 0;
	}
	
	public boolean isCollectable() {
		return item.endsWith("collectable");
	}
	
	/**
	 * Resolves each used slot to a collectable or a resource and maps it to its amount. The first
	 * slot is always resolved, the others only when non-empty. Equal keys share one map entry,
	 * with the later slot's amount replacing the earlier one.
	 */
	public Map<IGameItem, Integer> getRequiredGameItems() {
		Map<IGameItem, Integer> requiredItems = new HashMap<IGameItem, Integer>();
		
		if(Collectable.isCollectable(reqItem1)) {
			requiredItems.put(Collectable.findById(reqItem1), reqItem1Quantity);
		} else {
			requiredItems.put(DbResource.findById(reqItem1), reqItem1Quantity);
		}
		
		if(reqItem2 != null && !reqItem2.equals("")) {
			if(Collectable.isCollectable(reqItem2)) {
				requiredItems.put(Collectable.findById(reqItem2), reqItem2Quantity);
			} else {
				requiredItems.put(DbResource.findById(reqItem2), reqItem2Quantity);
			}
		}
		
		if(reqItem3 != null && !reqItem3.equals("")) {
			if(Collectable.isCollectable(reqItem3)) {
				requiredItems.put(Collectable.findById(reqItem3), reqItem3Quantity);
			} else {
				requiredItems.put(DbResource.findById(reqItem3), reqItem3Quantity);
			}
		}
		return requiredItems;
	}
}
