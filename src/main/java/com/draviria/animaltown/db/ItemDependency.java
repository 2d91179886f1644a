/*
 * Maps a row of item_dependencies, which links an item, given by id and type, to a dependency item
 * with its own type and a level. The dependency type is stored as free text and only turned into
 * the DependencyType enum when it is read.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "item_dependencies")
public class ItemDependency extends BaseDaoEnabled<ItemDependency, String> {

	/**
	 * There is no getter or setter here, so ORMLite fills this from item_dependency_id when it
	 * reads a row.
	 */
	@DatabaseField(columnName = "item_dependency_id", id = true)
	private int id;

	@DatabaseField(columnName = "itemid")
	public String itemid; // The item name.
	@DatabaseField(columnName = "item_type")
	public String itemType;
	@DatabaseField(columnName = "dependency_item")
	public String dependencyItem;
	@DatabaseField(columnName = "dependency_item_type")
	public String dependencyItemType; // ASSET, COLLECTABLE.
	@DatabaseField(columnName = "dependency_item_level")
	public int dependencyItemLevel;

	/**
	 * The two kinds a dependency can be; only COLLECTABLE is matched by name when the stored text
	 * is read.
	 */
	public enum DependencyType {
		ASSET, COLLECTABLE
	};

	public String getItemId() {
		return itemid;
	}

	public void setItemId(String itemId) {
		this.itemid = itemId;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public String getDependencyItem() {
		return dependencyItem;
	}

	public void setDependencyItem(String dependencyItem) {
		this.dependencyItem = dependencyItem;
	}

	/**
	 * Compares without regard to case, so "collectable" and "COLLECTABLE" both give COLLECTABLE.
	 * Every other stored value, whether "ASSET" or any unknown text, falls back to ASSET.
	 */
	public DependencyType getDependencyItemType() {
		if (dependencyItemType.equalsIgnoreCase("collectable")) {
			return DependencyType.COLLECTABLE;
		}
		return DependencyType.ASSET;
	}

	public void setDependencyItemType(String dependencyItemType) {
		this.dependencyItemType = dependencyItemType;
	}

	public int getDependencyItemLevel() {
		return dependencyItemLevel;
	}

	public void setDependencyItemLevel(int dependencyItemLevel) {
		this.dependencyItemLevel = dependencyItemLevel;
	}

}
